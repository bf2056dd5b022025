/*
 * Lets a class that exposes getBitmap serve as a BitmapSource, whose createBitmap returns that
 * bitmap.
 */
package app.editor.loading;

import android.graphics.Bitmap;

import app.photoeditor.render.BitmapSource;

public interface BitmapProvider extends BitmapSource {
    Bitmap getBitmap();

    @Override
    default Bitmap createBitmap() {
        return getBitmap();
    }
}
