/*
 * A player event carrying the PlayerState given at construction; subscribers read it through
 * getPlayerState to follow the new display target.
 */
package events;

import playback.PlayerState;

/**
 * The player's display target changed; the floating window listens under this name.
 */
public class DisplayChangedEvent extends PlayerEvent {
    private final PlayerState playerState;

    public DisplayChangedEvent(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }
}
