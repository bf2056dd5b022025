/*
 * Exposes the generated view ids under fixed names, so layout lookups such as findViewById can use
 * them without referencing R directly. Field names match resource names exactly, in both camelCase
 * and snake_case. Several pairs look alike but are separate ids, such as groupName and group_name,
 * recycler and recyclerView, or check and checkbox, so a lookup must use the exact name the layout
 * declares.
 */
package resources;

/**
 * The view id resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Ids {
    /**
     * Menu item ids; compare them with MenuItem.getItemId rather than looking them up as views.
     */
    public static int action_delete = R.id.action_delete;
    public static int action_open_file = R.id.action_open_file;
    public static int action_rename = R.id.action_rename;
    public static int action_share = R.id.action_share;
    public static int all_language_list = R.id.all_language_list;
    /**
     * check/checkBg and checkbox/checkboxBg are two separate pairs; pick the pair the inflated
     * layout actually declares.
     */
    public static int check = R.id.check;
    public static int checkBg = R.id.checkBg;
    public static int checkbox = R.id.checkbox;
    public static int checkboxBg = R.id.checkboxBg;
    /**
     * The confirm and cancel buttons of a dialog layout.
     */
    public static int dialog_cancel = R.id.dialog_cancel;
    public static int dialog_confirm = R.id.dialog_confirm;
    /**
     * The tab ids run first_tab to fourth_tab and are spread alphabetically over the list, with
     * second_tab and third_tab further down.
     */
    public static int first_tab = R.id.first_tab;
    public static int fourth_tab = R.id.fourth_tab;
    /**
     * groupName and group_name are different ids; use whichever the inflated layout declares.
     */
    public static int groupName = R.id.groupName;
    public static int groupRecycler = R.id.groupRecycler;
    public static int groupSelectLabel = R.id.groupSelectLabel;
    public static int group_check = R.id.group_check;
    public static int group_cover = R.id.group_cover;
    public static int group_list = R.id.group_list;
    public static int group_name = R.id.group_name;
    /**
     * The confirm and cancel pair of the group picker, separate from dialog_confirm and
     * dialog_cancel.
     */
    public static int group_picker_cancel = R.id.group_picker_cancel;
    public static int group_picker_confirm = R.id.group_picker_confirm;
    public static int image = R.id.image;
    public static int imageFrame = R.id.imageFrame;
    public static int infoLayout = R.id.infoLayout;
    public static int itemLabel = R.id.itemLabel;
    public static int item_icon = R.id.item_icon;
    /**
     * Views of one language row: a check mark, a name and a remove control.
     */
    public static int language_check = R.id.language_check;
    public static int language_name = R.id.language_name;
    public static int language_remove = R.id.language_remove;
    public static int mosaicThumb = R.id.mosaicThumb;
    /**
     * View id of the same name as the Drawables.navigationItemIcon field, but a different
     * resource.
     */
    public static int navigationItemIcon = R.id.navigationItemIcon;
    public static int navigationItemLabel = R.id.navigationItemLabel;
    /**
     * op_menu_buy and op_menu_buy_label are separate views, so set text on the label id.
     */
    public static int op_menu_buy = R.id.op_menu_buy;
    public static int op_menu_buy_label = R.id.op_menu_buy_label;
    public static int op_menu_more = R.id.op_menu_more;
    public static int op_menu_text = R.id.op_menu_text;
    public static int optionCheck = R.id.optionCheck;
    public static int optionIcon = R.id.optionIcon;
    public static int optionTitle = R.id.optionTitle;
    public static int panel_container = R.id.panel_container;
    public static int previewLabel = R.id.previewLabel;
    /**
     * recycler and recyclerView are distinct ids held by different layouts.
     */
    public static int recycler = R.id.recycler;
    public static int recyclerView = R.id.recyclerView;
    public static int second_tab = R.id.second_tab;
    public static int seekBar = R.id.seekBar;
    public static int selectedImage = R.id.selectedImage;
    /**
     * The delete control and its label are separate views of one selected-photo item.
     */
    public static int selectedPhotoDelete = R.id.selectedPhotoDelete;
    public static int selectedPhotoDeleteLabel = R.id.selectedPhotoDeleteLabel;
    public static int selectedPhotoImage = R.id.selectedPhotoImage;
    public static int selected_language_list = R.id.selected_language_list;
    public static int size = R.id.size;
    /**
     * Loading view and content view share the solnoRo prefix.
     */
    public static int solnoRoLoading = R.id.solnoRoLoading;
    public static int solnoRoView = R.id.solnoRoView;
    public static int sticker_pager = R.id.sticker_pager;
    public static int sticker_tab = R.id.sticker_tab;
    /**
     * Views of the subtitle screen: the language list, the name editor and the source link.
     */
    public static int subtitle_languages = R.id.subtitle_languages;
    public static int subtitle_name_edit = R.id.subtitle_name_edit;
    public static int subtitle_source_link = R.id.subtitle_source_link;
    public static int tagLayout = R.id.tagLayout;
    public static int templateRecycler = R.id.templateRecycler;
    public static int third_tab = R.id.third_tab;
    public static int title = R.id.title;
    /**
     * Pager id, kept apart from sticker_pager above.
     */
    public static int tool_pager = R.id.tool_pager;
    public static int typeIcon = R.id.typeIcon;
}
