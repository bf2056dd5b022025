/*
 * Static, non-final fields, so each holds its R.string id unless reassigned at runtime.
 */
package dialogres;

import app.R;

/**
 * The string resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class DialogStrings {
    public static int confirmText = R.string.confirmText;
    public static int removeTitle = R.string.removeTitle;
}
