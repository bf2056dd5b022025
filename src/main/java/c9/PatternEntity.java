/*
 * Describes a pattern by style, two colours and tile size. createTile renders one square tile on
 * demand, and createDrawable wraps a freshly rendered tile in a repeating drawable on each call.
 * Equality covers all four fields, so a list can find a pattern by value.
 */
package c9;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One repeating background pattern: a small tile (dots, stripes, checks or grid) drawn in a
 * foreground colour over a background colour, repeated over the whole area.
 */
public class PatternEntity {

    public static final int DOTS = 0;
    public static final int STRIPES = 1;
    public static final int CHECKS = 2;
    public static final int GRID = 3;

    private final int style;
    private final int foreground;
    private final int background;
    private final int tileSize;

    public PatternEntity(int style, int foreground, int background, int tileSize) {
        this.style = style;
        this.foreground = foreground;
        this.background = background;
        this.tileSize = tileSize;
    }

    public int getStyle() {
        return style;
    }

    public int getForeground() {
        return foreground;
    }

    public int getBackground() {
        return background;
    }

    /** Draws one tile of the pattern. */
    public Bitmap createTile() {
        int s = tileSize;
        Bitmap tile = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(foreground);
        switch (style) {
            case DOTS:
                canvas.drawCircle(s / 2f, s / 2f, s / 5f, paint);
                break;
            case STRIPES:
                paint.setStrokeWidth(s / 4f);
                // Three parallel diagonals: the middle one runs corner to corner, and two sit
                // offset by half a tile with ends outside the bitmap, so the stripes continue
                // across tile borders.
                canvas.drawLine(0, s, s, 0, paint);
                canvas.drawLine(-s / 2f, s / 2f, s / 2f, -s / 2f, paint);
                canvas.drawLine(s / 2f, s * 1.5f, s * 1.5f, s / 2f, paint);
                break;
            case CHECKS:
                // Top-left and bottom-right quarters in the foreground form a checkerboard once
                // tiles repeat.
                canvas.drawRect(0, 0, s / 2f, s / 2f, paint);
                canvas.drawRect(s / 2f, s / 2f, s, s, paint);
                break;
            // Any style other than the first three, including unknown values, draws the grid.
            default:
                paint.setStrokeWidth(Math.max(1f, s / 12f));
                // Only the top and left edges are drawn, and neighbouring tiles supply the bottom
                // and right lines. Width is s/12 with a minimum of 1; for example, a 72px tile
                // gives 6.
                canvas.drawLine(0, 0, s, 0, paint);
                canvas.drawLine(0, 0, 0, s, paint);
                break;
        }
        return tile;
    }

    /** A drawable repeating the tile in both directions. */
    public Drawable createDrawable(Resources resources) {
        BitmapDrawable drawable = new BitmapDrawable(resources, createTile());
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PatternEntity)) return false;
        PatternEntity p = (PatternEntity) o;
        return style == p.style && foreground == p.foreground && background == p.background && tileSize == p.tileSize;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, so equal patterns hash alike.
        return ((style * 31 + foreground) * 31 + background) * 31 + tileSize;
    }
}
