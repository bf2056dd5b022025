/*
 * Adapts a plain get() supplier to BitmapSource: createBitmap simply calls get, so implementers
 * write only get.
 */
package config;

import android.graphics.Bitmap;

import app.photoeditor.render.BitmapSource;

/**
 * Renders the bitmap a save task writes, when the task asks for it.
 */
public interface IBitmapSupplier extends BitmapSource {

    Bitmap get();

    @Override
    default Bitmap createBitmap() {
        return get();
    }
}
