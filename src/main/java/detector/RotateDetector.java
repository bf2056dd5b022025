/*
 * Works from the first two fingers still down, measuring their distance and the angle of the line
 * between them on each event. Start values are re-taken whenever a finger goes down or up, so a
 * change of finger pair never shows as a jump. Previous values advance only when the listener
 * accepts a step, so getScaleFactor and getRotationDegrees measure from the last accepted step.
 */
package detector;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Two-finger gesture reader in the manner of ScaleGestureDetector that also measures the turn of
 * the fingers. Each step reports the span factor since the previous step (getScaleFactor), the
 * focus between the fingers and the angle turned since the previous step (getRotationDegrees).
 * A gesture begins once two fingers are down at least the minimum span apart and have pinched
 * past the span slop or turned more than 5 degrees; it ends when fewer than two fingers remain.
 */
public class RotateDetector {

    /** Told of the gesture's start, each step and its end; returning false from a step keeps its start values. */
    public interface Listener {
        boolean onScaleBegin(RotateDetector detector);

        boolean onScale(RotateDetector detector);

        void onScaleEnd(RotateDetector detector);
    }

    private final Listener listener;
    private int minSpan;
    private int spanSlop;
    private boolean quickScaleEnabled;

    /**
     * True from an accepted onScaleBegin until onScaleEnd.
     */
    private boolean inProgress;
    /** True while two fingers are down but the gesture has not begun yet. */
    private boolean pending;
    private float startSpan;
    private float startAngle;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;
    private float currentAngle;
    private float previousAngle;

    public RotateDetector(Context context, Listener listener) {
        this.listener = listener;
        ViewConfiguration config = ViewConfiguration.get(context);
        // Defaults come from the platform touch slop: a slop of 8 gives a span slop of 16 and a
        // minimum span of 24.
        spanSlop = config.getScaledTouchSlop() * 2;
        minSpan = config.getScaledTouchSlop() * 3;
    }

    /** Smallest finger span, in pixels, at which a gesture may begin. */
    public void setMinSpan(int minSpan) {
        this.minSpan = minSpan;
    }

    /** How far, in pixels, the span must change before a gesture begins. */
    public void setSpanSlop(int spanSlop) {
        this.spanSlop = spanSlop;
    }

    /** Kept for callers; one-finger (double-tap) scaling is not read by this detector. */
    public void setQuickScaleEnabled(boolean enabled) {
        quickScaleEnabled = enabled;
    }

    public boolean isQuickScaleEnabled() {
        return quickScaleEnabled;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getCurrentSpan() {
        return currentSpan;
    }

    public float getPreviousSpan() {
        return previousSpan;
    }

    /** The span change since the previous step, 1 when unchanged. */
    public float getScaleFactor() {
        // previousSpan is 0 after the gesture ends, so the factor falls back to 1 rather than
        // dividing by zero.
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    /** The angle, in degrees, the fingers turned since the previous step (clockwise positive). */
    public float getRotationDegrees() {
        return turn(previousAngle, currentAngle);
    }

    /** The turn from one angle to another; crossing the -180/180 seam is a small turn, not a full one. */
    private static float turn(float from, float to) {
        // For example, from 170 to -170 the raw delta of -340 becomes 20.
        float delta = to - from;
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        return delta;
    }

    /** Feeds a touch event; true while the event belongs to a two-finger gesture. */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A fresh first finger closes any gesture left over; a cancel closes it and stops.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            end();
            if (action == MotionEvent.ACTION_CANCEL) {
                return true;
            }
        }
        int pointers = event.getPointerCount();
        // The finger going up no longer counts.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // Picks the first two pointer indexes left. With three fingers down and index 1 lifting,
        // the pair is 0 and 2.
        int first = -1;
        int second = -1;
        for (int i = 0; i < pointers; i++) {
            if (i == skip) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else if (second < 0) {
                second = i;
            }
        }
        // Fewer than two fingers, or the last finger going up, ends both a started and a pending
        // gesture.
        if (second < 0 || action == MotionEvent.ACTION_UP) {
            end();
            return true;
        }
        float x0 = event.getX(first);
        float y0 = event.getY(first);
        float x1 = event.getX(second);
        float y1 = event.getY(second);
        float span = (float) Math.hypot(x1 - x0, y1 - y0);
        float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        focusX = (x0 + x1) / 2f;
        focusY = (y0 + y1) / 2f;

        // This also runs when a move follows a rejected onScaleBegin. That rejection cleared both
        // flags, so the gesture is re-armed from the current pose.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP || (!inProgress && !pending)) {
            // The finger pair changed: the next step is measured from here.
            if (inProgress) {
                inProgress = false;
                listener.onScaleEnd(this);
            }
            pending = true;
            startSpan = span;
            startAngle = angle;
            currentSpan = previousSpan = span;
            currentAngle = previousAngle = angle;
            return true;
        }

        // Only moves update the measures; other actions are consumed unchanged.
        if (action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        currentSpan = span;
        currentAngle = angle;
        if (pending) {
            // A pinch past the slop or a turn of more than 5 degrees begins the gesture.
            if (span >= minSpan && (Math.abs(span - startSpan) > spanSlop || Math.abs(turn(startAngle, angle)) > 5f)) {
                // Previous values jump to the begin pose, so the first onScale step measures only
                // the motion after the gesture began, not the slop crossed to start it.
                previousSpan = span;
                previousAngle = angle;
                pending = false;
                inProgress = listener.onScaleBegin(this);
            }
            return true;
        }
        // When onScale returns false the previous values stay, so the next step's factor and angle
        // sum everything since the last accepted step. For example, spans 100, then 110 rejected,
        // then 121 give a factor of 1.21.
        if (inProgress && listener.onScale(this)) {
            previousSpan = currentSpan;
            previousAngle = currentAngle;
        }
        return true;
    }

    private void end() {
        if (inProgress) {
            inProgress = false;
            listener.onScaleEnd(this);
        }
        pending = false;
        // The angles are left as they were; only the spans go to 0.
        previousSpan = currentSpan = 0;
    }
}
