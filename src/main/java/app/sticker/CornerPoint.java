/*
 * Represents one handle: it holds its icon, position and radius, tests hits as a circle and draws
 * a circle under its icon. The owner sets the position each time the sticker moves, and the radius
 * defaults to half the icon's larger intrinsic side. Touch events go on to an optional
 * StickerTouchListener as down, move and up, and are dropped while no listener is set.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import stickercore.StickerTouchListener;

/**
 * A control handle on the selected sticker's outline (delete, scale, flip ...). Its index names
 * the place on the outline: 0 left edge middle, 1 top edge middle, 2 right edge middle, 3 bottom
 * edge middle, 4 to 7 the corners (top left, top right, bottom left, bottom right). The handle is
 * drawn as a circle with its icon and forwards touches to its listener.
 */
public class CornerPoint {
    private final Drawable icon;
    private final int index;
    private float x;
    private float y;
    private float radius;
    private StickerTouchListener listener;

    public CornerPoint(Drawable icon, int index) {
        this.icon = icon;
        this.index = index;
        // Example: a 48 x 40 icon gives radius 24; a null icon gives 0, so contains then matches
        // only the exact centre.
        this.radius = icon != null ? Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight()) / 2f : 0;
    }

    public int getIndex() {
        return index;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Drawable getIcon() {
        return icon;
    }

    public StickerTouchListener getListener() {
        return listener;
    }

    public void setListener(StickerTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the point lies on the handle's circle.
     */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        // Compares squared distances, which avoids a square root, and a point exactly on the rim
        // counts as inside. Example: centre (10, 10), radius 5 and point (13, 14) give 9 + 16 =
        // 25, inside.
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * Draws the circle in the paint, then the icon inside it.
     */
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
        if (icon != null) {
            // The bounds are set on every draw from the current position, so setPosition never has
            // to touch the drawable; the int casts drop fractional pixels.
            icon.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
            icon.draw(canvas);
        }
    }

    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionDown(stickerView, event);
        }
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionMove(stickerView, event);
        }
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionUp(stickerView, event);
        }
    }
}
