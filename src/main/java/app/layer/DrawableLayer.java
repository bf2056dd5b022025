/*
 * Wraps a Drawable as a movable Sticker layer, drawing it through the sticker's matrix and
 * reporting the drawable's intrinsic size as the layer size. saveState copies the name and the
 * nine matrix values into a PathInfo, and restoreState writes those values back into the matrix;
 * the name is not restored.
 */
package app.layer;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.editor.model.PathInfo;

import app.sticker.Sticker;

public class DrawableLayer extends Sticker {
    private String name;
    private Drawable drawable;

    public PathInfo saveState() {
        PathInfo pathInfo = new PathInfo();
        pathInfo.setName(name);
        float[] value = new float[9];
        getMatrix().getValues(value);
        pathInfo.setValues(value);
        return pathInfo;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    public void restoreState(PathInfo info) {
        getMatrix().setValues(info.getValues());
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // The save and restore pair keeps the concatenated matrix from affecting whatever the
        // caller draws on this canvas afterwards.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(getBounds());
        drawable.draw(canvas);
        canvas.restore();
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
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public DrawableLayer(Drawable object, String name) {
        this.drawable = object;
        this.name = name;
        // The drawable is assigned before these calls, so getWidth and getHeight can already read
        // its intrinsic size.
        initMatrix();
        initBounds();
    }
}
