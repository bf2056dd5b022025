package event;

/**
 * Posted after items moved out of the privacy store; carries nothing beyond its type.
 */
public class PrivacyChangeEvent {
}
