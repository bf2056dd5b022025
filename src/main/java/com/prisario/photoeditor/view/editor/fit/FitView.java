/*
 * Draws a picture fitted inside the view, over a background that covers the whole view, with an
 * optional colour overlay and an optional border. drawContent is the one drawing path. onDraw
 * calls it at the view's size, and createOutputBitmap calls it on a scaled canvas, so the preview
 * and the export share the same layout. Every background setter goes through setValue, which
 * clears all derived state (blur, colour, palette entry, both paths). Each caller then sets back
 * only what it keeps. A pinch reaches setScale through the ScaleGestureDetector, and the clamped
 * result is then passed to the ScaleListener.
 */
package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

import color.ColorRepository;
import color.ColorValue;
import helper.BitmapUtils;

/**
 * Canvas of the fit editor: the picture is fitted inside the view (times the user scale, which a
 * pinch also changes) over a background that fills the whole view.
 * <ul>
 * <li>The picture ({@link #setImage}, also setBitmap / setBgBitmap with two arguments) may get a
 * border: a palette colour (setColorPosition, positions holding the palette's "none" value draw
 * none), its width (primary level) and corner rounding (secondary level), both 0..100.</li>
 * <li>The background value ({@link #getValue}) is a colour (Integer), a repeated tile (Shader), a
 * palette colour or gradient (Drawable) or a picture (Bitmap, centre-cropped and blurred by the
 * intensity 0..100). getPath names the picture chosen from the photos, getBackgroundPath one
 * chosen from the downloaded groups; setting one clears the other.</li>
 * <li>Background type 1 (the colour page) lays bgColor over the background at bgIntensity
 * percent, when bgColor is not 0; type 2 (picture mode) shows the background as it is.</li>
 * </ul>
 * Setters may be called from any thread; createOutputBitmap draws the same at another size.
 */
public class FitView extends View {

    /** Told of scale changes the view makes itself (a pinch). */
    public interface ScaleListener {
        void onScaleChanged(float scale);
    }

    /**
     * Bounds applied by setScale, so neither a pinch nor a caller can shrink the picture to
     * nothing or grow it without limit.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 5f;

    /**
     * Shared by the background (shader or bitmap) and the picture, so drawBackground must clear
     * any shader it sets before drawImage uses this paint.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Set to stroke style in the constructor; its width, colour and shader are overwritten on
     * every border draw.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private Bitmap image;
    private String imagePath;
    private float scale = 1f;
    private ScaleListener scaleListener;

    private int colorPosition;
    private int primaryLevel;
    private int secondaryLevel;

    /**
     * Starts as the Integer 0, which drawBackground draws as a fully transparent colour, so
     * nothing shows until a background setter runs.
     */
    private Object value = 0;
    /**
     * Blurred copy of a Bitmap value, preferred by drawBackground when not null; setValue drops it
     * and updateBlur rebuilds it.
     */
    private Bitmap blurredValue;
    private boolean customColor;
    private int color;
    private ColorValue colorValue;
    /**
     * Passed to the blur as intensity / 4 with integer division, so the default 50 gives a blur
     * value of 12, and 0 to 3 all give 0.
     */
    private int intensity = 50;
    private String path;
    private String backgroundPath;

    /**
     * Starts in picture mode, so no bgColor overlay is drawn until type 1 is chosen.
     */
    private int bgType = 2;
    private int bgColor;
    /**
     * 100 keeps bgColor's own alpha unchanged; lower values scale that alpha down.
     */
    private int bgIntensity = 100;
    private boolean pickerColor;
    private boolean imageColor;

    public FitView(Context context) {
        this(context, null);
    }

