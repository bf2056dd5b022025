/*
 * Clamps a value into a closed range, in int, long and float versions. A float NaN comes back
 * unchanged, because both comparisons are false for it.
 */
package math;

/**
 * Small numeric helpers.
 */
public abstract class MathUtil {
    /**
     * Limits value to [min, max]; for example clamp(12, 0, 10) gives 10.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static long clamp(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
