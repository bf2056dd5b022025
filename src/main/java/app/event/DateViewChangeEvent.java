package app.event;

/**
 * Posted when the date view setting changes; carries nothing.
 */
public class DateViewChangeEvent {
}
