/*
 * Maps the download engine's generic callback onto download events through default methods. An
 * implementer only writes the three download methods.
 */
package media.scan;

import ads.request.Callback;

/**
 * Told of resource downloads (sticker groups, fonts, backgrounds) by path: when one starts, its
 * progress, and when it ends with a result code (0 = done).
 */
public interface DownloadListener extends Callback {

    void onDownloadStart(String path);

    void onDownloadProgress(String path, long progress, long total);

    void onDownloadEnd(String path, int result);

    @Override
    default void onProgress(String key, long progress, long total) {
        // Progress and total pass through unchanged, under the same key.
        onDownloadProgress(key, progress, total);
    }

    /** The download engine reports each attempt's start as onComplete. */
    @Override
    default void onComplete(String key) {
        onDownloadStart(key);
    }

    /** The download engine reports the end of a download, with its result code, as onError. */
    @Override
    default void onError(String key, int code) {
        onDownloadEnd(key, code);
    }
}
