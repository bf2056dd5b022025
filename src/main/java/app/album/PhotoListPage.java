/*
 * Shows the album list in a grid. The page loads the albums from AlbumManager, passes them to
 * PickAlbumAdapter, and turns off the refresh indicator once the data arrives. While attached it
 * is registered on the EventBus and reloads on two data-change events.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.PickAlbumAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.gallery.util.Settings2;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import util.DensityUtil;

import eventbus.Subscribe;

import java.util.List;

public class PhotoListPage extends PreviewPage {
    private GalleryRecyclerView recyclerView;
    private PickAlbumAdapter adapter;
    private AutoRefreshLayout refreshLayout;

    public PhotoListPage(BaseActivity activity) {
        super(activity);
        // initViews must come before initRecycler, which configures the recyclerView that
        // initViews finds.
        initViews();
        initRecycler();
    }


    private void initRecycler() {
        recyclerView.setHasFixedSize(false);
        int padding = DensityUtil.dpToPx(activity, 2);
        // Applies 2dp of padding on every side, converted to pixels; the item spacing below is a
        // fixed 4.
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4));
        // One span per column, so every album takes one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, Settings2.columnCountPhone));
        adapter = new PickAlbumAdapter(activity);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.photoListPage, null);
        refreshLayout = (AutoRefreshLayout) rootView.findViewById(ResourceIds.refreshLayout);
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        this.refreshLayout.setTargetView(recyclerView);

        View toolbarLayout = rootView.findViewById(ResourceIds.emptyView);
        this.recyclerView.setEmptyView(toolbarLayout);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // Registers before the base attach, mirrored by unregistering before the base detach.
        EventBus.getInstance().register(this);
        super.attachTo(parent);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        loadAsync();
    }

    @Override
    protected Object loadInBackground() {
        List<GroupEntity> list = AlbumManager.getAlbumsList(activity);
        return list;
    }

    @Override
    protected void onLoaded(Object data) {
        List<GroupEntity> list = (List<GroupEntity>) data;
        adapter.setAlbums(list);

        // Clears the refresh indicator after every load, whichever event or refresh started it.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
