/*
 * Holds an item's canvas placement as live values plus a committed copy, and turns them into a
 * Matrix for drawing and hit tests. Gesture steps (translate, scale, rotate(degrees), setFlip)
 * change only the live values until applyChanges keeps them or revertChanges restores the copy;
 * place, rotate() and the two flip toggles commit at once. getMatrix builds the transform from the
 * content size, 1 x 1 here unless a subclass overrides it, and contains maps a canvas point back
 * through the inverse.
 */
package app.item;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.prisario.gallery.entity.ImageEntity;

import app.model.FreeStyleItem;

/**
 * A picture placed freely on the freestyle canvas: its centre, displayed width, rotation and
 * mirroring. The content is a width x height box (set by the subclass from its bitmap) that is
 * scaled to the displayed width, rotated about its centre and mirrored.
 */
public class FreestyleItem extends FreeStyleItem {

    protected final ImageEntity entity;
    /**
     * All zero until place runs; a display width of 0 gives a zero scale, so the matrix cannot be
     * inverted and contains returns false.
     */
    private float centerX, centerY;
    private float displayWidth;
    private float rotation;
    private boolean flipHorizontal, flipVertical;
    /** Committed placement {centerX, centerY, displayWidth, rotation, flipH, flipV} for revertChanges. */
    private final float[] committed = new float[6];

    public FreestyleItem(ImageEntity entity) {
        this.entity = entity;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    /** Size of the content box; 1 x 1 until the content is known. */
    public int getContentWidth() {
        return 1;
    }

    public int getContentHeight() {
        return 1;
    }

    public void place(float centerX, float centerY, float displayWidth, float rotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.displayWidth = displayWidth;
        this.rotation = rotation;
        // Without this commit a revertChanges right after place would restore the previous
        // placement, all zero for a new item.
        applyChanges();
    }

    /** Keeps the current placement; a later revertChanges returns to it. */
    public void applyChanges() {
        committed[0] = centerX;
        committed[1] = centerY;
        committed[2] = displayWidth;
        committed[3] = rotation;
        // Flags are kept as 1 or 0 so the whole placement fits one float array.
        committed[4] = flipHorizontal ? 1 : 0;
        committed[5] = flipVertical ? 1 : 0;
    }

    /** Drops the changes made since the last applyChanges (or placement). */
    public void revertChanges() {
        centerX = committed[0];
        centerY = committed[1];
        displayWidth = committed[2];
        rotation = committed[3];
        flipHorizontal = committed[4] != 0;
        flipVertical = committed[5] != 0;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getDisplayWidth() {
        return displayWidth;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        // Not committed, unlike the flip toggles, so a later revertChanges undoes it.
        this.flipHorizontal = horizontal;
        this.flipVertical = vertical;
    }

    public void translate(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    /** Scales the displayed size, keeping it between 5% and 10x of the content width. */
    public void scale(float factor) {
        // Example: content width 1000 bounds the width to 50..10000; a width of 800 scaled by 20
        // is capped at 10000, and scaled by 0.01 is raised to 50.
        displayWidth = Math.max(getContentWidth() * 0.05f, Math.min(getContentWidth() * 10f, displayWidth * factor));
    }

    public void rotateBy(float degrees) {
        // Java's float % keeps the sign, so the angle stays within (-360, 360): 350 + 20 gives 10,
        // and -30 - 340 gives -10.
        rotation = (rotation + degrees) % 360f;
    }

    /** Turns the item by degrees as a gesture step; kept or dropped by applyChanges/revertChanges. */
    public void rotate(float degrees) {
        rotateBy(degrees);
    }

    /** Turns the item a quarter turn clockwise. */
    public void rotate() {
        rotateBy(90f);
        // Committing makes the quarter turn survive a later revertChanges, unlike rotate(degrees).
        applyChanges();
    }

    public void flipHorizontal() {
        flipHorizontal = !flipHorizontal;
        applyChanges();
    }

    public void flipVertical() {
        flipVertical = !flipVertical;
        applyChanges();
    }

    public float getScale() {
        // Example: display width 500 over content width 1000 gives 0.5; with the default 1 x 1
        // content the scale equals the display width.
        return displayWidth / getContentWidth();
    }

    /** Maps the content box (0, 0, contentWidth, contentHeight) onto the canvas. */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        float w = getContentWidth(), h = getContentHeight();
        // Post operations apply in call order: centre the box on the origin, scale and mirror,
        // rotate, then move to the centre point. With w 200, h 100, scale 0.5, no rotation and
        // centre (300, 300), corner (0, 0) goes to (-100, -50), then (-50, -25), then (250, 275).
        matrix.postTranslate(-w / 2f, -h / 2f);
        // The negative scale mirrors about the box centre because the box is already centred on
        // the origin at this step.
        matrix.postScale(flipHorizontal ? -getScale() : getScale(), flipVertical ? -getScale() : getScale());
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** Whether the canvas point lies on the item. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // RectF.contains excludes the right and bottom edges, so a point that maps to exactly x =
        // w or y = h counts as outside.
        return new RectF(0, 0, getContentWidth(), getContentHeight()).contains(point[0], point[1]);
    }
}
