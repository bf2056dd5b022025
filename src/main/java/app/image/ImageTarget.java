/*
 * Declares the callbacks of one image load, each passing the url so a target can tell results for
 * its current url from stale ones.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * Receives the stages of one gift-wall image load for a url: pending, placeholder shown, loaded
 * or failed. Implementations drop results for a url they no longer want.
 */
public interface ImageTarget {

    /** The target now waits for this url. */
    void markPending(String url);

    /** Shows the placeholder while the url loads. */
    void showPlaceholder(String url);

    void onLoaded(String url, Bitmap bitmap);

    void onFailed(String url);
}
