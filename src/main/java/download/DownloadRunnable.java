package download;

import ads.request.Callback;
import common.CancelToken;

/**
 * Runs the download of one URL on an executor and reports to the engine: start, absolute
 * progress and result, both to the request states and to the global listeners.
 */
class DownloadRunnable implements Runnable, ProgressReporter {

    private final DownloadEngine engine;
    private final TaskRequestBuilder request;
    private final CancelToken token = new CancelToken();
    private volatile boolean queued;
    private volatile boolean finished;
    private long downloaded;

    private DownloadRunnable(DownloadEngine engine, TaskRequestBuilder request) {
        this.engine = engine;
        this.request = request;
    }

    public static DownloadRunnable create(DownloadEngine engine, TaskRequestBuilder request) {
        final DownloadRunnable runnable = new DownloadRunnable(engine, request);
        // Each attempt of the task restarts the byte count.
        request.setCallback(new Callback() {
            @Override
            public void onProgress(String key, long progress, long total) {
            }

            @Override
            public void onComplete(String key) {
                runnable.onAttemptStart();
            }

            @Override
            public void onError(String key, int code) {
            }
        });
        return runnable;
    }

    /** A runnable that has ended or was cancelled cannot be reused for its URL. */
    public boolean isStale() {
        return finished || token.isCancelled();
    }

    public boolean isQueued() {
        return queued;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    public void cancel() {
        token.cancel();
    }

    private void onAttemptStart() {
        downloaded = 0;
        engine.onComplete(request.getUrl());
        engine.cancel(request.getUrl());
    }

    @Override
    public void onProgress(String url, long read, long total) {
        // The task reports the offset first and then chunk sizes, so the counts are summed here.
        downloaded += read;
        engine.onProgress(url, downloaded, total);
        engine.onProgressRange(url, downloaded, total);
    }

    @Override
    public void run() {
        String url = request.getUrl();
        int result = 3;
        try {
            if (!token.isCancelled()) {
                DownloadTaskFactory factory = request.getLoader() != null ? request.getLoader() : new DefaultTaskFactory();
                DownloadTask task = new GuardedDownloadTask(factory.createTask(), request.getType(), request.getFolder());
                result = task.execute(request, token, this);
            }
        } catch (RuntimeException e) {
            result = 1;
        } finally {
            finished = true;
        }
        if (token.isCancelled()) {
            // The engine already dropped this runnable; only the listeners hear of the end.
            engine.setPriority(url, 3);
            return;
        }
        engine.onError(url, result);
        engine.setPriority(url, result);
    }
}
