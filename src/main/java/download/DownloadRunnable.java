/*
 * Each instance downloads one request's URL once. run picks the request's loader or the default
 * factory, wraps its task in GuardedDownloadTask, and executes it with the cancel token and this
 * object as progress reporter. Every report goes to the engine through the main looper. finished
 * is set before the result is posted, so isStale is already true when the engine hears of the end.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import ads.request.Callback;
import common.CancelToken;

/**
 * Runs the download of one URL on an executor and reports to the engine on the main thread:
 * start, absolute progress and result, both to the request states and to the global listeners.
 */
class DownloadRunnable implements Runnable, ProgressReporter {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DownloadEngine engine;
    private final TaskRequestBuilder request;
    /**
     * Passed to the task, so cancel() can stop it from another thread.
     */
    private final CancelToken token = new CancelToken();
    /**
     * Only stored here, through setQueued, for callers to read.
     */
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
                // The task's onComplete marks the start of an attempt here, not its end.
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
        // The byte count restarts so a retried attempt is not added onto the previous one's bytes.
        downloaded = 0;
        final String url = request.getUrl();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                engine.onComplete(url);
                engine.cancel(url);
            }
        });
    }

    @Override
    public void onProgress(final String url, long read, final long total) {
        // The task reports the offset first and then chunk sizes, so the counts are summed here.
        downloaded += read;
        // Copied to a final local, so the posted report keeps this moment's total even if more
        // bytes arrive first. For example, an offset of 1000 then chunks of 500 and 500 report
        // 1000, 1500 and 2000.
        final long done = downloaded;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                engine.onProgress(url, done, total);
                engine.onProgressRange(url, done, total);
            }
        });
    }

    @Override
    public void run() {
        final String url = request.getUrl();
        // The result stays 3 when the token was cancelled before the task began; any
        // RuntimeException from the task gives 1.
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
        final int code = result;
        // Read once here, so both branches of the posted block agree even if cancel() comes later.
        final boolean cancelled = token.isCancelled();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled runnable was already dropped by the engine; only the listeners
                // hear of its end.
                if (!cancelled) {
                    engine.onError(url, code);
                }
                // A cancelled run reports 3 here, whatever the task returned.
                engine.setPriority(url, cancelled ? 3 : code);
            }
        });
    }
}
