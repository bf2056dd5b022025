package app.model2;

/**
 * Event-bus message: the font table was rewritten with a new font list.
 */
public class FontListChangedEvent {
}
