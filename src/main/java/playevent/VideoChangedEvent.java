package playevent;

import events.PlayerEvent;

/**
 * The player opened a new current video.
 */
public class VideoChangedEvent extends PlayerEvent {
}
