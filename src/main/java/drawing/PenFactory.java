/*
 * Each pen is a BrushItem whose drawStroke turns the stroke's points into a Path with createPath
 * and draws it with a paint strokePaint builds from the shared settings. The settings' width is in
 * view pixels, and multiplying by scale gives layer pixels. The pens differ only in how they
 * change that paint: caps and joins, a blur, a dash effect, a wider half-alpha band, or a second
 * white pass.
 */
package drawing;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.doodle.pen.BrushGroupItem;
import app.doodle.pen.BrushItem;

/**
 * Makes the pens of the doodle panels, in the order of their icons (ColorPalette.getIconIds, read
 * by position in IconAdapter): normal, marker, neon, dashed, highlighter, then the pattern pen
 * (BrushGroupItem) that stamps the pictures of a BrushOption. Each call makes new pens, so each
 * panel keeps its own.
 */
public final class PenFactory {

    private PenFactory() {
    }

    /** The pens, in icon order; never empty, the first is the one a panel starts with. */
    public static List<BrushItem> createPens(Context context) {
        // The add order must match the icon order, as panels pick pens by position.
        List<BrushItem> pens = new ArrayList<>();
        pens.add(new NormalPen());
        pens.add(new MarkerPen());
        pens.add(new NeonPen());
        pens.add(new DashedPen());
        pens.add(new HighlighterPen());
        pens.add(new BrushGroupItem(context));
        return pens;
    }

    /** Same as {@link #createPens(Context)}. */
    public static List<BrushItem> createBrushes(Context context) {
        return createPens(context);
    }

    /** A stroke paint of the settings' colour, opacity and width (in layer pixels). */
    private static Paint strokePaint(BrushSettings settings, float width) {
        Paint paint = new Paint();
        paint.setAntiAlias(settings.isAntiAlias());
        paint.setDither(settings.isDither());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Widths below 1 px are raised to 1, so tiny sizes or scales still leave a mark.
        paint.setStrokeWidth(Math.max(1f, width));
        int color = settings.getColor();
        paint.setColor(color);
        // Opacity scales the colour's own alpha. An opaque colour at 40 % gives 255 × 40 / 100 =
        // 102; a colour with alpha 128 at 50 % gives 64.
        paint.setAlpha(Color.alpha(color) * settings.getAlpha() / 100);
        return paint;
    }

    /** Solid line with round ends. */
    static final class NormalPen extends BrushItem {
        @Override
        public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
            canvas.drawPath(createPath(points), strokePaint(settings, settings.getStrokeWidth() * scale));
        }
    }

    /** Solid line with square ends and bevelled corners, like a felt-tip marker. */
    static final class MarkerPen extends BrushItem {
        @Override
        public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
            Paint paint = strokePaint(settings, settings.getStrokeWidth() * scale);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeJoin(Paint.Join.BEVEL);
            canvas.drawPath(createPath(points), paint);
        }
    }

    /** A blurred glow in the pen colour with a thin white core. */
    static final class NeonPen extends BrushItem {
        @Override
        public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
            float width = Math.max(1f, settings.getStrokeWidth() * scale);
            Path path = createPath(points);
            Paint glow = strokePaint(settings, width);
            // The blur radius is half the width: a 12 px stroke glows with radius 6 and has a 4 px
            // core.
            glow.setMaskFilter(new BlurMaskFilter(width / 2f, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(path, glow);
            Paint core = strokePaint(settings, width / 3f);
            core.setColor(Color.WHITE);
            // The core's alpha comes from the opacity alone and ignores the pen colour's alpha.
            core.setAlpha(255 * settings.getAlpha() / 100);
            canvas.drawPath(path, core);
        }
    }

    /** Dashes with round ends, each dash and gap a little longer than the line is wide. */
    static final class DashedPen extends BrushItem {
        @Override
        public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
            float width = Math.max(1f, settings.getStrokeWidth() * scale);
            Paint paint = strokePaint(settings, width);
            // The round ends add half a width to each side of a dash and take it from the gap.
            paint.setPathEffect(new DashPathEffect(new float[]{width * 1.5f, width * 2.5f}, 0f));
            canvas.drawPath(createPath(points), paint);
        }
    }

    /** A wide, half see-through band with square ends; the stroke never darkens where it crosses itself. */
    static final class HighlighterPen extends BrushItem {
        @Override
        public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
            Paint paint = strokePaint(settings, settings.getStrokeWidth() * scale * 1.5f);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            // Halves the alpha strokePaint set, so full opacity gives 127. Drawing the whole path
            // in one call is what keeps crossings from darkening.
            paint.setAlpha(paint.getAlpha() / 2);
            canvas.drawPath(createPath(points), paint);
        }
    }
}
