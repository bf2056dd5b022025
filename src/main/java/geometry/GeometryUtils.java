/*
 * Stateless float helpers for touch handling. The two change methods compare the same pair of
 * pointers before and after a move.
 */
package geometry;

/**
 * Plane geometry for touch handling: point-to-line distance and the scale and rotation change
 * between two finger pairs.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /** Distance from (px, py) to the infinite line through (x1, y1) and (x2, y2). */
    public static float distanceToLine(float px, float py, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.hypot(dx, dy);
        // Two equal points give no line, so the distance to that point is returned.
        if (length == 0f) {
            return (float) Math.hypot(px - x1, py - y1);
        }
        // Cross product over length. For example, the point (0,1) and the line (0,0)-(2,0) give |0
        // - 2 + 0 - 0| / 2 = 1.
        return Math.abs(dy * px - dx * py + x2 * y1 - y2 * x1) / length;
    }

    /**
     * Ratio of the new finger distance to the old one; 1 when the old fingers were on one point.
     * Arguments: old first, old second, new first, new second pointer.
     */
    public static float getScaleChange(float oldX1, float oldY1, float oldX2, float oldY2,
                                       float newX1, float newY1, float newX2, float newY2) {
        float oldDistance = (float) Math.hypot(oldX2 - oldX1, oldY2 - oldY1);
        // Returning 1 avoids dividing by zero.
        if (oldDistance == 0f) {
            return 1f;
        }
        return (float) Math.hypot(newX2 - newX1, newY2 - newY1) / oldDistance;
    }

    /**
     * Change in degrees of the angle of the line between the two fingers, in -180..180.
     * Arguments: old first, old second, new first, new second pointer.
     */
    public static float getRotationChange(float oldX1, float oldY1, float oldX2, float oldY2,
                                          float newX1, float newY1, float newX2, float newY2) {
        double oldAngle = Math.atan2(oldY2 - oldY1, oldX2 - oldX1);
        double newAngle = Math.atan2(newY2 - newY1, newX2 - newX1);
        float change = (float) Math.toDegrees(newAngle - oldAngle);
        // atan2 gives -π..π, so the difference lies in -360..360 degrees and one wrap is enough:
        // from 170 to -170 gives -340, which wraps to +20.
        if (change > 180f) {
            change -= 360f;
        } else if (change < -180f) {
            change += 360f;
        }
        return change;
    }
}
