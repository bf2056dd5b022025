// Stands in for the gift wall library's AppWallStore: keeps the wall's settings in SharedPreferences.
package wallstore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import gift.GiftManager;

/**
 * Settings of the gift wall (update interval, last feed URL and time, version, migration state).
 */
public class AppWallStore {

    private static AppWallStore instance;

    private final SharedPreferences preferences;

    private AppWallStore(Context context) {
        preferences = context.getSharedPreferences("appwall_store", Context.MODE_PRIVATE);
    }

    /** True once the gift manager has a context to store with. */
    public static boolean isAvailable() {
        return GiftManager.getInstance().getContext() != null;
    }

    public static synchronized AppWallStore getInstance() {
        if (instance == null) {
            instance = new AppWallStore(GiftManager.getInstance().getContext());
        }
        return instance;
    }

    /** Stores each value under its key; values are strings, numbers or booleans. */
    public void saveMigrationInfo(Map<String, Object> info) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : info.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.apply();
    }
}
