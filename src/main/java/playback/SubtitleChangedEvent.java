package playback;

import playevent.VideoSubtitleChangedEvent;

/**
 * Posted when the user picks a subtitle file from the list; players receive it as a
 * VideoSubtitleChangedEvent.
 */
public class SubtitleChangedEvent extends VideoSubtitleChangedEvent {
}
