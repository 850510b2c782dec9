/*
 * Robolectric tests that drive MainActivity and NewPreviewActivity the way a user would. A theme
 * tap opens a photo picker, the picked paths reach the preview, and a tap in the preview's theme
 * strip switches theme and restarts the slideshow. Media, registered under the "media" authority,
 * stands behind the media store queries of MyUtils and RealPath. playPreview blocks until a
 * slideshow pass has finished, so each preview test starts from that state.
 */
package com.syroren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.etsy.android.grid.StaggeredGridView;
import com.syroren.activity.MainActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.syroren.activity.NewPreviewActivity;
import com.syroren.utils.MyUtils;
import com.syroren.utils.RealPath;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Picking a theme and photos, and changing the theme, through MyApp, MyUtils, RecyclerItemClickListener and Dagger; RealPath on the picker's Uris. */
@RunWith(RobolectricTestRunner.class)
public class AppClassesTest {

    @After
    public void tearDown() {
        // Stops animations left running, so one started in this test can't carry into the next.
        ValueAnimator.clearAllAnimations(); // as PreviewTest does
    }

    @Test
    public void tappingThemePicksPhotosAndPlaysThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.themeView);
        // Taps position 1 of the theme grid; later, the preview is expected to hold "Vanish" as
        // its animation.
        grid.performItemClick(null, 1, 0);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagesSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(25, picker.getIntExtra("selector_max_image_number", 0));

        ArrayList<String> photos = TestSupport.photos(1);
        // Returns the picker's result as if the user chose one photo, which makes MainActivity
        // start the preview with those paths.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", photos));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(photos, preview.getStringArrayListExtra("ImageArr"));

        NewPreviewActivity activity = playPreview(preview);
        // The field is read by reflection, so renaming it in NewPreviewActivity breaks this test.
        assertEquals("Vanish", ReflectionHelpers.getField(activity, "animation"));
    }

    @Test
    public void olderPickerSendsOnlyTheLatestPick() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.themeView);
        int sdk = Build.VERSION.SDK_INT;
        // Reporting KitKat makes MainActivity open the older album picker. The finally block
        // restores the real SDK_INT so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            // Two rounds with different photos; each preview must receive only its own round's
            // photo, not earlier picks.
            for (String photo : TestSupport.photos(2)) {
                grid.performItemClick(null, 1, 0);
                ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
                assertEquals(AlbumSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
                ArrayList<Image> images = new ArrayList<>(Arrays.asList(new Image(photo)));
                // Uses the picker's own request code, so MainActivity treats the data as that
                // picker's answer.
                shadowOf(main).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
                assertEquals(Arrays.asList(photo), shadowOf(main).getNextStartedActivity().getStringArrayListExtra("ImageArr"));
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void tappingThemeInStripRestartsSlideshow() throws Exception {
        // "Drift" is the stored theme before the tap, so the assertion on "Buzz" shows that the
        // tap replaced it.
        MyUtils.saveSharedData(RuntimeEnvironment.getApplication(), "animation", "Drift");
        NewPreviewActivity activity = playPreview(new Intent(RuntimeEnvironment.getApplication(),
                NewPreviewActivity.class).putStringArrayListExtra("ImageArr", TestSupport.photos(1)));
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rvPreviewThemes1);
        View replay = activity.findViewById(R.id.ivVideoReplay);
        // The fourth visible cell of the strip, expected to hold the "Buzz" theme.
        View buzz = strip.getChildAt(3);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up at the same point inside the cell form a single tap for the
            // strip's touch listener.
            strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, buzz.getX() + 5, buzz.getY() + 5, 0));
        }
        assertEquals("Buzz", ReflectionHelpers.getField(activity, "animation"));
        // A hidden replay button and a count of 0 show that the slideshow restarted rather than
        // staying on the finished pass.
        assertEquals(View.GONE, replay.getVisibility());
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "count"));
    }

    @Test
    public void realPathReadsFileContentAndDocumentUris() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers Media under "media", the authority of MediaStore's external audio Uri, so
        // MyUtils and RealPath query this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        File song = new File(context.getExternalFilesDir(null), "song.mp3");
        // A file Uri yields its path without any query.
        assertEquals(song.getPath(), RealPath.getPath(context, Uri.fromFile(song)));

        Uri uri = MyUtils.getImageContentUri(context, song);
        // The second call finds the row made by the first, so both calls return the same Uri.
        assertEquals(uri, MyUtils.getImageContentUri(context, song));
        // A content Uri with no selection reaches Media.query, which looks the row up by the Uri's
        // last segment.
        assertEquals(song.getPath(), RealPath.getPath(context, uri));
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents",
                "audio:" + ContentUris.parseId(uri));
        assertEquals(song.getPath(), RealPath.getPath(context, document));
        // A "primary:" id resolves under the external storage directory without any provider
        // lookup.
        Uri stored = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Music/tune.mp3");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/tune.mp3").getPath(),
                RealPath.getPath(context, stored));
    }

    // Opens the preview and waits for a pass of the slideshow to end on its first photo.
    private static NewPreviewActivity playPreview(Intent intent) {
        // setup runs create, start and resume, which starts the slideshow.
        NewPreviewActivity activity = Robolectric.buildActivity(NewPreviewActivity.class, intent).setup().get();
        ImageView front = (ImageView) activity.findViewById(R.id.ivPreviewImageview1);
        View replay = activity.findViewById(R.id.ivVideoReplay);
        // A Glide bitmap in the front view together with a visible replay button mark a finished
        // pass.
        TestSupport.waitFor(() -> front.getDrawable() instanceof GlideBitmapDrawable
                && replay.getVisibility() == View.VISIBLE, 30000);
        return activity;
    }

    /** A media store of one table: rows by _id from the Uri, or by the caller's selection. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, new for each provider instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No selection means the caller passed a row Uri, so its last segment is used as the
            // _id; for example, ".../media/3" selects row 3.
            if (selection == null) {
                selection = "_id=?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("media", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new rowid to the given Uri, so passing that Uri back to query selects
            // the same row.
            return ContentUris.withAppendedId(uri, db.insert("media", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
