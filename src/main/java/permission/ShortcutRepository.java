/*
 * Process-wide singleton that checks whether another pinned shortcut fits and disables one to make
 * room. The pinned list is read from ShortcutManagerCompat once and kept in GroupCache. query
 * reuses the cached list, and remove clears it so the next query reads the list again.
 */
package permission;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.Collections;
import java.util.List;

import dialog.GroupCache;

/**
 * Reads and trims the app's pinned album shortcuts.
 */
public class ShortcutRepository {

    private static final ShortcutRepository INSTANCE = new ShortcutRepository();

    public static ShortcutRepository getInstance() {
        return INSTANCE;
    }

    private ShortcutRepository() {
    }

    /**
     * Whether one more shortcut may be pinned when at most maxCount are allowed.
     */
    public ShortcutStatus query(Context context, int maxCount) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return new ShortcutStatus(ShortcutStatus.STATE_NOT_ALLOWED, null, null);
        }
        // The cached list is used when present. A launcher error is cached as an empty list, so
        // the read is not retried until the cache is cleared.
        List<ShortcutInfoCompat> pinned = GroupCache.get();
        if (pinned == null) {
            try {
                pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
            } catch (RuntimeException e) {
                pinned = Collections.emptyList();
            }
            GroupCache.put(pinned);
        }
        // The isEmpty check keeps pinned.get(0) from failing when maxCount is 0 or below and
        // nothing is pinned; that case returns OK.
        if (pinned.size() >= maxCount && !pinned.isEmpty()) {
            // The first entry of the list is the one offered for removal.
            ShortcutInfoCompat oldest = pinned.get(0);
            CharSequence label = oldest.getShortLabel();
            // A shortcut with no short label reports an empty string rather than null.
            return new ShortcutStatus(ShortcutStatus.STATE_LIMIT, oldest.getId(), label == null ? "" : label.toString());
        }
        return new ShortcutStatus(ShortcutStatus.STATE_OK, null, null);
    }

    /**
     * Disables the shortcut the status names (a pinned shortcut can only be disabled, the user
     * removes it from the home screen).
     */
    public void remove(Context context, ShortcutStatus status) {
        // There is nothing to disable for a null status or one without an id, such as a STATE_OK
        // result; the cache is then kept.
        if (status == null || status.getId() == null) {
            return;
        }
        try {
            ShortcutManagerCompat.disableShortcuts(context, Collections.singletonList(status.getId()), null);
        } catch (RuntimeException ignored) {
            // The launcher no longer knows the shortcut.
        }
        GroupCache.clear();
    }
}
