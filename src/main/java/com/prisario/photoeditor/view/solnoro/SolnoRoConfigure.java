package com.prisario.photoeditor.view.solnoro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import com.prisario.photoeditor.entity.FrameBean;

import app.filter.EffectConfig;
import color.ColorValue;
import filter.FilterItem;

/**
 * The settings shared by every square of the SolnoRo screen: the background (by default each
 * photo's own blurred copy; otherwise one shared colour, palette gradient, pattern, image or
 * blurred image), the photo's scale within the square, its border, shadow and frame, and the
 * glitch and adjust filters.
 */
public class SolnoRoConfigure {

    private final Context context;

    private boolean sameBg;
    private Object bgObject;
    private boolean pickerColor;
    private ColorValue gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private String blurImagePath;
    private int blurProgress = 2;

    private float scale = 0.8f;
    private int borderColor = Color.WHITE;
    private int borderWidthRatio;
    private int shadowColor = Color.BLACK;
    private int shadowOpacity;
    private int shadowSize;
    private FrameBean.Frame frame;
    private FilterItem glitchFilter;
    private EffectConfig adjustFilter;

    public SolnoRoConfigure(Context context) {
        this.context = context;
    }

    // ---------------------------------- background ----------------------------------

    /** True when all squares share one background; false for each photo's blurred copy. */
    public boolean isSameBg() {
        return sameBg;
    }

    /** Back to the per-photo blurred background. */
    public void setNotSameBg() {
        sameBg = false;
        bgObject = null;
        imagePath = null;
        blurImagePath = null;
    }

    /** The shared background: Integer colour, Drawable, Shader or Bitmap; null when not shared. */
    public Object getBgObject() {
        return bgObject;
    }

    private void setShared(Object bg) {
        sameBg = true;
        bgObject = bg;
        pickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = null;
    }

    /** A plain colour; picker marks a colour chosen with the colour picker. */
    public void setColorBg(int color, boolean picker) {
        setShared(color);
        pickerColor = picker;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    /** A palette colour value, drawn as a gradient drawable. */
    public void setGradientBg(ColorValue value) {
        GradientDrawable drawable = new GradientDrawable();
        if (value.getType() == ColorValue.TYPE_GRADIENT) {
            drawable.setColors(value.getColors());
            if (value.getGradientType() == 1) {
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                drawable.setGradientRadius(1000f);
            }
        } else {
            drawable.setColor(value.getColor());
        }
        setShared(drawable);
        gradientColorEntity = value;
    }

    public ColorValue getGradientColorEntity() {
        return gradientColorEntity;
    }

    /** A repeating pattern made from the drawable resource. */
    public void setShaderBg(int drawableRes) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (tile == null) {
            return;
        }
        setShared(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        shaderDrawableId = drawableRes;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    /** An image background; the image's path is set with setImagePath (before or after). */
    public void setImageBg(Bitmap bitmap) {
        String path = imagePath;
        setShared(bitmap);
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** A blurred image shared by all squares; its source path is set with setBlurImagePath (before or after). */
    public void setBlurBg(Bitmap bitmap) {
        String path = blurImagePath;
        setShared(bitmap);
        blurImagePath = path;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public void setBlurImagePath(String blurImagePath) {
        this.blurImagePath = blurImagePath;
    }

    /** Blur strength step; the blur radius used is this times 25. */
    public int getBlurProgress() {
        return blurProgress;
    }

    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
    }

    /** Centre-crops the background bitmap onto a width x height square. */
    public Matrix getOutBgMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float s = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.postScale(s, s);
        matrix.postTranslate((width - bitmap.getWidth() * s) / 2f, (height - bitmap.getHeight() * s) / 2f);
        return matrix;
    }

    /** Fits the photo into scale of the width x height square, centred. */
    public Matrix getOutBitmapMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float s = Math.min(width * scale / bitmap.getWidth(), height * scale / bitmap.getHeight());
        matrix.postScale(s, s);
        matrix.postTranslate((width - bitmap.getWidth() * s) / 2f, (height - bitmap.getHeight() * s) / 2f);
        return matrix;
    }

    // ---------------------------------- photo look ----------------------------------

    public float getScale() {
        return scale;
    }

    /** Share of the square the photo fills, 0.2 to 1. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /** Border width as a percentage of a twentieth of the square's side; 0 for none. */
    public int getBorderWidthRatio() {
        return borderWidthRatio;
    }

    public void setBorderWidthRatio(int borderWidthRatio) {
        this.borderWidthRatio = borderWidthRatio;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /** Shadow opacity in percent. */
    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    /** Shadow blur radius in pixels of a 1000-pixel square. */
    public int getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public FilterItem getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(FilterItem glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    public EffectConfig getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(EffectConfig adjustFilter) {
        this.adjustFilter = adjustFilter;
    }
}
