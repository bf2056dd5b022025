/*
 * Lets the user mark the part of a photo to keep, either by drawing a free outline (mode 1) or by
 * placing a shape (any other mode, 2 by default), and draws the photo dimmed with the marked part
 * at full strength. matrix fits the bitmap centred in the view and inverse maps touches back; the
 * free outline is stored in bitmap pixels while the shape rectangle lives in view coordinates.
 * onTouchEvent and the pinch detector edit whichever outline the mode selects, and getResultBitmap
 * cuts that outline from the full-size bitmap. Touches do nothing until setSourceBitmap has
 * supplied a bitmap.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import shape.StickerItem;

/**
 * Shape cut-out: the photo is shown fitted in the view, dimmed outside the cut. Mode 1 is free
 * form: the finger draws a closed outline around the part to keep. Mode 2 cuts along a shape
 * from the list, which starts centred over the photo and can be moved with one finger and resized
 * with two. The listener hears of every finished change.
 */
public class CutoutShapeView extends View {

    public interface Listener {
        /** The outline changed, so there is something new to save. */
        void enableConfirmButton();
    }

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bitmap pixels to view, fit-centre; rebuilt for every new bitmap and every size change.
     */
    private final Matrix matrix = new Matrix();
    /**
     * View to bitmap pixels, used for touches and to map the outline back in getResultBitmap.
     */
    private final Matrix inverse = new Matrix();
    /** The shape's placement over the photo, in view coordinates. */
    private final RectF shapeRect = new RectF();
    /** The free-form outline, in bitmap coordinates. */
    private final Path freePath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap source;
    private Listener listener;
    private int mode = 2;
    private StickerItem shape;
    private float lastX;
    private float lastY;
    /**
     * Set by any line, drag or resize during a gesture and cleared when it ends, so the listener
     * hears at most once per gesture.
     */
    private boolean changed;

    public CutoutShapeView(Context context) {
        this(context, null);
    }

