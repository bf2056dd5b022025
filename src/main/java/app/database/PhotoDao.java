/*
 * Stores image metadata in the SQLite photo table through one lazily created shared instance,
 * converting between ImageEntity and rows with toContentValues and readImage. Inserts replace any
 * row with the same file path. Deletes match by path. getGroups collapses rows into one
 * GroupEntity per bucket and arranges them into a fixed display order. Each call opens and closes
 * the database via DatabaseManager, and errors are logged and swallowed, so readers may return
 * partial lists.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import common.AppConfig;
import common.AppContext;
import common.CursorUtils;

import app.storage.DatabaseManager;

import app.util.ListUtils;
import app.tools.PackageUtils;

import app.resources.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhotoDao {
    private static final String TAG = "e";
    private static PhotoDao instance;
    private final DatabaseManager dbHelper;

    private PhotoDao() {
        PhotoDbHelper photoDbHelper = new PhotoDbHelper(AppContext.getInstance().getContext());
        this.dbHelper = new DatabaseManager(photoDbHelper);
    }

    /**
     * Includes _id because in this table _id is an ordinary column defaulting to 0, not a
     * generated key.
     */
    private ContentValues toContentValues(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put("_id", Long.valueOf(image.getId()));
        values.put("_data", image.getPath());
        values.put("date_taken", Long.valueOf(image.getDateTaken()));
        values.put("last_modify", Long.valueOf(image.getLastModify()));
        values.put("bucket_id", Integer.valueOf(image.getBucketId()));
        values.put("bucket_name", image.getBucketName());
        return values;
    }

    /**
     * Double-checked locking, as in the other DAO: the lock is taken only while the instance is
     * still null.
     */
    public static PhotoDao getInstance() {
        if (instance == null) {
            synchronized (PhotoDao.class) {
                if (instance == null) {
                    instance = new PhotoDao();
                }
            }
        }

        return instance;
    }

    /**
     * Case-insensitive, so "camera Roll" and "Camera roll" compare equal and "apple" sorts before
     * "Banana".
     */
    private static int compareBucketName(GroupEntity first, GroupEntity second) {
        String firstName = first.getBucketName();
        String secondName = second.getBucketName();
        return firstName.compareToIgnoreCase(secondName);
    }

    private static ImageEntity readImage(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow("date_taken"));
        long lastModify = cursor.getLong(cursor.getColumnIndexOrThrow("last_modify"));
        int bucketId = cursor.getInt(cursor.getColumnIndexOrThrow("bucket_id"));
        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_name"));
        ImageEntity image = new ImageEntity();
        image.setId(id);
        image.setPath(path);
        image.setDateTaken(dateTaken);
        image.setLastModify(lastModify);
        image.setBucketId(bucketId);
        image.setBucketName(bucketName);
        return image;
    }

    /**
     * Deletes by _data, the table's only UNIQUE column, inside one transaction. An exception rolls
     * back every delete in the batch, and an empty list commits nothing.
     */
    public void deleteImages(List images) {
        SQLiteDatabase database = null;

        try {
            database = this.dbHelper.openDatabase();
            database.beginTransaction();
            Iterator iterator = images.iterator();

            while (iterator.hasNext()) {
                String path = ((ImageEntity) iterator.next()).getPath();
                String whereClause = "_data = ?";
                String[] whereArgs = new String[]{path};
                database.delete("photo", whereClause, whereArgs);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            if (database != null) {
                database.endTransaction();
            }

            this.dbHelper.closeDatabase();
        }

    }

    public void insertImage(ImageEntity image) {
        try {
            SQLiteDatabase database = this.dbHelper.openDatabase();
            ContentValues values = this.toContentValues(image);
            // 5 is SQLiteDatabase.CONFLICT_REPLACE: a row with the same _data is removed and this
            // one inserted in its place.
            database.insertWithOnConflict("photo", null, values, 5);
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            this.dbHelper.closeDatabase();
        }

    }

    /**
     * Same replace rule as insertImage, but the whole batch shares one transaction. It is
     * committed only if every insert succeeds and rolled back otherwise.
     */
    public void insertImages(List images) {
        if (ListUtils.isEmpty(images)) {
            return;
        }
        SQLiteDatabase database = null;

        try {
            database = this.dbHelper.openDatabase();
            database.beginTransaction();
            Iterator iterator = images.iterator();

            while (iterator.hasNext()) {
                ImageEntity image = (ImageEntity) iterator.next();
                ContentValues values = this.toContentValues(image);
                database.insertWithOnConflict("photo", null, values, 5);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            if (database != null) {
                database.endTransaction();
            }

            this.dbHelper.closeDatabase();
        }
    }

    /**
     * Builds the album list. Each group's path is its bucket's newest image, because rows are
     * newest first within a bucket, and its count is incremented once per row. Example: rows with
     * bucket ids 7, 7, 3 give group 7 with two increments, then group 3 with one.
     */
    public List getGroups() {
        ArrayList<GroupEntity> otherGroups = new ArrayList<>();
        ArrayList cameraGroups = new ArrayList();
        ArrayList screenshotGroups = new ArrayList();
        ArrayList downloadGroups = new ArrayList();
        Cursor cursor = null;
        GroupEntity group = null;

        try {
            SQLiteDatabase database = this.dbHelper.openDatabase();
            cursor = database.rawQuery("SELECT * FROM photo ORDER BY [bucket_id] DESC , [date_taken] DESC", null);
            if (cursor != null) {
                // rows are sorted by bucket, so a change of bucket id closes the current group
                while (cursor.moveToNext()) {
                    ImageEntity image = readImage(cursor);
                    if (group == null) {
                        group = new GroupEntity();
                        group.setBucketId(image.getBucketId());
                        group.setBucketName(image.getBucketName());
                        group.setPath(image.getPath());
                        group.setCount(group.getCount() + 1);
                    } else if (group.getBucketId() == image.getBucketId()) {
                        group.setCount(group.getCount() + 1);
                    } else {
                        // Names are matched case-insensitively. Two buckets with different ids but
                        // the same name become two groups in the same list.
                        if (group.getBucketName().equalsIgnoreCase("camera")) {
                            cameraGroups.add(group);
                        } else if (group.getBucketName().equalsIgnoreCase("screenshots")) {
                            screenshotGroups.add(group);
                        } else if (group.getBucketName().equalsIgnoreCase("download")) {
                            downloadGroups.add(group);
                        } else {
                            otherGroups.add(group);
                        }

                        group = new GroupEntity();
                        group.setBucketId(image.getBucketId());
                        group.setBucketName(image.getBucketName());
                        group.setPath(image.getPath());
                        group.setCount(group.getCount() + 1);
                    }
                }

                // The loop files a group only when the next bucket starts, so the final group is
                // filed here.
                if (group != null) {
                    if (group.getBucketName().equalsIgnoreCase("camera")) {
                        cameraGroups.add(group);
                    } else if (group.getBucketName().equalsIgnoreCase("screenshots")) {
                        screenshotGroups.add(group);
                    } else if (group.getBucketName().equalsIgnoreCase("download")) {
                        downloadGroups.add(group);
                    } else {
                        otherGroups.add(group);
                    }
                }
            }
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            this.dbHelper.closeDatabase();
        }

        // Entries are inserted at index 0 in reverse of their display order. The result is the top
        // entry, camera, screenshots, download, the Google Photos entry when that app is
        // installed, the fixed entry, and then all other buckets alphabetically. The synthetic
        // entries carry bucket ids 14, 11 and -1 and get no path or count here. They are added
        // even after a failed query.
        Collections.sort(otherGroups, (first, second) -> compareBucketName(first, second));
        GroupEntity fixedGroup = new GroupEntity();
        fixedGroup.setBucketId(11);
        fixedGroup.setBucketName(AppContext.getInstance().getContext().getString(StringRes.fixed_group));
        otherGroups.add(0, fixedGroup);
        if (PackageUtils.isAppInstalled(AppContext.getInstance().getContext(), "com.google.android.apps.photos")) {
            GroupEntity googlePhotosGroup = new GroupEntity();
            googlePhotosGroup.setBucketId(-1);
            googlePhotosGroup.setBucketName(AppContext.getInstance().getContext().getString(StringRes.google_photos_group));
            otherGroups.add(0, googlePhotosGroup);
        }

        otherGroups.addAll(0, downloadGroups);
        otherGroups.addAll(0, screenshotGroups);
        otherGroups.addAll(0, cameraGroups);
        GroupEntity topGroup = new GroupEntity();
        topGroup.setBucketId(14);
        topGroup.setBucketName(AppContext.getInstance().getContext().getString(StringRes.top_group));
        otherGroups.add(0, topGroup);
        return otherGroups;
    }

    /**
     * Every stored image, newest date_taken first.
     */
    public List getAllImages() {
        ArrayList images = new ArrayList();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = this.dbHelper.openDatabase();
            cursor = database.rawQuery("SELECT * FROM photo ORDER BY [date_taken] DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity image = readImage(cursor);
                    images.add(image);
                }
            }
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            this.dbHelper.closeDatabase();
        }

        return images;
    }

    public List getImagesInGroup(GroupEntity group) {
        ArrayList images = new ArrayList();
        // rawQuery binds only strings. The INTEGER affinity of bucket_id makes a bound "7" compare
        // equal to the stored 7.
        String[] args = new String[]{String.valueOf(group.getBucketId())};
        Cursor cursor = null;

        try {
            SQLiteDatabase database = this.dbHelper.openDatabase();
            cursor = database.rawQuery("SELECT * FROM photo WHERE bucket_id = ? ORDER BY [date_taken] DESC", args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity image = readImage(cursor);
                    images.add(image);
                }
            }
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            this.dbHelper.closeDatabase();
        }

        return images;
    }
}
