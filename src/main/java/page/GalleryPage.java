/*
 * Video album grid that loads its sorted groups through the base page's loadAsync and reloads them
 * on data, sort and change events while attached. GroupSelection holds the select mode and the
 * chosen albums, and calls back onModeChanged and onCountChanged to update the header and footer.
 * Two footer actions query MediaDatabase on the five-thread pool and post the result back to the
 * UI thread; rename and details run at once. Leaving select mode goes through onHide, which
 * close-free paths such as back, rename and a finished dialog all use.
 */
package page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.album.BaseAlbumPage;
import app.gallery.adapter.AlbumAdapter2;
import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.core.GroupSelection.GroupSelectionListener;
import app.gallery.data.MediaDatabase;
import app.gallery.event.ColumnsChangeEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.EventBus;
import app.gallery.event.GalleryPreferences;
import app.gallery.event.GalleryRefreshEvent;
import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;
import app.popup.MenuItem2;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.threading.ThreadPools;

import util.DensityUtil;
import common.ToastUtil;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Video album grid of the video screen, with group selection. The header holds the close and
 * select-all buttons, and the footer holds actions applied to the selected albums.
 */
public class GalleryPage extends BaseAlbumPage implements GroupSelectionListener {
    /**
     * Shown by the recycler view when the album list is empty; it is bound in onLoaded.
     */
    private View emptyView;
    private GalleryRecyclerView recyclerView;
    private AlbumAdapter2 groupAdapter;
    private GroupSelection selectionManager;
    /**
     * Kept so that a column change can update the span count in place.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Its refreshing state is cleared in onLoaded, and it is locked while select mode is on.
     */
    private AutoRefreshLayout refreshLayout;

    /**
     * initHeaderViews must run first, because it inflates the root and finds the recycler view
     * that initRecycler sets up.
     */
    public GalleryPage(BaseGalleryActivity activity) {
        super(activity);
        initHeaderViews();
        initRecycler();
    }

