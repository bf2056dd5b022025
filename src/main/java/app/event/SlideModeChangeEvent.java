package app.event;

/**
 * Posted when the slide (swipe) mode setting changes; carries nothing.
 */
public class SlideModeChangeEvent {
}
