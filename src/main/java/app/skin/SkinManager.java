package app.skin;

import theme.ThemeColors2;

/**
 * Holds the app's theme provider and the theme last applied through it.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private ThemeProvider provider;
    private ThemeColors2 appliedTheme;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    private SkinManager() {
    }

    public void setProvider(ThemeProvider provider) {
        this.provider = provider;
    }

    public ThemeProvider getProvider() {
        return provider;
    }

    /**
     * Records the theme as the one in use; getAppliedTheme gives it from then on.
     */
    public void applyTheme(ThemeColors2 theme) {
        this.appliedTheme = theme;
    }

    public ThemeColors2 getAppliedTheme() {
        return appliedTheme != null ? appliedTheme : (provider != null ? provider.getTheme() : null);
    }
}
