/*
 * Keeps one shader picture and a mosaic type set by callers. On each stroke it rebuilds the
 * shader's scale from the current canvas and scale, then strokes the path with it. setMosaicType
 * must come before setShaderBitmap, since the tile mode is fixed when the shader is created.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import java.util.List;

import app.doodle.pen.BrushItem;
import drawing.BrushSettings;

/**
 * The mosaic pen: paints the stroke with a shader picture instead of a colour. Types 0 (blocks)
 * and 1 (blur) use a small copy of the photo itself, stretched over the whole drawing layer so
 * that each of its pixels covers a block of the photo; type 0 keeps the block edges hard. Type 2
 * repeats a ready-made texture at its own size.
 */
public class MosaicBrush extends BrushItem {
    public static final int TYPE_BLOCKS = 0;
    public static final int TYPE_BLUR = 1;
    public static final int TYPE_TEXTURE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int mosaicType = TYPE_BLOCKS;
    private Bitmap shaderBitmap;
    private BitmapShader shader;

    public MosaicBrush(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** {@link #TYPE_BLOCKS}, {@link #TYPE_BLUR} or {@link #TYPE_TEXTURE}. */
    public void setMosaicType(int mosaicType) {
        this.mosaicType = mosaicType;
    }

    public int getMosaicType() {
        return mosaicType;
    }

    /** The picture the next strokes paint with; null paints nothing. */
    public void setShaderBitmap(Bitmap bitmap) {
        shaderBitmap = bitmap;
        // REPEAT tiles a texture endlessly, while CLAMP extends the edge pixels of the stretched
        // copy. Changing the type afterwards keeps the old tile mode until a bitmap is set again.
        shader = bitmap == null ? null : mosaicType == TYPE_TEXTURE
                ? new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    public Bitmap getShaderBitmap() {
        return shaderBitmap;
    }

    @Override
    public void drawStroke(Canvas canvas, List<PointF> points, BrushSettings settings, float scale) {
        if (shader == null) {
            return;
        }
        shaderMatrix.reset();
        if (mosaicType == TYPE_TEXTURE) {
            // The texture keeps its size on screen whatever the resolution of the photo.
            shaderMatrix.setScale(scale, scale);
        } else {
            // Stretches the small copy to the canvas size; for example, a 40x30 copy on a 1200x900
            // canvas gives scale 30, so each source pixel covers a 30x30 block.
            shaderMatrix.setScale((float) canvas.getWidth() / shaderBitmap.getWidth(),
                    (float) canvas.getHeight() / shaderBitmap.getHeight());
        }
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        // With bitmap filtering off, TYPE_BLOCKS keeps hard block edges; with it on, the stretched
        // copy is smoothed into a blur and the texture is softened.
        paint.setFilterBitmap(mosaicType != TYPE_BLOCKS);
        paint.setAntiAlias(settings.isAntiAlias());
        paint.setDither(settings.isDither());
        // Opacity comes from the settings through the inherited alphaOf.
        paint.setAlpha(alphaOf(settings));
        paint.setStrokeWidth(Math.max(1f, settings.getStrokeWidth() * scale));
        canvas.drawPath(createPath(points), paint);
    }
}
