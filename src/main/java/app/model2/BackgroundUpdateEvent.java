package app.model2;

/**
 * Posted when the downloaded background groups changed, so background panels reload.
 */
public class BackgroundUpdateEvent {
}
