package app.model2;

/**
 * Event-bus message: the background resource configuration was (re)loaded.
 */
public class BackgroundEvent {
}
