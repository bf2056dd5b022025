/*
 * Builds every catalogue filter once, in the constructor, and leaves grouping and ordering to the
 * subclass. The constructor first asks the subclass for the category strip, then creates 146
 * DownloadableFilterItem objects through lookupItem, each named after its field, typed with its
 * list's strip position and given that strip entry's icon and title. The strip list is used only
 * during construction and is not kept. getDefaultFilter and loadDefaultItems hand out pass-through
 * items that sit outside the downloadable set.
 */
package app.items;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.model3.ThumbnailInfo;

import filter.FilterItem;

import item.DownloadableFilterItem;

/**
 * The filters of the editor's filter catalogue, one field per filter, and the category lists a
 * subclass fills from them. Each filter is a colour lookup filter whose lookup table is
 * downloaded from the resource server before use (PHOTO_BASE + "filters/lut_&lt;list&gt;_&lt;n&gt;",
 * like AppPaths.lutUrls) to the path AppUpdater resolves for that URL. A filter shows the icon
 * and name of its category, the entry of the category strip at its list's position.
 */
public abstract class BaseItems {

    /** Category strip positions of the lists, as getItemsByType maps them. */
    private static final int FILTER = 2;
    /**
     * Position 1 is used by no list and MORE = 11 is the highest, so getNavigationItems must
     * return at least 12 entries, or construction fails at the first lookup past its end.
     */
    private static final int TOP_BAR = 3;
    private static final int LEFT = 4;
    private static final int SETTINGS = 5;
    private static final int RIGHT = 6;
    private static final int EDIT = 7;
    private static final int SHARE = 8;
    private static final int PLAYBACK = 9;
    private static final int BOTTOM_BAR = 10;
    private static final int MORE = 11;

    /** The category lists, empty until the subclass's getters fill them. */
    protected final List topBarItems = new ArrayList();
    protected final List bottomBarItems = new ArrayList();
    protected final List leftItems = new ArrayList();
    protected final List rightItems = new ArrayList();
    protected final List moreItems = new ArrayList();
    protected final List filterItems = new ArrayList();
    protected final List shareItems = new ArrayList();
    protected final List editItems = new ArrayList();
    protected final List playbackItems = new ArrayList();
    protected final List settingsItems = new ArrayList();

    /** The "no filter" item: passes the image through unchanged. */
    protected final FilterItem defaultFilter = new FilterItem();

