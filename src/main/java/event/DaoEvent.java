/*
 * Forwards to EventBus.getDefault, so posts made through either name reach the same subscribers.
 */
package event;

import app.gallery.event.EventBus;

/**
 * Entry point to the app's event bus for the editor screens; the same bus as EventBus.
 */
public class DaoEvent {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