    public FitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // setScale clamps, so the listener below reads the clamped value; e.g. 4.8 times a
                // factor of 1.1 gives 5.28, stored as 5.
                setScale(scale * detector.getScaleFactor());
                if (scaleListener != null) {
                    scaleListener.onScaleChanged(scale);
                }
                // Returning true marks the factor as consumed, so the next factor is measured from
                // this event rather than from the start of the pinch.
                return true;
            }
        });
    }

    // ---- picture ----

    /** The picture; resetScale true fits it anew (scale 1), false keeps the user's scale. */
    public void setImage(Bitmap bitmap, boolean resetScale) {
        image = bitmap;
        if (resetScale) {
            scale = 1f;
        }
        // postInvalidate rather than invalidate, so this setter also works off the main thread.
        postInvalidate();
    }

    /** Same as setImage. */
    public void setBitmap(Bitmap bitmap, boolean resetScale) {
        setImage(bitmap, resetScale);
    }

    /** Same as setImage. */
    public void setBgBitmap(Bitmap bitmap, boolean resetScale) {
        setImage(bitmap, resetScale);
    }

    public Bitmap getImage() {
        return image;
    }

    public float getScale() {
        return scale;
    }

    /** The picture's size relative to its fitted size, kept within 0.1 to 5. */
    public void setScale(float scale) {
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        postInvalidate();
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    /** The border colour, as a position in the palette (ColorRepository.getColors()). */
    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
        postInvalidate();
    }

    public int getPrimaryLevel() {
        return primaryLevel;
    }

    /** Border width, 0..100 (100 is a tenth of the picture's shorter side). */
    public void setPrimaryLevel(int level) {
        primaryLevel = level;
        postInvalidate();
    }

    public int getSecondaryLevel() {
        return secondaryLevel;
    }

    /** Corner rounding of the picture, 0..100 (100 is half its shorter side). */
    public void setSecondaryLevel(int level) {
        secondaryLevel = level;
        postInvalidate();
    }

    // ---- background value ----

    public Object getValue() {
        return value;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    /** A plain colour background; custom marks a colour taken from the colour picker. */
    public void setColor(int color, boolean custom) {
        // setValue runs first because it zeroes color and customColor; setting them afterwards
        // keeps them.
        setValue(color);
        this.color = color;
        customColor = custom;
    }

    /** The colour of a colour background, or the tile's drawable id of a tile background. */
    public int getColor() {
        return color;
    }

    /** A background repeating the drawable (a tile picture) over the view. */
    public void setShaderType(int drawableId) {
        Bitmap tile = null;
        // A tile drawable that is already a bitmap is used as is; any other drawable is rendered
        // once into a new bitmap of its intrinsic size.
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawable instanceof BitmapDrawable) {
            tile = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null) {
            // Drawables with no intrinsic size (a colour or shape reports -1) are rendered at 64 x
            // 64.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 64;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 64;
            tile = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(tile));
        }
        // A missing drawable falls back to the transparent colour 0.
        setValue(tile == null ? (Object) 0 : new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Set after setValue, which would otherwise reset it to 0.
        color = drawableId;
    }

    /** A palette background: a solid colour or a linear / radial gradient. */
    public void setColorValue(ColorValue colorValue) {
        GradientDrawable drawable = new GradientDrawable();
        if (colorValue.getType() == ColorValue.TYPE_GRADIENT) {
            drawable.setColors(colorValue.getColors());
            // Gradient type 1 becomes radial; any other type keeps the drawable's default linear
            // gradient.
            if (colorValue.getGradientType() == 1) {
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // Radius is half the view's longer side at the time of the call, e.g. 960 for a
                // 1080 x 1920 view. Before layout it is 0.5, from the Math.max(1, ...) floor.
                drawable.setGradientRadius(Math.max(1, Math.max(getWidth(), getHeight())) / 2f);
            }
        } else {
            drawable.setColor(colorValue.getColor());
        }
        setValue(drawable);
        // Stored after setValue, which nulls it.
        this.colorValue = colorValue;
    }

    public ColorValue getColorValue() {
        return colorValue;
    }

    /** A picture background, blurred by the intensity. */
    public void setBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap);
    }

    /** A picture background, blurred by the intensity; the paths are kept. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        // setValue wipes both paths, so they are saved and put back. This lets a caller set the
        // path before or after the bitmap; e.g. setPath("a") then setBackgroundBitmap(b) still
        // reports "a".
        String keptPath = path;
        String keptBackgroundPath = backgroundPath;
        setValue(bitmap == null ? (Object) 0 : bitmap);
        path = keptPath;
        backgroundPath = keptBackgroundPath;
        // Must follow setValue, because updateBlur reads the new value and setValue has just
        // dropped the old blurred copy.
        updateBlur();
    }

    public int getIntensity() {
        return intensity;
    }

    /** Blur of a picture background, 0 (sharp) to 100. */
    public void setIntensity(int intensity) {
        this.intensity = intensity;
        // For a background that is not a picture this only clears blurredValue and redraws; the
        // intensity is kept for the next picture.
        updateBlur();
    }

    /** Path of the photo shown as the background picture, or null. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        // Only a non-null path clears the other one, so setPath(null) leaves backgroundPath as it
        // was.
        if (path != null) {
            backgroundPath = null;
        }
    }

    /** Same as setPath: the photo being fitted, which starts as the background picture too. */
    public void setImagePath(String path) {
        // imagePath stays after later background choices clear path, so it still names the fitted
        // photo.
        imagePath = path;
        setPath(path);
    }

    public String getImagePath() {
        return imagePath;
    }

    /** Path of the downloaded picture shown as the background, or null. */
    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
        if (backgroundPath != null) {
            path = null;
        }
    }

    /**
     * Clears every field derived from the old background; the public setters set their own fields
     * after this call.
     */
    private void setValue(Object value) {
        this.value = value;
        blurredValue = null;
        customColor = false;
        colorValue = null;
        color = 0;
        path = null;
        backgroundPath = null;
        postInvalidate();
    }

    private void updateBlur() {
        // The blur runs on the calling thread, e.g. intensity 100 blurs with 25.
        blurredValue = value instanceof Bitmap ? BitmapUtils.blur((Bitmap) value, intensity / 4) : null;
        postInvalidate();
    }

    // ---- background type and colour page ----

    public int getBgType() {
        return bgType;
    }

    /** 1 lays bgColor over the background, 2 shows the background as it is. */
    public void setBgType(int bgType) {
        this.bgType = bgType;
        postInvalidate();
    }

    /** Same as setBgType. */
    public void setBackgroundMode(int mode) {
        setBgType(mode);
    }

    public int getBgColor() {
        return bgColor;
    }

    /** The colour laid over the background in type 1; 0 for none. */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        postInvalidate();
    }

    public int getBgIntensity() {
        return bgIntensity;
    }

    /** Opacity of bgColor in percent. */
    public void setBgIntensity(int bgIntensity) {
        this.bgIntensity = bgIntensity;
        postInvalidate();
    }

    /** True when bgColor came from the colour picker. */
    public boolean isPickerColor() {
        return pickerColor;
    }

    public void setPickerColor(boolean pickerColor) {
        this.pickerColor = pickerColor;
    }

    /** True when bgColor is one of the colours taken from the picture. */
    public boolean isImageColor() {
        return imageColor;
    }

    public void setImageColor(boolean imageColor) {
        this.imageColor = imageColor;
    }

    // ---- drawing ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector. True is returned only with a picture, so without one
        // the view declines ACTION_DOWN and gets no more events of that gesture.
        scaleDetector.onTouchEvent(event);
        return image != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, getWidth(), getHeight());
    }

    /**
     * Draws the canvas at width x height of the view (the canvas may be scaled), off the main
     * thread too.
     */
    public Bitmap createOutputBitmap(float scale, int width, int height) {
        // createBitmap rejects zero or negative sizes, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The layout below is still computed at the view's size and scaled onto the bitmap; e.g. a
        // 540 x 960 view with scale 2 fills a 1080 x 1920 bitmap exactly.
        canvas.scale(scale, scale);
        // Before the view is laid out its size is 0, drawContent returns at once and the bitmap
        // stays transparent.
        drawContent(canvas, getWidth(), getHeight());
        return bitmap;
    }

    private void drawContent(Canvas canvas, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        drawBackground(canvas, w, h);
        // The overlay sits between the background and the picture, so it tints only the
        // background.
        if (bgType == 1 && bgColor != 0) {
            // Percent to 0..255, clamped, e.g. 50 gives 127 and 150 gives 255.
            int alpha = Math.max(0, Math.min(255, bgIntensity * 255 / 100));
            // The percentage scales the colour's own alpha; e.g. 0xFF336699 at 50 gives alpha 127
            // * 255 / 255 = 127, i.e. 0x7F336699.
            canvas.drawColor((bgColor & 0x00FFFFFF) | (alpha * (bgColor >>> 24) / 255) << 24);
        }
        drawImage(canvas, w, h);
    }

    private void drawBackground(Canvas canvas, int w, int h) {
        // Read once so the type checks and the draw see the same value even if a setter on another
        // thread replaces it meanwhile.
        Object v = value;
        if (v instanceof Integer) {
            canvas.drawColor((Integer) v);
        } else if (v instanceof Drawable) {
            Drawable drawable = (Drawable) v;
            // Bounds are set on every draw so the same drawable always covers the current width
            // and height, for the preview and the export alike.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else if (v instanceof Shader) {
            paint.setShader((Shader) v);
            canvas.drawRect(0, 0, w, h, paint);
            // Cleared so the picture, drawn later with this same paint, is not tiled.
            paint.setShader(null);
        } else if (v instanceof Bitmap) {
            Bitmap bitmap = blurredValue != null ? blurredValue : (Bitmap) v;
            // The larger ratio makes the picture cover the view (centre crop); e.g. 1000 x 500 in
            // a 500 x 500 view gives s = 1 and left = -250, and the overflow falls outside the
            // canvas.
            float s = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float dw = bitmap.getWidth() * s;
            float dh = bitmap.getHeight() * s;
            RectF dst = new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
        }
    }

    private void drawImage(Canvas canvas, int w, int h) {
        Bitmap bitmap = image;
        // A recycled bitmap cannot be drawn, so it is skipped rather than drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The smaller ratio fits the whole picture, then the user scale applies; e.g. 2000 x 1000
        // in a 1000 x 1000 view at scale 1 gives 1000 x 500, top 250.
        float s = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()) * scale;
        float dw = bitmap.getWidth() * s;
        float dh = bitmap.getHeight() * s;
        RectF dst = new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
        float shorter = Math.min(dw, dh);
        // secondaryLevel 100 gives half the shorter side, which makes a square picture a circle.
        float radius = shorter / 2f * secondaryLevel / 100f;
        // The clip is undone right after the picture, so the border drawn next is not cut off by
        // it.
        canvas.save();
        if (radius > 0) {
            Path clip = new Path();
            clip.addRoundRect(dst, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
        canvas.restore();

        // primaryLevel 100 gives a tenth of the shorter drawn side; e.g. shorter 500 at level 40
        // gives 500 / 10 * 0.4 = 20 px.
        float border = shorter / 10f * primaryLevel / 100f;
        ColorValue borderColor = getBorderColor();
        if (border > 0 && borderColor != null) {
            RectF edge = new RectF(dst);
            // A stroke is centred on its path, so growing the rect by half the width puts the
            // stroke wholly outside the picture, its inner edge on dst.
            edge.inset(-border / 2f, -border / 2f);
            borderPaint.setStrokeWidth(border);
            if (borderColor.getType() == ColorValue.TYPE_GRADIENT) {
                // Runs corner to corner across the border; null positions spread the colours
                // evenly.
                borderPaint.setShader(new LinearGradient(edge.left, edge.top, edge.right, edge.bottom, borderColor.getColors(), null, Shader.TileMode.CLAMP));
            } else {
                borderPaint.setShader(null);
                borderPaint.setColor(borderColor.getColor());
            }
            // Adding half the width keeps the stroke's inner edge concentric with the rounded
            // clip; with no rounding the border stays square.
            float edgeRadius = radius > 0 ? radius + border / 2f : 0;
            canvas.drawRoundRect(edge, edgeRadius, edgeRadius, borderPaint);
        }
    }

    /** The palette entry at the colour position; null for none. */
    private ColorValue getBorderColor() {
        List colors = ColorRepository.getInstance().getColors();
        if (colorPosition < 0 || colorPosition >= colors.size()) {
            return null;
        }
        ColorValue value = (ColorValue) colors.get(colorPosition);
        // A solid entry with colour 0 is the palette's "none", so no border is drawn for it.
        return value.getType() == ColorValue.TYPE_SOLID && value.getColor() == 0 ? null : value;
    }
}
