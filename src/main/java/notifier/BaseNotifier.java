/*
 * Keeps a flat list of object-and-method pairs found by reflection at register time. deliver walks
 * the list and matches each event with isInstance on the parameter type, so a handler for a
 * supertype also receives events of its subclasses. Register and unregister lock the list, while
 * deliver takes no lock and iterates a snapshot of the list as it was when iteration began.
 */
package notifier;

import android.util.Log;

import app.bus.OnEvent;
import eventbus.Subscribe;
import notify.EventSubscriber;
import subscriber.EventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event dispatch by reflection: a registered object's public one-parameter methods marked with
 * eventbus.Subscribe (or app.bus.OnEvent, notify.EventSubscriber, subscriber.EventHandler) are called with every delivered
 * event that their parameter type accepts, in registration order, on the delivering thread.
 */
public class BaseNotifier {

    private static final String TAG = "BaseNotifier";

    /**
     * Copy-on-write, so deliver can iterate while register or unregister change the list on
     * another thread without a ConcurrentModificationException.
     */
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    /**
     * Registering the same object twice has no further effect.
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            // Compares by identity, not equals, so two equal but distinct objects are registered
            // separately.
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) {
                    return;
                }
            }
            List<Subscription> found = new ArrayList<>();
            // getMethods returns only public methods, inherited ones included, so a subclass also
            // gets its parent's annotated handlers.
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.getParameterTypes().length == 1 && isSubscriberMethod(method)) {
                    // Subscribers may be anonymous or package-private classes.
                    method.setAccessible(true);
                    found.add(new Subscription(subscriber, method));
                }
            }
            // One addAll, so a concurrent deliver sees either all of an object's methods or none
            // of them.
            subscriptions.addAll(found);
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            List<Subscription> removed = new ArrayList<>();
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) {
                    removed.add(s);
                }
            }
            // Removing an object that was never registered does nothing.
            subscriptions.removeAll(removed);
        }
    }

    /**
     * Same as deliver; subclasses decide on which thread delivery happens.
     */
    public void post(Object event) {
        deliver(event);
    }

    /**
     * Calls every subscriber method whose parameter type accepts the event. A subscriber that
     * throws is logged and does not stop the others.
     */
    public void deliver(Object event) {
        if (event == null) {
            return;
        }
        for (Subscription s : subscriptions) {
            // One event can reach several methods, on the same object or on different ones,
            // whenever their parameter types accept it.
            if (s.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    s.method.invoke(s.subscriber, event);
                } catch (InvocationTargetException e) {
                    // Logs the handler's own exception, unwrapped through getCause.
                    Log.e(TAG, "subscriber " + s.method + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "subscriber " + s.method + " not accessible", e);
                }
            }
        }
    }

    private static boolean isSubscriberMethod(Method method) {
        return method.isAnnotationPresent(Subscribe.class) || method.isAnnotationPresent(OnEvent.class)
                || method.isAnnotationPresent(EventSubscriber.class) || method.isAnnotationPresent(EventHandler.class);
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}
