package app.gallery.event;

/**
 * Asks the gallery to reload its media after a setting that filters media changed; carries nothing,
 * and reaches every page that reloads on a data change.
 */
public class MediaRefreshEvent extends DataChangeEvent {
}
