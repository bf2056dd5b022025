/*
 * A Listener with one method per event type is registered on the EventBus singleton. The first
 * test checks that each posted event reaches only the method whose parameter type matches, and
 * that nothing arrives after unregister. The second posts from a worker thread: delivery waits
 * until the main looper runs, and the handler then runs on the main thread. Each test unregisters
 * in a finally block so the singleton does not keep listeners from a failed test.
 */
package app.gallery.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eventbus.Subscribe;

/** The gallery's bus: delivery by the subscriber's parameter type, always on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Records every delivery; only the image handler also notes the thread it ran on.
     */
    public static class Listener {
        final List<Object> images = new ArrayList<>();
        final List<Object> configs = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void onImageChanged(ImageChangedEvent event) {
            images.add(event);
            threads.add(Thread.currentThread());
        }

        @Subscribe
        public void onConfigChanged(ConfigChangeEvent event) {
            configs.add(event);
        }
    }

    @Test
    public void deliversEachEventToTheMethodsOfItsTypeOnly() {
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        try {
            EventBus.getInstance().post(new ImageChangedEvent());
            assertEquals(1, listener.images.size());
            // The config handler must not receive an image event.
            assertEquals(0, listener.configs.size());
        } finally {
            EventBus.getInstance().unregister(listener);
        }
        EventBus.getInstance().post(new ImageChangedEvent());
        // Still 1, because the unregistered listener is no longer called.
        assertEquals(1, listener.images.size());
    }

    @Test
    public void postFromAnotherThreadIsDeliveredLaterOnTheMainThread() throws Exception {
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        try {
            Thread worker = new Thread(() -> EventBus.getInstance().post(new ImageChangedEvent()));
            worker.start();
            // join ensures that post has returned before the list is checked.
            worker.join();
            // Empty after post returns, so the delivery was queued rather than run on the worker.
            assertTrue(listener.images.isEmpty());
            // Runs the queued delivery on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, listener.images.size());
            // The only recorded thread must be the main looper's thread.
            assertEquals(Looper.getMainLooper().getThread(), listener.threads.get(0));
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }
}
