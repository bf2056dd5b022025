/*
 * Image button that draws a small filled dot in its top right corner, over its normal image, while
 * the install hint flag is set.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Button that opens the partner background-eraser app; while that app is not installed a small
 * red dot in the top right corner hints that tapping offers to install it.
 */
public class AiSegmentButton extends AppCompatImageView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private boolean installHintVisible;

    public AiSegmentButton(Context context) {
        this(context, null);
    }

    public AiSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFFFF3B30);
        // 3.5 dp converted to pixels with the screen density.
        dotRadius = 3.5f * getResources().getDisplayMetrics().density;
    }

    public void setInstallHintVisible(boolean visible) {
        // Redraws only when the flag actually changes.
        if (installHintVisible != visible) {
            installHintVisible = visible;
            invalidate();
        }
    }

    public boolean isInstallHintVisible() {
        return installHintVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (installHintVisible) {
            // The centre sits one radius in from the right and top padding, so the whole dot stays
            // inside the padded area.
            float cx = getWidth() - getPaddingRight() - dotRadius;
            float cy = getPaddingTop() + dotRadius;
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
    }
}
