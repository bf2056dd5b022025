/*
 * Shows a full-view snapshot of a stitch. show copies the photos and border settings, takes the
 * cross size from the parent's width (vertical) or height (horizontal), and makes the view
 * visible. onDraw lays the photos out again at that size with StitchView.layout, then scales and
 * centres them before drawing with StitchView.drawStitch, so both views share one layout and draw
 * path.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the whole stitch scaled down to fit the view, as it will be saved. A tap hides it.
 */
public class StitchPreview extends View {

    private final List<StitchPhoto> photos = new ArrayList<>();
    private int orientation = StitchView.VERTICAL;
    private int borderColor;
    private int borderWidth;
    /**
     * Cross size the layout is computed at; it is at least 1, so the scale in onDraw never divides
     * by zero, even before the parent is laid out.
     */
    private int sourceCross = 1;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();

    public StitchPreview(Context context) {
        this(context, null);
    }

    public StitchPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xE6000000);
    }

    /**
     * Shows the photos stitched as in the stitch view.
     *
     * @param borderWidth border width in pixels of the stitch view
     */
    public void show(List<StitchPhoto> list, int orientation, int borderColor, int borderWidth) {
        photos.clear();
        photos.addAll(list);
        this.orientation = orientation;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        View parent = (View) getParent();
        int cross = parent == null ? 0 : (orientation == StitchView.VERTICAL ? parent.getWidth() : parent.getHeight());
        sourceCross = Math.max(1, cross);
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(GONE);
        }
        // Consumes every touch, so nothing under the preview reacts while it is shown.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before show or before this view has a size.
        if (photos.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        List<RectF> rects = StitchView.layout(photos, orientation, sourceCross, borderColor == 0 ? 0 : borderWidth);
        RectF last = rects.get(rects.size() - 1);
        float border = borderColor == 0 ? 0 : borderWidth;
        float length = (orientation == StitchView.VERTICAL ? last.bottom : last.right) + border;
        float contentW = orientation == StitchView.VERTICAL ? sourceCross : length;
        float contentH = orientation == StitchView.VERTICAL ? length : sourceCross;
        // Example: vertical, sourceCross 1080, border 27, one 1000x2000 photo gives a last bottom
        // of 2079 and a length of 2106. In a 540x960 view the scale is min(0.5, 0.456) = 0.456,
        // and the translate centres it about 24 px from each side.
        float scale = Math.min(getWidth() / contentW, getHeight() / contentH);
        canvas.save();
        canvas.translate((getWidth() - contentW * scale) / 2f, (getHeight() - contentH * scale) / 2f);
        canvas.scale(scale, scale);
        StitchView.drawStitch(canvas, photos, rects, borderColor, length, sourceCross, orientation, bitmapPaint, borderPaint);
        canvas.restore();
    }
}
