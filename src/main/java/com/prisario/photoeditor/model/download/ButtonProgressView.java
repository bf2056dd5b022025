/*
 * A pill-shaped button that draws itself from two fields, state and progress. setState repaints
 * only when the state changes. setProgress clamps the value and also sets the state: 1 while the
 * value is below 100, 2 at 100. So a caller that only feeds progress still ends on the downloaded
 * look. onDraw draws a progress fill for state 1 and a solid pill with an arrow or a check mark
 * otherwise.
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
 * The download button of the shop lists: state 0 offers the download (an arrow), state 1 shows the
 * download filling the button with its progress (0..100), state 2 means downloaded and offers to
 * use the resource (a check mark).
 */
public class ButtonProgressView extends View {
    /**
     * Opaque blue; the same paint draws the faint track and the fill by changing only the alpha.
     */
    private static final int COLOR = 0xFF3D7BF7;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path glyph = new Path();
    /**
     * Starts at 0, so a new button shows the download arrow.
     */
    private int state;
    /** 0..100 */
    private float progress;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(COLOR);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // Two density-independent pixels: on a screen of density 3 the stroke is 6px.
        linePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Repaints only on a real change, so setting the same state repeatedly costs nothing.
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /**
     * Progress in percent, 0..100; values outside are clamped (NaN counts as 0). A progress puts
     * the button in the downloading state (1); the whole file (100) makes it downloaded (2).
     */
    public void setProgress(float progress) {
        // Clamp, then derive the state. For example 120 becomes 100 and state 2, -5 becomes 0 and
        // state 1, and 0 also forces state 1 even on a button that showed downloaded.
        this.progress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(100f, progress));
        state = this.progress >= 100f ? 2 : 1;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Nothing to draw before layout gives the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A corner radius of half the height gives fully round ends.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        if (state == 1) {
            // A faint full-width track first, then the opaque pill clipped to the progress. At
            // width 200 and progress 40 the clip ends at 80px. The alpha is set back to 255 so the
            // other states draw opaque.
            fillPaint.setAlpha(70);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            fillPaint.setAlpha(255);
            // save/restore removes the clip again so later drawing on this canvas is not cut off.
            canvas.save();
            canvas.clipRect(0, 0, width * progress / 100f, height);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.restore();
            return;
        }
        // States 0, 2 and any other value draw a solid pill with a glyph on it.
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        float cx = width / 2f;
        float cy = height / 2f;
        // The glyph half-size is a quarter of the height: at height 40, h is 10, so the arrow
        // shaft runs from cy-10 to cy+10.
        float h = height * 0.25f;
        glyph.reset();
        if (state == 2) {
            // Check mark: a short stroke down to the lower left of center, then a long one up to
            // the right.
            glyph.moveTo(cx - h, cy);
            glyph.lineTo(cx - h * 0.2f, cy + h * 0.8f);
            glyph.lineTo(cx + h, cy - h * 0.7f);
        } else {
            glyph.moveTo(cx, cy - h);
            glyph.lineTo(cx, cy + h);
            glyph.moveTo(cx - h * 0.6f, cy + h * 0.4f);
            glyph.lineTo(cx, cy + h);
            glyph.lineTo(cx + h * 0.6f, cy + h * 0.4f);
        }
        canvas.drawPath(glyph, linePaint);
    }
}
