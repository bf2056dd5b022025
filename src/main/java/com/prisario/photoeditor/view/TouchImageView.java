/*
 * Two matrices combine here. baseMatrix fits the drawable, centred, into the padded content area,
 * and touchMatrix gathers pinch scales and one-finger moves. applyMatrix multiplies them, keeps
 * the result against the view's edges, writes that correction back into touchMatrix and passes the
 * product to setImageMatrix. resetScale rebuilds everything, and it runs whenever the drawable,
 * the size or a lower maximum arrives, so any zoom is dropped then. The scale field mirrors
 * touchMatrix's zoom and has to change in step with it.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its picture to the view and lets it be zoomed with two fingers, up to a
 * maximum scale of the fitted size, and moved with one finger while zoomed. A single tap counts
 * as a click.
 */
public class TouchImageView extends AppCompatImageView {
    /** The picture fitted and centred in the view. */
    private final Matrix baseMatrix = new Matrix();
    /** Zoom and move on top of the fitted picture. */
    private final Matrix touchMatrix = new Matrix();
    /**
     * Reused product of base and touch, handed to ImageView on every apply.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rectangle: the drawable's bounds after mapping through drawMatrix, used to find edge
     * gaps.
     */
    private final RectF imageRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /** Largest zoom, as a multiple of the fitted size. */
    private float maxScale = 3.0f;
    /** Current zoom, as a multiple of the fitted size; never below 1. */
    private float scale = 1.0f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes ImageView draw through setImageMatrix instead of its own
        // fitting, which is what lets the two matrices take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is re-derived after clamping, so the matrix lands exactly on a limit;
                // for example, scale 2.8 and factor 1.2 with a maximum of 3 give target 3 and an
                // applied factor of 3/2.8 ≈ 1.07.
                float target = Math.max(1.0f, Math.min(maxScale, scale * factor));
                factor = target / scale;
                scale = target;
                // Scaling about the pinch focus keeps the content under the fingers in place.
                touchMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped at fitted size and during a pinch, so two-finger scrolls do
                // not also drag the picture; the distances are previous minus current position,
                // hence the negation.
                if (scale > 1.0f && !scaleDetector.isInProgress()) {
                    touchMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once the tap can no longer become a double tap, so the click
                // comes a little after the finger lifts.
                return performClick();
            }
        });
    }

    /** Largest zoom allowed, as a multiple of the fitted size. */
    public void setMaxScale(float maxScale) {
        // Values below 1 become 1. If the current zoom is above the new maximum, the view goes
        // back to fitted size rather than scaling down to the new limit.
        this.maxScale = Math.max(1.0f, maxScale);
        if (scale > this.maxScale) {
            resetScale();
        }
    }

    /** Shows the whole picture again, fitted and centred. */
    public void resetScale() {
        scale = 1.0f;
        touchMatrix.reset();
        // The base is rebuilt here because the size or the drawable may have changed since the
        // last fit.
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also reached from the super constructor, before the fields are set.
        if (baseMatrix != null) {
            resetScale();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change, including the first layout, drops the zoom.
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, and the gesture is always kept. ImageView's own click
        // handling never runs, so clicks come only from onSingleTapConfirmed.
        return true;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, no laid-out size, or no intrinsic size (a drawable that reports -1),
        // the base stays identity.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER keeps the aspect ratio; for example, a 400×200 picture in a 300×300 area is
        // scaled by 0.75 to 300×150 and placed at top 75.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    /**
     * Shows the picture with the zoom applied, moved back so that it never leaves an empty gap at
     * an edge while it is larger than the view, and centred along a side where it is smaller.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            // postConcat applies the fit first and the touch transform after it, so touch scales
            // and moves work in view pixels.
            drawMatrix.postConcat(touchMatrix);
            imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(imageRect);
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = correction(imageRect.left, imageRect.right, viewWidth);
            float dy = correction(imageRect.top, imageRect.bottom, viewHeight);
            if (dx != 0 || dy != 0) {
                // The correction is also written into touchMatrix, so the next gesture starts from
                // the clamped position instead of snapping back each frame.
                touchMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis. If the picture fits, it is centred: size 300 with a span
     * of −50 to 250 gives 50. If it is larger, a gap at the start is closed: start 20 gives −20.
     * Otherwise a gap at the end is closed: start −400, end 200 gives 100. With no gap the shift
     * is 0.
     */
    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
