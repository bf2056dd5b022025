package app.resources;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class IconRes {
    public static int ADJUST_0 = R.drawable.adjust_0;
    public static int ADJUST_5 = R.drawable.adjust_5;
    public static int ADJUST_6 = R.drawable.adjust_6;
    public static int ADJUST_7 = R.drawable.adjust_7;
    public static int ADJUST_8 = R.drawable.adjust_8;
    public static int DECOR_0 = R.drawable.decor_0;
    public static int EDIT_0 = R.drawable.edit_0;
    public static int EDIT_1 = R.drawable.edit_1;
    public static int EDIT_2 = R.drawable.edit_2;
    public static int FILTER_0 = R.drawable.filter_0;
    public static int FILTER_1 = R.drawable.filter_1;
    public static int FILTER_2 = R.drawable.filter_2;
    public static int FILTER_3 = R.drawable.filter_3;
    public static int FILTER_4 = R.drawable.filter_4;
    public static int FILTER_5 = R.drawable.filter_5;
    public static int FILTER_6 = R.drawable.filter_6;
    public static int OVERLAY_0 = R.drawable.overlay_0;
    public static int OVERLAY_2 = R.drawable.overlay_2;
    public static int OVERLAY_3 = R.drawable.overlay_3;
    public static int OVERLAY_4 = R.drawable.overlay_4;
    public static int PRIMARY_0 = R.drawable.primary_0;
    public static int PRIMARY_1 = R.drawable.primary_1;
    public static int PRIMARY_2 = R.drawable.primary_2;
    public static int PRIMARY_3 = R.drawable.primary_3;
    public static int SHAPE_0 = R.drawable.shape_0;
    public static int SHARED = R.drawable.shared;
    public static int SHARED_EXTRA = R.drawable.shared_extra;
    public static int STICKER_1 = R.drawable.sticker_1;
    public static int STICKER_10 = R.drawable.sticker_10;
    public static int STICKER_2 = R.drawable.sticker_2;
    public static int STICKER_5 = R.drawable.sticker_5;
    public static int STICKER_6 = R.drawable.sticker_6;
    public static int STICKER_7 = R.drawable.sticker_7;
    public static int TEXT_0 = R.drawable.text_0;
    public static int TEXT_8 = R.drawable.text_8;
    public static int THUMBNAIL_0 = R.drawable.thumbnail_0;
    public static int THUMBNAIL_1 = R.drawable.thumbnail_1;
    public static int THUMBNAIL_10 = R.drawable.thumbnail_10;
    public static int THUMBNAIL_11 = R.drawable.thumbnail_11;
    public static int THUMBNAIL_2 = R.drawable.thumbnail_2;
    public static int THUMBNAIL_3 = R.drawable.thumbnail_3;
    public static int THUMBNAIL_4 = R.drawable.thumbnail_4;
    public static int THUMBNAIL_5 = R.drawable.thumbnail_5;
    public static int THUMBNAIL_6 = R.drawable.thumbnail_6;
    public static int THUMBNAIL_7 = R.drawable.thumbnail_7;
    public static int THUMBNAIL_8 = R.drawable.thumbnail_8;
    public static int THUMBNAIL_9 = R.drawable.thumbnail_9;
}
