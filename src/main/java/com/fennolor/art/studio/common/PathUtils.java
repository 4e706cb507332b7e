/*
 * getRealPath tries the cheap routes first and calls copy only when no usable existing file was
 * found. Callers get null when every route fails.
 */
package com.fennolor.art.studio.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennolor.art.studio.community.helper.MediaUtils;

import java.io.File;

/** File path of a picked uri: file:// as is, content:// through MediaStore's DATA or a copy in app storage. */
public class PathUtils {
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            path = null;
        }
        // DATA can name a file that is gone or unreadable, so the path is used only when it is an
        // existing regular file.
        if (path != null && new File(path).isFile()) {
            return path;
        }
        return copy(context, uri);
    }

    private static String copy(Context context, Uri uri) {
        // Every copy reuses one fixed name, so a later pick overwrites the file of an earlier one.
        File out = new File(new File(context.getFilesDir(), "picked"), "picked_image");
        try {
            MediaUtils.copy(context.getContentResolver().openInputStream(uri), out);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