    /**
     * Eighteen top-bar filters, tables top_bar_1 to top_bar_18, strip position 3; like every
     * filter field, null until the constructor's own assignments run.
     */
    protected FilterItem topBarItem1, topBarItem2, topBarItem3, topBarItem4, topBarItem5, topBarItem6, topBarItem7, topBarItem8, topBarItem9, topBarItem10, topBarItem11, topBarItem12, topBarItem13, topBarItem14, topBarItem15, topBarItem16, topBarItem17, topBarItem18;
    /**
     * Nine bottom-bar filters, tables bottom_bar_1 to bottom_bar_9, strip position 10.
     */
    protected FilterItem bottomBarItem1, bottomBarItem2, bottomBarItem3, bottomBarItem4, bottomBarItem5, bottomBarItem6, bottomBarItem7, bottomBarItem8, bottomBarItem9;
    /**
     * Eighteen left filters, tables left_1 to left_18, strip position 4.
     */
    protected FilterItem leftItem1, leftItem2, leftItem3, leftItem4, leftItem5, leftItem6, leftItem7, leftItem8, leftItem9, leftItem10, leftItem11, leftItem12, leftItem13, leftItem14, leftItem15, leftItem16, leftItem17, leftItem18;
    /**
     * Fourteen right filters, tables right_1 to right_14, strip position 6.
     */
    protected FilterItem rightItem1, rightItem2, rightItem3, rightItem4, rightItem5, rightItem6, rightItem7, rightItem8, rightItem9, rightItem10, rightItem11, rightItem12, rightItem13, rightItem14;
    /**
     * Ten filters of the more list, tables more_1 to more_10, strip position 11, the highest
     * position read.
     */
    protected FilterItem moreItem1, moreItem2, moreItem3, moreItem4, moreItem5, moreItem6, moreItem7, moreItem8, moreItem9, moreItem10;
    /**
     * Sixteen filters of the filter list, tables filter_1 to filter_16, strip position 2, the
     * lowest position read.
     */
    protected FilterItem filterItem1, filterItem2, filterItem3, filterItem4, filterItem5, filterItem6, filterItem7, filterItem8, filterItem9, filterItem10, filterItem11, filterItem12, filterItem13, filterItem14, filterItem15, filterItem16;
    /**
     * Fourteen share filters, tables share_1 to share_14, strip position 8.
     */
    protected FilterItem shareItem1, shareItem2, shareItem3, shareItem4, shareItem5, shareItem6, shareItem7, shareItem8, shareItem9, shareItem10, shareItem11, shareItem12, shareItem13, shareItem14;
    /**
     * Eighteen edit filters, tables edit_1 to edit_18, strip position 7.
     */
    protected FilterItem editItem1, editItem2, editItem3, editItem4, editItem5, editItem6, editItem7, editItem8, editItem9, editItem10, editItem11, editItem12, editItem13, editItem14, editItem15, editItem16, editItem17, editItem18;
    /**
     * Twelve playback filters, tables playback_1 to playback_12, strip position 9.
     */
    protected FilterItem playbackItem1, playbackItem2, playbackItem3, playbackItem4, playbackItem5, playbackItem6, playbackItem7, playbackItem8, playbackItem9, playbackItem10, playbackItem11, playbackItem12;
    /**
     * Seventeen settings filters, tables settings_1 to settings_17, strip position 5.
     */
    protected FilterItem settingsItem1, settingsItem2, settingsItem3, settingsItem4, settingsItem5, settingsItem6, settingsItem7, settingsItem8, settingsItem9, settingsItem10, settingsItem11, settingsItem12, settingsItem13, settingsItem14, settingsItem15, settingsItem16, settingsItem17;

