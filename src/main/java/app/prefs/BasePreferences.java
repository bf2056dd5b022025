/*
 * Gives subclasses protected typed getters and setters that pass each call unchanged to the one
 * store given at construction. Subclasses then only need to choose their keys and default values.
 */
package app.prefs;

/**
 * Base of the typed preference classes: reads and writes go through the given store.
 */
public abstract class BasePreferences {

    private final SharedPreferenceStore store;

    protected BasePreferences(SharedPreferenceStore store) {
        this.store = store;
    }

    /**
     * Returns defValue when the key holds no value. Writes go through the store's put methods,
     * which apply them asynchronously.
     */
    protected String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    protected void putString(String key, String value) {
        store.putString(key, value);
    }

    protected int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    protected void putInt(String key, int value) {
        store.putInt(key, value);
    }

    protected long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    protected void putLong(String key, long value) {
        store.putLong(key, value);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }
}
