package app.event;

/**
 * Posted when the privacy space was unlocked; carries nothing beyond its type.
 */
public class UnlockPrivateEvent {
}
