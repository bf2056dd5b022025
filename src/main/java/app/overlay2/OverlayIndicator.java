/*
 * Draws a single indicator icon centred near the bottom of a host view's canvas. The owner sets
 * the size, and optionally the offset or drawable, then calls updateBounds with the host's width
 * and height; that computes a size-by-size rect and hands it to the drawable. draw paints the
 * drawable only while visible is set. It turns the icon half a turn around the rect's centre when
 * both flipped and the global Settings2.showHidden flag are on.
 */
package app.overlay2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import util.DensityUtil;

import app.gallery.util.Settings2;

import app.resources.DimenRes;
import app.resources.DrawableRes;

import app.compat.DrawableLoader;

public class OverlayIndicator {
    private final Rect bounds;
    private final int margin;
    private Drawable drawable;
    private boolean flipped;
    private int offset;
    private int size;
    private boolean visible;

    public OverlayIndicator(Context context) {
        // mutate() gives this instance its own drawable state, so setAlpha here does not change
        // other users of the same resource.
        drawable = DrawableLoader.getDrawable(context, DrawableRes.indicator_icon).mutate();
        bounds = new Rect();
        // Fixed gap of 8dp, converted to pixels once, between the icon's bottom and the host's
        // bottom edge before the offset is added.
        margin = DensityUtil.dp2px(context, 8.0f);
        offset = (int) context.getResources().getDimension(DimenRes.indicator_bottom_offset);
    }

    public void draw(Canvas canvas) {
        if (visible) {
            // The save/restoreToCount pair keeps the rotation from leaking into whatever the
            // canvas draws after the indicator.
            int save = canvas.save();
            if (flipped && Settings2.showHidden) {
                canvas.rotate(180.0f, (float) bounds.centerX(), (float) bounds.centerY());
            }
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAlpha(int i) {
        drawable.setAlpha(i);
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }

    public void setFlipped(boolean z) {
        this.flipped = z;
    }

    public void setOffset(int i) {
        this.offset = i;
    }

    /**
     * A null argument is ignored and the old drawable stays; a new drawable has no bounds until
     * the next updateBounds call.
     */
    public void setDrawable(Drawable drawable2) {
        if (drawable2 != null) {
            this.drawable = drawable2;
        }
    }

    public void setSize(int i) {
        this.size = i;
    }

    public void updateBounds(int i, int i2) {
        // centred horizontally, placed above the bottom edge by margin and offset
        int i3 = (i - this.size) / 2;
        int i4 = (i + this.size) / 2;
        // Example: width 1080, height 1920, size 100, margin 24, offset 48 gives left 490, right
        // 590, top 1748 and bottom 1848.
        bounds.set(i3, ((i2 - this.size) - this.margin) - this.offset, i4, (i2 - this.margin) - this.offset);
        drawable.setBounds(this.bounds);
    }
}
