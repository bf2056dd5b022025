/*
 * Lazily built singleton holding one OkHttpClient, so every caller shares its connection pool and
 * its timeouts.
 */
package network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttp client for downloads, with the request defaults of 30 s to connect and 15 s
 * to read.
 */
public class HttpClientProvider {

    private static volatile HttpClientProvider instance;

    private final OkHttpClient client;

    private HttpClientProvider() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClientProvider getInstance() {
        // Double-checked locking. The volatile field publishes the fully built instance to other
        // threads, and the second null check inside the lock stops two threads from each building
        // one.
        if (instance == null) {
            synchronized (HttpClientProvider.class) {
                if (instance == null) {
                    instance = new HttpClientProvider();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
