/*
 * Null-safe equality, emptiness checks and number parsing with a fallback. Several names are
 * aliases of the same check.
 */
package app.common;

import android.text.TextUtils;

/**
 * Null-safe comparisons, emptiness checks and number parsing with a fallback.
 */
public final class SelectionUtils {

    private SelectionUtils() {
    }

    /** Both null, or equal by equals. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Same result as isEqual.
     */
    public static boolean isSame(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean matches(Object a, Object b) {
        return isEqual(a, b);
    }

    /**
     * True for null or a zero-length text; spaces count as text.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** The number in the text (surrounding blanks ignored), or the fallback. */
    public static int parseInt(String text, int fallback) {
        // A null text, blank or malformed text or an out-of-range number throws, and all of these
        // give the fallback: " 42 " gives 42, "4x" gives the fallback.
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Same as parseInt for the long range: a null, malformed or out-of-range text gives the
     * fallback.
     */
    public static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
