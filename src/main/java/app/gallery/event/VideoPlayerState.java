/*
 * Carries no state; each create() call yields a separate new instance.
 */
package app.gallery.event;

public class VideoPlayerState {

    public static VideoPlayerState create() {
        return new VideoPlayerState();
    }

    private VideoPlayerState() {
    }
}
