/*
 * Rotation callbacks carrying the live RotateDetector, whose getRotationDegrees gives each step's
 * angle.
 */
package detector;

/**
 * Told by TransformDetector of a two-finger rotation: its start, each step (the step's angle is
 * read from the detector) and its end.
 */
public interface ScaleListener {
    void onRotateBegin(RotateDetector detector);

    void onRotate(RotateDetector detector);

    void onRotateEnd(RotateDetector detector);
}
