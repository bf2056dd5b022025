/*
 * Builds the gallery's folder paths on shared storage, all below one gallery folder at the storage
 * root. From API 30 without legacy storage the album folder and its relative path move under DCIM,
 * and from API 29 without legacy storage the subtitle folder moves into the app's own storage; the
 * hidden-file paths stay at the root on every version.
 */
package app.gallery.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.storage.StorageUtils;

public abstract class GalleryPaths {
    /**
     * Read once when the class loads; getAlbumDir and getSubtitleDir use it only on their legacy
     * branch.
     */
    private static final String baseDir = Environment.getExternalStorageDirectory() + "/GalleryIOS/";

    public static String getAlbumDir() {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/GalleryIOS/Album/";
        }
        return baseDir + "Album/";
    }

    public static String getHideFileDir(Context context) {
        return Environment.getExternalStorageDirectory() + "/GalleryIOS/Hide_File/" + context.getPackageName();
    }

    public static String getHideFilePath() {
        return Environment.getExternalStorageDirectory() + "/GalleryIOS/Hide_File/.hide_file";
    }

    public static String getHideDir() {
        return Environment.getExternalStorageDirectory() + "/GalleryIOS/Hide_File/";
    }

    public static String getAlbumRelativePath() {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) {
            return "/DCIM/GalleryIOS/Album";
        }
        return "/GalleryIOS/Album";
    }

    public static String getSubtitleDir() {
        if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
            return StorageUtils.getAppStorageDir() + "subtitle/";
        }
        return baseDir + "subtitle/";
    }
}
