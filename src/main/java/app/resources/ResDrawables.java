/*
 * Holds the ids of the add-photo, blur, border, scale and shadow drawables and of the two check
 * marks, which DrawableRes also exposes, copied from R.drawable on class load.
 */
package app.resources;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ResDrawables {
    public static int addPhoto = R.drawable.add_photo;
    public static int blurOwnPhoto = R.drawable.blur_own_photo;
    public static int checkSelected = R.drawable.check_selected;
    public static int checkUnselected = R.drawable.check_unselected;
    public static int iconBorder = R.drawable.icon_border;
    public static int iconScale = R.drawable.icon_scale;
    public static int iconShadow = R.drawable.icon_shadow;
}
