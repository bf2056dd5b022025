/*
 * Holds layout resource ids in one place so code can look them up as static fields. Four are fixed
 * literal values and thirty-five are copied from the generated R.layout class when the class is
 * first initialized. None of the fields is final, so a value can be reassigned at run time, and
 * every later reader then sees that value. The class is abstract and only has static members, so
 * no instance of it is needed or created.
 */
package app.ids2;

import app.R;

/**
 * Constant ids for layout resources.
 */
public abstract class LayoutIds {

    /**
     * This literal, like the three below it, is written as a number and not taken from R.layout.
     * It therefore holds exactly this value, whatever ids R assigns to layouts.
     */
    public static int layoutIdFirst = 2131493338;

    public static int layoutIdSecond = 2131493339;

    public static int layoutIdThird = 2131493341;

    public static int layoutIdFourth = 2131493342;

    /**
     * From here on, each field is read from R.layout once, when the class is initialized. It holds
     * whatever R.layout holds at that moment.
     */
    public static int activityPhotoPreview = R.layout.activity_photo_preview;
    public static int activity_add_select_privacy = R.layout.activity_add_select_privacy;
    public static int activity_address_album = R.layout.activity_address_album;
    public static int activity_collage_select = R.layout.activity_collage_select;
    public static int activity_detail = R.layout.activity_detail;
    public static int activity_group_operation = R.layout.activity_group_operation;
    public static int activity_lock = R.layout.activity_lock;
    public static int activity_main = R.layout.activity_main;
    public static int activity_move_to_privacy_album = R.layout.activity_move_to_privacy_album;
    public static int activity_old_video_play = R.layout.activity_old_video_play;
    public static int activity_share = R.layout.activity_share;
    public static int adapter_item_share_image = R.layout.adapter_item_share_image;
    public static int adapter_item_share_list = R.layout.adapter_item_share_list;
    public static int collage_select_title = R.layout.collage_select_title;
    public static int dialog_image_sort = R.layout.dialog_image_sort;
    public static int dialog_input = R.layout.dialog_input;
    public static int dialog_view_mode = R.layout.dialog_view_mode;
    public static int edit_ly_progress = R.layout.edit_ly_progress;
    public static int edit_ly_progress3 = R.layout.edit_ly_progress3;
    public static int edit_ly_toolbar = R.layout.edit_ly_toolbar;
    public static int giftAdLayout = R.layout.gift_ad_layout;
    public static int giftLayout = R.layout.gift_layout;
    public static int group_operation_toolbar = R.layout.group_operation_toolbar;
    public static int item_album = R.layout.item_album;
    public static int item_collage_tab = R.layout.item_collage_tab;
    public static int item_new_album = R.layout.item_new_album;
    public static int layout_address_album_title = R.layout.layout_address_album_title;
    public static int layout_select_privacy_title = R.layout.layout_select_privacy_title;
    public static int layout_title_search = R.layout.layout_title_search;
    public static int nativeAdLayout = R.layout.native_ad_layout;
    public static int panel_collage_draw = R.layout.panel_collage_draw;
    public static int panel_collage_spacing = R.layout.panel_collage_spacing;
    public static int panel_collage_tool = R.layout.panel_collage_tool;
    public static int st_ly_panel_tabs = R.layout.st_ly_panel_tabs;
    public static int st_ly_tab_item = R.layout.st_ly_tab_item;
}
