/*
 * Robolectric tests of the preview screen's background music. Each test starts NewPreviewActivity
 * through TestSupport, taps the floating action button, and answers the audio picker with a 12 s
 * MP3. The song's duration is registered with the shadow metadata retriever and media player, so
 * the activity sees 12 s. Trimming uses real touch events on the range bar. mediaStoreWithCut
 * registers a content provider and a duration for the first media-store row, so the cut the app
 * saves can be read back. Results come from Global statics, the activity's private mediaPlayer
 * field and the Audios folder. PreviewTest also uses pickSong, fab and mediaStoreWithCut.
 */
package com.syroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;
import com.syroren.activity.GridActivity;
import com.syroren.activity.NewPreviewActivity;
import com.syroren.audioTrimmer.CheapSoundFile;
import com.syroren.utils.Global;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Picking, dropping and trimming the music through the preview's FAB and range bar. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @After
    public void tearDown() {
        ValueAnimator.clearAllAnimations(); // as PreviewTest does
    }

    /**
     * The folder where the app writes its trimmed and looped cuts; the trim test lists it.
     */
    private final File audios = new File(Environment.getExternalStorageDirectory(), "Photos2Video/Audios");

    @Test
    public void fabPicksSongAndIconsReplaceOrDropIt() throws Exception {
        NewPreviewActivity activity = TestSupport.startPreview("", TestSupport.photos(2));
        View fab = fab(activity);
        fab.performClick();
        File song = pickSong(activity);
        assertEquals(song.getPath(), Global.musicPath);
        // A 12 s song sets Global.mainDuration to 12, counted in seconds.
        assertEquals(12, Global.mainDuration);
        assertTrue(player(activity).isPlaying());

        // The add icon, with music already set, pauses playback and opens the picker again, which
        // pickSong then answers.
        activity.findViewById(R.id.llAddSongIcon).performClick();
        assertFalse(player(activity).isPlaying());
        pickSong(activity);
        assertTrue(player(activity).isPlaying());

        // Removing the song stops playback, brings the FAB back and hides the range bar.
        activity.findViewById(R.id.llRemoveSongIcon).performClick();
        assertFalse(player(activity).isPlaying());
        assertTrue(fab.isShown());
        assertFalse(activity.findViewById(R.id.rsbMusicRange).isShown());
        // Without music, the FAB asks for a song again.
        fab.performClick();
        pickSong(activity);
    }

    @Test
    public void rangeUnderFiveSecondsPausesAndValidRangeIsTrimmedAndLooped() throws Exception {
        NewPreviewActivity activity = TestSupport.startPreview("", TestSupport.photos(2));
        fab(activity).performClick();
        pickSong(activity);
        View bar = activity.findViewById(R.id.rsbMusicRange);
        // The bar has no width until layout, and drag computes its touch points from that width.
        TestSupport.waitFor(() -> bar.getWidth() > 0, 10000);

        // The start thumb, at 0.5 s, goes to 9.5 s: 9 to 12 is too short.
        drag(bar, 0.5, 9.5);
        // A range under five seconds gets this toast and leaves the player paused.
        assertEquals("Audio must be more than 5 sec!", ShadowToast.getTextOfLatestToast());
        assertFalse(player(activity).isPlaying());

        // Registered before the accepted drag, so that the cut's 6000 ms duration can be read back
        // from the media store.
        mediaStoreWithCut(activity, "6000");
        // The start thumb moves back from 9.5 s to 6.5 s, and the kept range becomes 6 to 12 s,
        // which is long enough.
        drag(bar, 9.5, 6.5);
        assertEquals(6, Global.minLength);
        assertEquals(12, Global.maxLength);
        // After a short idle, playback restarts from the range start: 6000 ms, give or take 100.
        TestSupport.idle(100);
        assertTrue(player(activity).isPlaying());
        assertEquals(6000, player(activity).getCurrentPosition(), 100);

        // The 6 s cut, and two copies of it for the 2 photos' 6 s slideshow.
        File[] files = audios.listFiles();
        // Sorting by name fixes the order: the 12 s looped file, whose name starts with
        // "NewSyroRen_Audio_", comes first and the 6 s cut second.
        Arrays.sort(files);
        assertEquals(2, files.length);
        assertTrue(files[0].getName().startsWith("NewSyroRen_Audio_"));
        // Durations are read from the files themselves, with 0.1 s and 0.2 s of slack.
        assertEquals(6, TestSupport.duration(files[1]), 0.1);
        assertEquals(12, TestSupport.duration(files[0]), 0.2);
    }

    @Test
    public void rearrangedPreviewPlaysTheKeptRange() throws Exception {
        NewPreviewActivity activity = TestSupport.startPreview("", TestSupport.photos(3));
        fab(activity).performClick();
        File song = pickSong(activity);
        View bar = activity.findViewById(R.id.rsbMusicRange);
        TestSupport.waitFor(() -> bar.getWidth() > 0, 10000);
        mediaStoreWithCut(activity, "6000");
        // The start thumb goes from 0.5 s to 6.5 s, keeping 6 to 12 s.
        drag(bar, 0.5, 6.5);

        // The rearranged preview is the new activity built from the grid's intent; the old one is
        // no longer used.
        NewPreviewActivity rearranged = rearrange(activity);
        assertEquals(song.getPath(), Global.musicPath);
        assertTrue(player(rearranged).isPlaying());
        // The new preview keeps the song and plays from the kept start, 6000 ms give or take 1 s.
        assertEquals(6000, player(rearranged).getCurrentPosition(), 1000);
    }

    @Test
    public void songPickedAfterRearrangeWithoutMusicStaysOutOfTheNextPreview() throws Exception {
        // The first preview had no music, so the rearranged one starts without a song.
        NewPreviewActivity rearranged = rearrange(TestSupport.startPreview("", TestSupport.photos(3)));
        fab(rearranged).performClick();
        pickSong(rearranged);
        // A fresh preview must not inherit the song picked on the rearranged one, so
        // Global.isAddAudio stays false.
        TestSupport.startPreview("", TestSupport.photos(2));
        assertFalse(Global.isAddAudio);
    }

    @Test
    public void replayAfterLeavingPlaysAgainAndOnlyTheLastReplayStopsTheRange() throws Exception {
        NewPreviewActivity activity = TestSupport.startPreview("", TestSupport.photos(2));
        fab(activity).performClick();
        pickSong(activity);
        // As on a device, a call that a released player refuses throws.
        shadowOf(player(activity)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause followed by resume, as when the user leaves the screen and comes back.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        View replay = activity.findViewById(R.id.ivVideoReplay);
        replay.performClick();
        assertTrue(player(activity).isPlaying());
        // Replayed again at 5 s: the first replay's stop, due at 12 s, must not restart it.
        TestSupport.idle(5000);
        replay.performClick();
        // 13 s after the first replay, past its 12 s end, the position counts from the second
        // replay: 8000 ms, give or take 500. This shows the earlier end neither stopped nor
        // rewound the player.
        TestSupport.idle(8000);
        assertEquals(8000, player(activity).getCurrentPosition(), 500);
    }

    @Test
    public void fileThatIsNotMp3IsRefused() throws Exception {
        File text = File.createTempFile("song", ".mp3");
        Files.write(text.toPath(), "not a song".getBytes());
        // The text file has an .mp3 name, yet create must throw IOException; the lambda argument
        // always returns true.
        assertThrows(IOException.class, () -> CheapSoundFile.create(text.getPath(), f -> true));
    }

    // Answers the audio picker the preview just opened with a 12 s song.
    static File pickSong(NewPreviewActivity activity) throws Exception {
        // Takes the request that the FAB or the add icon made off the queue, and checks it asks
        // for any audio type.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        // The song lives under Music on external storage; its 12 matches the 12000 ms registered
        // below.
        File song = TestSupport.mp3(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 12);
        Uri uri = Uri.fromFile(song);
        // The shadows cannot read real media, so 12000 ms is registered twice: once for the
        // content Uri the activity queries, and once for the path the player opens, with a 0 ms
        // preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        // RESULT_OK with the file's Uri as data reaches the activity's onActivityResult, as a real
        // picker's answer would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        return song;
    }

    // Edit icon, then the first photo moved last in the grid: the preview that Done opens.
    private static NewPreviewActivity rearrange(NewPreviewActivity activity) {
        activity.findViewById(R.id.toolbarEditImage).performClick();
        Intent grid = shadowOf(activity).getNextStartedActivity();
        Intent next = GridActivityTest.moveFirstToLast(Robolectric.buildActivity(GridActivity.class, grid).setup().get());
        return Robolectric.buildActivity(NewPreviewActivity.class, next).setup().get();
    }

    // The trimmed or looped cut gets the first row of a media store that keeps the app's paths; it lasts ms.
    static void mediaStoreWithCut(NewPreviewActivity activity, String ms) {
        Robolectric.setupContentProvider(AppClassesTest.Media.class, "media");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity,
                Uri.parse("content://media/external/audio/media/1")), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
    }

    // The FAB: the layout's first child, which FABRevealLayout brings to the front (last).
    static View fab(NewPreviewActivity activity) {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.fab_reveal_layout);
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    private static MediaPlayer player(NewPreviewActivity activity) {
        // Read anew on each call instead of being cached in the test.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    // Drags a thumb of the 12 s range between two times; the track runs between the thumbs' centres, 12 dp in.
    private static void drag(View bar, double from, double to) {
        // Example: at density 1 the inset is 12 px, so a 300 px bar has a 276 px track, and 6.5 s
        // falls at 12 + 276 × 6.5 / 12 = 161.5 px.
        float inset = 12 * bar.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - 2 * inset;
        float x1 = (float) (inset + track * from / 12);
        float x2 = (float) (inset + track * to / 12);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // One move at the midpoint sits between the down at x1 and the up at x2, 50 ms apart each.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y, 0));
    }
}
