/*
 * Opening screen: it lists eleven animation themes, saves the tapped theme's name under the
 * "animation" key in shared data, and opens a multi-image picker capped at 25 images. Below
 * Lollipop the AlbumSelectActivity picker is used and its Image results are mapped to paths; from
 * Lollipop on, ImagesSelectorActivity returns paths directly in "selector_results". Either way the
 * path list goes to NewPreviewActivity in the "ImageArr" extra. onCreate also makes an app folder
 * on external storage with image, video and audio subfolders, and screen views and activity start
 * and stop are reported to Google Analytics.
 */
package com.syroren.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syroren.R;
import com.syroren.adapter.ThemeAdapter;
import com.syroren.module.MyApp;
import com.syroren.module.ThemeClass;
import com.syroren.utils.Fonts;
import com.syroren.utils.MyUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared by both picker launches; onActivityResult handles only results tagged with it.
     */
    private static final int REQUEST_CODE = 101;
    private static final String TAG = "Main Activity";
    private File mainFolder, imageFolder, videoFolder, audioFolder;

    @InjectView(R.id.themeView)
    StaggeredGridView themeView;
    @InjectView(R.id.toolbarText)
    TextView toolbarText;

    /**
     * Starts empty and is replaced by each accepted picker result.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    ThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(MainActivity.this);
        // Get tracker.
        Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Main Screen");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        initUI();
        createFolder();
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * mkdir creates a single level, which is why the main folder is made before the three
     * subfolders inside it.
     */
    private void createFolder() {
        mainFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_folder));
        if (!mainFolder.exists())
            mainFolder.mkdir();

        // Each subfolder path is the main folder path, a separator and a resource name, so a main
        // folder at storage/A gives storage/A/imagefolder for the image resource.
        imageFolder = new File(mainFolder + File.separator + getResources().getString(R.string.app_image_folder));
        videoFolder = new File(mainFolder + File.separator + getResources().getString(R.string.app_video_folder));
        audioFolder = new File(mainFolder + File.separator + getResources().getString(R.string.app_audio_folder));

        if (!imageFolder.exists()) imageFolder.mkdir();
        if (!videoFolder.exists()) videoFolder.mkdir();
        if (!audioFolder.exists()) audioFolder.mkdir();
    }

    private void initUI() {
        toolbarText.setText("Select Effect");
        Fonts.setTextFontsLatoRegular(MainActivity.this, toolbarText);

        // Each theme pairs a raw resource with a display name; only the name is saved when an item
        // is tapped.
        final ArrayList<ThemeClass> themeArr = new ArrayList<>();
        themeArr.add(new ThemeClass(R.raw.slide, "Drift"));
        themeArr.add(new ThemeClass(R.raw.fade, "Vanish"));
        themeArr.add(new ThemeClass(R.raw.bounce, "Dynamism"));
        themeArr.add(new ThemeClass(R.raw.zoom, "Buzz"));
        themeArr.add(new ThemeClass(R.raw.rotate, "Twist"));
        themeArr.add(new ThemeClass(R.raw.flip, "Flick"));
        themeArr.add(new ThemeClass(R.raw.roll, "Rok n Roll"));
        themeArr.add(new ThemeClass(R.raw.flash, "Glow"));
        themeArr.add(new ThemeClass(R.raw.wave, "Stream"));
        themeArr.add(new ThemeClass(R.raw.shake, "Sway"));
        themeArr.add(new ThemeClass(R.raw.random, "Arbitrary"));

        adapter = new ThemeAdapter(MainActivity.this, themeArr);

        themeView.setAdapter(adapter);
        themeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes themeArr directly, which matches because the adapter was built from
                // this same list; the name is stored before the picker opens.
                MyUtils.saveSharedData(MainActivity.this, "animation", themeArr.get(pos).getThemeName());
                opengallery();
            }
        });
    }

    /**
     * Deletes each entry directly inside imageFolder, so createFolder must have run first;
     * File.delete removes a subfolder only when it is empty, and nested content is not walked.
     */
    public void deleteImageFolderData() {
        File dir = imageFolder;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * launch gallery
     *
     */
    void opengallery() {

        // The picker depends on the API level; both get a limit of 25, each under its own extra
        // key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
            //set limit on number of images that can be selected
            intent.putExtra("limit", 25);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            Intent intent = new Intent(MainActivity.this, ImagesSelectorActivity.class);
            // max number of images to be selected
            intent.putExtra("selector_max_image_number", 25);
            // show camera or not
            intent.putExtra("selector_show_camera", false);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * getting back selected images
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for REQUEST_CODE that carries data is handled; a cancelled pick
        // returns RESULT_CANCELED and does nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Log.e("Image", "** - ");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Older picker results are parcelable Image objects; each one's path field is
                // copied in list order, so three picked images give three path strings.
                ArrayList<Image> results = data.getParcelableArrayListExtra("images");
                // On the older picker path, the paths of this pick alone go to a new list, as the
                // newer path replaces it too.
                mResults = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    mResults.add(results.get(i).path);
                }
                Log.e("Image", "** - " + String.valueOf(results.get(0)) + " - " + mResults.get(0));
            } else {
                // The newer picker already returns path strings, and that list itself becomes
                // mResults.
                mResults = data.getStringArrayListExtra("selector_results");
            }
            assert mResults != null;
            // The preview gets the paths under ImageArr, the same key GridActivity reads and
            // writes.
            Intent m1 = new Intent(MainActivity.this, NewPreviewActivity.class);
            m1.putStringArrayListExtra("ImageArr", mResults);
            startActivity(m1);

            Log.e("Image", "** - " + mResults.get(0));
        }
    }

    /**
     * Empties a fixed Photos2Video/Images folder under external storage, built from literals
     * rather than the resource names createFolder uses, deleting each entry and logging its index.
     */
    private void deleteAllFrame() {
        String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photos2Video" + File.separator + "Images" + File.separator;
        File f1 = new File(PATH);
        if (f1.isDirectory()) {
            String[] children = f1.list();
            for (int i = 0; i < children.length; i++) {
                Log.e("Delete", "" + i);
                File file = new File(f1, children[i]);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
