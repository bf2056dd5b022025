/*
 * Callback run on the main thread when the scanned images change.
 */
package media.scan;

public interface ScanListener {
    void onImagesChanged();
}
