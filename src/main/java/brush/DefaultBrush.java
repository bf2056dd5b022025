/*
 * Implements the eraser. drawStroke turns the point list into a path with the inherited createPath
 * and strokes it with one reused paint.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

import app.doodle.pen.BrushItem;
import drawing.BrushSettings;

/**
 * The eraser of the drawing views: clears the drawing layer along the stroke, at the settings'
 * width, so what lies beneath (the photo, or the collage under an overlay) shows again. Colour and
 * opacity do not apply.
 */
public class DefaultBrush extends BrushItem {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultBrush(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets the pixels under the stroke to transparent instead of blending paint onto
        // them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
        paint.setAntiAlias(settings.isAntiAlias());
        // Width is scaled from settings units to canvas pixels and kept at least 1; for example,
        // width 4 at scale 0.1 gives 0.4, which is raised to 1.
        paint.setStrokeWidth(Math.max(1f, settings.getStrokeWidth() * scale));
        canvas.drawPath(createPath(points), paint);
    }
}
