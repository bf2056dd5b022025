/*
 * Mutable settings holder, filled by chained setters and read back through getters. It does no
 * validation and holds no logic, so values reach whatever screen reads them unchanged.
 */
package policy;

import android.graphics.drawable.Drawable;

/**
 * What the privacy policy screen shows and how it looks: the policy's addresses (the Chinese one
 * for a Chinese locale), the title, the toolbar background and the text, background and accent
 * colours. Setters return the instance for chaining.
 */
public class PrivacyParams {

    /**
     * url, chineseUrl, title and toolbarBackground stay null until set, so readers must cope with
     * a missing value.
     */
    private String url;
    private String chineseUrl;
    private String title;
    private Drawable toolbarBackground;
    /**
     * Colours are packed ARGB ints; this default has alpha 0xFF, so it is fully opaque.
     */
    private int textColor = 0xFF000000;
    /**
     * Same RGB as textColor but with alpha 0x8A, which is 138 of 255 or about 54 percent opacity,
     * giving a dimmer secondary text.
     */
    private int secondaryTextColor = 0x8A000000;
    /**
     * Opaque white: all four channels are 0xFF.
     */
    private int backgroundColor = 0xFFFFFFFF;
    private int accentColor = 0xFF2196F3;

    /**
     * Setters return this, so calls chain, e.g. new PrivacyParams().setUrl(u).setTitle(t). A later
     * call to the same setter overwrites the earlier value.
     */
    public PrivacyParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyParams setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public PrivacyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyParams setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
        return this;
    }

    public PrivacyParams setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyParams setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
        return this;
    }

    public PrivacyParams setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PrivacyParams setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getChineseUrl() {
        return chineseUrl;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getAccentColor() {
        return accentColor;
    }
}
