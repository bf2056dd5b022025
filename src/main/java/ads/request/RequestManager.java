/*
 * Exposes static shortcuts that forward to one lazily created DownloadEngine, held as the
 * process-wide Manager.
 */
package ads.request;

import java.util.List;

import download.DownloadEngine;

public abstract class RequestManager {
    private static Manager instance;

    public static Manager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two engines.
                if (instance == null) instance = new DownloadEngine();
            }
        }
        return instance;
    }

    public static int queue(String key, List files, Resolver resolver) {
        return getInstance().queue(key, files, resolver);
    }

    public static int enqueue(String key, Resolver resolver) {
        // The key doubles as the path.
        return getInstance().enqueue(key, key, resolver);
    }

    public static void submit(BaseRequest request) {
        getInstance().submit(request);
    }

    public static void shutdown() {
        // Shuts down only an engine that already exists, so calling this first does not create
        // one; the instance stays set afterwards.
        if (instance != null) getInstance().shutdown();
    }

    public static void addCallback(Callback callback) {
        getInstance().addCallback(callback);
    }

    public static void removeCallback(Callback callback) {
        getInstance().removeCallback(callback);
    }

    public static void load(String path, String key, Callback listener) {
        // The manager takes the key first, then the path.
        getInstance().load(key, path, listener);
    }

    public static void loadUrl(String url, Callback listener) {
        // The URL serves as the key and no path is passed.
        getInstance().load(url, null, listener);
    }

    public static void registerCallback(String url, Callback listener) {
        // Behaves exactly like loadUrl.
        loadUrl(url, listener);
    }
}
