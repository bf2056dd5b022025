/*
 * Adds only a factory on top of MediaDisplayChangedEvent. The private constructor passes the
 * PlayerState up to that parent, so subscribers to the parent type receive this event too.
 */
package events;

import playback.PlayerState;

import playevent.MediaDisplayChangedEvent;

/**
 * Posted by PlaylistPlayer whenever a new display target is set. It is a MediaDisplayChangedEvent
 * and a DisplayChangedEvent, so subscribers of either name receive it.
 */
public class PlayerStateChangedEvent extends MediaDisplayChangedEvent {
    private PlayerStateChangedEvent(PlayerState playerState) {
        super(playerState);
    }

    public static PlayerStateChangedEvent create(PlayerState playerState) {
        return new PlayerStateChangedEvent(playerState);
    }
}
