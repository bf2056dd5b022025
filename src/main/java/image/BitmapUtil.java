/*
 * Two stateless bitmap helpers: scaleBitmap draws a bitmap into a new ARGB_8888 bitmap through a
 * scaling matrix, and saveBitmap compresses a bitmap into a file. Neither recycles its input
 * unless saveBitmap is told to, so the caller owns both the input and any new bitmap returned.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling and saving helpers.
 */
public abstract class BitmapUtil {

    /**
     * Scales the bitmap uniformly to fit inside maxWidth x maxHeight, keeping its aspect ratio;
     * a bitmap already inside is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            // A null bitmap, or one already inside the box, comes back as the same instance, not a
            // copy.
            return bitmap;
        }
        // The smaller ratio makes the whole bitmap fit: 4000 x 3000 into 1000 x 1000 gives
        // min(0.25, 0.333) = 0.25 and a 1000 x 750 result.
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        // The matrix uses the rounded sizes rather than scale, so the drawing fills the new bitmap
        // exactly with no blank edge row or column.
        matrix.setScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // FILTER_BITMAP_FLAG samples with bilinear filtering, which keeps the downscale from
        // looking blocky.
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Writes the bitmap to the path in the format at full quality, creating the folder; the
     * bitmap is recycled afterwards when asked. Returns whether the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders can't be made, the FileOutputStream below throws
            // FileNotFoundException, an IOException, and false is returned.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            // Quality 100 asks JPEG and WEBP for the least loss; PNG ignores it. saved takes
            // compress's own result, so a failed encode returns false without an exception.
            saved = bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Recycling sits in finally, so a bitmap handed over with recycle true is freed even
            // when the write failed.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return saved;
    }
}
