/*
 * Keeps a mask the size of the photo, one alpha byte per pixel, where strokes mark kept pixels and
 * erasing clears them. Touches are shifted up by the brush offset, mapped into bitmap pixels
 * through inverse and appended to path; each step draws the whole path onto the mask, and the
 * finished stroke's mask goes to CutoutManager.addState. restoreState puts back a history mask,
 * onDraw combines mask and photo on screen, and getResultBitmap does the same at full size,
 * cropped to the mask's bounds. setSourceBitmap must run first, since it creates the mask.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cutout.CutoutManager;

/**
 * Hand cut-out: the photo is shown fitted in the view and the user paints the part to keep (paint
 * mode 0) or rubs parts out again (paint mode 1). The kept part shows in full; the rest is shown
 * dimmed, or not at all while transparency is on. The brush paints a little above the finger (the
 * offset) so the finger does not hide it. Each stroke is recorded in CutoutManager's history.
 */
public class CutoutView extends View {

    /**
     * The brush settings. Sizes and offset are the seek bar values (0 to 100). The default size is
     * used for keeping, the alternate size for erasing.
     */
    public class Brush {
        private int defaultSize = 30;
        private int alternateSize = 30;
        private int offset = 0;
        private boolean alphaEnabled;

        public int getDefaultSize() {
            return defaultSize;
        }

        public void setDefaultSize(int size) {
            defaultSize = size;
        }

        public int getAlternateSize() {
            return alternateSize;
        }

        public void setAlternateSize(int size) {
            alternateSize = size;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public boolean isAlphaEnabled() {
            return alphaEnabled;
        }

        /**
         * With transparency on, the parts not kept are not drawn at all.
         */
        public void setAlphaEnabled(boolean enabled) {
            alphaEnabled = enabled;
            // Brush is an inner class, so it can redraw the outer view here.
            invalidate();
        }
    }

    public final Brush brush = new Brush();

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Plain paint for the mask; the mask's alpha is what SRC_IN then keeps.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * SRC_IN keeps the photo only where pixels already drawn have alpha, and with that alpha.
     */
    private final Paint srcInPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Path path = new Path();
    private Bitmap source;
    private Bitmap mask;
    private Canvas maskCanvas;
    private int paintMode;
    private boolean touching;
    private float cursorX;
    private float cursorY;
    private float lastX;
    private float lastY;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setAlpha(90);
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Only alpha is stored in an ALPHA_8 mask, so black at full alpha simply marks a pixel as
        // kept.
        strokePaint.setColor(Color.BLACK);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        cursorPaint.setShadowLayer(2, 0, 0, 0x80000000);
    }

    /**
     * The photo to cut from; nothing is kept yet, and the history starts from here.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        source = bitmap;
        if (bitmap == null) {
            return;
        }
        // Same size as the photo, so mask and photo share coordinates and one matrix serves both.
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(mask);
        // Hands the new mask to CutoutManager.reset as the first state of the history.
        CutoutManager.getInstance().reset(mask);
        updateMatrix();
        invalidate();
    }

    /**
     * 0 keeps what is painted, 1 erases it.
     */
    public void setPaintMode(int mode) {
        // Takes effect at the next stroke step, which sets the width and transfer mode from it.
        paintMode = mode;
    }

    /**
     * Puts back a mask from the history; null (nothing to undo or redo) changes nothing.
     */
    public void restoreState(Bitmap state) {
        if (state == null || maskCanvas == null) {
            return;
        }
        // Clearing first makes the mask equal the state rather than the union of the two.
        mask.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawBitmap(state, 0, 0, null);
        // The state is recycled here, so a caller must not use that bitmap after passing it in.
        state.recycle();
        invalidate();
    }

    /**
     * The kept part of the photo at full resolution, cropped to its bounds; null when nothing is
     * kept.
     */
    public Bitmap getResultBitmap() {
        if (source == null || mask == null) {
            return null;
        }
        Rect bounds = findMaskBounds();
        if (bounds == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-bounds.left, -bounds.top);
        // Mask first, then the photo with SRC_IN into the new bitmap, so photo pixels appear only
        // where the mask keeps them.
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.drawBitmap(source, 0, 0, srcInPaint);
        return result;
    }

