package app.theme;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.config2.AppPaths;

import common.AppContext;
import app.gallery.util.FileUtils;
import app.helper.StorageHelper;

import java.io.File;

/**
 * 图片编辑器文件路径管理工具类。
 *
 * 负责编辑器内临时文件的根目录解析、存储路径初始化及 Assets URL 前缀管理。
 * 路径均由 {@link #basePath} 作为前缀统一拼装。
 *
 * 存储路径策略：
 *   - 应用存储模式，或 API 30+ 且系统非 Legacy 模式 → FileUtils.getAppStoragePath()
 *   - 其余 Legacy 情况 → Environment.getExternalStorageDirectory() + "/" + baseFolderName + "/"
 */
public abstract class EditorPaths {

    /**  编辑器内临时文件的根路径前缀 */
    public static String basePath = "";
    /**  Assets 资源路径前缀 */
    public static String assetPrefix = "file:///android_asset/";
    /**  外部存储根目录绝对路径 */
    public static final String externalStorageDir =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 返回编辑器内部使用的主缓存目录（Android/data/包名/files/EditorCache）。
     *
     * @return 外部私有缓存目录
     */
    public static File getCacheDir() {
        // May return null when external storage is unavailable.
        return AppContext.getInstance().getContext().getExternalFilesDir("EditorCache");
    }

    /**
     * 将相对路径与 {@link #basePath} 拼装成完整路径。
     *
     * @param relativePath  相对于 basePath 的路径（目录名或相对路径前缀）
     * @return 完整的文件路径
     */
    public static String resolvePath(String relativePath) {
        // basePath is expected to end with a separator; the legacy branch adds "/", and the app
        // storage path must do the same.
        return basePath.concat(relativePath);
    }

    /**
     * 根据设备 Android 版本及编辑器配置初始化存储目录 {@link #basePath}。
     *
     * 主要分支逻辑：
     * <ol>
     *   <li>应用存储模式：调用 {@link FileUtils#getAppStoragePath()} 并关闭 Legacy 标记</li>
     *   <li>Legacy 模式：若 Android 版本 >= 30 且系统非 Legacy 模式，则调用
     *       {@link FileUtils#getAppStoragePath()} 并关闭 Legacy 标记；否则使用传统路径</li>
     *   <li>非 Legacy 模式：直接调用 {@link FileUtils#getAppStoragePath()}</li>
     *   <li>所有分支结束后，将 basePath + "Download" 设为下载根目录</li>
     * </ol>
     *
     * @param context        上下文
     * @param baseFolderName 编辑器主目录名
     */
    public static void initStoragePath(Context context, String baseFolderName) {
        if (StorageHelper.shouldUseAppStorage(context)) {
            // 使用应用存储路径
            basePath = FileUtils.getAppStoragePath();
            // Clearing the flag makes the choice permanent, so the legacy path is never tried
            // again even if app storage is later not required.
            EditorPrefs.getInstance().setExternalStorageLegacy(false);
        } else if (EditorPrefs.getInstance().isExternalStorageLegacy()) {
            // 使用 Legacy 公共外部存储路径
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()) {
                basePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        .concat("/")
                        .concat(baseFolderName)
                        .concat("/");
            } else {
                // API 30+ 且系统判定为非 Legacy，切换至应用存储路径
                basePath = FileUtils.getAppStoragePath();
                // Persisted, so later launches go straight to the non-legacy branch.
                EditorPrefs.getInstance().setExternalStorageLegacy(false);
            }
        } else {
            // 非 Legacy 模式使用应用存储路径
            basePath = FileUtils.getAppStoragePath();
        }
        // Must run last, after basePath is final in every branch, so the download root lives under
        // the chosen base.
        AppPaths.setRootDir(resolvePath("Download"));
    }
}
