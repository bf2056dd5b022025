/*
 * Shows the images of one private bucket as a flat, sorted grid, with selection handled by an
 * ImageListAdapter. initAdapter, a BaseAlbumPage2 hook, sets up the grid and adapter and starts
 * the first background load. The load reads the bucket from ImageDataManager and sorts it by the
 * group's own order or by the stored private-grid order. onLoaded fills the adapter and reports
 * video and other counts to the AlbumPrivacyActivity, or closes the activity when the bucket is
 * empty. The BaseAlbumPage2 overrides map select-mode and column changes onto the adapter.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageListAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.util.SettingsStore;
import app.gallery.util.Settings2;
import app.belnefen.ImageDataManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

public class PrivacyAlbumPage extends BaseAlbumPage2 implements PrivacyContentPage {
    private ImageListAdapter adapter;
    private GridLayoutManager layoutManager;

    public PrivacyAlbumPage(BaseActivity activity, GroupEntity groupEntity) {
        super(activity, groupEntity);
    }

    @Override
    protected void initAdapter() {
        // A new layout manager is made on every call, but the adapter and its selection listener
        // only once. The adapter gets no group, because its images come from the bucket load.
        this.layoutManager = new GridLayoutManager(this.activity, Settings2.columnCountLarge);
        this.recyclerView.setLayoutManager(this.layoutManager);
        if (this.adapter == null) {
            ImageListAdapter imageListAdapter = new ImageListAdapter(this.activity, null);
            this.adapter = imageListAdapter;
            imageListAdapter.bindSelection(this.selectLayout, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelectionManagerInstance().setSelectionListener(this);
        }
        // Starts the first load here, so the grid fills without waiting for another trigger.
        loadAsync();
    }

    @Override // app.album.BaseAlbumPage2
    public void loadData() {
        ImageListAdapter imageListAdapter = this.adapter;
        if (imageListAdapter != null) {
            imageListAdapter.notifyCheckChanged();
        }
    }

    @Override // app.album.BaseAlbumPage2
    public void refreshData() {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        if (gridLayoutManager != null) {
            // Re-reads the column setting and rebinds all items; it does nothing before
            // initAdapter has run.
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override // app.album.BaseAlbumPage2
    public void updateData() {
        ImageListAdapter imageListAdapter = this.adapter;
        if (imageListAdapter != null) {
            imageListAdapter.enterSelectMode();
        }
    }

    @Override // app.album.BaseAlbumPage
    public void onHide() {
        ImageListAdapter imageListAdapter = this.adapter;
        if (imageListAdapter != null) {
            imageListAdapter.exitSelectMode();
        }
    }

    @Override
    public void setEditMode(boolean bool) {
        ImageListAdapter imageListAdapter = this.adapter;
        if (imageListAdapter != null) {
            imageListAdapter.selectAll(bool);
        }
    }

    @Override
    public List getSelectedItems() {
        // Returns the adapter's whole image list, while getItems returns only the current
        // selection.
        return this.adapter.getImagesList();
    }

    @Override
    public SelectionManager getSelector() {
        return this.adapter.getSelectionManagerInstance();
    }

    @Override
    public List getItems() {
        return this.adapter.getSelectionManagerInstance().getSelected();
    }

    @Override
    protected Object loadInBackground() {
        List<ImageEntity> list = ImageDataManager.getInstance().getImagesByBucket(this.group.getBucketName());
        int imageSortType;
        boolean isImageSortDesc;
        // A positive sort type on the group overrides the stored settings. For example, type 0
        // falls back to the private-grid sort type and reverse flag from SettingsStore.
        if (this.group.getImageSortType() > 0) {
            imageSortType = this.group.getImageSortType();
            isImageSortDesc = this.group.isImageSortDesc();
        } else {
            imageSortType = SettingsStore.getInstance().getPrivateGridSortType();
            isImageSortDesc = SettingsStore.getInstance().isPrivacyGridSortReverse();
        }
        AlbumManager.sortImages(list, imageSortType, isImageSortDesc);
        // The same list instance is returned after sortImages, and onLoaded receives it on the UI
        // thread.
        return list;
    }

    @Override
    protected void onLoaded(Object obj) {
        List<ImageEntity> list = (List) obj;
        // An empty bucket closes the activity and returns before the adapter or the counts are
        // touched.
        if (list.size() == 0) {
            this.activity.finish();
            return;
        }
        this.adapter.setImages(list);
        this.recyclerView.setEmptyView(this.emptyView);
        int i = 0;
        // Videos are counted and the rest reported as other items: 5 images with 2 videos gives
        // updateCountText(2, 3).
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isVideo()) {
                i++;
            }
        }
        ((AlbumPrivacyActivity) this.activity).updateCountText(i, list.size() - i);
        AutoRefreshLayout autoRefreshLayout = this.refreshLayout;
        if (autoRefreshLayout != null) {
            autoRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int indexOf(ImageEntity imageEntity) {
        ImageListAdapter imageListAdapter = this.adapter;
        // Returns 0 when there is no adapter or list. Otherwise it returns the adapter's index and
        // scrolls only when that index is non-negative.
        if (imageListAdapter == null || this.recyclerView == null) {
            return 0;
        }
        int indexOfImage = imageListAdapter.indexOfImage(imageEntity);
        if (indexOfImage >= 0) {
            this.recyclerView.scrollToPosition(indexOfImage);
        }
        return indexOfImage;
    }

    @Override
    public void onClick(View view) {

    }
}
