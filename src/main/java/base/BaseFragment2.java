/*
 * Base of the editor's panel fragments. It records the host activity, registers with the event bus
 * for the fragment's lifetime, inflates the layout and runs five view hooks in a fixed order. It
 * can also load data on a shared background pool, returning results through a main-thread handler
 * and a chain of overridable hooks that ends in bindData, but only while the view exists. Closing,
 * discard dialogs and back handling are routed here too, so each panel overrides only what it
 * needs.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.activity.PhotoEditorActivity;

import app.crop.AdOptionDialog;
import app.crop.OptionCallback;
import app.gallery.event.EventBus;
import app.resources.ResourceIds;
import callback.ConfirmCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment base of the editor panels: inflates the layout from {@link #getLayoutId()} (or
 * {@link #getLayoutRes()}), hands the root to the view hook, and loads data off the main thread
 * ({@link #reloadData()}), delivering the result to {@link #onDataLoaded(Object, Object)} while the
 * view still exists. The boolean hooks describe how the host shows the panel.
 */
public abstract class BaseFragment2 extends Fragment {
    /**
     * One cached pool is shared by every panel, so loads of several panels run side by side on
     * reused threads. A load keeps running after its panel has gone.
     */
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Activity hostActivity;
    /** The host activity under the name the panels use; the same as hostActivity. */
    protected Activity activity;
    protected View contentView;
    /**
     * Starts true, so a load that finishes before onCreateView, or after onDestroyView, is dropped
     * instead of being bound to a missing view.
     */
    private boolean viewDestroyed = true;
    /** Set once the panel is on its way out, so back no longer goes to its sub-panels. */
    protected boolean exiting;
    /** Set once the user agreed to leave (or the result is being applied); back then passes. */
    protected boolean exitConfirmed;
    protected boolean closeConfirmed;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; otherwise onCreateView falls back to getActivity().
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
            activity = hostActivity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy both ask useEventBus, so an override
        // must return the same value both times.
        if (useEventBus()) {
            EventBus.getInstance().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        if (activity == null) {
            activity = hostActivity;
        }
        // getLayoutId falls through getLayoutRes to 0, so a subclass must override one of them
        // with a real layout.
        contentView = inflater.inflate(getLayoutId(), container, false);
        // The flag is cleared before the hooks run, so a load started from a hook can still
        // deliver its result.
        viewDestroyed = false;
        initViews(contentView, inflater, savedInstanceState);
        onViewCreated(contentView, inflater, savedInstanceState);
        initView(contentView, inflater, savedInstanceState);
        onCreateContent(contentView, inflater, savedInstanceState);
        setupViews(contentView, inflater, savedInstanceState);
        // With isAutoLoad the first load starts after every hook has run, so views set up in the
        // hooks are ready when bindData is reached.
        if (isAutoLoad()) {
            reloadData();
        }
        return contentView;
    }

    /** Layout of the panel; defaults to {@link #getLayoutRes()}. */
    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    // View hooks, called in this order once the layout is inflated.
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void onCreateContent(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    public View getContentView() {
        return contentView;
    }

    /** The panel's inflated layout. */
    public View getRootView() {
        return contentView;
    }

    /**
     * Removes this panel. A panel in the photo editor's container closes through the editor, which
     * also brings its tool row back.
     */
    public void close() {
        // Panels in the editor's two container slots close through closeCurrentPanel. Elsewhere an
        // attached panel is removed, allowing state loss so that closing after onSaveInstanceState
        // does not throw; a detached panel is left alone.
        if (hostActivity instanceof PhotoEditorActivity && (getId() == ResourceIds.fragmentContainer || getId() == ResourceIds.templateFragment)) {
            ((PhotoEditorActivity) hostActivity).closeCurrentPanel();
        } else if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void dismiss() {
        close();
    }

    public void closeFragment() {
        close();
    }

    public void removeSelf() {
        close();
    }

    /** Asks whether to leave the panel; only a confirm reaches the callback. */
    public void confirmExit(final ConfirmCallback callback) {
        showDiscardDialog(new OptionCallback() {
            @Override
            public void onConfirm() {
                callback.onConfirm();
            }
        });
    }

    public void showExitConfirmDialog(OptionCallback callback) {
        showDiscardDialog(callback);
    }

    /** Asks whether to throw the panel's unsaved changes away. */
    public void showDiscardDialog(OptionCallback callback) {
        // A detached fragment cannot show a child dialog, so the request is dropped without
        // calling the callback.
        if (!isAdded()) {
            return;
        }
        AdOptionDialog dialog = AdOptionDialog.newInstance();
        dialog.setOptionCallback(callback);
        dialog.show(getChildFragmentManager(), AdOptionDialog.class.getSimpleName());
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    /** Handles the back key; true when the panel consumed it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Back as the host asks it: true when the panel keeps itself open. */
    public boolean interceptsBack() {
        // The host asks interceptsBack, which passes on the answer of onBackPressed, so overriding
        // onBackPressed is enough.
        return onBackPressed();
    }

    /** Whether the panel covers the whole editor. */
    protected boolean isFullScreen() {
        return false;
    }

    /** Whether the panel stays in the back stack when another opens over it. */
    protected boolean isPanelRetained() {
        return false;
    }

    /** Whether back is blocked while the panel works. */
    protected boolean isBlockingBack() {
        return false;
    }

    /** Whether the editor shows its compare preview while the panel is open. */
    protected boolean isPreviewable() {
        return true;
    }

    /** Whether the editor keeps its title bar while the panel is open. */
    protected boolean keepTitle() {
        return false;
    }

    /** Whether data loads as soon as the view exists. */
    protected boolean isAutoLoad() {
        return false;
    }

    /** Whether the fragment survives a close (hidden instead of removed). */
    protected boolean isPersistent() {
        return false;
    }

    /** The panels' @Subscribe handlers (config and download updates) hear the bus by default. */
    protected boolean useEventBus() {
        return true;
    }

    public void reloadData() {
        // A plain reload passes a null param, so loadData and bindData receive null for it.
        loadAsync(null);
    }

    public void refreshData() {
        reloadData();
    }

    public void loadAsync() {
        loadAsync(null);
    }

    /**
     * Runs {@link #loadData(Object)} on a worker thread; the result reaches
     * {@link #onDataLoaded(Object, Object)} on the main thread unless the view was destroyed.
     */
    public void loadAsync(final Object param) {
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // A load that throws is logged and delivered as a null result, so bindData
                    // must cope with null.
                    result = loadData(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Object data = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, because the view may have
                        // been destroyed while the load ran.
                        if (!viewDestroyed && isAdded()) {
                            onDataLoaded(param, data);
                        }
                    }
                });
            }
        });
    }

    // Loading hooks: each default falls through to the next spelling.
    protected Object loadData(Object param) {
        return loadDataInBackground(param);
    }

    protected Object loadDataInBackground(Object param) {
        return createDefaultData(param);
    }

    protected Object createDefaultData(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object result) {
        onDataChanged(param, result);
    }

    protected void onDataChanged(Object param, Object result) {
        bindData(param, result);
    }

    protected void bindData(Object param, Object result) {
    }

    @Override
    public void onDestroyView() {
        // Set before super, so results already queued are dropped from this point on.
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBus.getInstance().unregister(this);
        }
        // Drops results still queued on the main thread. A load still running posts later, and
        // viewDestroyed, already true, drops that result too.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
