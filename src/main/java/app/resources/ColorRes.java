/*
 * Gives the app's colour resource ids under fixed names, copying each one from the generated
 * R.color class when this class is first loaded.
 */
package app.resources;

/**
 * The colour resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ColorRes {
    /**
     * The fields are static but not final, so a caller can reassign one and every later reader
     * sees the new id; pairs such as highlightDark and highlight_dark copy two separate R entries,
     * not one.
     */
    public static int add_photo_background = R.color.add_photo_background;
    public static int color_normal = R.color.color_normal;
    public static int color_selected = R.color.color_selected;
    public static int highlight = R.color.highlight;
    public static int highlightDark = R.color.highlightDark;
    public static int highlightLight = R.color.highlightLight;
    public static int highlight_dark = R.color.highlight_dark;
    public static int highlight_light = R.color.highlight_light;
    public static int itemBackground = R.color.itemBackground;
    public static int loading_color = R.color.loading_color;
    public static int preview_background = R.color.preview_background;
    public static int preview_background_light = R.color.preview_background_light;
    public static int selected = R.color.selected;
    public static int selectedTint = R.color.selectedTint;
    public static int selected_tint = R.color.selected_tint;
    public static int text_highlight_dark = R.color.text_highlight_dark;
    public static int text_highlight_light = R.color.text_highlight_light;
    public static int toolNormal = R.color.toolNormal;
    public static int toolSelected = R.color.toolSelected;
}
