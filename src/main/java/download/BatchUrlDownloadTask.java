/*
 * Turns per-URL events into one request-level stream. Events for URLs outside the list are
 * ignored, and once state is 3 the task stays silent.
 */
package download;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.request.Callback;

/**
 * State of a request for a list of URLs. Progress is the mean of the files' fractions, reported
 * as a percentage (read of 100); the result is sent once, when every file has ended: 0 when all
 * succeeded, else 2 if any file needs an app update, else the first other failure code.
 */
class BatchUrlDownloadTask extends DownloadTaskState {

    private final List files;
    private final long timestamp;
    private final Map<String, Float> fractions = new HashMap<>();
    private final Map<String, Integer> results = new HashMap<>();
    private boolean started;

    BatchUrlDownloadTask(DownloadEngine engine, String key, List files, long timestamp) {
        super(engine, key);
        this.files = files;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public List getUrls() {
        return files;
    }

    @Override
    public void onProgress(String url, long read, long total) {
        if (!files.contains(url) || state == 3) return;
        // Any accepted event marks the task as running (2); 3 is set only after the result is
        // sent.
        state = 2;
        float fraction;
        synchronized (this) {
            // URLs not yet heard from count as 0 in the mean: file A at 50% and file B unheard
            // give (0.5 + 0) / 2, reported as 25. A total of 0 or less also counts as 0.
            fractions.put(url, total > 0 ? Math.min(1f, (float) read / total) : 0f);
            float sum = 0;
            for (Float f : fractions.values()) sum += f;
            fraction = files.isEmpty() ? 1f : sum / files.size();
        }
        Callback cb = callback;
        if (cb != null) cb.onProgress(key, Math.round(fraction * 100), 100);
    }

    @Override
    public void onComplete(String url) {
        if (!files.contains(url) || state == 3) return;
        state = 2;
        boolean first;
        synchronized (this) {
            // Only the first onComplete of any URL is passed on. The check runs under the lock, so
            // two URLs starting together still send one.
            first = !started;
            started = true;
        }
        Callback cb = callback;
        if (first && cb != null) cb.onComplete(key);
    }

    @Override
    public void onError(String url, int code) {
        if (!files.contains(url) || state == 3) return;
        int result = 0;
        synchronized (this) {
            results.put(url, code);
            // A success sets that file's fraction to 1 for later progress means.
            if (code == 0) fractions.put(url, 1f);
            for (Object file : files) {
                // Returns while any file lacks a result; only the last result computes and sends
                // the total.
                if (!results.containsKey(file)) return;
            }
            for (Object file : files) {
                int c = results.get(file);
                // Code 2 outranks all others; otherwise the first non-zero code in list order
                // wins. Codes 0, 5, 7 give 5; codes 0, 5, 2 give 2.
                if (c == 2) {
                    result = 2;
                    break;
                }
                if (c != 0 && result == 0) result = c;
            }
        }
        state = 3;
        Callback cb = callback;
        if (cb != null) cb.onError(key, result);
    }
}
