/*
 * Shows the images of one private bucket split into sections, each with a header row, using an
 * ImageGroupAdapter2. initAdapter builds the grid with a span lookup that gives headers a full
 * row, adds a section-header decoration and starts the first load. The background load groups the
 * bucket's images through AlbumManager.groupImages. onLoaded hands the sections to the adapter and
 * totals videos and other items across all sections for the AlbumPrivacyActivity. It closes the
 * activity when there are no sections. The BaseAlbumPage2 overrides forward selection and column
 * changes to the adapter.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageGroupAdapter2;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.util.Settings2;
import app.belnefen.ImageDataManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

public class PrivacyGroupPage extends BaseAlbumPage2 {
    private ImageGroupAdapter2 adapter;
    private GridLayoutManager layoutManager;

    public PrivacyGroupPage(BaseActivity activity, GroupEntity groupEntity) {
        super(activity, groupEntity);
    }

    @Override
    protected void initAdapter() {
        this.layoutManager = new GridLayoutManager(this.activity, Settings2.columnCountLarge);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // headers take the whole row
            @Override
            public int getSpanSize(int i) {
                // Reads the span count on every call, so a header still fills the row after
                // refreshData changes the columns: with 4 columns a header spans 4 and an image
                // spans 1.
                return PrivacyGroupPage.this.adapter.isHeader(i) ? PrivacyGroupPage.this.layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter, its selection binding and its listener are created only once, even if
        // initAdapter runs again.
        if (this.adapter == null) {
            ImageGroupAdapter2 imageGroupAdapter = new ImageGroupAdapter2(this.activity, null);
            this.adapter = imageGroupAdapter;
            imageGroupAdapter.setup(this.selectLayout, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelectionManager().setSelectionListener(this);
        }
        // The decoration is built with the same adapter that holds the sections.
        this.recyclerView.addItemDecoration(new SectionHeaderDecoration(this.activity, this.adapter));
        loadAsync();
    }

    @Override // app.album.BaseAlbumPage2
    public void loadData() {
        ImageGroupAdapter2 imageGroupAdapter = this.adapter;
        if (imageGroupAdapter != null) {
            imageGroupAdapter.refreshCheckState();
        }
    }

    @Override // app.album.BaseAlbumPage2
    public void refreshData() {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        if (gridLayoutManager != null) {
            // Rebinds every item after the span count changes; the span lookup above picks up the
            // new count.
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override // app.album.BaseAlbumPage2
    public void updateData() {
        ImageGroupAdapter2 imageGroupAdapter = this.adapter;
        if (imageGroupAdapter != null) {
            imageGroupAdapter.enableSelectMode();
        }
    }

    @Override // app.album.BaseAlbumPage
    public void onHide() {
        ImageGroupAdapter2 imageGroupAdapter = this.adapter;
        if (imageGroupAdapter != null) {
            imageGroupAdapter.disableSelectMode();
        }
    }

    @Override
    public void setEditMode(boolean bool) {
        ImageGroupAdapter2 imageGroupAdapter = this.adapter;
        if (imageGroupAdapter != null) {
            imageGroupAdapter.setSelectionMode(bool);
        }
    }

    @Override
    public List getSelectedItems() {
        // Returns every image in the adapter, while getItems returns only the selection.
        return this.adapter.getAllImages();
    }

    @Override
    public SelectionManager getSelector() {
        return this.adapter.getSelectionManager();
    }

    @Override
    public List getItems() {
        return this.adapter.getSelectionManager().getSelected();
    }

    @Override
    protected Object loadInBackground() {
        // Runs on a pool thread; the grouping happens here, so the UI thread only receives
        // finished sections.
        return AlbumManager.groupImages(ImageDataManager.getInstance().getImagesByBucket(this.group.getBucketName()));
    }

    @Override
    protected void onLoaded(Object obj) {
        List<ImageGroupEntity> list = (List) obj;
        // No sections means the bucket is empty, so the activity is closed and nothing else runs.
        if (list.size() == 0) {
            this.activity.finish();
            return;
        }
        this.adapter.setGroups(list);
        this.recyclerView.setEmptyView(this.emptyView);
        int i = 0;
        int i2 = 0;
        // i counts non-video images and i2 counts videos over all sections. A section of 3 items
        // with 1 video and a section of 2 items with none give updateCountText(1, 4).
        for (ImageGroupEntity imageGroupEntity : list) {
            for (ImageEntity imageEntity : (List<ImageEntity>) imageGroupEntity.getImages()) {
                if (imageEntity.isVideo()) {
                    i2++;
                } else {
                    i++;
                }
            }
        }
        ((AlbumPrivacyActivity) this.activity).updateCountText(i2, i);
        AutoRefreshLayout autoRefreshLayout = this.refreshLayout;
        if (autoRefreshLayout != null) {
            autoRefreshLayout.setRefreshing(false);
        }
    }

    @Override // app.album.PreviewPage
    public int indexOf(ImageEntity imageEntity) {
        ImageGroupAdapter2 imageGroupAdapter = this.adapter;
        // Returns 0 when there is no adapter or list. Otherwise the position comes from
        // indexOfImage and is used for scrolling only when it is non-negative.
        if (imageGroupAdapter == null || this.recyclerView == null) {
            return 0;
        }
        int indexOfImage = imageGroupAdapter.indexOfImage(imageEntity);
        if (indexOfImage >= 0) {
            this.recyclerView.scrollToPosition(indexOfImage);
        }
        return indexOfImage;
    }

    @Override
    public void onClick(View view) {
    }
}
