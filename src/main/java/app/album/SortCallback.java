/*
 * Builds a main-screen page from one shared grid layout and leaves the list, selection and data to
 * subclasses. The constructor binds the flipper, the title, the select count, the select-all
 * button, the sliding select layout, the list, and the loading and empty views, then hands the
 * list to setupContent. Background loading from the base page is forwarded to loadData, and its
 * result goes to onDataLoaded. Select mode is read from the page's SelectionManager.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.loadingview.LoadingView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.List;

import app.gallery.core.SelectionManager;
import app.resources.R;

/**
 * Base of the main screen's swipeable pages (albums, photos, places): a title bar that flips to a
 * select bar, a list with its loading and empty views, and the selection actions the tab host
 * routes to the current page. Data is loaded off the UI thread through loadData and shown by
 * onDataLoaded.
 */
public abstract class SortCallback extends BaseAlbumPage {

    /**
     * True when every selected item can be un-hidden; the host's menu offers unhide instead of
     * hide then. Pages refresh it on each selection change.
     */
    public boolean allSelectable;

    protected ViewFlipper contentFlipper;
    protected TextView selectCountView;
    protected View selectView;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected LoadingView loadingView;
    protected View emptyView;

    public SortCallback(BaseActivity activity) {
        super(activity);
        rootView = activity.getLayoutInflater().inflate(R.layout.main_grid_page, null);
        applyInsets();
        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.main_page_flipper);
        titleView = (TextView) rootView.findViewById(R.id.main_page_title);
        selectCountView = (TextView) rootView.findViewById(R.id.main_page_select_count);
        selectView = rootView.findViewById(R.id.main_page_select_all);
        selectLayout = (SlidingSelectLayout) rootView.findViewById(R.id.main_page_select_layout);
        // The select-all button may be missing from the layout. Only a view that was found gets
        // this page as its click listener, and onClick depends on that.
        if (selectView != null) {
            selectView.setOnClickListener(this);
        }
        recyclerView = (GalleryRecyclerView) rootView.findViewById(R.id.main_page_recycler);
        loadingView = (LoadingView) rootView.findViewById(R.id.main_page_loading);
        emptyView = rootView.findViewById(R.id.main_page_empty);
        // This runs last, once every view field is bound. A subclass's own fields and initializers
        // are still unset here, because its constructor body has not run yet.
        setupContent();
    }

    public abstract void setSelectAll(boolean selectAll);

    /**
     * Every item the page shows, or null on pages that show albums instead of images.
     */
    public abstract List getAllImages();

    public abstract SelectionManager getSelectionManager();

    public abstract List getSelectedImages();

    /**
     * Sets up the list: layout manager, decorations and adapter. Called once from the constructor.
     */
    public abstract void setupContent();

    protected abstract void refreshSelectionView();

    public abstract void startSelection();

    public abstract void exitSelection();

    /**
     * Runs on a pool thread; the result goes to onDataLoaded on the UI thread.
     */
    protected abstract Object loadData();

    protected abstract void onDataLoaded(Object data);

    /**
     * True when the page used the back press (for example to leave select mode).
     */
    public abstract boolean handleBack();

    @Override
    public boolean isSelectMode() {
        // A page whose selection manager does not exist yet counts as not selecting.
        SelectionManager selection = getSelectionManager();
        return selection != null && selection.isSelectMode();
    }

    @Override
    protected Object loadInBackground() {
        return loadData();
    }

    @Override
    protected void onLoaded(Object obj) {
        onDataLoaded(obj);
    }

    @Override
    public void onClick(View v) {
        // The select bar's select-all button toggles every item.
        if (v == selectView) {
            // The button's current selected state is read and its negation passed on. For example,
            // an unselected button asks for setSelectAll(true), and a selected one asks for false.
            setSelectAll(!v.isSelected());
        }
    }
}
