package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the freestyle canvas that draws the centre lines of the page while a photo is
 * dragged, so it can be lined up. It must cover the canvas exactly.
 */
public class FreestyleGuideLineView extends View {

    private FreeStyleView freeStyleView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreestyleGuideLineView(Context context) {
        this(context, null);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xCCFFFFFF);
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    public void attachTo(FreeStyleView view) {
        this.freeStyleView = view;
        view.setGuideLineView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (freeStyleView == null || !freeStyleView.isDragging()) {
            return;
        }
        float w = getWidth(), h = getHeight();
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        canvas.drawLine(0, h / 2f, w, h / 2f, paint);
    }
}
