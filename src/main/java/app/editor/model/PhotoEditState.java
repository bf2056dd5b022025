/*
 * Holds the saved state of one text sticker: text and cursor, font and size, styling flags,
 * colours, shadow, glow and background, spacing, a float matrix and rotation. It is a plain
 * record; each accessor reads or writes one field with no checks or derived values, and the fields
 * appear after the accessors.
 */
package app.editor.model;

import com.prisario.photoeditor.entity.FontEntity;

import color.ColorValue;

public class PhotoEditState {

    public int getRotation() {
        return rotation;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isBlurred() {
        return blurred;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    /**
     * alpha, opacity, bgAlpha and shadowAlpha are four separate ints; nothing here combines them
     * or keeps them in a 0 to 255 range.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Shadow, glow, fill and background colours are ColorValue objects, while text, stroke and bg
     * colours are plain ints; backgroundColor and bgColor are separate fields and can disagree.
     */
    public void setShadowColor(ColorValue shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setGlowColor(ColorValue glowColor) {
        this.glowColor = glowColor;
    }

    /**
     * Stored as given and not checked against the text length; maxLength is not applied to the
     * text either.
     */
    public void setCursorPos(int cursorPos) {
        this.cursorPos = cursorPos;
    }


    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFont(FontEntity font) {
        this.font = font;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /**
     * The array is kept by reference, so later edits by the caller change this state too.
     */
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public ColorValue getShadowColor() {
        return shadowColor;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * An int stored separately from the bold flag; setting one does not change the other.
     */
    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public ColorValue getGlowColor() {
        return glowColor;
    }

    public void setBackgroundColor(ColorValue backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getCursorPos() {
        return cursorPos;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setBgPadding(int bgPadding) {
        this.bgPadding = bgPadding;
    }

    public FontEntity getFont() {
        return font;
    }

    public void setBgRadius(int bgRadius) {
        this.bgRadius = bgRadius;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFillColor(ColorValue fillColor) {
        this.fillColor = fillColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    /**
     * A bare int code, stored without checking.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public ColorValue getBackgroundColor() {
        return backgroundColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getBgPadding() {
        return bgPadding;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public int getBgRadius() {
        return bgRadius;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getText() {
        return text;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public ColorValue getFillColor() {
        return fillColor;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    /**
     * The = false applies only to dirty; the other flags start false as default field values, so
     * every flag begins false.
     */
    private boolean bold, italic, underline, allCaps, dimmed, blurred, locked, dirty = false;

    private String text;
    private int alignment, cursorPos, maxLength;
    private FontEntity font;
    private float[] matrix;
    /**
     * These object colours stay null when never set, unlike the int colours, which start at 0.
     */
    private ColorValue fillColor, backgroundColor, shadowColor, glowColor;
    /**
     * The int default of 0 applies to each field here, so an unset fontSize or alpha reads back as
     * 0.
     */
    private int textColor, strokeColor, strokeWidth, lineSpacing, letterSpacing,
            shadowAlpha, shadowRadius, bgColor, bgPadding, bgRadius, bgAlpha, fontSize, padding, fontWeight, opacity, alpha;
    /**
     * Whole-number rotation held apart from the matrix; nothing here keeps the two in step.
     */
    private int rotation;
    /**
     * Position of the sticker in the whole sticker list when the draft was saved.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    /**
     * Stored as given; it is not checked against the length of any list.
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
