/*
 * Carries a rotation in degrees, fixed at construction and read straight from the public field.
 */
package event;

/**
 * Asks the preview to rotate its current image by the given degrees.
 */
public class RotateImageEvent {

    public final int degree;

    public RotateImageEvent(int degree) {
        this.degree = degree;
    }
}
