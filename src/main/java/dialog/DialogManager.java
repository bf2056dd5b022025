/*
 * Tracked dialogs are held weakly, so a dialog that is never dismissed can still be collected.
 * dismissAll empties the list each time, so dialogs shown later must be added again to be tracked.
 */
package dialog;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps weak track of the app's open dialogs so they can all be closed at once, e.g. before
 * leaving the app for the store.
 */
public abstract class DialogManager {

    private static final List<WeakReference<Dialog>> DIALOGS = new ArrayList<>();

    /** Tracks a dialog that is being shown. */
    public static void add(Dialog dialog) {
        synchronized (DIALOGS) {
            DIALOGS.add(new WeakReference<>(dialog));
        }
    }

    /** Dismisses every tracked dialog that is still showing and forgets them all. */
    public static void dismissAll() {
        // Collects first and dismisses only after the lock and the iteration end, so a dismiss
        // listener that calls add cannot change the list mid-iteration.
        List<Dialog> showing = new ArrayList<>();
        synchronized (DIALOGS) {
            Iterator<WeakReference<Dialog>> it = DIALOGS.iterator();
            while (it.hasNext()) {
                Dialog dialog = it.next().get();
                if (dialog != null && dialog.isShowing()) showing.add(dialog);
                // Every entry is removed, whether collected, hidden or showing.
                it.remove();
            }
        }
        for (Dialog dialog : showing) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone
            }
        }
    }
}
