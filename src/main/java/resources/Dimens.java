/*
 * Exposes the generated dimension ids under fixed names.
 */
package resources;

/**
 * The dimension resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Dimens {
    /**
     * A resource id; resolve it through Resources to get the size in pixels.
     */
    public static int bottomBarHeight = R.dimen.bottomBarHeight;
    public static int groupHeaderHeight = R.dimen.groupHeaderHeight;
    public static int panel_peek_height = R.dimen.panel_peek_height;
}
