/*
 * Runs the callback's onTaskFinished on a shared pool of five threads, with at most one task
 * object in flight at a time. A call made while a run is in progress sets pendingRun, and
 * runPending later turns that flag into one more run, so a burst of calls collapses into a single
 * follow-up.
 */
package app.gallery.core;

import app.threading.ThreadPools;

public class AsyncTaskRunner {
    private final TaskCallback callback;
    private boolean pendingRun;
    private Task2 task;

    public class Task2 implements Runnable {
        // 0: not started, 1: running, 2: finished
        private int state = 0;

        public int getState() {
            return this.state;
        }

        @Override
        public void run() {
            this.state = 1;
            AsyncTaskRunner.this.callback.onTaskFinished();
            this.state = 2;
        }
    }

    public interface TaskCallback {
        void onTaskFinished();
    }

    public AsyncTaskRunner(TaskCallback taskCallback) {
        this.callback = taskCallback;
    }

    public void runPending() {
        if (this.pendingRun) {
            this.pendingRun = false;
            execute2();
        }
    }

    public void execute2() {
        Task2 task2 = this.task;
        // A task still in state 0 (queued but not started) falls through both branches, so the
        // call is dropped.
        if (task2 == null || task2.getState() == 2) {
            this.task = new Task2();
            ThreadPools.getFiveThreadPool().execute(this.task);
        } else if (this.task.getState() == 1) {
            this.pendingRun = true;
        }
    }
}
