/*
 * Draws a busy indicator: a faint full circle with a quarter arc on top, which one ValueAnimator
 * turns once a second. Every entry point calls updateAnimator(): startLoading(), stopLoading(),
 * attaching and visibility changes. It runs the animator only while the loading flag is set, the
 * view is attached and the view itself is VISIBLE. Each animation frame stores the angle and
 * invalidates, and onDraw() places the arc at that angle.
 */
package com.prisario.gallery.view.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Busy indicator: an arc turning round a faint ring. It turns while visible and attached, from
 * startLoading() until stopLoading().
 */
public class LoadingView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;
    /**
     * True from construction, so a view that is shown and attached spins without a call to
     * startLoading().
     */
    private boolean loading = true;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        setColor(0xFF2196F3);
    }

    /**
     * Colour of the turning arc; the ring behind it uses the same colour, faint.
     */
    public void setColor(int color) {
        arcPaint.setColor(color);
        // Keeps the red, green and blue of the colour and replaces its alpha with 0x33, about a
        // fifth of full opacity.
        ringPaint.setColor((color & 0x00FFFFFF) | 0x33000000);
        invalidate();
    }

    public void startLoading() {
        loading = true;
        updateAnimator();
    }

    public void stopLoading() {
        loading = false;
        updateAnimator();
    }

    public boolean isLoading() {
        return loading;
    }

    private void updateAnimator() {
        boolean run = loading && isAttachedToWindow() && getVisibility() == VISIBLE;
        if (run) {
            // Created on the first run and then kept; a stop only cancels it, so a restart begins
            // again at 0 degrees.
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 360f);
                animator.setDuration(1000L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        angle = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
            }
            // Starting an animator that is already running would send the arc back to the top
            // whenever attachment or visibility is reported again.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels without clearing loading, so a later onAttachedToWindow() restarts the spin.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke comes off each side so the stroke stays inside the padded area: a 100 px
        // square with a 6 px stroke gives size 94 and an oval from 3 to 97.
        float inset = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - inset * 2;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawOval(oval, ringPaint);
        // Canvas angles start at three o'clock and run clockwise, so at angle 0 the arc starts at
        // twelve o'clock and sweeps a quarter circle.
        canvas.drawArc(oval, angle - 90f, 90f, false, arcPaint);
    }
}
