/*
 * register hooks a global-layout listener on the activity's decor view and keeps it in a static
 * map keyed by the activity, so unregister can find and detach it. At most one listener exists per
 * activity. Each layout pass compares the root view's height with the bottom of the visible window
 * frame. Entries stay in the map until unregister is called, so each register needs a matching
 * unregister.
 */
package ua;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches an activity's window for the soft keyboard: after each layout the part of the window
 * hidden below the visible frame is taken as the keyboard, and the listener hears when it appears
 * (with its height) and when it goes.
 */
public class KeyboardWatcher {

    /** Told of keyboard changes on the main thread. */
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> WATCHERS = new HashMap<>();

    /** Starts watching; a listener registered earlier for the activity is replaced. */
    public static void register(Activity activity, final KeyboardListener listener) {
        // Dropping any earlier listener first keeps two layout listeners from reporting the same
        // keyboard twice.
        unregister(activity);
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass. shown and lastHeight persist between passes, so only
            // changes are reported.
            private final Rect frame = new Rect();
            private boolean shown;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(frame);
                // Pixels between the bottom of the visible frame and the bottom of the root view.
                // E.g. root 2400 and frame.bottom 1500 give 900, above 2400 / 6 = 400, so the
                // keyboard counts as visible.
                int hidden = decorView.getRootView().getHeight() - frame.bottom;
                // Less than a sixth of the window is taken for the navigation bar, not a keyboard.
                boolean visible = hidden > decorView.getRootView().getHeight() / 6;
                // Reports again when the height changes while the keyboard is open, such as a
                // switch to a taller keyboard, but stays silent on passes where nothing changed.
                if (visible && (!shown || hidden != lastHeight)) {
                    shown = true;
                    lastHeight = hidden;
                    listener.onKeyboardShown(hidden);
                } else if (!visible && shown) {
                    shown = false;
                    // The hidden callback gets the last shown height, because the current hidden
                    // amount is now only the small non-keyboard remainder.
                    listener.onKeyboardHidden(lastHeight);
                    lastHeight = 0;
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Stored so unregister can detach this exact listener instance.
        WATCHERS.put(activity, layoutListener);
    }

    public static void unregister(Activity activity) {
        // remove returns null for an activity never registered or already unregistered, so
        // repeated calls do nothing.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = WATCHERS.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
