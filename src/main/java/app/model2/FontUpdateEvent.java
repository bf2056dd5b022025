package app.model2;

/**
 * Event-bus message: the font configuration or a font download changed.
 */
public class FontUpdateEvent {
}
