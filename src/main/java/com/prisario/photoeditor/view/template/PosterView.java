/*
 * Keeps one shared photo matrix that maps photo pixels to view pixels. setImages and onSizeChanged
 * reset it to a centred cover fit, pinch gestures scale it about the fingers' focus, and
 * single-finger drags translate it. onDraw and exportBitmap both paint through drawPoster at the
 * view's own size, so an export reproduces the current on-screen placement, only scaled.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Poster preview: the photo fills the view (centre-crop) and can be moved and pinch-zoomed by the
 * user; the template's frame image, if any, is stretched over the whole view on top of it.
 */
public class PosterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix photoMatrix = new Matrix();
    private final Rect frameBounds = new Rect();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap photo;
    private Bitmap frame;
    private float lastX;
    private float lastY;
    /**
     * Id of the finger that drives dragging, or -1 while no finger is down.
     */
    private int activePointer = -1;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Post-multiplying scales about the focus point in view coordinates, so the spot
                // under the fingers stays put.
                photoMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /**
     * Shows the photo under the frame; a null frame shows the photo alone. The photo placement is
     * reset to centre-crop.
     */
    public void setImages(Bitmap photo, Bitmap frame) {
        this.photo = photo;
        this.frame = frame;
        // Before layout the size is 0, which leaves an identity matrix; onSizeChanged redoes the
        // fit once the real size is known.
        resetPhotoMatrix(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetPhotoMatrix(w, h);
    }

    private void resetPhotoMatrix(int width, int height) {
        photoMatrix.reset();
        if (photo == null || width == 0 || height == 0) {
            return;
        }
        // The larger ratio makes the photo cover both axes. For example, a 1000x500 view and a
        // 500x500 photo give max(2, 1) = 2, so the photo is 1000x1000 and is shifted by (0, -250)
        // to centre it.
        float scale = Math.max(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        photoMatrix.setScale(scale, scale);
        photoMatrix.postTranslate((width - photo.getWidth() * scale) / 2f, (height - photo.getHeight() * scale) / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (photo == null) {
            // Without a photo the view does not claim the gesture, so the touch can pass on to
            // other views.
            return false;
        }
        // The detector sees every event, including moves, so that it can track pinches alongside
        // the drag logic below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The drag goes on with the first finger still down.
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && event.getPointerId(event.getActionIndex()) == activePointer
                        ? (event.getActionIndex() == 0 ? 1 : 0) : event.findPointerIndex(activePointer);
                // The index is either the other remaining finger (when the active one lifts) or
                // the active finger's current index; resetting lastX and lastY here keeps the
                // photo from jumping when fingers change.
                if (index >= 0 && index < event.getPointerCount()) {
                    activePointer = event.getPointerId(index);
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(activePointer);
                // Translation is skipped during a pinch so that scale and drag do not both move
                // the photo.
                if (pointerIndex >= 0 && !scaleDetector.isInProgress()) {
                    photoMatrix.postTranslate(event.getX(pointerIndex) - lastX, event.getY(pointerIndex) - lastY);
                    invalidate();
                }
                // The last position is still updated during a pinch, so a drag that follows starts
                // from where the finger is now.
                if (pointerIndex >= 0) {
                    lastX = event.getX(pointerIndex);
                    lastY = event.getY(pointerIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPoster(canvas, getWidth(), getHeight());
    }

    private void drawPoster(Canvas canvas, int width, int height) {
        if (photo != null && !photo.isRecycled()) {
            canvas.save();
            // The photo can extend beyond the poster after zooming or dragging, so it is clipped
            // to the poster area.
            canvas.clipRect(0, 0, width, height);
            canvas.drawBitmap(photo, photoMatrix, paint);
            canvas.restore();
        }
        if (frame != null && !frame.isRecycled()) {
            frameBounds.set(0, 0, width, height);
            canvas.drawBitmap(frame, null, frameBounds, paint);
        }
    }

    /**
     * Renders the poster as shown, scaled by the factor, into a new bitmap of the given size.
     */
    public Bitmap exportBitmap(float scale, int width, int height) {
        // Bitmap.createBitmap rejects zero or negative sizes, so each side is at least 1.
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        // Drawing uses view coordinates scaled up. For example, a 540x960 view with scale 2 fills
        // a 1080x1920 bitmap exactly, while a smaller size crops the result and a larger one
        // leaves transparent margins.
        drawPoster(canvas, getWidth(), getHeight());
        return result;
    }
}
