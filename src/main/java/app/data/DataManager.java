package app.data;

import android.content.Context;

import java.util.List;

import app.gallery.core.ToolbarItems;

import filter.FilterItem;

/**
 * The editor's material lists, taken from the shared item lists of ToolbarItems by the same type
 * codes MaterialDataProvider uses (1 version ... 10 font, anything else cutout).
 */
public class DataManager {

    private final ToolbarItems items;

    public DataManager(Context context) {
        this.items = new ToolbarItems(context);
    }

    public List<?> getVersionItems() {
        return items.getItemsByType(1);
    }

    public List<?> getGridItems() {
        return items.getItemsByType(2);
    }

    public List<?> getStickerItems() {
        return items.getItemsByType(3);
    }

    public List<?> getFitBorderItems() {
        return items.getItemsByType(4);
    }

    public List<?> getMirrorItems() {
        return items.getItemsByType(5);
    }

    public List<?> getDrawItems() {
        return items.getItemsByType(6);
    }

    public List<?> getFrameItems() {
        return items.getItemsByType(7);
    }

    public List<?> getFilterItems() {
        return items.getItemsByType(8);
    }

    public List<?> getBgItems() {
        return items.getItemsByType(9);
    }

    public List<?> getFontItems() {
        return items.getItemsByType(10);
    }

    public List<?> getCutoutItems() {
        return items.getItemsByType(0);
    }

    /** Every item, in default order; the lists are built against this manager's context. */
    public List<?> loadAllItems(Context context) {
        return items.getDefaultItems();
    }

    /** Number of items of a type code. */
    public int countItems(int type) {
        return items.getItemsByType(type).size();
    }

    /** The item used when none is chosen. */
    public FilterItem getSettings() {
        return items.getDefaultFilter();
    }
}
