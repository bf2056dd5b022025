/*
 * Holds the settings shared by download requests: key, path, group, type, priority, timeouts,
 * callback, resolver and executor, plus the time of the last submit. Subclasses supply getKey and
 * getCallback and add chained setters that fill these protected fields.
 */
package ads.request;

import java.util.concurrent.Executor;

import download.DownloadTaskFactory;

import executor.BackgroundExecutor;

public abstract class BaseRequest {
    protected int type;
    protected int priority = 1;
    protected Executor executor;
    protected DownloadTaskFactory loader;
    protected Resolver resolver;
    /**
     * These timeouts, 30000 for connecting and 15000 for reading, apply until a subclass assigns
     * other values.
     */
    protected int connectTimeout = 30000;
    protected int readTimeout = 15000;
    protected Callback callback;
    protected String key;
    protected String path;
    protected int group;
    protected boolean cache = true;
    /**
     * Stays 0 until onSubmit first runs.
     */
    protected long lastModified;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public abstract Callback getCallback();

    public int getGroup() {
        return group;
    }

    public DownloadTaskFactory getLoader() {
        return loader;
    }

    public Executor getExecutor() {
        // Falls back to the shared default background executor on first use and stores it in the
        // field, so every later call returns that same instance.
        if (executor == null) executor = BackgroundExecutor.getDefault();
        return executor;
    }

    public Resolver getResolver() {
        return resolver;
    }

    public abstract String getKey();

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * A base request carries no extra data; a subclass that has some must override this.
     */
    public RequestExtra getExtra() {
        return null;
    }

    public String getPath() {
        return path;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean getCache() {
        return cache;
    }

    /**
     * The download mode is the request type: 0 resumes a partial file, 1 keeps a finished one.
     */
    public int getMode() {
        return type;
    }

    /**
     * Delegates to getKey, so the cache key follows each subclass's own key rule.
     */
    public String getCacheKey() {
        return getKey();
    }

    /**
     * The path given with the type (setTypeAndPath/setTypeAndGroup): the update feed URL.
     */
    public String getFolder() {
        return path;
    }

    /**
     * Called by the engine for each URL submitted; records the time.
     */
    public void onSubmit() {
        lastModified = System.currentTimeMillis();
    }
}
