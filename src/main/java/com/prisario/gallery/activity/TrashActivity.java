/*
 * Shows the images in the trash as a grid and lets the user select, restore or permanently delete
 * them. The activity is its own loader: run fetches the trash list on a pool thread and posts it
 * to the UI thread, where applyTrashList gives it to the adapter and shows or hides the toolbar
 * buttons. Setup, both data-change events, a changed retention setting seen in onResume, and
 * confirmed dialogs all reload the same way, by submitting this activity to the pool again.
 * Selection state lives in the adapter's SelectionManager. It calls back onCountChanged,
 * onSelectionUpdated and onModeChanged, which keep the title flipper, count text, select-all icon
 * and bottom bar in step.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.TrashAdapter;

import eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import common.ColorUtil;
import common.ToastUtil;

import app.gallery.core.GalleryAds;
import app.gallery.core.SelectionManager;

import app.belnefen.ImageDataManager;

import app.decoration.GroupDecoration;

import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.TertiaryPopupMenu;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import theme.ThemeColors2;

import app.theme2.ThemeStyle;

import app.threading.ThreadPools;

import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;
import android.view.ViewGroup;

public class TrashActivity extends BaseImageActivity implements Runnable, SelectionManager.SelectionListener, View.OnClickListener, ListPopupMenu.ItemChosenListener {
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private ViewFlipper flipper;
    private TextView selectedCountText;
    private ImageView emptyIconView;
    private ImageView emptyHintView;
    private ImageView selectAllView;
    /**
     * Holds the value of Settings2.autoHideSeconds seen last, despite its name. onResume compares
     * the two and reloads only when the setting has changed since then.
     */
    private int spanCount;
    private TrashAdapter adapter;
    private TextView totalCountText;
    private View headerView;

    /**
     * Creates the adapter only when it is null, so a repeated call keeps the existing adapter and
     * its selection listener. The background load is queued on every call.
     */
    private void setupList() {
        // 设置RecyclerView布局管理器为网格布局，使用大列数配置
        GridLayoutManager layoutManager = new GridLayoutManager(this, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        
        if (adapter == null) {
            // 创建新的TrashAdapter并设置初始化参数
            adapter = new TrashAdapter(this);
            adapter.setup(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setSelectionListener(this);
        }
        // 在线程池中执行run方法，加载回收站中的图片数据
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    public void applyTheme(ThemeColors2 theme) {
        // The base theme is applied first. The select-all icon is then tinted with the icon color
        // when unselected and the accent color when selected; onCountChanged drives that selected
        // state.
        super.applyTheme(theme);
        ThemeStyle themeStyle = (ThemeStyle) theme;
        if (selectAllView != null) {
            ImageViewCompat.setImageTintList(selectAllView, ColorUtil.createSelectedStateList(themeStyle.getIconColor(),
                    themeStyle.getAccentColor()));
        }
    }

    @Override
    public List<MenuItem2> getExtraList() {
        // 创建扩展菜单项列表，包含多个操作选项
        List<MenuItem2> list = new ArrayList<>();
        // onItemChosen matches these entries by their title resource, so any new entry needs a
        // matching branch there.
        list.add(MenuItem2.ofResource(StringRes.select));
        list.add(MenuItem2.ofResource(StringRes.restoreAll));
        list.add(MenuItem2.ofResource(StringRes.deleteAll));
        list.add(MenuItem2.ofResource(StringRes.settings));
        return list;
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceIdsMain.activityTrash;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // 设置toolbar为内部视图，添加自定义视图
        if (this.toolbar != null) {
            // 加载自定义的toolbar视图布局
            View customView = getLayoutInflater().inflate(ResourceIdsMain.toolbarTitleLayout, null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.toolbar.addView(customView, params);
            this.emptyIconView = customView.findViewById(ResourceIds.toolbarAction);
            // applyTrashList hides this button again when the trash is empty.
            this.emptyIconView.setVisibility(View.VISIBLE);
            this.emptyIconView.setOnClickListener(this);
            // 初始化更多菜单按钮
            this.emptyHintView = customView.findViewById(ResourceIds.toolbarMore);
            this.emptyHintView.setOnClickListener(this);
            // 设置标题文本
            ((TextView) customView.findViewById(ResourceIds.toolbarTitle)).setText(StringRes.trash);
        }

        // Seeds the cached setting value so the first onResume sees no change and does not queue a
        // second load on top of the one setupList starts.
        this.spanCount = Settings2.autoHideSeconds;
        this.flipper = contentView.findViewById(ResourceIds.titleFlipper);
        // 取消按钮
        contentView.findViewById(ResourceIds.selectCancel).setOnClickListener(this);
        // 全选按钮
        this.selectAllView = contentView.findViewById(ResourceIds.selectAll);
        this.selectAllView.setOnClickListener(this);
        // 已选中数量文本
        this.selectedCountText = contentView.findViewById(ResourceIds.selectCount);

        this.totalCountText = contentView.findViewById(ResourceIds.trashTip);
        // Fills the retention hint with the current setting value. onResume rewrites it, so a
        // change made in settings shows up when the user returns.
        this.totalCountText.setText(getString(StringRes.trashRetention, Settings2.autoHideSeconds));

        this.slidingSelectLayout = findViewById(ResourceIds.slidingSelectLayout);
        this.recyclerView = contentView.findViewById(ResourceIds.recyclerView);
        // 添加分割线
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // 添加分组间隔
        this.recyclerView.addItemDecoration(new GroupDecoration());
        // The grid starts hidden before the first load.
        this.recyclerView.setVisibility(View.GONE);
        this.headerView = contentView.findViewById(ResourceIds.emptyView);
        // The header view found above is also the list's empty view; see applyTrashList.
        UiUtil.bindAlbumHeader(this.headerView, new GroupEntity(13, getString(StringRes.trash)));

        // Both bottom-bar buttons act on the current selection and are dispatched in onClick.
        bottomLayout.findViewById(ResourceIds.bottomDelete).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds.bottomRestore).setOnClickListener(this);

        // Must come after the recycler view and sliding layout are found, because the adapter is
        // set up against both.
        setupList();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        // Ignores the event's payload and reloads the whole trash list from storage.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves selection mode; the activity closes only when selection
        // mode is already off.
        if (this.adapter.getSelectionManager().isSelectMode()) {
            this.adapter.disableSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        // 防止快速点击
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        // The toolbar action opens the same dialog as the bottom restore button, but for every
        // trashed item; if the user confirms, reloadOnEdit reloads the list.
        if (id == ResourceIds.toolbarAction) {
            if (adapter.getItems().isEmpty()) {
                ToastUtil.showRes(this, StringRes.noItems);
            } else {
                ActionDialogs.showLowStorageDialog(this, adapter.getItems(), this::reloadOnEdit);
            }
        } else if (id == ResourceIds.toolbarMore) {
            // 更多菜单按钮
            if (adapter.getItems().isEmpty()) {
                ToastUtil.showRes(this, StringRes.noItems);
            } else {
                new TertiaryPopupMenu(this, this).show(view);
            }
        } else if (id == ResourceIds.selectCancel) {
            // 取消按钮
            if (adapter.getSelectionManager().isSelectMode()) {
                adapter.disableSelectMode();
            }
        } else if (id == ResourceIds.selectAll) {
            // 全选/取消全选按钮
            adapter.setSelectionMode(!view.isSelected());
        } else if (id == ResourceIds.bottomDelete) {
            // Copies the selection into a new list before handing it to the dialog.
            List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionManager().getSelected());
            if (selectedItems.isEmpty()) {
                ToastUtil.showRes(this, StringRes.noSelection);
            } else {
                ActionDialogs.showHideDialog(this, selectedItems, this::onDeleteConfirmed);
            }
        } else if (id == ResourceIds.bottomRestore) {
            List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionManager().getSelected());
            if (selectedItems.isEmpty()) {
                ToastUtil.showRes(this, StringRes.noSelection);
            } else {
                ActionDialogs.showLowStorageDialog(this, selectedItems, this::onRestoreConfirmed);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the retention setting differs from the cached value, and caches the
        // new value first.
        if (adapter != null && this.spanCount != Settings2.autoHideSeconds) {
            this.spanCount = Settings2.autoHideSeconds;
            ThreadPools.getFiveThreadPool().execute(this);
        }
        this.totalCountText.setText(getString(StringRes.trashRetention, Settings2.autoHideSeconds));
        // A setting of -1 hides the retention hint (8 is View.GONE, 0 is View.VISIBLE).
        this.totalCountText.setVisibility(Settings2.autoHideSeconds == -1 ? 8 : 0);
    }

    @Override
    public void run() {
        // 从图片数据管理器加载回收站中的图片列表
        final List<ImageEntity> list = ImageDataManager.getInstance().getTrashImages();

        runOnUiThread(() -> onTrashLoaded(list));
    }

    private void onTrashLoaded(List<ImageEntity> list) {
        applyTrashList(list);
    }

    /**
     * Reloads only when the dialog reports a confirmed action; a cancel leaves the list as it is.
     */
    private void reloadOnEdit(boolean confirmed) {
        if (confirmed) {
            ThreadPools.getFiveThreadPool().execute(this);
        }
    }

    /**
     * Leaves selection mode before reloading, then delivers DataChangeEvent2 so other subscribers
     * refresh. This activity subscribes to that event as well, so it can queue one more reload.
     */
    private void onDeleteConfirmed(boolean confirmed) {
        if (confirmed) {
            adapter.disableSelectMode();
            ThreadPools.getFiveThreadPool().execute(this);
            EventBus.getInstance().deliver(DataChangeEvent2.of(0));
        }
    }

    /**
     * Like delete, but delivers no event.
     */
    private void onRestoreConfirmed(boolean confirmed) {
        if (confirmed) {
            adapter.disableSelectMode();
            ThreadPools.getFiveThreadPool().execute(this);
        }
    }

    /**
     * Used for "delete all", which does not start from selection mode, so this callback does not
     * exit it. applyTrashList exits selection mode when the reloaded list comes back empty.
     */
    private void onEmptyConfirmed(boolean confirmed) {
        if (confirmed) {
            ThreadPools.getFiveThreadPool().execute(this);
            EventBus.getInstance().deliver(DataChangeEvent2.of(0));
        }
    }

    public static void launch(BaseActivity baseActivity) {
        // Shows the interstitial first and opens the activity from its callback.
        GalleryAds.showFeaturesInterstitialAd(baseActivity, () -> start(baseActivity));
    }

    private static void start(BaseActivity baseActivity) {
        // 启动TrashActivity
        AndroidUtil.start(baseActivity, TrashActivity.class);
    }

    @Override
    public void onCountChanged(int count) {
        // 更新选中计数文本和全选状态
        this.selectedCountText.setText(getString(StringRes.selectedCount, Integer.valueOf(count)));
        // The select-all icon is marked only when at least one item is selected and every item is:
        // 5 of 5 selected marks it, while 0 of 0 leaves it unmarked.
        this.selectAllView.setSelected(count != 0 && count == this.adapter.getItemCount());
    }

    @Override
    public void onSelectionUpdated() {
        // 更新列表项的选中状态显示
        this.adapter.refreshCheckState();
    }

    /**
     * Child 1 of the flipper is the selection title and child 0 the normal title. clearAnimation
     * cancels a still-running opposite bar animation before the new one starts.
     */
    @Override
    public void onModeChanged(boolean isSelectMode) {
        // 根据模式切换翻转界面和底部栏显示/隐藏
        if (isSelectMode) {
            this.flipper.setDisplayedChild(1); // 显示选择模式界面
            this.bottomLayout.clearAnimation();
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.startAnimation(this.showAnimation); // 显示底部栏动画
        } else {
            this.flipper.setDisplayedChild(0); // 显示普通模式界面
            this.bottomLayout.clearAnimation();
            this.bottomLayout.startAnimation(hideAnimation); // 隐藏底部栏动画
        }
        // 重置选中计数和全选状态
        this.selectedCountText.setText(getString(StringRes.selectedCount, Integer.valueOf(0)));
        this.selectAllView.setSelected(false);
    }

    @Override
    public void onItemChosen(MenuItem2 item, View anchorView) {
        if (item.getTitleRes() == StringRes.select) {
            // Selection mode cannot start on an empty trash; the user gets a toast instead.
            if (adapter.getItems().size() == 0) {
                ToastUtil.showRes(this, StringRes.noItems);
                return;
            }
            adapter.enableSelectMode(); // 切换内联选择模式
        } else if (item.getTitleRes() == StringRes.restoreAll) {
            // Copies the adapter's items before opening the restore-all dialog.
            List<ImageEntity> itemsCopy = new ArrayList<>(adapter.getItems());
            if (adapter.getItems().size() == 0) {
                ToastUtil.showRes(this, StringRes.noSelection);
                return;
            }
            ActionDialogs.showLowStorageDialog(this, itemsCopy, null);
        } else if (item.getTitleRes() == StringRes.deleteAll) {
            // Uses the adapter's list directly. An empty trash opens no dialog and shows no toast.
            List<ImageEntity> itemsCopy = adapter.getItems();
            if (!itemsCopy.isEmpty()) {
                ActionDialogs.showHideDialog(this, itemsCopy, this::onEmptyConfirmed);
            }
        } else if (item.getTitleRes() == StringRes.settings) {
            SettingActivity.launch(this);
        }
    }

    /**
     * Called on the UI thread with each loaded list. A null list is handed to the adapter as well,
     * and counts as empty below.
     */
    private void applyTrashList(List<ImageEntity> images) {
        this.adapter.setItems(images);
        boolean isEmpty = images == null || images.isEmpty();
        // Once nothing is left to select, selection mode is ended so the bottom bar and title
        // flipper return to normal.
        if (isEmpty && this.adapter.getSelectionManager().isSelectMode()) {
            // 空列表时退出选中模式
            this.adapter.disableSelectMode();
        }
        // 列表为空时隐藏工具栏按钮
        this.emptyIconView.setVisibility(isEmpty ? 8 : 0);
        this.emptyHintView.setVisibility(isEmpty ? 8 : 0);
        // Gives headerView to the recycler view as its empty view after every load.
        this.recyclerView.setEmptyView(this.headerView);
    }
}
