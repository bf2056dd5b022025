/*
 * Checkable text button. setChecked updates the flag, refreshes the drawable state so a text
 * colour list with a checked state can switch colour, and redraws. onDraw then strokes a ring in
 * whatever text colour is current, before the text is drawn on top.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Channel button of the curve editor (RGB, R, G, B): its label in its own text colour, ringed by
 * a circle of that colour while it is the checked channel.
 */
public class ColorAdjustButton extends AppCompatTextView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public ColorAdjustButton(Context context) {
        this(context, null);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        setGravity(android.view.Gravity.CENTER);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged into the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (checked) {
            ringPaint.setColor(getCurrentTextColor());
            // Subtracting the full stroke width keeps the ring, which spreads half a width each
            // way, inside the view; a 48 by 40 view at density 2 has a 3 px stroke and a radius of
            // 17.
            float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        }
        super.onDraw(canvas);
    }
}
