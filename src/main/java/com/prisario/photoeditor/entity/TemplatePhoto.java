/*
 * Holds the per-slot state of one template photo: the source image, a bitmap decoded on demand
 * with its longest side capped at MAX_SIDE, a placement matrix, and the chosen filters. Callers
 * change the matrix in place rather than replacing it. getBitmap is synchronized, so concurrent
 * callers share one decode. A bitmap recycled elsewhere is decoded again on the next call.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.gallery.entity.ImageEntity;

import app.filter.EffectConfig;
import filter.FilterItem;
import helper.BitmapUtils;

/**
 * One photo placed in a poster template's slot: the picked image, its decoded bitmap, where it
 * sits in the slot (a matrix the user moves and zooms) and its own filter and adjust filters.
 */
public class TemplatePhoto {

    /** Largest side a template photo is decoded to. */
    public static final int MAX_SIDE = 1280;

    private final Context context;
    private final ImageEntity photo;
    /**
     * Final and returned as is, so every holder of getMatrix() sees the same placement; change it
     * with its set/post methods, never by swapping the object.
     */
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private FilterItem filter;
    /**
     * Changed only together with filter through setFilter, so the two always describe the same
     * pick; 0 until then.
     */
    private int filterSetPosition;
    private EffectConfig adjustFilter;

    public TemplatePhoto(Context context, ImageEntity photo) {
        this.context = context;
        this.photo = photo;
    }

    public Context getContext() {
        return context;
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getPath() {
        return photo.getPath();
    }

    /** The decoded image, decoded on first use; null if the file can't be read. */
    public synchronized Bitmap getBitmap() {
        // The recycled check keeps a bitmap that was recycled elsewhere from being handed out
        // again. If the decode yields null, the field stays null and the next call tries again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtils.decodeFile(photo.getPath(), MAX_SIDE);
        }
        return bitmap;
    }

    /** Placement of the bitmap inside its slot, in slot coordinates. */
    public Matrix getMatrix() {
        return matrix;
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(FilterItem filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
    }

    public EffectConfig getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(EffectConfig adjustFilter) {
        this.adjustFilter = adjustFilter;
    }
}
