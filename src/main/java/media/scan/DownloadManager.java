/*
 * Singleton front for the download engine's callback registry. Adding or removing a listener goes
 * straight to RequestManager, and no list of listeners is kept here.
 */
package media.scan;

import ads.request.RequestManager;

/**
 * Hands resource download events of the shared download engine to listeners. A listener is held
 * once however often it is added.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {
        RequestManager.addCallback(listener);
    }

    public void removeListener(DownloadListener listener) {
        RequestManager.removeCallback(listener);
    }
}
