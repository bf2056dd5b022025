/*
 * Base class of the pens: subclasses implement drawStroke and may build their outline with
 * createPath and their opacity with alphaOf.
 */
package app.doodle.pen;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

import drawing.BrushSettings;

/**
 * One pen of the doodle and mosaic screens. The DrawView records the touch points of a stroke and,
 * while the finger moves, asks the pen to draw the whole stroke again onto the drawing layer as it
 * was before the stroke began; so a pen draws each stroke in one go and never sees half of it.
 */
public abstract class BrushItem {

    /**
     * Draws the stroke through points (layer coordinates, at least one point) onto canvas, the
     * drawing layer. scale is the number of layer pixels per view pixel, by which the widths of
     * settings (view pixels) are multiplied.
     */
    public abstract void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale);

    /**
     * A smooth path through points: quadratic curves from midpoint to midpoint, each bending
     * through the point between them. A single point gives a path of zero length, which a round or
     * square cap draws as a dot.
     */
    protected static Path createPath(List<PointF> points) {
        Path path = new Path();
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        if (points.size() == 1) {
            path.lineTo(first.x, first.y);
            return path;
        }
        // Each inner point becomes a control point, and its curve ends halfway to the next point.
        // E.g. points A, B, C give moveTo A, quadTo through B to the midpoint of B and C, then
        // lineTo C. Two points skip the loop and give a straight line.
        for (int i = 1; i < points.size() - 1; i++) {
            PointF p = points.get(i);
            PointF next = points.get(i + 1);
            path.quadTo(p.x, p.y, (p.x + next.x) / 2f, (p.y + next.y) / 2f);
        }
        PointF last = points.get(points.size() - 1);
        path.lineTo(last.x, last.y);
        return path;
    }

    /** Alpha (0 to 255) of the settings' opacity percentage. */
    protected static int alphaOf(BrushSettings settings) {
        // E.g. 50 percent gives round(127.5) = 128, and 100 gives 255.
        return Math.round(settings.getAlpha() * 255 / 100f);
    }
}
