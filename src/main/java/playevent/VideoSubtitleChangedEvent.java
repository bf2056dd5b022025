package playevent;

import events.PlayerEvent;

/**
 * The subtitle file chosen for the current video changed.
 */
public class VideoSubtitleChangedEvent extends PlayerEvent {
}
