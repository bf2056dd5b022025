/*
 * Glide bitmap transformation that rotates each decoded bitmap by a fixed angle, with filtering.
 * createBitmap moves the rotated result back into view, so 90 or 270 degrees swap width and
 * height. outWidth and outHeight are not used.
 */
package gallery.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {

    private float degrees;

    RotateTransformation(float angle) {
        super();
        this.degrees = angle;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getKey()).getBytes());

    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    public String getKey() {
        // For an angle of 90 this gives rotate90.0, since a float prints with a decimal.
        return "rotate" + degrees;
    }
}
