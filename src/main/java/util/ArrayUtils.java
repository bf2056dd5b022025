/*
 * Treats a null array as empty, so callers need no separate null checks.
 */
package util;

/**
 * Null-safe array helpers.
 */
public abstract class ArrayUtils {
    /**
     * The length, 0 for null.
     */
    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * True for both null and zero-length arrays.
     */
    public static boolean isEmpty(Object[] array) {
        return size(array) == 0;
    }
}
