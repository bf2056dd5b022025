package event;

/**
 * Posted when a fingerprint matches on the lock screen; carries nothing beyond its type.
 */
public class FingerprintSuccessEvent {
}
