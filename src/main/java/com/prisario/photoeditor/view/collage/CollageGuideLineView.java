/*
 * setCollageView links this view to a CollageView and registers it back through setGuideLineView.
 * onDraw asks the collage whether it is adjusting and, if so, strokes each rectangle from
 * getItemRects. The rectangles are drawn as given, in the collage's own coordinates, which is why
 * the two views must line up.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the collage that outlines every cell with dashed lines while a layout slider
 * (space, padding, radius) is being dragged. It must have the same position and size as the
 * collage view.
 */
public class CollageGuideLineView extends View {

    private CollageView collageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageGuideLineView(Context context) {
        this(context, null);
    }

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xFFFFFFFF);
        // A 1dp white stroke in dashes of 4dp with 4dp gaps. The half-transparent black shadow
        // keeps the lines visible over light photos.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        paint.setShadowLayer(density, 0, 0, 0x80000000);
    }

    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
        // collageView must not be null here, or this call throws.
        collageView.setGuideLineView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no linked collage, or while no slider is being dragged, the overlay draws nothing.
        if (collageView == null || !collageView.isAdjusting()) {
            return;
        }
        for (RectF rect : collageView.getItemRects()) {
            canvas.drawRect(rect, paint);
        }
    }
}
