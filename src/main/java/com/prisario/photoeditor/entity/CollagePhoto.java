/*
 * Wraps a picked image for the collage, together with the file it currently shows, a lazily
 * decoded bitmap of that file, and its filter, glitch and adjust settings. getBitmap decodes
 * realPath, capped at MAX_SIDE, on first use or after the bitmap was released or recycled.
 * setRealPath releases the bitmap, so the next call decodes the new file. Equality and hash use
 * only the picked image's path; crop, filters and realPath don't count.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;
import com.welmerix.crop.CropConfig;

import app.filter.EffectConfig;
import filter.FilterItem;
import helper.BitmapUtils;

/**
 * One photo placed in the collage: the picked image, the path actually shown (the original or a
 * cropped / mosaic copy), its crop settings and its own filters. Two collage photos are equal when
 * they come from the same picked image, so a photo rebuilt from a gallery entry finds its match.
 */
public class CollagePhoto {

    /** Largest side a collage photo is decoded to. */
    public static final int MAX_SIDE = 1280;

    private final Context context;
    private final ImageEntity photo;
    private String realPath;
    private CropConfig cropConfig;
    private Bitmap bitmap;
    private FilterItem filter;
    private int filterSetPosition;
    private FilterItem glitchFilter;
    private EffectConfig adjustFilter;

    public CollagePhoto(Context context, ImageEntity photo) {
        this.context = context;
        this.photo = photo;
        // realPath starts as the picked image's own path.
        this.realPath = photo.getPath();
    }

    public Context getContext() {
        return context;
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    /** Points the photo at another file (crop or mosaic result); the bitmap is decoded again. */
    public void setRealPath(String realPath) {
        this.realPath = realPath;
        releaseBitmap();
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    /** The decoded image of realPath, decoded on first use; null if the file can't be read. */
    public synchronized Bitmap getBitmap() {
        // A recycled bitmap counts as missing and is decoded again. The lock, shared with
        // releaseBitmap, keeps decode and release from interleaving across threads.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtils.decodeFile(realPath, MAX_SIDE);
        }
        return bitmap;
    }

    public synchronized void releaseBitmap() {
        // Only drops the reference, so a caller still holding the bitmap can keep drawing it.
        bitmap = null;
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(FilterItem filter, int filterSetPosition) {
        this.filter = filter;
        // The filter and its set position are always stored together.
        this.filterSetPosition = filterSetPosition;
    }

    public FilterItem getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(FilterItem glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    public EffectConfig getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(EffectConfig adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CollagePhoto)) return false;
        String path = photo.getPath();
        String otherPath = ((CollagePhoto) o).photo.getPath();
        // Photos whose paths are both null are never equal, although a photo still equals itself
        // through the identity check.
        return path != null && path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0; equal paths give equal hashes, as equals requires.
        return photo.getPath() == null ? 0 : photo.getPath().hashCode();
    }
}
