/*
 * Renders a text layer. refresh turns the Data into a styled typeface and a StaticLayout wrapped
 * at a width derived from the measured text and widthScale. It also builds an optional rounded
 * background, then resets the bounds. draw maps the canvas by the matrix, applies the flips and
 * paints the background, then glow, shadow and outline. Each of those three is the same layout
 * redrawn with temporary paint settings, and the filled text goes last. Setters only write into
 * data and return this, so callers chain them and finish with refresh. getData and setData always
 * copy, so outside code never holds the live Data.
 */
package app.layer;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.TextConfig;

import java.io.File;

import app.sticker.Sticker;
import drafts.ShapeInfo;
import color.ColorValue;
import util.DensityUtil;

/**
 * A text layer: the text laid out with a StaticLayout in the chosen font, style and alignment, with
 * an optional background shape, shadow, outline and glow. Each effect has a color (ColorValue(0, 0)
 * is "none"), a level of 0..100 used as its opacity, and a "saved" level that keeps the slider value
 * while the effect is switched off. All of it lives in one {@link Data} so that copies and history
 * records can take and give it back whole. After changing anything, call {@link #refresh()} so the
 * layout and the bounds follow.
 */
public class StickerItem extends Sticker {
    /**
     * Id 0 with color 0. Compared with equals, it marks an effect that has no color chosen, and it
     * is the starting value of every effect color in Data.
     */
    private static final ColorValue NONE = new ColorValue(0, 0);

    private final int type;
    /**
     * One paint is shared by the layout and every effect pass. drawEffect borrows it and puts back
     * its shader, color, style, stroke width and mask filter.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at 32dp in pixels. Glow, shadow and outline distances are all scaled from it through a
     * unit of textSize / 20.
     */
    private final float textSize;
    /**
     * Space around the text on every side, also used as the background corner radius.
     */
    private final int padding;
    private Data data = new Data();
    /**
     * Null only until the first refresh, which the constructor runs. The size getters and draw
     * check for it anyway.
     */
    private StaticLayout layout;
    /**
     * Created on the first refresh that needs a background and reused after that. Set back to null
     * whenever the background is off.
     */
    private GradientDrawable background;
    /**
     * Overall opacity from setAlpha, multiplied into every pass. For example, an effect level
     * alpha of 255 with alpha 128 gives 255 * 128 / 255 = 128.
     */
    private int alpha = 255;

    /**
     * Everything that makes up the look of a text layer. Levels are 0..100, sizes are 0..100 and
     * the glow angle is in degrees.
     */
    public static class Data implements Cloneable {
        public String text = "";
        public FontEntity font;
        public int typefaceStyle = Typeface.NORMAL;
        public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        /**
         * Multiplies the wrap width in refresh. scaleWidth keeps it at 0.2 or above.
         */
        public float widthScale = 1f;
        public int textColor = 0xFFFFFFFF;
        /**
         * More than one color draws the text as a horizontal gradient. Null or a single entry uses
         * textColor instead.
         */
        public int[] textColors;
        public boolean shadow;
        public boolean stroke;
        public boolean underline;
        public boolean strike;
        public TextConfig textConfig;

        public boolean hasBackground;
        /**
         * Stays true until setBackgroundColor is first called, which clears it.
         */
        public boolean backgroundDefault = true;
        public ColorValue backgroundColor = NONE;
        public boolean backgroundCustomColor;
        public int backgroundLevel = 100;
        public int savedBackgroundLevel = 100;
        public int backgroundSize;

        public ColorValue shadowColor = NONE;
        public boolean shadowCustomColor;
        public int shadowLevel = 100;
        public int savedShadowLevel = 100;
        public int shadowSize;
        public int savedShadowSize;

        public ColorValue outlineColor = NONE;
        public boolean outlineCustomColor;
        public int outlineLevel = 100;
        public int savedOutlineLevel = 100;
        public int outlineSize;

