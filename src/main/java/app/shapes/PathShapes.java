/*
 * Builds android.graphics.Path outlines for numbered shapes fitted into a bounding rectangle.
 * buildShapePath is the entry point: 0, -1 and -2 become a rounded rectangle, a circle and an
 * oval, and -3 to -70 are drawn from the bounds' edges, centre and fractions of width and height,
 * with -14 to -21 handed to addPolygon for regular polygons. Every other id is read from the asset
 * path/<id>.svg. On that route parseSvg collects each d attribute as a Path and takes the size
 * from the viewBox, then loadFittedPath scales the paths uniformly and centres them in the bounds.
 * getAspectRatio reads the same asset the same way, and no state is kept, so each call opens and
 * parses the asset again.
 */
package app.shapes;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Holds only static methods and no fields, so each result depends only on the arguments and the
 * asset contents.
 */
public abstract class PathShapes {

    /**
     * Path to svg file in assets folder
     */
    private static String assetPath(int shape) {
        // The raw id is put into the file name, so shape 12 reads path/12.svg and a negative id
        // keeps its minus sign; loadFittedPath and getAspectRatio both rely on this one mapping.
        return "path/" + shape + ".svg";
    }

    /**
     * Returns an empty Path when the asset cannot be opened; otherwise it returns every sub-path
     * of the SVG, scaled by one factor and positioned inside scaledBounds.
     */
    private static Path loadFittedPath(Context context, int shape, RectF scaledBounds) {
        Path path = new Path();
        SvgDocument svgDocument = null;
        try {
            // parseSvg never returns null, so svgDocument stays null only when open throws, for
            // example because no asset exists for this id.
            svgDocument = parseSvg(context.getResources().getAssets().open(assetPath(shape)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (svgDocument != null) {
            float width = svgDocument.getWidth();
            float height = svgDocument.getHeight();
            // Comparing the source and target width-to-height ratios decides which axis limits the
            // uniform scale, so the shape keeps its proportions instead of stretching.
            float aspectRatio = width / height;
            float targetAspectRatio = scaledBounds.width() / scaledBounds.height();
            float scale;
            float dx;
            float dy;
            Matrix matrix = new Matrix();
            // Example: viewBox width 100 and height 50 (ratio 2) into bounds 0,0,200,200 (ratio 1)
            // takes this branch, giving scale 2, dx 0 and dy (200 - 200/2)/2 = 50, so the shape
            // spans y 50 to 150.
            if (aspectRatio > targetAspectRatio) { // fit width
                scale = scaledBounds.width() / width;
                dx = scaledBounds.left;
                // The unused vertical space is the bounds height minus the scaled shape height
                // (bounds width / aspectRatio); half of it goes above the shape to centre it.
                dy = scaledBounds.top + (scaledBounds.height() - scaledBounds.width() / aspectRatio) / 2;
            } else {
                scale = scaledBounds.height() / height;
                // Example: viewBox 50 by 100 (ratio 0.5) into 200 by 200 gives scale 2, dx (200 -
                // 200*0.5)/2 = 50 and dy 0, centring the shape horizontally.
                dx = scaledBounds.left + (scaledBounds.width() - scaledBounds.height() * aspectRatio) / 2;
                dy = scaledBounds.top;
            }

            // setScale followed by postTranslate scales SVG coordinates about the origin first and
            // then shifts them, so dx and dy are in bounds units and not in SVG units.
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);

            // Each parsed sub-path is added through the same matrix, so all of them land in the
            // same fitted frame and keep their relative positions.
            for (Path p : svgDocument.getPaths()) {
                path.addPath(p, matrix);
            }
        }
        return path;
    }

    /**
     * Creates a Path for the given shape inside the bounds. Shapes without a built-in outline
     * are loaded from an SVG asset and fitted into the bounds.
     *
     * @param cornerSize corner radius of the rounded rectangle, in percent of half the shorter side
     */
    public static Path buildShapePath(Context context, int shape, RectF scaledBounds, float cornerSize) {
        // Built-in outlines are drawn into this fresh path; the SVG branch instead copies the
        // fitted asset path into it.
        Path path = new Path();
        if (shape == 0) {
            // The radius is the given percentage of half the shorter side, cut to a whole number
            // by the int cast. Example: bounds 200 by 100 with cornerSize 25 gives 50 * 25 / 100 =
            // 12.5, stored as 12.
            float r = (int) (Math.min(scaledBounds.width(), scaledBounds.height()) / 2 * cornerSize / 100);
            path.addRoundRect(scaledBounds, r, r, Path.Direction.CCW);
        } else if (shape == -1) {
            // r is the shorter side, which is the diameter, so the circle is centred and touches
            // the two nearer edges while leaving space on the longer axis.
            float r = Math.min(scaledBounds.width(), scaledBounds.height());
            path.addCircle(scaledBounds.centerX(), scaledBounds.centerY(), r / 2, Path.Direction.CCW);
        } else if (shape == -2) {
            // Unlike -1, the oval stretches to fill the whole bounds.
            path.addOval(scaledBounds, Path.Direction.CCW);
        } else {
            if (shape == -3) {
                // -3 is a diamond through the midpoints of the four edges; the closing side back
                // to top-centre comes from path.close below.
                path.moveTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.left, scaledBounds.centerY());
                path.lineTo(scaledBounds.centerX(), scaledBounds.bottom);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
            } else if (shape == -4) {
                // Half-disc for -4: the circle's radius is the smaller of the width and half the
                // height, so the half that is drawn fits inside both. Example: bounds 50 wide and
                // 200 high give r = 100 and radius 50, filling the full width.
                float r = Math.min(scaledBounds.width() * 2, scaledBounds.height());
                float halfdef = r / 2;
                // The circle is centred on the middle of the right edge, so only its left half
                // lies inside the bounds.
                RectF circleRect = new RectF(scaledBounds.right - halfdef, scaledBounds.centerY() - halfdef, scaledBounds.right + halfdef, scaledBounds.centerY() + halfdef);
                // Android angles are measured from the positive x axis toward positive y (down),
                // so starting at 90 and sweeping 180 goes from bottom through left to top; close
                // then draws the straight diameter.
                path.addArc(circleRect, 90, 180);
            } else if (shape == -5) {
                float r = Math.min(scaledBounds.width() * 2, scaledBounds.height());
                float halfdef = r / 2;
                // -5 mirrors -4: centred on the left edge, with the sweep from -90 through 0
                // giving the right half.
                RectF circleRect = new RectF(scaledBounds.left - halfdef, scaledBounds.centerY() - halfdef, scaledBounds.left + halfdef, scaledBounds.centerY() + halfdef);
                path.addArc(circleRect, -90, 180);
            } else if (shape == -6) {
                // -6 and -7 are the vertical versions, with the radius limited by half the width
                // and by the height.
                float r = Math.min(scaledBounds.width(), scaledBounds.height() * 2);
                float halfdef = r / 2;
                // Centred on the bottom edge's midpoint; sweeping from -180 through -90 to 0 keeps
                // the upper half, which lies inside the bounds.
                RectF circleRect = new RectF(scaledBounds.centerX() - halfdef, scaledBounds.bottom - halfdef, scaledBounds.centerX() + halfdef, scaledBounds.bottom + halfdef);
                path.addArc(circleRect, -180, 180);
            } else if (shape == -7) {
                float r = Math.min(scaledBounds.width(), scaledBounds.height() * 2);
                float halfdef = r / 2;
                // Centred on the top edge's midpoint; sweeping from 0 through 90 to 180 keeps the
                // lower half.
                RectF circleRect = new RectF(scaledBounds.centerX() - halfdef, scaledBounds.top - halfdef, scaledBounds.centerX() + halfdef, scaledBounds.top + halfdef);
                path.addArc(circleRect, 0, 180);
            } else if (shape == -8) {
                // -8 is an isosceles triangle with its apex at top-centre and its base along the
                // bottom edge; -9 below is the same triangle flipped vertically.
                path.moveTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -9) {
                path.moveTo(scaledBounds.centerX(), scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
            } else if (shape == -10) {
                // Shapes -10 to -13 are right triangles made of three corners of the bounds, with
                // the right angle at top-left, bottom-left, bottom-right and top-right in turn.
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -11) {
                path.moveTo(scaledBounds.left, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
            } else if (shape == -12) {
                path.moveTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -13) {
                path.moveTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
            } else if (shape == -14) {
                // polygons are returned without closing the contour
                addPolygon(path, scaledBounds, 5);
                // Returning here skips path.close below; addPolygon's last lineTo already ends on
                // the starting vertex.
                return path;
            } else if (shape == -15) {
                addPolygon(path, scaledBounds, 6);
                return path;
            } else if (shape == -16) {
                addPolygon(path, scaledBounds, 7);
                return path;
            } else if (shape == -17) {
                addPolygon(path, scaledBounds, 8);
                return path;
            } else if (shape == -18) {
                addPolygon(path, scaledBounds, 9);
                return path;
            } else if (shape == -19) {
                addPolygon(path, scaledBounds, 10);
                return path;
            } else if (shape == -20) {
                // -20 and -21 are a regular triangle and square sized by the shorter half-side, so
                // unlike -8 and the full bounds they do not stretch in non-square bounds; -21
                // comes out as a diamond because one vertex sits at top-centre.
                addPolygon(path, scaledBounds, 3);
                return path;
            } else if (shape == -21) {
                addPolygon(path, scaledBounds, 4);
                return path;
            } else if (shape == -22) {
                // -22 is the bounds rectangle with its top-right corner cut off by a diagonal from
                // top-centre to the middle of the right edge.
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -23) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                // The last vertex sits a quarter of the way down the left edge; with height 100
                // and top 0 it is at y 25, and close draws the edge from there back to the
                // top-left corner.
                path.lineTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 4);
            } else if (shape == -24) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 4);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -25) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -26) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -27) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 2);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -28) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
            } else if (shape == -29) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 4);
                // The third vertex sits halfway along the bottom edge; with left 0 and width 120
                // it is at x 60.
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -30) {
                path.moveTo(scaledBounds.left + scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -31) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 2);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.bottom);
            } else if (shape == -32) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 2);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 2);
            } else if (shape == -33) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 2, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -34) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.bottom);
            } else if (shape == -35) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 2, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -36) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.bottom);
            } else if (shape == -37) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.bottom);
                // Here the fourth vertex sits one fifth of the height above the bottom-left
                // corner, and the third one third of the width in from the right.
                path.lineTo(scaledBounds.left, scaledBounds.bottom - scaledBounds.height() / 5);
            } else if (shape == -38) {
                path.moveTo(scaledBounds.left + scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom - scaledBounds.height() / 6);
            } else if (shape == -39) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 6);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 4, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -40) {
                path.moveTo(scaledBounds.left + scaledBounds.width() / 7, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 5);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -41) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 2);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
            } else if (shape == -42) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.bottom);
            } else if (shape == -43) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 5, scaledBounds.bottom);
            } else if (shape == -44) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 5);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
            } else if (shape == -45) {
                path.moveTo(scaledBounds.left, scaledBounds.bottom);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 5, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
            } else if (shape == -46) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 5);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -47) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 3, scaledBounds.bottom);
            } else if (shape == -48) {
                // width() / 5 * 3 puts the apex three fifths of the way across; with left 0 and
                // width 100 it is at x 60.
                path.moveTo(scaledBounds.left + scaledBounds.width() / 5 * 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom - scaledBounds.height() / 3);
            } else if (shape == -49) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 5 * 2, scaledBounds.bottom);
            } else if (shape == -50) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.bottom);
            } else if (shape == -51) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.bottom);
            } else if (shape == -52) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 2, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -53) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 4);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 4);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -54) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 4);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom - scaledBounds.height() / 4);
            } else if (shape == -55) {
                path.moveTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -56) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 2, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -57) {
                path.moveTo(scaledBounds.left + scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -58) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -59) {
                // -59 is a triangle pointing right, with its tip at the middle of the right edge
                // and its base along the left edge; -60 points left.
                path.moveTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -60) {
                path.moveTo(scaledBounds.left, scaledBounds.centerY());
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
            } else if (shape == -61) {
                path.moveTo(scaledBounds.left, scaledBounds.centerY());
                path.lineTo(scaledBounds.left + scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.left + scaledBounds.width() / 3, scaledBounds.bottom);
            } else if (shape == -62) {
                path.moveTo(scaledBounds.left, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.centerX(), scaledBounds.bottom);
            } else if (shape == -63) {
                path.moveTo(scaledBounds.left, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top + scaledBounds.height() / 3);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -64) {
                path.moveTo(scaledBounds.left, scaledBounds.bottom);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.bottom);
            } else if (shape == -65) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.centerX(), scaledBounds.bottom);
                // -65 runs through top-left, top-centre, right-middle, bottom-centre and
                // left-middle, so the edge created by close runs straight up the left side from
                // its middle to the top-left corner.
                path.lineTo(scaledBounds.left, scaledBounds.centerY());
            } else if (shape == -66) {
                path.moveTo(scaledBounds.left, scaledBounds.centerY());
                path.lineTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.centerX(), scaledBounds.bottom);
            } else if (shape == -67) {
                path.moveTo(scaledBounds.left, scaledBounds.centerY());
                path.lineTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.centerX(), scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom);
            } else if (shape == -68) {
                path.moveTo(scaledBounds.left, scaledBounds.centerY());
                path.lineTo(scaledBounds.centerX(), scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.right, scaledBounds.bottom);
                path.lineTo(scaledBounds.centerX(), scaledBounds.bottom);
            } else if (shape == -69) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.bottom - scaledBounds.height() / 3);
                path.lineTo(scaledBounds.centerX(), scaledBounds.bottom);
                path.lineTo(scaledBounds.left, scaledBounds.bottom - scaledBounds.height() / 3);
            } else if (shape == -70) {
                path.moveTo(scaledBounds.left, scaledBounds.top);
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.top);
                path.lineTo(scaledBounds.right, scaledBounds.centerY());
                path.lineTo(scaledBounds.right - scaledBounds.width() / 3, scaledBounds.bottom);
            } else {
                // every other shape is read from its SVG asset
                Path svgPath = loadFittedPath(context, shape, scaledBounds);
                // The SVG contours are copied as they are and returned before the close below, so
                // any closing is left to each contour's own path data.
                path.addPath(svgPath);
                return path;
            }
            // Closes the contour just drawn by the branch above, adding the straight edge from the
            // last point back to the first one, or the diameter for the arc shapes.
            path.close();
        }
        return path;
    }

    /**
     * Always returns a document, even when reading or parsing fails, so callers cannot tell a
     * broken asset from a valid one by a null check.
     */
    private static SvgDocument parseSvg(InputStream stream) {
        SvgDocument document = new SvgDocument();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Entity references are not expanded into their replacement text while the DOM is
            // built.
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(stream);

            XPathFactory xPathfactory = XPathFactory.newInstance();
            XPath xpath = xPathfactory.newXPath();
            // "//@*" selects every attribute in the document, on any element and at any depth, so
            // d attributes are found whether they sit on path elements or elsewhere.
            XPathExpression expr = xpath.compile("//@*");
            NodeList nl = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            ArrayList<Path> paths = new ArrayList<>();
            for (int i = 0; i < nl.getLength(); i++) {
                // Each d attribute is parsed separately by PathParser into its own Path, in
                // document order; a malformed value throws and ends the whole parse in the catch
                // below.
                if (nl.item(i).getNodeName().equals("d")) {
                    Path p = PathParser.createPathFromPathData(nl.item(i).getTextContent());
                    paths.add(p);
                }
                // If several viewBox attributes are present, the last one read sets the size.
                if (nl.item(i).getNodeName().equals("viewBox")) {
                    String viewbox = nl.item(i).getTextContent();
                    // The value is split on single spaces and only the third and fourth fields are
                    // used, as width and height; a value with fewer than four fields throws an
                    // index error, which the catch below handles.
                    String[] rect = viewbox.split(" ");
                    document.setWidth(Float.parseFloat(rect[2]));
                    document.setHeight(Float.parseFloat(rect[3]));
                }
            }
            // Runs only if the whole loop completes; any exception above jumps past it.
            document.setPaths(paths);
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller still gets the document in
            // whatever state it had reached.
            e.printStackTrace();
        }
        return document;
    }

    /**
     * Gives the width-to-height ratio of the SVG asset for shapeId, or 1 when the asset cannot be
     * opened.
     */
    public static float getAspectRatio(Context context, int shapeId) {
        SvgDocument svgDocument = null;
        try {
            svgDocument = parseSvg(context.getResources().getAssets().open(assetPath(shapeId)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (svgDocument != null) {
            // A document from a failed parse is still returned, so this divides whatever width and
            // height it holds.
            return svgDocument.getWidth() / svgDocument.getHeight();
        }
        return 1f;
    }

    /**
     * Adds the outline of a regular polygon with EDGES vertices on the circle of radius min(width,
     * height) / 2 centred in the bounds, with one vertex at the top of that circle. The points are
     * worked out with the bounds' top-left corner as origin and moved into place at the end.
     */
    private static void addPolygon(Path path, RectF scaledBounds, int EDGES) {
        // Angle between neighbouring vertices in degrees; for 5 edges it is 72.
        float angle = 360.0f / EDGES;
        float radius = scaledBounds.width() / 2;
        float yradius = scaledBounds.height() / 2;
        // The circle's radius, so the polygon fits the shorter side and is centred along the
        // longer one.
        float smallest = Math.min(radius, yradius);

        // Side length as a chord of the circle, 2r sin(angle/2); with r 50 and 4 edges it is 100 *
        // sin 45 ≈ 70.71.
        float edgeLen = (float) (2 * smallest * Math.sin(Math.toRadians(angle / 2)));

        // dist is the y of the circle's top point, which is 0 unless the bounds are taller than
        // they are wide.
        float dist = yradius - smallest;
        // Because yradius - dist equals smallest, t simplifies to dist + edgeLen² / (2 *
        // smallest), the depth of the vertex next to the top one. Example: 100 by 100 bounds with
        // 4 edges give dist 0 and t = (5000 + 2500 - 0 - 2500) / 100 = 50.
        float t = (edgeLen * edgeLen + yradius * yradius - dist * dist - smallest * smallest) / (2 * (yradius - dist));
        float y1 = t;
        // The square root is the horizontal offset that puts P1 exactly edgeLen from the top point
        // (radius, dist) while staying on the circle. In the square example it is sqrt(5000 -
        // 2500) = 50, so P1 is (100, 50).
        float x1 = (float) (radius + Math.sqrt(-1 * dist * dist + 2 * dist * y1 + edgeLen * edgeLen - y1 * y1));

        float[] P1 = new float[]{x1, y1};
        float[] Ptemp = new float[2];
        Matrix rot = new Matrix();
        path.moveTo(x1, y1);
        // Each pass rotates P1 by one more step about the centre (radius, yradius). The pass at
        // (EDGES - 1) steps reaches the top vertex, and the last pass, a full 360 degrees, lands
        // back on P1, so the outline ends where it began.
        for (int i = 0; i < EDGES; i++) {
            rot.setRotate((i + 1) * angle, radius, yradius);
            rot.mapPoints(Ptemp, P1);
            path.lineTo(Ptemp[0], Ptemp[1]);
        }
        // The translation moves everything already in path, so path must hold only this polygon;
        // buildShapePath passes in a freshly created Path.
        rot.setTranslate(scaledBounds.left, scaledBounds.top);
        path.transform(rot);
    }
}
