/*
 * Gives the ids of the collage activity, the action, crop size, cut name, progress and ratio input
 * dialogs, and the item and loading layouts, copied from R.layout on class load.
 */
package app.resources;

/**
 * The layout resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class LayoutRes {
    public static int activity_collage = R.layout.activity_collage;
    public static int dialog_action = R.layout.dialog_action;
    public static int dialog_crop_size = R.layout.dialog_crop_size;
    public static int dialog_cut_name = R.layout.dialog_cut_name;
    public static int dialog_progress = R.layout.dialog_progress;
    public static int dialog_ratio_input = R.layout.dialog_ratio_input;
    /**
     * From here the field names are camelCase while the resource names stay snake_case, so a
     * search for the resource name alone misses these fields.
     */
    public static int itemRatio = R.layout.item_ratio;
    public static int itemServerDivider = R.layout.item_server_divider;
    public static int itemServerHeader = R.layout.item_server_header;
    public static int itemServerImage = R.layout.item_server_image;
    public static int itemServerPreview = R.layout.item_server_preview;
    public static int itemTemplate = R.layout.item_template;
    public static int itemTemplateTitle = R.layout.item_template_title;
    public static int layout_loading_view = R.layout.layout_loading_view;
    public static int layout_shop_item = R.layout.layout_shop_item;
    public static int layout_tool_item = R.layout.layout_tool_item;
}
