/*
 * Keeps a drawing layer bitmap, maps touches into it through an inverse matrix, and redraws the
 * stroke in progress onto a saved copy of the layer on every move. Down runs startStroke, which
 * snapshots the layer into strokeBase; moves add points and rerender; up does a final render and
 * pushes a copy to the BrushManager singleton. cancelStroke puts strokeBase back. setSourceBitmap
 * and onSizeChanged decide the layer's size through createLayer, and updateMatrix reruns after
 * them so display, touches and layerScale stay aligned.
 */
package com.welmerix.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.doodle.pen.BrushItem;
import drawing.BrushManager;
import drawing.BrushSettings;

/**
 * The drawing surface of the doodle and mosaic tools. Strokes of the finger are drawn by the
 * current pen ({@link BrushItem}) with the shared {@link BrushSettings} onto a drawing layer, and
 * after each stroke a copy of the layer goes into the {@link BrushManager} history, from which
 * undo and redo bring copies back through {@link #restoreState(Bitmap)}.
 *
 * With a photo set ({@link #setSourceBitmap(Bitmap)}, the photo editor's screens) the view shows
 * the photo fitted into itself with the layer over it at the photo's resolution, and the result is
 * the photo with the drawing merged. Without one (the collage, freestyle and template screens) the
 * view is a transparent overlay whose layer has the view's size: {@link #applyDrawing()} keeps the
 * strokes drawn so far, and restoring null drops the strokes drawn after that.
 */
public class DrawView extends View {
    /**
     * Filters and dithers the photo and layer drawn through the matrix, and bitmaps stretched by
     * drawScaled.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * SRC mode (set in the constructor) replaces destination pixels. Copying strokeBase back
     * therefore also restores transparent areas instead of blending over the old stroke.
     */
    private final Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Layer to view, and back. */
    private final Matrix matrix = new Matrix();
    /**
     * The inverse of matrix, recomputed by updateMatrix; toLayer maps view touches through it.
     */
    private final Matrix inverse = new Matrix();
    private final float[] touchPoint = new float[2];
    /** Points of the stroke being drawn, in layer coordinates. */
    private final List<PointF> points = new ArrayList<>();

    /** The photo under the drawing; null for an overlay. */
    private Bitmap sourceBitmap;
    /**
     * Strokes are drawn into this bitmap, always through layerCanvas. It is null while the photo
     * or view has no size.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    /** The layer as it was when the current stroke began; each move draws the stroke anew on it. */
    private Bitmap strokeBase;
    /** Overlay only: the drawing kept by applyDrawing or set from a draft; null for none. */
    private Bitmap appliedDrawing;
    /** Layer pixels per view pixel. */
    private float layerScale = 1f;

    private BrushItem brush;
    /**
     * Never null, because setBrushSettings swaps null for a fresh instance.
     */
    private BrushSettings settings = new BrushSettings();
    private boolean touchEnabled;
    /**
     * True from a stroke's down until its up or cancel; points then always holds at least the
     * starting point.
     */
    private boolean drawing;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /** Whether a finger draws; the view ignores touches (they pass on) while false. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        // Turning touch off mid-stroke puts the layer back as it was before the stroke, so no half
        // stroke stays or reaches the history.
        if (!enabled && drawing) {
            cancelStroke();
        }
    }

    /** Same as {@link #setTouchEnabled(boolean)}. */
    public void setDrawEnabled(boolean enabled) {
        setTouchEnabled(enabled);
    }

