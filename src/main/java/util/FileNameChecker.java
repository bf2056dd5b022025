/*
 * Delegates to StringUtils.findInvalidChars and returns its result as is; the forbidden characters
 * are defined there.
 */
package util;

import app.gallery.util.StringUtils;

/**
 * Checks names typed for files and folders.
 */
public final class FileNameChecker {

    private FileNameChecker() {
    }

    /** The characters of the text that a file name may not hold; "" when there are none. */
    public static String findInvalidChars(String text) {
        return StringUtils.findInvalidChars(text);
    }
}
