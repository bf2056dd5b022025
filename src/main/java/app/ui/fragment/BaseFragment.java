/*
 * Base fragment that builds its view from a layout id, tracks night mode and whether its view
 * exists, and runs background work whose result comes back through onTaskResult. runInBackground
 * hands a BackgroundTask to the executor. The task and its ResultRunnable check isViewDestroyed
 * before computing, before posting and before delivering, so a result is dropped once the view is
 * gone. The view flag starts true and is cleared only in onCreateView.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

import util.ScreenUtil;

import app.queue.TaskQueue;
import executor.BackgroundExecutor;

public abstract class BaseFragment<T extends BActivity> extends Fragment  {
    protected BActivity activity;
    protected View rootView;
    private TaskQueue taskQueue;
    protected boolean resumed;
    protected boolean nightMode;
    private boolean viewDestroyed = true;

    @Override
    public Context getContext() {
        // Returns the cached activity, set in onAttach or, if still null, from getActivity in
        // onCreate or onCreateView.
        return activity;
    }

    public void handleBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // The cast throws ClassCastException if the host activity is not a BActivity.
        this.activity = (BActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean night = ScreenUtil.isNightMode(newConfig);
        // Only a real change calls the hook; nightMode is first read from the activity's
        // configuration in onCreateView.
        if (nightMode != night) {
            nightMode = night;
            onNightModeChanged(night);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (BActivity) getActivity();
        }
    }


    protected void onNightModeChanged(boolean nightMode) {

    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BActivity) getActivity();
        }
        nightMode = ScreenUtil.isNightMode(activity.getResources().getConfiguration());
        rootView = createView(inflater);
        // Cleared before initView so that tasks started from initView have their results
        // delivered.
        viewDestroyed = false;
        initView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Set before the queue is cleared and before super, so a task still computing or a posted
        // result sees the view as gone and drops its result.
        viewDestroyed = true;
        if (taskQueue != null) {
            taskQueue.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (taskQueue != null) {
            // Queued work runs on every resume when a queue exists.
            taskQueue.runAll();
        }
    }

    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent; the returned root is attached by the fragment machinery.
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View root, LayoutInflater inflater, Bundle savedInstanceState);

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    protected void onTaskResult(Object data, Object result) {

    }

    protected void startTask() {
        runInBackground(null);
    }

    protected void runInBackground(Object data) {
        BackgroundExecutor.getExecutor().execute(new BackgroundTask(this, data));
    }

    protected Object computeInBackground(Object data) {
        return null;
    }
}
