/*
 * Snapshots a view that has already been laid out into a new ARGB_8888 bitmap.
 */
package va;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {

    /** Draws the view as it is shown into a new bitmap of its size; null before it is laid out. */
    public static Bitmap createBitmap(View view) {
        // A zero size means the view has not been laid out yet, and Bitmap.createBitmap rejects a
        // zero dimension.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
