/*
 * Stateless static helpers. They cover decode sizes, connectivity, converting content packs into
 * selectable items with absolute URLs, file and uri helpers, EXIF rotation, opening the store
 * page, clearing the cache, fonts, the keyboard, dp conversion and checks that a file or uri holds
 * a usable image.
 */
package com.fennolor.art.studio.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.network.NetworkConfig;
import com.fennolor.art.studio.selection.SelectableItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Shared helpers of the home, editor and social screens. */
public class CommonUtils {
    /** Longest screen side times scale, capped at limit: the size images are decoded to. */
    public static int getMaxSize(Context context, int scale, float limit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.max(metrics.widthPixels, metrics.heightPixels) * scale;
        // Example: a 1080x1920 screen with scale 2 gives 3840; with a limit of 2048.0, the result
        // is 2048.
        return (int) Math.min(side, limit);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Content entries as list items; relative paths are resolved against the base URL. */
    public static List<SelectableItem> toItems(List<AppData.Pack> packs) {
        List<SelectableItem> result = new ArrayList<>();
        // Each pack keeps its list index as its position, and each child keeps its index within
        // its own pack.
        for (int i = 0; i < packs.size(); i++) {
            AppData.Pack pack = packs.get(i);
            List<SelectableItem> children = null;
            // Packs without items get null children instead of an empty list, so a leaf entry can
            // be told apart from an empty group.
            if (pack.items != null) {
                children = new ArrayList<>();
                for (int j = 0; j < pack.items.size(); j++) {
                    // Child entries are always created with type 0 and no children of their own.
                    children.add(new SelectableItem(0, toUrl(pack.items.get(j)), j, 0, null));
                }
            }
            result.add(new SelectableItem(pack.type, toUrl(pack.path), i, 0, children));
        }
        return result;
    }

    public static String toUrl(String path) {
        // Anything containing "://" is treated as already absolute and returned as is; null passes
        // through.
        if (path == null || path.contains("://")) {
            return path;
        }
        // The base URL and the path are joined with no separator added: "stickers/a.png" becomes
        // the base URL immediately followed by "stickers/a.png".
        return NetworkConfig.getBaseUrl() + path;
    }

    /** The same file for the same name on every call (in files dir, which clearCache leaves alone). */
    public static File createTempFile(String name, Context context, String prefix, String suffix) {
        File dir = new File(context.getFilesDir(), "temp");
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        // The same name, prefix and suffix give the same file, so a new write replaces the earlier
        // content.
        return new File(dir, prefix + name + suffix);
    }

    /** A file:// uri, or the FileProvider uri that other apps (the camera) may write to. */
    public static Uri getFileUri(Context context, File file, boolean plain) {
        if (plain) {
            return Uri.fromFile(file);
        }
        // The authority must match a FileProvider declared by the app, and the file must lie under
        // one of its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context, "cas.garden.photo.frame.provider", file);
    }

    /** Rotation in degrees from the file's EXIF orientation; a picked file that can't be read fails. */
    public static int getImageOrientation(String path) throws IOException {
        if (path == null) {
            throw new IOException("No readable file");
        }
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations are mapped. Mirrored, transposed, missing and unknown
        // orientations all give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static void rateApp(Context context) {
        String id = context.getPackageName();
        // Tries the store app first and falls back to the web page when no app handles market
        // links.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static void clearCache(Context context) {
        // Only the contents are removed; the cache directory itself stays.
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Empties a subfolder before deleting it, because File.delete does not remove a
            // directory that still has entries.
            deleteContents(file);
            file.delete();
        }
    }

    /** The title font from assets/fonts/title.ttf. */
    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/title.ttf"));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view still supplies the window token the input method
        // needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static float toPixels(float dp, Context context) {
        // Example: 8 dp on an xhdpi screen (density 2) gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A post needs a non-empty file; a still image must also decode. */
    public static boolean validatePostFile(File file, Context context, boolean isMedia) {
        // Missing files, directories and zero-length files are rejected before any decoding.
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        // Media files are accepted without a decode check.
        if (isMedia) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A width above zero means the header decoded as an image.
        return options.outWidth > 0;
    }

    /** True when the uri opens as a decodable image. */
    public static boolean validateImageUri(Uri uri, Context context) {
        if (uri == null) {
            return false;
        }
        // The stream is closed by try-with-resources.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