        public ColorValue glowColor = NONE;
        public boolean glowCustomColor;
        public int glowLevel = 100;
        public int savedGlowLevel = 100;
        public int glowAngle;
        public int savedGlowAngle;
        public int glowSize;

        /**
         * Clone copy: only textColors is copied deeply. font, textConfig and the ColorValue
         * objects stay shared references, and the setters here always replace them rather than
         * change them in place.
         */
        public Data copy() {
            try {
                Data copy = (Data) super.clone();
                copy.textColors = textColors == null ? null : textColors.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                // Data implements Cloneable, so this branch is never reached.
                throw new IllegalStateException(e);
            }
        }
    }

    public StickerItem(Context context, int type) {
        this.type = type;
        // 32dp and 12dp turned into pixels for this device's density.
        textSize = DensityUtil.dpToPx(context, 32f);
        padding = DensityUtil.dpToPx(context, 12f);
        textPaint.setTextSize(textSize);
        // Builds a first layout from the default Data, so the size getters and draw work straight
        // away.
        refresh();
    }

    public int getType() {
        return type;
    }

    /** A copy of the current look; changing it does not change this layer. */
    public Data getData() {
        return data.copy();
    }

    public StickerItem setData(Data data) {
        // The caller's object is copied, so the caller's later changes to it do not reach this
        // layer.
        this.data = data.copy();
        return refresh();
    }

    public String getText() {
        return data.text;
    }

    public StickerItem setText(String text) {
        // Null becomes empty text, so measuring always gets a string. The layout only follows
        // after refresh.
        data.text = text == null ? "" : text;
        return this;
    }

    public FontEntity getFont() {
        return data.font;
    }

    public StickerItem setFont(FontEntity font) {
        data.font = font;
        return this;
    }

    public int getTypefaceStyle() {
        return data.typefaceStyle;
    }

    public StickerItem setTypefaceStyle(int style) {
        data.typefaceStyle = style;
        return this;
    }

    public Layout.Alignment getAlignment() {
        return data.alignment;
    }

    public StickerItem setAlignment(Layout.Alignment alignment) {
        data.alignment = alignment;
        return this;
    }

    public boolean isShadow() {
        return data.shadow;
    }

    public StickerItem setShadow(boolean shadow) {
        data.shadow = shadow;
        return this;
    }

    public boolean isStroke() {
        return data.stroke;
    }

    public StickerItem setStroke(boolean stroke) {
        data.stroke = stroke;
        return this;
    }

    public boolean isUnderline() {
        return data.underline;
    }

    public StickerItem setUnderline(boolean underline) {
        data.underline = underline;
        return this;
    }

    public boolean isStrike() {
        return data.strike;
    }

    public StickerItem setStrike(boolean strike) {
        data.strike = strike;
        return this;
    }

    public TextConfig getTextConfig() {
        return data.textConfig;
    }

    /** Takes the preset's colors; an effect color of 0 in the preset switches that effect off. */
    public StickerItem setTextConfig(TextConfig config) {
        // The preset object itself is kept, not copied. Its text colors are cloned so later
        // changes to the preset's array do not reach this layer.
        data.textConfig = config;
        if (config != null) {
            int[] colors = config.getTextColors();
            data.textColors = colors == null ? null : colors.clone();
            // A single preset color becomes the plain text color. With several, textColors drives
            // the gradient in draw and textColor keeps its old value.
            if (colors != null && colors.length == 1) {
                data.textColor = colors[0];
            }
            // Preset colors are wrapped with id 0 and marked as not custom. Setting the background
            // color also sets hasBackground and clears backgroundDefault whatever the color, but
            // refresh and isBackgroundEnabled still skip a color equal to NONE.
            setBackgroundColor(new ColorValue(0, config.getBackgroundColor()), false);
            setShadowColor(new ColorValue(0, config.getShadowColor()), false);
            // Shadow and outline have their own on flags, so a zero color clears them. Glow has no
            // flag and is judged by its color in isGlowEnabled.
            if (config.getShadowColor() == 0) {
                data.shadow = false;
            }
            setOutlineColor(new ColorValue(0, config.getOutlineColor()), false);
            if (config.getOutlineColor() == 0) {
                data.stroke = false;
            }
            setGlowColor(new ColorValue(0, config.getGlowColor()), false);
        }
        return refresh();
    }

