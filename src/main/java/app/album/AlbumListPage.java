/*
 * Shows the video groups from MediaDatabase in a pull-to-refresh grid and reloads them when bus
 * events arrive. The page registers with EventBus in attachTo and unregisters in detach, so its
 * handlers only run while it is attached. Each reload goes through loadInBackground and onLoaded,
 * and the scrollOnLoad flag decides whether onLoaded resets the scroll position: it starts true,
 * the slide-mode event and two of the data events set it again, and scrollToStart clears it. The
 * column event only changes the grid's span count.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.GroupedImageAdapter3;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import eventbus.Subscribe;
import app.gallery.data.MediaDatabase;
import app.gallery.event.AlternatePreference;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.EventBus;
import app.gallery.event.SlideModeEvent;
import app.gallery.util.Settings2;

import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

/**
 * 分组列表页面。
 *
 * 继承 {@link PreviewPage}，以网格布局显示分组。
 */
public class AlbumListPage extends PreviewPage {

    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GroupedImageAdapter3 adapter;
    private GridLayoutManager gridLayoutManager;
    private View headerView;

    /**
     * 加载完成后是否需要滚动到初始位置。 默认值为 true，首次加载时触发一次滚动。
     */
    private boolean scrollOnLoad = true;

    /**
     * 构造方法。
     *
     * @param activity 所有组件的根上下文
     */
    public AlbumListPage(BaseActivity activity) {
        super(activity);
        // initViews must come first, since setupRecyclerView reads the recyclerView it looks up.
        initViews();
        setupRecyclerView();
    }

    /**
     * 初始化 RecyclerView 与适配器。 创建网格布局管理器和分组标题装饰器。
     */
    private void setupRecyclerView() {
        gridLayoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (adapter == null) {
            adapter = new GroupedImageAdapter3(activity);
            recyclerView.setAdapter(adapter);
        }
        // Added after the adapter is created because the section header decoration is built from
        // it.
        recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
    }

    /**
     * 初始化内容视图和空视图布局。
     */
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.albumListPage, null);
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);

        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        // 下拉刷新绑定列表
        refreshLayout.setTargetView(recyclerView);

        // 分组卡片间距
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);

        // 空占位视图
        headerView = rootView.findViewById(ResourceIds.emptyView);
    }

    /**
     * 滚动到初始位置，并设置空视图。
     */
    private void scrollToStart() {
        // With Settings2.showHidden set, scrolls to the last position, e.g. 12 groups gives
        // position 11; otherwise to the top.
        recyclerView.scrollToPosition(
                Settings2.showHidden
                        ? adapter.getItemCount() - 1
                        : 0);
        // Clearing the flag here means later reloads keep the list position unless an event sets
        // it again.
        scrollOnLoad = false;

        // Both branches of onLoaded attach the empty view, so it is only attached after groups
        // have been set.
        recyclerView.setEmptyView(headerView);
    }

    /**
     * 附加时订阅事件。
     */
    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Registered after the base attach; detach unregisters before the base detach, so handlers
        // only run while the page is attached.
        EventBus.getInstance()
                .register(this);
    }

    /**
     * 释放时取消订阅事件。
     */
    @Override
    public void detach() {
        EventBus.getInstance()
                .unregister(this);
        super.detach();
    }

    /**
     * 处理列数变化事件
     */
    @Subscribe
    public void onColumnsChange(AlternatePreference event) {
        // Skips the change if the layout manager has not been built yet.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge);
        }
    }

    /**
     * 处理数据变化事件。
     */
    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        // Reloads without setting scrollOnLoad, so once the first load has scrolled, this reload
        // leaves the list position alone.
        loadAsync();
    }

    /**
     * 处理模式变化事件，重新加载并重置滚动位置。
     */
    @Subscribe
    public void onSlideModeChange(SlideModeEvent event) {
        // Setting the flag before loadAsync makes the coming onLoaded scroll back to the start
        // position.
        scrollOnLoad = true;
        loadAsync();
    }

    @Override
    protected Object loadInBackground() {
        return MediaDatabase.getInstance()
                .getVideoGroups();
    }

    @Override
    protected void onLoaded(Object result) {
        adapter.setGroups((List) result);

        // 滚动到初始位置或直接设置空占位视图
        if (scrollOnLoad) {
            // Posted so the scroll runs in a later message, after the new groups are already in
            // the adapter.
            recyclerView.post(this::scrollToStart);
        } else {
            recyclerView.setEmptyView(headerView);
        }

        // 结束刷新状态
        if (refreshLayout != null) {
            // Ends the pull-to-refresh state on both branches, whether or not the scroll was
            // reset.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 处理数据变化事件，重新加载并重置滚动位置。
     */
    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        // Same effect as the slide-mode event: the next onLoaded resets the scroll position.
        scrollOnLoad = true;
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        scrollOnLoad = true;
        loadAsync();
    }
}
