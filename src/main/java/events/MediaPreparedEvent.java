/*
 * Wraps one loading flag. create and of build the same event, and isPending and isLoading both
 * return the inverse of isPrepared.
 */
package events;

/**
 * Loading of the current video started (prepared false) or finished (prepared true).
 */
public class MediaPreparedEvent extends PlayerEvent {
    private final boolean prepared;

    private MediaPreparedEvent(boolean prepared) {
        this.prepared = prepared;
    }

    public static MediaPreparedEvent create(boolean prepared) {
        return new MediaPreparedEvent(prepared);
    }

    public static MediaPreparedEvent of(boolean prepared) {
        return new MediaPreparedEvent(prepared);
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * True while the video is still loading.
     */
    public boolean isPending() {
        // Example: create(false) gives isPrepared false and isPending true.
        return !prepared;
    }

    public boolean isLoading() {
        return !prepared;
    }
}
