/*
 * Eager singleton whose getters each fetch SettingsStore.getInstance() afresh and return its value
 * unchanged. Nothing is cached here, so every read reflects the store's current state.
 */
package util;

import app.gallery.util.SettingsStore;

/**
 * Read access to the gallery's saved settings under the names the start-up and lock code use; the
 * values are SettingsStore's (same file, same keys).
 */
public class SettingsManager {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private SettingsManager() {
    }

    /**
     * The store is looked up on every call instead of kept in a field, so this class holds no
     * reference to it between calls.
     */
    private SettingsStore store() {
        return SettingsStore.getInstance();
    }

    /**
     * Every getter below follows this pattern: one call to the store, with no conversion or
     * default added.
     */
    public int getDateViewType() {
        return store().getDateViewType();
    }

    /**
     * Days an item stays in the recycle bin.
     */
    public int getTrashTime() {
        return store().getTrashTime();
    }

    public int getSlideTime() {
        return store().getSlideTime();
    }

    public int getAutoSlideTime() {
        return store().getAutoSlideTime();
    }

    public boolean isHidePic() {
        return store().isHidePic();
    }

    public boolean isHideVideo() {
        return store().isHideVideo();
    }

    public boolean isHidePrivacyTab() {
        return store().isHidePrivacyTab();
    }

    public boolean isHideTrash() {
        return store().isHideTrash();
    }

    public boolean isShowSdLogo() {
        return store().isShowSdLogo();
    }

    /**
     * Passes the store's value through unchanged; any default for an unset question comes from
     * SettingsStore.
     */
    public String getQuestion() {
        return store().getQuestion();
    }

    public int getCloseTip() {
        return store().getCloseTip();
    }

    public int getImageAutoColumn() {
        return store().getImageAutoColumn();
    }

    public int getViewSize() {
        return store().getViewSize();
    }

    public int getAlbumViewSize() {
        return store().getAlbumViewSize();
    }

    public boolean isUseEnglish() {
        return store().isUseEnglish();
    }

    public boolean isLockImmediately() {
        return store().isLockImmediately();
    }

    public boolean isLockWhenLeaveFolder() {
        return store().isLockWhenLeaveFolder();
    }

    public int getThemeMode() {
        // Same pass-through as the others; the meaning of each mode number is defined by
        // SettingsStore and its callers.
        return store().getThemeMode();
    }
}
