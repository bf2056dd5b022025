/*
 * Runs a batch of WriteItems and reports on it. run posts onStart, then for each item runs the
 * write operation's prepare and the item's write inside one try, always calls commit with the
 * outcome, counts successes, tells the listener directly and posts onProgress. One final posted
 * runnable calls onFinish and then onComplete. Setters return this for chaining and are meant to
 * be called before run; only cancelled is volatile, so cancel is the call that can come from
 * another thread while the task runs.
 */
package app.store.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.media.ProgressCallback;
import app.store.WriteOperation;

import java.util.List;

/**
 * Runs a list of file operations on the thread that runs it (an executor): for each item the
 * write operation's prepare, the item's own write, then the operation's commit with the outcome.
 * Progress and the final count of successes are reported on the main thread; a progress listener,
 * if set, is told on the task's own thread after each item.
 */
public class WriteTask implements Runnable {

    /**
     * Told once, on the main thread, after the last item: the items and how many succeeded.
     */
    public abstract static class CompleteCallback {
        public abstract void onComplete(List items, int successCount);
    }

    /**
     * Shows the task's progress; every call comes on the main thread.
     */
    public interface ProgressHandler {
        void onStart(WriteTask task, int total);

        void onProgress(WriteTask task, int done, int total);

        void onFinish(WriteTask task, int successCount);
    }

    private final Context context;
    private final List<WriteItem> items;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * runs the task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WriteOperation writeOperation;
    private CompleteCallback completeCallback;
    private ProgressHandler progressHandler;
    private ProgressCallback listener;
    private boolean secure;
    /**
     * Volatile, so a cancel made on the main thread is seen by the loop running on the worker
     * thread.
     */
    private volatile boolean cancelled;

    /**
     * Keeps the caller's list itself: callers make the task first and add their items after.
     */
    @SuppressWarnings("unchecked")
    public WriteTask(Context context, List<? extends WriteItem> items) {
        this.context = context;
        // The unchecked cast only narrows how the elements are read; this class adds nothing to
        // the list.
        this.items = (List<WriteItem>) items;
    }

    public WriteTask setWriteOperation(WriteOperation writeOperation) {
        this.writeOperation = writeOperation;
        return this;
    }

    public WriteTask setCompleteCallback(CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }

    public WriteTask setProgressHandler(ProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
        return this;
    }

    public WriteTask setListener(ProgressCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Marks work on private (privacy space) files; such a task cannot be cancelled half way.
     */
    public WriteTask setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public Context getContext() {
        return context;
    }

    public List<WriteItem> getItems() {
        return items;
    }

    /**
     * Stops before the next item; ignored for a secure task.
     */
    public void cancel() {
        // Once set, cancelled is never cleared, so running the same task again would stop before
        // its first item.
        if (!secure) {
            cancelled = true;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        // Read once at the start. An empty list still posts onStart with 0, then onFinish and
        // onComplete with 0 successes; the percentage division inside the loop is never reached in
        // that case.
        final int total = items.size();
        if (progressHandler != null) {
            mainHandler.post(() -> progressHandler.onStart(this, total));
        }
        int successCount = 0;
        int done = 0;
        for (WriteItem item : items) {
            // Checked only before each item, so the item in progress always finishes and commits;
            // a cancelled run still posts the final callbacks with the count reached so far.
            if (cancelled) {
                break;
            }
            boolean success;
            try {
                if (writeOperation != null) {
                    writeOperation.prepare(context, item);
                }
                // Shares the try with prepare, so an exception from prepare skips write and counts
                // as a failure.
                success = item.write(context);
            } catch (Exception e) {
                success = false;
            }
            if (writeOperation != null) {
                // commit is called for every item that was attempted, even when prepare or write
                // threw; an exception from commit itself is not caught and ends run before the
                // final callbacks are posted.
                writeOperation.commit(context, item, success);
            }
            if (success) {
                successCount++;
            }
            done++;
            if (listener != null) {
                // Called on the worker thread, not posted. Example: done 3 of total 8 gives 300 /
                // 8 = 37 percent, using integer division.
                listener.onProgress(context, done, total, done * 100 / total);
            }
            if (progressHandler != null) {
                // Copied into a final local because the lambda cannot capture done, which changes
                // on each pass.
                final int doneCount = done;
                mainHandler.post(() -> progressHandler.onProgress(this, doneCount, total));
            }
        }
        final int result = successCount;
        // Both calls share one runnable, so onFinish always comes before onComplete; it is posted
        // after every progress post, so the main thread handles it last.
        mainHandler.post(() -> {
            if (progressHandler != null) {
                progressHandler.onFinish(this, result);
            }
            if (completeCallback != null) {
                completeCallback.onComplete(items, result);
            }
        });
    }
}
