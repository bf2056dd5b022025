package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Swatch of the colour lists. By mode it shows "no colour" (a white swatch crossed by a red line),
 * the custom colour entry (the colour picked with the colour picker once there is one, else a
 * colour wheel inviting to pick) or a plain colour. The style gives the shape: a rectangle with
 * slightly rounded corners, or a circle.
 */
public class ColorButton extends View {
    public static final int MODE_NONE = 0;
    public static final int MODE_CUSTOM = 1;
    public static final int MODE_COLOR = 3;
    public static final int STYLE_ROUND_RECT = 0;
    public static final int STYLE_CIRCLE = 1;

    private static final int[] WHEEL_COLORS = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED,
    };

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float density;
    private int mode = MODE_COLOR;
    private int style = STYLE_ROUND_RECT;
    private int color;
    /** Whether color is a picked custom colour (shown by the custom entry). */
    private boolean customColor;
    /** Colour of the custom entry before anything is picked; 0 shows the colour wheel. */
    private int initialColor;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0x33000000);
        slashPaint.setStyle(Paint.Style.STROKE);
        slashPaint.setStrokeWidth(2 * density);
        slashPaint.setStrokeCap(Paint.Cap.ROUND);
        slashPaint.setColor(0xFFFF3B30);
    }

    /** {@link #MODE_NONE}, {@link #MODE_CUSTOM} or {@link #MODE_COLOR}. */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Same as {@link #setMode(int)}. */
    public void setType(int mode) {
        setMode(mode);
    }

    public int getMode() {
        return mode;
    }

    /** {@link #STYLE_ROUND_RECT} or {@link #STYLE_CIRCLE}. */
    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    /** custom tells the custom entry that color was picked, so it shows it instead of the wheel. */
    public void setColor(int color, boolean custom) {
        this.color = color;
        this.customColor = custom;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setInitialColor(int initialColor) {
        this.initialColor = initialColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = density;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        if (style == STYLE_CIRCLE) {
            float size = Math.min(bounds.width(), bounds.height());
            bounds.inset((bounds.width() - size) / 2f, (bounds.height() - size) / 2f);
        }
        fillPaint.setShader(null);
        if (mode == MODE_NONE) {
            fillPaint.setColor(Color.WHITE);
        } else if (mode == MODE_CUSTOM) {
            if (customColor) {
                fillPaint.setColor(color);
            } else if (initialColor != 0) {
                fillPaint.setColor(initialColor);
            } else {
                Shader wheel = new SweepGradient(bounds.centerX(), bounds.centerY(), WHEEL_COLORS, null);
                fillPaint.setShader(wheel);
                fillPaint.setColor(Color.WHITE);
            }
        } else {
            fillPaint.setColor(color);
        }
        drawShape(canvas, fillPaint);
        drawShape(canvas, borderPaint);
        if (mode == MODE_NONE) {
            float d = style == STYLE_CIRCLE ? bounds.width() * 0.146f : 0f;
            canvas.drawLine(bounds.left + d, bounds.bottom - d, bounds.right - d, bounds.top + d, slashPaint);
        }
    }

    private void drawShape(Canvas canvas, Paint paint) {
        if (style == STYLE_CIRCLE) {
            canvas.drawOval(bounds, paint);
        } else {
            canvas.drawRoundRect(bounds, 4 * density, 4 * density, paint);
        }
    }
}
