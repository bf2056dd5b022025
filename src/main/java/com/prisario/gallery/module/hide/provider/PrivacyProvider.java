/*
 * Serves private files by content Uri: getUri builds the Uri from an item, query and getType
 * answer from the name stored in it, and openFile opens the file it names. Every request goes
 * through getFile, which accepts only a three-segment Uri whose middle segment resolves inside one
 * of the hidden folders. insert, delete and update do nothing.
 */
package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import app.storage.StorageUtils;

/**
 * Lets other apps read a file of the privacy space (shared or opened from the app) through a
 * content Uri with a readable name and type, since the hidden file itself has neither
 * ("ijoy_hf_i_jpg_1690000000000"). Only files inside the hide folders are served, read only;
 * access is granted per Uri by the intent that carries it.
 * <p>
 * Uri: content://&lt;package&gt;.privacy/file/&lt;hidden path&gt;/&lt;display name&gt;
 */
public class PrivacyProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".privacy";
    private static final String SEGMENT_FILE = "file";
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * The content Uri of a private item's file.
     */
    public static Uri getUri(Context context, ImageEntity entity) {
        // appendPath encodes the slashes in the hidden path, so the whole path stays one segment
        // and getPathSegments gives exactly three: the file marker, the path and the display name.
        return new Uri.Builder()
                .scheme("content")
                .authority(getAuthority(context))
                .appendPath(SEGMENT_FILE)
                .appendPath(entity.getPath())
                .appendPath(getDisplayName(entity))
                .build();
    }

    /**
     * The name of the original file, or one made from the hidden name: "IMG_1690000000000.jpg".
     */
    static String getDisplayName(ImageEntity entity) {
        // A stored original path wins. Otherwise the hidden name's fixed prefix is removed, and if
        // three underscore parts remain, the first picks VID_ or IMG_, the third becomes the base
        // and the second the extension. Any other shape keeps the hidden name.
        if (!TextUtils.isEmpty(entity.getOriginalPath())) {
            return new File(entity.getOriginalPath()).getName();
        }
        String name = new File(entity.getPath()).getName();
        String[] parts = name.replace("ijoy_hf_", "").split("_");
        if (parts.length == 3) {
            return ("v".equals(parts[0]) ? "VID_" : "IMG_") + parts[2] + "." + parts[1];
        }
        return name;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        if (file == null) {
            return null;
        }
        // A null projection means both openable columns; requested columns other than name and
        // size stay null in the row.
        if (projection == null) {
            projection = COLUMNS;
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                // The name comes from the Uri, not from the file, so a client sees the readable
                // name.
                row[i] = uri.getLastPathSegment();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The type is judged only from the lower-cased extension of the display name, without
        // checking the file; no extension or an unknown one gives the generic binary type.
        String name = uri.getLastPathSegment();
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
                if (type != null) {
                    return type;
                }
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = getFile(uri);
        // The requested mode is not used: the file is always opened read only, and a directory or
        // a path outside the hide folders fails as not found.
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * The file the Uri names, or null when it is not inside a hide folder.
     */
    private File getFile(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !SEGMENT_FILE.equals(segments.get(0)) || getContext() == null) {
            return null;
        }
        try {
            // The canonical form resolves dot segments and links before the prefix check, and the
            // separator added to the folder keeps a sibling folder whose name starts the same from
            // matching.
            File file = new File(segments.get(1)).getCanonicalFile();
            String[] folders = {StorageUtils.getPrimaryHiddenFolder(getContext()),
                    StorageUtils.getSecondaryHiddenFolder(getContext())};
            for (String folder : folders) {
                // An empty or unset folder is skipped, and an IOException while resolving either
                // path also yields null.
                if (!TextUtils.isEmpty(folder)
                        && file.getPath().startsWith(new File(folder).getCanonicalPath() + File.separator)) {
                    return file;
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
