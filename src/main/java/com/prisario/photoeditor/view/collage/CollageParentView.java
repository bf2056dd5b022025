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
import c9.PatternEntity;
import color.ColorValue;
import helper.BitmapUtils;

/**
 * The collage page: holds the collage, drawing, frame and sticker layers and paints the page
 * background under them. The background is one of a colour (Integer), a repeating pattern
 * (Drawable), a gradient (Shader) or an image (Bitmap, centre-cropped); getBgValue returns that
 * object so a draft can tell which kind is set.
 */
public class CollageParentView extends FrameLayout {

    private Object bgValue = 0xFFFFFFFF;
    private boolean customColor;
    private PatternEntity pattern;
    private int[] gradient;
    private String bgImagePath;
    private Bitmap sourceImage;
    private int blurLevel;
    private ColorValue colorValue;
    private int shaderColor;
    private String backgroundPath;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CollageParentView(Context context) {
        this(context, null);
    }

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Object getBgValue() {
        return bgValue;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    public PatternEntity getPattern() {
        return pattern;
    }

    /** The colours of the gradient background, or null. */
    public int[] getGradient() {
        return gradient;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public void setColorBg(int color, boolean custom) {
        clearBg();
        bgValue = color;
        customColor = custom;
        invalidate();
    }

    public void setPatternBg(PatternEntity pattern) {
        clearBg();
        this.pattern = pattern;
        bgValue = pattern.createDrawable(getResources());
        invalidate();
    }

    public void setGradientBg(int[] colors) {
        clearBg();
        gradient = colors;
        bgValue = GradientPalette.createShader(colors, getWidth(), getHeight());
        invalidate();
    }

    public void setImageBg(Bitmap bitmap) {
        clearBg();
        bgValue = bitmap == null ? (Object) 0xFFFFFFFF : bitmap;
        invalidate();
    }

    private void clearBg() {
        customColor = false;
        pattern = null;
        gradient = null;
        bgImagePath = null;
        sourceImage = null;
        colorValue = null;
        shaderColor = 0;
        backgroundPath = null;
    }

    /** Same as getBgValue. */
    public Object getBackgroundSource() {
        return bgValue;
    }

    /** Same as setColorBg. */
    public void setColor(int color, boolean custom) {
        setColorBg(color, custom);
    }

    /**
     * A palette colour value, kept in the forms a draft stores: a solid as a colour, a gradient as
     * its gradient colours.
     */
    public void setColorValue(ColorValue value) {
        if (value.getType() == ColorValue.TYPE_GRADIENT) {
            setGradientBg(value.getColors());
        } else {
            setColorBg(value.getColor(), false);
        }
        colorValue = value;
    }

    public ColorValue getColorValue() {
        return colorValue;
    }

    /**
     * A repeating pattern tiled from a shader drawable (an id of ColorPalette.COLORS); the id is
     * kept so that getShaderColor can find the selection again. An undecodable id changes nothing.
     */
    public void setBackgroundShader(int drawableRes) {
        Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableRes);
        if (tile == null) {
            return;
        }
        clearBg();
        shaderColor = drawableRes;
        bgValue = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        invalidate();
    }

    public int getShaderColor() {
        return shaderColor;
    }

    /** An image background that can be blurred with setBlurLevel; its path is set with setImagePath. */
    public void setImage(Bitmap bitmap) {
        setImageBg(bitmap);
        sourceImage = bitmap;
        blurLevel = 0;
    }

    /** Re-blurs the image background from its unblurred source; 0 shows it sharp. */
    public void setBlurLevel(int level) {
        blurLevel = level;
        if (sourceImage != null) {
            bgValue = BitmapUtils.blur(sourceImage, level);
            invalidate();
        }
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public String getImagePath() {
        return bgImagePath;
    }

    public void setImagePath(String path) {
        bgImagePath = path;
    }

    /** Path of the downloaded background picture in use, or null. */
    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String path) {
        backgroundPath = path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (gradient != null) {
            bgValue = GradientPalette.createShader(gradient, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (bgValue instanceof Integer) {
            canvas.drawColor((Integer) bgValue);
        } else if (bgValue instanceof Drawable) {
            Drawable drawable = (Drawable) bgValue;
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else if (bgValue instanceof Shader) {
            paint.setShader((Shader) bgValue);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
        } else if (bgValue instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgValue;
            float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
            RectF dst = new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
        }
        super.onDraw(canvas);
    }
}
