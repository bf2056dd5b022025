/*
 * Interface a playback controller uses to hand its owner events, play and pause changes, errors,
 * completion, preparation and progress. It holds no state and sets no call order.
 */
package playback;

import events.PlayerEvent;
import events.VideoProgressChangedEvent;

/**
 * What PlaybackController reports to its owner.
 */
public interface PlayerCallback {
    void postEvent(PlayerEvent playerEvent);

    void onVideoStateChanged(boolean playing);

    void onError(PlayerError error);

    void onPlaybackCompleted();

    /**
     * prepared is false when loading starts and true once the source is ready.
     */
    void onMediaPrepared(boolean prepared);

    void onVideoProgressChanged(VideoProgressChangedEvent event);
}
