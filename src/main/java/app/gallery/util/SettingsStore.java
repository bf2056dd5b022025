/*
 * Wraps one private SharedPreferences file behind a lazily created singleton built from the
 * context held by AppContext. Each setting is a getter with a hard-coded default and a setter that
 * calls apply, which updates the in-memory copy at once and writes to disk in the background.
 * Several methods are aliases: the privacy image sort and the privacy grid sort are one stored
 * value, and the pattern and PIN password methods read the same keys as getPattern and
 * getPassword. Each key is a literal repeated in its getter and setter, so renaming only one side
 * orphans the stored value.
 */
package app.gallery.util;

import android.content.Context;
import android.content.SharedPreferences;

import common.AppContext;

/**
 * The gallery's saved settings, kept in the "gallery_settings" SharedPreferences file; every
 * getter reads the file and every setter writes it at once.
 */
public class SettingsStore {

    private static volatile SettingsStore instance;
    private final SharedPreferences preferences;

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to other
     * threads, and the second check inside the lock stops two racing first callers from each
     * building one.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    // AppContext must already hold a context before the first call, or
                    // getSharedPreferences is called on null. The instance then keeps this
                    // preferences object for the life of the process.
                    instance = new SettingsStore(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private SettingsStore(Context context) {
        // MODE_PRIVATE limits the file to this app's own user id. Every setting in this class
        // shares this one file.
        this.preferences = context.getSharedPreferences("gallery_settings", Context.MODE_PRIVATE);
    }

    /**
     * Sort of the main album list; 0 keeps the default order.
     */
    public int getAlbumSortType() {
        return preferences.getInt("album_sort_type", 0);
    }

    /**
     * apply returns before the disk write. A getter called right after still sees the new value,
     * because the in-memory map is updated first.
     */
    public void setAlbumSortType(int value) {
        preferences.edit().putInt("album_sort_type", value).apply();
    }

    /**
     * The direction is stored apart from the sort type, so changing the type leaves the reverse
     * flag as it was.
     */
    public boolean isMainAlbumSortReverse() {
        return preferences.getBoolean("album_sort_reverse", false);
    }

    public void setMainAlbumSortReverse(boolean value) {
        preferences.edit().putBoolean("album_sort_reverse", value).apply();
    }

    /**
     * Sort of the video album list.
     */
    public int getOtherAlbumSortType() {
        // Uses its own keys, so the video list's sort and direction never change the main album
        // list's values.
        return preferences.getInt("other_album_sort_type", 0);
    }

    public void setOtherAlbumSortType(int value) {
        preferences.edit().putInt("other_album_sort_type", value).apply();
    }

    public boolean isOtherAlbumSortReverse() {
        return preferences.getBoolean("other_album_sort_reverse", false);
    }

    public void setOtherAlbumSortReverse(boolean value) {
        preferences.edit().putBoolean("other_album_sort_reverse", value).apply();
    }

    /**
     * Sort of the items inside an album.
     */
    public int getAlbumImageSortType() {
        return preferences.getInt("album_image_sort_type", 0);
    }

    public void setAlbumImageSortType(int value) {
        preferences.edit().putInt("album_image_sort_type", value).apply();
    }

    public boolean isAlbumImageSortReverse() {
        return preferences.getBoolean("album_image_sort_reverse", false);
    }

    public void setAlbumImageSortReverse(boolean value) {
        preferences.edit().putBoolean("album_image_sort_reverse", value).apply();
    }

    /**
     * Sort of the privacy photos as the sort dialog names it: the privacy grid's sort below.
     */
    public int getImageSortType() {
        // Delegates instead of reading a key of its own, so this and getPrivateGridSortType always
        // return the same number, and a set through either name changes both.
        return getPrivateGridSortType();
    }

    public void setImageSortType(int value) {
        setPrivateGridSortType(value);
    }

    /**
     * The direction is shared the same way: this reads and writes private_grid_sort_reverse
     * through the grid methods.
     */
    public boolean isImageSortDesc() {
        return isPrivacyGridSortReverse();
    }

    public void setImageSortDesc(boolean value) {
        setPrivacyGridSortReverse(value);
    }

    /**
     * Group sort has a type but no reverse flag of its own. The default is 0.
     */
    public int getGroupSortType() {
        return preferences.getInt("group_sort_type", 0);
    }

    public void setGroupSortType(int value) {
        preferences.edit().putInt("group_sort_type", value).apply();
    }

    /**
     * Sort of the privacy albums.
     */
    public int getPrivateFolderSortType() {
        // The method names mix Privacy and Private, but both folder keys use the private_folder
        // prefix, so type and direction sit side by side in the file.
        return preferences.getInt("private_folder_sort_type", 0);
    }

    public void setPrivateFolderSortType(int value) {
        preferences.edit().putInt("private_folder_sort_type", value).apply();
    }

    public boolean isPrivacyFolderSortReverse() {
        return preferences.getBoolean("private_folder_sort_reverse", false);
    }

    public void setPrivacyFolderSortReverse(boolean value) {
        preferences.edit().putBoolean("private_folder_sort_reverse", value).apply();
    }

    /**
     * Sort of the privacy items.
     */
    public int getPrivateSortType() {
        // A separate key from private_grid_sort_type, so setImageSortType and
        // setPrivateGridSortType never change this value.
        return preferences.getInt("private_sort_type", 0);
    }

    public void setPrivateSortType(int value) {
        preferences.edit().putInt("private_sort_type", value).apply();
    }

    public int getPrivateGridSortType() {
        return preferences.getInt("private_grid_sort_type", 0);
    }

    public void setPrivateGridSortType(int value) {
        preferences.edit().putInt("private_grid_sort_type", value).apply();
    }

    public boolean isPrivacyGridSortReverse() {
        return preferences.getBoolean("private_grid_sort_reverse", false);
    }

    public void setPrivacyGridSortReverse(boolean value) {
        preferences.edit().putBoolean("private_grid_sort_reverse", value).apply();
    }

    /**
     * How the privacy space lists items (by date or by name).
     */
    public int getPrivacyViewAs() {
        // Unlike most ints here, the default is 2, not 0, so a fresh install reads 2 until
        // something is saved.
        return preferences.getInt("privacy_view_as", 2);
    }

    public void setPrivacyViewAs(int value) {
        preferences.edit().putInt("privacy_view_as", value).apply();
    }

    /**
     * Privacy album layout: plain or grouped.
     */
    public int getPrivacyViewMode() {
        return preferences.getInt("privacy_view_mode", 0);
    }

    public void setPrivacyViewMode(int value) {
        preferences.edit().putInt("privacy_view_mode", value).apply();
    }

    /**
     * Albums shown as a list instead of a grid.
     */
    public boolean isViewAsList() {
        // Independent of list_mode below: the two are separate keys, and setting one does not
        // touch the other.
        return preferences.getBoolean("view_as_list", false);
    }

    public void setViewAsList(boolean value) {
        preferences.edit().putBoolean("view_as_list", value).apply();
    }

    public boolean isListMode() {
        return preferences.getBoolean("list_mode", false);
    }

    public void setListMode(boolean value) {
        preferences.edit().putBoolean("list_mode", value).apply();
    }

    public boolean isVideoAlbumShowType() {
        return preferences.getBoolean("video_album_show_type", false);
    }

    public void setVideoAlbumShowType(boolean value) {
        preferences.edit().putBoolean("video_album_show_type", value).apply();
    }

    /**
     * Columns of the photo grid.
     */
    public int getViewSize() {
        // The default is 4. Nothing here checks the range, so a stored 0 or negative count is
        // returned as is.
        return preferences.getInt("view_size", 4);
    }

    public void setViewSize(int value) {
        preferences.edit().putInt("view_size", value).apply();
    }

    /**
     * Columns of the album grid.
     */
    public int getAlbumViewSize() {
        // The default is 3, kept apart from view_size, so the album grid and photo grid widths
        // change independently.
        return preferences.getInt("album_view_size", 3);
    }

    public void setAlbumViewSize(int value) {
        preferences.edit().putInt("album_view_size", value).apply();
    }

    /**
     * Columns picked by pinch zoom, 0 when unset.
     */
    public int getImageAutoColumn() {
        return preferences.getInt("image_auto_column", 0);
    }

    /**
     * Stored apart from view_size, so saving a pinch choice does not overwrite the column count
     * set elsewhere.
     */
    public void setImageAutoColumn(int value) {
        preferences.edit().putInt("image_auto_column", value).apply();
    }

    public int getDateViewType() {
        return preferences.getInt("date_view_type", 0);
    }

    public void setDateViewType(int value) {
        preferences.edit().putInt("date_view_type", value).apply();
    }

    /**
     * Tab the main screen opens on.
     */
    public int getMainPageIndex() {
        return preferences.getInt("main_page_index", 0);
    }

    public void setMainPageIndex(int value) {
        preferences.edit().putInt("main_page_index", value).apply();
    }

    /**
     * Last page of the photo tabs.
     */
    public int getLastPictureIndex() {
        return preferences.getInt("last_picture_index", 0);
    }

    public void setLastPictureIndex(int value) {
        preferences.edit().putInt("last_picture_index", value).apply();
    }

    /**
     * 0 follows the system night mode.
     */
    public int getThemeMode() {
        return preferences.getInt("theme_mode", 0);
    }

    public void setThemeMode(int value) {
        preferences.edit().putInt("theme_mode", value).apply();
    }

    /** The light theme's base colour: white (ThemeManager's default colour) until one is saved. */
    public int getAppSkin() {
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white, which is why it serves as the unset
        // value.
        return preferences.getInt("app_skin", -1);
    }

    public void setAppSkin(int value) {
        preferences.edit().putInt("app_skin", value).apply();
    }

    public boolean isDayNight() {
        return preferences.getBoolean("day_night", false);
    }

    public void setDayNight(boolean value) {
        preferences.edit().putBoolean("day_night", value).apply();
    }

    public boolean isUseEnglish() {
        return preferences.getBoolean("use_english", false);
    }

    public void setUseEnglish(boolean value) {
        preferences.edit().putBoolean("use_english", value).apply();
    }

    /**
     * Slideshow play order.
     */
    public int getSlideMode() {
        return preferences.getInt("slide_mode", 0);
    }

    public void setSlideMode(int value) {
        preferences.edit().putInt("slide_mode", value).apply();
    }

    /**
     * Slideshow transition.
     */
    public int getSlideAnimType() {
        return preferences.getInt("slide_anim_type", 0);
    }

    public void setSlideAnimType(int value) {
        preferences.edit().putInt("slide_anim_type", value).apply();
    }

    /**
     * Seconds per slideshow picture.
     */
    public int getSlideTime() {
        // The default is 3 seconds. The value is stored as given with no lower bound, so a 0
        // reaches the slideshow unchanged.
        return preferences.getInt("slide_time", 3);
    }

    public void setSlideTime(int value) {
        preferences.edit().putInt("slide_time", value).apply();
    }

    public int getAutoSlideTime() {
        // A separate key from slide_time with its own default of 8, so the two intervals never
        // share a value.
        return preferences.getInt("auto_slide_time", 8);
    }

    public void setAutoSlideTime(int value) {
        preferences.edit().putInt("auto_slide_time", value).apply();
    }

    public boolean isAutoSlide() {
        return preferences.getBoolean("auto_slide", false);
    }

    public void setAutoSlide(boolean value) {
        preferences.edit().putBoolean("auto_slide", value).apply();
    }

    public boolean isSlideExcludeGif() {
        return preferences.getBoolean("slide_exclude_gif", false);
    }

    public void setSlideExcludeGif(boolean value) {
        preferences.edit().putBoolean("slide_exclude_gif", value).apply();
    }

    public boolean isSlideExcludeVideo() {
        return preferences.getBoolean("slide_exclude_video", false);
    }

    public void setSlideExcludeVideo(boolean value) {
        preferences.edit().putBoolean("slide_exclude_video", value).apply();
    }

    public boolean isAutoPlayVideo() {
        return preferences.getBoolean("auto_play_video", false);
    }

    public void setAutoPlayVideo(boolean value) {
        preferences.edit().putBoolean("auto_play_video", value).apply();
    }

    public boolean isDisplayFileName() {
        return preferences.getBoolean("display_file_name", false);
    }

    public void setDisplayFileName(boolean value) {
        preferences.edit().putBoolean("display_file_name", value).apply();
    }

    public boolean isShowPicTime() {
        // One of the few flags here that default to true, so the time shows until the user turns
        // it off; the address, location and SD logo flags below do the same.
        return preferences.getBoolean("show_pic_time", true);
    }

    public void setShowPicTime(boolean value) {
        preferences.edit().putBoolean("show_pic_time", value).apply();
    }

    public boolean isShowPicAddr() {
        return preferences.getBoolean("show_pic_addr", true);
    }

    public void setShowPicAddr(boolean value) {
        preferences.edit().putBoolean("show_pic_addr", value).apply();
    }

    public boolean isShowLocation() {
        return preferences.getBoolean("show_location", true);
    }

    public void setShowLocation(boolean value) {
        preferences.edit().putBoolean("show_location", value).apply();
    }

    public boolean isShowSdLogo() {
        return preferences.getBoolean("show_sd_logo", true);
    }

    public void setShowSdLogo(boolean value) {
        preferences.edit().putBoolean("show_sd_logo", value).apply();
    }

    /**
     * Only the flag is stored here; saving it does not itself reload media or post any event.
     */
    public boolean isHidePic() {
        return preferences.getBoolean("hide_pic", false);
    }

    public void setHidePic(boolean value) {
        preferences.edit().putBoolean("hide_pic", value).apply();
    }

    public boolean isHideVideo() {
        return preferences.getBoolean("hide_video", false);
    }

    public void setHideVideo(boolean value) {
        preferences.edit().putBoolean("hide_video", value).apply();
    }

    public boolean isHidePrivacyTab() {
        return preferences.getBoolean("hide_privacy_tab", false);
    }

    public void setHidePrivacyTab(boolean value) {
        preferences.edit().putBoolean("hide_privacy_tab", value).apply();
    }

    public boolean isHideTrash() {
        return preferences.getBoolean("hide_trash", false);
    }

    public void setHideTrash(boolean value) {
        preferences.edit().putBoolean("hide_trash", value).apply();
    }

    /**
     * Days an item stays in the recycle bin.
     */
    public int getTrashTime() {
        // A day count, not milliseconds. For example, the default 30 days is 30 × 86,400,000 =
        // 2,592,000,000 ms.
        return preferences.getInt("trash_time", 30);
    }

    public void setTrashTime(int value) {
        preferences.edit().putInt("trash_time", value).apply();
    }

    public boolean isLockImmediately() {
        return preferences.getBoolean("lock_immediately", false);
    }

    public void setLockImmediately(boolean value) {
        preferences.edit().putBoolean("lock_immediately", value).apply();
    }

    public boolean isLockWhenLeaveFolder() {
        return preferences.getBoolean("lock_when_leave_folder", false);
    }

    public void setLockWhenLeaveFolder(boolean value) {
        preferences.edit().putBoolean("lock_when_leave_folder", value).apply();
    }

    public long getPrivacyLockTime() {
        // Written with putLong, so reading this key with getInt would throw ClassCastException. 0
        // is returned when nothing has been saved.
        return preferences.getLong("privacy_lock_time", 0L);
    }

    public void setPrivacyLockTime(long value) {
        preferences.edit().putLong("privacy_lock_time", value).apply();
    }

    /**
     * 0 password (PIN), 1 pattern.
     */
    public int getLockStyle() {
        return preferences.getInt("lock_style", 0);
    }

    public void setLockStyle(int value) {
        preferences.edit().putInt("lock_style", value).apply();
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public void setPassword(String value) {
        // putString with null removes the key, after which getPassword returns its default again.
        preferences.edit().putString("password", value).apply();
    }

    public String getPattern() {
        return preferences.getString("pattern", "");
    }

    public void setPattern(String value) {
        // The same null rule holds: a null pattern removes the key rather than storing null.
        preferences.edit().putString("pattern", value).apply();
    }

    /**
     * Security question for resetting the password.
     */
    public String getQuestion() {
        return preferences.getString("question", "");
    }

    public void setQuestion(String value) {
        preferences.edit().putString("question", value).apply();
    }

    public String getAnswer() {
        return preferences.getString("answer", "");
    }

    public void setAnswer(String value) {
        // The question and answer are separate keys, so saving one leaves the other unchanged.
        preferences.edit().putString("answer", value).apply();
    }

    public boolean isFingerprintEnabled() {
        return preferences.getBoolean("fingerprint_enabled", false);
    }

    public void setFingerprintEnabled(boolean value) {
        preferences.edit().putBoolean("fingerprint_enabled", value).apply();
    }

    public boolean isFirstSetSecurity() {
        // Reads true on a fresh install and stays true until setFirstSetSecurity(false) is called.
        // Nothing in this class flips it on its own.
        return preferences.getBoolean("first_set_security", true);
    }

    public void setFirstSetSecurity(boolean value) {
        preferences.edit().putBoolean("first_set_security", value).apply();
    }

    public boolean isFirstEnter() {
        // The same pattern as first_set_security, but a separate key, so the two first-time flags
        // clear independently.
        return preferences.getBoolean("first_enter", true);
    }

    public void setFirstEnter(boolean value) {
        preferences.edit().putBoolean("first_enter", value).apply();
    }

    /**
     * How many times the privacy tip was closed.
     */
    public int getCloseTip() {
        // A counter stored whole. Raising it means the caller reads, adds and writes back, and no
        // lock joins those two calls.
        return preferences.getInt("close_tip", 0);
    }

    public void setCloseTip(int value) {
        preferences.edit().putInt("close_tip", value).apply();
    }

    public String getSearchHistory() {
        // The whole history is one string under one key, so a setter call replaces all of it at
        // once.
        return preferences.getString("search_history", "");
    }

    public void setSearchHistory(String value) {
        preferences.edit().putString("search_history", value).apply();
    }

    public boolean isMiuiShortcutPermission() {
        return preferences.getBoolean("miui_shortcut_permission", false);
    }

    public void setMiuiShortcutPermission(boolean value) {
        preferences.edit().putBoolean("miui_shortcut_permission", value).apply();
    }

    public boolean isReplaceCollagePathVersion() {
        return preferences.getBoolean("replace_collage_path_version", false);
    }

    public void setReplaceCollagePathVersion(boolean value) {
        preferences.edit().putBoolean("replace_collage_path_version", value).apply();
    }

    /**
     * The pattern lock's saved pattern; same value as getPattern.
     */
    public String getPatternPassword() {
        // Reads the pattern key, so any change through setPattern shows up here at once.
        return getPattern();
    }

    /**
     * The PIN lock's saved password; same value as getPassword.
     */
    public String getPinPassword() {
        // Reads the password key, so a change through setPassword shows up here at once.
        return getPassword();
    }

    public void toggleImageSortDesc() {
        // Flips the shared private_grid_sort_reverse key, so the privacy grid's direction changes
        // too. For example, false becomes true.
        setImageSortDesc(!isImageSortDesc());
    }

    public void togglePrivacyFolderSortReverse() {
        // Flips private_folder_sort_reverse by reading and writing it again, so two calls in a row
        // bring back the starting value.
        setPrivacyFolderSortReverse(!isPrivacyFolderSortReverse());
    }
}
