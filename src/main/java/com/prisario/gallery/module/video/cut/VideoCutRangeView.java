/*
 * Draws and edits a trim range over a horizontal strip in which positions are fractions from 0 to
 * 1 of rangeRect, the area between one handle width at each side. startFraction and endFraction
 * bound the selection, which is drawn as masked outer areas plus a stroked frame with drawable
 * handles just outside each end. progress is a playhead line that is shown only in drag mode 1.
 * While animating, three pulsing dots are drawn and touch is ignored; animating stays true until
 * setBackgroundBitmap supplies a background image. Touch down picks what is dragged, moves go
 * through the setters, and every setter invalidates the view and reports to the
 * OnCutRangeListener, with byUser telling whether the change came from touch.
 */
package com.prisario.gallery.module.video.cut;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.ColorUtil;
import app.util.ViewUtils;
import util.LayoutDirectionUtil;

import app.compat.DrawableLoader;

import app.resources.ResourceIds2;

public class VideoCutRangeView extends View {
    private OnCutRangeListener rangeListener;
    private final Paint paint;
    private final Rect startHandleRect;
    private final Rect endHandleRect;
    private final Rect rangeRect;
    private float startFraction = 0f;   // 起始位置比例（0~1）
    private float endFraction = 1.0f;     // 结束位置比例（0~1）
    private int dragMode;        // 0: 无拖拽；1: 拖拽中间；2: 拖拽开始手柄；3: 拖拽结束手柄
    private Drawable startHandleDrawable;
    private Drawable endHandleDrawable;
    private Drawable dotDrawable;
    /**
     * Smallest gap kept between start and end while a handle is dragged; it is 0 until setMinRange
     * is called, and the public setters do not apply it.
     */
    private float minRange;
    private int maskColor = 0x4d000000;
    private int selectionColor = Color.WHITE;
    private int progressColor = Color.GREEN;
    private float selectionStrokeWidth = 2;
    private float progressStrokeWidth = 2;
    private float progress;
    /**
     * True until setBackgroundBitmap is called; while it is true, dots are drawn and every touch
     * is swallowed.
     */
    private boolean animating = true;
    private int dotSize;
    private int dotSpacing;
    /**
     * Starting from 0, each tick adds one and wraps 2 back to -1, giving the sequence 1, -1, 0, 1
     * and so on, which matches the dot offsets used in drawDots.
     */
    private int highlightIndex;