    /** The look, matrix and flip state of this layer for a draft. */
    public ShapeInfo saveState() {
        ShapeInfo info = new ShapeInfo();
        // getData hands over a copy, so later edits to the layer do not change the saved record.
        info.setData(getData());
        // The nine matrix values go into a new array, so the record does not follow later moves.
        float[] values = new float[9];
        matrix.getValues(values);
        info.setValues(values);
        info.setFlippedHorizontally(isFlippedHorizontally());
        info.setFlippedVertically(isFlippedVertically());
        return info;
    }

    /** Gives the layer back the look, matrix and flip state saved in a draft. */
    public void restoreState(ShapeInfo info) {
        if (info.getData() != null) {
            // Runs before the matrix is restored. setData copies the record's data and rebuilds
            // the layout and bounds.
            setData(info.getData());
        }
        if (info.getValues() != null) {
            matrix.setValues(info.getValues());
        }
        setFlippedHorizontally(info.isFlippedHorizontally());
        setFlippedVertically(info.isFlippedVertically());
    }

    // ---------------------------------------------------------------- background

    public boolean hasBackground() {
        return data.hasBackground;
    }

    public boolean isBackgroundDefault() {
        return data.backgroundDefault;
    }

    public boolean isBackgroundEnabled() {
        // All three must hold: the background switched on, a color other than NONE, and a level
        // above zero.
        return data.hasBackground && !NONE.equals(data.backgroundColor) && data.backgroundLevel > 0;
    }

    public ColorValue getBackgroundColor() {
        return data.backgroundColor;
    }

    public boolean isBackgroundCustomColor() {
        return data.backgroundCustomColor;
    }

    public StickerItem setBackgroundColor(ColorValue color, boolean custom) {
        // Null is stored as NONE, so the color fields are never null.
        data.backgroundColor = color == null ? NONE : color;
        data.backgroundCustomColor = custom;
        // Choosing any color, even NONE, marks the background as present and no longer the
        // default.
        data.hasBackground = true;
        data.backgroundDefault = false;
        return this;
    }

    public int getBackgroundLevel() {
        return data.backgroundLevel;
    }

    public StickerItem setBackgroundLevel(int level) {
        data.backgroundLevel = level;
        return this;
    }

    public int getSavedBackgroundLevel() {
        return data.savedBackgroundLevel;
    }

    /**
     * Only stores the slider value kept while the effect is off. Drawing reads the live level, not
     * this one.
     */
    public void setSavedBackgroundLevel(int level) {
        data.savedBackgroundLevel = level;
    }

    public int getBackgroundSize() {
        return data.backgroundSize;
    }

    /** The background shape, or null while there is none. */
    public Drawable getDrawable() {
        return background;
    }

    // ---------------------------------------------------------------- shadow

    public boolean isShadowEnabled() {
        // The shadow is on by its flag alone. With no color chosen, draw uses opaque black.
        return data.shadow;
    }

    public ColorValue getShadowColor() {
        return data.shadowColor;
    }

    public boolean isShadowCustomColor() {
        return data.shadowCustomColor;
    }

    public StickerItem setShadowColor(ColorValue color, boolean custom) {
        data.shadowColor = color == null ? NONE : color;
        data.shadowCustomColor = custom;
        return this;
    }

    public int getShadowLevel() {
        return data.shadowLevel;
    }

    public StickerItem setShadowLevel(int level) {
        data.shadowLevel = level;
        return this;
    }

    public int getSavedShadowLevel() {
        return data.savedShadowLevel;
    }

    public void setSavedShadowLevel(int level) {
        data.savedShadowLevel = level;
    }

