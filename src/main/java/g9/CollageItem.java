/*
 * Holds what the collage view needs for one cell: its bounds, its rounded clip path and the
 * photo's placement matrix. matrixInitialized decides whether ensureMatrix recomputes a
 * centre-crop. setPhoto, resetMatrix and a size change in setBounds clear the flag;
 * setMatrixValues and ensureMatrix set it. Drawing code should therefore call ensureMatrix with
 * the current bitmap before using getMatrix.
 */
package g9;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.prisario.photoeditor.entity.CollagePhoto;

/**
 * One cell of the collage: its rectangle on the view, the photo shown in it (null for an empty
 * cell) and the photo's placement matrix. The photo starts centre-cropped to the cell and is then
 * moved and zoomed by the user through the matrix.
 */
public class CollageItem {

    private final int index;
    private CollagePhoto photo;
    /**
     * The getters hand out these live objects, so a caller that changes them changes the cell.
     */
    private final RectF bounds = new RectF();
    private final Path clipPath = new Path();
    private final Matrix matrix = new Matrix();
    /**
     * While false, the next ensureMatrix with a bitmap overwrites the matrix.
     */
    private boolean matrixInitialized;

    /**
     * @param index index of the photo in the collage's photo list, or -1 for an empty cell
     */
    public CollageItem(int index, CollagePhoto photo) {
        this.index = index;
        this.photo = photo;
    }

    public int getIndex() {
        return index;
    }

    public CollagePhoto getPhoto() {
        return photo;
    }

    public void setPhoto(CollagePhoto photo) {
        this.photo = photo;
        matrixInitialized = false;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Path getClipPath() {
        return clipPath;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Sets the cell rectangle and its clip with the given corner radius. */
    public void setBounds(RectF rect, float radius) {
        // Only a size change drops the placement; a cell moved at the same size keeps its old
        // matrix.
        boolean sizeChanged = rect.width() != bounds.width() || rect.height() != bounds.height();
        bounds.set(rect);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        if (sizeChanged) {
            matrixInitialized = false;
        }
    }

    /** Sets the placement matrix as restored from a draft. */
    public void setMatrixValues(float[] values) {
        matrix.setValues(values);
        matrixInitialized = true;
    }

    /** Centre-crops the bitmap into the cell if no placement is set yet. */
    public void ensureMatrix(Bitmap bitmap) {
        // With no bitmap or empty bounds nothing changes and the flag stays false, so a later call
        // tries again.
        if (matrixInitialized || bitmap == null || bounds.isEmpty()) {
            return;
        }
        // The larger ratio makes the photo cover the whole cell. For example, a 300x200 cell and a
        // 600x600 bitmap give a scale of 0.5, so the photo is 300x300, centred, with 50 pixels
        // above and below clipped.
        float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2f, bounds.centerY() - bitmap.getHeight() * scale / 2f);
        matrixInitialized = true;
    }

    /** Forgets the placement so the photo is centre-cropped again. */
    public void resetMatrix() {
        matrixInitialized = false;
    }

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }
}
