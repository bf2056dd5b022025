/*
 * Subclass of DisplayChangedEvent that adds no data; it only passes the new PlayerState to the
 * parent constructor.
 */
package playevent;

import events.DisplayChangedEvent;

import playback.PlayerState;

/**
 * The player's display target changed; the full-screen players listen under this name.
 */
public class MediaDisplayChangedEvent extends DisplayChangedEvent {
    public MediaDisplayChangedEvent(PlayerState playerState) {
        super(playerState);
    }
}
