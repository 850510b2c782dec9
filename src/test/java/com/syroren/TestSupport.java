package com.syroren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.syroren.activity.NewPreviewActivity;
import com.syroren.utils.MyUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the clock, the photos and the songs that a person would have on the device. */
public final class TestSupport {

    /** Runs the main looper through ms of its clock, letting Glide's and ffmpeg's threads post on the way. */
    public static void idle(long ms) {
        // Each step moves the looper clock 10 ms, so ms rounds up: idle(25) runs 3 steps, 30 ms;
        // zero or less runs none.
        for (long t = 0; t < ms; t += 10) {
            step();
        }
    }

    /** Runs the main looper until done holds, failing after realMs of real time. */
    public static void waitFor(BooleanSupplier done, long realMs) {
        // realMs is wall time, not the looper clock, which moves 10 ms per step however much real
        // time passes.
        long end = System.currentTimeMillis() + realMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            step();
        }
    }

    private static void step() {
        try {
            // The real pause gives background threads time to post before the clock moves on.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Opens the preview on the photos with the theme saved, as MainActivity leaves them, folders made. */
    public static NewPreviewActivity startPreview(String theme, ArrayList<String> photos) {
        Context context = RuntimeEnvironment.getApplication();
        // Saved before the activity is built, so it is in place from creation.
        MyUtils.saveSharedData(context, "animation", theme);
        for (String folder : new String[]{"Images", "Videos", "Audios"}) {
            new File(Environment.getExternalStorageDirectory(), "Photos2Video/" + folder).mkdirs();
        }
        Intent intent = new Intent(context, NewPreviewActivity.class).putStringArrayListExtra("ImageArr", photos);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(NewPreviewActivity.class, intent).setup().get();
    }

    /** Writes n JPEG photos, each its own colour, to the Pictures folder. */
    public static ArrayList<String> photos(int n) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            // Hues are spread evenly round the wheel: n = 4 gives 0, 90, 180 and 270 degrees.
            bitmap.eraseColor(Color.HSVToColor(new float[]{i * 360f / n, 1, 1}));
            File file = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Makes a real MP3, a tone of the given length, with Debian's ffmpeg. */
    public static File mp3(File out, int seconds) throws Exception {
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "libmp3lame", out.getPath())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** What ffprobe reads of a media file: its streams' types and its duration. */
    public static String ffprobe(File file) throws Exception {
        // Errors are merged into the output, so they show in the assertion message.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=noprint_wrappers=1", file.getPath()).redirectErrorStream(true).start();
        // Read to the end before waitFor, so a full pipe cannot stall the process.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    public static double duration(File file) throws Exception {
        // (?s) lets the pattern span lines; with no duration in the output the whole text is kept
        // and parseDouble throws.
        return Double.parseDouble(ffprobe(file).replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }
}
