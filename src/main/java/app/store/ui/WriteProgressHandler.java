/*
 * Main-thread ProgressHandler that keeps at most one ProgressDialog per task run: onStart creates
 * and shows it, onProgress passes percentages to it, and onFinish sends 100 and drops the
 * reference.
 */
package app.store.ui;

import android.app.Activity;
import android.content.Context;

import app.store.task.WriteTask;
import app.ui.ProgressDialog;

/**
 * Shows a write task's progress in a percentage dialog while the task runs on a screen that is
 * still open; a task started from a non-screen context runs without a dialog.
 */
public class WriteProgressHandler implements WriteTask.ProgressHandler {

    private ProgressDialog dialog;

    @Override
    public void onStart(WriteTask task, int total) {
        Context context = task.getContext();
        // Shows no dialog for an empty batch, a non-Activity context or a finishing Activity;
        // dialog then stays null, so the later calls do nothing.
        if (total <= 0 || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.show();
            dialog.updateProgress(0);
        } catch (RuntimeException e) {
            dialog = null;
        }
    }

    @Override
    public void onProgress(WriteTask task, int done, int total) {
        // done equal to total is skipped, so only onFinish sends the 100 that closes the dialog;
        // for example, 7 of 8 shows 87.
        if (dialog != null && total > 0 && done < total) {
            dialog.updateProgress(done * 100 / total);
        }
    }

    @Override
    public void onFinish(WriteTask task, int successCount) {
        if (dialog != null) {
            // 100 closes the dialog.
            dialog.updateProgress(100);
            dialog = null;
        }
    }
}
