/*
 * Opens the hide database at schema version 7. Its hide table holds one row per hidden media file,
 * and its album table holds album names, covers and sort settings. On first creation it builds the
 * hide table, fills it from the entities HiddenImages loads, copies rows from an older database
 * file if there is one, and only then adds the album table. onUpgrade applies, in order, each
 * schema step above the stored version. In both fill paths ImageDataManager turns each entity into
 * column values.
 */
package app.belnefen;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import hidden.HiddenImages;
import app.gallery.util.GalleryPaths;
import common.AppContext;

public class HideDatabaseHelper extends BaseDatabaseHelper {

    public HideDatabaseHelper(Context context) {
        // Database name ".db" at version 7; a stored version below 7 makes onUpgrade run with that
        // version as i2.
        super(context, ".db", null, 7);
    }

    private void createAlbumTable(SQLiteDatabase sQLiteDatabase) {
        // album_name is UNIQUE, so a second album with the same name cannot be inserted; sort
        // defaults to 9999.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS album (  album_name TEXT UNIQUE NOT NULL,  create_time INTEGER DEFAULT 0,  cover_path TEXT ,  sort INTEGER DEFAULT 9999,  image_sort_type INTEGER DEFAULT 0,  image_sort_desc INTEGER DEFAULT 0)");
    }

    private void createHideTable(SQLiteDatabase sQLiteDatabase) {
        // data is UNIQUE NOT NULL, so each file path is stored at most once.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS hide (  _id INTEGER DEFAULT 0,  bucketId  INTEGER DEFAULT 0,  bucketName TEXT,  dateTaken INTEGER NOT NULL,  data TEXT UNIQUE NOT NULL,  width INTEGER DEFAULT 0,  height INTEGER DEFAULT 0,  longitude REAL DEFAULT 0,  latitude REAL DEFAULT 0,  size INTEGER DEFAULT 0,  location TEXT,  country TEXT,  admin_area TEXT,  sub_admin_area TEXT,  locality TEXT,  sub_locality TEXT,  thoroughfare TEXT,  fullAddress TEXT,  media_type INTEGER DEFAULT 1,  orientation INTEGER DEFAULT 0,  duration INTEGER DEFAULT 0,  collect_time INTEGER DEFAULT 0,  encryptTime INTEGER DEFAULT 0,  trashTime INTEGER DEFAULT 0,  original_data TEXT,  tempEncryptAlbum TEXT,  subtitle_path TEXT,  subtitle_offset integer default 0,  subtitle_position integer default 0,  subtitle_position_offset integer default 0)");
    }

    private void insertCachedEntities(SQLiteDatabase sQLiteDatabase) {
        List<ImageEntity> list = HiddenImages.load();
        // With nothing loaded no transaction is opened.
        if (list.isEmpty()) {
            return;
        }
        try {
            sQLiteDatabase.beginTransaction();

            for (ImageEntity imageEntity : list) {
                // insert reports a failed row, such as a duplicate data path, by returning -1
                // rather than throwing, so the loop goes on to the next entity.
                sQLiteDatabase.insert("hide", null, ImageDataManager.getInstance().toContentValues(imageEntity));
            }

            // Reached only when no SQLException escaped the loop; without it, endTransaction rolls
            // back every insert.
            sQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.endTransaction();
            }

        }
    }

    // Copies the rows of the old hide database, if its file exists, into the current one.
    private void migrateLegacyDatabase(SQLiteDatabase sQLiteDatabase) {
        // The legacy path is the hide directory path followed directly by ".db"; if that file is
        // absent, migration does nothing.
        String str = GalleryPaths.getHideDir() + ".db";
        if (!new File(str).exists()) {
            return;
        }

        // Opening the legacy helper may run its own onCreate or onUpgrade before its rows are
        // read.
        LegacyDatabaseHelper legacyDatabaseHelper = new LegacyDatabaseHelper(new DatabaseDirContext(AppContext.getInstance().getContext()));
        SQLiteDatabase sQLiteDatabase2 = legacyDatabaseHelper.getWritableDatabase();
        List list = ImageDataManager.getInstance().queryAll(sQLiteDatabase2);
        if (list.isEmpty()) {
            return;
        }
        try {
            sQLiteDatabase.beginTransaction();

            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                // CONFLICT_REPLACE lets a legacy row with the same data path overwrite a row
                // already inserted from the cached list.
                sQLiteDatabase.insertWithOnConflict("hide", null, ImageDataManager.getInstance().toContentValues((ImageEntity) iterator.next()), SQLiteDatabase.CONFLICT_REPLACE);
            }

            sQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.endTransaction();
            }

        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // The hide table must exist before both fill steps, and the legacy rows come last so that
        // they replace cached rows with matching paths.
        createHideTable(sQLiteDatabase);
        insertCachedEntities(sQLiteDatabase);
        migrateLegacyDatabase(sQLiteDatabase);
        createAlbumTable(sQLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i2, int i3) {
        // Each block runs when the stored version is below its step. A version 1 database goes
        // through all six blocks in order, while one at version 4 runs only the steps for 5, 6 and
        // 7.
        if (i2 < 2) {
            executeSql(sQLiteDatabase, "alter table hide add column media_type INTEGER DEFAULT 1 ");
            // Rows whose old fileInfoType is 1 get media_type 3; all other rows keep the column
            // default of 1.
            executeSql(sQLiteDatabase, "UPDATE hide SET media_type = 3 WHERE fileInfoType = 1 ");
        }

        if (i2 < 3) {
            executeSql(sQLiteDatabase, "alter table hide add column collect_time INTEGER DEFAULT 0 ");
        }

        if (i2 < 4) {
            executeSql(sQLiteDatabase, "alter table hide add column original_data Text ");
        }

        if (i2 < 5) {
            // IF NOT EXISTS in createAlbumTable leaves an existing album table as it is.
            createAlbumTable(sQLiteDatabase);
        }

        if (i2 < 6) {
            executeSql(sQLiteDatabase, "alter table hide add subtitle_path TEXT");
            executeSql(sQLiteDatabase, "alter table hide add subtitle_offset integer default 0");
            executeSql(sQLiteDatabase, "alter table hide add subtitle_position integer default 0");
            executeSql(sQLiteDatabase, "alter table hide add subtitle_position_offset integer default 0");
        }

        if (i2 < 7) {
            executeSql(sQLiteDatabase, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
            executeSql(sQLiteDatabase, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
        }

    }
}
