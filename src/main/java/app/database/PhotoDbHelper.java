/*
 * Opens "photo_editor.db" at version 1 and creates the photo table. _data, the file path, is the
 * only UNIQUE column, and _id is a plain integer defaulting to 0 rather than a key. IF NOT EXISTS
 * keeps creation from failing on an existing table, and onUpgrade has no body.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhotoDbHelper extends SQLiteOpenHelper {
    public PhotoDbHelper(Context context) {
        super(context, "photo_editor.db", null, 1);
    }

    private void createPhotoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS photo ( _id INTEGER DEFAULT 0, _data TEXT NOT NULL UNIQUE, date_taken INTEGER NOT NULL, last_modify INTEGER NOT NULL, bucket_id INTEGER NOT NULL, bucket_name TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createPhotoTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
