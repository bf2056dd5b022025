package event;

/**
 * Posted when a fingerprint read fails on the lock screen; carries nothing beyond its type.
 */
public class FingerprintErrorEvent {
}
