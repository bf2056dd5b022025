package app.executor;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Work queue of the serial executors: tasks wait here in submission order.
 */
public class TaskQueue extends LinkedBlockingQueue<Runnable> {
}