    public int getShadowSize() {
        return data.shadowSize;
    }

    public StickerItem setShadowSize(int size) {
        data.shadowSize = size;
        return this;
    }

    public int getSavedShadowSize() {
        return data.savedShadowSize;
    }

    public void setSavedShadowSize(int size) {
        data.savedShadowSize = size;
    }

    // ---------------------------------------------------------------- outline

    public boolean isOutlineEnabled() {
        return data.stroke;
    }

    public ColorValue getOutlineColor() {
        return data.outlineColor;
    }

    public boolean isOutlineCustomColor() {
        return data.outlineCustomColor;
    }

    public StickerItem setOutlineColor(ColorValue color, boolean custom) {
        data.outlineColor = color == null ? NONE : color;
        data.outlineCustomColor = custom;
        return this;
    }

    public int getOutlineLevel() {
        return data.outlineLevel;
    }

    public StickerItem setOutlineLevel(int level) {
        data.outlineLevel = level;
        return this;
    }

    public int getSavedOutlineLevel() {
        return data.savedOutlineLevel;
    }

    public void setSavedOutlineLevel(int level) {
        data.savedOutlineLevel = level;
    }

    public int getOutlineSize() {
        return data.outlineSize;
    }

    // ---------------------------------------------------------------- glow

    public boolean isGlowEnabled() {
        // Glow has no on flag: it shows once a color other than NONE is set and its level is above
        // zero.
        return !NONE.equals(data.glowColor) && data.glowLevel > 0;
    }

    public ColorValue getGlowColor() {
        return data.glowColor;
    }

    public boolean isGlowCustomColor() {
        return data.glowCustomColor;
    }

    public StickerItem setGlowColor(ColorValue color, boolean custom) {
        data.glowColor = color == null ? NONE : color;
        data.glowCustomColor = custom;
        return this;
    }

    public int getGlowLevel() {
        return data.glowLevel;
    }

    public StickerItem setGlowLevel(int level) {
        data.glowLevel = level;
        return this;
    }

    public int getSavedGlowLevel() {
        return data.savedGlowLevel;
    }

    public void setSavedGlowLevel(int level) {
        data.savedGlowLevel = level;
    }

    public int getGlowAngle() {
        return data.glowAngle;
    }

    public StickerItem setGlowAngle(int angle) {
        data.glowAngle = angle;
        return this;
    }

    public int getSavedGlowAngle() {
        return data.savedGlowAngle;
    }

    public void setSavedGlowAngle(int angle) {
        data.savedGlowAngle = angle;
    }

    public int getGlowSize() {
        return data.glowSize;
    }

    // ---------------------------------------------------------------- layout and drawing

    /**
     * Stretches the text box horizontally by the factor (the text wraps inside it), keeping the
     * box centre where it is on the view.
     */
    public void scaleWidth(float factor) {
        // Rejects factors that would give a non-positive or non-finite width scale.
        if (Float.isNaN(factor) || Float.isInfinite(factor) || factor <= 0f) {
            return;
        }
        // Centre of the box in local units, mapped to view coordinates before the resize.
        float[] before = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(before);
        // Clamped at 0.2 so the box cannot shrink to nothing. For example, 0.25 times 0.5 gives
        // 0.125, which is stored as 0.2.
        data.widthScale = Math.max(0.2f, data.widthScale * factor);
        // Rebuilds the layout at the new width, which also changes the height when lines rewrap.
        refresh();
        float[] after = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(after);
        // Shifts the sticker back by the centre's movement. If the mapped centre went from (300,
        // 200) to (340, 210), the sticker moves by (-40, -10).
        matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
    }

    /** Same as {@link #refresh()}; used after font, style or alignment changes. */
    public StickerItem refreshLayout() {
        return refresh();
    }

