/*
 * Base for pages that list a privacy album group. It inflates the shared refresh list and binds
 * the empty view's header to a privacy group, then leaves the adapter, data access and selection
 * handling to subclasses through the abstract methods. Selection callbacks reload data and forward
 * count and mode changes to the host activity. The host must be an AlbumPrivacyActivity, because
 * both callbacks cast to it.
 */
package app.album;

import android.view.View;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.core.SelectionManager;
import app.gallery.util.UiUtil;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import java.util.List;

/**
 * 数据加载
 * <br>
 * 选择模式的标题栏展示
 */
public abstract class BaseAlbumPage2 extends BaseAlbumPage implements SelectionManager.SelectionListener {
    /**
     * Assigned before initViews and initAdapter run, so both can read it.
     */
    protected final GroupEntity group;
    protected GalleryRecyclerView recyclerView;
    protected SlidingSelectLayout selectLayout;
    protected AutoRefreshLayout refreshLayout;
    protected View emptyView;

    public BaseAlbumPage2(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        initViews();
        // initAdapter runs after initViews, so it can use recyclerView and selectLayout, but
        // subclass field initializers have not run yet at that point.
        initAdapter();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.refreshListLayout, null);
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        selectLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        UiUtil.bindAlbumHeader(emptyView, new GroupEntity(12, activity.getString(StringRes.privacyGroupTitle)));
    }

    protected abstract void initAdapter();

    public abstract List getItems();

    public abstract SelectionManager getSelector();

    public abstract void loadData();

    public abstract void updateData();

    public abstract void refreshData();

    public abstract List getSelectedItems();

    public abstract void setEditMode(boolean enable);

    @Override
    public void onSelectionUpdated() {
        // Every selection update triggers a full loadData.
        loadData();
    }

    @Override
    public void onCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).onCountChanged(count);
    }

    @Override
    public void onModeChanged(boolean editMode) {
        // Pull-to-refresh stays locked while in edit mode.
        refreshLayout.setRefreshLocked(editMode);
        ((AlbumPrivacyActivity) activity).onModeChanged(editMode);
    }

    @Override
    public boolean isEditable() {
        // In select mode the call is consumed: onHide runs and true is returned; otherwise false.
        if (getSelector().isSelectMode()) {
            onHide();
            return true;
        }
        return false;
    }
}
