package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Swatch of a gradient palette entry: the colours as a linear gradient at an angle or as a radial
 * gradient, filling a circle or a rectangle with rounded corners.
 */
public class ColorGradientButton extends View {
    /** Shape of a circle in the middle of the view. */
    public static final int STYLE_CIRCLE = 0;
    /** Shape of the whole view with the corners set by {@link #setRadius(int)}. */
    public static final int STYLE_ROUND_RECT = 1;

    private final GradientDrawable drawable = new GradientDrawable();
    private int style = STYLE_ROUND_RECT;
    /** Corner radius of the rectangle, in px. */
    private float radius;
    private int[] colors;
    /** 0 linear, 1 radial, as in ColorValue. */
    private int gradientType;
    private int gradientAngle;

    public ColorGradientButton(Context context) {
        this(context, null);
    }

    public ColorGradientButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorGradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** {@link #STYLE_CIRCLE} or {@link #STYLE_ROUND_RECT}. */
    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    /** Corner radius of the rectangle style, in dp. */
    public void setRadius(int radiusDp) {
        this.radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Same as {@link #setGradientColors(int[])}. */
    public void setColors(int[] colors) {
        setGradientColors(colors);
    }

    /** 0 for a linear gradient, 1 for a radial one. */
    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
        invalidate();
    }

    /** Direction of a linear gradient in degrees, counter-clockwise from left-to-right. */
    public void setGradientAngle(int gradientAngle) {
        this.gradientAngle = gradientAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors == null || colors.length == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (style == STYLE_CIRCLE) {
            int size = Math.min(width, height);
            left += (width - size) / 2;
            top += (height - size) / 2;
            width = size;
            height = size;
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(radius);
        }
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setColors(colors);
            if (gradientType == 1) {
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                drawable.setGradientRadius(Math.max(width, height) / 2f);
            } else {
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setOrientation(orientationOf(gradientAngle));
            }
        }
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }

    private static GradientDrawable.Orientation orientationOf(int angle) {
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1: return GradientDrawable.Orientation.BL_TR;
            case 2: return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3: return GradientDrawable.Orientation.BR_TL;
            case 4: return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5: return GradientDrawable.Orientation.TR_BL;
            case 6: return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7: return GradientDrawable.Orientation.TL_BR;
            default: return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
