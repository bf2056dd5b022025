/*
 * Both accessors return EventBus.getInstance(), so code that registers through one name and posts
 * through the other reaches the same subscribers.
 */
package app.gallery.event;

/**
 * Another name for the app's one event bus, EventBus: posting, delivering and registering through
 * it reach the same subscribers.
 */
public final class AppEventBus {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    public static EventBus getDefault() {
        return EventBus.getInstance();
    }

    private AppEventBus() {
    }
}
