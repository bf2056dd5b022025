/*
 * One static HashMap, guarded by the class lock, holds the objects. A screen puts a value under a
 * key that both sides use, and the next screen reads it back, with remove set to also clear the
 * entry so the map stops referencing the object.
 */
package app.gallery.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-local hand-over of objects between screens (lists too large or not parcelable for an
 * intent), kept in memory only and lost with the process.
 */
public final class MemoryStore {

    private static final Map<String, Object> VALUES = new HashMap<>();

    private MemoryStore() {
    }

    /**
     * Stores the value under the key, replacing any earlier one; null removes the key.
     */
    public static synchronized void put(String key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    /**
     * Returns the value under the key, or null; with remove set the key is cleared as well.
     */
    public static synchronized Object takeValue(String key, boolean remove) {
        // Map.remove returns the value it removed, so one lookup both reads and clears. A missing
        // key gives null in both modes.
        return remove ? VALUES.remove(key) : VALUES.get(key);
    }

    /**
     * Same as takeValue.
     */
    public static synchronized Object get(String key, boolean remove) {
        return takeValue(key, remove);
    }
}
