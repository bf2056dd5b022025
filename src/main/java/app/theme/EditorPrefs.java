/*
 * Keeps one shared instance for the editor's stored settings, with typed getters and setters that
 * each read or write one fixed key and supply their own default. The export-size tier is read by
 * both getExportMaxSide and getExportPixelSize, and each combines it with MemoryChecker's memory
 * test, so one stored tier decides two sizes. EditorPaths.initStoragePath reads and clears the
 * legacy-storage flag kept here. getStoragePath builds its fallback from
 * EditorPaths.externalStorageDir, so the two classes depend on each other in both directions.
 */
package app.theme;

import android.text.TextUtils;

import app.prefs.BasePreferences;
import app.prefs.SharedPreferenceStore;

/**
 * 图片编辑器偏好存储层，基于 {@link BasePreferences} 封装。
 *
 * 采用单例模式（{@link #getInstance()}），统一管理所有与编辑器相关的
 * 偏好读写操作，包括存储路径、导出参数、素材请求时间、
 * 图库记录、用户提示开关及拼图样式等配置。
 */
public class EditorPrefs extends BasePreferences {

    /**  单例实例 */
    private static final EditorPrefs instance = new EditorPrefs();

    /**  偏好 key 常量 */
    private final String storagePath;
    /**
     * These key strings match the literals passed in the accessors below, but the accessors do not
     * read these fields, so renaming a key means changing the literal in its getter and setter as
     * well.
     */
    private final String exportSize;
    private final String outputFormat;
    private final String stickerLastRequestTime;
    private final String backgroundLastRequestTime;
    private final String decorateLastRequestTime;
    private final String templateLastRequestTime;
    private final String frameLastRequestTime;
    private final String fontLastRequestTime;
    private final String recentlyStickerJson;
    private final String lastOpenPager;
    private final String lastOpenAlbum;
    private final String isUseEnglishLanguage;
    private final String isShowSaveStickerTips;
    private final String isShowLongPressPhotoTips;
    private final String isExternalStorageLegacy;
    private final String collagePadding;
    private final String collageSpace;
    private final String collageRadius;
    private final String isShowGridGuideLines;
    private final String editPhotoSaveMode;

    /** 私有构造，初始化所有 key 常量 */
    private EditorPrefs() {
        // The store is created here once, when the static instance is initialised on first use of
        // the class, so every caller reads and writes the same underlying store.
        super(new SharedPreferenceStore());

        // 存储路径 & 导出参数
        storagePath           = "storage_path";
        exportSize            = "export_size";
        outputFormat          = "output_format";

        // 素材请求时间（Unix 毫秒时间戳）
        stickerLastRequestTime    = "sticker_last_request_time";
        backgroundLastRequestTime = "background_last_request_time";
        decorateLastRequestTime   = "decorate_last_request_time";
        templateLastRequestTime   = "template_last_request_time";
        frameLastRequestTime      = "frame_last_request_time";
        fontLastRequestTime       = "font_last_request_time";

        // 贴纸最近使用记录（JSON 字符串）
        recentlyStickerJson   = "recently_sticker_json";

        // 图库页面状态
        lastOpenPager   = "last_open_pager";
        lastOpenAlbum   = "last_open_album";

        // 语言 & 功能开关
        isUseEnglishLanguage      = "is_use_english_language";
        isShowSaveStickerTips     = "is_show_save_sticker_tips";
        isShowLongPressPhotoTips  = "is_show_long_press_photo_tips";
        isExternalStorageLegacy   = "is_external_storage_legacy";

        // 拼图样式参数
        collagePadding   = "collage_padding";
        collageSpace     = "collage_space";
        collageRadius    = "collage_radius";

        // 编辑页其他配置
        isShowGridGuideLines  = "is_show_grid_guide_lines";
        editPhotoSaveMode     = "edit_photo_save_mode";
    }

    // -----------------------------------------------------------------------
    // 单例
    // -----------------------------------------------------------------------

    public static EditorPrefs getInstance() {
        return instance;
    }

    // -----------------------------------------------------------------------
    // 最近使用贴纸
    // -----------------------------------------------------------------------

    /**
     * 读取最近使用贴纸的 JSON 字符串，默认值为 "0"。
     */
    public String getRecentlyStickerJson() {
        // A missing key yields the literal "0", which is neither a JSON array nor a JSON object,
        // so code that parses the returned text has to allow for it.
        return getString("recently_sticker_json", "0");
    }

