/*
 * Copies layout resource ids into static fields at class initialisation, so callers refer to
 * Layouts rather than R. The fields are not final, so they are not compile-time constants. Any
 * code can reassign one, which changes what every later reader inflates.
 */
package res;

/**
 * The layout resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Layouts {
    /**
     * Field names follow two styles: camelCase names map to the snake_case resource, e.g.
     * activityFreestyle to activity_freestyle, while snake_case names repeat the resource name
     * exactly.
     */
    public static int activityFreestyle = R.layout.activity_freestyle;
    public static int activity_detail_group = R.layout.activity_detail_group;
    public static int activity_exclueablum = R.layout.activity_exclueablum;
    public static int colorListFragment = R.layout.color_list_fragment;
    /**
     * Each field takes the value R has when Layouts is first loaded; a later reassignment affects
     * only reads that come after it.
     */
    public static int dialog_group_picker = R.layout.dialog_group_picker;
    public static int dialog_language_picker = R.layout.dialog_language_picker;
    public static int dialog_media_action = R.layout.dialog_media_action;
    public static int dialog_subtitle_download = R.layout.dialog_subtitle_download;
    public static int dialog_subtitle_search = R.layout.dialog_subtitle_search;
    public static int float_lower = R.layout.float_lower;
    public static int float_player = R.layout.float_player;
    public static int fragment_bottom_sheet = R.layout.fragment_bottom_sheet;
    public static int fragment_cutout = R.layout.fragment_cutout;
    public static int imageBgFragment = R.layout.image_bg_fragment;
    public static int imageBgItem = R.layout.image_bg_item;
    public static int imageGroupHeader = R.layout.image_group_header;
    public static int imageGroupItem = R.layout.image_group_item;
    public static int itemMosaic = R.layout.item_mosaic;
    public static int itemOption = R.layout.item_option;
    public static int itemSelectedPhoto = R.layout.item_selected_photo;
    public static int itemSolnoRo = R.layout.item_solno_ro;
    public static int item_cutout_shape = R.layout.item_cutout_shape;
    public static int item_exclude_album = R.layout.item_exclude_album;
    public static int item_group = R.layout.item_group;
    public static int item_group_add = R.layout.item_group_add;
    public static int item_language = R.layout.item_language;
    public static int item_selected_language = R.layout.item_selected_language;
    public static int item_sticker_tab = R.layout.item_sticker_tab;
    public static int navigationItem = R.layout.navigation_item;
    public static int panel_sticker_group = R.layout.panel_sticker_group;
    public static int panel_sticker_tool = R.layout.panel_sticker_tool;
    public static int shopListFragment = R.layout.shop_list_fragment;
    public static int templateFragment = R.layout.template_fragment;
    public static int templateGroupItem = R.layout.template_group_item;
    /**
     * Renaming a field leaves the layout untouched, since the resource name on the right comes
     * from the layout file name and must be changed there.
     */
    public static int trashImageItem = R.layout.trash_image_item;
}
