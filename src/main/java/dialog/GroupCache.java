/*
 * Static holder of one shortcut list. Null means nothing is cached, so callers read from the
 * launcher again.
 */
package dialog;

import androidx.core.content.pm.ShortcutInfoCompat;

import java.util.List;

/**
 * The app's pinned album shortcuts as last read from the launcher; cleared whenever a shortcut is
 * removed so the next check reads them again.
 */
public abstract class GroupCache {

    private static List<ShortcutInfoCompat> pinned;

    public static synchronized List<ShortcutInfoCompat> get() {
        return pinned;
    }

    /**
     * Stores the given list object itself, not a copy.
     */
    public static synchronized void put(List<ShortcutInfoCompat> shortcuts) {
        pinned = shortcuts;
    }

    public static synchronized void clear() {
        pinned = null;
    }
}
