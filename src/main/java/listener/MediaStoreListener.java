/*
 * A single callback without arguments; it carries no detail of what changed.
 */
package listener;

/**
 * Told when the device's media changed (storage mounted or removed), so media is scanned again.
 */
public interface MediaStoreListener {

    void onMediaChanged();
}