    /**
     * The argument picks select all or select none, not the mode. Select mode is always entered
     * first, then every album is selected or the selection is cleared.
     */
    public void setSelectMode(boolean selectMode) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selectMode) {
            selectionManager.clearSelection();
        } else {
            // Select all takes the adapter's full album list.
            selectionManager.replaceSelected(groupAdapter.getAlbums());
        }
        groupAdapter.refresh();
    }

    private void onActionClick(View v) {
        List<GroupEntity> list = selectionManager.getSelected();
        // With nothing selected, a toast is shown and no action runs.
        if (list.isEmpty()) {
            ToastUtil.show(activity, StringRes.nb);
            return;
        }
        int id = v.getId();
        Executor executor;
        Runnable runnable;
        // The first two actions query the database on the five-thread pool and hand the result
        // back to the UI thread.
        if (id == ResourceIds.Z) {
            // Z loads the images of the selected albums in the current sort order and passes them
            // on to deletion through updateSelection.
            executor = ThreadPools.getFiveThreadPool();
            runnable = () -> GalleryPage.this.loadSelectedImages(list);
        } else if (id == ResourceIds.X) {
            executor = ThreadPools.getFiveThreadPool();
            // X loads the same images but passes them to the hide-or-copy dialog.
            runnable = () -> GalleryPage.this.prepareGroupsForPreview(list);
        } else if (id == ResourceIds.b0) {
            // Rename and the detail screen use only the first selected album. onCountChanged
            // disables the detail button when more than one album is selected.
            activity.showRenameDialog((GroupEntity) list.get(0), name -> GalleryPage.this.onRenameFinished(name));
            return;
        } else if (id == ResourceIds.Y) {
            DetailAlbumActivity.start(activity, (GroupEntity) list.get(0), true);
            return;
        } else {
            // Other ids are ignored.
            return;
        }
        // Only the two pool actions reach this line; every other branch has already returned.
        executor.execute(runnable);
    }

    @Override
    public void onHide() {
        // Turns select mode off even if it is already off, then redraws the grid.
        selectionManager.setSelectMode(false);
        groupAdapter.refresh();
    }

    @Override
    public void onItemChosen(MenuItem2 item, View view) {
        // Menu items are told apart by their title string id.
        if (item.getTitleRes() == StringRes.hb) {
            // With no albums at all, a toast is shown instead of entering select mode.
            if (groupAdapter.getAlbums().isEmpty()) {
                ToastUtil.show(activity, StringRes.d7);
                return;
            }
            deleteSelected();
        } else if (item.getTitleRes() == StringRes.L9) {
            // Loads every video on a pool thread; openPreview then shows them, or a toast, on the
            // UI thread.
            ThreadPools.getFiveThreadPool().execute(() -> GalleryPage.this.loadAllGroups());
        }
    }

    @Override
    public void onCountChanged(int count) {
        // count fills the ob format string; for example, three selected albums show that string
        // with 3.
        titleView.setText(activity.getString(StringRes.ob, count));
        // Select-all shows as checked only when every visible album is selected.
        thumbView.setSelected(count == groupAdapter.getVisibleCount());
        // The Y button works for zero or one selected album. b0 works for none, or for a single
        // album that is not a system bucket. Otherwise each is greyed to 0.3 alpha and made
        // unclickable.
        if (count > 1) {
            footerView.findViewById(ResourceIds.Y).setClickable(false);
            footerView.findViewById(ResourceIds.Y).setAlpha(0.3f);
        } else {
            footerView.findViewById(ResourceIds.Y).setClickable(true);
            footerView.findViewById(ResourceIds.Y).setAlpha(1.0f);
            // The count check short-circuits, so get(0) runs only when exactly one album is
            // selected.
            if (count != 1 || !AlbumManager.isSystemBucket((GroupEntity) selectionManager.getSelected().get(0))) {
                footerView.findViewById(ResourceIds.b0).setClickable(true);
                footerView.findViewById(ResourceIds.b0).setAlpha(1.0f);
                return;
            }
        }
        // Reached when more than one album is selected, or when the single selected album is a
        // system bucket. For example, with two albums selected, Y and b0 are both greyed.
        footerView.findViewById(ResourceIds.b0).setClickable(false);
        footerView.findViewById(ResourceIds.b0).setAlpha(0.3f);
    }


    private void loadSelectedImages(List<GroupEntity> list) {
        // Runs on a pool thread with the selection as it was at tap time. The follow-up runs on
        // the UI thread.
        List images = MediaDatabase.getInstance().queryAlbumImages(list, Settings2.sortDirection);
        activity.runOnUiThread(() -> GalleryPage.this.updateSelection(list, images));
    }

    private void loadAllGroups() {
        // Queries every video, not only the ones in the selected albums.
        List list = MediaDatabase.getInstance().getVideos();
        activity.runOnUiThread(() -> GalleryPage.this.openPreview(list));
    }

    /**
     * Sets the header to a zero count and enables both footer buttons without checking the
     * adapter.
     */
    private void resetActionButtons() {
        titleView.setText(activity.getString(StringRes.ob, 0));
        thumbView.setSelected(false);
        footerView.findViewById(ResourceIds.Y).setClickable(true);
        footerView.findViewById(ResourceIds.Y).setAlpha(1.0f);
        footerView.findViewById(ResourceIds.b0).setClickable(true);
        footerView.findViewById(ResourceIds.b0).setAlpha(1.0f);
    }

    /**
     * Enters select mode and redraws the grid; this method removes no album.
     */
    private void deleteSelected() {
        selectionManager.setSelectMode(true);
        groupAdapter.refresh();
    }

    /**
     * The host activity must be a VideoAlbumActivity, or the cast below throws a
     * ClassCastException.
     */
    @Override
    public void onModeChanged(boolean selectMode) {
        // Pull-to-refresh is locked while select mode is on.
        refreshLayout.setRefreshLocked(selectMode);
        ((VideoAlbumActivity) activity).switchAlbumView(selectMode);
        // The header and footer are reset on every mode change, both into and out of select mode.
        resetActionButtons();
        groupAdapter.refresh();
    }

    /**
     * Three data-change event types and the sort change all reload the full album list through
     * loadAsync.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        loadAsync();
    }

    @Subscribe
    public void onSortTypeChange(GalleryRefreshEvent event) {
        loadAsync();
    }


    @Override
    public void attachTo(ViewGroup container) {
        // Events reload the page only while it is attached; detach undoes this registration.
        EventBus.getInstance().register(this);
        super.attachTo(container);
    }

    @Override
    public void detach() {
        // Unregistering before the base detach stops event-driven reloads once the page is
        // leaving.
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Override
    public List getSelectedList() {
        // onItemChosen acts only on hb and L9; the other entries reach it and do nothing there.
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.ofResource(StringRes.hb));
        list.add(MenuItem2.ofSeparator(StringRes.cd));
        list.add(MenuItem2.ofSeparator(StringRes.Tb));
        list.add(MenuItem2.ofSeparator(StringRes.Z0));
        list.add(MenuItem2.ofResource(StringRes.D0));
        list.add(MenuItem2.ofResource(StringRes.L9));
        list.add(MenuItem2.ofResource(StringRes.xb));
        return list;
    }

    private void initRecycler() {
        // Created first, because the adapter constructor below receives it.
        selectionManager = new GroupSelection();
        // The list size is not treated as fixed and items have no stable ids, so each reload
        // rebinds by position.
        recyclerView.setHasFixedSize(false);
        // 8 dp of spacing between grid items, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(activity, 8.0f)));
        // The span count comes from Settings2, and onColumnsChange updates it later.
        gridLayoutManager = new GridLayoutManager(activity, Settings2.columnCountPhone);
        recyclerView.setLayoutManager(gridLayoutManager);
        groupAdapter = new AlbumAdapter2(activity, recyclerView, selectionManager);
        groupAdapter.setHasStableIds(false);
        recyclerView.setAdapter(groupAdapter);
        // The listener is set last, once the adapter exists, since its callbacks refresh the
        // adapter.
        selectionManager.setListener(this);
    }

    private void initHeaderViews() {
        // Inflated with a null parent, so the root tag's layout params are not applied until the
        // view is added to a container.
        headerView = activity.getLayoutInflater().inflate(ResourceIdsMain.idH4, null);
        // The page is the click listener for its header and footer buttons, and onClick routes
        // each click by id.
        headerView.findViewById(ResourceIds.Zd).setOnClickListener(this);
        thumbView = (ImageView) headerView.findViewById(ResourceIds.Yd);
        titleView = (TextView) headerView.findViewById(ResourceIds.be);
        thumbView.setOnClickListener(this);
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.idLowerR4, null);
        refreshLayout = (AutoRefreshLayout) rootView.findViewById(ResourceIds.Jg);
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds.Wb);
        refreshLayout.attachRecyclerView(recyclerView);
        emptyView = rootView.findViewById(ResourceIds.d4);
        footerView = activity.getLayoutInflater().inflate(ResourceIdsMain.idLowerF3, null);
        footerView.findViewById(ResourceIds.Z).setOnClickListener(this);
        footerView.findViewById(ResourceIds.X).setOnClickListener(this);
        // b0 and Y are made visible here, so this page shows them whatever the layout's default
        // is.
        footerView.findViewById(ResourceIds.b0).setVisibility(View.VISIBLE);
        footerView.findViewById(ResourceIds.b0).setOnClickListener(this);
        footerView.findViewById(ResourceIds.Y).setVisibility(View.VISIBLE);
        footerView.findViewById(ResourceIds.Y).setOnClickListener(this);
        // Among the footer buttons, only a0 is hidden on this page.
        footerView.findViewById(ResourceIds.a0).setVisibility(View.GONE);
    }

    @Override
    protected Object loadInBackground() {
        // Returns the sorted groups, which onLoaded casts to a List and gives to the adapter.
        return AlbumManager.getSortedGroups();
    }

    @Override
    public boolean isEditable() {
        if (selectionManager.isSelectMode()) {
            // Returns true only when this call left select mode.
            onHide();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoaded(Object o) {
        // The albums are set before the empty view, and refreshing is cleared whether or not the
        // list is empty.
        groupAdapter.setAlbums((List) o);
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // The span count is read again from Settings2, and every item is rebound for the new
        // column width.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(Settings2.columnCountPhone);
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSDLogoChange(GalleryPreferences event) {
        if (groupAdapter != null) {
            // Only the check state is refreshed; the album list is not reloaded.
            groupAdapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        loadAsync();
    }


    private void onRenameFinished(String s) {
        // The new name is not used here. The page only leaves select mode.
        onHide();
    }

    @Override
    public void onClick(View v) {
        // A quick second tap is dropped before any dispatch.
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.Zd) {
            // Close leaves select mode only if it is on; otherwise the tap does nothing.
            if (selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(false);
                groupAdapter.refresh();
            }
        } else if (id == ResourceIds.Yd) {
            // Select all toggles on the button's own selected state: unselected selects every
            // album, and selected clears the selection.
            setSelectMode(!v.isSelected());
        } else {
            onActionClick(v);
        }
    }

    private void prepareGroupsForPreview(List<GroupEntity> list) {
        List images = MediaDatabase.getInstance().queryAlbumImages(list, Settings2.sortDirection);
        // The dialog is shown on the UI thread, so the result is posted back from the pool thread.
        activity.runOnUiThread(() -> showPreview(images));
    }

    private void showPreview(List<ImageEntity> list) {
        ActionDialogs.showHideOrCopyDialog(activity, list, done -> onSelectionFinished(done));
    }

    private void onSelectionFinished(boolean done) {
        // Select mode is left only when the dialog reports completion.
        if (done) {
            onHide();
        }
    }

    private void updateSelection(List<GroupEntity> groups, List<ImageEntity> images) {
        // onHide runs as the completion callback.
        activity.deleteImageFiles(groups, images, this::onHide);
    }

    private void openPreview(List<ImageEntity> list) {
        // An empty result shows a toast instead of opening the preview.
        if (list.size() == 0) {
            ToastUtil.show(activity, StringRes.d7);
        } else {
            ((BasePreviewActivity) activity).showPreviewGroup(list, null);
        }
    }
}
