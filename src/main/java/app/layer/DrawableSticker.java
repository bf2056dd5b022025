/*
 * Draws a drawable at its intrinsic size under the sticker matrix, mirrored about its own centre
 * when flipped. The path and the nine matrix values form the saved record. getStickerInfo packs
 * them for the collage draft, and saveState packs them with the flip flags for the freestyle
 * draft. The matching setters put them back, keeping the current matrix when a record has no
 * values.
 */
package app.layer;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.editor.model.PathInfo;
import app.sticker.Sticker;
import drafts.DrawableInfo;

/**
 * A sticker showing a drawable (a resource sticker picture) at its intrinsic size, placed by the
 * matrix. The path it was loaded from is kept so drafts can load it again.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final String path;

    public DrawableSticker(Drawable drawable, String path) {
        this.drawable = drawable;
        this.path = path;
        // Runs after both fields are assigned, so any use of the overridden getWidth or getHeight
        // here already finds the drawable.
        initMatrix();
        initBounds();
    }

    public String getPath() {
        return path;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        canvas.save();
        canvas.concat(getMatrix());
        if (isFlippedHorizontally()) {
            // The flips pivot on the local centre and are applied after the matrix, so the
            // mirrored picture stays in the same place. For example, a 200x100 drawable flips
            // about (100, 50).
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        if (isFlippedVertically()) {
            canvas.scale(1f, -1f, getWidth() / 2f, getHeight() / 2f);
        }
        // Bounds are reset on every draw to the intrinsic size, so the drawable always fills the
        // local box that the matrix maps.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Object getContent() {
        return drawable;
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    /**
     * A fresh nine-value array is filled on each call, so a stored record never shares an array
     * with another record.
     */
    private float[] matrixValues() {
        float[] values = new float[9];
        getMatrix().getValues(values);
        return values;
    }

    /** The path and matrix as the collage draft stores them (the path under the name). */
    public PathInfo getStickerInfo() {
        PathInfo info = new PathInfo();
        info.setName(path);
        info.setValues(matrixValues());
        return info;
    }

    public void setStickerInfo(PathInfo info) {
        // A record without values leaves the current matrix as it is instead of resetting it.
        if (info.getValues() != null) {
            getMatrix().setValues(info.getValues());
        }
    }

    /** The path, matrix and flips as the freestyle draft stores them. */
    public DrawableInfo saveState() {
        DrawableInfo info = new DrawableInfo();
        info.setPath(path);
        info.setValues(matrixValues());
        info.setFlippedHorizontally(isFlippedHorizontally());
        info.setFlippedVertically(isFlippedVertically());
        return info;
    }

    public void restoreState(DrawableInfo info) {
        if (info.getValues() != null) {
            getMatrix().setValues(info.getValues());
        }
        // Flips are always restored from the record, even when it has no matrix values.
        setFlippedHorizontally(info.isFlippedHorizontally());
        setFlippedVertically(info.isFlippedVertically());
    }
}
