/*
 * Static helpers used by the screens and the wallpaper service. A picked image goes through
 * getPathFromUri to a file path. saveWallpaper then downscales that file and writes it privately
 * as CUSTOM_BG_FILE, which the wallpaper engine decodes. The remaining helpers wrap preference
 * access with synchronous commits, debug logging, short toasts and the display size.
 */
package com.quametor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers shared by the screens and the wallpaper service.
 */
public class AppUtils {
    /**
     * The custom background in the app's private files, written by saveWallpaper and drawn by
     * LiveWallpaper.
     */
    public static final String CUSTOM_BG_FILE = "custom_bg.png";

    public static long readLong(SharedPreferences prefs, String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static int readInt(SharedPreferences prefs, String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void writeValue(SharedPreferences prefs, String key, int value) {
        // commit writes synchronously before returning, so an immediate read sees the value; its
        // boolean result is ignored.
        prefs.edit().putInt(key, value).commit();
    }

    public static void writeValue(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public static void logMessage(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        // Fills size with the default display's width (x) and height (y) in pixels.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The file path of a picked image: the path of a file: Uri, or the MediaStore DATA column of
     * a content: Uri. Null where there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file: Uri already holds the path; any other scheme is queried through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
            // false on an empty result; both cases return null.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves the image at path as the custom background, scaled down so that its longer edge is at
     * most max. False when it can't be decoded or written.
     */
    public static boolean saveWallpaper(Context context, String path, int max) {
        // A null path, from a Uri with no file behind it, counts as a failure, just like a file
        // that can't be decoded.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        // Example: 1000x2000 with max 800 gives longer 2000, so the result is 1000*800/2000 = 400
        // by 800, rounded down. An image within max is written unscaled.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > max) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * max / longer,
                    bitmap.getHeight() * max / longer, true);
        }
        // MODE_PRIVATE replaces any earlier file, and try-with-resources closes the stream even
        // when compress returns false.
        try (FileOutputStream out = context.openFileOutput(CUSTOM_BG_FILE, Context.MODE_PRIVATE)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