    public CutoutShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 90 of 255 alpha, so the photo outside the cut shows faint.
        dimPaint.setAlpha(90);
        float density = getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(2 * density);
        // Dashes 6 dp long with 4 dp gaps.
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning false in free form leaves pinches unhandled there.
                if (mode != 2) {
                    return false;
                }
                float factor = detector.getScaleFactor();
                float cx = shapeRect.centerX();
                float cy = shapeRect.centerY();
                float halfW = shapeRect.width() * factor / 2f;
                float halfH = shapeRect.height() * factor / 2f;
                float min = 24 * getResources().getDisplayMetrics().density;
                // A step is refused when either side would fall under 24 dp; returning true still
                // consumes the factor, so a refused step is dropped rather than building up.
                if (halfW * 2 >= min && halfH * 2 >= min) {
                    // Scaled around its own centre, so the shape grows or shrinks in place.
                    shapeRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
                    changed = true;
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        source = bitmap;
        // The matrix must come first, since resetShapeRect maps the photo's bounds through it.
        updateMatrix();
        resetShapeRect();
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    /**
     * 1 free form, 2 shape. Entering free form starts with an empty outline.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            // Switching to mode 2 keeps the shape where it was; only free form starts over.
            freePath.reset();
        }
        invalidate();
    }

    public StickerItem getShape() {
        return shape;
    }

    /**
     * Cuts along the shape, placed afresh in the middle of the photo.
     */
    public void setShape(StickerItem shape) {
        this.shape = shape;
        resetShapeRect();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
        // Every resize re-centres the shape at its default size, losing any drag or pinch; the
        // free outline, kept in bitmap pixels, follows the photo.
        resetShapeRect();
    }

    private void updateMatrix() {
        matrix.reset();
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Worked: a 1000x500 bitmap in an 800x800 view gets scale min(0.8, 1.6) = 0.8, is drawn
        // 800x400 and is moved down (800 - 400) / 2 = 200.
        float scale = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - source.getWidth() * scale) / 2f, (getHeight() - source.getHeight() * scale) / 2f);
        matrix.invert(inverse);
    }

    /** The shape covers 60% of the shorter side of the shown photo, centred. */
    private void resetShapeRect() {
        if (source == null || getWidth() == 0) {
            shapeRect.setEmpty();
            return;
        }
        RectF photo = new RectF(0, 0, source.getWidth(), source.getHeight());
        matrix.mapRect(photo);
        // Worked: a photo shown 800x400 gives side 240; ratio 2 makes the shape 240x120 and ratio
        // 0.5 makes it 120x240, so width over height always equals ratio.
        float side = Math.min(photo.width(), photo.height()) * 0.6f;
        float ratio = shape != null ? shape.getAspectRatio(getContext()) : 1f;
        float width = ratio >= 1 ? side : side * ratio;
        float height = ratio >= 1 ? side / ratio : side;
        shapeRect.set(photo.centerX() - width / 2f, photo.centerY() - height / 2f,
                photo.centerX() + width / 2f, photo.centerY() + height / 2f);
    }

    /** The current cut outline in view coordinates, or null when there is none yet. */
    private Path getOutlineOnScreen() {
        if (mode == 1) {
            if (freePath.isEmpty()) {
                return null;
            }
            Path path = new Path(freePath);
            // A copy is transformed, so freePath stays in bitmap pixels.
            path.transform(matrix);
            return path;
        }
        if (shape == null || shapeRect.isEmpty()) {
            return null;
        }
        // A copy of shapeRect is passed, so buildPath cannot alter the stored placement.
        return shape.buildPath(getContext(), new RectF(shapeRect));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        // Fed first so that isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (mode == 1) {
                    // In free form each new touch starts a fresh outline in place of the last one.
                    float[] point = {x, y};
                    inverse.mapPoints(point);
                    freePath.reset();
                    freePath.moveTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    float[] point = {x, y};
                    inverse.mapPoints(point);
                    freePath.lineTo(point[0], point[1]);
                    changed = true;
                } else if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    // One finger moves the shape by the step since the last event; while a pinch
                    // runs it stays put and only the detector resizes it.
                    shapeRect.offset(x - lastX, y - lastY);
                    changed = true;
                }
                // Updated even when nothing moved, so the first drag after a pinch does not jump.
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger still down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // With two fingers, if the lifted pointer is index 0 the other is index 1,
                // otherwise index 0.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == 1) {
                    // Closing joins the last point back to the first, so the outline encloses an
                    // area.
                    freePath.close();
                }
                if (changed && listener != null) {
                    listener.enableConfirmButton();
                }
                changed = false;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        Path outline = getOutlineOnScreen();
        if (outline == null) {
            canvas.drawBitmap(source, matrix, bitmapPaint);
            return;
        }
        // The whole photo goes down dimmed, then a full-strength copy clipped to the outline; save
        // and restore keep the clip off the dashed outline drawn last.
        canvas.drawBitmap(source, matrix, dimPaint);
        canvas.save();
        canvas.clipPath(outline);
        canvas.drawBitmap(source, matrix, bitmapPaint);
        canvas.restore();
        canvas.drawPath(outline, outlinePaint);
    }

    /**
     * The part of the photo inside the outline, at full resolution and cropped to the outline's
     * bounds; the whole photo when there is no outline yet.
     */
    public Bitmap getResultBitmap() {
        if (source == null) {
            return null;
        }
        Path outline = getOutlineOnScreen();
        if (outline == null) {
            return source.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Back into bitmap pixels, so the cut is taken at full resolution rather than at screen
        // size.
        outline.transform(inverse);
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        // intersect trims the bounds to the bitmap and returns false when the outline lies wholly
        // outside it; that case returns the whole photo, as with no outline.
        if (!bounds.intersect(0, 0, source.getWidth(), source.getHeight())) {
            return source.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Worked: bounds from 10.4 to 110.6 give width round(100.2) = 100; never less than 1 pixel
        // each way.
        int width = Math.max(1, Math.round(bounds.width()));
        int height = Math.max(1, Math.round(bounds.height()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Moves the outline's top-left corner to the result's origin; only pixels inside the
        // clipped outline are drawn.
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipPath(outline);
        canvas.drawBitmap(source, 0, 0, bitmapPaint);
        return result;
    }
}
