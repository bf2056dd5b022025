/*
 * Forwards registration and unregistration straight to KeyboardWatcher; because KeyboardListener
 * extends KeyboardWatcher.KeyboardListener, a caller's listener is passed on unchanged.
 */
package keyboard;

import android.app.Activity;

import ua.KeyboardWatcher;

/**
 * Soft keyboard watching for an activity, as {@link KeyboardWatcher} does it.
 */
public class KeyboardUtils {

    /** Told when the keyboard appears (with its height) and when it goes. */
    public interface KeyboardListener extends KeyboardWatcher.KeyboardListener {
    }

    public static void register(Activity activity, KeyboardListener listener) {
        KeyboardWatcher.register(activity, listener);
    }

    public static void unregister(Activity activity) {
        KeyboardWatcher.unregister(activity);
    }
}
