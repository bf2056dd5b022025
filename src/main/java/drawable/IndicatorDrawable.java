/*
 * Draws a width-by-height rounded bar at the bottom of whatever bounds it gets, centred
 * horizontally; the width is narrowed to the bounds if they are smaller. The colour is read from
 * the theme once, at construction, and setTint replaces it.
 */
package drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Tab indicator of a fixed width, centred under the selected tab, drawn as a rounded bar in the
 * theme's accent colour. TabLayout sets the bounds to the tab; the bar keeps its own size.
 */
public class IndicatorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final RectF rect = new RectF();

    public IndicatorDrawable(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // Falls back to an opaque blue when the theme does not set colorAccent; recycle hands the
        // TypedArray back for reuse.
        paint.setColor(a.getColor(0, 0xFF2196F3));
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = Math.min(width, b.width());
        float cx = b.exactCenterX();
        // With width 40, bounds from 0 to 100 ending at 48 and height 4, the bar spans 30 to 70
        // and 44 to 48. A radius of half the height rounds its ends fully.
        rect.set(cx - w / 2f, b.bottom - height, cx + w / 2f, b.bottom);
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setTint(int tintColor) {
        paint.setColor(tintColor);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
