/*
 * Runs a fragment's computeInBackground on the executor and passes the result to the UI thread,
 * skipping the work or the delivery once the fragment's view is destroyed.
 */
package app.ui.fragment;

import android.app.Activity;

class BackgroundTask implements Runnable {
    final BaseFragment fragment;
    final Object data;

    BackgroundTask(BaseFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {

        if (fragment.isViewDestroyed()) {
            return;
        }
        Object result = fragment.computeInBackground(data);
        // The view may be destroyed during the computation, so the check is repeated before
        // posting.
        if (fragment.isViewDestroyed()) {
            return;
        }

        Activity activity = fragment.activity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new ResultRunnable(this, result));

    }
}
