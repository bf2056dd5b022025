/*
 * Builds the bubble as one path each time the bounds change, so draw only fills it. The path is a
 * rounded rectangle starting arrowSize below the top, plus a triangle whose tip touches the top
 * edge. Sizes are fixed in dp at construction and scaled by the screen density.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import resources.Colors;

/**
 * Speech-bubble background of a hint: an accent-coloured rounded box with a small arrow at the
 * top right, pointing up at the control the hint is about.
 */
public class HintBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float radius;
    private final float arrowSize;
    private final float arrowInset;

    public HintBackgroundDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(ContextCompat.getColor(context, Colors.accent));
        radius = 6 * density;
        arrowSize = 6 * density;
        arrowInset = 16 * density;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The old shape must be cleared, or each resize would add another box and arrow to the
        // path.
        path.reset();
        box.set(bounds.left, bounds.top + arrowSize, bounds.right, bounds.bottom);
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        // The tip sits arrowInset from the right edge but never nearer the left edge than
        // arrowSize. With density 2 and bounds 0 to 200, arrowSize is 12 and the inset 32, so the
        // tip is at 168 with its base from 156 to 180 on the box top at 12.
        float tipX = Math.max(bounds.left + arrowSize, bounds.right - arrowInset);
        path.moveTo(tipX - arrowSize, box.top);
        path.lineTo(tipX, bounds.top);
        path.lineTo(tipX + arrowSize, box.top);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Content keeps clear of the arrow.
        padding.set(0, (int) arrowSize, 0, 0);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
