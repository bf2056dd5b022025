/*
 * Holds only static members. Both getters return EventBus.getInstance(), so code using either name
 * shares the same bus.
 */
package bus;

import app.gallery.event.EventBus;

/**
 * Another name for the app's one event bus, app.gallery.event.EventBus: posting, delivering and
 * registering through it reach the same subscribers.
 */
public final class EventHub {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    public static EventBus getDefault() {
        return EventBus.getInstance();
    }

    private EventHub() {
    }
}
