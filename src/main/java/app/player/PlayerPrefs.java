/*
 * Lazily created singleton that reads and writes video player settings in one SharedPreferences
 * file. Each setter opens an editor, puts a single key and applies it. Each getter reads that key
 * with a hard-coded default, which is returned until the key is first written. getPlayDuration and
 * setPlayDuration forward to the fast-forward-time key, so the two names share one stored value.
 */
package app.player;

import android.content.SharedPreferences;

import common.AppContext;

public class PlayerPrefs {
    /**
     * Created at most once, by getInstance.
     */
    private static PlayerPrefs instance;
    /**
     * Mode 0 is Context.MODE_PRIVATE; AppContext must already hold the application when
     * getInstance first runs, since the file is opened here.
     */
    private final SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences("videoplayer_preference", 0);

    /**
     * The null check is repeated inside the class lock, so two threads racing on the first call
     * cannot both construct an instance.
     */
    public static PlayerPrefs getInstance() {
        if (instance == null) {
            synchronized (PlayerPrefs.class) {
                if (instance == null) {
                    instance = new PlayerPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * The key lives in one method so getSubtitleLanguage and setSubtitleLanguage cannot drift
     * apart.
     */
    private String getSubtitleLanguageKey() {
        return "subtitle_language";
    }

    public void setPlayBrightness(float f) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs.edit().putFloat("play_brightness_value", f).apply();
    }

    public void setLoopType(int i) {
        prefs.edit().putInt("play_loop_type", i).apply();
    }

    public void setRememberBrightness(boolean z) {
        prefs.edit().putBoolean("play_remember_brightness", z).apply();
    }

    public void setScreenOrientation(int i) {
        prefs.edit().putInt("screen_orientation", i).apply();
    }

    public void setSubtitleAlignment(int i) {
        prefs.edit().putInt("subtitle_alignment", i).apply();
    }

    public void setSubtitleAlpha(float f) {
        prefs.edit().putFloat("subtitle_alpha", f).apply();
    }

    public void setSubtitleBackgroundAlpha(float f) {
        prefs.edit().putFloat("subtitle_background_alpha", f).apply();
    }

    public void setSubtitleBackgroundColor(int i) {
        prefs.edit().putInt("subtitle_background_color", i).apply();
    }

    public void setSubtitleBorderColor(int i) {
        prefs.edit().putInt("subtitle_border_color", i).apply();
    }

    public void setSubtitleBorderSize(int i) {
        prefs.edit().putInt("subtitle_border_size", i).apply();
    }

    public void setSubtitleColor(int i) {
        prefs.edit().putInt("subtitle_color", i).apply();
    }

    public void setSubtitleEnabled(boolean z) {
        prefs.edit().putBoolean("subtitle_enable", z).apply();
    }

    public void setSubtitleLanguage(String str) {
        prefs.edit().putString(getSubtitleLanguageKey(), str).apply();
    }

    public void setSubtitleShadowEnabled(boolean z) {
        prefs.edit().putBoolean("subtitle_shadow_enable", z).apply();
    }

    public void setSubtitleShadowSize(int i) {
        prefs.edit().putInt("subtitle_shadow_size", i).apply();
    }

    public void setSubtitleSize(int i) {
        prefs.edit().putInt("subtitle_size", i).apply();
    }

    public int getFastForwardTime() {
        // Returns 10 when the key has never been written.
        return prefs.getInt("fast_forward_time", 10);
    }

    public float getPlayBrightness() {
        // Returns 0.5 until a brightness has been stored.
        return prefs.getFloat("play_brightness_value", 0.5f);
    }

    public int getLoopType() {
        return prefs.getInt("play_loop_type", 0);
    }

    public int getScreenOrientation() {
        return prefs.getInt("screen_orientation", 0);
    }

    public int getSubtitleAlignment() {
        return prefs.getInt("subtitle_alignment", 1);
    }

    public float getSubtitleAlpha() {
        return prefs.getFloat("subtitle_alpha", 1.0f);
    }

    public float getSubtitleBackgroundAlpha() {
        return prefs.getFloat("subtitle_background_alpha", 1.0f);
    }

    public int getSubtitleBackgroundColor() {
        // Returns 0 when unset; read as an ARGB colour int that is fully transparent.
        return prefs.getInt("subtitle_background_color", 0);
    }

    public int getSubtitleBorderColor() {
        return prefs.getInt("subtitle_border_color", 0);
    }

    public int getSubtitleBorderSize() {
        // Returns 10 when unset, which differs from the shadow size default of 5.
        return prefs.getInt("subtitle_border_size", 10);
    }

    public int getSubtitleColor() {
        // Returns -1 when unset; -1 has every bit set, which as an ARGB colour int is opaque
        // white.
        return prefs.getInt("subtitle_color", -1);
    }

    public boolean isSubtitleEnabled() {
        return prefs.getBoolean("subtitle_enable", true);
    }

    public String getSubtitleLanguage() {
        // Returns null when no language was ever stored, so callers must handle null.
        return prefs.getString(getSubtitleLanguageKey(), null);
    }

    public boolean isSubtitleShadowEnabled() {
        return prefs.getBoolean("subtitle_shadow_enable", false);
    }

    public int getSubtitleShadowSize() {
        return prefs.getInt("subtitle_shadow_size", 5);
    }

    public int getSubtitleSize() {
        return prefs.getInt("subtitle_size", 16);
    }

    public boolean isDoubleTapEnabled() {
        return prefs.getBoolean("double_tap_enable", false);
    }

    public boolean isFirstTimeVideo() {
        // Stays true until clearFirstTimeVideo writes false; no method shown sets it back to true.
        return prefs.getBoolean("first_time_video", true);
    }

    public boolean isLongPressSpeedEnabled() {
        return prefs.getBoolean("long_press_speed_enable", true);
    }

    public boolean isRememberBrightness() {
        return prefs.getBoolean("play_remember_brightness", true);
    }

    public void setDoubleTapEnabled(boolean z) {
        prefs.edit().putBoolean("double_tap_enable", z).apply();
    }

    public void setFastForwardTime(int i) {
        prefs.edit().putInt("fast_forward_time", i).apply();
    }

    /**
     * The fast-forward time under the name the settings dialog uses; the settings row shows
     * getFastForwardTime and the dialog writes the same value.
     */
    public int getPlayDuration() {
        return getFastForwardTime();
    }

    /**
     * Writes the same fast_forward_time key as setFastForwardTime.
     */
    public void setPlayDuration(int i) {
        setFastForwardTime(i);
    }

    /**
     * One-way switch: after this, isFirstTimeVideo returns false.
     */
    public void clearFirstTimeVideo() {
        prefs.edit().putBoolean("first_time_video", false).apply();
    }

    public void setLongPressSpeedEnabled(boolean z) {
        prefs.edit().putBoolean("long_press_speed_enable", z).apply();
    }
}
