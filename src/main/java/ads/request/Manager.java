/*
 * Declares the download engine's operations: queueing single paths or file lists with a resolver,
 * loading with a callback, submitting prepared requests, adding and removing listeners,
 * cancelling, removing and reprioritising by key, taking progress, error and completion reports,
 * and shutting down.
 */
package ads.request;

import java.util.List;

public interface Manager {

    int enqueue(String key, String path, Resolver resolver);

    int queue(String key, List files, Resolver resolver);

    void load(String key, String path, Callback callback);

    void submit(BaseRequest request);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    void cancel(String key);

    void remove(String key);

    void setPriority(String key, int priority);

    void onProgress(String key, long progress, long total);

    void onProgressRange(String key, long progress, long size);

    void onError(String key, int code);

    void onComplete(String key);

    void shutdown();
}
