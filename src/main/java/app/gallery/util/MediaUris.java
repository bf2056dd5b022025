/*
 * Turns gallery entities and file paths into content Uris and answers storage-access questions
 * about a path. Hidden entities go through PrivacyProvider; others are looked up in the MediaStore
 * Files table by their _data path, and the row's media_type picks the images, video or generic
 * files collection for the id. When the lookup finds nothing or fails, paths fall back to
 * FileProvider Uris from API 24 or to file Uris. hasFullAccess and isRestricted combine API level,
 * SD-card location and storage permission into yes/no answers for a path.
 */
package app.gallery.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.hide.provider.PrivacyProvider;

import common.CursorUtils;
import app.storage.StorageUtils;

import app.resources.StringRes;
import app.storage.MediaStoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MediaUris {
    public static boolean hasFullAccess(String filePath) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 30 any path not on an SD card counts as fully accessible, and an SD-card path
        // gets false because the second test needs API 30; from API 30 only all-files access
        // grants it, wherever the path lies.
        if (sdkVersion < 30 && !StorageUtils.isOnSdCard(filePath)) {
            return true;
        }
        return sdkVersion >= 30 && Environment.isExternalStorageManager();
    }

    private static List getPicturesAndDcimDirs(Context context) {
        // Two entries per storage root, e.g. root R gives R/Pictures and R/DCIM; isRestricted uses
        // this list when checkMedia is false.
        List dirs = new ArrayList();
        Iterator iter = StorageUtils.getStoragePaths(context).iterator();
        while (iter.hasNext()) {
            String path = (String) iter.next();
            dirs.add(path.concat("/" + Environment.DIRECTORY_PICTURES));
            dirs.add(path.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    public static ArrayList toPrivacyUris(Context context, List images) {
        ArrayList uris = new ArrayList();
        Iterator iter = images.iterator();
        while (iter.hasNext()) {
            ImageEntity entity = (ImageEntity) iter.next();
            // An entity whose Uri cannot be built is skipped with a printed stack trace, so the
            // result may be shorter than the input and no longer line up with it index by index.
            try {
                uris.add(PrivacyProvider.getUri(context, entity));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return uris;
    }

    public static Uri getMediaUri(Context context, ImageEntity entity) {
        if (entity.isHidden()) {
            return PrivacyProvider.getUri(context, entity);
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // One query on the Files table finds images and videos alike; "[_data]=?" matches the
            // exact stored path.
            Uri filesUri = MediaStore.Files.getContentUri("external");
            String[] projection = {"_id", "media_type"};
            String selection = "[_data]=?";
            String[] selectionArgs = {entity.getPath()};
            cursor = resolver.query(filesUri, projection, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                long mediaId = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                // media_type 1 (image) and 3 (video) map to their own collections with the same
                // id; any other type keeps the Files Uri.
                if (mediaType == 1) {
                    return ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                }
                if (mediaType == 3) {
                    return ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                }
                return ContentUris.withAppendedId(
                        MediaStore.Files.getContentUri("external"), mediaId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        // Reached when no row matches or the query throws; the Uri is then built from the path by
        // getFileUri.
        return getFileUri(context, entity.getPath());
    }

    public static ArrayList getMediaUris(Context context, List images) {
        ArrayList uris = new ArrayList();
        // Only the first entity's hidden flag is checked: if set, the whole list goes through
        // PrivacyProvider, and the MediaStore query runs only when that produced no Uri at all.
        if (images.size() > 0 && ((ImageEntity) images.get(0)).isHidden()) {
            uris = toPrivacyUris(context, images);
            if (!uris.isEmpty()) {
                return uris;
            }
        }
        StringBuilder sb = new StringBuilder();
        String[] args = new String[images.size()];
        // One placeholder per entity, e.g. three paths give "[_data]=? OR [_data]=? OR [_data]=?"
        // with the three paths as arguments.
        for (int i = 0; i < images.size(); i++) {
            if (i == 0) {
                sb = new StringBuilder("[_data]=?");
            } else {
                sb.append(" OR [_data]=?");
            }
            args[i] = ((ImageEntity) images.get(i)).getPath();
        }

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            String[] projection = {"_id", "media_type"};
            cursor = resolver.query(filesUri, projection, sb.toString(), args, null);
            // Uris follow cursor order, which need not match the input order, and paths with no
            // row are left out.
            while (cursor != null && cursor.moveToNext()) {
                long mediaId = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                Uri uri;
                if (mediaType == 1) {
                    uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                } else if (mediaType == 3) {
                    uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                } else {
                    uri = ContentUris.withAppendedId(
                            MediaStore.Files.getContentUri("external"), mediaId);
                }
                uris.add(uri);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        // Only a completely empty result switches to file Uris for every entity; a partial match
        // is returned as it is.
        return uris.isEmpty() ? getFileUris(context, images) : uris;
    }

    public static ArrayList getFileUris(Context context, List images) {
        ArrayList uris = new ArrayList();
        // One Uri per entity in input order; an exception from getFileUri is not caught here.
        Iterator iter = images.iterator();
        while (iter.hasNext()) {
            ImageEntity entity = (ImageEntity) iter.next();
            Uri uri = getFileUri(context, entity.getPath());
            uris.add(uri);
        }
        return uris;
    }

    private static List getMediaDirs(Context context) {
        List dirs = new ArrayList();
        // Three entries per storage root: Pictures, Movies and DCIM.
        Iterator iter = StorageUtils.getStoragePaths(context).iterator();
        while (iter.hasNext()) {
            String path = (String) iter.next();
            dirs.add(path.concat("/" + Environment.DIRECTORY_PICTURES));
            dirs.add(path.concat("/" + Environment.DIRECTORY_MOVIES));
            dirs.add(path.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    public static boolean isRestricted(Context context, String filePath, boolean checkMedia) {
        // Below API 30, or when MediaStoreUtils.isStorageAccessible holds, nothing is restricted;
        // past that, an SD-card path is always restricted.
        if (Build.VERSION.SDK_INT < 30) {
            return false;
        }
        if (MediaStoreUtils.isStorageAccessible()) {
            return false;
        }
        if (StorageUtils.isOnSdCard(filePath)) {
            return true;
        }
        // On other storage, only paths under the listed media folders are unrestricted; checkMedia
        // adds Movies, so R/Movies/a.mp4 is restricted with checkMedia false and allowed with
        // true.
        if (checkMedia) {
            Iterator iter = getMediaDirs(context).iterator();
            while (iter.hasNext()) {
                if (filePath.startsWith((String) iter.next())) {
                    return false;
                }
            }
        } else {
            Iterator iter = getPicturesAndDcimDirs(context).iterator();
            while (iter.hasNext()) {
                if (filePath.startsWith((String) iter.next())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static Uri getImageUri(Context context, String filePath) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_id"};
            String selection = "_data=? ";
            String[] selectionArgs = {filePath};
            cursor = resolver.query(imagesUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int mediaId = cursor.getInt(0);
                cursor.close();
                return Uri.withAppendedPath(
                        Uri.parse("content://media/external/images/media"), "" + mediaId);
            }
            // With no row, a new Images row holding only _data is inserted and its Uri returned;
            // ContentResolver.insert can return null.
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        // Reached only after an exception: the path itself is parsed as a Uri, or "" for a null
        // path.
        return filePath != null ? Uri.parse(filePath) : Uri.parse("");
    }

    public static Uri getFileUri(Context context, String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= 24) {
            String packageName = context.getString(StringRes.file_provider_authority);
            return FileProvider.getUriForFile(context, packageName, file);
        }
        return Uri.fromFile(file);
    }
}
