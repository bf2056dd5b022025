package app.gallery.event;

/**
 * Asks the gallery to reload its media after a setting that filters media changed; carries nothing.
 */
public class MediaRefreshEvent {
}
