package subtitle;

/**
 * Posted when the subtitle of the playing video changed; carries nothing beyond its type.
 */
public class VideoSubtitleChangeEvent {
}
