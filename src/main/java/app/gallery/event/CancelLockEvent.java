package app.gallery.event;

/**
 * Posted when the lock screen is left with back instead of being unlocked; carries nothing.
 */
public class CancelLockEvent {
}
