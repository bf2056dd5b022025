/*
 * Holds an immutable pair of source address and target file path, read by Downloader.execute,
 * which rejects either being null.
 */
package app.download;

/**
 * One file to fetch: the address to read and the path to write it to.
 */
public class DownloadRequest {

    private final String url;
    private final String path;

    public DownloadRequest(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
