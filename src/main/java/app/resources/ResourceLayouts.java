/*
 * Holds the ids of the cutout panel, group page, sliding image item, sliding group page and tab
 * item layouts, copied from R.layout on class load.
 */
package app.resources;

/**
 * The layout resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ResourceLayouts {
    public static int cutoutPanel = R.layout.cutout_panel;
    public static int group_page = R.layout.group_page;
    public static int item_slide_image = R.layout.item_slide_image;
    public static int sliding_group_page = R.layout.sliding_group_page;
    public static int tabItem = R.layout.tab_item;
}
