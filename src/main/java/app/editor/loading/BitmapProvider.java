package app.editor.loading;

import android.graphics.Bitmap;

/**
 * Supplies one bitmap; no parameter says which.
 */
public interface BitmapProvider {
    Bitmap getBitmap();
}