    /**
     * Reposts itself every 200 ms for as long as the view is attached, and each tick forces a
     * redraw.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            highlightIndex++;
            if (highlightIndex == 2) {
                highlightIndex = -1;
            }
            postInvalidate();
            postDelayed(this, 200);
        }
    };

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attrs, the handle and dot drawables stay null and dotSize and dotSpacing stay 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds2.VideoCutRangeView);
            int start = typedArray.getResourceId(ResourceIds2.VideoCutRangeView_startHandle, 0);
            if (start != 0) {
                this.startHandleDrawable = DrawableLoader.getDrawable(context, start);
            }
            int end = typedArray.getResourceId(ResourceIds2.VideoCutRangeView_endHandle, 0);
            if (end != 0) {
                this.endHandleDrawable = DrawableLoader.getDrawable(context, end);
            }
            int dot = typedArray.getResourceId(ResourceIds2.VideoCutRangeView_dot, 0);
            if (dot != 0) {
                this.dotDrawable = DrawableLoader.getDrawable(context, dot);
            }
            maskColor = typedArray.getColor(ResourceIds2.VideoCutRangeView_maskColor, maskColor);
            selectionColor = typedArray.getColor(ResourceIds2.VideoCutRangeView_selectionColor, selectionColor);
            progressColor = typedArray.getColor(ResourceIds2.VideoCutRangeView_progressColor, progressColor);
            selectionStrokeWidth = typedArray.getDimension(ResourceIds2.VideoCutRangeView_selectionStrokeWidth, selectionStrokeWidth);
            progressStrokeWidth = typedArray.getDimension(ResourceIds2.VideoCutRangeView_progressStrokeWidth, progressStrokeWidth);
            // The fallbacks 24 and 12 are raw pixel values, not dp.
            dotSize = typedArray.getDimensionPixelOffset(ResourceIds2.VideoCutRangeView_dotSize, 24);
            dotSpacing = typedArray.getDimensionPixelOffset(ResourceIds2.VideoCutRangeView_dotSpacing, 12);
            typedArray.recycle();
        }
        startHandleRect = new Rect();
        endHandleRect = new Rect();
        rangeRect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Mirrors the whole view horizontally in right-to-left layouts, so the start handle is
        // drawn on the right.
        if (LayoutDirectionUtil.isRtl(context)) {
            setScaleX(-1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the dot animation only if no background bitmap has been set.
        if (animating) {
            post(animator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop so the runnable no longer ticks once the view is detached.
        removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters: mask and frame first, then the playhead, then the handles on top,
        // then the dots.
        drawSelection(canvas);
        drawProgressLine(canvas);
        drawHandles(canvas);
        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        if (!animating || dotDrawable == null) {
            return;
        }
        // Dots are centred vertically in rangeRect; with dotSize 24 and dotSpacing 12, their
        // centres sit at centerX - 36, centerX and centerX + 36.
        int top = rangeRect.top + (rangeRect.height() - dotSize) / 2;
        int bottom = top + dotSize;
        int inset = (int) (dotSize * 0.1f);
        for (int i = -1; i < 2; i++) {
            int centerX = rangeRect.centerX() + i * (dotSize + dotSpacing);
            dotDrawable.setBounds(
                    centerX - dotSize / 2,
                    top,
                    centerX + dotSize / 2,
                    bottom
            );
            if (i == highlightIndex) {
                dotDrawable.setAlpha(0xFF);
            } else {
                // Dimmed dots shrink on every side by 10% of dotSize, so a dotSize of 24 gives
                // (int) 2.4 = 2 px. The inset is applied to the drawable's own bounds, and they
                // are drawn at alpha 0x66.
                dotDrawable.getBounds().inset(inset, inset);
                dotDrawable.setAlpha(0x66);
            }
            dotDrawable.draw(canvas);
        }
    }

    private void drawProgressLine(Canvas canvas) {
        // The playhead shows only in mode 1, which is set by a middle touch or by setProgress.
        if (dragMode != 1) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setColor(progressColor);
        // For example, with a width of 400, progress 0.25 and a stroke of 2, the line sits at left
        // + 100 + 1.
        float progressLocation = rangeRect.left + rangeRect.width() * progress + progressStrokeWidth / 2;
        canvas.drawLine(progressLocation, rangeRect.top, progressLocation, rangeRect.bottom, paint);
    }

    private void drawSelection(Canvas canvas) {
        float startX = rangeRect.left + rangeRect.width() * startFraction;
        float endX = rangeRect.left + rangeRect.width() * endFraction;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // The mask runs from the view edges, so it also covers the handle margins outside the
        // selection.
        canvas.drawRect(0, rangeRect.top, startX, rangeRect.bottom, paint);
        canvas.drawRect(endX, rangeRect.top, getWidth(), rangeRect.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(selectionStrokeWidth);
        paint.setColor(selectionColor);
        // The half-stroke offset keeps the frame's top and bottom strokes inside the view and puts
        // its left and right edges just outside startX and endX.
        float hs = selectionStrokeWidth / 2;
        canvas.drawRect(
                startX - hs,
                rangeRect.top + hs,
                endX + hs,
                rangeRect.bottom - hs,
                paint
        );
    }


    private void drawHandles(Canvas canvas) {
        // The start handle sits left of startX and the end handle right of endX, so both stay
        // outside the selection. The clamps keep them on the canvas, and both rects have the same
        // width.
        int startX = (int) (rangeRect.left + rangeRect.width() * startFraction - startHandleRect.width());
        int endX = (int) (rangeRect.left + rangeRect.width() * endFraction);
        if (startX < 0) {
            startX = 0;
        }
        if (endX > canvas.getWidth() - startHandleRect.width()) {
            endX = canvas.getWidth() - startHandleRect.width();
        }
        startHandleRect.offsetTo(startX, rangeRect.top);
        endHandleRect.offsetTo(endX, rangeRect.top);

        if (startHandleDrawable != null) {
            startHandleDrawable.setBounds(startHandleRect);
            startHandleDrawable.setState(dragMode == 2 ? ColorUtil.PRESSED_STATE_SET : ColorUtil.NORMAL_STATE_SET);
            startHandleDrawable.draw(canvas);
        }
        if (endHandleDrawable != null) {
            endHandleDrawable.setBounds(endHandleRect);
            endHandleDrawable.setState(dragMode == 3 ? ColorUtil.PRESSED_STATE_SET : ColorUtil.NORMAL_STATE_SET);
            endHandleDrawable.draw(canvas);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        int handleWidth;
        if (startHandleDrawable != null) {
            int drawableHeight = startHandleDrawable.getIntrinsicHeight();
            // Scales the drawable's aspect ratio to the view height with integer math; for
            // example, a 40x120 drawable at h 60 gives a width of 20.
            handleWidth = h * startHandleDrawable.getIntrinsicWidth() / drawableHeight;
        } else {
            handleWidth = 2;
        }
        startHandleRect.set(0, 0, handleWidth, h);
        endHandleRect.set(0, 0, handleWidth, h);
        // Fraction 0 maps to x = handleWidth and fraction 1 maps to w - handleWidth.
        rangeRect.set(handleWidth, 0, w - handleWidth, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when input is ignored, so the gesture is still consumed by this view.
        if (animating || !this.isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int tx = (int) event.getX();
                int ty = (int) event.getY();
                // The handle rects are tested first; a touch anywhere else starts playhead
                // dragging.
                if (startHandleRect.contains(tx, ty)) {
                    dragMode = 2;
                } else if (endHandleRect.contains(tx, ty)) {
                    dragMode = 3;
                } else {
                    dragMode = 1;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float touchX = event.getX();
                // Returns without postInvalidate because each setter invalidates on its own.
                updateDragPosition(touchX);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float touchX = event.getX();
                updateDragPosition(touchX);
                // Handle drags reset to 0 on release, while mode 1 is kept so the playhead stays
                // visible.
                if (dragMode == 2 || dragMode == 3) {
                    dragMode = 0;
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragMode == 2 || dragMode == 3) {
                    dragMode = 0;
                }
                break;
            }
            default:
                return true;
        }
        postInvalidate();
        return true;
    }

    private void updateDragPosition(float touchX) {
        int mx = rangeRect.left;
        // Touches outside rangeRect are dropped, not clamped, so a fast drag past an edge can
        // leave the value short of 0 or 1.
        if (touchX < mx || touchX > rangeRect.right) {
            return;
        }
        if (dragMode == 2) {
            float li = touchX - mx;
            // Start is capped at endFraction - minRange; for example, with end 0.8 and minRange
            // 0.1, a touch at 0.9 gives 0.7.
            setStartFraction(Math.min(li / rangeRect.width(), endFraction - minRange), true);
        } else {
            float offset = (touchX - mx) / rangeRect.width();
            if (dragMode == 3) {
                // End is raised to at least startFraction + minRange; for example, with start 0.3
                // and minRange 0.1, a touch at 0.2 gives 0.4.
                setEndFraction(Math.max(offset, startFraction + minRange), true);
            } else {
                setProgress(offset, true);
            }
        }
    }

    public float getStartFraction() {
        return startFraction;
    }

    public float getEndFraction() {
        return endFraction;
    }

    /**
     * Stores the value unchecked; the drawing code reads it as a fraction of rangeRect width.
     */
    public void setStartFraction(float startFraction, boolean byUser) {
        this.startFraction = startFraction;
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onRangeChanged(this, byUser, startFraction, endFraction);
        }
    }

    public void setMinRange(float minRange) {
        this.minRange = minRange;
    }

    public void setOnCutRangeListener(OnCutRangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public void setProgress(float progress, boolean byUser) {
        this.progress = progress;
        // Any progress update, including one from code, shows the playhead unless a handle is
        // being dragged.
        if (dragMode == 0) {
            dragMode = 1;
        }
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onProgressChanged(this, byUser, progress);
        }
    }

    public void setEndFraction(float endFraction, boolean byUser) {
        this.endFraction = endFraction;
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onRangeChanged(this, byUser, startFraction, endFraction);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        // Clearing animating stops the dots and enables touch; the bitmap is drawn behind the
        // range.
        animating = false;
        ViewUtils.setBackground(this, new BitmapDrawable(getResources(), bitmap));
    }

    public interface OnCutRangeListener {

        /**
         * byUser is true only for changes made through updateDragPosition.
         */
        void onRangeChanged(VideoCutRangeView rangeView, boolean byUser, float start, float end);

        void onProgressChanged(VideoCutRangeView rangeView, boolean byUser, float progress);

    }

}