    /** Rebuilds the text layout and the background shape from the data, and resets the bounds. */
    public StickerItem refresh() {
        // Typeface.create applies the bold and italic bits on top of the loaded family.
        Typeface typeface = Typeface.create(loadTypeface(data.font), data.typefaceStyle);
        textPaint.setTypeface(typeface);
        textPaint.setUnderlineText(data.underline);
        textPaint.setStrikeThruText(data.strike);
        String text = data.text;
        // Measured text width, rounded up to whole pixels.
        int naturalWidth = (int) Math.ceil(TextLayerUtils.measureMaxWidth(textPaint, text));
        // The wrap width is at least one text size, then scaled, and never below 1. For example,
        // natural 300 px at scale 0.5 gives 150, and empty text with textSize 96 gives 96 * scale.
        int width = Math.max(1, (int) (Math.max(naturalWidth, textSize) * data.widthScale));
        layout = TextLayerUtils.buildStaticLayout(text, textPaint, width, data.alignment, 0f);
        // The shape exists only with the background switched on and a color other than NONE.
        // Otherwise it is dropped, so draw skips it.
        if (data.hasBackground && !NONE.equals(data.backgroundColor)) {
            if (background == null) {
                background = new GradientDrawable();
            }
            background.setCornerRadius(padding);
            // A gradient color fills the shape with its color list, and a plain color fills it
            // solid.
            if (data.backgroundColor.isGradient()) {
                background.setColors(data.backgroundColor.getGradientColors());
            } else {
                background.setColor(data.backgroundColor.getColor());
            }
        } else {
            background = null;
        }
        // Bounds are reset after every rebuild because width and height follow the new layout.
        initBounds();
        return this;
    }

    @Override
    public int getWidth() {
        // Layout width plus the padding on both sides. For example, 150 px of text with 36 px
        // padding gives 222.
        return layout == null ? 0 : layout.getWidth() + padding * 2;
    }

    @Override
    public int getHeight() {
        return layout == null ? 0 : layout.getHeight() + padding * 2;
    }

