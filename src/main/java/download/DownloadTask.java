package download;

import common.CancelToken;

/**
 * One way of fetching a URL to a file.
 */
public interface DownloadTask {

    /**
     * Runs the download on the calling thread.
     *
     * @return 0 done, 1 failed, 2 the app must be updated first, 3 cancelled
     */
    int execute(TaskRequestBuilder request, CancelToken token, ProgressReporter reporter);
}
