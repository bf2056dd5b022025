/*
 * merge paints the background onto a new bitmap and draws the photo through createCoverMatrix into
 * a separate layer of the same size. It cuts that layer with the mask and then paints the layer
 * over the background. The temporary layer is recycled before return; the inputs are left as they
 * are.
 */
package app.file;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Combines a photo with a downloadable background: the result has the background's size, the
 * photo is scaled to cover it (centre-crop) and shows through the mask's opaque parts on top of
 * the background.
 */
public abstract class BitmapMerger {

    /**
     * @param source     the photo
     * @param background the background image; when null the photo is returned unchanged
     * @param mask       alpha mask of where the photo shows, stretched to the background; null
     *                   shows the whole photo
     */
    public static Bitmap merge(Bitmap source, Bitmap background, Bitmap mask) {
        // A null photo is also returned as is, so the result can be null.
        if (background == null || source == null) {
            return source;
        }
        int width = background.getWidth();
        int height = background.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0, 0, paint);

        // The photo goes into its own transparent layer so that the mask trims only the photo and
        // not the background already on the canvas.
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawBitmap(source, createCoverMatrix(source, width, height), paint);
        if (mask != null) {
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // DST_IN keeps the layer's pixels weighted by the mask's alpha. Where the mask is
            // transparent, the photo disappears and the background shows through.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            layerCanvas.drawBitmap(mask, null, new Rect(0, 0, width, height), maskPaint);
        }
        canvas.drawBitmap(layer, 0, 0, paint);
        // Only the temporary layer is recycled; the result is returned to the caller.
        layer.recycle();
        return result;
    }

    /**
     * Scales the bitmap uniformly so it covers width x height, centred.
     */
    public static Matrix createCoverMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The larger ratio makes the photo reach both edges. For example, a 1000x500 photo over
        // 600x600 gives max(0.6, 1.2) = 1.2, which scales it to 1200x600.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the overflow: in that case x shifts by (600 - 1200) / 2 = -300 and y by 0, so
        // the photo is cropped evenly on both sides.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }
}
