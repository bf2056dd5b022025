package download;

/**
 * Receives the byte counts of a running download.
 */
public interface ProgressReporter {

    /**
     * @param url   the URL being downloaded
     * @param read  bytes read, see BasicDownloadTask for how reports are to be summed
     * @param total the total size in bytes
     */
    void onProgress(String url, long read, long total);
}
