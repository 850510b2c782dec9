/*
 * One Robolectric test opens the share screen with a video path under the app's external files
 * folder. It checks that the VideoView got that path and is playing. It then taps share and
 * unpacks the chooser to find a send intent of type video/mp4 that carries the file's Uri as its
 * stream.
 */
package com.syroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.syroren.activity.ShareVideoActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {

    @Test
    public void playsAndSharesTheVideo() {
        // No file is written at this path; the test checks only the path the shadow VideoView
        // records and whether it is playing.
        String path = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "v.mp4").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareVideoActivity.class)
                .putExtra("videoUrl", path);
        ShareVideoActivity activity = Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.vvShareVideo);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        activity.findViewById(R.id.btnShareVideo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream is a file Uri built from the same path.
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
