/*
 * Tracks a request for one URL and drops events for any other URL. Once an error code has moved
 * the state to 3, nothing more is passed on, so the callback gets at most one onError.
 */
package download;

import java.util.Collections;
import java.util.List;

import ads.request.Callback;

/**
 * State of a request for one URL; events are passed on under the request key.
 */
class SingleUrlDownloadTask extends DownloadTaskState {

    private final String url;

    SingleUrlDownloadTask(DownloadEngine engine, String key, String url) {
        super(engine, key);
        this.url = url;
    }

    @Override
    public List getUrls() {
        return Collections.singletonList(url);
    }

    @Override
    public void onProgress(String url, long read, long total) {
        if (!this.url.equals(url) || state == 3) return;
        state = 2;
        // The volatile callback is read once, so a setCallback(null) between the check and the
        // call cannot cause a NullPointerException.
        Callback cb = callback;
        if (cb != null) cb.onProgress(key, read, total);
    }

    @Override
    public void onComplete(String url) {
        if (!this.url.equals(url) || state == 3) return;
        state = 2;
        Callback cb = callback;
        if (cb != null) cb.onComplete(key);
    }

    @Override
    public void onError(String url, int code) {
        if (!this.url.equals(url) || state == 3) return;
        state = 3;
        Callback cb = callback;
        if (cb != null) cb.onError(key, code);
    }
}