    public void setRecentlyStickerJson(String json) {
        putString("recently_sticker_json", json);
    }

    // -----------------------------------------------------------------------
    // 贴纸素材上次请求时间
    // -----------------------------------------------------------------------

    public long getStickerLastRequestTime() {
        // Returns 0 until the setter has run once, so an elapsed time computed as now minus this
        // value is then the whole current epoch time in milliseconds.
        return getLong("sticker_last_request_time", 0L);
    }

    /**
     * The setter takes no argument and stamps the wall-clock time at the moment it is called, not
     * any time supplied by the caller.
     */
    public void setStickerLastRequestTime() {
        putLong("sticker_last_request_time", System.currentTimeMillis());
    }

    // -----------------------------------------------------------------------
    // 存储路径
    // -----------------------------------------------------------------------

    /**
     * 获取用户配置的输出存储路径，默认为外部存储的 Pictures 目录。
     */
    public String getStoragePath() {
        // The fallback is rebuilt on every call from externalStorageDir, which holds the external
        // storage root read once when EditorPaths is loaded.
        String defaultPath = EditorPaths.externalStorageDir + "/Pictures";
        String path = getString("storage_path", defaultPath);
        // Both a missing key and a stored null or empty string fall back, so a stored "" still
        // returns externalStorageDir + "/Pictures" and the result is never empty.
        return TextUtils.isEmpty(path) ? defaultPath : path;
    }

    // -----------------------------------------------------------------------
    // 模板素材上次请求时间
    // -----------------------------------------------------------------------

    public long getTemplateLastRequestTime() {
        return getLong("template_last_request_time", 0L);
    }

    public void setTemplateLastRequestTime() {
        putLong("template_last_request_time", System.currentTimeMillis());
    }

    // -----------------------------------------------------------------------
    // 外部存储模式（分区存储兼容）
    // -----------------------------------------------------------------------

    /**
     * 判断是否使用传统公共外部存储路径，默认 true。
     *
     * 设为 false 时使用应用存储路径。
     */
    public boolean isExternalStorageLegacy() {
        // Defaults to true, so on a fresh install initStoragePath takes its legacy branch unless
        // shouldUseAppStorage applies first; that method writes false here in two of its branches,
        // after which later calls skip the legacy branch.
        return getBoolean("is_external_storage_legacy", true);
    }

    public void setExternalStorageLegacy(boolean legacy) {
        putBoolean("is_external_storage_legacy", legacy);
    }

    // -----------------------------------------------------------------------
    // 提示开关
    // -----------------------------------------------------------------------

    public boolean isShowGridGuideLines() {
        // The guide-line switch and the two tip switches below all default to true, so each one
        // reads as shown until false has been stored for it.
        return getBoolean("is_show_grid_guide_lines", true);
    }

    public boolean isShowLongPressPhotoTips() {
        return getBoolean("is_show_long_press_photo_tips", true);
    }

    public void setShowLongPressPhotoTips(boolean show) {
        putBoolean("is_show_long_press_photo_tips", show);
    }

    public boolean isShowSaveStickerTips() {
        return getBoolean("is_show_save_sticker_tips", true);
    }

    public void setShowSaveStickerTips(boolean show) {
        putBoolean("is_show_save_sticker_tips", show);
    }

    // -----------------------------------------------------------------------
    // 背景素材上次请求时间
    // -----------------------------------------------------------------------

    public long getBackgroundLastRequestTime() {
        return getLong("background_last_request_time", 0L);
    }

    public void setBackgroundLastRequestTime() {
        putLong("background_last_request_time", System.currentTimeMillis());
    }

    // -----------------------------------------------------------------------
    // 拼图样式参数
    // -----------------------------------------------------------------------

    /**
     * 获取拼图内边距，默认 30。
     */
    public int getCollagePadding() {
        // Padding, radius and space share the default 30 and are stored without any range check,
        // so any int, including a negative one, comes back exactly as it was saved.
        return getInt("collage_padding", 30);
    }

    public void setCollagePadding(int value) {
        putInt("collage_padding", value);
    }

    /**
     * 获取拼图圆角半径，默认 30。
     */
    public int getCollageRadius() {
        return getInt("collage_radius", 30);
    }

