/*
 * Gives the ids of the add-photo, check, confirm, close, search, indicator and default video
 * thumbnail drawables, copied from R.drawable on class load.
 */
package app.resources;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class DrawableRes {
    public static int add_photo_icon = R.drawable.add_photo_icon;
    /**
     * These two camelCase fields copy snake_case resources, check_selected and check_unselected;
     * ResDrawables exposes the same two ids.
     */
    public static int checkSelected = R.drawable.check_selected;
    public static int checkUnselected = R.drawable.check_unselected;
    public static int confirmIcon = R.drawable.confirm_icon;
    public static int ic_close = R.drawable.ic_close;
    public static int ic_search = R.drawable.ic_search;
    public static int indicator_icon = R.drawable.indicator_icon;
    public static int video_thumbnail_default = R.drawable.video_thumbnail_default;
}