    private Rect findMaskBounds() {
        int width = mask.getWidth();
        int height = mask.getHeight();
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        int[] row = new int[width];
        // Reads every pixel, so the cost grows with the photo's area.
        for (int y = 0; y < height; y++) {
            // An alpha-only bitmap reads back as black with the mask's alpha.
            mask.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (Color.alpha(row[x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    // Rows are scanned top to bottom, so the last row holding a kept pixel is the
                    // bottom.
                    bottom = y;
                }
            }
        }
        if (right < 0) {
            return null;
        }
        // Rect's right and bottom are exclusive, hence the + 1. Worked: one kept pixel at (3, 5)
        // gives Rect(3, 5, 4, 6), 1x1.
        return new Rect(left, top, right + 1, bottom + 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        matrix.reset();
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - source.getWidth() * scale) / 2f, (getHeight() - source.getHeight() * scale) / 2f);
        matrix.invert(inverse);
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Brush diameter on screen: the size value plus one, in dp. */
    private float brushSizeOnScreen() {
        int size = paintMode == 0 ? brush.defaultSize : brush.alternateSize;
        // Worked: size 30 at density 2 gives 31 dp, 62 pixels across.
        return (size + 1) * density();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Extra fingers are ignored, but the event is still consumed while there is a photo.
        if (source == null || event.getPointerCount() > 1) {
            return source != null;
        }
        float x = event.getX();
        // The brush sits offset dp above the finger; offset 20 at density 3 is 60 pixels higher.
        float y = event.getY() - brush.offset * density();
        float[] point = {x, y};
        // Into bitmap pixels, where the path and the mask live.
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                path.reset();
                path.moveTo(point[0], point[1]);
                lastX = point[0];
                lastY = point[1];
                strokeTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                // The last point is the control and the midpoint the end, which rounds off
                // corners. Worked: last (10, 10) and new (20, 10) end the curve at (15, 10).
                path.quadTo(lastX, lastY, (point[0] + lastX) / 2f, (point[1] + lastY) / 2f);
                lastX = point[0];
                lastY = point[1];
                strokeTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Runs the path on to the real last point, which the midpoint curves stop short
                // of.
                path.lineTo(point[0], point[1]);
                strokeTo(point[0], point[1]);
                // One history entry per finished stroke, taken after its final step is on the
                // mask.
                CutoutManager.getInstance().addState(mask);
                break;
            default:
                break;
        }
        // Screen position with the offset applied, so the ring shows where the brush paints, not
        // where the finger is.
        cursorX = x;
        cursorY = y;
        invalidate();
        return true;
    }

    private void strokeTo(float x, float y) {
        // Screen pixels per bitmap pixel; with a uniform scale mapRadius(1) returns that scale.
        float scale = matrix.mapRadius(1f);
        // Keeps the brush its screen size on the mask: at scale 0.5, 62 screen pixels become 124
        // bitmap pixels. A zero scale is treated as 1.
        strokePaint.setStrokeWidth(brushSizeOnScreen() / (scale == 0 ? 1 : scale));
        // CLEAR zeroes the mask along the stroke; null paints normally, marking it kept.
        strokePaint.setXfermode(paintMode == 1 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        Path segment = new Path(path);
        // The whole path so far is drawn at each step, not just the newest piece.
        maskCanvas.drawPath(segment, strokePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        if (!brush.alphaEnabled) {
            // Dimmed whole photo underneath, left out while transparency is on, so the parts not
            // kept stay undrawn.
            canvas.drawBitmap(source, matrix, dimPaint);
        }
        // A separate layer makes SRC_IN combine with the mask alone, not with the dimmed photo
        // already on the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(mask, matrix, maskPaint);
        canvas.drawBitmap(source, matrix, srcInPaint);
        canvas.restoreToCount(layer);
        if (touching) {
            // Ring of the brush's on-screen diameter, shown only while a finger is down.
            canvas.drawCircle(cursorX, cursorY, brushSizeOnScreen() / 2f, cursorPaint);
        }
    }
}
