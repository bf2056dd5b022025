package com.prisario.photoeditor.view.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import filter.FilterItem;

/**
 * Preview of a mirror effect: the photo is mirrored across the view (2D types) or reflected with
 * depth (3D types), with the effect's optional overlay image stretched on top. The effect type is
 * the FilterItem's type; 0 shows the photo unchanged.
 */
public class MirrorView extends View {
    /** 2D: the left half is mirrored onto the right. */
    public static final int TYPE_LEFT = 1;
    /** 2D: the right half is mirrored onto the left. */
    public static final int TYPE_RIGHT = 2;
    /** 2D: the top half is mirrored onto the bottom. */
    public static final int TYPE_TOP = 3;
    /** 2D: the bottom half is mirrored onto the top. */
    public static final int TYPE_BOTTOM = 4;
    /** 2D: the top-left quarter is mirrored into all four quarters. */
    public static final int TYPE_QUAD = 5;
    /** 3D: the photo stands on a floor that reflects it, fading out. */
    public static final int TYPE_FLOOR = 11;
    /** 3D: the photo hangs under a ceiling that reflects it, fading out. */
    public static final int TYPE_CEILING = 12;
    /** 3D: the left half and its mirror image are folded like an open book. */
    public static final int TYPE_FOLD = 13;

    private Bitmap bitmap;
    private Bitmap overlay;
    private int type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MirrorView(Context context) {
        this(context, null);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Shows the effect of the item, with the overlay image (may be null) on top.
     */
    public void setEffect(Bitmap overlay, FilterItem item) {
        this.overlay = overlay;
        this.type = item == null ? 0 : item.getType();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        drawEffect(canvas, bitmap, overlay, type, getWidth(), getHeight(), paint);
    }

    /**
     * Renders the preview, scaled by scaleX and scaleY, into a new width x height bitmap.
     */
    public Bitmap createResultBitmap(float scaleX, float scaleY, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        canvas.scale(scaleX, scaleY);
        drawEffect(canvas, bitmap, overlay, type, getWidth(), getHeight(), paint);
        return result;
    }

    /**
     * Draws the effect of the given type of source into a width x height area at the origin.
     */
    public static void drawEffect(Canvas canvas, Bitmap source, Bitmap overlay, int type, int width, int height, Paint paint) {
        switch (type) {
            case TYPE_LEFT:
            case TYPE_RIGHT:
                drawHorizontalMirror(canvas, source, width, height, paint, type == TYPE_LEFT);
                break;
            case TYPE_TOP:
            case TYPE_BOTTOM:
                drawVerticalMirror(canvas, source, width, height, paint, type == TYPE_TOP);
                break;
            case TYPE_QUAD:
                drawQuadMirror(canvas, source, width, height, paint);
                break;
            case TYPE_FLOOR:
            case TYPE_CEILING:
                drawReflection(canvas, source, width, height, paint, type == TYPE_FLOOR);
                break;
            case TYPE_FOLD:
                drawFold(canvas, source, width, height, paint);
                break;
            default:
                canvas.drawBitmap(source, coverMatrix(source, 0, 0, width, height), paint);
                break;
        }
        if (overlay != null && !overlay.isRecycled()) {
            canvas.drawBitmap(overlay, null, new Rect(0, 0, width, height), paint);
        }
    }

    /**
     * Centre-crop of the source into the rectangle.
     */
    private static Matrix coverMatrix(Bitmap source, float left, float top, float width, float height) {
        Matrix matrix = new Matrix();
        float scale = Math.max(width / source.getWidth(), height / source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(left + (width - source.getWidth() * scale) / 2f, top + (height - source.getHeight() * scale) / 2f);
        return matrix;
    }

    private static void drawHorizontalMirror(Canvas canvas, Bitmap source, int width, int height, Paint paint, boolean keepLeft) {
        float half = width / 2f;
        // The kept half of the photo is the half of a centre-crop into the full area.
        Matrix matrix = coverMatrix(source, 0, 0, width, height);
        canvas.save();
        canvas.clipRect(keepLeft ? 0 : half, 0, keepLeft ? half : width, height);
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(keepLeft ? half : 0, 0, keepLeft ? width : half, height);
        canvas.scale(-1, 1, half, 0);
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
    }

    private static void drawVerticalMirror(Canvas canvas, Bitmap source, int width, int height, Paint paint, boolean keepTop) {
        float half = height / 2f;
        Matrix matrix = coverMatrix(source, 0, 0, width, height);
        canvas.save();
        canvas.clipRect(0, keepTop ? 0 : half, width, keepTop ? half : height);
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, keepTop ? half : 0, width, keepTop ? height : half);
        canvas.scale(1, -1, 0, half);
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
    }

    private static void drawQuadMirror(Canvas canvas, Bitmap source, int width, int height, Paint paint) {
        float halfX = width / 2f;
        float halfY = height / 2f;
        Matrix matrix = coverMatrix(source, 0, 0, width, height);
        for (int i = 0; i < 4; i++) {
            boolean right = i % 2 == 1;
            boolean bottom = i >= 2;
            canvas.save();
            canvas.clipRect(right ? halfX : 0, bottom ? halfY : 0, right ? width : halfX, bottom ? height : halfY);
            canvas.scale(right ? -1 : 1, bottom ? -1 : 1, halfX, halfY);
            canvas.drawBitmap(source, matrix, paint);
            canvas.restore();
        }
    }

    /**
     * The photo fills 60% of the height; the rest shows its mirror image fading to transparent
     * away from the mirror line.
     */
    private static void drawReflection(Canvas canvas, Bitmap source, int width, int height, Paint paint, boolean floor) {
        float photoHeight = height * 0.6f;
        float photoTop = floor ? 0 : height - photoHeight;
        float line = floor ? photoHeight : photoTop;
        Matrix matrix = coverMatrix(source, 0, photoTop, width, photoHeight);
        canvas.save();
        canvas.clipRect(0, photoTop, width, photoTop + photoHeight);
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();

        RectF reflection = floor ? new RectF(0, line, width, height) : new RectF(0, 0, width, line);
        int layer = canvas.saveLayer(reflection, null);
        canvas.clipRect(reflection);
        canvas.save();
        canvas.scale(1, -1, 0, line);
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
        Paint fade = new Paint(Paint.ANTI_ALIAS_FLAG);
        fade.setShader(new LinearGradient(0, line, 0, floor ? height : 0, 0x99000000, 0x00000000, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(reflection, fade);
        canvas.restoreToCount(layer);
    }

    /**
     * The left half of the photo and its mirror image, each narrowed towards the outer edge so
     * the two pages seem to fold away from the viewer along the middle.
     */
    private static void drawFold(Canvas canvas, Bitmap source, int width, int height, Paint paint) {
        float half = width / 2f;
        float inset = height * 0.12f;
        Bitmap page = Bitmap.createBitmap(Math.max(1, (int) half), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas pageCanvas = new Canvas(page);
        pageCanvas.drawBitmap(source, coverMatrix(source, 0, 0, width, height), paint);
        float[] src = {0, 0, page.getWidth(), 0, page.getWidth(), page.getHeight(), 0, page.getHeight()};
        float[] leftDst = {0, inset, half, 0, half, height, 0, height - inset};
        Matrix left = new Matrix();
        left.setPolyToPoly(src, 0, leftDst, 0, 4);
        canvas.drawBitmap(page, left, paint);
        canvas.save();
        canvas.scale(-1, 1, half, 0);
        canvas.drawBitmap(page, left, paint);
        canvas.restore();
        page.recycle();
    }
}
