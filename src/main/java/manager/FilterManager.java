/*
 * Only getItemsByType and getDefaultItems are abstract, plus one of getDefaultFilter and
 * getSettings; every other method is a default resolved from those. getInstance reaches the
 * catalogue through AccountManager's params on each call, so it reflects what the host set there.
 * Lists are raw, so each caller casts elements itself, as getIndex does to ThumbnailInfo.
 */
package manager;

import java.util.List;

import app.editor.loading.AccountManager;
import app.model3.ThumbnailInfo;

import filter.FilterItem;

/**
 * The editor's filter catalogue, handed to the editor by the host app
 * (ImageLoaderBuilder.setResourceRepository): the category strip (ThumbnailInfo entries, position
 * 0 being "no filter"), the filters of each category, the "no filter" item and the effect list
 * of the glitch panels. The panels read it under several names; those are the default methods
 * below, each answering from the methods an implementation supplies.
 */
public interface FilterManager {

    /** The catalogue the host app set on the editor's params; null before it is set. */
    static FilterManager getInstance() {
        // Read afresh each time rather than cached, so it follows a later setResourceRepository.
        return AccountManager.getParams().getResourceRepository();
    }

    /** The filters of the category at this position of the category strip. */
    List getItemsByType(int type);

    /** The list an implementation builds against its Context (the effect filters for ToolbarItems). */
    List getDefaultItems();

    /** The category strip: ThumbnailInfo (name, prefix, icon, colour) per category. */
    default List getNavigationItems() {
        // By default the category strip is the same list as getDefaultItems; an implementation
        // with separate categories overrides this.
        return getDefaultItems();
    }

    /**
     * The name (string resource) shown under a filter whose icon is iconId: the name of the
     * category of that icon; 0 when no category has it.
     */
    default int getIndex(int iconId) {
        // Every navigation item must be a ThumbnailInfo or the cast throws ClassCastException. The
        // first whose getWidth equals iconId decides: with getWidth values 5 and 9, iconId 9
        // returns the second one's getIndex and 7 returns 0.
        for (Object item : getNavigationItems()) {
            ThumbnailInfo category = (ThumbnailInfo) item;
            if (category.getWidth() == iconId) {
                return category.getIndex();
            }
        }
        return 0;
    }

    /**
     * The "no filter" item. Implementations supply this or getSettings; each answers by the
     * other.
     */
    default FilterItem getDefaultFilter() {
        // If neither is overridden, the two defaults call each other until a StackOverflowError.
        return getSettings();
    }

    /** Same as {@link #getDefaultFilter()}. */
    default FilterItem getSettings() {
        return getDefaultFilter();
    }

    default List getAllItems() {
        return getDefaultItems();
    }

    /** Number of filters of a category. */
    default int getItemCount(int type) {
        // Builds the whole list through getItemsByType just to count it.
        return getItemsByType(type).size();
    }

    //=========the names the panels use==========================================

    /** Same as {@link #getNavigationItems()}. */
    default List getThumbnails() {
        return getNavigationItems();
    }

    /** Same as {@link #getItemsByType(int)}. */
    default List getFilters(int type) {
        return getItemsByType(type);
    }

    /** Same as {@link #getItemsByType(int)}. */
    default List getFilterSet(int type) {
        return getItemsByType(type);
    }

    /** Same as {@link #getItemsByType(int)}. */
    default List getGroupItems(int type) {
        return getItemsByType(type);
    }

    /** Same as {@link #getDefaultFilter()}. */
    default FilterItem getDefaultItem() {
        return getDefaultFilter();
    }

    /** Same as {@link #getIndex(int)}. */
    default int getNameById(int iconId) {
        return getIndex(iconId);
    }

    /** The effect filters of the glitch panels: entry 0 is "none". Same as getDefaultItems. */
    default List getGlitchFilters() {
        // These three, like getAllItems, call getDefaultItems directly, so overriding
        // getNavigationItems doesn't change them.
        return getDefaultItems();
    }

    /** Same as {@link #getGlitchFilters()}. */
    default List getFilters() {
        return getDefaultItems();
    }

    /** Same as {@link #getGlitchFilters()}. */
    default List getAdjustItems() {
        return getDefaultItems();
    }
}
