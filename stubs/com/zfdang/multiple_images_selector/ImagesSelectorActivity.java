// Stand-in for the multiple-images-selector library's picker: lists the jpg/jpeg/png files in the
// Pictures folder, lets the user check up to "selector_max_image_number" of them and returns their
// paths in "selector_results". Back, or Done with nothing checked, cancels.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagesSelectorActivity extends Activity {

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = maxImages();
        // Only top-level files of the Pictures folder are listed, while the library queries the
        // MediaStore for images in every album.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    paths.add(f.getAbsolutePath());
                    names.add(f.getName());
                }
            }
        }

        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Over the limit: the tap is undone
                if (listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                }
            }
        });

        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(paths.get(i));
                    }
                }
                setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, resultIntent(picked));
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
    }

    /**
     * Only the maximum is read, so the library's minimum-size, camera and initial-selection extras
     * have no effect in this stub.
     */
    protected int maxImages() {
        return getIntent().getIntExtra("selector_max_image_number", Integer.MAX_VALUE);
    }

    protected Intent resultIntent(ArrayList<String> picked) {
        return new Intent().putStringArrayListExtra("selector_results", picked);
    }
}
