package events;

/**
 * Playback reached the end and stopped, without moving on to another item.
 */
public class PlaybackStoppedEvent extends PlayerEvent {
}
