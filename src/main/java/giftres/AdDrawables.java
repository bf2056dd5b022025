/*
 * Public non-final static ints set from R when the class loads, so they can be reassigned at run
 * time.
 */
package giftres;

import app.R;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class AdDrawables {
    public static int badge_primary = R.drawable.badge_primary;
    public static int badge_secondary = R.drawable.badge_secondary;
}
