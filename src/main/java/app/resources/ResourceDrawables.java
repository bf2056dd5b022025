/*
 * Holds the ids of the font and text style selection foregrounds, the group thumbnails, and the
 * none and selected mark drawables, copied from R.drawable on class load.
 */
package app.resources;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ResourceDrawables {
    public static int fontSelectedForeground = R.drawable.font_selected_foreground;
    public static int group_default_thumb = R.drawable.group_default_thumb;
    public static int group_empty_thumb = R.drawable.group_empty_thumb;
    public static int noneIcon = R.drawable.none_icon;
    public static int noneItemBackground = R.drawable.none_item_background;
    public static int noneMarkBackground = R.drawable.none_mark_background;
    public static int selectedMarkBackground = R.drawable.selected_mark_background;
    public static int selectedMarkIcon = R.drawable.selected_mark_icon;
    /**
     * selected_mark is its own resource, separate from selectedMarkBackground and
     * selectedMarkIcon, and keeps its snake_case name as a field.
     */
    public static int selected_mark = R.drawable.selected_mark;
    public static int textStyleSelectedForeground = R.drawable.text_style_selected_foreground;
}
