package norverio.onam.pookalamdesigns.Common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked Uri into a file path: a file Uri holds it, a content Uri is asked for its data
 * column. Null when neither gives one.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path itself.
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // The query can return null, and the data column can itself be null; either way the
            // caller gets null.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    // The finally block closes the cursor on the early return as well.
                    cursor.close();
                }
            }
        }
        // Other schemes, a null cursor and an empty result all end here.
        return null;
    }
}
