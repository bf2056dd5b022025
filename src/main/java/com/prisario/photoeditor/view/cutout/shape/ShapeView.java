/*
 * Draws a shape thumbnail. setShape stores the shape and drops the cached path, and size changes
 * drop it too; onDraw then rebuilds the path inside the padded area on the next draw. The fill
 * colour is picked from the checked flag on every draw, so toggling the check never rebuilds the
 * path.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import resources.Colors;
import shape.StickerItem;

/**
 * List thumbnail of one cut-out shape: the outline filled white, or in the accent colour while
 * the shape is the checked one.
 */
public class ShapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private StickerItem shape;
    /**
     * Built lazily in onDraw; null means it must be rebuilt for the current shape and size.
     */
    private Path path;
    private boolean checked;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setShape(StickerItem shape) {
        this.shape = shape;
        this.path = null;
        invalidate();
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the width is 0, so no path is built for an empty area and then cached.
        if (shape == null || getWidth() == 0) {
            return;
        }
        if (path == null) {
            bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            path = shape.buildPath(getContext(), bounds);
        }
        paint.setColor(checked ? ContextCompat.getColor(getContext(), Colors.accent) : Color.WHITE);
        canvas.drawPath(path, paint);
    }
}
