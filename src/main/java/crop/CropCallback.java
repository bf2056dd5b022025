/*
 * Receives a crop's result: the cropped bitmap, or a bare failure.
 */
package crop;

import android.graphics.Bitmap;

/**
 * Gets the cropped bitmap, or is told that cropping failed.
 */
public interface CropCallback {

    void onCropped(Bitmap bitmap);

    void onError();
}
