package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import drawing.BrushSettings;

/**
 * Shown over the drawing while the size slider is dragged: a dot in the middle of the view as wide
 * as the pen's stroke, in the pen's colour and opacity when given the settings, else white, with a
 * thin dark ring so it shows on any picture.
 */
public class DoodlePenPreviewView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Diameter of the dot in px. */
    private float penWidth;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x66000000);
    }

    /** Shows a white dot of width px. */
    public void setPenWidth(float width) {
        fillPaint.setColor(Color.WHITE);
        penWidth = width;
        invalidate();
    }

    /** Same as {@link #setPenWidth(float)}. */
    public void setPenSize(float width) {
        setPenWidth(width);
    }

    /** Same as {@link #setPenWidth(float)}. */
    public void setStrokeWidth(float width) {
        setPenWidth(width);
    }

    /** Shows a dot of the settings' stroke width, colour and opacity. */
    public void updatePreview(BrushSettings settings) {
        penWidth = settings.getStrokeWidth();
        fillPaint.setColor(settings.getColor());
        fillPaint.setAlpha(Color.alpha(settings.getColor()) * settings.getAlpha() / 100);
        invalidate();
    }

    public float getPenWidth() {
        return penWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = penWidth / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth() / 2f, ringPaint);
    }
}
