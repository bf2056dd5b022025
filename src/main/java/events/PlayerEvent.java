package events;

/**
 * Base of the events that PlaybackController hands to its callback for posting on the bus.
 */
public class PlayerEvent {
}
