package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import color.ColorValue;
import com.prisario.photoeditor.view.collage.PageBackgroundView;

/**
 * The freestyle page: holds the canvas, drawing and sticker layers and paints the page background
 * under them. The background object is a colour (Integer, with its own alpha), a palette colour
 * value (Drawable), a gradient (Shader) or an image (Bitmap, centre-cropped).
 */
public class FreestyleParentView extends PageBackgroundView {

    private int backgroundAlpha = 255;

    public FreestyleParentView(Context context) {
        this(context, null);
    }

    public FreestyleParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getBackgroundObject() {
        return bg;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /** The palette colour value of a Drawable background, or null. */
    public ColorValue getBackgroundImage() {
        return colorValue;
    }

    /** The colours of a gradient background, or null. */
    public int[] getShader() {
        return gradient;
    }

    /** A plain colour with an alpha of 0-255. */
    public void setSolidBackground(int color, int alpha) {
        clearBg();
        bg = color;
        backgroundAlpha = alpha;
        invalidate();
    }

    /** A palette colour value: a solid colour or a linear / radial gradient at its angle. */
    public void setGradientBackground(ColorValue value) {
        clearBg();
        colorValue = value;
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
        bg = drawable;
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
        setGradientColors(colors);
    }

    @Override
    protected void clearBg() {
        super.clearBg();
        backgroundAlpha = 255;
    }

    /** Same as getBackgroundObject. */
    public Object getBackgroundValue() {
        return bg;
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

    /** A repeating pattern tiled from a shader drawable; see PageBackgroundView.setTile. */
    public void setShaderColor(int drawableRes) {
        setTile(drawableRes);
    }

    /** An image background that can be blurred with setBlurLevel. */
    public void setBitmap(Bitmap bitmap) {
        setBlurImage(bitmap);
    }

    /** Path of the downloaded background picture in use, or null. */
    public String getResourcePath() {
        return path;
    }

    public void setResourcePath(String path) {
        this.path = path;
    }

    @Override
    protected int drawnColor(int color) {
        return Color.argb(backgroundAlpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
