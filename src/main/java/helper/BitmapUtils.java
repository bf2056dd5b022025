/*
 * Sits between the editors and image.BitmapUtil and BitmapFactory, with no state of its own.
 * saveBitmap screens out null and recycled bitmaps before handing the write to
 * BitmapUtil.saveBitmap. decodeFile reads the image bounds first and then decodes once with a
 * sample size picked from them. blur scales down and back up.
 */
package helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import image.BitmapUtil;

/**
 * Bitmap file helpers for the collage, freestyle and stitch editors: save a bitmap to a file and
 * decode a file scaled down to a maximum side.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap to path (parent folders are created) at quality 100. A null bitmap writes
     * nothing. With recycle true the bitmap is recycled afterwards.
     *
     * @return whether the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        // A recycled bitmap is refused here, before BitmapUtil tries to compress it.
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        return BitmapUtil.saveBitmap(bitmap, path, format, recycle);
    }

    /**
     * Decodes the file with a power-of-two sample size so that neither side is larger than
     * maxSide more than needed. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated; for an undecodable file they are -1, so with a positive maxSide the sample
        // stays 1 and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int largest = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample while halving once more still leaves the larger side at least
        // maxSide: 4000 x 3000 with maxSide 1024 gives 4000/2 = 2000 (sample 2), then 4000/4 =
        // 1000 stops, so it decodes at 2000 x 1500, up to about twice maxSide.
        while (largest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A blurred copy: the bitmap is shrunk by (1 + level) and smoothly scaled back up, so a
     * higher level blurs more. Level 0 returns the bitmap itself.
     */
    public static Bitmap blur(Bitmap bitmap, int level) {
        if (bitmap == null || level <= 0) {
            // A null bitmap or a level of 0 or below gives back the same instance, so the caller
            // must not recycle it as if it were a copy.
            return bitmap;
        }
        // Example: a 1000 x 600 bitmap at level 3 is shrunk to 250 x 150, losing detail, then
        // filtered back to 1000 x 600; Math.max keeps each side at least 1 pixel.
        int w = Math.max(1, bitmap.getWidth() / (1 + level));
        int h = Math.max(1, bitmap.getHeight() / (1 + level));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
