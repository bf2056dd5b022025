/*
 * A process-wide singleton notifier that performs deliveries on the main thread. getInstance
 * lazily builds the single instance, checking for null both before and after taking the class
 * lock, and getDefault hands back that same object. deliver compares the caller's Looper with the
 * main Looper. Off the main thread it posts a Runnable to a Handler bound to the main Looper, and
 * that Runnable calls deliver again. On the main thread it goes straight to the superclass
 * delivery.
 */
package app.gallery.event;

import android.os.Handler;
import android.os.Looper;

import notifier.BaseNotifier;

public class EventBus extends BaseNotifier {

    private static EventBus instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Same instance as getInstance().
     */
    public static EventBus getDefault() {
        return getInstance();
    }

    private EventBus() {
    }

    @Override
    public void deliver(final Object message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Deliver on main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getInstance().deliver(message);
                }
            });
        } else {
            // Deliver directly when already on main thread
            super.deliver(message);
        }
    }
}
