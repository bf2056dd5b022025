/*
 * Carries one URL download's settings from DownloadEngine to the task. Each setter stores its
 * value and returns this, so calls chain. The sleep interval, retry count and server check are
 * final fields with no setters, so every request gets 0, 2 and false. onStart lets the task tell
 * the request's callback that an attempt began.
 */
package download;

import ads.request.Callback;

/**
 * Settings of one URL download, built by DownloadEngine from a request and read by the task.
 */
public class TaskRequestBuilder {

    private String url;
    private String filePath;
    private int mode;
    private String cacheKey;
    private String folder;
    private int type;
    private int readTimeout;
    private int connectTimeout;
    private int priority;
    private boolean cache;
    private Callback callback;
    /**
     * Factory for the DownloadTask that runs this request.
     */
    private DownloadTaskFactory loader;
    /**
     * Always 0 with no setter, so no request pauses between chunks.
     */
    private final long sleepInterval = 0;
    /**
     * Always 2 with no setter, whatever request is built.
     */
    private final int retryCount = 2;
    private final boolean checkServer = false;

    public String getUrl() {
        return url;
    }

    /**
     * Nothing is checked here; a null URL is stored as is.
     */
    public TaskRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public TaskRequestBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * 0 resumes a partial download, 2 downloads again even when the file exists, any other value
     * keeps an existing file and starts from the beginning otherwise.
     */
    public int getMode() {
        return mode;
    }

    public TaskRequestBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public TaskRequestBuilder setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /**
     * URL of the version file that decides whether the app must be updated to use the download.
     */
    public String getFolder() {
        return folder;
    }

    public TaskRequestBuilder setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /**
     * Version compared against the version file at getFolder().
     */
    public int getType() {
        return type;
    }

    public TaskRequestBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public TaskRequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public TaskRequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public TaskRequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public TaskRequestBuilder setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Told when each attempt starts (onComplete, as for request callbacks).
     */
    public TaskRequestBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadTaskFactory getLoader() {
        return loader;
    }

    public TaskRequestBuilder setLoader(DownloadTaskFactory loader) {
        this.loader = loader;
        return this;
    }

    /**
     * Pause after each chunk in milliseconds; only honoured in debug builds.
     */
    public long getSleepInterval() {
        return sleepInterval;
    }


    /**
     * How many more attempts a socket timeout allows.
     */
    public int getRetryCount() {
        return retryCount;
    }


    /**
     * Whether debug builds toast which server the URL points at.
     */
    public boolean isCheckServer() {
        return checkServer;
    }


    /**
     * Called by the task when an attempt starts.
     */
    public void onStart() {
        // Copied to a local so the null check and the call see the same callback. The URL is what
        // the callback receives as its first argument.
        Callback callback = this.callback;
        if (callback != null) {
            callback.onComplete(url);
        }
    }
}
