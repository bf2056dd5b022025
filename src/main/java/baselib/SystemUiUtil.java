/*
 * Holds only static members; the private constructor prevents instances.
 */
package baselib;

import app.gallery.util.UiUtil;

/**
 * State shared by the screens' click handling.
 */
public final class SystemUiUtil {

    private SystemUiUtil() {
    }

    /** After a mode change the first click must not be taken for a double click. */
    public static void reset() {
        UiUtil.resetClickTime();
    }
}
