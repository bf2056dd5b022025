/*
 * Shows the images of one GroupEntity in a grid, with the selection state held in an
 * ImageListAdapter, and reloads them off the UI thread. The base constructor inflates the views
 * and calls initRecyclerView, so the adapter exists before any other method runs. While the page
 * is attached it is registered on AppEventBus: either data-change event triggers a reload, and a
 * column preference change updates the span count. loadInBackground gathers the group's images and
 * AlbumManager's pending list on a pool thread. onLoaded hands them to the adapter, reports video
 * and other counts to the AlbumImageActivity, and may close that activity when the group is empty.
 */
package app.album;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageListAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.event.AlternatePreference;
import app.gallery.event.AppEventBus;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.util.Settings2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.bus.OnEvent;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageGroupPage extends AlbumImagePage {
    private ImageListAdapter adapter;

    public AlbumImageGroupPage(BaseGalleryActivity activity, GroupEntity groupEntity, int i) {
        super(activity, groupEntity, i);
    }

    @Override // app.album.AlbumImagePage
    public void setSelectMode(boolean z) {
        // Only forwards the flag to the adapter's selectAll; entering and leaving select mode
        // happen in updateSpanCount and onResume.
        adapter.selectAll(z);
    }

    @Override // app.album.AlbumImagePage
    public List getItems() {
        return adapter.getImagesList();
    }

    @Override // app.album.AlbumImagePage
    public SelectionManager getDataSource() {
        return adapter.getSelectionManagerInstance();
    }

    @Override // app.album.AlbumImagePage
    public List getAllItems() {
        // Wraps the selection in a new ArrayList, so callers get their own list object rather than
        // the one getSelected returned.
        return new ArrayList(getDataSource().getSelected());
    }

    @Override // app.album.AlbumImagePage
    protected void initRecyclerView() {
        // This runs from the AlbumImagePage constructor, before this class's field initializers,
        // so adapter must keep no initializer or the instance made here would be overwritten. The
        // null check keeps a single adapter and a single selection listener if this is called
        // again.
        if (adapter == null) {
            ImageListAdapter imageListAdapter = new ImageListAdapter(activity, group);
            adapter = imageListAdapter;
            imageListAdapter.getSelectionManagerInstance().setSelectionListener(this);
        }
        adapter.bindSelection(selectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override // app.album.AlbumImagePage
    protected void onPause() {
        adapter.notifyCheckChanged();
    }

    @Override // app.album.AlbumImagePage
    public void onResume() {
        // Leaves the adapter's select mode; isEditable relies on this to handle a back press.
        adapter.exitSelectMode();
    }

    @Override // app.album.AlbumImagePage
    public void updateSpanCount() {
        // Puts the adapter into select mode; the grid's span count itself changes only in
        // onColumnsChange.
        adapter.enterSelectMode();
    }

    @Override // app.album.BaseAlbumPage
    public void attachTo(ViewGroup viewGroup) {
        super.attachTo(viewGroup);
        // Registered after super.attachTo, which has already started loadAsync. It is unregistered
        // before super.detach, so no event reaches a detached page.
        AppEventBus.getInstance().register(this);
    }

    @Override // app.album.BaseAlbumPage
    public void detach() {
        AppEventBus.getInstance().unregister(this);
        super.detach();
    }

    @OnEvent
    public void onColumnsChange(AlternatePreference alternatePreference) {
        GridLayoutManager gridLayoutManager = layoutManager;
        if (gridLayoutManager != null) {
            // Reads the current large-column setting rather than the columns field, then rebinds
            // every item so the cells match the new count.
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge);
            adapter.notifyDataSetChanged();
        }
    }

    @OnEvent
    public void onDataChange(DataChangeEvent2 dataChangeEvent) {
        loadAsync();
    }

    @Override // app.album.PreviewPage
    protected Object loadInBackground() {
        ListHolder listHolder = new ListHolder();
        // Runs on a pool thread from PreviewPage.run; columns is the value given to the
        // constructor.
        listHolder.images = AlbumManager.getGroupImages(this.group, this.columns);
        listHolder.groups = AlbumManager.getPendingList();
        return listHolder;
    }

    @Override
    public boolean isEditable() {
        if (getDataSource().isSelectMode()) {
            onResume();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoaded(Object obj) {
        ListHolder listHolder = (ListHolder) obj;
        adapter.setImages(listHolder.images);
        // The pending list fetched together with the images is written back to AlbumManager here,
        // on the UI thread.
        AlbumManager.pendingList = listHolder.groups;
        this.recyclerView.setEmptyView(this.emptyView);
        int i = 0;
        // Counts videos and reports the rest as other items: 10 images with 3 videos gives
        // updateCountText(3, 7).
        for (ImageEntity imageEntity : (List<ImageEntity>) listHolder.images) {
            if (imageEntity.isVideo()) {
                i++;
            }
        }
        ((AlbumImageActivity) this.activity).updateCountText(i, listHolder.images.size() - i);
        // An empty result asks the activity to finishIfNotExternal only for album ids 0 and 6;
        // other empty groups stay open and show the empty view.
        if (listHolder.images.size() == 0 && (this.group.getAlbumId() == 0 || this.group.getAlbumId() == 6)) {
            ((AlbumImageActivity) this.activity).finishIfNotExternal();
        }
        AutoRefreshLayout autoRefreshLayout = this.refreshLayout;
        if (autoRefreshLayout != null) {
            autoRefreshLayout.setRefreshing(false);
        }
    }

    @Override // app.album.PreviewPage
    public int indexOf(ImageEntity imageEntity) {
        ImageListAdapter imageListAdapter = this.adapter;
        // Returns 0 when the adapter or list is missing. Otherwise it returns the adapter's index
        // and scrolls only when that index is non-negative.
        if (imageListAdapter == null || this.recyclerView == null) {
            return 0;
        }
        int indexOfImage = imageListAdapter.indexOfImage(imageEntity);
        if (indexOfImage >= 0) {
            this.recyclerView.scrollToPosition(indexOfImage);
        }
        return indexOfImage;
    }

    @OnEvent
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        loadAsync();
    }
}
