/*
 * A process-wide holder for the most recent save task. start() records the task and hands it to
 * the background executor. Progress, the saved paths, finished state and the callback are all
 * forwarded to that task.
 */
package app.photoeditor.save;

import executor.BackgroundExecutor;

import java.util.List;

public class SaveTaskManager {

    private BaseSaveTask task;
    /**
     * This field is volatile, so the double-checked lookup below never sees a partly built
     * instance.
     */
    private volatile static SaveTaskManager instance;

    public static SaveTaskManager getInstance() {
        if (instance == null) {
            synchronized (SaveTaskManager.class) {
                if (instance == null) {
                    instance = new SaveTaskManager();
                }
            }
        }
        return instance;
    }

    private SaveTaskManager() {
    }

    public void cancel() {
        if (task != null) task.cancel();
    }

    public void start(BaseSaveTask task) {
        // An earlier task is neither cancelled nor waited for. It keeps running but is no longer
        // tracked.
        this.task = task;
        BackgroundExecutor.getInstance().execute(task);
    }

    public int getProgress() {
        return task == null ? 0 : task.getProgress();
    }

    public List getSavedPaths() {
        // This returns null, not an empty list, when no task has been started.
        return task == null ? null : task.getSavedPaths();
    }

    public boolean isFinished() {
        // With no task this returns true, and otherwise only once the task's progress is exactly
        // 100.
        return task == null || task.getProgress() == 100;
    }

    public void setCallback(SaveCallback callback) {
        if (task != null) task.setCallback(callback);
    }
}
