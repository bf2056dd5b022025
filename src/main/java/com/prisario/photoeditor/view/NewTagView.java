/*
 * Draws a fixed three-letter badge. onMeasure asks for the text width plus horizontal padding, and
 * the font's full line height plus vertical padding. onDraw fills the whole bounds with a pill and
 * centres the text in it. All sizes come from the display metrics once, in the constructor.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small "NEW" badge: white bold text on a red pill, sized to the text when wrap_content.
 */
public class NewTagView extends View {
    private static final String TEXT = "NEW";
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float paddingH;
    private final float paddingV;

    public NewTagView(Context context) {
        this(context, null);
    }

    public NewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFFF3B30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The text size uses scaledDensity, so it follows the user's font-size setting, while the
        // paddings use plain density and do not.
        textPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        paddingH = 4 * density;
        paddingV = 1 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ceil keeps the last pixel of text from being cut. resolveSize keeps these sizes under
        // wrap_content, caps them under AT_MOST and replaces them under EXACTLY.
        int width = (int) Math.ceil(textPaint.measureText(TEXT) + paddingH * 2);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + paddingV * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        // A corner radius of half the height gives fully round ends at any width.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
        // glyph box at the middle of the view; for example, ascent -10 and descent 3 give a
        // baseline of height/2 + 3.5.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(TEXT, getWidth() / 2f, baseline, textPaint);
    }
}
