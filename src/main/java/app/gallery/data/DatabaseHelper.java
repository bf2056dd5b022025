/*
 * Defines and migrates the app's SQLite schema of three tables: images keyed by a unique file
 * path, albums keyed by a unique album path, and per-package usage counts. A new database gets the
 * full current schema from onCreate. An existing one is brought forward by onUpgrade, whose
 * version blocks run one after another from the stored version. Every table is created with IF NOT
 * EXISTS, so the same create helpers serve both paths.
 */
package app.gallery.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // 6 is the schema version. Raising it makes the framework call onUpgrade on existing
        // databases, so a column added to a create statement also needs a matching upgrade block.
        super(context, "gallery.db", null, 6);
    }

    /**
     * Runs one migration statement and discards any exception, such as from adding a column that
     * is already there, so later statements still run and the upgrade is not aborted.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are created already holding every column up to version 6, so a new database
        // skips all the upgrade blocks.
        createImageTable(db);
        createAlbumTable(db);
        createAppTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks are not exclusive: a database at version 3 runs the version 4, 5 and 6 blocks
        // in that order, and one at version 1 runs all five.
        if (oldVersion < 2) {
            execSafely(db, "alter table image add subtitle_path TEXT");
            execSafely(db, "alter table image add subtitle_offset integer default 0");
            execSafely(db, "alter table image add subtitle_position integer default 0");
            execSafely(db, "alter table image add subtitle_position_offset integer default 0");
        }
        if (oldVersion < 3) {
            // The app table first appears at version 3; IF NOT EXISTS keeps this harmless if it
            // already exists.
            createAppTable(db);
        }
        if (oldVersion < 4) {
            execSafely(db, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            execSafely(db, "alter table image add label TEXT");
        }
        if (oldVersion < 6) {
            // SQLite gives existing album rows each new column's default, so migrated albums start
            // with 0 in all six columns.
            execSafely(db, "alter table album add column album_id  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column bucket_id  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column create_time  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column modify_time  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column group_type  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column group_parent INTEGER DEFAULT 0");
        }

    }

    private void createImageTable(SQLiteDatabase db) {
        // COLLATE NOCASE on the unique _data column makes paths that differ only in letter case
        // count as the same image, so inserting the second one fails the uniqueness check.
        db.execSQL("CREATE TABLE IF NOT EXISTS image ("
                + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "  media_id INTEGER DEFAULT 0,"
                + "  _data TEXT UNIQUE NOT NULL COLLATE NOCASE,"
                + "  _size INTEGER DEFAULT 0,"
                + "  _time INTEGER NOT NULL,"
                + "  last_modify INTEGER NOT NULL,"
                + "  longitude REAL DEFAULT 0,"
                + "  latitude REAL DEFAULT 0,"
                + "  address_country TEXT,"
                + "  address_admin_area TEXT,"
                + "  address_sub_admin_area TEXT,"
                + "  address_locality TEXT,"
                + "  address_sub_locality TEXT,"
                + "  address_thoroughfare TEXT,"
                + "  address TEXT,"
                + "  full_address TEXT,"
                + "  media_type INTEGER DEFAULT 1,"
                + "  bucket_id  INTEGER DEFAULT 0,"
                + "  bucket_name TEXT,"
                + "  orientation INTEGER DEFAULT 0,"
                + "  collect_time INTEGER DEFAULT 0,"
                + "  exclude_time INTEGER DEFAULT 0,"
                + "  delete_time INTEGER DEFAULT 0,"
                + "  width INTEGER DEFAULT 0,"
                + "  height INTEGER DEFAULT 0,"
                + "  duration INTEGER DEFAULT 0,"
                + "  subtitle_path TEXT,"
                + "  subtitle_offset integer default 0,"
                + "  subtitle_position integer default 0,"
                + "  subtitle_position_offset integer default 0,"
                + "  label TEXT"
                + ")");
    }

    private void createAlbumTable(SQLiteDatabase db) {
        // album_path must be present and unique per row; when an insert leaves them out, the four
        // sort columns take 9999 and type takes 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS album ("
                + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "  album_id INTEGER DEFAULT 0,"
                + "  album_path TEXT UNIQUE NOT NULL,"
                + "  album_name TEXT NOT NULL,"
                + "  bucket_id INTEGER DEFAULT 0,"
                + "  sort INTEGER DEFAULT 9999,"
                + "  image_sort_type INTEGER DEFAULT 0,"
                + "  image_sort_desc INTEGER DEFAULT 0,"
                + "  photo_album_sort INTEGER DEFAULT 9999,"
                + "  video_album_sort INTEGER DEFAULT 9999,"
                + "  default_sort INTEGER DEFAULT 9999,"
                + "  pin_time INTEGER DEFAULT 0,"
                + "  type INTEGER DEFAULT 1,"
                + "  cover_path TEXT,"
                + "  create_time INTEGER DEFAULT 0,"
                + "  modify_time INTEGER DEFAULT 0,"
                + "  group_type INTEGER DEFAULT 0,"
                + "  group_parent INTEGER DEFAULT 0"
                + ")");
    }

    private void createAppTable(SQLiteDatabase db) {
        // One row per package name, which is unique so a second insert for the same package fails,
        // with a usage counter and last-use time that both start at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS app ("
                + "  package_name TEXT UNIQUE NOT NULL,"
                + "  usage_count INTEGER DEFAULT 0,"
                + "  last_time INTEGER DEFAULT 0"
                + ")");
    }
}
