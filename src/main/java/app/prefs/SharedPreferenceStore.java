/*
 * Typed get and put methods over one SharedPreferences file, named at construction,
 * "editor_preferences" by default. A synchronized getter opens the file on the first read or
 * write. Every put applies its own editor, so the new value is visible to later reads at once and
 * reaches disk in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import common.AppContext;

/**
 * Key-value store over one private SharedPreferences file, opened on first use from the
 * application context, so it can be created before the application has started.
 */
public class SharedPreferenceStore {

    private static final String DEFAULT_NAME = "editor_preferences";

    private final String name;
    private SharedPreferences preferences;

    public SharedPreferenceStore() {
        this(DEFAULT_NAME);
    }

    public SharedPreferenceStore(String name) {
        this.name = name;
    }

    /**
     * Synchronized so that threads making their first call at the same time open the file once and
     * share one instance.
     */
    private synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = AppContext.getInstance().getContext();
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each put opens and applies its own editor, so the keys are saved one at a time, not as a
        // batch.
        getPreferences().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
