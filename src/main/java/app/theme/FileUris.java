package app.theme;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件 URI 与路径辅助类。
 *
 * 对标准 {@code Uri.fromFile} 的封装，针对 Android 7.0（API 24）及以上
 * 版本使用 {@link FileProvider} 生成 content:// URI，提供更安全的
 * 跨进程文件共享。低版本则直接调用 {@code Uri.fromFile}。
 */
public abstract class FileUris {

    /**
     * 根据文件路径生成可供外部应用使用的 URI。
     *
     * @param context  当前上下文，用于获取包名及 FileProvider authority
     * @param filePath 目标文件的绝对路径
     * @return content:// 或 file:// 格式的 Uri；FileProvider 未返回结果时使用 file:// 格式
     */
    public static Uri getFileUri(Context context, String filePath) {
        Uri uri = null;
        File file = new File(filePath);
        // getUriForFile throws, rather than returning null, when the path is outside the
        // configured roots, so the null fallback below only covers API below 24.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".authorities.fileprovider", file);
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
