/*
 * Keeps an alpha mask the size of the background. setBitmaps and undo rebuild it from the initial
 * mask, or from full coverage, and replay every stored stroke; a live gesture or a redo only
 * clears more of it. Each frame draws the background, then the photo in its own layer cut by the
 * mask, scaled to the view, and getResultBitmap draws the same composite unscaled. Strokes are
 * stored as paths in background pixels, so their positions do not depend on the view size.
 */
package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.file.BitmapMerger;

import java.util.ArrayList;
import java.util.List;

/**
 * Blend editor of an overlay background: the photo shows through the mask over the background
 * (as BitmapMerger merges them), and rubbing with a finger wipes the photo away so the background
 * shows there. Strokes can be undone and redone. The view is expected to have the background's
 * aspect ratio.
 */
public class BorderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskInPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    /**
     * Strokes removed by undo, newest last; any new stroke clears them.
     */
    private final List<Path> undone = new ArrayList<>();
    private Bitmap source;
    private Bitmap background;
    private Bitmap initialMask;
    /** The mask in background pixels, with the strokes applied. */
    private Bitmap mask;
    private Path currentPath;
    /**
     * Last touch point in background pixels, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the photo only where the mask has alpha.
        maskInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets the mask alpha to 0 under the stroke, which hides the photo there.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * The photo, the overlay's background and its mask (null lets the whole photo show). Strokes
     * of an earlier overlay are dropped.
     */
    public void setBitmaps(Bitmap source, Bitmap background, Bitmap mask) {
        this.source = source;
        this.background = background;
        this.initialMask = mask;
        strokes.clear();
        undone.clear();
        rebuildMask();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            // Undo must rebuild from scratch because cleared alpha cannot be put back, while redo
            // can just clear again on top.
            rebuildMask();
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Path path = undone.remove(undone.size() - 1);
            strokes.add(path);
            drawStroke(path);
            invalidate();
        }
    }

    private void rebuildMask() {
        if (background == null) {
            mask = null;
            return;
        }
        int width = background.getWidth();
        int height = background.getHeight();
        // Reuses the mask bitmap when the background size is unchanged.
        if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        }
        Canvas canvas = new Canvas(mask);
        if (initialMask != null) {
            mask.eraseColor(Color.TRANSPARENT);
            // The given mask is stretched to the background size with the filtering paint.
            canvas.drawBitmap(initialMask, null, new Rect(0, 0, width, height), paint);
        } else {
            // eraseColor gives the ALPHA_8 bitmap full alpha everywhere.
            mask.eraseColor(Color.BLACK);
        }
        for (Path path : strokes) {
            drawStroke(path);
        }
    }

    /** Strokes are kept in background pixels, 24 dp wide on screen. */
    private void drawStroke(Path path) {
        if (mask == null) {
            return;
        }
        // Width in background pixels: 24 dp at density 3 is 72 view px, and with a 1080 px wide
        // view over a 2160 px background the scale is 0.5, so the stroke is 144 background px.
        erasePaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density / viewScale());
        // Redrawing the whole growing path on every move changes nothing extra, because clearing
        // an already clear area leaves it clear.
        new Canvas(mask).drawPath(path, erasePaint);
    }

    /** View pixels per background pixel. */
    private float viewScale() {
        if (background == null || getWidth() == 0) {
            return 1f;
        }
        return getWidth() / (float) background.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mask == null) {
            return false;
        }
        float scale = viewScale();
        // Touch to background pixels; y also uses the width scale, which matches the drawing only
        // when the view has the background's aspect ratio.
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // A zero-length segment, so a tap alone erases a round dot.
                currentPath.lineTo(x, y);
                lastX = x;
                lastY = y;
                drawStroke(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Smooths the stroke: the previous touch is the control point and the midpoint
                    // to the new touch is the end.
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                    lastX = x;
                    lastY = y;
                    drawStroke(currentPath);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    // Extends the stroke from the last midpoint to where the finger lifted.
                    currentPath.lineTo(x, y);
                    drawStroke(currentPath);
                    strokes.add(currentPath);
                    undone.clear();
                    currentPath = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void drawComposite(Canvas canvas) {
        int width = background.getWidth();
        int height = background.getHeight();
        canvas.drawBitmap(background, 0, 0, paint);
        if (source == null) {
            return;
        }
        // The layer isolates the photo so DST_IN cuts only the photo, not the background already
        // drawn beneath.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        // Placed by the matrix BitmapMerger builds for this width and height.
        canvas.drawBitmap(source, BitmapMerger.createCoverMatrix(source, width, height), paint);
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, maskInPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background == null) {
            return;
        }
        canvas.save();
        float scale = viewScale();
        // x and y are scaled separately so the background fills the view exactly.
        canvas.scale(scale, getHeight() / (float) background.getHeight());
        drawComposite(canvas);
        canvas.restore();
    }

    /**
     * The blend at the background's full size; the photo alone when there is no background.
     */
    public Bitmap getResultBitmap() {
        if (background == null) {
            // The photo itself is returned, not a copy.
            return source;
        }
        // A new bitmap on each call.
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        drawComposite(new Canvas(result));
        return result;
    }
}
