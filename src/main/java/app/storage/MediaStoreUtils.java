/*
 * Wraps MediaStore and file-access calls used to rename, retype and copy files on shared storage.
 * The update methods send display-name, folder or MIME changes through the ContentResolver. They
 * report success when a row changed or when the target path already exists on disk. getMediaUri
 * picks an audio, video, image or generic Files collection by file type, on the volume
 * getVolumeName chooses by asking StoragePathUtils whether the path is on the SD card.
 * copyToMediaStore combines these to insert a new entry and stream the source file's bytes into
 * it.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.file.dialog.ActivityScopeAccredit;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import app.media.LyricFile;
import app.mime.MimeTypeUtils;

public abstract class MediaStoreUtils {
    /**
     * Marks the entry as an lrc file (media_type 5, MIME application/lrc) under the new name, then
     * asks the media scanner to rescan both the old and the new path. The scan callback is empty,
     * so the result does not wait for the scan.
     */
    public static boolean updateLrcMedia(Context context, Uri uri, final LyricFile lyricFile) {
        int i;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", PathUtils.getFileName(lyricFile.getNewPath()));
            contentValues.put("media_type", 5);
            contentValues.put("mime_type", "application/lrc");
            i = context.getContentResolver().update(uri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            i = 0;
        }
        MediaScannerConnection.scanFile(context, new String[]{lyricFile.getPath(), lyricFile.getNewPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri2) {
            }
        });
        // Success also covers a file already present at the new path, so a rename done directly on
        // disk still counts.
        return i > 0 || new File(lyricFile.getNewPath()).exists();
    }

    public static boolean renameMediaFile(Context context, Uri uri, String path) {
        int i;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", PathUtils.getFileName(path));
            // Moves the entry's folder as well; for example "/storage/emulated/0/Music/a.mp3"
            // gives the relative path "Music".
            contentValues.put("relative_path", StoragePathUtils.getRelativeDirectory(context, path));
            i = context.getContentResolver().update(uri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            i = 0;
        }
        return i > 0 || new File(path).exists();
    }

    public static boolean isStorageAccessible() {
        // True when the app runs with legacy external storage or holds all-files access.
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    public static void requestAllFilesAccess(Activity activity, int i) {
        try {
            // Opens the system screen where the user grants all-files access to this package. The
            // outcome returns to the activity's onActivityResult with request code i, and a
            // failure to start it is only printed.
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestStorageAccess(Activity activity, int i) {
        ActivityScopeAccredit.requestAccess(activity, i);
    }

    public static Uri getFilesUri(Context context, String path) {
        return MediaStore.Files.getContentUri(getVolumeName(context, path));
    }

    public static Uri getMediaUri(Context context, String path) {
        // Type codes 1, 2 and 4 select the audio, video and image collections; any other code
        // falls back to the generic Files collection.
        int i = MimeTypeUtils.getFileType(path).type;
        if (i == 1) {
            return MediaStore.Audio.Media.getContentUri(getVolumeName(context, path));
        }
        if (i == 2) {
            return MediaStore.Video.Media.getContentUri(getVolumeName(context, path));
        }
        String volumeName = getVolumeName(context, path);
        return i == 4 ? MediaStore.Images.Media.getContentUri(volumeName) : MediaStore.Files.getContentUri(volumeName);
    }

    public static String getVolumeName(Context context, String path) {
        String primaryVolume = null;
        String otherVolume = null;
        // Names containing "primary" become the internal volume, and any other name becomes the
        // secondary one. When several secondary names exist, the last one listed wins, and a kind
        // that is never listed stays null.
        for (String volume : MediaStore.getExternalVolumeNames(context)) {
            if (volume.contains("primary")) {
                primaryVolume = volume;
            } else {
                otherVolume = volume;
            }
        }
        return StoragePathUtils.isInSdCard(context, path) ? otherVolume : primaryVolume;
    }

    public static boolean copyToMediaStore(Context context, String sourcePath, String targetPath) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            String displayName = PathUtils.getFileName(targetPath);
            contentValues.put("relative_path", StoragePathUtils.getRelativeDirectory(context, targetPath));
            contentValues.put("_display_name", displayName);
            Uri insert = contentResolver.insert(getMediaUri(context, targetPath), contentValues);
            // A null insert means the collection refused the entry, which is reported as false
            // before any stream is opened.
            if (insert == null) {
                return false;
            }
            OutputStream openOutputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(sourcePath);
                openOutputStream = contentResolver.openOutputStream(insert);
                // Copies in 1024-byte chunks until read returns -1 at end of file. If
                // openOutputStream gives null, nothing is copied, but the method still goes on to
                // the existence check.
                byte[] buffer = new byte[1024];
                if (openOutputStream != null) {
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        openOutputStream.write(buffer, 0, read);
                    }
                }
                // Success is judged by a file existing at targetPath, not by the bytes copied. The
                // finally block flushes and closes both streams after this value is computed, and
                // a failure while closing is only printed.
                return new File(targetPath).exists();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (openOutputStream != null) {
                        openOutputStream.flush();
                        openOutputStream.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames like renameMediaFile but keeps the folder. The MIME type is sent only when it is
     * non-empty, so null or "" leaves the stored type as it is.
     */
    public static boolean updateMediaName(Context context, Uri uri, String mimeType, String path) {
        int i;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", PathUtils.getFileName(path));
            if (!TextUtils.isEmpty(mimeType)) {
                contentValues.put("mime_type", mimeType);
            }
            i = context.getContentResolver().update(uri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            i = 0;
        }
        return i > 0 || new File(path).exists();
    }
}
