// Stand-in for the FFmpegAndroid library's FFmpeg class: hands the command to Debian's ffmpeg
// (the program that the system property "ffmpeg" names, "ffmpeg" from the PATH by default).
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    // True from execute until its onFinish is delivered; only touched on the main thread.
    private boolean running;

    private FFmpeg() {
    }

    /**
     * The context is ignored in this stub, while the library keeps it to find the binary it
     * installs in app storage.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Reports success when the program runs ("-version" exits with 0), failure when not.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // This stub only checks that the program starts and never throws
        // FFmpegNotSupportedException, while the library copies its bundled binary and throws that
        // exception on an unsupported CPU.
        run(new String[]{"-version"}, false, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                handler.onStart();
            }

            @Override
            public void onSuccess(String output) {
                handler.onSuccess();
            }

            @Override
            public void onFailure(String output) {
                handler.onFailure();
            }

            @Override
            public void onFinish() {
                handler.onFinish();
            }
        });
    }

    public void execute(String[] args, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("An ffmpeg command is already running");
        }
        running = true;
        run(args, true, handler);
    }

    /**
     * Runs the program on a background thread; every callback is posted to the main thread.
     */
    private void run(String[] args, final boolean command, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("ffmpeg", "ffmpeg"));
        cmd.addAll(Arrays.asList(args));
        main.post(handler::onStart);
        new Thread(() -> {
            StringBuilder out = new StringBuilder();
            boolean ok;
            try {
                Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                p.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    out.append(line).append('\n');
                    final String progress = line;
                    main.post(() -> handler.onProgress(progress));
                }
                ok = p.waitFor() == 0;
            } catch (Exception e) {
                out.append(e);
                ok = false;
            }
            final boolean success = ok;
            main.post(() -> {
                if (command) {
                    running = false;
                }
                if (success) {
                    handler.onSuccess(out.toString());
                } else {
                    handler.onFailure(out.toString());
                }
                handler.onFinish();
            });
        }).start();
    }
}
