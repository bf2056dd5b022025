// Stands in for Android's media provider (authority "media") under Robolectric: MediaStore rows for the image and video files under the folder named by the system property gallery.media.dir.
package com.prisario.stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers MediaStore queries on content://media/external/file, .../images/media and
 * .../video/media (optionally with a row id) from an in-memory SQLite table that mirrors the
 * image and video files under the folder given by the system property gallery.media.dir (real
 * sizes, dates, image dimensions, video durations and dimensions). Before each call the table
 * is brought in step with the folder: new files are added, rows of files that are gone are dropped. Selections, arguments and
 * sort orders (also "... LIMIT n") run as SQL on that table, so the forms the app uses
 * ("media_type in (1, 3)", "[_data]=?", "_data=?", "... OR ...") work as they do on a device.
 * Insert, update and delete change the table.
 */
public class MediaStoreStubProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String TABLE = "files";
    private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif"};
    private static final String[] VIDEO_EXT = {"mp4", "3gp", "mkv", "webm", "mov", "avi", "m4v"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            // The table lives only in memory and only as long as this provider instance does,
            // whereas the real media provider keeps its index in a database file that outlasts the
            // process.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_data TEXT UNIQUE,"
                    + "_display_name TEXT,"
                    + "title TEXT,"
                    + "relative_path TEXT,"
                    + "bucket_id INTEGER,"
                    + "bucket_display_name TEXT,"
                    + "date_added INTEGER,"
                    + "date_modified INTEGER,"
                    + "datetaken INTEGER,"
                    + "mime_type TEXT,"
                    + "media_type INTEGER DEFAULT 0,"
                    + "_size INTEGER,"
                    + "width INTEGER DEFAULT 0,"
                    + "height INTEGER DEFAULT 0,"
                    + "orientation INTEGER DEFAULT 0,"
                    + "duration INTEGER DEFAULT 0,"
                    + "latitude REAL DEFAULT 0,"
                    + "longitude REAL DEFAULT 0,"
                    + "bookmark INTEGER DEFAULT 0,"
                    + "is_pending INTEGER DEFAULT 0"
                    + ")");
        }
        return db;
    }

    // ------------------------------------------------------------------ folder scan

    private static File mediaDir() {
        String dir = System.getProperty("gallery.media.dir");
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }

    /**
     * Rescans the folder before every call, so a file copied in shows up on the next query; the
     * real media provider does not walk the disk on a query but is filled by the media scanner.
     */
    private synchronized void sync() {
        SQLiteDatabase database = db();
        Set<String> files = new HashSet<>();
        File dir = mediaDir();
        if (dir != null) {
            collect(dir, files, 0);
        }
        Set<String> known = new HashSet<>();
        List<String> gone = new ArrayList<>();
        Cursor c = database.query(TABLE, new String[]{"_data"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                known.add(path);
                if (path == null || !new File(path).exists()) {
                    gone.add(path);
                }
            }
        } finally {
            c.close();
        }
        for (String path : gone) {
            if (path == null) {
                database.delete(TABLE, "_data IS NULL", null);
            } else {
                database.delete(TABLE, "_data = ?", new String[]{path});
            }
        }
        for (String path : files) {
            if (!known.contains(path)) {
                database.insert(TABLE, null, rowFor(new File(path)));
            }
        }
    }

    /**
     * Folders holding a .nomedia file are scanned like any other here, while the real media
     * scanner leaves them out. Audio files are never collected, although the real provider lists
     * them with media_type 2.
     */
    private static void collect(File dir, Set<String> out, int depth) {
        File[] list = dir.listFiles();
        if (list == null || depth > 16) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, out, depth + 1);
            } else if (mediaType(f.getName()) != 0) {
                out.add(f.getAbsolutePath());
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static int mediaType(String name) {
        String ext = extension(name);
        for (String e : IMAGE_EXT) {
            if (e.equals(ext)) {
                return 1;
            }
        }
        for (String e : VIDEO_EXT) {
            if (e.equals(ext)) {
                return 3;
            }
        }
        return 0;
    }

    private static String mimeType(String name) {
        String ext = extension(name);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "mov":
                return "video/quicktime";
            case "avi":
                return "video/x-msvideo";
            case "m4v":
                return "video/x-m4v";
            default:
                return (mediaType(name) == 3 ? "video/" : "image/") + ext;
        }
    }

    /**
     * The MediaStore values of a file: size, times and, for images, the pixel size read from the
     * file.
     */
    private static ContentValues rowFor(File file) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        File parent = file.getParentFile();
        String parentPath = parent == null ? "" : parent.getAbsolutePath();
        int type = mediaType(name);
        long modified = file.lastModified();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        int dot = name.lastIndexOf('.');
        v.put("title", dot < 0 ? name : name.substring(0, dot));
        // Only the parent folder's own name: /sdcard/DCIM/Camera/a.jpg gives "Camera/", where the
        // real column holds the path from the volume root, "DCIM/Camera/".
        v.put("relative_path", parent == null ? "" : parent.getName() + "/");
        v.put("bucket_id", parentPath.toLowerCase().hashCode());
        v.put("bucket_display_name", parent == null ? "" : parent.getName());
        // The file's change time in seconds stands for both dates, whereas the real provider's
        // date_added is the time the row was added.
        v.put("date_added", modified / 1000);
        v.put("date_modified", modified / 1000);
        v.put("datetaken", modified);
        v.put("mime_type", mimeType(name));
        v.put("media_type", type);
        v.put("_size", file.length());
        // orientation stays at its default 0 here even for an image whose EXIF data gives one,
        // which the real provider reads into that column.
        if (type == 1) {
            int[] size = imageSize(file);
            v.put("width", size[0]);
            v.put("height", size[1]);
        } else if (type == 3) {
            putVideoInfo(file, v);
        }
        return v;
    }

    /**
     * Duration and pixel size of a video as MediaMetadataRetriever reads them from the file (under
     * Robolectric: what the test registered for the file with ShadowMediaMetadataRetriever).
     */
    private static void putVideoInfo(File file, ContentValues v) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            v.put("duration", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            v.put("width", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            v.put("height", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (Throwable ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int[] imageSize(File file) {
        try {
            BufferedImage image = ImageIO.read(file);
            if (image != null) {
                return new int[]{image.getWidth(), image.getHeight()};
            }
        } catch (Throwable ignored) {
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
        } catch (Throwable ignored) {
        }
        return new int[]{0, 0};
    }

    // ------------------------------------------------------------------ uri -> selection

    /**
     * Adds the restriction of the uri (images or video collection, a single row id) to the
     * caller's selection.
     */
    private static String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images")) {
            parts.add("media_type = 1");
        } else if (segments.contains("video")) {
            parts.add("media_type = 3");
        } else if (segments.contains("audio")) {
            parts.add("media_type = 2");
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            parts.add("_id = " + last);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            parts.add("(" + selection + ")");
        }
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    private static Uri collectionUri(int mediaType) {
        String path = mediaType == 1 ? "external/images/media" : mediaType == 3 ? "external/video/media" : "external/file";
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    // ------------------------------------------------------------------ provider calls

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        sync();
        String order = sortOrder;
        String limit = null;
        if (order != null) {
            int at = order.toUpperCase(Locale.ROOT).indexOf("LIMIT");
            if (at >= 0) {
                limit = order.substring(at + 5).trim();
                order = order.substring(0, at).trim();
                if (order.isEmpty()) {
                    order = null;
                }
            }
        }
        Cursor cursor = db().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, order, limit);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * A uri ending in a row id still gets the collection's dir type here, whereas the real
     * provider answers such a uri with the item's own type.
     */
    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images")) {
            return "vnd.android.cursor.dir/image";
        }
        if (segments.contains("video")) {
            return "vnd.android.cursor.dir/video";
        }
        return "vnd.android.cursor.dir/file";
    }

    /**
     * Adds a row; missing values are read from the file when it exists. A row for a path that is
     * already present replaces it.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        sync();
        ContentValues row = new ContentValues();
        String path = values == null ? null : values.getAsString("_data");
        if (path != null && new File(path).exists()) {
            row.putAll(rowFor(new File(path)));
        }
        if (values != null) {
            for (String key : values.keySet()) {
                if (hasColumn(key)) {
                    Object value = values.get(key);
                    row.put(key, value == null ? null : value.toString());
                }
            }
        }
        List<String> segments = uri.getPathSegments();
        if (!row.containsKey("media_type") || row.getAsInteger("media_type") == null) {
            row.put("media_type", segments.contains("images") ? 1 : segments.contains("video") ? 3
                    : path == null ? 0 : mediaType(path));
        }
        long id = db().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(collectionUri(row.getAsInteger("media_type")), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        sync();
        // Only the row goes; the real provider also deletes the media file. Because the file stays
        // on disk, the next call's sync adds it back under a new _id, since AUTOINCREMENT never
        // reuses an id.
        int count = db().delete(TABLE, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        sync();
        ContentValues row = new ContentValues();
        for (String key : values.keySet()) {
            if (hasColumn(key)) {
                Object value = values.get(key);
                row.put(key, value == null ? null : value.toString());
            }
        }
        if (row.size() == 0) {
            return 0;
        }
        // Only the row changes, where the real provider renames or moves the file to match. A new
        // _data that names no existing file is dropped by the next sync, and the untouched file is
        // then added again as a new row.
        int count = db().update(TABLE, row, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private boolean hasColumn(String column) {
        Cursor c = db().rawQuery("PRAGMA table_info(" + TABLE + ")", null);
        try {
            while (c.moveToNext()) {
                if (c.getString(1).equals(column)) {
                    return true;
                }
            }
        } finally {
            c.close();
        }
        return false;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
