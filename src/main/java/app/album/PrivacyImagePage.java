/*
 * Shows private images and private albums together in one sectioned grid and supplies the hooks
 * that PrivacyBasePage needs. PhotoSectionAdapter holds two selections: its slider helper for
 * images, wired to the base selectionListener, and its GroupSelection for albums, wired to
 * itemSelectionListener. The grid's span count is columnCountLarge times columnCountPhone, so
 * headers, album rows and image cells each take a whole fraction of a row. loadInBackground
 * gathers all images, sorts the ones without an album name, builds the album groups and counts
 * media; onLoaded feeds the adapter, hides the loading animation and starts the base page's
 * hidden-album scan. While attached, bus events reload the data or reset the span count.
 */
package app.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SelectableItemTouchCallback;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import eventbus.Subscribe;
import app.gallery.adapter.PhotoSectionAdapter;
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
import app.gallery.util.SettingsStore;

import app.belnefen.ImageDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私图片页面，继承自 PrivacyBasePage，提供隐藏图片的浏览、选择和操作功能。
 */
public class PrivacyImagePage extends PrivacyBasePage {
    /**
     * Must stay without an initializer: initAdapter assigns it from the base constructor, before
     * this class's field initializers run, so an explicit initializer would overwrite that
     * adapter.
     */
    private PhotoSectionAdapter adapter;

    public PrivacyImagePage(BaseGalleryActivity activity) {
        super(activity);
    }

    /**
     * Static accessor that the anonymous filter and span lookup below use to reach the adapter.
     */
    static PhotoSectionAdapter adapterOf(PrivacyImagePage page) {
        return page.adapter;
    }

    @Override
    protected void setSelectAll(boolean selected) {
        // Select-all maps onto the adapter's setSelectMode with the same flag.
        adapter.setSelectMode(selected);
    }

    @Override
    protected List getAllItems() {
        return adapter.getGroups();
    }

    @Override
    protected List getImages() {
        return adapter.getImages();
    }

    @Override
    protected GroupSelection getSelectionManager() {
        return adapter.getSelectionManager();
    }

    @Override
    protected SelectionManager getGroupSelector() {
        // The slider helper carries the image selection, wired to the base selectionListener in
        // initAdapter.
        return adapter.getSliderHelper();
    }

    @Override
    protected List getSelectedImages() {
        // Copied into a new list, so callers can change it without touching the adapter's
        // selection.
        return new ArrayList(adapter.getSliderHelper().getSelected());
    }

    @Override
    protected List getSelectedEntities() {
        // 获取选中的图片项
        List selectedImages = new ArrayList(adapter.getSliderHelper().getSelected());

        // 如果有选中的相册，加入相册中的所有图片
        List selectedGroups = getSelectionManager().getSelected();
        // Images inside selected albums are fetched from ImageDataManager and appended without
        // removing duplicates, e.g. 2 picked images plus an album of 5 gives 7 entries.
        if (!selectedGroups.isEmpty()) {
            List groupImages = ImageDataManager.getInstance().getImagesOfGroups(getSelectionManager().getSelected());
            selectedImages.addAll(groupImages);
        }

        return selectedImages;
    }

    @Override
    protected void initAdapter() {
        // 创建照片分组适配器并绑定选择监听
        if (adapter == null) {
            // This runs from the base constructor, so adapter is null here and initViews has
            // already looked up recyclerView and slidingLayout.
            adapter = new PhotoSectionAdapter(activity);
            adapter.attachSlider(slidingLayout);
            recyclerView.setAdapter(adapter);
            // Both base listeners are wired here, so changes in either selection update the shared
            // selection bar.
            adapter.getSliderHelper().setSelectionListener(selectionListener);
            adapter.getSelectionManager().setListener(itemSelectionListener);
        }

        // 配置拖拽辅助
        SelectableItemTouchCallback touchCallback = new SelectableItemTouchCallback(new SelectableItemTouchCallback.PositionFilter() {
            @Override
            public boolean accept(int position) {
                // Only album rows pass the filter for touch handling.
                return adapterOf(PrivacyImagePage.this).isAlbumRow(position);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Long-press dragging is turned off; the helper is then handed to the adapter with the
        // grid.
        touchCallback.setLongPressDragEnabled(false);

        adapter.attachRecyclerView(recyclerView, itemTouchHelper);

        // 应用网格布局
        gridLayoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge * Settings2.columnCountPhone);
        recyclerView.setLayoutManager(gridLayoutManager);

        // 配置跨度大小处理，头部项跨越整行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With columnCountLarge 4 and columnCountPhone 2 the span count is 8: a header
                // takes 8, an album row 8 / 2 = 4 (two per row) and an image 8 / 4 = 2 (four per
                // row).
                if (adapterOf(PrivacyImagePage.this).isHeaderRow(position)) {
                    return gridLayoutManager.getSpanCount();
                } else if (adapterOf(PrivacyImagePage.this).isAlbumRow(position)) {
                    return gridLayoutManager.getSpanCount() / Settings2.columnCountPhone;
                }
                return gridLayoutManager.getSpanCount() / Settings2.columnCountLarge;
            }
        });

