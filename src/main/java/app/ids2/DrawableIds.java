/*
 * Holds drawable resource ids for shared use. Two are fixed literal values; the other sixteen are
 * copied from the generated R.drawable class when this class is first initialized. Every field is
 * public, static and not final, so any code can reassign it, and later readers see the new value.
 */
package app.ids2;

import app.R;

/**
 * Constant ids for drawable resources.
 */
public abstract class DrawableIds {

    /**
     * A literal id that is not read from R, so it keeps this exact value whatever R holds.
     */
    public static int drawableIdFirst = 2131231226;

    public static int drawableIdSecond = 2131231230;

    /**
     * Each field below is copied once from R.drawable at class initialization.
     */
    public static int album_cover_background = R.drawable.album_cover_background;
    public static int backgroundIcon = R.drawable.background_icon;
    public static int check_selected = R.drawable.check_selected;
    public static int check_unselected = R.drawable.check_unselected;
    public static int confirm_disabled_bg = R.drawable.confirm_disabled_bg;
    public static int confirm_enabled_bg = R.drawable.confirm_enabled_bg;
    public static int default_group_cover = R.drawable.default_group_cover;
    public static int icNone = R.drawable.ic_none;
    public static int ic_back = R.drawable.ic_back;
    public static int ic_close = R.drawable.ic_close;
    public static int ic_edit = R.drawable.ic_edit;
    public static int ic_search = R.drawable.ic_search;
    public static int image_check_selected = R.drawable.image_check_selected;
    public static int image_check_unselected = R.drawable.image_check_unselected;
    public static int itemCheckedForeground = R.drawable.item_checked_foreground;
    public static int selectionForeground = R.drawable.selection_foreground;
}
