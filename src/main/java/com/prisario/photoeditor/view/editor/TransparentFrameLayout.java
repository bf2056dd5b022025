/*
 * Paints a repeating checkerboard over the frame's whole area before its children are drawn. The
 * constructor builds one small tile bitmap once and wraps it in a repeating shader, so each draw
 * is a single rectangle fill. Subclasses can turn the pattern off by overriding
 * isTransparencyShown.
 */
package com.prisario.photoeditor.view.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that paints the grey and white checkerboard used to show transparency behind its
 * children, so see-through parts of the content stay visible as such.
 */
public class TransparentFrameLayout extends FrameLayout {
    private static final int LIGHT_CELL = 0xFFFFFFFF;
    private static final int DARK_CELL = 0xFFCCCCCC;
    /** Side of one checkerboard square, in dp. */
    private static final float CELL_SIZE_DP = 8f;

    private final Paint checkerPaint = new Paint();

    public TransparentFrameLayout(Context context) {
        this(context, null);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default.
        setWillNotDraw(false);
        // Cell size in pixels, at least 1 so the tile bitmap never gets a zero size; for example 8
        // dp at density 2.75 gives 22 px cells and a 44 px tile.
        int cell = Math.max(1, Math.round(CELL_SIZE_DP * getResources().getDisplayMetrics().density));
        // One tile of two by two squares, repeated over the whole frame.
        Bitmap tile = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(LIGHT_CELL);
        Paint paint = new Paint();
        paint.setColor(DARK_CELL);
        // Dark squares go at the top right and bottom left, and the light fill stays at the other
        // two corners.
        canvas.drawRect(cell, 0, cell * 2, cell, paint);
        canvas.drawRect(0, cell, cell, cell * 2, paint);
        checkerPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /** Whether the checkerboard is painted now; always for this frame. */
    protected boolean isTransparencyShown() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after the background and before the children.
        if (isTransparencyShown()) {
            // The cells are opaque, so this covers any background drawn beneath.
            canvas.drawRect(0, 0, getWidth(), getHeight(), checkerPaint);
        }
        super.onDraw(canvas);
    }
}
