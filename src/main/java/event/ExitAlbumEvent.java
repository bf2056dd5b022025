package event;

/**
 * Asks an open privacy album screen to close; carries nothing beyond its type.
 */
public class ExitAlbumEvent {
}
