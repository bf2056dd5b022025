/*
 * Supplies a new DownloadTask each time a request's download is run.
 */
package download;

/**
 * Creates the task that a request is downloaded with.
 */
public interface DownloadTaskFactory {

    DownloadTask createTask();
}
