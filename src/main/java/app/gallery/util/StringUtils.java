/*
 * Stateless static helpers that turn counts into number text and check or strip user-typed names;
 * each call stands alone and nothing is kept between calls.
 */
package app.gallery.util;

import java.text.NumberFormat;

/**
 * Text helpers of the gallery: counts in the user's number format, file name checks and
 * whitespace removal.
 */
public final class StringUtils {

    /** Characters that no file or folder name may hold. */
    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    private StringUtils() {
    }

    /** The number in the current locale's format, e.g. "1,234" in English. */
    public static String formatNumber(long number) {
        // The default locale is read on every call, so a change of language shows in the next
        // result without a restart.
        return NumberFormat.getIntegerInstance().format(number);
    }

    /**
     * Only delegates, so counts and other numbers are always formatted alike.
     */
    public static String formatCount(long count) {
        return formatNumber(count);
    }

    /**
     * The characters of the text that a file name may not hold, each once, in order of first
     * appearance; "" when there are none.
     */
    public static String findInvalidChars(String text) {
        StringBuilder found = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // The second check keeps each bad character once: for "a:b:c*" the result is ":*",
                // not "::*".
                if (INVALID_NAME_CHARS.indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
                    found.append(c);
                }
            }
        }
        return found.toString();
    }

    /** The text without any whitespace; "" for null. */
    public static String removeWhitespace(String text) {
        // The pattern removes whole runs of spaces, tabs and line breaks, so " a b\t" becomes
        // "ab".
        return text == null ? "" : text.replaceAll("\\s+", "");
    }
}
