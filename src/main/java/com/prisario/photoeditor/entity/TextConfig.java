/*
 * A plain data holder for one text style preset; no code here sets its fields. equals and hashCode
 * look only at previewIcon, so a list or set treats two presets with the same preview icon as one,
 * whatever their colors.
 */
package com.prisario.photoeditor.entity;

/**
 * A text style preset of the text tools, read from textSticker/text_config.json: the preview
 * shown in the style list and the colors it gives a text sticker. A color of 0 leaves that effect
 * off; textColors with more than one entry make a gradient text fill.
 */
public class TextConfig {
    private String previewIcon;
    private int[] textColors;
    private int backgroundColor;
    private int shadowColor;
    private int outlineColor;
    private int glowColor;

    public String getPreviewIcon() {
        return previewIcon;
    }

    public int[] getTextColors() {
        // Returns the array itself, not a copy, so a caller that writes into it changes this
        // preset.
        return textColors;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public int getGlowColor() {
        return glowColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextConfig)) {
            return false;
        }
        String other = ((TextConfig) o).previewIcon;
        // Null-safe: two presets that both lack a preview icon are equal, and hashCode agrees by
        // giving 0 for them.
        return previewIcon == null ? other == null : previewIcon.equals(other);
    }

    @Override
    public int hashCode() {
        return previewIcon == null ? 0 : previewIcon.hashCode();
    }
}
