/*
 * Holds one drawable id in a static field that is not final, set from R when the class loads.
 */
package app.ids;

import app.R;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class AdDrawableIds {
    public static int placeholder = R.drawable.placeholder;
}
