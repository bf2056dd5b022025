/*
 * Keeps the state of one stitched photo: the file currently shown, a bitmap of it decoded on first
 * use, the crop settings and the filters chosen for it. Bitmap access is synchronized, so one
 * thread can decode while another checks or releases it. Rotating and flipping each build a Matrix
 * and pass it to transform. transform writes the result to a new cache file and switches realPath
 * and the cached bitmap to it only when the save succeeds. Setting a new path drops the cached
 * bitmap, so the next getBitmap decodes the new file.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.gallery.entity.ImageEntity;
import com.welmerix.crop.CropConfig;

import java.io.File;

import app.filter.EffectConfig;
import filter.FilterItem;
import helper.BitmapUtils;

/**
 * One photo of a stitch: the picked image, the file shown (the original, or a crop, mosaic,
 * rotated or flipped copy in the cache folder), its crop settings and its own filters.
 */
public class StitchPhoto {

    /**
     * Size limit passed to BitmapUtils.decodeFile with each decode of the shown file.
     */
    public static final int MAX_SIDE = 1280;

    private final ImageEntity photo;
    private String realPath;
    private CropConfig cropConfig;
    private Bitmap bitmap;
    private FilterItem filter;
    private int filterSetPosition;
    private FilterItem glitchFilter;
    private EffectConfig adjustFilter;

    public StitchPhoto(Context context, ImageEntity photo) {
        this.photo = photo;
        this.realPath = photo.getPath();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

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

    /** The decoded shown file, decoded on first use; null when it can't be read. */
    public synchronized Bitmap getBitmap() {
        // A recycled bitmap counts as absent too, so it is decoded again rather than returned.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtils.decodeFile(realPath, MAX_SIDE);
        }
        return bitmap;
    }

    public synchronized boolean isLoaded() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public synchronized void releaseBitmap() {
        // Only clears the reference; the bitmap itself is not recycled here.
        bitmap = null;
    }

    /** Turns the photo a quarter turn clockwise into a new cache file, which becomes the shown file. */
    public void rotate(Context context) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        transform(context, matrix);
    }

    /** Mirrors the photo left to right into a new cache file. */
    public void hFlip(Context context) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        transform(context, matrix);
    }

    /** Mirrors the photo top to bottom into a new cache file. */
    public void vFlip(Context context) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        transform(context, matrix);
    }

    private void transform(Context context, Matrix matrix) {
        Bitmap source = getBitmap();
        // An unreadable file leaves the photo unchanged.
        if (source == null) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        File dir = new File(context.getCacheDir(), "stitch");
        // The name joins the current time and the hash of the picked image's path, so repeated
        // turns of the same photo get distinct files of the form <millis>_<hash>.jpg.
        String path = new File(dir, System.currentTimeMillis() + "_" + photo.getPath().hashCode() + ".jpg").getAbsolutePath();
        if (BitmapUtils.saveBitmap(result, path, Bitmap.CompressFormat.JPEG, false)) {
            realPath = path;
            synchronized (this) {
                bitmap = result;
            }
        }
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(FilterItem filter, int filterSetPosition) {
        this.filter = filter;
        // The filter and its set position are stored together, so both always describe the same
        // choice.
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
}
