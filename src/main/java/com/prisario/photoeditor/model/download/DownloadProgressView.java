/*
 * A small overlay that draws itself from a state and a progress fraction. setProgress clamps to
 * 0..1 (the int overload takes percent), and setState repaints only when the state changes. onDraw
 * fits a translucent circle inside the padding, then draws an arrow for state 0, a faint ring for
 * any other state, and a progress arc on the ring for state 2. State 3 draws nothing.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download mark on a resource thumbnail, drawn by state (the download states of AppUpdater):
 * 0 not downloaded (a download arrow), 1 waiting (an empty ring), 2 downloading (a ring filled by
 * the progress), 3 downloaded (nothing).
 */
public class DownloadProgressView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();
    private int state;
    /** 0..1 */
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Translucent black behind the white strokes.
        backgroundPaint.setColor(0x66000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /** Progress as a fraction 0..1; values outside are clamped (NaN counts as 0). */
    public void setProgress(float progress) {
        // Clamp to 0..1. For example 1.4 becomes 1 and -0.2 becomes 0. The state is left
        // unchanged, unlike ButtonProgressView.
        this.progress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** Progress in percent, 0..100. */
    public void setProgress(int percent) {
        // Percent to fraction: 45 gives 0.45; 150 gives 1.5, which is then clamped to 1.
        setProgress(percent / 100f);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 3) {
            return;
        }
        // The circle takes the smaller padded side so it fits. For example 100 wide with padding
        // 10 on each side, and 80 high with none, gives min(80, 80) = 80.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Centers on the padded area, not the whole view, so uneven padding moves the circle.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // Inset by two stroke widths so the stroked ring stays inside the background circle:
        // radius 40 and stroke 6 give an inner radius of 28.
        float inner = radius - linePaint.getStrokeWidth() * 2;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        if (state == 0) {
            // The arrow half-length is 60% of the inner radius.
            float h = inner * 0.6f;
            arrow.reset();
            arrow.moveTo(cx, cy - h);
            arrow.lineTo(cx, cy + h);
            arrow.moveTo(cx - h * 0.6f, cy + h * 0.4f);
            arrow.lineTo(cx, cy + h);
            arrow.lineTo(cx + h * 0.6f, cy + h * 0.4f);
            canvas.drawPath(arrow, linePaint);
        } else {
            // Every non-zero state that reaches here draws the faint full ring. The alpha is reset
            // because the same paint draws the arrow and the arc.
            linePaint.setAlpha(80);
            canvas.drawOval(oval, linePaint);
            linePaint.setAlpha(255);
            if (state == 2) {
                // The arc starts at -90 degrees (the top) and sweeps clockwise by 360 times the
                // progress: 0.25 gives a 90-degree arc ending at the right.
                canvas.drawArc(oval, -90f, 360f * progress, false, linePaint);
            }
        }
    }
}
