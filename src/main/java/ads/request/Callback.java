/*
 * Receives progress, completion and error events, each tagged with the request key.
 */
package ads.request;

public interface Callback {

    void onProgress(String key, long progress, long total);

    void onComplete(String key);

    void onError(String key, int code);

}
