/*
 * One pinch step: the span factor since the last step, and the fingers' midpoint.
 */
package detector;

/**
 * Told by TransformDetector of each step of a pinch: the factor relative to the previous step and
 * the focus point between the fingers.
 */
public interface ScaleEndListener {
    void onScaleChanged(float scaleFactor, float focusX, float focusY);
}
