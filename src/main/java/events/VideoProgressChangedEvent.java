/*
 * A snapshot of one progress tick. getPosition and getProgress return the same value, and duration
 * lets subscribers work out a fraction; for example, 30000 of 120000 is a quarter.
 */
package events;

/**
 * The playback position moved; position and duration are in milliseconds.
 */
public class VideoProgressChangedEvent extends PlayerEvent {
    private final int position;
    private final int duration;

    public VideoProgressChangedEvent(int position, int duration) {
        this.position = position;
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public int getProgress() {
        return position;
    }

    public int getDuration() {
        return duration;
    }
}
