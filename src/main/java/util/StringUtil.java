/*
 * Null-aware string equality: two nulls match, and a null never matches any text.
 */
package util;

/**
 * String helpers.
 */
public class StringUtil {

    /** Whether both are null or both hold the same text. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
