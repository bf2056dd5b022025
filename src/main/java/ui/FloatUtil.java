/*
 * Floats closer than 0.0001 are equal: 1.00005f equals 1f, but 1.0002f does not.
 */
package ui;

/**
 * Float comparison with a small tolerance.
 */
public class FloatUtil {
    private static final float EPSILON = 0.0001f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
