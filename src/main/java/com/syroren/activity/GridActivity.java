/*
 * Shows the image paths passed in the ImageArr extra in a drag-and-drop grid so the user can
 * reorder them, then hands the new order to NewPreviewActivity. onCreate copies the extra into the
 * separated array and into the myObjects list that backs the adapter. A long press puts the grid
 * into edit mode, and the done button reads the adapter's order back into separated and imageArr
 * before launching the preview. The back key and the back button both leave edit mode and finish
 * without passing anything on, and activity start and stop are reported to Google Analytics.
 */
package com.syroren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syroren.R;
import com.syroren.adapter.GridDynamicAdapter;
import com.syroren.dynamicgrid.DynamicGridView;
import com.syroren.module.MyApp;
import com.syroren.utils.Fonts;
import com.syroren.utils.Global;

import java.util.ArrayList;

public class GridActivity extends AppCompatActivity {
    private static final String TAG = GridActivity.class.getName();
    private ArrayList<String> myObjects;
    private ArrayList<String> imageArr;
    /**
     * Its length is fixed in onCreate, so the done handler reads exactly as many adapter items as
     * paths were passed in.
     */
    private String[] separated;
    private DynamicGridView gridView;
    private GridDynamicAdapter adpter;

    @InjectView(R.id.toolbarText)
    TextView toolbarText;
    @InjectView(R.id.toolbarBackBtn)
    ImageView toolbarBackBtn;
    @InjectView(R.id.toolbarDone)
    ImageView toolbarDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // Must follow setContentView, because the binder looks up the toolbar views in the layout
        // just set.
        ButterKnife.inject(GridActivity.this);

        // Get tracker.
        Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Photo arrange Screen");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        toolbarText.setText("Arrange Photos");
        Fonts.setTextFontsLatoRegular(GridActivity.this, toolbarText);
        toolbarBackBtn.setVisibility(View.VISIBLE);
        toolbarDone.setVisibility(View.VISIBLE);
        // If the intent carries no "ImageArr" extra this is null and the size call below throws.
        imageArr = getIntent().getStringArrayListExtra("ImageArr");

        separated = new String[imageArr.size()];
        for (int i = 0; i < imageArr.size(); i++) {
            separated[i] = imageArr.get(i);
        }
        // myObjects is a separate list from imageArr, so clearing imageArr in setRearrangedImages
        // does not empty the list the adapter was given.
        myObjects = new ArrayList<String>();
        for (String s : separated) {
            myObjects.add(s);
        }
        Toast.makeText(GridActivity.this, "Please long press on image to arrange image order !", Toast.LENGTH_LONG).show();

        adpter = new GridDynamicAdapter(GridActivity.this, myObjects, 3, GridActivity.this);
        gridView.setAdapter(adpter);

        // Both callbacks only log; for example a drag from the third cell to the sixth logs "from
        // 2 to 5".
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d(TAG, "drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                gridView.startEditMode(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            }
        });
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

    @Override
    public void onBackPressed() {
        // Leaves edit mode first, then always finishes; no reordered list is handed on from this
        // path.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        }
        finish();
    }

    @OnClick(R.id.toolbarDone)
    void setRearrangedImages() {
        // Only a grid still in edit mode is saved; otherwise the user gets the long-press hint and
        // stays on this screen.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
            // Reads the adapter's current order position by position; if the path at position 0
            // was dragged to position 2, separated[2] now holds that path.
            for (int i = 0; i < separated.length; i++) {
                separated[i] = String.valueOf(adpter.getItem(i));
            }
            // imageArr is cleared and refilled in place, so the same list object, now in the new
            // order, goes into the extra.
            imageArr.clear();
            for (int i = 0; i < separated.length; i++) {
                imageArr.add(separated[i]);
            }
            // Set before startActivity, so the flag is already true when the preview activity is
            // created.
            Global.isFromRearrange = true;
            Intent m1 = new Intent(GridActivity.this, NewPreviewActivity.class);
            m1.putStringArrayListExtra("ImageArr", imageArr);
            startActivity(m1);
            // Removes this screen, so going back from the preview does not return to the grid.
            finish();
        } else {
            Toast.makeText(GridActivity.this, "Please long press on image to arrange image order !", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.toolbarBackBtn)
    void goBack() {
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        }
        finish();
    }
}
