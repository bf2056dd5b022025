/*
 * Paints one of four background kinds under its children. The kind is chosen by the runtime type
 * of bg in onDraw, so every setter stores exactly one object there. Each setter calls clearBg
 * first to reset the state of the previous kind, and then records its own state. For that reason
 * sourceImage, imagePath and path must be set after the background, not before. Subclasses extend
 * clearBg and drawnColor.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.theme.GradientPalette;
import color.ColorValue;
import helper.BitmapUtils;

/**
 * A page that paints its background under its layers: a colour (Integer), a Drawable, a gradient
 * (Shader) or an image (Bitmap, centre-cropped). The collage and freestyle pages build on it.
 */
public class PageBackgroundView extends FrameLayout {

    /**
     * White until a background is set. It also serves as the fallback for a null image.
     */
    protected Object bg = 0xFFFFFFFF;
    protected boolean customColor;
    /**
     * The gradient colours are kept so that onSizeChanged can rebuild the shader for the new size.
     */
    protected int[] gradient;
    protected ColorValue colorValue;
    protected String path;
    private String imagePath;
    /**
     * The unblurred image. Every blur starts from it, so raising and lowering the level never
     * blurs twice.
     */
    private Bitmap sourceImage;
    private int blurLevel;
    /**
     * The drawable resource id of a tile background, or 0 for any other kind.
     */
    private int shaderColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PageBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and without this call no background would be
        // painted.
        setWillNotDraw(false);
    }

    public boolean isCustomColor() {
        return customColor;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ColorValue getColorValue() {
        return colorValue;
    }

    public int getShaderColor() {
        return shaderColor;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public void setImageBg(Bitmap bitmap) {
        clearBg();
        // A null bitmap falls back to white, so onDraw always has a kind to draw.
        bg = bitmap == null ? (Object) 0xFFFFFFFF : bitmap;
        invalidate();
    }

    /** Re-blurs the image background from its unblurred source; 0 shows it sharp. */
    public void setBlurLevel(int level) {
        // The level is stored even without a source image, but the picture only changes when one
        // exists. For example, level 0 shows the image sharp.
        blurLevel = level;
        if (sourceImage != null) {
            bg = BitmapUtils.blur(sourceImage, level);
            invalidate();
        }
    }

    /** Forgets the kind-specific state of the last background. */
    protected void clearBg() {
        customColor = false;
        gradient = null;
        imagePath = null;
        sourceImage = null;
        colorValue = null;
        shaderColor = 0;
        path = null;
    }

    /** A gradient of the given colours across the page. */
    protected void setGradientColors(int[] colors) {
        clearBg();
        gradient = colors;
        // Built at the current size. Before layout that size is 0, and onSizeChanged builds the
        // shader again.
        bg = GradientPalette.createShader(colors, getWidth(), getHeight());
        invalidate();
    }

    /**
     * A repeating pattern tiled from a shader drawable (an id of ColorPalette.COLORS); the id is
     * kept so that getShaderColor can find the selection again. An undecodable id changes nothing.
     */
    protected void setTile(int drawableRes) {
        // Decoding happens before clearBg, so a failed decode keeps the old background whole.
        Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableRes);
        if (tile == null) {
            return;
        }
        clearBg();
        shaderColor = drawableRes;
        bg = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        invalidate();
    }

    /** An image background that can be blurred with setBlurLevel. */
    protected void setBlurImage(Bitmap bitmap) {
        setImageBg(bitmap);
        // Must follow setImageBg, because its clearBg nulls sourceImage.
        sourceImage = bitmap;
        blurLevel = 0;
    }

    /** The colour painted for a colour background. */
    protected int drawnColor(int color) {
        // Returns the colour unchanged here; it is a hook for subclasses to change what a colour
        // background paints.
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (gradient != null) {
            bg = GradientPalette.createShader(gradient, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (bg instanceof Integer) {
            canvas.drawColor(drawnColor((Integer) bg));
        } else if (bg instanceof Drawable) {
            Drawable drawable = (Drawable) bg;
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else if (bg instanceof Shader) {
            // The shader is removed afterwards, so that the shared paint draws the Bitmap branch
            // without it.
            paint.setShader((Shader) bg);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
        } else if (bg instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bg;
            // Centre-crop: the larger ratio makes the image cover the page. For example, a
            // 1000x1000 bitmap on a 1080x1920 page scales by 1.92 to 1920x1920, and it overflows
            // by 420 px on both the left and the right.
            float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
            RectF dst = new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
        }
        super.onDraw(canvas);
    }
}
