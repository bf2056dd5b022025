/*
 * Draws a two-state switch on a canvas with no child views: a rounded track across the padded
 * width and a round thumb at its left or right end. Its colours are read from the current theme on
 * every draw. The on/off state is the View's own selected flag, so setSelected only needs to
 * redraw, and the enabled flag only fades the colours.
 */
package com.prisario.gallery.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;

/**
 * A switch drawn in the theme colors: the selected state is "on" (accent track, thumb at the
 * end), unselected is "off". The owner toggles it with setSelected when the row is clicked.
 */
public class ColorSwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Pixels per dp, read once in the constructor and used by onMeasure.
     */
    private final float density;

    public ColorSwitchButton(Context context) {
        this(context, null);
    }

    public ColorSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * resolveSize keeps an exact size from the layout and caps the default at an at-most limit; at
     * density 2 the default is 80 x 48 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 x 24 dp unless the layout gives a size.
        setMeasuredDimension(resolveSize((int) (40 * density), widthMeasureSpec), resolveSize((int) (24 * density), heightMeasureSpec));
    }

    /**
     * Overridden only to add invalidate: onDraw reads isSelected, so the thumb position and track
     * colour change on the next frame.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ThemeStyle style = (ThemeStyle) ThemeManager.getInstance().getCurrentTheme();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Track and thumb both size from the shorter of the height and half the width. With 80 x
        // 48 px and no padding that is 40, so the track is 24 px tall (y 12 to 36) and the thumb
        // radius is 20, taller than the track.
        float trackHeight = Math.min(height, width / 2) * 0.6f;
        float cy = getPaddingTop() + height / 2;
        track.set(getPaddingLeft(), cy - trackHeight / 2, getPaddingLeft() + width, cy + trackHeight / 2);
        int accent = style.getAccentColor();
        int off = style.getIconColor();
        paint.setColor(isSelected() ? accent : off);
        // setAlpha after setColor replaces the colour's own alpha, so the track is never more than
        // half opaque.
        paint.setAlpha(isEnabled() ? 128 : 60);
        canvas.drawRoundRect(track, trackHeight / 2, trackHeight / 2, paint);
        float radius = Math.min(height, width / 2) / 2;
        float cx = isSelected() ? track.right - radius : track.left + radius;
        // setColor brings back the colour's own alpha, so an enabled thumb is opaque; a disabled
        // one is then set to 120.
        paint.setColor(isSelected() ? accent : style.isDark() ? 0xFFBDBDBD : 0xFFF1F1F1);
        if (!isEnabled()) {
            paint.setAlpha(120);
        }
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
