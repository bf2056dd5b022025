/*
 * Adds a statement runner to SQLiteOpenHelper that reports failure instead of throwing, for
 * upgrade steps that may already have been applied.
 */
package app.belnefen;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper whose upgrade steps may run one statement at a time without stopping: a step
 * that fails (for example adding a column the table already has) is skipped and the next runs.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs one statement; false when SQLite refused it.
     */
    protected boolean executeSql(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
