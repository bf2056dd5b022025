/*
 * Shows the media of one group in a selectable grid. The constructor stores the shared selection
 * controller, the group and the media type, then builds the views and the adapter.
 * loadInBackground queries MediaDatabase for that group and media type, and onLoaded hands the
 * list to the adapter before posting the scroll and the switch from loading animation to grid.
 * Selection state lives in the SelectionManager passed in rather than in this page, so reloadData
 * only asks the adapter to redraw its check state.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageGroupAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import util.DensityUtil;
import app.decoration.BottomSpaceDecoration;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.util.Settings2;

import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

/**
 * 单个分组内媒体的展示页面。
 *
 * 继承 {@link PreviewPage}，以网格展示一个分组内的媒体，并支持滑动多选。
 */
public class AlbumDetailPage extends PreviewPage {

    private SlidingSelectLayout slidingLayout;
    private LottieAnimationView loadingAnimation;
    private GalleryRecyclerView recyclerView;
    private View emptyView;

    /**
     * Comes from the previous page and is handed to the adapter, so selections made here and there
     * go through one controller.
     */
    private final SelectionManager groupSelector;
    private final GroupEntity album;
    private final int mediaType;

    private ImageGroupAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * 构造方法。
     *
     * @param activity 所有组件的根上下文
     * @param groupSelector 上一页传递下来的媒体资源选中状态控制器
     * @param album 目标分组
     * @param mediaType 媒体类型，用于加载数据
     */
    public AlbumDetailPage(BaseActivity activity, SelectionManager groupSelector, GroupEntity album, int mediaType) {
        super(activity);
        this.groupSelector = groupSelector;
        this.album = album;
        this.mediaType = mediaType;
        // initViews must run first, because setupRecyclerView uses the loading animation, the grid
        // and the sliding layout that initViews looks up; swapping the calls would hit null
        // references.
        initViews();
        setupRecyclerView();
    }

    /**
     * 初始化基础视图组件
     */
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.albumDetailPage, null);
        slidingLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);

        loadingAnimation = rootView.findViewById(ResourceIds.loadingView);

        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        // 图片之间的间距
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // 16dp 间距装饰
        recyclerView.addItemDecoration(new BottomSpaceDecoration(DensityUtil.dpToPx(activity, 16.0F)));
        // The grid stays hidden while the loading animation plays; showContent makes it visible
        // after data arrives.
        recyclerView.setVisibility(View.GONE);

        // 无匹配媒体时的占位视图
        emptyView = rootView.findViewById(ResourceIds.emptyView);
    }

    /**
     * 根据设置滚动到末尾或顶部。
     */
    private void scrollToDefault() {
        // With Settings2.showHidden set, the grid jumps to the last adapter position, e.g. 40
        // items gives position 39; otherwise it goes to position 0.
        recyclerView.scrollToPosition(Settings2.showHidden ? adapter.getItemCount() - 1 : 0);
    }

    /**
     * 展示内容 RecyclerView，隐藏加载动画
     */
    private void showContent() {
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * 初始化 RecyclerView 和适配器
     */
    private void setupRecyclerView() {
        // 开启加载动画
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();

        gridLayoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(gridLayoutManager);

        // On the constructor path adapter is still null, so this builds it once, links it to the
        // sliding layout and turns slide selection on before setting it on the grid.
        if (adapter == null) {
            adapter = new ImageGroupAdapter(activity, recyclerView, groupSelector);
            adapter.attach(slidingLayout, recyclerView);
            slidingLayout.setSelectEnabled(true);
            recyclerView.setAdapter(adapter);
        }
        // Added after the adapter exists because the section header decoration is built from it.
        recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
    }

    /**
     * 通知适配器更新选中状态。
     */
    public void reloadData() {
        adapter.notifyCheckChanged();
    }

    /**
     * 后台计算任务：获取指定分组内的媒体。
     */
    @Override
    protected Object loadInBackground() {
        // Passes the group's bucket id and the page's media type to MediaDatabase; onLoaded casts
        // whatever this returns to a List.
        return MediaDatabase.getInstance().getImagesExcludingBucket(album.getBucketId(), mediaType);
    }

    @Override
    protected void onLoaded(Object data) {
        List images = (List) data;

        adapter.setGroups(images);

        // 布局首次加载完毕后调整滚动位置与显示内容
        recyclerView.post(this::scrollToDefault);
        // Posted callbacks run in queue order, so the scroll is applied before the grid is shown
        // and the empty view attached.
        recyclerView.post(this::showContent);
    }

    /**
     * 获取适配器给出的数量。
     */
    public int getImageCount() {
        // Delegates the count to the adapter, so it reflects the last list given to setGroups.
        return adapter.getImageCount();
    }

    /**
     * 获取适配器给出的资源项列表。
     */
    public List getSelectedItems() {
        // Returns the adapter's getAllImages list as is, with no filtering by selection.
        return adapter.getAllImages();
    }
}
