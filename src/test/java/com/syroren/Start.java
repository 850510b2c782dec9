/*
 * Runs MainActivity under Robolectric and gives its looper two seconds. It then draws the decor
 * view into a bitmap and writes it to target/main-screen.png, printing the absolute path. It
 * asserts nothing.
 */
package com.syroren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syroren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The start: Robolectric, the host, creates MainActivity and sets it going; its screen is saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time before drawing.
        TestSupport.idle(2000);
        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the test run's working directory.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + png.getAbsolutePath());
    }
}