    @Override
    public Object getContent() {
        return data.text;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        if (layout == null) {
            return;
        }
        canvas.save();
        // All drawing after this is in local units of the box, placed by the sticker matrix.
        canvas.concat(getMatrix());
        if (isFlippedHorizontally()) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        if (isFlippedVertically()) {
            canvas.scale(1f, -1f, getWidth() / 2f, getHeight() / 2f);
        }
        // The background is drawn first so every text pass lies over it. Its alpha is the level
        // alpha times the layer alpha, e.g. level 50 gives 127 at full layer alpha.
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.setAlpha(levelToAlpha(data.backgroundLevel) * alpha / 255);
            background.draw(canvas);
        }
        // The text passes start inside the padding, at the layout's own origin.
        canvas.translate(padding, padding);
        // One unit is a twentieth of the text size, e.g. 4.8 px for 96 px text. Effect offsets,
        // widths and blur radii all scale from it.
        float unit = textSize / 20f;
        if (isGlowEnabled()) {
            // Glow is offset one unit along glowAngle (0 degrees to the right, 90 downward on the
            // canvas) and blurred outward by four units. The outer blur leaves the glyph interiors
            // unpainted.
            double angle = Math.toRadians(data.glowAngle);
            float radius = unit * 4f;
            canvas.save();
            canvas.translate((float) Math.cos(angle) * unit, (float) Math.sin(angle) * unit);
            drawEffect(canvas, data.glowColor.getColor(), levelToAlpha(data.glowLevel),
                    Paint.Style.FILL, 0f, new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
            canvas.restore();
        }
        // The shadow sits down and to the right with a one-unit blur. For example, shadowSize 50
        // moves it 1 + 50 / 25 = 3 units.
        if (data.shadow) {
            int color = NONE.equals(data.shadowColor) ? 0xFF000000 : data.shadowColor.getColor();
            float offset = unit * (1f + data.shadowSize / 25f);
            canvas.save();
            canvas.translate(offset, offset);
            drawEffect(canvas, color, levelToAlpha(data.shadowLevel), Paint.Style.FILL, 0f,
                    new BlurMaskFilter(unit, BlurMaskFilter.Blur.NORMAL));
            canvas.restore();
        }
        // The outline strokes the glyphs at 1 unit plus outlineSize / 25. For example, size 100
        // gives 5 units, drawn before the fill so the fill covers the inner half.
        if (data.stroke) {
            int color = NONE.equals(data.outlineColor) ? 0xFF000000 : data.outlineColor.getColor();
            drawEffect(canvas, color, levelToAlpha(data.outlineLevel), Paint.Style.STROKE,
                    unit * (1f + data.outlineSize / 25f), null);
        }
        // After glow, shadow and outline, the fill pass resets the style and picks either the
        // gradient or the solid color.
        textPaint.setStyle(Paint.Style.FILL);
        int[] colors = data.textColors;
        if (colors != null && colors.length > 1) {
            // The gradient runs across the layout width from left to right. White only gives full
            // opacity under the shader.
            textPaint.setShader(new LinearGradient(0, 0, layout.getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
            textPaint.setColor(0xFFFFFFFF);
        } else {
            textPaint.setShader(null);
            textPaint.setColor(data.textColor);
        }
        // Set after setColor because setColor also replaces the alpha.
        textPaint.setAlpha(alpha);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Draws the same layout again with the effect paint (shadow, outline or glow). */
    private void drawEffect(Canvas canvas, int color, int level, Paint.Style style, float strokeWidth,
                            BlurMaskFilter maskFilter) {
        // Borrows the shared paint. Style, stroke width and mask filter go back to fill, zero and
        // none, and the caller's shader and color, with its alpha, are restored.
        TextPaint paint = textPaint;
        int oldColor = paint.getColor();
        Shader oldShader = paint.getShader();
        paint.setShader(null);
        paint.setColor(color);
        // Effect alpha is its level alpha scaled by the layer alpha.
        paint.setAlpha(level * alpha / 255);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setMaskFilter(maskFilter);
        layout.draw(canvas);
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        paint.setShader(oldShader);
        paint.setColor(oldColor);
    }

    private static int levelToAlpha(int level) {
        // Maps a 0..100 level to 0..255 with integer maths and clamps it. For example, 50 gives
        // 127, 150 gives 255 and a negative level gives 0.
        return Math.max(0, Math.min(255, level * 255 / 100));
    }

    /**
     * Built-in fonts name a system typeface; downloaded ones are the first .ttf/.otf file in their
     * unpacked folder. Anything that cannot be read gives the default typeface.
     */
    private Typeface loadTypeface(FontEntity font) {
        // A null entity or path falls back to the default face.
        if (font == null || font.getFontPath() == null) {
            return Typeface.DEFAULT;
        }
        // Built-in entries keep a typeface name in the path field. Unknown names get the default.
        if ("Local".equals(font.getLanguage())) {
            String name = font.getFontPath();
            if ("SERIF".equals(name)) {
                return Typeface.SERIF;
            } else if ("MONOSPACE".equals(name)) {
                return Typeface.MONOSPACE;
            } else if ("SANS_SERIF".equals(name)) {
                return Typeface.SANS_SERIF;
            } else if ("BOLD".equals(name)) {
                return Typeface.DEFAULT_BOLD;
            }
            return Typeface.DEFAULT;
        }
        // A folder is searched for the first file ending in .ttf or .otf, in listing order. If
        // none is found, file is left null.
        File file = font.getUnzipPath() == null ? null : new File(font.getUnzipPath());
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            file = null;
            if (files != null) {
                for (File child : files) {
                    String name = child.getName().toLowerCase();
                    if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                        file = child;
                        break;
                    }
                }
            }
        }
        // A path that is already a file is used directly. createFromFile throws on unreadable
        // data, which falls back to the default.
        if (file != null && file.isFile()) {
            try {
                return Typeface.createFromFile(file);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return Typeface.DEFAULT;
    }
}
