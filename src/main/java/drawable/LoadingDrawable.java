/*
 * Animates by posting itself as a Runnable every FRAME_DELAY through scheduleSelf while running,
 * and each run invalidates. draw takes the angle from the time since start rather than counting
 * frames, so a late frame skips ahead instead of slowing the turn. Sizes are fractions of the
 * bounds' shorter side. Scheduling works only while a Callback, usually the view, is attached.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Waiting spinner used as a view background: a white arc turning on a translucent dark rounded
 * square, sized to the bounds. It shows only while running; once stopped it draws nothing, so the
 * view carrying it can stay in place and be started again later.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    /** One turn of the arc, in milliseconds. */
    private static final long TURN_DURATION = 1000;
    /**
     * About 60 frames a second.
     */
    private static final long FRAME_DELAY = 16;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean running;
    private long startTime;

    public LoadingDrawable() {
        backgroundPaint.setColor(0x99000000);
        arcPaint.setColor(0xFFFFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!running) {
            return;
        }
        Rect b = getBounds();
        // A zero or negative side means there is nothing to draw yet.
        float size = Math.min(b.width(), b.height());
        if (size <= 0) {
            return;
        }
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        rect.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawRoundRect(rect, size / 6f, size / 6f, backgroundPaint);
        float stroke = size / 15f;
        arcPaint.setStrokeWidth(stroke);
        float radius = size / 4f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The remainder keeps the angle within one turn. For a 60 px side the corners are 10, the
        // stroke 4 and the arc radius 15; 250 ms in, the 270-degree arc starts at 90 degrees.
        long elapsed = (SystemClock.uptimeMillis() - startTime) % TURN_DURATION;
        float angle = 360f * elapsed / TURN_DURATION;
        canvas.drawArc(rect, angle, 270f, false, arcPaint);
    }

    @Override
    public void start() {
        // A second start would post a second Runnable and reset the start time, so it is ignored
        // while running.
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Removes the posted frame so run stops rescheduling; the invalidate then draws the empty
        // frame.
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Draws the next frame and schedules the one after while running. */
    @Override
    public void run() {
        if (running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Scales the background's own 0x99 base alpha so a fade keeps its proportion: alpha 128
        // gives 128 × 153 / 255 = 76.
        backgroundPaint.setAlpha(alpha * 0x99 / 255);
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the arc is filtered; the background keeps its colour.
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
