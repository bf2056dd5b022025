package app.model2;

/**
 * Event-bus message: the frame resource configuration was (re)loaded.
 */
public class FrameUpdateEvent {
}
