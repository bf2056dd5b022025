package events;

/**
 * The playlist or its current index changed.
 */
public class PlaylistChangedEvent extends PlayerEvent {
}
