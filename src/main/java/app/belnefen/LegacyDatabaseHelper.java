/*
 * Opens the older hide database at schema version 2, whose hide table keeps the earlier column
 * set, including fileInfoType in place of media_type. When it is created, it builds that table and
 * fills it from the entities HiddenImages loads, marking each entity as image or not. Its
 * onUpgrade from version 1 adds the address columns. HideDatabaseHelper opens it through
 * DatabaseDirContext only to read its rows during migration.
 */
package app.belnefen;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.Iterator;
import java.util.List;

import hidden.HiddenImages;

public class LegacyDatabaseHelper extends SQLiteOpenHelper {

    public LegacyDatabaseHelper(Context context) {
        // Same file name ".db" as the newer helper but version 2; the Context passed in decides
        // where that file lives.
        super(context, ".db", null, 2);
    }

    private void createHideTable(SQLiteDatabase sQLiteDatabase) {
        // data is UNIQUE NOT NULL, so each path is stored once, as in the newer table.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS hide (  _id INTEGER DEFAULT 0,  bucketId  INTEGER DEFAULT 0,  bucketName TEXT,  title TEXT,  displayName TEXT,  mimeType TEXT,  dateTaken INTEGER NOT NULL,  data TEXT UNIQUE NOT NULL,  width INTEGER DEFAULT 0,  height INTEGER DEFAULT 0,  longitude REAL DEFAULT 0,  latitude REAL DEFAULT 0,  size INTEGER DEFAULT 0,  location TEXT,  country TEXT,  admin_area TEXT,  sub_admin_area TEXT,  locality TEXT,  sub_locality TEXT,  thoroughfare TEXT,  fullAddress TEXT,  fileInfoType INTEGER DEFAULT 1,  orientation INTEGER DEFAULT 0,  duration INTEGER DEFAULT 0,  resolution TEXT,  bookmark TEXT,  isPrivate TEXT,  dateAdded INTEGER DEFAULT 0,  albumId INTEGER DEFAULT 0,  album TEXT,  artist TEXT,  genres TEXT,  folderPath TEXT,  encryptTime INTEGER DEFAULT 0,  trashTime INTEGER DEFAULT 0,  recentPlayTime INTEGER DEFAULT 0,  rememberTime INTEGER DEFAULT 0,  isEncryptFile INTEGER DEFAULT 0,  tempEncryptAlbum TEXT)");
    }

    private void insertCachedEntities(SQLiteDatabase sQLiteDatabase) {
        List<ImageEntity> list = HiddenImages.load();
        if (list.isEmpty()) {
            return;
        }
        try {
            sQLiteDatabase.beginTransaction();

            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                ImageEntity imageEntity = (ImageEntity) iterator.next();
                ContentValues contentValues = ImageDataManager.getInstance().toContentValues(imageEntity);
                // fileInfoType is put on top of the shared column values: 0 for an image, 1 for
                // anything else.
                contentValues.put("fileInfoType", imageEntity.isImage() ? 0 : 1);
                sQLiteDatabase.insert("hide", null, contentValues);
            }

            // If an SQLException escapes the loop this is skipped, and endTransaction then rolls
            // back every insert.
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
        createHideTable(sQLiteDatabase);
        insertCachedEntities(sQLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i2, int i3) {
        // Only one step exists: a version 1 table gets the six address columns it lacked, added
        // one by one.
        if (i2 < 2) {
            sQLiteDatabase.execSQL("alter table hide add column country TEXT");
            sQLiteDatabase.execSQL("alter table hide add column admin_area TEXT");
            sQLiteDatabase.execSQL("alter table hide add column sub_admin_area TEXT");
            sQLiteDatabase.execSQL("alter table hide add column locality TEXT");
            sQLiteDatabase.execSQL("alter table hide add column sub_locality TEXT");
            sQLiteDatabase.execSQL("alter table hide add column thoroughfare TEXT");
        }
    }
}
