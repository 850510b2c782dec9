/*
 * A single Robolectric test starts MainActivity and checks what start-up leaves behind. It covers
 * the application class, the density label in Global, an analytics log entry for the main screen,
 * and the toolbar title. It also checks the eleven theme cells in order, a loaded first thumbnail,
 * and the three working folders on external storage.
 */
package com.syroren;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.lid.lib.LabelImageView;
import com.syroren.activity.MainActivity;
import com.syroren.module.MyApp;
import com.syroren.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the main screen's themes, folders and analytics screen view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheElevenThemesAndMakesTheFolders() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApp);
        // Robolectric's default display is mdpi, and this is the label the activity stores in
        // Global.screenDensity.
        assertEquals("MDPI", Global.screenDensity);
        // The analytics hit is found through ShadowLog, which captures log entries under the
        // "Analytics" tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(hit -> hit.msg.contains("Main Screen")));
        assertEquals("Select Effect", ((TextView) activity.findViewById(R.id.toolbarText)).getText().toString());

        StaggeredGridView grid = activity.findViewById(R.id.themeView);
        ListAdapter adapter = grid.getAdapter();
        String[] names = {"Drift", "Vanish", "Dynamism", "Buzz", "Twist", "Flick", "Rok n Roll", "Glow", "Stream", "Sway", "Arbitrary"};
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            // getView with a null convertView builds each cell anew, so every label is checked in
            // adapter order, whether or not that cell is laid out.
            LabelImageView image = adapter.getView(i, null, grid).findViewById(R.id.ivBigThemeImage);
            assertEquals(names[i], image.getLabelText());
        }
        LabelImageView first = grid.getChildAt(0).findViewById(R.id.ivBigThemeImage);
        // The drawable appears later, so the test polls for up to 20 s until the first laid-out
        // cell has one.
        TestSupport.waitFor(() -> first.getDrawable() != null, 20000);

        File folder = new File(Environment.getExternalStorageDirectory(), "Photos2Video");
        for (String sub : new String[]{"Images", "Videos", "Audios"}) {
            // The subfolder name is the failure message.
            assertTrue(sub, new File(folder, sub).isDirectory());
        }
    }
}
