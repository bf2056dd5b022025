/*
 * Keeps a list of control points per channel, sorted by x, with the first point always at x 0 and
 * the last at x 1, and edits only the selected channel's list. On touch down a gesture snapshots
 * all curves and picks or inserts a point. Each move shifts that point and reports the sampled
 * curves. On release the point may be removed, and the down snapshot goes to history if anything
 * changed. Sampling and drawing both solve the spline's second derivatives for a point list, then
 * evaluate it at evenly spaced inputs.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.curve.CurveChannel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Tone curve editor with one curve per channel (RGB, R, G, B). Each curve runs through control
 * points in a unit square (input across, output up), smoothed by a natural cubic spline. A touch
 * near a point drags it, elsewhere it adds a point; an inner point dragged far out of the square
 * is removed. After every change the listener gets all four curves sampled at SAMPLES evenly
 * spaced inputs (values 0 to 1). Changes can be undone one by one.
 */
public class CurveView extends View {

    public interface OnCurveChangeListener {
        void onCurveChanged(float[] rgbCurve, float[] rCurve, float[] gCurve, float[] bCurve);
    }

    /** Samples per curve given to the listener. */
    public static final int SAMPLES = 512;

    /**
     * Live point lists per channel; each stays sorted by x, which insertSorted, movePoint and the
     * spline code depend on.
     */
    private final Map<CurveChannel, List<PointF>> curves = new EnumMap<>(CurveChannel.class);
    /**
     * Snapshots of all four curves taken before each change; undo restores the last one.
     */
    private final List<Map<CurveChannel, List<PointF>>> history = new ArrayList<>();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private final float padding;
    private CurveChannel channel = CurveChannel.RGB;
    private OnCurveChangeListener listener;
    /**
     * The point being dragged, mutated in place within the current channel's list; null when no
     * drag is active.
     */
    private PointF dragPoint;
    /**
     * All curves as they were at touch down, pushed to history on release only if the gesture
     * changed something.
     */
    private Map<CurveChannel, List<PointF>> beforeTouch;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 20 * density;
        padding = 10 * density;
        gridPaint.setColor(0x55FFFFFF);
        gridPaint.setStrokeWidth(density);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(2 * density);
        pointPaint.setStyle(Paint.Style.FILL);
        for (CurveChannel c : CurveChannel.values()) {
            curves.put(c, defaultPoints());
        }
    }

    private static List<PointF> defaultPoints() {
        List<PointF> points = new ArrayList<>();
        points.add(new PointF(0f, 0f));
        points.add(new PointF(1f, 1f));
        return points;
    }

    public void setOnCurveChangeListener(OnCurveChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The channel whose curve is edited and drawn in front.
     */
    public void setChannel(CurveChannel channel) {
        this.channel = channel;
        invalidate();
    }

    public boolean canUndo() {
        return !history.isEmpty();
    }

    /**
     * Whether every curve is the straight identity line.
     */
    public boolean isDefault() {
        for (List<PointF> points : curves.values()) {
            // Exact float comparison: a curve whose points were dragged back close to the identity
            // still counts as changed.
            if (points.size() != 2 || points.get(0).x != 0f || points.get(0).y != 0f
                    || points.get(1).x != 1f || points.get(1).y != 1f) {
                return false;
            }
        }
        return true;
    }

    public void undo() {
        if (history.isEmpty()) {
            return;
        }
        // The popped snapshot's lists become the live curves; they are no longer in history, so no
        // list is shared with it.
        restore(history.remove(history.size() - 1));
        notifyChanged();
        invalidate();
    }

    /**
     * Straightens every curve; the step can be undone.
     */
    public void reset() {
        // Skipping an already straight state keeps reset from pushing an undo step that changes
        // nothing.
        if (isDefault()) {
            return;
        }
        history.add(snapshot());
        for (CurveChannel c : CurveChannel.values()) {
            curves.put(c, defaultPoints());
        }
        notifyChanged();
        invalidate();
    }

    private Map<CurveChannel, List<PointF>> snapshot() {
        // Deep copy with new lists and new PointF objects, because dragging mutates points in
        // place and would otherwise alter saved history.
        Map<CurveChannel, List<PointF>> copy = new EnumMap<>(CurveChannel.class);
        for (Map.Entry<CurveChannel, List<PointF>> entry : curves.entrySet()) {
            List<PointF> points = new ArrayList<>();
            for (PointF p : entry.getValue()) {
                points.add(new PointF(p.x, p.y));
            }
            copy.put(entry.getKey(), points);
        }
        return copy;
    }

    private void restore(Map<CurveChannel, List<PointF>> state) {
        curves.clear();
        curves.putAll(state);
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onCurveChanged(sample(CurveChannel.RGB), sample(CurveChannel.R),
                    sample(CurveChannel.G), sample(CurveChannel.B));
        }
    }

    /** The curve sampled at SAMPLES inputs from 0 to 1, clamped to 0..1. */
    private float[] sample(CurveChannel c) {
        List<PointF> points = curves.get(c);
        float[] second = secondDerivatives(points);
        float[] result = new float[SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            // Inputs run from 0 to exactly 1: sample 0 is x 0 and sample 511 is x 1.
            result[i] = evaluate(points, second, i / (float) (SAMPLES - 1));
        }
        return result;
    }

    /** Second derivatives of the natural cubic spline through the points (sorted by x). */
    private static float[] secondDerivatives(List<PointF> points) {
        int n = points.size();
        float[] y2 = new float[n];
        // Two points have no inner point, so the spline is the straight line and all second
        // derivatives stay 0.
        if (n < 3) {
            return y2;
        }
        float[] u = new float[n];
        // Forward sweep of the tridiagonal solve: y2 temporarily holds the elimination factors and
        // u the right-hand sides. It needs strictly increasing x between neighbours.
        for (int i = 1; i < n - 1; i++) {
            PointF prev = points.get(i - 1);
            PointF cur = points.get(i);
            PointF next = points.get(i + 1);
            float sig = (cur.x - prev.x) / (next.x - prev.x);
            float p = sig * y2[i - 1] + 2f;
            y2[i] = (sig - 1f) / p;
            float d = (next.y - cur.y) / (next.x - cur.x) - (cur.y - prev.y) / (cur.x - prev.x);
            u[i] = (6f * d / (next.x - prev.x) - sig * u[i - 1]) / p;
        }
        y2[n - 1] = 0f;
        // Back substitution, with both ends at 0 (natural spline). For (0,0), (0.5,0.8), (1,1):
        // sig is 0.5, p is 2, the factor is -0.25, d = 0.4 - 1.6 = -1.2 and u[1] = -3.6, so y2
        // becomes {0, -3.6, 0}.
        for (int k = n - 2; k >= 0; k--) {
            y2[k] = y2[k] * y2[k + 1] + u[k];
        }
        return y2;
    }

    private static float evaluate(List<PointF> points, float[] y2, float x) {
        int n = points.size();
        if (x <= points.get(0).x) {
            return clamp(points.get(0).y);
        }
        if (x >= points.get(n - 1).x) {
            return clamp(points.get(n - 1).y);
        }
        // Finds hi, the first point with x at or above the input, never past n-1, so points hi-1
        // and hi bracket x.
        int hi = 1;
        while (hi < n - 1 && points.get(hi).x < x) {
            hi++;
        }
        PointF a = points.get(hi - 1);
        PointF b = points.get(hi);
        float h = b.x - a.x;
        // Guards a zero-width span between points that share an x.
        if (h <= 0f) {
            return clamp(b.y);
        }
        float t = (b.x - x) / h;
        float s = (x - a.x) / h;
        // Linear blend plus the cubic correction from the second derivatives. Continuing the
        // example, x 0.25 gives t = s = 0.5, a linear part of 0.4 and a correction of
        // (-0.375)(-3.6)(0.25)/6 = 0.05625, so y is about 0.456.
        float y = t * a.y + s * b.y + ((t * t * t - t) * y2[hi - 1] + (s * s * s - s) * y2[hi]) * (h * h) / 6f;
        return clamp(y);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private float boxWidth() {
        return getWidth() - padding * 2;
    }

    private float boxHeight() {
        return getHeight() - padding * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no box there is nothing to map touches to, so the gesture is not taken.
        if (boxWidth() <= 0 || boxHeight() <= 0) {
            return false;
        }
        float x = (event.getX() - padding) / boxWidth();
        // Maps to curve units with y flipped: with padding 10 and a 200 px box, a touch at y 60
        // gives 1 - 50/200 = 0.75.
        float y = 1f - (event.getY() - padding) / boxHeight();
        List<PointF> points = curves.get(channel);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beforeTouch = snapshot();
                dragPoint = findPoint(points, event.getX(), event.getY());
                // A miss inside the box adds a point on the current curve, so dragging starts
                // without a jump; a miss at or beyond the left or right edge starts no drag.
                if (dragPoint == null && x > 0f && x < 1f) {
                    dragPoint = new PointF(x, evaluate(points, secondDerivatives(points), x));
                    // The insertion already counts as a change, so even a tap with no move adds an
                    // undo step.
                    insertSorted(points, dragPoint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPoint != null) {
                    movePoint(points, x, y);
                    notifyChanged();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPoint != null) {
                    int index = points.indexOf(dragPoint);
                    // End points are never removed, so every curve keeps its x 0 and x 1 ends.
                    boolean inner = index > 0 && index < points.size() - 1;
                    // An inner point dragged well outside the square is removed.
                    if (inner && (y < -0.15f || y > 1.15f)) {
                        points.remove(index);
                    }
                    dragPoint = null;
                    // PointF equality compares coordinates, so a gesture that leaves every point
                    // where it was adds no history entry.
                    if (!snapshot().equals(beforeTouch)) {
                        history.add(beforeTouch);
                    }
                    notifyChanged();
                    invalidate();
                }
                beforeTouch = null;
                break;
            default:
                break;
        }
        return true;
    }

    private PointF findPoint(List<PointF> points, float touchX, float touchY) {
        // Returns the first point in x order whose screen position lies within touchRadius of the
        // touch.
        for (PointF p : points) {
            float px = padding + p.x * boxWidth();
            float py = padding + (1f - p.y) * boxHeight();
            if (Math.hypot(px - touchX, py - touchY) <= touchRadius) {
                return p;
            }
        }
        return null;
    }

    private static void insertSorted(List<PointF> points, PointF point) {
        int i = 0;
        // Inserts before the first point with an equal or larger x, keeping the list sorted.
        while (i < points.size() && points.get(i).x < point.x) {
            i++;
        }
        points.add(i, point);
    }

    /** End points move only up and down; inner points stay between their neighbours. */
    private void movePoint(List<PointF> points, float x, float y) {
        // Looked up by equal coordinates in the current channel's list; if no point matches, the
        // move is ignored.
        int index = points.indexOf(dragPoint);
        if (index < 0) {
            return;
        }
        dragPoint.y = clamp(y);
        if (index > 0 && index < points.size() - 1) {
            // The 0.01 margin keeps neighbours apart so x stays strictly increasing; with
            // neighbours at 0.2 and 0.5, x is held between 0.21 and 0.49.
            float minX = points.get(index - 1).x + 0.01f;
            float maxX = points.get(index + 1).x - 0.01f;
            dragPoint.x = Math.max(minX, Math.min(maxX, x));
        }
    }

    private static int channelColor(CurveChannel c) {
        switch (c) {
            case R:
                return 0xFFFF4B4B;
            case G:
                return 0xFF4BD964;
            case B:
                return 0xFF4B8BFF;
            default:
                return Color.WHITE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = boxWidth();
        float h = boxHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Five lines each way split the box into quarters.
        for (int i = 0; i <= 4; i++) {
            float x = padding + w * i / 4f;
            float y = padding + h * i / 4f;
            canvas.drawLine(x, padding, x, padding + h, gridPaint);
            canvas.drawLine(padding, y, padding + w, y, gridPaint);
        }
        List<PointF> points = curves.get(channel);
        float[] second = secondDerivatives(points);
        Path path = new Path();
        int steps = 128;
        for (int i = 0; i <= steps; i++) {
            float x = i / (float) steps;
            float px = padding + x * w;
            float py = padding + (1f - evaluate(points, second, x)) * h;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        int color = channelColor(channel);
        curvePaint.setColor(color);
        canvas.drawPath(path, curvePaint);
        pointPaint.setColor(color);
        float radius = touchRadius / 3f;
        for (PointF p : points) {
            canvas.drawCircle(padding + p.x * w, padding + (1f - p.y) * h, radius, pointPaint);
        }
    }
}
