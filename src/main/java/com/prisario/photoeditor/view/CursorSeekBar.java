package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ruler-style seek bar for angles: a fixed cursor in the middle and a tick scale that slides under
 * it while dragged. The value runs from -25 to 25 by default, one tick per unit, a long tick every
 * five units.
 */
public class CursorSeekBar extends View {

    public interface SeekBarListener {
        void onProgressChanged(CursorSeekBar seekBar, float progress, boolean isTouchSeeking);

        void onStartTrackingTouch(CursorSeekBar seekBar);

        void onStopTrackingTouch(CursorSeekBar seekBar);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private float min = -25f;
    private float max = 25f;
    private float progress;
    private float lastX;
    private SeekBarListener listener;

    public CursorSeekBar(Context context) {
        this(context, null);
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 8 * density;
        tickPaint.setColor(0x99FFFFFF);
        tickPaint.setStrokeWidth(density);
        cursorPaint.setColor(0xFFFFFFFF);
        cursorPaint.setStrokeWidth(2 * density);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(progress, false);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the scale to the value (kept within the range); the listener hears of it only when
     * notify is true.
     */
    public void setProgress(float progress, boolean notify) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (notify && listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the scale to the left brings higher values under the cursor.
                float value = Math.max(min, Math.min(max, progress + (lastX - event.getX()) / tickSpacing));
                lastX = event.getX();
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(this, progress, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float shortTick = getHeight() / 6f;
        float longTick = getHeight() / 3f;
        for (int value = (int) Math.ceil(min); value <= max; value++) {
            float x = centerX + (value - progress) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            float half = value % 5 == 0 ? longTick : shortTick;
            canvas.drawLine(x, centerY - half, x, centerY + half, tickPaint);
        }
        canvas.drawLine(centerX, centerY - longTick * 1.3f, centerX, centerY + longTick * 1.3f, cursorPaint);
    }
}
