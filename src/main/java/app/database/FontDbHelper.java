/*
 * Opens "editor_font.db" at version 1 and creates the font table. font_path is UNIQUE and NOT
 * NULL, _id autoincrements, and sort defaults to -1. onUpgrade has no body.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FontDbHelper extends SQLiteOpenHelper {
    public FontDbHelper(Context context) {
        super(context, "editor_font.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE font(  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [font_path] TEXT NOT NULL UNIQUE,   [language] TEXT NOT NULL,   [thumb_path] TEXT,   [sort] INTEGER DEFAULT (- 1));";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
