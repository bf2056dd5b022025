/*
 * Keeps a photo's bitmap, decoded lazily from the shown file (the crop copy first, else the picked
 * path), together with its crop config and its style and adjust filters. getBitmap decodes on
 * demand and caches the result; setCropPath and releaseBitmap drop the cache so the next getBitmap
 * decodes again. The content-size overrides report the cached bitmap's size, or 1 when none is
 * loaded, and never decode themselves.
 */
package app.item;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;
import com.welmerix.crop.CropConfig;

import filter.FilterItem;
import helper.BitmapUtils;
import layer.FreestyleOperation;

/**
 * A photo on the freestyle canvas: the picked image, the file actually shown (the original or its
 * crop / mosaic copy), and its own style filter and adjust item.
 */
public class PhotoItem extends FreestyleOperation {

    /**
     * Passed to BitmapUtils.decodeFile with every decode.
     */
    public static final int MAX_SIDE = 1280;

    private String cropPath;
    private CropConfig cropConfig;
    private Bitmap bitmap;
    private FilterItem styleItem;
    private int styleIndex;
    private FilterItem adjustItem;

    public PhotoItem(Context context, ImageEntity entity) {
        super(context, entity);
    }

    /** Path of the picked image. */
    public String getPath() {
        return entity.getPath();
    }

    /** Path of the file shown: the crop / mosaic copy if there is one. */
    public String getImage() {
        return cropPath != null ? cropPath : entity.getPath();
    }

    /** The picked image, as returned to the caller of the freestyle screen. */
    public ImageEntity getOutputPath() {
        return entity;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
        // Dropping the bitmap here makes the next getBitmap decode the new crop file instead of
        // keeping the old image.
        bitmap = null;
    }

    public CropConfig getCropInfo() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    /** The decoded image, decoded on first use; null when the file can't be read. */
    public synchronized Bitmap getBitmap() {
        // A recycled bitmap can no longer be drawn, so it is decoded again just like a missing
        // one.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtils.decodeFile(getImage(), MAX_SIDE);
        }
        return bitmap;
    }

    public synchronized boolean isLoaded() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public synchronized void releaseBitmap() {
        // Only the reference is cleared; the bitmap is not recycled here.
        bitmap = null;
    }

    @Override
    public int getContentWidth() {
        // Until getBitmap has run the size is 1 x 1, so any geometry built from it changes once
        // the bitmap is decoded.
        Bitmap b = isLoaded() ? bitmap : null;
        return b == null ? 1 : b.getWidth();
    }

    @Override
    public int getContentHeight() {
        Bitmap b = isLoaded() ? bitmap : null;
        return b == null ? 1 : b.getHeight();
    }

    public FilterItem getStyleItem() {
        return styleItem;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyle(FilterItem styleItem, int styleIndex) {
        // Stored as given, with no check that styleIndex matches styleItem.
        this.styleItem = styleItem;
        this.styleIndex = styleIndex;
    }

    public FilterItem getAdjustItem() {
        return adjustItem;
    }

    public void setAdjustItem(FilterItem adjustItem) {
        this.adjustItem = adjustItem;
    }
}
