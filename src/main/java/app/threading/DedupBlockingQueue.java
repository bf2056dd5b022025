/*
 * Re-adding an element that is still waiting moves it to the tail instead of leaving it in place.
 * The single-thread executors in ThreadPools use this queue.
 */
package app.threading;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Removes an equal pending element before inserting, so each element is queued at most once.
public class DedupBlockingQueue extends LinkedBlockingQueue {
    @Override
    public boolean add(Object o) {
        this.remove(o);
        return super.add(o);
    }

    @Override
    public boolean addAll(Collection c) {
        // Every element of c that is already waiting is removed first, then the whole collection
        // is appended in its own order.
        this.removeAll(c);
        return super.addAll(c);
    }

    @Override
    public boolean offer(Object o) {
        this.remove(o);
        return super.offer(o);
    }

    @Override
    public void put(Object o) throws InterruptedException {
        this.remove(o);
        super.put(o);
    }

    @Override
    public boolean offer(Object o, long timeout, TimeUnit unit) throws InterruptedException {
        this.remove(o);
        return super.offer(o, timeout, unit);
    }
}
