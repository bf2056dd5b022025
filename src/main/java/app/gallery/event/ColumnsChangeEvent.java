package app.gallery.event;

/**
 * Posted when the album grid column count setting changes; carries nothing.
 */
public class ColumnsChangeEvent {
}
