/*
 * Reads and writes the SQLite font table as FontEntity objects through one lazily created shared
 * instance. Every public method opens the database through the DatabaseManager and closes it in
 * finally, so calls are self-contained. Failures are logged and swallowed, and readers return
 * whatever they collected before the error. Rows whose language is not "Local" get download, save
 * and unzip paths derived in bindCursor. Those paths decide whether getAllFonts lists the font.
 * saveFonts rewrites the table only when the list changed, and touchFont reorders fonts by recent
 * use.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import app.event.EventDispatcher;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.model2.FontListChangedEvent;

import app.storage.DatabaseManager;

import files.FileUtil;
import app.util.ListUtils;

import common.AppConfig;
import common.AppContext;
import app.util.CollectionUtils;
import common.CursorUtils;
import app.gallery.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FontDao {
    private static final String TAG = "b";
    private static FontDao instance;
    /**
     * Wraps a FontDbHelper; each method pairs openDatabase with closeDatabase on every path.
     */
    private final DatabaseManager dbHelper;

    /**
     * Needs AppContext to hold a context before the first getInstance call.
     */
    private FontDao() {
        FontDbHelper fontDbHelper = new FontDbHelper(AppContext.getInstance().getContext());
        this.dbHelper = new DatabaseManager(fontDbHelper);
    }

    /**
     * Maps the four data columns and leaves _id out, so an update never changes a row's key.
     */
    private ContentValues toContentValues(FontEntity font) {
        ContentValues values = new ContentValues();
        values.put("font_path", font.getFontPath());
        values.put("language", font.getLanguage());
        values.put("thumb_path", font.getThumbPath());
        values.put("sort", Integer.valueOf(font.getSort()));
        return values;
    }

    /**
     * Double-checked locking: the unsynchronised test skips the lock once the instance exists, and
     * the inner test keeps two racing threads from each building one.
     */
    public static FontDao getInstance() {
        if (instance == null) {
            synchronized (FontDao.class) {
                if (instance == null) {
                    instance = new FontDao();
                }
            }
        }

        return instance;
    }

    /**
     * Copies the four columns into the entity. For any language other than "Local" it also derives
     * paths: the remote download path prefixes AppPaths.EDIT_BASE to font_path. The save and unzip
     * paths join AppPaths.fontDir with that path's file name, taken with the flag true and false
     * respectively. language is NOT NULL in the schema, so the equals call has a value for stored
     * rows.
     */
    private static void bindCursor(Cursor cursor, FontEntity font) {
        String fontPath = cursor.getString(cursor.getColumnIndexOrThrow("font_path"));
        font.setFontPath(fontPath);
        String value = cursor.getString(cursor.getColumnIndexOrThrow("language"));
        font.setLanguage(value);
        value = cursor.getString(cursor.getColumnIndexOrThrow("thumb_path"));
        font.setThumbPath(value);
        int sort = cursor.getInt(cursor.getColumnIndexOrThrow("sort"));
        font.setSort(sort);
        if (!font.getLanguage().equals("Local")) {
            String downloadPath = AppPaths.EDIT_BASE + font.getFontPath();
            font.setDownloadPath(downloadPath);
            String localPath = AppPaths.fontDir + FileUtil.getFileName(font.getDownloadPath(), true);
            font.setSavePath(localPath);
            localPath = AppPaths.fontDir + FileUtil.getFileName(font.getDownloadPath(), false);
            font.setUnzipPath(localPath);
        }

    }

    /**
     * Returns fonts in ascending sort order, so fonts stamped by touchFont with negative sort
     * values come first.
     */
    public List getAllFonts() {
        ArrayList fonts = new ArrayList();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = this.dbHelper.openDatabase();
            cursor = database.rawQuery("SELECT * FROM font ORDER BY [sort] ASC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FontEntity font = new FontEntity();
                    bindCursor(cursor, font);
                    // downloaded fonts are listed only once fully downloaded and unpacked
                    if (font.getLanguage().equals("Local") || (AppUpdater.compareWithHash(font.getDownloadPath(), font.getSavePath()) == 3 && FileUtil.exists(font.getUnzipPath()))) {
                        fonts.add(font);
                    }
                }
            }
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            this.dbHelper.closeDatabase();
        }

        // Also reached when the query fails or no downloaded font is ready. The result therefore
        // always holds at least the built-in "NORMAL" font with its asset thumbnail.
        if (fonts.isEmpty()) {
            FontEntity defaultFont = new FontEntity();
            defaultFont.setFontPath("NORMAL");
            defaultFont.setLanguage("Local");
            defaultFont.setSort(0);
            defaultFont.setThumbPath("file:///android_asset/font/thumb/local_0.png");
            fonts.add(defaultFont);
        }

        return fonts;
    }

    /**
     * Starts from the built-in "NORMAL" font and lets any matching row overwrite it. No match or
     * an error returns that default. thumb_path is not UNIQUE, so with several matches the last
     * row read wins.
     */
    public FontEntity getFontByThumbPath(String thumbPath) {
        FontEntity font = new FontEntity();
        font.setFontPath("NORMAL");
        font.setLanguage("Local");
        font.setSort(0);
        String defaultThumb = "file:///android_asset/font/thumb/local_0.png";
        font.setThumbPath(defaultThumb);
        Cursor cursor = null;

        try {
            String[] args = new String[]{thumbPath};
            SQLiteDatabase database = this.dbHelper.openDatabase();
            cursor = database.rawQuery(" SELECT * FROM font WHERE thumb_path = ? ", args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bindCursor(cursor, font);
                }
            }
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            this.dbHelper.closeDatabase();
        }

        return font;
    }

    /**
     * Builds one group per language, excluding "Local" rows, with groups listed in the order each
     * language first appears in the cursor. The map finds an existing group, while the list keeps
     * that order. Each font is added to its group in cursor order.
     */
    public List getFontGroups() {
        ArrayList groups = new ArrayList();
        HashMap groupsByLanguage = new HashMap();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = this.dbHelper.openDatabase();
            String[] args = new String[]{"Local"};
            cursor = database.rawQuery(" SELECT * FROM font where language != ?", args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FontEntity font = new FontEntity();
                    bindCursor(cursor, font);
                    FontEntityGroup group = (FontEntityGroup) groupsByLanguage.get(font.getLanguage());
                    if (group == null) {
                        group = new FontEntityGroup();
                        group.setName(font.getLanguage());
                        group.setLocal("Local".equals(font.getLanguage()));
                        groups.add(group);
                        groupsByLanguage.put(font.getLanguage(), group);
                    }

                    group.getFonts().add(font);
                }
            }
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            this.dbHelper.closeDatabase();
        }

        return groups;
    }

    /**
     * Rows are matched by font_path, which is UNIQUE. An entity whose path is not stored updates
     * nothing. All updates share one transaction: an exception skips setTransactionSuccessful, so
     * endTransaction rolls the whole batch back.
     */
    public void updateFonts(List fonts) {
        if (ListUtils.isEmpty(fonts)) {
            return;
        }
        SQLiteDatabase database = this.dbHelper.openDatabase();

        try {
            database.beginTransaction();
            Iterator iterator = fonts.iterator();

            while (iterator.hasNext()) {
                FontEntity font = (FontEntity) iterator.next();
                ContentValues values = this.toContentValues(font);
                String whereClause = "[font_path] = ?";
                String fontPath = font.getFontPath();
                String[] whereArgs = new String[]{fontPath};
                database.update("font", values, whereClause, whereArgs);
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
     * Compares "index/font_path/thumb_path" keys for the stored rows, read in _id order, against
     * the same keys for the incoming list. Example: stored a then b versus new b then a gives
     * "0/a/…" against "0/b/…", so the table is cleared and reinserted in list order, and listeners
     * get FontListChangedEvent. A change only to language or sort does not alter the keys and
     * writes nothing.
     */
    public void saveFonts(List fonts) {
        if (ListUtils.size(fonts) == 0) {
            return;
        }
        SQLiteDatabase database = this.dbHelper.openDatabase();

        try {
            database.beginTransaction();
            ArrayList storedKeys = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = database.query("font", null, null, null, null, null, "_id ASC");
                if (cursor != null) {
                    int storedIndex = 0;
                    while (cursor.moveToNext()) {
                        storedKeys.add(storedIndex + "/" + cursor.getString(cursor.getColumnIndexOrThrow("font_path"))
                                + "/" + cursor.getString(cursor.getColumnIndexOrThrow("thumb_path")));
                        storedIndex++;
                    }
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }

            ArrayList newKeys = new ArrayList();
            int newIndex = 0;
            Iterator iterator = fonts.iterator();
            while (iterator.hasNext()) {
                FontEntity font = (FontEntity) iterator.next();
                newKeys.add(newIndex + "/" + font.getFontPath() + "/" + font.getThumbPath());
                newIndex++;
            }

            // the table is rewritten only when the stored order or content differs
            if (!CollectionUtils.isEqual(storedKeys, newKeys)) {
                database.delete("font", null, null);

                for (Iterator fontIterator = fonts.iterator(); fontIterator.hasNext(); ) {
                    FontEntity font = (FontEntity) fontIterator.next();
                    ContentValues values = new ContentValues();
                    values.put("font_path", font.getFontPath());
                    values.put("language", font.getLanguage());
                    values.put("thumb_path", font.getThumbPath());
                    values.put("sort", Integer.valueOf(font.getSort()));
                    // insert reports a UNIQUE conflict by returning -1 instead of throwing. A
                    // repeated font_path in the list therefore keeps only its first row and does
                    // not abort the transaction.
                    database.insert("font", null, values);
                }

                EventDispatcher.getInstance().post(new FontListChangedEvent());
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
     * Matches every row whose font_path ends with the file name via LIKE "%name". It sets sort to
     * minus the current time in milliseconds, so later touches get smaller values. Example:
     * touched at 1000 gives -1000, and a later touch at 2000 gives -2000, which sorts first. A
     * path matching no row changes nothing.
     */
    public void touchFont(String fontPath) {
        String fileName = FileUtils.getFileName(fontPath, true);
        SQLiteDatabase database = this.dbHelper.openDatabase();

        try {
            database.execSQL("update font set sort=? where font_path like ?",
                    new Object[]{-System.currentTimeMillis(), "%" + fileName});
        } catch (Exception e) {
            AppConfig.logError(TAG, e);
        } finally {
            this.dbHelper.closeDatabase();
        }

    }
}