    /** Same as {@link #setTouchEnabled(boolean)}. */
    public void setEditEnabled(boolean enabled) {
        setTouchEnabled(enabled);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** The settings the pens draw with; the panel keeps changing the same object. */
    public void setBrushSettings(BrushSettings settings) {
        this.settings = settings == null ? new BrushSettings() : settings;
    }

    public BrushSettings getBrushSettings() {
        return settings;
    }

    /** The pen of the next strokes; null draws nothing. */
    public void setBrush(BrushItem brush) {
        this.brush = brush;
    }

    public BrushItem getBrush() {
        return brush;
    }

    /** Same as {@link #setBrush(BrushItem)}. */
    public void setPen(BrushItem brush) {
        setBrush(brush);
    }

    /** Same as {@link #getBrush()}. */
    public BrushItem getPen() {
        return getBrush();
    }

    /**
     * Shows bitmap with an empty drawing layer of its size over it, and starts a new history: the
     * strokes of an earlier photo cannot be undone into this one.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        appliedDrawing = null;
        if (bitmap != null) {
            createLayer(bitmap.getWidth(), bitmap.getHeight(), null);
        } else {
            // With no photo the layer takes the view's current size. Before layout that is 0 by 0,
            // which leaves no layer until onSizeChanged makes one.
            createLayer(getWidth(), getHeight(), null);
        }
        BrushManager.getInstance().clearHistory();
        updateMatrix();
        invalidate();
    }

    /** Same as {@link #setSourceBitmap(Bitmap)}. */
    public void setBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Shows state (a copy of the layer from the history) as the drawing; null means the drawing
     * before any stroke of the history: empty over a photo, the applied drawing for an overlay.
     */
    public void restoreState(Bitmap state) {
        // Drops a stroke in progress first; otherwise its next move would copy strokeBase back
        // over the restored state.
        if (drawing) {
            cancelStroke();
        }
        if (layer == null) {
            return;
        }
        // drawScaled blends with bitmapPaint, so without this erase the transparent parts of the
        // restored image would still show the old strokes.
        layer.eraseColor(Color.TRANSPARENT);
        Bitmap shown = state != null ? state : sourceBitmap == null ? appliedDrawing : null;
        if (shown != null) {
            // Stretched to the layer's size, so a state saved before a resize still fills the
            // layer.
            drawScaled(layerCanvas, shown);
        }
        invalidate();
    }

    /** Same as {@link #restoreState(Bitmap)}. */
    public void restoreDrawing(Bitmap state) {
        restoreState(state);
    }

    /** Same as {@link #restoreState(Bitmap)}. */
    public void applyHistory(Bitmap state) {
        restoreState(state);
    }

    /** Overlay: keeps what is drawn now; restoring null later comes back to it. */
    public void applyDrawing() {
        if (layer != null) {
            // A separate immutable copy, so strokes drawn afterwards don't change it.
            appliedDrawing = layer.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /** Same as {@link #applyDrawing()}. */
    public void commit() {
        applyDrawing();
    }

    /** Overlay: shows bitmap (e.g. the drawing of a draft) as the applied drawing. */
    public void setDrawBitmap(Bitmap bitmap) {
        // Kept by reference. For an overlay, restoreState stretches it into the layer; when no
        // layer exists yet, onSizeChanged draws it into the first one.
        appliedDrawing = bitmap;
        if (layer != null) {
            restoreState(null);
        }
    }

    /** Same as {@link #setDrawBitmap(Bitmap)}. */
    public void setDrawImage(Bitmap bitmap) {
        setDrawBitmap(bitmap);
    }

    /** Overlay: the applied drawing, null when nothing was applied. */
    public Bitmap getDrawBitmap() {
        return appliedDrawing;
    }

    /** Same as {@link #getDrawBitmap()}. */
    public Bitmap getDrawImage() {
        return getDrawBitmap();
    }

    /**
     * A new bitmap of the photo with the drawing merged, at the photo's size; for an overlay, a
     * copy of the drawing. Null when there is nothing to draw on yet. Safe on a worker thread.
     */
    public Bitmap createResultBitmap() {
        // Takes the layer reference once, so the check and the draw below use the same bitmap.
        Bitmap drawingLayer = layer;
        if (sourceBitmap == null) {
            // A mutable copy, so the caller can draw on the result.
            return drawingLayer == null ? null : drawingLayer.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (drawingLayer != null) {
            // Over a photo the layer has the photo's size, so it is drawn 1:1 at the origin.
            new Canvas(result).drawBitmap(drawingLayer, 0, 0, null);
        }
        return result;
    }

    /** Same as {@link #createResultBitmap()}. */
    public Bitmap getResultBitmap() {
        return createResultBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Over a photo the layer keeps the photo's size, so only an overlay is rebuilt; a zero
        // size keeps the old layer.
        if (sourceBitmap == null && w > 0 && h > 0) {
            // The overlay's drawing is stretched to the new size, as the content under it is.
            Bitmap old = layer;
            // Prefers the current layer with its strokes; appliedDrawing is used only when no
            // layer existed yet. Older history copies keep their old size and are stretched later
            // by restoreState.
            createLayer(w, h, old != null ? old : appliedDrawing);
        }
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap != null) {
            // Photo and layer share one matrix, so the drawing stays aligned over the photo.
            canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        }
        if (layer != null) {
            canvas.drawBitmap(layer, matrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down leaves the whole gesture to the parent or views behind.
        if (!touchEnabled || layer == null || brush == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling or zooming parent from taking the gesture once a stroke
                    // starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startStroke(toLayer(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // Samples batched into this move event are added too, so fast strokes keep
                    // their shape.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addPoint(toLayer(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    addPoint(toLayer(event.getX(), event.getY()));
                    renderStroke();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    PointF end = toLayer(event.getX(), event.getY());
                    // points is never empty here, since startStroke added the first point. The up
                    // point is kept whenever it differs from the last one, even closer than the
                    // spacing.
                    PointF last = points.get(points.size() - 1);
                    if (end.x != last.x || end.y != last.y) {
                        points.add(end);
                    }
                    renderStroke();
                    drawing = false;
                    points.clear();
                    // An immutable copy goes to the history, so later strokes on the layer don't
                    // change the saved state.
                    BrushManager.getInstance().addState(layer.copy(Bitmap.Config.ARGB_8888, false));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed but ignored; getX and getY
                // follow the first pointer.
                return true;
        }
    }

    private void startStroke(PointF point) {
        // strokeBase is reused across strokes and reallocated only when the layer size differs.
        if (strokeBase == null || strokeBase.getWidth() != layer.getWidth() || strokeBase.getHeight() != layer.getHeight()) {
            strokeBase = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // With SRC this is an exact copy that overwrites the previous stroke's base in the reused
        // bitmap.
        new Canvas(strokeBase).drawBitmap(layer, 0, 0, copyPaint);
        points.clear();
        points.add(point);
        drawing = true;
        // Renders with only the starting point, so the stroke appears from the first touch.
        renderStroke();
    }

    /** Adds point once the finger has moved the settings' spacing, pulled back by the smoothing. */
    private void addPoint(PointF point) {
        PointF last = points.get(points.size() - 1);
        // Spacing is in view pixels, and layerScale converts it to layer pixels. For example,
        // spacing 4 on a photo shown at half size (layerScale 2) needs 8 layer pixels.
        float minDistance = settings.getSpacing() * layerScale;
        if (Math.hypot(point.x - last.x, point.y - last.y) < minDistance) {
            return;
        }
        // The kept point moves only part way to the finger. With smoothing 0.25, last (0,0) and
        // finger (100,0) give (75,0); with smoothing 0 it is the finger point itself.
        float follow = 1f - settings.getSmoothing();
        points.add(new PointF(last.x + (point.x - last.x) * follow, last.y + (point.y - last.y) * follow));
    }

    /** Puts the layer back as it was before the stroke and draws the whole stroke on it. */
    private void renderStroke() {
        // Starting each render from the saved base replaces the previous render of this stroke
        // instead of stacking on it.
        layerCanvas.drawBitmap(strokeBase, 0, 0, copyPaint);
        brush.drawStroke(layerCanvas, points, settings, layerScale);
        invalidate();
    }

    private void cancelStroke() {
        // Restores the layer only if a stroke was under way and a base exists; the flag and points
        // are reset in every case.
        if (drawing && strokeBase != null && layerCanvas != null) {
            layerCanvas.drawBitmap(strokeBase, 0, 0, copyPaint);
            invalidate();
        }
        drawing = false;
        points.clear();
    }

    private PointF toLayer(float x, float y) {
        touchPoint[0] = x;
        touchPoint[1] = y;
        // Turns a view point into layer pixels. With the photo fitted at scale 0.5 and offset (0,
        // 100), view (50, 150) becomes (100, 100).
        inverse.mapPoints(touchPoint);
        return new PointF(touchPoint[0], touchPoint[1]);
    }

    /** A new empty layer of width by height, with content (if any) stretched over it. */
    private void createLayer(int width, int height, Bitmap content) {
        // A non-positive size leaves no layer, so touches and restoreState do nothing until a
        // layer is created.
        if (width <= 0 || height <= 0) {
            layer = null;
            layerCanvas = null;
            return;
        }
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        if (content != null) {
            drawScaled(layerCanvas, content);
        }
    }

    private void drawScaled(Canvas canvas, Bitmap bitmap) {
        // Stretches bitmap over the whole canvas, ignoring its aspect ratio.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), bitmapPaint);
    }

    /** Fits the photo (centred, whole) into the view; an overlay's layer matches the view. */
    private void updateMatrix() {
        matrix.reset();
        layerScale = 1f;
        if (sourceBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio fits the whole photo. A 1000x500 view and a 4000x1000 photo give
            // min(0.25, 0.5) = 0.25: a 1000x250 image with 125 px above and below.
            float scale = Math.min((float) getWidth() / sourceBitmap.getWidth(),
                    (float) getHeight() / sourceBitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - sourceBitmap.getWidth() * scale) / 2f,
                    (getHeight() - sourceBitmap.getHeight() * scale) / 2f);
            // With scale 0.25 this is 4 layer pixels per view pixel.
            layerScale = 1f / scale;
        }
        // Inverted on every call, including after the identity reset for an overlay, so toLayer
        // never uses an outdated inverse.
        matrix.invert(inverse);
    }
}
