/*
 * Provides the shared geometry for sticker layers, while subclasses supply the content size,
 * drawing and alpha. All placement lives in one Matrix that maps content space to view space, and
 * every query (corners, centre, mapped bounds, hit test, scale, angle) maps points through it or
 * reads its values. The inverse matrix and value array are reused buffers, so a returned inverse
 * is overwritten by the next getInverseMatrix call.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One layer of a StickerView: content of getWidth() x getHeight() pixels placed on the view by a
 * matrix. Subclasses draw the content through {@link #getMatrix()}; the bounds are the content
 * rectangle in content space (0, 0, width, height). The flip flags are kept so copies can carry
 * them over; the flip itself is part of the matrix.
 */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();
    /**
     * Scratch buffer refilled by getInverseMatrix; it is not kept in step with matrix at any other
     * time.
     */
    private final Matrix inverseMatrix = new Matrix();
    private final Rect bounds = new Rect();
    private final float[] matrixValues = new float[9];
    /** Smallest and largest allowed width of the mapped layer, in view pixels (0 = no limit). */
    protected float minSize;
    protected float maxSize;
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public abstract void draw(Canvas canvas, int width, int height);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Object getContent();

    public abstract void setAlpha(int alpha);

    /** Puts the layer back to identity (content at the top left, scale 1). */
    public void initMatrix() {
        matrix.reset();
    }

    public void initBounds() {
        // Negative sizes are clamped to 0, so the bounds are never inverted; call this again after
        // the content size changes, because getBounds returns the stored rect.
        bounds.set(0, 0, Math.max(0, getWidth()), Math.max(0, getHeight()));
    }

    public Rect getBounds() {
        return bounds;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        // Copies the values into the owned matrix, so later changes to the argument do not move
        // the sticker.
        this.matrix.set(matrix);
    }

    public Matrix getInverseMatrix() {
        // When matrix is singular, for example at scale 0, invert returns false and inverseMatrix
        // keeps its previous values.
        matrix.invert(inverseMatrix);
        return inverseMatrix;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
    }

    public float getMinSize() {
        return minSize;
    }

    public float getMaxSize() {
        return maxSize;
    }

    /**
     * The four corners mapped to view space: left-top, right-top, left-bottom, right-bottom, as
     * x,y pairs in an array of 8.
     */
    public void getBoundPoints(float[] points) {
        float right = getWidth();
        float bottom = getHeight();
        points[0] = 0;
        points[1] = 0;
        points[2] = right;
        points[3] = 0;
        points[4] = 0;
        points[5] = bottom;
        points[6] = right;
        points[7] = bottom;
        // Example: a 100 x 50 sticker moved by (10, 20) gives (10, 20), (110, 20), (10, 70) and
        // (110, 70).
        matrix.mapPoints(points);
    }

    public void getMappedCenterPoint(PointF point) {
        float[] center = new float[]{getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        point.set(center[0], center[1]);
    }

    public PointF getMappedCenterPoint() {
        PointF point = new PointF();
        getMappedCenterPoint(point);
        return point;
    }

    public RectF getMappedBound() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // mapRect gives the axis-aligned box around the mapped content, so under rotation it is
        // larger than the sticker itself.
        matrix.mapRect(rect);
        return rect;
    }

    /** True when the view point lies inside the (possibly rotated) content rectangle. */
    public boolean contains(float x, float y) {
        float[] point = new float[]{x, y};
        // Maps the view point back into content space, where the test is a plain rectangle check;
        // points on the edges count as inside.
        getInverseMatrix().mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public float getCurrentScale() {
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        // With scale s and rotation a, MSCALE_X holds s cos a and MSKEW_Y holds s sin a, so the
        // root gives s at any angle. Example: s 2 at 90 degrees gives 0 and 2, result 2; a flip
        // changes signs only and leaves the result the same.
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public float getCurrentAngle() {
        matrix.getValues(matrixValues);
        // MSKEW_X holds -s sin a, so atan2 of it and s cos a gives -a, and the leading minus turns
        // that back into a, in degrees from -180 to 180.
        return (float) -Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]));
    }

    /** Width of the content as it is shown on the view. */
    public float getCurrentWidth() {
        // Example: scale 1.5 on content 200 pixels wide gives 300 view pixels, the measure that
        // minSize and maxSize describe.
        return getCurrentScale() * getWidth();
    }
}
