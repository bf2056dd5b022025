package playevent;

import events.PlayerEvent;

/**
 * The current video played to its end.
 */
public class VideoPlayCompleteEvent extends PlayerEvent {
}
