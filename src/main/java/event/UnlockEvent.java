package event;

/**
 * Posted by the lock screen when the user unlocked it; carries nothing beyond its type.
 */
public class UnlockEvent {
}
