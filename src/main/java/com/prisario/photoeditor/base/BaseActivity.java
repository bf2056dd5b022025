/*
 * Gives the editor screens a common start-up and background loading. onInit inflates the layout
 * and stores it as both rootView and contentView. It then sets it as the content, optionally
 * registers with the EventBus, and calls initView; a false beforeSetContent skips all of that.
 * Loads run on one static cached thread pool shared by every instance. A per-instance main-thread
 * Handler brings each result back, checked against the destroyed flag that onDestroy sets before
 * clearing the handler's queue.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BActivity;

import app.gallery.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the photo editor's screens: inflates {@link #getLayoutId()}, hands the root to
 * {@link #initView(View, Bundle)}, registers on the event bus when {@link #useEventBus()} says so,
 * and runs tagged background loads ({@link #startLoad(Object)}) whose results come back on the
 * main thread in {@link #onLoadFinished(Object, Object)}. It is a {@link BActivity}, the type the
 * shared dialogs are bound to; its own creation replaces BActivity's hook chain.
 */
public abstract class BaseActivity extends BActivity {
    /**
     * Static, so one pool serves every screen and its threads are reused across activities.
     */
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();
    /**
     * Posts load results to the main thread; its queue is cleared in onDestroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onDestroy. Together with isFinishing it decides whether a load result is still
     * delivered.
     */
    private boolean destroyed;
    private View loadingView;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    protected void onInit(Bundle savedInstanceState) {
        if (!beforeSetContent(savedInstanceState)) {
            return;
        }
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        contentView = rootView;
        setContentView(rootView);
        // The same useEventBus answer decides unregistering in onDestroy, so it has to stay the
        // same for the screen's whole life.
        if (useEventBus()) {
            EventBus.getInstance().register(this);
        }
        initView(rootView, savedInstanceState);
    }

    /**
     * Called before the layout is set; returning false finishes nothing by itself but skips the
     * layout and initView (subclasses finish when their input is missing).
     */
    protected boolean beforeSetContent(Bundle savedInstanceState) {
        return true;
    }

    /** Whether this screen receives events from the shared event bus. */
    protected boolean useEventBus() {
        return false;
    }

    public View getRootView() {
        return rootView;
    }

    public FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    /** Covers the screen with a progress spinner that swallows touches, or removes it. */
    public void showLoading(boolean show) {
        // The cover is built on the first call that shows it, and a hide before any show does
        // nothing.
        if (loadingView == null) {
            if (!show) {
                return;
            }
            FrameLayout cover = new FrameLayout(this);
            cover.setClickable(true);
            cover.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = cover;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Starts a background load with no tag. */
    public void startLoad() {
        startLoad(null);
    }

    /**
     * Runs {@link #loadInBackground(Object)} on a worker thread and delivers its result to
     * {@link #onLoadFinished(Object, Object)} on the main thread, unless the screen is gone.
     */
    public void startLoad(final Object tag) {
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                // An exception from loadInBackground is printed and the result is delivered as
                // null, so onLoadFinished must accept null data.
                try {
                    result = loadInBackground(tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Object data = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after destroy, or while the screen is finishing, are
                        // dropped.
                        if (!destroyed && !isFinishing()) {
                            onLoadFinished(tag, data);
                        }
                    }
                });
            }
        });
    }

    protected Object loadInBackground(Object tag) {
        return null;
    }

    protected void onLoadFinished(Object tag, Object data) {
    }

    public boolean isDestroyedCompat() {
        return destroyed || isFinishing();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, so a result posted in between is still
        // dropped.
        destroyed = true;
        if (useEventBus()) {
            EventBus.getInstance().unregister(this);
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