    /**
     * Creates every filter. The category strip is read once here (getNavigationItems of the
     * subclass, which must not depend on its own fields) for the filters' icons and names.
     */
    public BaseItems(Context context) {
        // Called before any filter field is assigned and, as with any call from a superclass
        // constructor, before the subclass's own field initialisers run, so it sees nulls in both;
        // the list it returns is used only for the lookups below.
        List categories = getNavigationItems();
        // Each call passes the field name, the table suffix and the strip position; for example
        // topBarItem1 becomes a filter named "topBarItem1" whose url is PHOTO_BASE +
        // "filters/lut_top_bar_1" and which shows strip entry 3's icon and title.
        topBarItem1 = lookupItem("topBarItem1", "top_bar_1", TOP_BAR, categories);
        topBarItem2 = lookupItem("topBarItem2", "top_bar_2", TOP_BAR, categories);
        topBarItem3 = lookupItem("topBarItem3", "top_bar_3", TOP_BAR, categories);
        topBarItem4 = lookupItem("topBarItem4", "top_bar_4", TOP_BAR, categories);
        topBarItem5 = lookupItem("topBarItem5", "top_bar_5", TOP_BAR, categories);
        topBarItem6 = lookupItem("topBarItem6", "top_bar_6", TOP_BAR, categories);
        topBarItem7 = lookupItem("topBarItem7", "top_bar_7", TOP_BAR, categories);
        topBarItem8 = lookupItem("topBarItem8", "top_bar_8", TOP_BAR, categories);
        topBarItem9 = lookupItem("topBarItem9", "top_bar_9", TOP_BAR, categories);
        topBarItem10 = lookupItem("topBarItem10", "top_bar_10", TOP_BAR, categories);
        topBarItem11 = lookupItem("topBarItem11", "top_bar_11", TOP_BAR, categories);
        topBarItem12 = lookupItem("topBarItem12", "top_bar_12", TOP_BAR, categories);
        topBarItem13 = lookupItem("topBarItem13", "top_bar_13", TOP_BAR, categories);
        topBarItem14 = lookupItem("topBarItem14", "top_bar_14", TOP_BAR, categories);
        topBarItem15 = lookupItem("topBarItem15", "top_bar_15", TOP_BAR, categories);
        topBarItem16 = lookupItem("topBarItem16", "top_bar_16", TOP_BAR, categories);
        topBarItem17 = lookupItem("topBarItem17", "top_bar_17", TOP_BAR, categories);
        topBarItem18 = lookupItem("topBarItem18", "top_bar_18", TOP_BAR, categories);
        // All nine bottom-bar filters read strip entry 10, so they share one icon and title and
        // differ only in name and table url.
        bottomBarItem1 = lookupItem("bottomBarItem1", "bottom_bar_1", BOTTOM_BAR, categories);
        bottomBarItem2 = lookupItem("bottomBarItem2", "bottom_bar_2", BOTTOM_BAR, categories);
        bottomBarItem3 = lookupItem("bottomBarItem3", "bottom_bar_3", BOTTOM_BAR, categories);
        bottomBarItem4 = lookupItem("bottomBarItem4", "bottom_bar_4", BOTTOM_BAR, categories);
        bottomBarItem5 = lookupItem("bottomBarItem5", "bottom_bar_5", BOTTOM_BAR, categories);
        bottomBarItem6 = lookupItem("bottomBarItem6", "bottom_bar_6", BOTTOM_BAR, categories);
        bottomBarItem7 = lookupItem("bottomBarItem7", "bottom_bar_7", BOTTOM_BAR, categories);
        bottomBarItem8 = lookupItem("bottomBarItem8", "bottom_bar_8", BOTTOM_BAR, categories);
        bottomBarItem9 = lookupItem("bottomBarItem9", "bottom_bar_9", BOTTOM_BAR, categories);
        // Left filters read strip entry 4; table suffixes follow the field numbers, left_1 for
        // leftItem1 up to left_18 for leftItem18.
        leftItem1 = lookupItem("leftItem1", "left_1", LEFT, categories);
        leftItem2 = lookupItem("leftItem2", "left_2", LEFT, categories);
        leftItem3 = lookupItem("leftItem3", "left_3", LEFT, categories);
        leftItem4 = lookupItem("leftItem4", "left_4", LEFT, categories);
        leftItem5 = lookupItem("leftItem5", "left_5", LEFT, categories);
        leftItem6 = lookupItem("leftItem6", "left_6", LEFT, categories);
        leftItem7 = lookupItem("leftItem7", "left_7", LEFT, categories);
        leftItem8 = lookupItem("leftItem8", "left_8", LEFT, categories);
        leftItem9 = lookupItem("leftItem9", "left_9", LEFT, categories);
        leftItem10 = lookupItem("leftItem10", "left_10", LEFT, categories);
        leftItem11 = lookupItem("leftItem11", "left_11", LEFT, categories);
        leftItem12 = lookupItem("leftItem12", "left_12", LEFT, categories);
        leftItem13 = lookupItem("leftItem13", "left_13", LEFT, categories);
        leftItem14 = lookupItem("leftItem14", "left_14", LEFT, categories);
        leftItem15 = lookupItem("leftItem15", "left_15", LEFT, categories);
        leftItem16 = lookupItem("leftItem16", "left_16", LEFT, categories);
        leftItem17 = lookupItem("leftItem17", "left_17", LEFT, categories);
        leftItem18 = lookupItem("leftItem18", "left_18", LEFT, categories);
        // Right filters read strip entry 6, which lies between the settings (5) and edit (7)
        // entries; the order of creation here does not follow strip order.
        rightItem1 = lookupItem("rightItem1", "right_1", RIGHT, categories);
        rightItem2 = lookupItem("rightItem2", "right_2", RIGHT, categories);
        rightItem3 = lookupItem("rightItem3", "right_3", RIGHT, categories);
        rightItem4 = lookupItem("rightItem4", "right_4", RIGHT, categories);
        rightItem5 = lookupItem("rightItem5", "right_5", RIGHT, categories);
        rightItem6 = lookupItem("rightItem6", "right_6", RIGHT, categories);
        rightItem7 = lookupItem("rightItem7", "right_7", RIGHT, categories);
        rightItem8 = lookupItem("rightItem8", "right_8", RIGHT, categories);
        rightItem9 = lookupItem("rightItem9", "right_9", RIGHT, categories);
        rightItem10 = lookupItem("rightItem10", "right_10", RIGHT, categories);
        rightItem11 = lookupItem("rightItem11", "right_11", RIGHT, categories);
        rightItem12 = lookupItem("rightItem12", "right_12", RIGHT, categories);
        rightItem13 = lookupItem("rightItem13", "right_13", RIGHT, categories);
        rightItem14 = lookupItem("rightItem14", "right_14", RIGHT, categories);
        // More filters read strip entry 11, the last position any lookup uses, so a strip of
        // exactly 11 entries gets through the bottom-bar lookups and fails at moreItem1.
        moreItem1 = lookupItem("moreItem1", "more_1", MORE, categories);
        moreItem2 = lookupItem("moreItem2", "more_2", MORE, categories);
        moreItem3 = lookupItem("moreItem3", "more_3", MORE, categories);
        moreItem4 = lookupItem("moreItem4", "more_4", MORE, categories);
        moreItem5 = lookupItem("moreItem5", "more_5", MORE, categories);
        moreItem6 = lookupItem("moreItem6", "more_6", MORE, categories);
        moreItem7 = lookupItem("moreItem7", "more_7", MORE, categories);
        moreItem8 = lookupItem("moreItem8", "more_8", MORE, categories);
        moreItem9 = lookupItem("moreItem9", "more_9", MORE, categories);
        moreItem10 = lookupItem("moreItem10", "more_10", MORE, categories);
        // Filter-list items read entry 2, the lowest position used; strip entries 0 and 1 are
        // never read by the constructor.
        filterItem1 = lookupItem("filterItem1", "filter_1", FILTER, categories);
        filterItem2 = lookupItem("filterItem2", "filter_2", FILTER, categories);
        filterItem3 = lookupItem("filterItem3", "filter_3", FILTER, categories);
        filterItem4 = lookupItem("filterItem4", "filter_4", FILTER, categories);
        filterItem5 = lookupItem("filterItem5", "filter_5", FILTER, categories);
        filterItem6 = lookupItem("filterItem6", "filter_6", FILTER, categories);
        filterItem7 = lookupItem("filterItem7", "filter_7", FILTER, categories);
        filterItem8 = lookupItem("filterItem8", "filter_8", FILTER, categories);
        filterItem9 = lookupItem("filterItem9", "filter_9", FILTER, categories);
        filterItem10 = lookupItem("filterItem10", "filter_10", FILTER, categories);
        filterItem11 = lookupItem("filterItem11", "filter_11", FILTER, categories);
        filterItem12 = lookupItem("filterItem12", "filter_12", FILTER, categories);
        filterItem13 = lookupItem("filterItem13", "filter_13", FILTER, categories);
        filterItem14 = lookupItem("filterItem14", "filter_14", FILTER, categories);
        filterItem15 = lookupItem("filterItem15", "filter_15", FILTER, categories);
        filterItem16 = lookupItem("filterItem16", "filter_16", FILTER, categories);
        // Share filters read strip entry 8.
        shareItem1 = lookupItem("shareItem1", "share_1", SHARE, categories);
        shareItem2 = lookupItem("shareItem2", "share_2", SHARE, categories);
        shareItem3 = lookupItem("shareItem3", "share_3", SHARE, categories);
        shareItem4 = lookupItem("shareItem4", "share_4", SHARE, categories);
        shareItem5 = lookupItem("shareItem5", "share_5", SHARE, categories);
        shareItem6 = lookupItem("shareItem6", "share_6", SHARE, categories);
        shareItem7 = lookupItem("shareItem7", "share_7", SHARE, categories);
        shareItem8 = lookupItem("shareItem8", "share_8", SHARE, categories);
        shareItem9 = lookupItem("shareItem9", "share_9", SHARE, categories);
        shareItem10 = lookupItem("shareItem10", "share_10", SHARE, categories);
        shareItem11 = lookupItem("shareItem11", "share_11", SHARE, categories);
        shareItem12 = lookupItem("shareItem12", "share_12", SHARE, categories);
        shareItem13 = lookupItem("shareItem13", "share_13", SHARE, categories);
        shareItem14 = lookupItem("shareItem14", "share_14", SHARE, categories);
        // Edit filters read strip entry 7, tables edit_1 to edit_18.
        editItem1 = lookupItem("editItem1", "edit_1", EDIT, categories);
        editItem2 = lookupItem("editItem2", "edit_2", EDIT, categories);
        editItem3 = lookupItem("editItem3", "edit_3", EDIT, categories);
        editItem4 = lookupItem("editItem4", "edit_4", EDIT, categories);
        editItem5 = lookupItem("editItem5", "edit_5", EDIT, categories);
        editItem6 = lookupItem("editItem6", "edit_6", EDIT, categories);
        editItem7 = lookupItem("editItem7", "edit_7", EDIT, categories);
        editItem8 = lookupItem("editItem8", "edit_8", EDIT, categories);
        editItem9 = lookupItem("editItem9", "edit_9", EDIT, categories);
        editItem10 = lookupItem("editItem10", "edit_10", EDIT, categories);
        editItem11 = lookupItem("editItem11", "edit_11", EDIT, categories);
        editItem12 = lookupItem("editItem12", "edit_12", EDIT, categories);
        editItem13 = lookupItem("editItem13", "edit_13", EDIT, categories);
        editItem14 = lookupItem("editItem14", "edit_14", EDIT, categories);
        editItem15 = lookupItem("editItem15", "edit_15", EDIT, categories);
        editItem16 = lookupItem("editItem16", "edit_16", EDIT, categories);
        editItem17 = lookupItem("editItem17", "edit_17", EDIT, categories);
        editItem18 = lookupItem("editItem18", "edit_18", EDIT, categories);
        // Playback filters read strip entry 9.
        playbackItem1 = lookupItem("playbackItem1", "playback_1", PLAYBACK, categories);
        playbackItem2 = lookupItem("playbackItem2", "playback_2", PLAYBACK, categories);
        playbackItem3 = lookupItem("playbackItem3", "playback_3", PLAYBACK, categories);
        playbackItem4 = lookupItem("playbackItem4", "playback_4", PLAYBACK, categories);
        playbackItem5 = lookupItem("playbackItem5", "playback_5", PLAYBACK, categories);
        playbackItem6 = lookupItem("playbackItem6", "playback_6", PLAYBACK, categories);
        playbackItem7 = lookupItem("playbackItem7", "playback_7", PLAYBACK, categories);
        playbackItem8 = lookupItem("playbackItem8", "playback_8", PLAYBACK, categories);
        playbackItem9 = lookupItem("playbackItem9", "playback_9", PLAYBACK, categories);
        playbackItem10 = lookupItem("playbackItem10", "playback_10", PLAYBACK, categories);
        playbackItem11 = lookupItem("playbackItem11", "playback_11", PLAYBACK, categories);
        playbackItem12 = lookupItem("playbackItem12", "playback_12", PLAYBACK, categories);
        // Settings filters read strip entry 5; settingsItem17 is the last of the 146 filters
        // created, and nothing in the constructor adds them to the protected lists.
        settingsItem1 = lookupItem("settingsItem1", "settings_1", SETTINGS, categories);
        settingsItem2 = lookupItem("settingsItem2", "settings_2", SETTINGS, categories);
        settingsItem3 = lookupItem("settingsItem3", "settings_3", SETTINGS, categories);
        settingsItem4 = lookupItem("settingsItem4", "settings_4", SETTINGS, categories);
        settingsItem5 = lookupItem("settingsItem5", "settings_5", SETTINGS, categories);
        settingsItem6 = lookupItem("settingsItem6", "settings_6", SETTINGS, categories);
        settingsItem7 = lookupItem("settingsItem7", "settings_7", SETTINGS, categories);
        settingsItem8 = lookupItem("settingsItem8", "settings_8", SETTINGS, categories);
        settingsItem9 = lookupItem("settingsItem9", "settings_9", SETTINGS, categories);
        settingsItem10 = lookupItem("settingsItem10", "settings_10", SETTINGS, categories);
        settingsItem11 = lookupItem("settingsItem11", "settings_11", SETTINGS, categories);
        settingsItem12 = lookupItem("settingsItem12", "settings_12", SETTINGS, categories);
        settingsItem13 = lookupItem("settingsItem13", "settings_13", SETTINGS, categories);
        settingsItem14 = lookupItem("settingsItem14", "settings_14", SETTINGS, categories);
        settingsItem15 = lookupItem("settingsItem15", "settings_15", SETTINGS, categories);
        settingsItem16 = lookupItem("settingsItem16", "settings_16", SETTINGS, categories);
        settingsItem17 = lookupItem("settingsItem17", "settings_17", SETTINGS, categories);
    }

