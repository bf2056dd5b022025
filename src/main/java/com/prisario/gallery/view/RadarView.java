/*
 * Draws three concentric rings and a rotating gradient wedge. startScan runs a ValueAnimator that
 * moves sweepAngle from 0 to 360 over and over and invalidates on each frame. onDraw draws the
 * rings, then rotates the canvas by sweepAngle and fills the outer circle with a SweepGradient
 * shader. The shader depends on both the view's size and the colour, so it is rebuilt when either
 * changes. The animator is stopped when the view leaves the window.
 */
package com.prisario.gallery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.theme2.ThemeManager;

/**
 * Radar shown while the scan screen searches for media: three rings and a sweep that turns once
 * every SWEEP_DURATION between startScan and stopScan, in the theme's accent color.
 */
public class RadarView extends View {
    private static final long SWEEP_DURATION = 2000;
    private static final int RING_COUNT = 3;

    /**
     * Rings are stroked 1 dp wide.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float sweepAngle;
    /**
     * Kept so the shader can be rebuilt with it after a size change.
     */
    private int sweepColor;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        sweepPaint.setStyle(Paint.Style.FILL);
        // Starts in the current theme's accent colour; setColor replaces it.
        setColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
    }

    public void setColor(int color) {
        sweepColor = color;
        // The rings are the same color at about 30% opacity.
        ringPaint.setColor(Color.argb(77, Color.red(color), Color.green(color), Color.blue(color)));
        // Before the first layout the size is 0 and updateShader returns early; onSizeChanged
        // builds the shader later.
        updateShader(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Starts the endless sweep; calling it while running does nothing.
     */
    public void startScan() {
        // A second call while the sweep runs keeps the existing animator.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(SWEEP_DURATION);
        // Endless repeats with a linear interpolator give a constant turning speed with no pause
        // at 360.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            sweepAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops the sweep where it is; the rings stay drawn.
     */
    public void stopScan() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference makes the next startScan build a new animator.
            animator = null;
        }
    }

    public boolean isScanning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w, h);
    }

    private void updateShader(int w, int h) {
        // Skipped while the view has no size. The old shader, if any, stays in place.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Transparent at the trailing edge, full color at the leading edge (angle 0 before the
        // rotation in onDraw).
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, sweepColor},
                new float[]{0f, 0.6f, 1f}));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator once the view is no longer in a window.
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width so the outer ring stays inside the view. Example: 200 x 300 px
        // at density 2 gives 100 - 2 = 98.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= RING_COUNT; i++) {
            // Rings sit at 1/3, 2/3 and the full radius. With a radius of 98, that is about 32.7,
            // 65.3 and 98.
            canvas.drawCircle(cx, cy, radius * i / RING_COUNT, ringPaint);
        }
        canvas.save();
        // The wedge turns by rotating the canvas, not by rebuilding the shader. save and restore
        // keep the rotation off any later drawing.
        canvas.rotate(sweepAngle, cx, cy);
        canvas.drawCircle(cx, cy, radius, sweepPaint);
        canvas.restore();
    }
}
