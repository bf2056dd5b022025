package app.album;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.threading.ThreadPools;

/**
 * A page shown inside a host view. attachTo starts a load on a pool thread, and the result reaches
 * onLoaded on the UI thread.
 */
public abstract class PreviewPage
        implements Runnable, ListPopupMenu.ItemChosenListener {
    protected BaseActivity activity;
    protected View rootView;
    // true while the page is detached; loading results are dropped then
    private final AtomicBoolean pausedFlag = new AtomicBoolean(true);


    public PreviewPage(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public void attachTo(ViewGroup viewGroup) {
        // This must be cleared before loadAsync below, or run() returns at once without loading
        // anything.
        pausedFlag.set(false);
        if (rootView == null) {
            rootView = createView();
        }
        if (rootView.getParent() == null) {
            viewGroup.addView(rootView);
        }
        loadAsync();
    }

    public void detach() {
        pausedFlag.set(true);
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public List getHeaderList() {
        return null;
    }

    public List getFooterList() {
        return null;
    }

    public abstract boolean isEditable();

    public View createView() {
        return rootView;
    }

    public List getSelectedList() {
        return null;
    }

    // loading

    public void loadAsync() {
        ThreadPools.getFiveThreadPool().execute(this);
    }

    protected Object loadInBackground() {
        return null;
    }

    @Override
    public void onItemChosen(MenuItem2 menuItem2, View view) {
    }

    @Override
    public void run() {
        if (pausedFlag.get()) {
            return;
        }
        Object data = loadInBackground();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because detach can happen while loadInBackground is still working;
                // a result that arrives after that is dropped.
                if (!pausedFlag.get()) {
                    onLoaded(data);
                }
            }
        });
    }

    protected void onLoaded(Object obj) {
    }

    public int indexOf(ImageEntity imageEntity) {
        return -1;
    }
}