    /** A filter whose lookup table is filters/lut_&lt;table&gt; on the resource server. */
    private static FilterItem lookupItem(String name, String table, int category, List categories) {
        // The url is PHOTO_BASE followed directly by "filters/lut_" and the table, with no
        // separator added and no escaping; table "edit_3" gives PHOTO_BASE + "filters/lut_edit_3".
        String url = AppPaths.PHOTO_BASE + "filters/lut_" + table;
        // The item gets the remote url together with the local path AppUpdater.resolvePath returns
        // for that url.
        DownloadableFilterItem item = new DownloadableFilterItem(url, AppUpdater.resolvePath(url));
        item.setName(name);
        // The type is the same strip position used for the icon lookup below, so for every filter
        // built here the type and the shown category always agree.
        item.setType(category);
        // Throws IndexOutOfBoundsException when the strip has no entry at this position,
        // ClassCastException when the entry is not a ThumbnailInfo, and NullPointerException on
        // the next line for a null entry; any of these aborts the whole constructor.
        ThumbnailInfo info = (ThumbnailInfo) categories.get(category);
        // Icon and title are taken from the entry's getWidth and getIndex values as they are, with
        // no check.
        item.setIcon(info.getWidth());
        item.setTitle(info.getIndex());
        return item;
    }

    /** The "no filter" item; the same instance on every call. */
    public FilterItem getDefaultFilter() {
        return defaultFilter;
    }

    /**
     * The effect filters of the glitch panels, entry 0 being "none" (the panels treat every
     * other entry as a glitch.AdjustableFilter; the catalogue has none of those).
     */
    public List loadDefaultItems(Context context) {
        List items = new ArrayList();
        // Entry 0 is a new FilterItem, not the shared defaultFilter, so an identity check against
        // getDefaultFilter does not match it; the list itself is also new on every call.
        items.add(new FilterItem());
        return items;
    }

    /** The category strip: ThumbnailInfo per category, position 0 being "no filter". */
    public abstract List getNavigationItems();

    /**
     * The list getters return raw List, so the compiler does not check element types; the filters
     * built above are FilterItem objects.
     */
    public abstract List getTopBarItems();

    public abstract List getBottomBarItems();

    public abstract List getLeftItems();

    public abstract List getRightItems();

    public abstract List getMoreItems();

    public abstract List getFilterItems();

    public abstract List getShareItems();

    public abstract List getEditItems();

    public abstract List getPlaybackItems();

    public abstract List getSettingsItems();

    /** The featured filters, picked from the other lists. */
    public abstract List getAllItems();
}