        // 添加分组标题装饰器
        recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
    }

    @Override
    protected void onSelectionCleared() {
        adapter.refreshAll();
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Registered after the base attach and unregistered before the base detach, so the
        // handlers run only while the page is attached.
        EventBus.getInstance()
                .register(this);
    }

    @Override
    protected void onDeleteSelected() {
        // Called by the base page's select menu entry.
        adapter.enterSelectMode();
    }

    @Override
    public void detach() {
        EventBus.getInstance()
                .unregister(this);
        super.detach();
    }

    @Override
    protected void exitSelectionMode() {
        adapter.exitSelectMode();
    }

    /**
     * 处理相册变化事件，重新加载
     */
    @Subscribe
    public void onAlbumChange(ExifReader event) {
        // Sent by the base page after a successful album rename.
        loadAsync();
    }

    /**
     * 处理相册列数状态变化事件
     */
    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // Recomputes the span count from both settings; unlike the handler below, the adapter
            // is not notified.
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge * Settings2.columnCountPhone);
        }
    }

    /**
     * 处理列数变化事件
     */
    @Subscribe
    public void onColumnsChange(AlternatePreference event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(Settings2.columnCountLarge * Settings2.columnCountPhone);
            // The adapter is told about the new columns after the span count has changed.
            adapter.notifyColumnsChanged();
        }
    }

    /**
     * 处理数据变化事件，重新加载图片列表
     */
    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        loadAsync();
    }

    /**
     * 处理日期视图变化事件，重新加载图片列表
     */
    @Subscribe
    public void onDateViewChange(FolderEntry event) {
        loadAsync();
    }

    /**
     * 处理隐私分组排序变化事件，使用新的排序规则重新加载
     */
    @Subscribe
    public void onPrivacySortChange(ViewModeEvent event) {
        loadAsync();
    }

    /**
     * 处理安全设置完成事件，隐藏密码提示视图
     */
    @Subscribe
    public void onSecuritySetFinish(VideoPlayerState event) {
        // Hides the password tip when this event arrives; the view is checked for null first.
        if (passwordTipView != null) {
            passwordTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object loadInBackground() {
        // Everything is gathered into one LoadResult, which onLoaded casts back.
        PrivacyBasePage.LoadResult result = new PrivacyBasePage.LoadResult();

        // 从数据库加载所有隐藏图片
        result.allImages = ImageDataManager.getInstance().getAllImages(false);

        // 筛选没有组名的图片（未分类的图片）
        result.unnamedImages = new ArrayList();
        for (ImageEntity img : (List<ImageEntity>) result.allImages) {
            // Images with a null or empty privacy album name count as unnamed and are listed apart
            // from the albums.
            if (TextUtils.isEmpty(img.getPrivacyAlbumName())) {
                result.unnamedImages.add(img);
            }
        }

        // 对未分类的图片进行排序
        int sortType = SettingsStore.getInstance()
                .getPrivateGridSortType();
        // Sort type and reverse flag come from SettingsStore and apply only to the unnamed images.
        boolean reverseSort = SettingsStore.getInstance()
                .isPrivacyGridSortReverse();
        AlbumManager.sortImages(result.unnamedImages, sortType, reverseSort);

        // 构建相册分组数据
        result.sortedItems = AlbumManager.pendingList = AlbumManager.buildGroupsFromDevice();

        // 获取媒体数量
        privateCount = MediaDatabase.getInstance()
                .countImages();

        // The group list is also stored in the static AlbumManager.pendingList, and privateCount
        // set here is the count that the base page checks for the add and password actions.
        return result;
    }

    @Override
    public boolean isEditable() {
        if (adapter.getSliderHelper()
                .isSelectMode()) {
            // When image selection mode is active it is left and true is returned; otherwise the
            // call changes nothing and returns false.
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoaded(Object result) {
        PrivacyBasePage.LoadResult loadResult = (PrivacyBasePage.LoadResult) result;

        // 保存完整图片列表
        images = loadResult.allImages;

        // 更新总体显示
        adapter.setData(loadResult.sortedItems, loadResult.unnamedImages);
        // 隐藏加载动画
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        // 设置空视图（暂无图片时显示的视图）
        recyclerView.setEmptyView(headerView2);

        // 根据是否有内容更新显示状态
        if (loadResult.sortedItems.isEmpty() && loadResult.unnamedImages.isEmpty()) {
            // With no albums and no unnamed images the add button is hidden; with content it is
            // shown only outside selection mode, and inside that mode it is left as it was.
            placeholderView.setVisibility(View.GONE);
        } else if (!adapter.getSliderHelper()
                .isSelectMode()) {
            placeholderView.setVisibility(View.VISIBLE);
        }

        // After each load the base page's hidden-album scan is started, which is skipped while an
        // earlier scan result is still pending.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // 启动异步扫描隐藏相册
        loadDataAsync();
    }

    @Override
    public int indexOf(ImageEntity image) {
        if (adapter != null && recyclerView != null) {
            int position = adapter.indexOfImage(image);
            // Scrolls only for a position of 0 or more; a negative position is returned without
            // scrolling, and without an adapter or grid the result is 0.
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Reloads on DataChangeEvent, the same as the other data events of this page.
        loadAsync();
    }
}
