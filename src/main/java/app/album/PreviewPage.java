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
        onAttach(viewGroup);
        attachView(viewGroup);
        onViewAttached(viewGroup);
    }

    /**
     * Adds the page to a pager's container; same as attachTo.
     */
    public void bind(ViewGroup viewGroup) {
        attachTo(viewGroup);
    }

    public View getView() {
        return rootView;
    }

    // Hooks run at the end of attachTo and at the start of detach; pages override the pair they
    // use, for example to register with the event bus only while attached.

    public void onAttach(ViewGroup viewGroup) {
    }

    public void onDetach() {
    }

    public void attachView(ViewGroup viewGroup) {
    }

    public void detachView() {
    }

    public void onViewAttached(ViewGroup viewGroup) {
    }

    public void onViewDetached() {
    }

    public void detach() {
        onViewDetached();
        detachView();
        onDetach();
        pausedFlag.set(true);
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Removes the page from a pager's container; same as detach.
     */
    public void release() {
        detach();
    }

    /**
     * Menu of the select mode's "more" button.
     */
    public List getHeaderList() {
        return createSelectionMenu();
    }

    public List createSelectionMenu() {
        return getMenuItems();
    }

    public List getMenuItems() {
        return buildMenuItems();
    }

    public List buildMenuItems() {
        return null;
    }

    /**
     * Secondary menu, opened from an entry of the select mode's menu.
     */
    public List getFooterList() {
        return getToolbarItems();
    }

    public List getToolbarItems() {
        return null;
    }

    /**
     * Handles a back press: leaves select mode and returns true, or returns false when there was
     * nothing to leave. Pages override this or handleBack / onBackPressed.
     */
    public boolean isEditable() {
        return handleBack();
    }

    public boolean handleBack() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Same as isEditable: true when select mode (or another page state) was left.
     */
    public boolean exitSelectMode() {
        return isEditable();
    }

    public boolean isSelectMode() {
        return isEditing();
    }

    public boolean isEditing() {
        return hasSelection();
    }

    public boolean hasSelection() {
        return false;
    }

    /**
     * Leaves select mode without a back press; pages with a select mode override one of these.
     */
    public void exitEditMode() {
        clearSelections();
    }

    public void clearSelections() {
    }

    public View createView() {
        return rootView;
    }

    /**
     * Options menu of the page (the main popup).
     */
    public List getSelectedList() {
        return createPreviewMenu();
    }

    public List createPreviewMenu() {
        return getActionItems();
    }

    public List getActionItems() {
        return null;
    }

    // loading

    public void loadAsync() {
        ThreadPools.getFiveThreadPool().execute(this);
    }

    public void reloadData() {
        loadAsync();
    }

    public void refreshContent() {
        loadAsync();
    }

    /**
     * Runs on a pool thread; pages override this or createState / saveState.
     */
    protected Object loadInBackground() {
        return createState();
    }

    protected Object createState() {
        return saveState();
    }

    protected Object saveState() {
        return null;
    }

    @Override
    public void onItemChosen(MenuItem2 menuItem2, View view) {
        onMenuItemClick(menuItem2, view);
    }

    public void onMenuItemClick(MenuItem2 menuItem2, View view) {
        onActionItemClick(menuItem2, view);
    }

    public void onActionItemClick(MenuItem2 menuItem2, View view) {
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

    /**
     * Gets the result of loadInBackground on the UI thread; pages override this or restoreState.
     */
    protected void onLoaded(Object obj) {
        restoreState(obj);
    }

    protected void restoreState(Object state) {
    }

    /**
     * Position of the image in the page (scrolling to it), or -1.
     */
    public int indexOf(ImageEntity imageEntity) {
        return scrollToImage(imageEntity);
    }

    public int scrollToImage(ImageEntity imageEntity) {
        return -1;
    }
}
