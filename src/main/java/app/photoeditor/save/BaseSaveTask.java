/*
 * Holds the shared state for a save job run as a Runnable: the progress value, the file paths
 * written so far, a cancel flag, and the activity, share delegate and finish runnable. A
 * subclass's run() updates progress, checks the cancel flag at its own checkpoints and reports
 * through the callback and listener. attach() sets the hooks and is meant to be called before the
 * job runs.
 */
package app.photoeditor.save;

import android.app.Activity;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import app.util.CancelSignal;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSaveTask implements Runnable {

    /**
     * A subclass writes this on its worker thread. Other classes read it through getProgress(),
     * and 100 means the job is done.
     */
    protected int progress;
    protected List savedPaths = new ArrayList<>();
    protected CancelSignal cancelSignal = new CancelSignal();
    protected Activity activity;
    protected SaveCallback callback;
    protected IPhotoSaveListener saveListener;
    protected Runnable onFinished;
    protected IGoShareDelegate shareDelegate;

    public int getProgress() {
        return progress;
    }

    public void cancel() {
        // This only raises the flag. Work stops only where the running job checks it.
        cancelSignal.cancel();
    }

    public List getSavedPaths() {
        return savedPaths;
    }

    public void attach(Activity activity, IGoShareDelegate shareDelegate, Runnable onFinished) {
        this.activity = activity;
        this.shareDelegate = shareDelegate;
        this.onFinished = onFinished;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
    }
}
