/*
 * Delivers a background result on the UI thread, checking once more that the view still exists,
 * and passes the task's original data along with the result.
 */
package app.ui.fragment;

class ResultRunnable implements Runnable {
    final BackgroundTask task;
    final Object result;

    ResultRunnable(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.fragment.isViewDestroyed()) {
            return;
        }
        task.fragment.onTaskResult(task.data, result);
    }
}
