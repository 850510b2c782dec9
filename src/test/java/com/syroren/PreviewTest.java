/*
 * Robolectric tests of the preview screen, started through TestSupport.startPreview with a theme
 * and generated photos. Slideshow tests compare the centre pixel drawn by the front image view
 * with each photo's centre colour. The dialog tests read private fields, or the arguments that a
 * recording script received when the "ffmpeg" property points at it. The video tests wait for
 * frames captured under Photos2Video/Images, then for the share intent and the MP4, and probe the
 * MP4 through TestSupport. After each test, the "ffmpeg" property and the nineoldandroids
 * animation list are both reset.
 */
package com.syroren;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.nineoldandroids.animation.ValueAnimator;
import com.syroren.activity.MainActivity;
import com.syroren.activity.NewPreviewActivity;
import com.syroren.activity.ShareVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preview screen, from the slideshow, its duration, quality and frame rate to the made video, the back icon and a missing ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * The current test's photo paths, kept so photoColour can decode them.
     */
    private ArrayList<String> photos;

    @After
    public void tearDown() {
        System.clearProperty("ffmpeg");
        // The animations' list outlives the test's looper: left full, it stops the next test's animations.
        ValueAnimator.clearAllAnimations();
    }

    private NewPreviewActivity start(String theme, int count) throws Exception {
        photos = TestSupport.photos(count);
        return TestSupport.startPreview(theme, photos);
    }

    /** The colour in the middle of what an image view draws. */
    private static int shown(ImageView view) {
        // Uses the view's own size, so the view must already be laid out; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private int photoColour(int i) {
        Bitmap bitmap = BitmapFactory.decodeFile(photos.get(i));
        // The centre pixel of the decoded file, which is the colour expected at the view's centre
        // when that photo is shown.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Each channel may differ by less than 40, and alpha must be 255. For example, (200, 10, 10)
     * matches (230, 30, 0), but not (250, 10, 10), where red differs by 50.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40 && Color.alpha(a) == 255;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at NewPreviewActivity itself, so fields inherited from a
        // superclass cannot be read this way.
        java.lang.reflect.Field field = NewPreviewActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void drag(SeekBar bar, int progress) {
        // The bar's own listener is called around setProgress, as a real touch would, so whatever
        // runs on stop-tracking also runs.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** A program in ffmpeg's place that writes down the arguments it is given. */
    private File recordingFfmpeg() throws Exception {
        File dir = Files.createTempDirectory("ffmpeg").toFile();
        File args = new File(dir, "args");
        File script = new File(dir, "ffmpeg");
        // Each run appends its arguments as one line, so several runs build up in the same file.
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" >> " + args + "\n").getBytes());
        script.setExecutable(true);
        // Pointing the "ffmpeg" property at the script makes it the program the app runs; tearDown
        // clears the property.
        System.setProperty("ffmpeg", script.getPath());
        return args;
    }

    @Test
    public void slideshowPlaysEachPhotoWithTheThemeThenReplays() throws Exception {
        NewPreviewActivity activity = start("Drift", 2);
        ImageView front = activity.findViewById(R.id.ivPreviewImageview1);
        View replay = activity.findViewById(R.id.ivVideoReplay);
        // A one-element array, so the lambdas can set it; a single frame with a negative
        // translation is enough.
        boolean[] slidIn = {false};
        // Polls until photo 0 shows, then until photo 1 shows, noting along the way whether the
        // view was ever moved left.
        TestSupport.waitFor(() -> {
            slidIn[0] |= front.getTranslationX() < 0;
            return near(shown(front), photoColour(0));
        }, 30000);
        TestSupport.waitFor(() -> {
            slidIn[0] |= front.getTranslationX() < 0;
            return near(shown(front), photoColour(1));
        }, 30000);
        assertTrue("Drift slides each photo in from the left", slidIn[0]);
        // The replay icon appears only after the last photo.
        TestSupport.waitFor(() -> replay.getVisibility() == View.VISIBLE, 30000);

        replay.performClick();
        // Replay hides the icon, and the slideshow starts again from photo 0.
        assertEquals(View.GONE, replay.getVisibility());
        TestSupport.waitFor(() -> near(shown(front), photoColour(0)), 30000);
    }

    @Test
    public void durationDialogDoneRestartsWithTheNewDurationAndCancelChangesNothing() throws Exception {
        NewPreviewActivity activity = start("Vanish", 2);
        activity.findViewById(R.id.tvPreviewTextDuration1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Progress 2 gives a slideDuration of 3000 ms.
        drag((SeekBar) dialog.findViewById(R.id.seekbarDuration), 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the main looper run what Done scheduled before the field is read.
        TestSupport.idle(10);
        assertEquals(3000, field(activity, "slideDuration"));

        activity.findViewById(R.id.tvPreviewTextDuration1).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbarDuration);
        // The dialog reopens on the saved progress of 2.
        assertEquals(2, bar.getProgress());
        drag(bar, 0);
        // Cancel discards the move to 0, so 3000 ms remains.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(10);
        assertEquals(3000, field(activity, "slideDuration"));

        // Done without moving the bar keeps the duration that the bar shows.
        activity.findViewById(R.id.tvPreviewTextDuration1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertEquals(3000, field(activity, "slideDuration"));
    }

    @Test
    public void qualityChoiceSetsTheCrfOfTheNextCommand() throws Exception {
        File args = recordingFfmpeg();
        NewPreviewActivity activity = start("Vanish", 1);
        activity.findViewById(R.id.tvPreviewTextScaleType).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Medium is the quality checked by default.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbVideoMedium)).isChecked());
        dialog.findViewById(R.id.rbVideoLow).performClick();
        // Picking a radio button closes the dialog at once.
        assertFalse(dialog.isShowing());

        activity.createVideo();
        // Waits until createVideo starts another activity, by which time the script has been run.
        TestSupport.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 30000);
        // Low quality passes -crf 40; the trailing space keeps a longer number such as 400 from
        // matching.
        assertTrue(read(args).contains("-crf 40 "));

        activity.findViewById(R.id.tvPreviewTextScaleType).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The dialog reopens with Low still checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbVideoLow)).isChecked());
        dialog.findViewById(R.id.rbVideoHigh).performClick();
        activity.createVideo();
        TestSupport.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 30000);
        // High quality passes -crf 1; the file now holds both runs' arguments.
        assertTrue(read(args).contains("-crf 1 "));
    }

    private static String read(File file) {
        try {
            // A missing file reads as empty, so a script that never ran fails the contains check
            // instead of throwing here.
            return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void frameRateBarShowsItsValueWhenLetGo() throws Exception {
        NewPreviewActivity activity = start("Vanish", 1);
        drag((SeekBar) activity.findViewById(R.id.seekbarFrameRate1), 12);
        // Letting go at progress 12 toasts "Frame Rate - 12".
        assertEquals("Frame Rate - 12", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createVideoCapturesThePassAndEncodesAnMp4() throws Exception {
        NewPreviewActivity activity = start("Vanish", 2);
        String probe = createVideo(activity);
        assertTrue(probe, probe.contains("codec_type=video"));
        // Without a picked song, the MP4 has no audio stream.
        assertFalse(probe, probe.contains("codec_type=audio"));
    }

    @Test
    public void createVideoWithMusicHasAnAudioStream() throws Exception {
        NewPreviewActivity activity = start("Vanish", 1);
        MusicTest.fab(activity).performClick();
        MusicTest.pickSong(activity);
        // 12000 ms gives the cut the song's full length.
        MusicTest.mediaStoreWithCut(activity, "12000");
        String probe = createVideo(activity);
        assertTrue(probe, probe.contains("codec_type=video"));
        assertTrue(probe, probe.contains("codec_type=audio"));
    }

    /** Taps the create icon, checks the loading dialog, the captured frames and the end, and probes the MP4. */
    private String createVideo(NewPreviewActivity activity) throws Exception {
        // Clears intents left in the queue, such as the audio picker, so the next one taken is the
        // share screen.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.toolbarCreateVideo).performClick();
        // A short idle lets the "Loading" dialog fragment be attached before it is looked up.
        TestSupport.idle(10);
        DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Loading");
        assertTrue(loading.getDialog().isShowing());

        File folder = new File(Environment.getExternalStorageDirectory(), "Photos2Video");
        File frame = new File(folder, "Images/image1.jpg");
        // Frames are numbered from image0; the test waits for image1 to appear, then decodes
        // image0.
        TestSupport.waitFor(frame::exists, 60000);
        Bitmap captured = BitmapFactory.decodeFile(new File(folder, "Images/image0.jpg").getPath());
        // Captured frames are 480 wide and 640 high.
        assertEquals(480, captured.getWidth());
        assertEquals(640, captured.getHeight());

        // peek leaves the intent queued for getNextStartedActivity below; encoding gets up to
        // three minutes.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 180000);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("videoUrl"));
        assertEquals(new File(folder, "Videos"), video.getParentFile());
        // The name is SyroRen_ followed by eight digits, an underscore and six digits, for example
        // SyroRen_12345678_123456.mp4.
        assertTrue(video.getName().matches("SyroRen_\\d{8}_\\d{6}\\.mp4"));
        assertEquals("Video created successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(TestSupport.duration(video) > 1);
        // The ffprobe output is returned, so each caller checks which streams the file has.
        return TestSupport.ffprobe(video);
    }

    @Test
    public void createVideoThatFfmpegFailsStaysOnThePreview() throws Exception {
        NewPreviewActivity activity = start("Vanish", 1);
        File folder = new File(Environment.getExternalStorageDirectory(), "Photos2Video");
        // Deleting the Videos folder leaves the output path without a parent folder, and the run
        // fails.
        assertTrue(new File(folder, "Videos").delete());
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.toolbarCreateVideo).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 180000);
        assertEquals("Video could not be created!", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(10);
        // On failure the loading dialog is gone, no share screen starts and the preview stays
        // open.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Loading"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Captured frames are still on disk after the failure.
        assertTrue(new File(folder, "Images/image0.jpg").exists());
    }

    @Test
    public void backIconReturnsToMainActivity() throws Exception {
        NewPreviewActivity activity = start("Vanish", 1);
        activity.findViewById(R.id.toolbarBackBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutFfmpegTheDeviceNotSupportedDialogClosesThePreview() throws Exception {
        // A path with no program behind it stands in the "ffmpeg" property.
        System.setProperty("ffmpeg", "/nonexistent/ffmpeg");
        NewPreviewActivity activity = start("Vanish", 1);
        // Polls for up to 10 s for an AlertDialog to be shown after start.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button finishes the preview.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertTrue(activity.isFinishing());
    }
}
