/*
 * A single method, so a lambda or method reference can supply the bitmap.
 */
package app.photoeditor.render;

import android.graphics.Bitmap;

/**
 * Makes the bitmap a save task writes; called on the save thread.
 */
public interface BitmapSource {
    Bitmap createBitmap();
}
