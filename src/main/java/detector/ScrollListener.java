/*
 * One-finger drag step: both motion events and the distance moved since the last step.
 */
package detector;

import android.view.MotionEvent;

/**
 * Told by TransformDetector of a one-finger drag; distances are those of
 * GestureDetector.OnGestureListener.onScroll (last position minus new position).
 */
public interface ScrollListener {
    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
