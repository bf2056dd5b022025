/*
 * Extends the background page with a pattern kind and with the setters and getters a draft uses to
 * store and restore the background. Every setter runs the overridden clearBg first, which wipes
 * the state of the previous kind and also drops the pattern. Because of this, values such as
 * colorValue and path must be assigned after the call that sets the background, or they are lost.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import c9.PatternEntity;
import color.ColorValue;

/**
 * The collage page: holds the collage, drawing, frame and sticker layers and paints the page
 * background under them. The background is one of a colour (Integer), a repeating pattern
 * (Drawable), a gradient (Shader) or an image (Bitmap, centre-cropped); getBgValue returns that
 * object so a draft can tell which kind is set.
 */
public class CollageParentView extends PageBackgroundView {

    /**
     * The entity that produced the current Drawable background. It is kept so a draft can store
     * which pattern is in use, and it is null for any other kind.
     */
    private PatternEntity pattern;

    public CollageParentView(Context context) {
        this(context, null);
    }

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getBgValue() {
        return bg;
    }

    public PatternEntity getPattern() {
        return pattern;
    }

    /** The colours of the gradient background, or null. */
    public int[] getGradient() {
        // A Shader background can be a gradient or a tile from setBackgroundShader; a non-null
        // result here means a gradient, while for a tile getShaderColor holds the resource id
        // instead.
        return gradient;
    }

    public String getBgImagePath() {
        return getImagePath();
    }

    public void setBgImagePath(String bgImagePath) {
        setImagePath(bgImagePath);
    }

    public void setColorBg(int color, boolean custom) {
        clearBg();
        // The int autoboxes to Integer, which picks the plain colour branch of
        // PageBackgroundView.onDraw.
        bg = color;
        customColor = custom;
        invalidate();
    }

    public void setPatternBg(PatternEntity pattern) {
        // clearBg must run first, because this override nulls pattern; setting pattern before it
        // would lose it.
        clearBg();
        this.pattern = pattern;
        bg = pattern.createDrawable(getResources());
        invalidate();
    }

    public void setGradientBg(int[] colors) {
        // The shader is sized to the current width and height, and onSizeChanged builds it again
        // when the page is resized.
        setGradientColors(colors);
    }

    @Override
    protected void clearBg() {
        super.clearBg();
        pattern = null;
    }

    /** Same as getBgValue. */
    public Object getBackgroundSource() {
        return bg;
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
        // Assigned last on purpose: both branches above run clearBg, which sets colorValue to
        // null.
        colorValue = value;
    }

    /** A repeating pattern tiled from a shader drawable; see PageBackgroundView.setTile. */
    public void setBackgroundShader(int drawableRes) {
        setTile(drawableRes);
    }

    /** An image background that can be blurred with setBlurLevel; its path is set with setImagePath. */
    public void setImage(Bitmap bitmap) {
        setBlurImage(bitmap);
    }

    /** Path of the downloaded background picture in use, or null. */
    public String getBackgroundPath() {
        // clearBg nulls this on every background change, so setBackgroundPath must be called after
        // the background itself has been set.
        return path;
    }

    public void setBackgroundPath(String path) {
        this.path = path;
    }
}
