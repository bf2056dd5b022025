/*
 * Lists the private images in a grid grouped under section headers, backed by one
 * GroupedImageAdapter. The adapter holds two selections: single images through getSelectManager
 * and groups through getSelectionSet. loadInBackground gathers all images, groups those without a
 * privacy album name and builds the sorted list. onLoaded hands both lists to the adapter, updates
 * the loading, empty and placeholder views, then starts loadDataAsync. initAdapter must run before
 * most methods here, since they use the adapter without a null check.
 */
package app.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.gallery.adapter.GroupedImageAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.event.AlternatePreference;
import app.gallery.event.ColumnsChangeEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.gallery.event.ExifReader;
import app.gallery.event.FolderEntry;
import app.gallery.event.VideoPlayerState;
import app.gallery.event.ViewModeEvent;
import app.gallery.util.Settings2;
import app.belnefen.ImageDataManager;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SelectableItemTouchCallback;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for the private image list, shown as section headers followed by items. It listens on the
 * event bus only between attachTo and detach, and reloads on data, sort, folder and album events.
 */
public class PrivacyFolderPage extends PrivacyBasePage {
    /**
     * Built once in initAdapter and kept after that. Only indexOf checks it for null.
     */
    private GroupedImageAdapter adapter;

    public PrivacyFolderPage(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected List getAllItems() {
        // Returns the adapter's pinned entities, not the full image list that onLoaded stores in
        // images.
        return adapter.getPinnedEntities();
    }

    @Override
    protected List getImages() {
        return adapter.getSelectedImages();
    }

    @Override
    protected void setSelectAll(boolean selectAll) {
        // The flag goes straight to the adapter's setSelectMode.
        adapter.setSelectMode(selectAll);
    }

    @Override
    protected GroupSelection getSelectionManager() {
        // getSelectionManager returns the adapter's GroupSelection, while getGroupSelector below
        // returns its per-image SelectionManager. getSelectedEntities relies on this pairing to
        // fetch the images of selected groups.
        return adapter.getSelectionSet();
    }

    @Override
    protected SelectionManager getGroupSelector() {
        return adapter.getSelectManager();
    }

    @Subscribe
    public void onSecuritySetFinish(VideoPlayerState event) {
        View view = passwordTipView;
        // With no tip view the event is ignored.
        if (view != null) {
            view.setVisibility(ViewGroup.GONE);
        }
    }


    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // The span count is the product of both column settings so that each item width
            // divides it evenly. With columnCountLarge 4 and columnCountPhone 3 the grid has 12
            // spans.
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge * Settings2.columnCountPhone);
        }
    }

    @Subscribe
    public void onDateViewChange(FolderEntry event) {
        // This handler and the next two trigger a full reload through loadAsync; none of them
        // reads its event.
        loadAsync();
    }

    @Subscribe
    public void onAlbumChange(ExifReader event) {
        loadAsync();
    }

    @Subscribe
    public void onPrivacySortChange(ViewModeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onColumnsChange(AlternatePreference event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge * Settings2.columnCountPhone);
            // Besides changing the span count, this notifies the adapter so that items already
            // bound pick up the new column setting.
            adapter.notifyColumnsChanged();
        }
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Registering after the base attach means handlers run only once the page sits in its
        // container.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unregistering before the base detach keeps event handlers from running against a page
        // that is being torn down.
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void initAdapter() {
        // The adapter and its two selection listeners are created once and reused. The touch
        // helper, layout manager, span lookup and decoration below are built anew on every call.
        if (adapter == null) {
            adapter = new GroupedImageAdapter(activity);
            adapter.attachSelectLayout(slidingLayout);
            recyclerView.setAdapter(adapter);
            // The listeners go on the adapter's own selection objects, so setting them once lasts
            // as long as the adapter.
            adapter.getSelectManager().setSelectionListener(selectionListener);
            adapter.getSelectionSet().setListener(itemSelectionListener);
        }
        // The callback asks, per position, whether the row is a pinned album. It reads the
        // adapter, which exists by this point.
        SelectableItemTouchCallback callback = new SelectableItemTouchCallback(position -> PrivacyFolderPage.this.isPinnedAlbumAt(position));
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Long-press drag is turned off, so the touch helper never starts a drag on its own from a
        // long press.
        callback.setLongPressDragEnabled(false);
        // The adapter receives both the list and the touch helper. With long-press drag off, a
        // drag starts only through an explicit call on the helper.
        adapter.bindRecyclerView(recyclerView, touchHelper);
        // A fresh layout manager replaces the field on every call, so the span lookup below always
        // reads the current one.
        gridLayoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge * Settings2.columnCountPhone);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Header rows take the whole width; other items share it by their column setting
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeaderRow(position)) {
                    // Headers span the full width, so with 12 spans a header takes all 12.
                    return gridLayoutManager.getSpanCount();
                } else if (adapter.isPinnedAlbum(position)) {
                    // This division is exact only while the span count is the product of both
                    // settings. With 12 spans and columnCountPhone 3, each item takes 4 spans,
                    // three to a row. The else branch with columnCountLarge 4 gives 3 spans, four
                    // to a row.
                    return gridLayoutManager.getSpanCount() / Settings2.columnCountPhone;
                } else {
                    return gridLayoutManager.getSpanCount() / Settings2.columnCountLarge;
                }
            }
        });
        recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
    }

    private boolean isPinnedAlbumAt(int position) {
        return adapter.isPinnedAlbum(position);
    }

    @Override
    public int indexOf(ImageEntity entity) {
        // Returns 0, not a negative index, before the adapter or the list exists.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        // The adapter's position of the image, which includes the header rows.
        int index = adapter.indexOfImage(entity);
        // A negative index means the entity is not listed. It is returned unchanged and no scroll
        // happens.
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    protected Object loadInBackground() {
        LoadResult data = new LoadResult();
        // images later keeps this full list, including images that have a privacy album name.
        data.allImages = ImageDataManager.getInstance().getAllImages(false);
        data.unnamedImages = new ArrayList<>();
        for (Object item : data.allImages) {
            // Every item is cast to ImageEntity, so the list must hold only image entities.
            ImageEntity entity = (ImageEntity) item;
            // Null and empty privacy album names both count as unnamed.
            if (TextUtils.isEmpty(entity.getPrivacyAlbumName())) {
                data.unnamedImages.add(entity);
            }
        }
        // Groups are built only from the unnamed images. Images with a privacy album name stay in
        // allImages but are not grouped.
        data.albums = AlbumManager.groupImages(data.unnamedImages);
        // The same list is stored in the shared AlbumManager.pendingList and in the result, so
        // both refer to one object.
        AlbumManager.pendingList = data.sortedItems = AlbumManager.buildGroupsFromDevice();
        // privateCount is written here as part of the load, not in onLoaded.
        privateCount = MediaDatabase.getInstance().countImages();
        return data;
    }


    @Override
    protected void onSelectionCleared() {
        // After the selection is cleared, the adapter redraws its check marks.
        adapter.refreshChecks();
    }

    @Override
    protected void exitSelectionMode() {
        adapter.exitSelectMode();
    }

    @Override
    protected List getSelectedImages() {
        // Copied so callers can change the list without touching the selection manager.
        List<ImageEntity> list = new ArrayList<>(adapter.getSelectManager().getSelected());
        return list;
    }

    @Override
    protected List getSelectedEntities() {
        List<ImageEntity> list = new ArrayList<>(adapter.getSelectManager().getSelected());
        // Images of selected groups are appended after the directly selected ones. An image picked
        // both ways appears in the list once for each.
        if (!getSelectionManager().getSelected().isEmpty()) {
            List<ImageEntity> images = ImageDataManager.getInstance().getImagesOfGroups(getSelectionManager().getSelected());
            list.addAll(images);
        }
        return list;
    }

    @Override
    protected void onDeleteSelected() {
        // Only switches the adapter into select mode; nothing is removed here.
        adapter.enterSelectMode();
    }

    @Override
    public boolean isEditable() {
        // Returns true only when this call left select mode, and false when nothing was done.
        if (adapter.getSelectManager().isSelectMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoaded(Object o) {
        LoadResult data = (LoadResult) o;
        // Keeps the full list from the load, not just the unnamed images.
        images = data.allImages;
        // sortedItems is the same object as AlbumManager.pendingList, so the adapter and that
        // static field share one list.
        adapter.setData(data.sortedItems, data.albums);
        // The loading animation stops and hides on every completed load, empty or not.
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(ViewGroup.GONE);
        // headerView2 is shown whenever the list has no items.
        recyclerView.setEmptyView(headerView2);
        // The placeholder is hidden when both lists are empty and shown when there is content
        // outside select mode. In select mode it is left as it is.
        if (data.sortedItems.isEmpty() && data.albums.isEmpty()) {
            placeholderView.setVisibility(ViewGroup.GONE);
        } else if (!adapter.getSelectManager().isSelectMode()) {
            placeholderView.setVisibility(ViewGroup.VISIBLE);
        }
        // When a refresh layout exists, its pull-to-refresh spinner is stopped.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Every completed load is followed by loadDataAsync.
        loadDataAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        // Both change events reload the whole list through loadAsync.
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

}
