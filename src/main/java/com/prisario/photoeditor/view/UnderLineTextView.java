/*
 * Draws the text as usual, then, while selected, adds a filled bar lineHeight tall along the
 * bottom edge. The bar is as wide as the measured text but never wider than the content area.
 * setSelected invalidates, so the bar appears or disappears at once.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Tab label that draws a short line under its text, in the text colour, while it is selected.
 */
public class UnderLineTextView extends AppCompatTextView {
    /** Thickness of the line, in dp. */
    private static final float LINE_HEIGHT_DP = 2f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp thickness is converted to pixels once, for the current display density.
        lineHeight = LINE_HEIGHT_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSelected()) {
            return;
        }
        // As wide as the text, centred between the paddings, at the bottom of the view.
        float textWidth = getPaint().measureText(getText().toString());
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float lineWidth = Math.min(textWidth, contentWidth);
        // The scroll offsets are added because onDraw's canvas is in scrolled coordinates, which
        // keeps the bar at the visible bottom. For example, width 100, paddings of 10 and text
        // width 50 give left = 10 + (80 − 50)/2 = 25.
        float left = getPaddingLeft() + (contentWidth - lineWidth) / 2f + getScrollX();
        float bottom = getHeight() + getScrollY();
        // The colour is read on every draw, so the bar follows the text colour for the current
        // state, such as a selected colour.
        linePaint.setColor(getCurrentTextColor());
        canvas.drawRect(left, bottom - lineHeight, left + lineWidth, bottom, linePaint);
    }
}
