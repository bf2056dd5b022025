/*
 * Supplies editor material lists by handing every lookup to one DataManager, built from the
 * Context given to the constructor. getItemsByType turns a numeric type code into one of eleven
 * per-category getters, and each getter is a one-line pass-through. getAllItems, getItemCount and
 * getSettings forward straight to the manager. getDefaultItems is the only method that builds data
 * itself: a fixed list of twelve thumbnails.
 */
package app.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.data.DataManager;

import manager.FilterManager;

import filter.FilterItem;

import app.resources.IconRes;
import app.resources.StringRes;

import app.model3.ThumbnailInfo;

public class MaterialDataProvider implements FilterManager {
    /**
     * Kept so that getAllItems can pass it back to the data manager on each call.
     */
    private Context context;
    /**
     * Public and created once per provider, so every getter here reads from this same instance and
     * callers can reach it directly.
     */
    public DataManager dataManager;

    public MaterialDataProvider(Context context) {
        this.context = context;
        this.dataManager = new DataManager(context);
    }

    /**
     * Codes 1 to 10 each pick one category by exact match. Any other value falls through to the
     * cutout items instead of an error path, so 0, -1 and 42 all return getCutoutItems().
     */
    @Override
    public List<?> getItemsByType(int type) {
        if (type == 1) return getVersionItems();
        if (type == 2) return getGridItems();
        if (type == 3) return getStickerItems();
        if (type == 4) return getFitBorderItems();
        if (type == 5) return getMirrorItems();
        if (type == 6) return getDrawItems();
        if (type == 7) return getFrameItems();
        if (type == 8) return getFilterItems();
        if (type == 9) return getBgItems();
        if (type == 10) return getFontItems();
        return getCutoutItems();
    }

    @Override
    public List<?> getAllItems() {
        return dataManager.loadAllItems(context);
    }

    @Override
    public int getItemCount(int type) {
        // The type goes to countItems unchanged, so neither the 1 to 10 mapping nor the cutout
        // fallback above applies here.
        return dataManager.countItems(type);
    }

    @Override
    public FilterItem getSettings() {
        return dataManager.getSettings();
    }

    @Override
    public List<ThumbnailInfo> getDefaultItems() {
        // A new list of new entries is built on each call, so a caller can change it without
        // affecting later calls. The fourth constructor argument is a fixed int passed through as
        // it stands.
        List<ThumbnailInfo> items = new ArrayList<>();
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_0, "N", IconRes.THUMBNAIL_0, -869390813));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_1, "P", IconRes.THUMBNAIL_1, -872378113));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_2, "P", IconRes.THUMBNAIL_2, -868893241));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_3, "C", IconRes.THUMBNAIL_3, -855664309));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_4, "N", IconRes.THUMBNAIL_4, -866535904));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_5, "F", IconRes.THUMBNAIL_5, -868893241));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_6, "M", IconRes.THUMBNAIL_6, -855929241));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_7, "A", IconRes.THUMBNAIL_7, -861687975));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_8, "S", IconRes.THUMBNAIL_8, -860447423));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_9, "D", IconRes.THUMBNAIL_9, -866662513));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_10, "B", IconRes.THUMBNAIL_10, -867546550));
        items.add(new ThumbnailInfo(StringRes.THUMBNAIL_11, "D", IconRes.THUMBNAIL_11, -858419257));
        return items;
    }

    public List<?> getFrameItems() { return dataManager.getFrameItems(); }
    public List<?> getFontItems() { return dataManager.getFontItems(); }
    public List<?> getStickerItems() { return dataManager.getStickerItems(); }
    public List<?> getBgItems() { return dataManager.getBgItems(); }
    public List<?> getCutoutItems() { return dataManager.getCutoutItems(); }
    public List<?> getMirrorItems() { return dataManager.getMirrorItems(); }
    public List<?> getDrawItems() { return dataManager.getDrawItems(); }
    public List<?> getFitBorderItems() { return dataManager.getFitBorderItems(); }
    public List<?> getGridItems() { return dataManager.getGridItems(); }
    public List<?> getVersionItems() { return dataManager.getVersionItems(); }
    public List<?> getFilterItems() { return dataManager.getFilterItems(); }
}
