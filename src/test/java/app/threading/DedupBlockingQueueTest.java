/*
 * Checks DedupBlockingQueue: offering "a" and "b", then putting "a" again, leaves two elements
 * ordered b, a.
 */
package app.threading;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The serial pools' queue keeps an element at most once and moves a re-queued one to the end. */
public class DedupBlockingQueueTest {

    @Test
    public void equalElementIsQueuedOnceAtTheEnd() throws Exception {
        DedupBlockingQueue queue = new DedupBlockingQueue();
        queue.offer("a");
        queue.offer("b");
        queue.put("a");
        // Size 2, not 3: the second "a" replaced the first rather than adding a copy.
        assertEquals(2, queue.size());
        assertEquals("b", queue.take());
        assertEquals("a", queue.take());
    }
}
