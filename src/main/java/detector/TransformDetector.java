/*
 * Feeds every event first to a RotateDetector and then to a GestureDetector, turning their
 * callbacks into calls on the three listeners. Any listener may be null and is then skipped. The
 * pinch factor and the rotation angle come from the same onScale step, so each step reaches the
 * ScaleEndListener before the ScaleListener.
 */
package detector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reads the touches of a transform gesture: a one-finger drag goes to the ScrollListener, a
 * two-finger pinch to the ScaleEndListener (the factor of each step) and the turn of the same two
 * fingers to the ScaleListener (the angle of each step).
 */
public class TransformDetector {
    private final GestureDetector gestureDetector;
    private final RotateDetector rotateDetector;
    private ScrollListener scrollListener;
    private ScaleListener scaleListener;
    private ScaleEndListener scaleEndListener;
    /** True from the second finger down until the last finger is up, so no drag mixes in. */
    private boolean multiTouch;

    public TransformDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes GestureDetector keep tracking the gesture and report
                // scrolls.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!multiTouch && scrollListener != null) {
                    scrollListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        rotateDetector = new RotateDetector(context, new RotateDetector.Listener() {
            @Override
            public boolean onScaleBegin(RotateDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onRotateBegin(detector);
                }
                // Always accepted, so RotateDetector starts the gesture whenever its thresholds
                // are met.
                return true;
            }

            @Override
            public boolean onScale(RotateDetector detector) {
                if (scaleEndListener != null) {
                    scaleEndListener.onScaleChanged(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                if (scaleListener != null) {
                    scaleListener.onRotate(detector);
                }
                // Always true, so the detector's previous span and angle advance each step and
                // every factor is relative to the last step.
                return true;
            }

            @Override
            public void onScaleEnd(RotateDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onRotateEnd(detector);
                }
            }
        });
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** Told of the rotation steps. */
    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /** Told of the pinch steps. */
    public void setScaleEndListener(ScaleEndListener scaleEndListener) {
        this.scaleEndListener = scaleEndListener;
    }

    /** Feeds a touch event to the gesture; always consumes it. */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a new first finger clears multiTouch, so after a two-finger gesture the finger
            // left behind cannot start a drag.
            multiTouch = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
        }
        // Both detectors always get the event; the drag is held back by multiTouch rather than by
        // withholding events.
        rotateDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
