/*
 * Reference-counts one SQLiteDatabase taken from the helper. Each openDatabase must be paired with
 * one closeDatabase; both are synchronized on this manager, so the count and the handle change
 * together.
 */
package app.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one writable database among nested users: openDatabase counts opens, and the database is
 * closed only when closeDatabase has been called as often.
 */
public class DatabaseManager {

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    public DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        // Reopens when the handle was closed elsewhere, so a caller always gets an open database,
        // even while the count is already above zero.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Extra closes are ignored rather than driving the count below zero.
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
