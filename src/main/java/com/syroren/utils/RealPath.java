package com.syroren.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the Uri an audio picker returns into a file path.
 */
public class RealPath {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path; no query is made.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // An external storage document id reads "primary:path", e.g. "primary:Music/tune.mp3".
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // The limit of 2 keeps any later colons in the path, e.g. "primary:a:b.mp3" gives
            // "a:b.mp3".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            return new File(Environment.getExternalStorageDirectory(), split[1]).getPath();
        }
        // A media document id reads "type:id", e.g. "audio:42".
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Only the id after the colon is used; it is looked up in the external audio table.
            return getDataColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
        }
        // Any other content Uri is asked for its _data column directly.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        // Other schemes give null.
        return null;
    }

    // The _data column of the first row matched, or null.
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider has no _data column.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
