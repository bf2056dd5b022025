package app.theme2;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;

import common.AppContext;
import app.gallery.util.SettingsStore;
import app.skin.SkinManager;
import theme.ThemeColors2;
import app.skin.ThemeProvider;
import app.theme.ThemeListener;

public class ThemeManager implements ThemeProvider {
    private static final int[] defaultColors = new int[]{
            -1,
    };
    private ThemeStyle currentTheme;
    private ThemeStyle lightTheme;
    private ThemeStyle darkTheme;
    private static ThemeManager instance;
    private final List<ThemeListener> listeners = new ArrayList<>();

    /**
     * The app-wide manager that screens ask for the current theme and listen to; the theme
     * factory registered with the SkinManager is a separate instance.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Takes the app's theme provider (which registers itself with the SkinManager); with apply
     * true the stored theme is worked out and applied at once.
     */
    public void init(ThemeProvider factory, boolean apply) {
        SkinManager.getInstance().setProvider(factory);
        if (apply) {
            SkinManager.getInstance().applyTheme(getTheme());
        }
    }

    public ThemeProvider getThemeFactory() {
        return SkinManager.getInstance().getProvider();
    }

    /** The provider, which makes the light and dark styles. */
    public Object getThemeStyles() {
        return SkinManager.getInstance().getProvider();
    }

    public ThemeColors2 getCurrentTheme() {
        return getTheme();
    }

    public ThemeStyle getCurrentStyle() {
        return (ThemeStyle) getTheme();
    }

    /** Applies the theme and tells every listener; the same theme again changes nothing. */
    public void setTheme(ThemeColors2 theme) {
        if (theme == null || theme.equals(currentTheme)) {
            return;
        }
        apply(theme);
        for (ThemeListener listener : new ArrayList<>(listeners)) {
            listener.onThemeChanged(theme);
        }
    }

    public void setCurrentStyle(ThemeStyle style) {
        setTheme(style);
    }

    public void addListener(ThemeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The argument is ignored and every base gets the same color.
     */
    public static int getDefaultColor(int color) {
        return -6184543;
    }

    public static boolean isWhite(int color) {
        return color == -1;
    }

    @Override
    public void apply(ThemeColors2 theme) {
        currentTheme = (ThemeStyle) theme;
        // Light themes become the cached light theme, and their base color is saved as the app
        // skin.
        SettingsStore.getInstance().setDayNight(currentTheme.isDark());
        if (currentTheme.isLightMode()) {
            lightTheme = currentTheme;
            SettingsStore.getInstance().setAppSkin(currentTheme.getBaseColor());
        }
        SkinManager.getInstance().applyTheme(currentTheme);
        followNightMode(currentTheme);
    }

    @Override
    public ThemeColors2 getTheme() {
        // This is worked out once; after that only apply changes the current theme.
        if (currentTheme == null) {
            // theme mode 0 follows the system night mode
            if (SettingsStore.getInstance().getThemeMode() == 0) {
                // Compares the night bits of uiMode with UI_MODE_NIGHT_YES, as the Android
                // Configuration API defines them.
                boolean isNightMode = (AppContext.getInstance().getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                currentTheme = isNightMode ? ((ThemeManager) SkinManager.getInstance().getProvider()).getDarkTheme() : ((ThemeManager) SkinManager.getInstance().getProvider()).getLightTheme();
            } else {
                currentTheme = SettingsStore.getInstance().isDayNight() ? getDarkTheme() : getLightTheme();
            }
            followNightMode(currentTheme);
        }
        return currentTheme;
    }

    /**
     * AppCompat's night mode follows the theme, so the layouts' default colours are the dark
     * theme's in the dark theme; the open screens are recreated when it changes.
     */
    private static void followNightMode(ThemeStyle theme) {
        AppCompatDelegate.setDefaultNightMode(theme.isDark() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Built lazily from the stored skin; mode is set first so that setBaseColor sees the light
     * mode.
     */
    public ThemeStyle getLightTheme() {
        if (lightTheme == null) {
            int skin = SettingsStore.getInstance().getAppSkin();
            lightTheme = new ThemeStyle();
            lightTheme.setMode(-1);
            lightTheme.setBaseColor(skin);
        }
        return lightTheme;
    }

    /**
     * In the dark theme the base color equals the mode color.
     */
    public ThemeStyle getDarkTheme() {
        if (darkTheme == null) {
            darkTheme = new ThemeStyle();
            darkTheme.setMode(-15526890);
            darkTheme.setBaseColor(-15526890);
        }
        return darkTheme;
    }
}
