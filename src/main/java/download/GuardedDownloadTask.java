/*
 * Wraps another DownloadTask with a ResourceChecker gate keyed by the stored mode and cacheKey.
 * When pre-checking is enabled, check result 2 returns 2, result 1 runs the wrapped task, and
 * anything else returns 1 without downloading. Otherwise the task runs first, and a failure (1)
 * becomes 2 if the check then reports 2.
 */
package download;

import check.ResourceChecker;
import common.CancelToken;

/**
 * 下载任务装饰器
 * 在下载前或下载失败后检查资源状态
 */
class GuardedDownloadTask implements DownloadTask {

    private final DownloadTask delegate;
    private final int mode;
    private final String cacheKey;

    public GuardedDownloadTask(DownloadTask delegate, int mode, String cacheKey) {
        this.delegate = delegate;
        this.mode = mode;
        this.cacheKey = cacheKey;
    }

    @Override
    public int execute(TaskRequestBuilder request, CancelToken token, ProgressReporter reporter) {
        int result;

        if (ResourceChecker.isPreCheckEnabled()) {
            // 下载前检查资源状态
            int cacheState = ResourceChecker.check(mode, cacheKey);
            if (cacheState == 2) {
                result = 2;
            } else if (cacheState == 1) {
                // 执行下载
                result = delegate.execute(request, token, reporter);
            } else {
                result = 1;
            }
        } else {
            // 执行下载
            result = delegate.execute(request, token, reporter);

            // 下载失败后再检查资源状态
            if (result == 1 && ResourceChecker.check(mode, cacheKey) == 2) {
                result = 2;
            }
        }
        return result;
    }
}
