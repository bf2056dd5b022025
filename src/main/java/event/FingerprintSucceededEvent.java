package event;

/**
 * Posted by the fingerprint helper when authentication succeeds; carries nothing beyond its type.
 */
public class FingerprintSucceededEvent {
}
