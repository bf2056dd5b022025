package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.theme.GradientPalette;
import color.ColorValue;
import helper.BitmapUtils;

/**
 * The freestyle page: holds the canvas, drawing and sticker layers and paints the page background
 * under them. The background object is a colour (Integer, with its own alpha), a palette colour
 * value (Drawable), a gradient (Shader) or an image (Bitmap, centre-cropped).
 */
public class FreestyleParentView extends FrameLayout {

    private Object backgroundObject = Color.WHITE;
    private int backgroundAlpha = 255;
    private ColorValue backgroundImage;
    private int[] shaderColors;
    private String imagePath;
    private boolean customColor;
    private Bitmap sourceImage;
    private int blurLevel;
    private int shaderColor;
    private String resourcePath;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FreestyleParentView(Context context) {
        this(context, null);
    }

    public FreestyleParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Object getBackgroundObject() {
        return backgroundObject;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /** The palette colour value of a Drawable background, or null. */
    public ColorValue getBackgroundImage() {
        return backgroundImage;
    }

    /** The colours of a gradient background, or null. */
    public int[] getShader() {
        return shaderColors;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** A plain colour with an alpha of 0-255. */
    public void setSolidBackground(int color, int alpha) {
        reset();
        backgroundObject = color;
        backgroundAlpha = alpha;
        invalidate();
    }

    /** A palette colour value: a solid colour or a linear / radial gradient at its angle. */
    public void setGradientBackground(ColorValue value) {
        reset();
        backgroundImage = value;
        GradientDrawable drawable = new GradientDrawable();
        if (value.getType() == ColorValue.TYPE_GRADIENT) {
            drawable.setColors(value.getColors());
            if (value.getGradientType() == 1) {
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                drawable.setGradientRadius(Math.max(getWidth(), getHeight()) / 2f);
            } else {
                drawable.setOrientation(orientationOf(value.getGradientAngle()));
            }
        } else {
            drawable.setColor(value.getColor());
        }
        backgroundObject = drawable;
        invalidate();
    }

    private static GradientDrawable.Orientation orientationOf(int angle) {
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1: return GradientDrawable.Orientation.BL_TR;
            case 2: return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3: return GradientDrawable.Orientation.BR_TL;
            case 4: return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5: return GradientDrawable.Orientation.TR_BL;
            case 6: return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7: return GradientDrawable.Orientation.TL_BR;
            default: return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    /** A gradient of the given colours across the page. */
    public void setShaderBackground(int[] colors) {
        reset();
        shaderColors = colors;
        backgroundObject = GradientPalette.createShader(colors, getWidth(), getHeight());
        invalidate();
    }

    public void setImageBg(Bitmap bitmap) {
        reset();
        backgroundObject = bitmap == null ? (Object) Color.WHITE : bitmap;
        invalidate();
    }

    private void reset() {
        backgroundAlpha = 255;
        backgroundImage = null;
        shaderColors = null;
        imagePath = null;
        customColor = false;
        sourceImage = null;
        shaderColor = 0;
        resourcePath = null;
    }

    /** Same as getBackgroundObject. */
    public Object getBackgroundValue() {
        return backgroundObject;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    /** An opaque colour; custom marks a colour chosen with the colour picker. */
    public void setColor(int color, boolean custom) {
        setSolidBackground(color, 255);
        customColor = custom;
    }

    /** Same as setGradientBackground. */
    public void setColorValue(ColorValue value) {
        setGradientBackground(value);
    }

    public ColorValue getColorValue() {
        return backgroundImage;
    }

    /**
     * A repeating pattern tiled from a shader drawable (an id of ColorPalette.COLORS); the id is
     * kept so that getShaderColor can find the selection again. An undecodable id changes nothing.
     */
    public void setShaderColor(int drawableRes) {
        Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableRes);
        if (tile == null) {
            return;
        }
        reset();
        shaderColor = drawableRes;
        backgroundObject = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        invalidate();
    }

    public int getShaderColor() {
        return shaderColor;
    }

    /** An image background that can be blurred with setBlurLevel. */
    public void setBitmap(Bitmap bitmap) {
        setImageBg(bitmap);
        sourceImage = bitmap;
        blurLevel = 0;
    }

    /** Re-blurs the image background from its unblurred source; 0 shows it sharp. */
    public void setBlurLevel(int level) {
        blurLevel = level;
        if (sourceImage != null) {
            backgroundObject = BitmapUtils.blur(sourceImage, level);
            invalidate();
        }
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    /** Path of the downloaded background picture in use, or null. */
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String path) {
        resourcePath = path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shaderColors != null) {
            backgroundObject = GradientPalette.createShader(shaderColors, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (backgroundObject instanceof Integer) {
            int color = (Integer) backgroundObject;
            canvas.drawColor(Color.argb(backgroundAlpha, Color.red(color), Color.green(color), Color.blue(color)));
        } else if (backgroundObject instanceof Drawable) {
            Drawable drawable = (Drawable) backgroundObject;
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else if (backgroundObject instanceof Shader) {
            paint.setShader((Shader) backgroundObject);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
        } else if (backgroundObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) backgroundObject;
            float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f), paint);
        }
        super.onDraw(canvas);
    }
}
