/*
 * Base for grid pages of one album group: it holds the views and grid layout that subclasses fill,
 * and forwards selection callbacks to the hosting AlbumImageActivity. Construction inflates the
 * layout and then calls the initRecyclerView hook. Subclasses therefore get a ready recyclerView
 * and selectLayout before their own fields are initialized. The remaining abstract methods are the
 * selection and lifecycle operations each subclass maps onto its adapter.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.core.SelectionManager;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import java.util.List;

public abstract class AlbumImagePage
        extends BaseAlbumPage
        implements SelectionManager.SelectionListener {
    protected GroupEntity group;

    protected GalleryRecyclerView recyclerView;

    protected SlidingSelectLayout selectLayout;

    protected AutoRefreshLayout refreshLayout;

    protected GridLayoutManager layoutManager;

    protected View emptyView;

    /**
     * Passed on to the subclass's background load; the grid's span count comes from Settings2
     * instead.
     */
    protected int columns;

    /**
     * initViews must run first, because initRecyclerView binds to the recyclerView and
     * selectLayout that initViews finds.
     */
    public AlbumImagePage(BaseGalleryActivity activity, GroupEntity groupEntity, int i) {
        super(activity);
        group = groupEntity;
        columns = i;
        initViews();
        initRecyclerView();
    }

    // result of a background load
    static class ListHolder {
        List images;

        List headers;

        List groups;
    }

    @Override
    public void onClick(View view) {
    }

    protected void initViews() {
        // Inflated with no parent. Because rootView is already set, PreviewPage.attachTo skips
        // createView and only adds this view to the container.
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.album_image_page, null);
        refreshLayout = (AutoRefreshLayout) rootView.findViewById(ResourceIds.refresh_layout);
        selectLayout = (SlidingSelectLayout) rootView.findViewById(ResourceIds.sliding_select_layout);
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds.recycler_view);
        refreshLayout.setTargetView(recyclerView);
        layoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(2);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // The list starts hidden; subclasses call setEmptyView once their data has loaded.
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.empty_view);
        UiUtil.bindAlbumHeader(emptyView, this.group);
    }

    // callback

    @Override
    public void onSelectionUpdated() {
        // Each selection change goes through the subclass's onPause, which refreshes the check
        // marks in AlbumImageGroupPage.
        onPause();
    }

    /**
     * These callbacks cast the activity to AlbumImageActivity, so the page must be hosted by one.
     */
    @Override
    public void onCountChanged(int i) {
        ((AlbumImageActivity) activity).updateSelectionCount(i);
    }

    @Override
    public void onModeChanged(boolean z) {
        refreshLayout.onSelectModeChanged(z);
        ((AlbumImageActivity) activity).setSelectMode(z);
    }

    public abstract void setSelectMode(boolean z);

    public abstract List getItems();

    public abstract SelectionManager getDataSource();

    public abstract List getAllItems();

    protected abstract void initRecyclerView();

    protected abstract void onPause();

    public abstract void updateSpanCount();

    public abstract void onResume();
}
