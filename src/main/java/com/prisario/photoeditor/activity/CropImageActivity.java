/*
 * Holds the one picture being cropped and tells the subclass through onBitmapChanged whenever
 * setBitmap replaces it.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;

import com.prisario.photoeditor.base.BaseActivity;

/**
 * Base of screens that crop one picture: it owns the picture being worked on, which tool pages
 * such as the rotate page read and replace. Subclasses show the picture and save the result;
 * onBitmapChanged tells them of a replacement.
 */
public abstract class CropImageActivity extends BaseActivity {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Stored before the callback, so getBitmap already returns the new picture inside
        // onBitmapChanged.
        this.bitmap = bitmap;
        onBitmapChanged(bitmap);
    }

    /**
     * The picture was replaced (for example by the rotate page); the screen shows the new one.
     */
    protected abstract void onBitmapChanged(Bitmap bitmap);
}
