package app.event;

/**
 * Posted when the privacy screen's view-as mode changed; carries nothing beyond its type.
 */
public class PrivacyViewAsChangeEvent {
}