    public void setCollageRadius(int value) {
        putInt("collage_radius", value);
    }

    /**
     * 获取拼图间距，默认 30。
     */
    public int getCollageSpace() {
        return getInt("collage_space", 30);
    }

    public void setCollageSpace(int value) {
        putInt("collage_space", value);
    }

    // -----------------------------------------------------------------------
    // 编辑页保存模式
    // -----------------------------------------------------------------------

    /**
     * 获取编辑页图片的保存模式，默认为 2。
     */
    public int getEditPhotoSaveMode() {
        // An unset key reads as 2, and the setter below stores any int unchecked.
        return getInt("edit_photo_save_mode", 2);
    }

    public void setEditPhotoSaveMode(int mode) {
        putInt("edit_photo_save_mode", mode);
    }

    // -----------------------------------------------------------------------
    // 字体素材上次请求时间
    // -----------------------------------------------------------------------

    public long getFontLastRequestTime() {
        return getLong("font_last_request_time", 0L);
    }

    public void setFontLastRequestTime() {
        putLong("font_last_request_time", System.currentTimeMillis());
    }

    // -----------------------------------------------------------------------
    // 边框素材上次请求时间
    // -----------------------------------------------------------------------

    public long getFrameLastRequestTime() {
        return getLong("frame_last_request_time", 0L);
    }

    public void setFrameLastRequestTime() {
        putLong("frame_last_request_time", System.currentTimeMillis());
    }

    // -----------------------------------------------------------------------
    // 上次打开的相册
    // -----------------------------------------------------------------------

    public String getLastOpenAlbum() {
        // An empty string, not null, is what a caller gets when no album has been recorded yet.
        return getString("last_open_album", "");
    }

    public void setLastOpenAlbum(String albumPath) {
        putString("last_open_album", albumPath);
    }

    // -----------------------------------------------------------------------
    // 导出最大边长（像素）
    // -----------------------------------------------------------------------

    /**
     * 根据当前导出尺寸档位及设备内存情况，返回对应的像素值。
     *
     * 高内存设备（>3 GB）与普通设备取不同值，档位默认值为 2 / 1：
     *   档位 0 → 960 / 480
     *   档位 1 → 1080 / 640
     *   其他档位 → 1920 / 1080
     */
    public int getExportMaxSide() {
        boolean highMem = MemoryChecker.getInstance().isHighMemory();
        int defaultSize = highMem ? 2 : 1;
        // The stored tier picks the size: with nothing stored, a high-memory device reads tier 2
        // and gets 1920, while any other device reads tier 1 and gets 640.
        int tier = getInt("export_size", defaultSize);
        if (tier == 0) {
            return highMem ? 960 : 480;
        }
        if (tier == 1) {
            return highMem ? 1080 : 640;
        }
        // Every tier other than 0 and 1 lands here, so stored values such as 2, 5 or -1 all give
        // the largest size for the device class.
        return highMem ? 1920 : 1080;
    }

    // -----------------------------------------------------------------------
    // 导出像素尺寸
    // -----------------------------------------------------------------------

    /**
     * 根据当前导出尺寸档位及设备内存情况，返回对应的像素值。
     *
     * 高内存设备（>3 GB）与普通设备取不同值，档位默认值为 2 / 1：
     *   档位 0 → 1920 / 960
     *   档位 1 → 2160 / 1080
     *   其他档位 → 4096 / 1920
     */
    public int getExportPixelSize() {
        // The memory test is repeated instead of shared with getExportMaxSide, but both calls
        // reach the same MemoryChecker instance, whose total memory is read once, so the two
        // methods always agree on the device class.
        boolean highMem = MemoryChecker.getInstance().isHighMemory();
        int defaultSize = highMem ? 2 : 1;
        int tier = getInt("export_size", defaultSize);
        if (tier == 0) {
            return highMem ? 1920 : 960;
        }
        if (tier == 1) {
            return highMem ? 2160 : 1080;
        }
        // Example: with tier 2 on a high-memory device this returns 4096, while getExportMaxSide
        // returns 1920 for the same stored tier.
        return highMem ? 4096 : 1920;
    }

    // -----------------------------------------------------------------------
    // 输出格式
    // -----------------------------------------------------------------------

    public int getOutputFormat() {
        // Returns 0 when nothing is stored; the value is passed through without a range check.
        return getInt("output_format", 0);
    }

}
