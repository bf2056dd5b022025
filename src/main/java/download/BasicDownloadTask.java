/*
 * Downloads one URL with OkHttp into a ".tmp" file next to the target path, then renames it onto
 * the target through the overridable commitFile. execute checks cancellation, skips the fetch when
 * the target already holds data, in mode 0 asks for a byte range starting at the temp file's
 * length, streams the body in 8192-byte chunks while reporting progress, and loops again only
 * after a socket timeout. Results are 0 for success or an existing file, 1 for failure and 3 for
 * cancellation.
 */
package download;

import android.os.SystemClock;
import android.util.Log;

import common.AppConfig;
import common.AppContext;
import common.CancelToken;
import app.gallery.util.FileUtils;
import app.common.StreamUtils;
import common.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import network.HttpClientProvider;

/**
 * 基础下载任务实现
 * 提供标准的HTTP下载功能，支持断点续传、进度通知等
 */
public class BasicDownloadTask implements DownloadTask {

    /**
     * Every attempt closes its stream, file and response in finally, but the temp file stays on
     * disk after failure or cancel, so a later mode 0 call resumes from its length.
     */
    @Override
    public int execute(TaskRequestBuilder request, CancelToken token, ProgressReporter reporter) {
        String url = request.getUrl();
        String filePath = request.getFilePath();
        int mode = request.getMode();
        long sleepInterval = request.getSleepInterval();
        int maxRetries = request.getRetryCount();

        // 准备文件
        File destFile = new File(filePath);
        File tempFile = new File(filePath + ".tmp");
        boolean commitTemp = false;
        boolean retry;

        // 重试循环(仅在网络超时时重试)
        do {
            if (token.isCancelled()) {
                return 3;
            }
            retry = false;
            Response response = null;
            InputStream in = null;
            RandomAccessFile out = null;

            try {
                // 检查目标文件是否已存在(mode为2时跳过)
                if (mode != 2) {
                    boolean exists = destFile.exists();
                    // An empty target counts as missing; mode 2 skips this check and downloads
                    // again even when the target already has data.
                    if (exists && destFile.length() > 0) {
                        long fileSize = destFile.length();
                        reporter.onProgress(url, fileSize, fileSize);
                        return 0; // 文件已存在
                    }
                }

                // 通知请求开始
                request.onStart();

                // 调试模式下提示当前使用的服务器
                if (request.isCheckServer() && AppConfig.showToast) {
                    String msg = (url.contains("primary-cdn.example") || url.contains("backup-cdn.example"))
                            ? "当前使用的是cdn服务器" : "当前使用的是OSS服务器, 请切换到cdn服务器";
                    ToastUtil.show(AppContext.getInstance().getApplication(), msg);
                }

                // 构建请求
                Request.Builder httpRequestBuilder = new Request.Builder()
                        .get()
                        .url(url.replace(" ", "%20"));

                // 处理断点续传
                long resumeOffset = 0;
                // Example: a temp file already holding 5000 bytes gives "bytes=5000-"; with no
                // temp file, File.length returns 0 and the header is "bytes=0-".
                if (mode == 0) {
                    resumeOffset = tempFile.length();
                    String rangeHeader = "bytes=" + resumeOffset + "-";
                    httpRequestBuilder.header("range", rangeHeader);
                }

                // 发起请求
                Request httpRequest = httpRequestBuilder.build();
                response = HttpClientProvider.getInstance().getClient().newCall(httpRequest).execute();

                // Checked again after the blocking call, so a cancel during connection returns 3
                // before any byte is written.
                if (token.isCancelled()) {
                    return 3;
                }

                // 检查HTTP响应
                int responseCode = response.code();
                if (responseCode != 206) {
                    // 服务器未按范围返回时, 响应为完整内容, 从文件开头写入
                    resumeOffset = 0;
                }
                if (responseCode >= 200 &&
                        responseCode < 300) {

                    ResponseBody body = response.body();
                    if (body != null) {
                        // 验证内容类型(排除HTML页面)
                        MediaType contentType = body.contentType();
                        // An HTML body is refused unless the URL itself ends in .html; a refused
                        // or non-2xx reply leaves commitTemp false, so the result is 1 without a
                        // retry.
                        if (contentType == null ||
                                !"html".equals(contentType.subtype()) ||
                                url.endsWith(".html")) {

                            // 准备写入文件
                            String targetPath = tempFile.getAbsolutePath();
                            boolean isResume = mode != 0;
                            FileUtils.prepareFile(targetPath, isResume);
                            in = body.byteStream();

                            // 计算总大小(包括断点续传)
                            long contentLength = body.contentLength();
                            // Example: offset 5000 and a 206 body of 3000 bytes give totalSize
                            // 8000, so progress is measured against the whole file.
                            long totalSize = contentLength + resumeOffset;

                            // 记录下载信息
                            if (AppConfig.logEnabled) {
                                StringBuilder logMsg = new StringBuilder();
                                logMsg.append("httpUrl:").append(url)
                                        .append(" responseCode:").append(responseCode)
                                        .append(" contentType:").append(contentType)
                                        .append(" originalSize:").append(resumeOffset)
                                        .append(" totalSize:").append(totalSize);
                                Log.i("BasicDownloadTask", logMsg.toString());
                            }

                            // 开始下载
                            out = new RandomAccessFile(tempFile, "rw");
                            // Seeking to the offset appends resumed bytes after those already
                            // saved, and the first report counts them as read.
                            out.seek(resumeOffset);
                            reporter.onProgress(url, resumeOffset, totalSize);

                            byte[] buffer = new byte[8192];
                            int bytesRead;
                            while ((bytesRead = in.read(buffer)) != -1) {
                                out.write(buffer, 0, bytesRead);
                                // Cancellation is checked after each write, so at most one chunk
                                // is written after a cancel before 3 is returned.
                                if (token.isCancelled()) {
                                    break;
                                }
                                // After the first report, each call passes only this chunk's size,
                                // not a running total.
                                reporter.onProgress(url, bytesRead, totalSize);
                                // 可选的延迟
                                if (AppConfig.showToast && sleepInterval > 0) {
                                    SystemClock.sleep(sleepInterval);
                                }
                            }

                            if (token.isCancelled()) {
                                return 3;
                            }

                            // 下载成功
                            commitTemp = true;
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                // 网络超时，还有剩余次数时重试
                retry = maxRetries-- > 0;
                // With retryCount 2, the first two timeouts loop again and the third ends with 1,
                // so there are three attempts in all. In mode 0, each retry re-reads the temp
                // length and resumes after the bytes already written.
                AppConfig.logError("DownloadTask", e);
            } catch (Exception e) {
                // 一般异常处理
                if (AppConfig.logEnabled) {
                    Log.i("DownloadTask", "download :" + e.getMessage());
                }
                // Any other exception ends the loop at once, and the result is 1.
                AppConfig.logError("DownloadTask", e);
            } finally {
                // 清理资源
                StreamUtils.close(in);
                StreamUtils.close(out);
                StreamUtils.close(response);
            }
        } while (retry);

        // 提交临时文件
        if (commitTemp) {
            return commitFile(request, tempFile, destFile);
        }

        // 失败状态
        return 1;
    }

    /**
     * 提交临时文件到最终目标位置
     * 子类可以重写此方法以提供自定义行为
     */
    protected int commitFile(TaskRequestBuilder request, File temp, File dest) {
        // File.renameTo signals failure by returning false, which maps to 1, and the temp file
        // then stays in place.
        FileUtils.prepareFile(dest.getAbsolutePath(), true);
        if (temp.renameTo(dest)) {
            return 0;
        }
        return 1;
    }
}
