/*
 * Carries a single playing flag. create and of are equivalent factories over the private
 * constructor, and isPlaying is true after a start and false after a pause.
 */
package events;

/**
 * Playback started or paused.
 */
public class VideoStateChangedEvent extends PlayerEvent {
    private final boolean playing;

    private VideoStateChangedEvent(boolean playing) {
        this.playing = playing;
    }

    public static VideoStateChangedEvent create(boolean playing) {
        return new VideoStateChangedEvent(playing);
    }

    public static VideoStateChangedEvent of(boolean playing) {
        return new VideoStateChangedEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
