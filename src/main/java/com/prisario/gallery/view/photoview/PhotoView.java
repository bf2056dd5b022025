/*
 * Shows an image through one matrix built from two parts. baseMatrix fits the drawable into the
 * view, and userMatrix holds zoom and pan in view coordinates. Pinch, double tap and drag only
 * change userMatrix. applyMatrix() then combines the two into drawMatrix, moves the image back
 * into bounds and writes that correction into userMatrix too, so the next gesture starts from the
 * corrected state. A new drawable or a new view size rebuilds baseMatrix, and a new drawable also
 * clears the zoom unless swapping is set.
 */
package com.prisario.gallery.view.photoview;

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
 * Zoomable image of the preview pages for GIF and SVG content. The image is fitted into the view
 * (scale 1); pinch and double tap zoom it up to MAX_SCALE, a drag pans the zoomed image within its
 * bounds, and a single tap is reported to the click listener. In GIF mode zooming is off, so the
 * animation always plays at fit size. ScaleImageView builds on it.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    /**
     * Scratch result of baseMatrix followed by userMatrix, rebuilt on every applyMatrix().
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer for reading matrix values without allocating on each touch.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled = true;
    /** True while the same image is swapped in at another size, which keeps the zoom. */
    protected boolean swapping;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the super method directly because this class's override ignores scale types.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the rest of the gesture, which
                // taps, double taps and scrolls depend on.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled) {
                    return false;
                }
                // Zoomed in goes back to fit; at fit it zooms in around the tap.
                if (getScale() > 1.01f) {
                    setScale(1f);
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1.01f) {
                    return false;
                }
                // The distances are previous minus current position, so they are negated to move
                // the image with the finger; applyMatrix() then stops it at the edges.
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * GIFs are shown at fit size; zooming is turned off and any zoom is reset.
     */
    public void setGifMode(boolean gifMode) {
        setZoomEnabled(!gifMode);
    }

    /** With zoom off the image stays fitted; any zoom is reset. */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            setScale(1f);
        }
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Zoom relative to the fitted image, centred; 1 shows the whole image.
     */
    public void setScale(float scale) {
        userMatrix.reset();
        if (scale != 1f) {
            // Scaling about the view centre; applyMatrix() afterwards recentres or clamps the
            // result.
            userMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        applyMatrix();
    }

    public float getScale() {
        userMatrix.getValues(values);
        // Only uniform scales and translations are ever applied to userMatrix, so its x scale is
        // the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view positions the image itself; other scale types are ignored.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (userMatrix == null) {
            // Called by the super constructor for an android:src, before the fields exist.
            return;
        }
        if (!swapping) {
            userMatrix.reset();
        }
        // The new drawable may have another size, so the fit is computed again.
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            // Only a real size or position change refits, so plain re-layouts keep the current
            // zoom and pan.
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            // With zoom off no pinch is seen, and the double tap handler also returns early.
            scaleDetector.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag away.
        if (getScale() > 1.01f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A touch counts as handled if either detector used it, so the view keeps receiving the
        // gesture.
        return handled || scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Kept between fit size and MAX_SCALE.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // The post-scale is the ratio of target to current: at scale 4 with factor 2 the target is
        // capped at 5 and the ratio is 1.25. At fit size a pinch in gives a ratio of 1 and leaves
        // the image as it is.
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /**
     * Fits the drawable into the view, centred, as FIT_CENTER would.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, an empty view or a drawable without intrinsic size the fit stays
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image over the view: an image larger than the view cannot be dragged past
     * its edges, and a smaller one stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            // Each axis is handled alone. If the image is no wider than the view it is centred:
            // 800 px wide at left 50 in a 1000 px view gives dx 50. If it is wider, an edge that
            // has moved inside the view is pulled back to the view border.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The same shift goes into userMatrix, so the clamp is kept and the next gesture does
            // not start from out-of-bounds values.
            userMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
            setImageMatrix(drawMatrix);
        }
    }
}
