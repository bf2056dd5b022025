/*
 * Holds what one request keyed by a tag shares with its subclasses: the engine, the key, the
 * callback and a state code. Subclasses decide which URLs belong to the request and how each
 * per-URL event becomes a callback call.
 */
package download;

import java.util.List;

import ads.request.Callback;

/**
 * What one request (a tag) knows about its downloads, and the callback it reports to.
 * States: 0 not downloaded, 1 waiting, 2 downloading, 3 finished.
 */
abstract class DownloadTaskState {

    protected final DownloadEngine engine;
    protected final String key;
    protected volatile Callback callback;
    /**
     * Starts at 1 (waiting). Like callback it is volatile, so a write on one thread is seen by
     * readers on another.
     */
    protected volatile int state = 1;

    DownloadTaskState(DownloadEngine engine, String key) {
        this.engine = engine;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    /** URLs this request downloads. */
    public abstract List getUrls();

    /**
     * Matches by equals over whatever list getUrls() returns.
     */
    public boolean containsFile(String url) {
        return getUrls().contains(url);
    }

    /** Absolute progress of one URL. */
    public abstract void onProgress(String url, long read, long total);

    /** An attempt at one URL has started. */
    public abstract void onComplete(String url);

    /** One URL has ended with the given result code. */
    public abstract void onError(String url, int code);
}
