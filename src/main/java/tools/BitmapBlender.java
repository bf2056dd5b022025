/*
 * Hands the photo, overlay image and mask straight to BitmapMerger.merge and returns its result
 * unchanged; no blending is done here.
 */
package tools;

import android.graphics.Bitmap;

import app.file.BitmapMerger;

/**
 * Blends a photo into an overlay resource (image plus mask), giving the same picture as choosing
 * that resource in the background panel.
 */
public abstract class BitmapBlender {

    public static Bitmap blend(Bitmap source, Bitmap image, Bitmap mask) {
        return BitmapMerger.merge(source, image, mask);
    }
}
