/*
 * Static helpers used across the app: screen width from the display metrics, string storage in one
 * private preferences file, short toasts, and finding or adding an audio file's row in the
 * external media store.
 */
package com.syroren.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;

/**
 * Small helpers shared by the screens.
 */
public class MyUtils {
    private static final String PREFS_NAME = "SyroRenPrefs";

    public static int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width in pixels of the default display; GridDynamicAdapter divides this by its column
        // count.
        return metrics.widthPixels;
    }

    public static void saveSharedData(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, while the in-memory value is visible to
        // getShareData at once.
        prefs.edit().putString(key, value).apply();
    }

    public static String getShareData(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The media store Uri of an audio file: its row found by path, or a new row for it.
     */
    public static Uri getImageContentUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                // For example, row 42 gives the table Uri with "/42" appended.
                return Uri.withAppendedPath(table, "" + id);
            }
        } finally {
            // The cursor is closed on both paths, including the early return.
            if (cursor != null) cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        // When no row matches, it inserts one that holds only the path. The resolver returns the
        // new row's Uri, and the next call for the same file finds that row by its path.
        return context.getContentResolver().insert(table, values);
    }
}
