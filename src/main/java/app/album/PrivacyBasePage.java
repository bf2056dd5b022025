/*
 * Holds the shared logic of the private-media pages: a selection bar, an options menu, bottom
 * actions and a background scan for hidden albums on the device. The constructor inflates the bar
 * and content views, then calls the subclass's initAdapter, which registers the two listeners
 * defined here. Count changes from either selection reach updateSelectionBar, while mode changes
 * toggle the refresh layout, the activity's private panel and the add and password-tip views.
 * Clicks go through onClick, and any id it does not handle falls to onActionClick. loadDataAsync
 * scans on a pool thread, guarded by loading, and setGroupItems stores the result on the UI thread
 * for the import button.
 */
package app.album;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.base.BaseDialog;

import common.EditTextUtils;
import common.ToastUtil;

import app.dialog.ChoiceDialog2;
import app.dialog.GridColumnDialog;
import app.dialog.InputDialog;
import app.dialog.OptionDialog;
import app.dialog.ProgressDialog;
import app.dialog.RenameDialogListener;
import app.dialog.SortDialog;
import app.dialog.ViewModeDialog;

import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.core.SelectionManager;

import app.gallery.event.EventBus;
import app.gallery.event.ExifReader;
import app.gallery.event.PermissionChecker;
import app.gallery.event.PlaylistItem;

import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;

import app.belnefen.ImageDataManager;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.threading.ThreadPools;

import gallery.scan.HiddenImageScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私相册页面基类，实现了隐私页面的通用框架逻辑。 负责管理隐藏媒体的加载、选择、显示和操作。
 * 子类（PrivacyImagePage、PrivacyAlbumPage）分别处理图片和相册的展示。
 */
public abstract class PrivacyBasePage extends BaseAlbumPage implements PrivacyContentPage {

    // 主内容 RecyclerView
    protected GalleryRecyclerView recyclerView;
    // 弹出菜单，页面释放时关闭
    protected ListPopupMenu dismissListener;
    // 更多操作弹出菜单，页面释放时关闭
    protected ListPopupMenu secondDismissListener;
    // 网格布局管理器
    protected GridLayoutManager gridLayoutManager;
    // 首次加载的加载动画（Lottie）
    protected LottieAnimationView loadingAnimation;
    // 下拉刷新布局
    protected AutoRefreshLayout refreshLayout;
    // 滑动多选布局
    protected SlidingSelectLayout slidingLayout;
    // 扫描到隐藏相册时显示的提示视图
    protected View emptyView;
    /** 设置密码提示视图 */
    protected View passwordTipView;
    /** 无数据时显示的空视图 */
    protected View headerView2;
    /** 添加按钮，选择模式下隐藏 */
    protected View placeholderView;
    /** 是否正在扫描隐藏相册，避免重复扫描 */
    protected boolean loading;
    /** 扫描到的隐藏相册列表 */
    protected List groups;
    /** 全部隐私图片列表 */
    protected List images;
    /** 媒体数量，为 0 时不允许添加或设置密码 */
    protected int privateCount;

    /** 图片选择状态监听器，接收选择模式状态变化 */
    protected SelectionManager.SelectionListener selectionListener = new SelectionManager.SelectionListener() {
        // 选择内容更新时响应
        @Override
        public void onSelectionUpdated() {
            // Redrawing is left to the subclass; PrivacyImagePage refreshes the whole adapter.
            onSelectionCleared();
        }

        // 选中数量变化时响应
        @Override
        public void onCountChanged(int selectedCount) {
            // Goes through the static helper so the title, the select-all state and the action
            // buttons are recomputed from both selections, not just this one.
            notifySelectionChanged(PrivacyBasePage.this);
        }

        // 进入/退出选择模式时响应
        @Override
        public void onModeChanged(boolean isSelectMode) {
            // The activity must be a PrivacyActivity, otherwise the cast below throws
            // ClassCastException.
            refreshLayout.setSelectMode(isSelectMode);
            ((PrivacyActivity) activity).showPrivacyPanel(isSelectMode);
            // After the bar is reset to zero, the tip is shown only outside selection mode and
            // only while Settings2.lockOrientation is set, which onClick clears when the tip is
            // closed, so a closed tip stays hidden after selection mode ends.
            resetSelectionBar();
            // 选择模式下隐藏密码提示和添加按钮
            passwordTipView.setVisibility(Settings2.lockOrientation && !isSelectMode ? View.VISIBLE : View.GONE);
            placeholderView.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        }
    };

    /** 相册选择状态监听器 */
    protected GroupSelection.GroupSelectionListener itemSelectionListener = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onCountChanged(int selectedCount) {
            // Album count changes also run updateSelectionBar, so the title shows images and
            // albums summed.
            notifySelectionChanged(PrivacyBasePage.this);
        }

        @Override
        public void onModeChanged(boolean isSelectMode) {
            // Unlike the image listener, mode changes here only touch the refresh layout, leaving
            // the panel, the tip and the add button as they are.
            refreshLayout.setSelectMode(isSelectMode);
        }
    };

    /**
     * 构造函数，初始化视图和适配器。
     */
    public PrivacyBasePage(BaseGalleryActivity activity) {
        super(activity);
        // initViews must run before initAdapter, because subclasses attach their adapter to the
        // recyclerView and slidingLayout that initViews looks up.
        initViews();
        initAdapter();
    }

    /** 通知选中数量变化时更新选择栏显示 */
    static void notifySelectionChanged(PrivacyBasePage page) {
        page.updateSelectionBar();
    }

    /**
     * 更新选择栏的文字和样式。 计算当前选中的图片数量和相册数量，更新标题显示和按钮状态。
     */
    private void updateSelectionBar() {
        // 获取两个选择器中的选中列表
        List selectedImages = getSelectionManager().getSelected();
        List selectedGroups = getGroupSelector().getSelected();

        // 计算总选中数量
        int totalSelected = selectedImages.size() + selectedGroups.size();
        // The title counts both selections together, e.g. 3 from getSelectionManager and 2 from
        // getGroupSelector gives 5.
        String title = activity.getString(StringRes.selectedCount, totalSelected);
        titleView.setText(title);

        // 全选按钮状态：两个选择器都已全选
        boolean isAllSelected = selectedImages.size() == getAllItems().size()
                && getImages().size() == getGroupSelector().getSelected().size();
        // Select-all shows as on only when the getSelectionManager selection matches getAllItems
        // in size and the getGroupSelector selection matches getImages, e.g. 4 of 4 and 10 of 10.
        // The activity's private button is then disabled when the first selection has more than
        // one entry or the second has any.
        thumbView.setSelected(isAllSelected);

        // 更新隐私页面按钮的启用状态
        ((PrivacyActivity) activity).setPrivacyButtonDisabled(selectedImages.size() > 1
                || getGroupSelector().getSelected().size() > 0);
    }

    /**
     * 初始化视图，包括选择栏、内容区和空视图。
     */
    private void initViews() {
        // 初始化选择栏视图
        headerView = activity.getLayoutInflater().inflate(ResourceIdsMain.privacySelectBar, null);
        // 关闭按钮
        iconView = headerView.findViewById(ResourceIds.selectClose);
        // The close and select-all buttons share this page's onClick, which tells them apart by
        // view id.
        iconView.setOnClickListener(this);
        // 全选按钮
        thumbView = headerView.findViewById(ResourceIds.selectAll);
        thumbView.setOnClickListener(this);
        // 标题文本
        titleView = headerView.findViewById(ResourceIds.selectCount);

        // 初始化内容视图
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.privacyPage, null);
        // Tip that setGroupItems shows when the device scan finds hidden albums to import.
        emptyView = rootView.findViewById(ResourceIds.hiddenAlbumsTip);

        // 导入扫描到的隐藏相册
        rootView.findViewById(ResourceIds.hiddenAlbumsImport).setOnClickListener(this);

        // 刷新布局和滑动多选布局
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        slidingLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);

        // 图片内容视图
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        // Pull-to-refresh is bound to the grid, which starts hidden behind the loading animation.
        refreshLayout.setTargetView(recyclerView);

        // 列表间距
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);

        // Lottie 数据加载动画视图
        loadingAnimation = rootView.findViewById(ResourceIds.loadingView);
        // The animation starts here in the constructor; the subclass's onLoaded stops and hides
        // it.
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();

        // 空视图
        headerView2 = rootView.findViewById(ResourceIds.emptyView);
        // 空视图中的添加按钮
        headerView2.findViewById(ResourceIds.emptyAdd).setOnClickListener(this);
        UiUtil.bindAlbumHeader(headerView2, new GroupEntity(12, activity.getString(StringRes.privacyAlbum)));

        // 设置密码提示及其关闭按钮
        rootView.findViewById(ResourceIds.passwordTipClose).setOnClickListener(this);
        passwordTipView = rootView.findViewById(ResourceIds.passwordTip);
        // Initial visibility follows Settings2.lockOrientation; the selection listener, onClick
        // and subclass events change it later.
        passwordTipView.setVisibility(Settings2.lockOrientation ? View.VISIBLE : View.GONE);
        passwordTipView.setOnClickListener(this);

        // 添加按钮
        placeholderView = rootView.findViewById(ResourceIds.addButton);
        placeholderView.setOnClickListener(this);
    }

    /** 扫描完成后在主线程更新相册列表 */
    private void onGroupsLoaded(List list) {
        setGroupItems(list);
    }

    /**
     * 在后台线程中加载隐藏相册列表。 从设备扫描隐藏的相册，并过滤已隐藏的项。
     */
    private void loadGroupsInBackground() {
        // 扫描隐藏相册数据
        List<ImageEntity> groupList = new HiddenImageScanner(activity).scanHiddenImages();
        // An empty scan returns early, so groups, the tip and loading keep their previous values.
        if (groupList.isEmpty()) {
            return;
        }
        // loading is raised only once there are results and is cleared in setGroupItems. Entries
        // equal to ImageDataManager's hidden groups are then dropped before the list is posted to
        // the UI thread, where the views may be touched.
        loading = true;

        // 移除已隐藏的相册（已在列表中）
        groupList.removeAll(ImageDataManager.getInstance().getHiddenGroups());

        // 回到主线程更新数据
        activity.runOnUiThread(() -> onGroupsLoaded(groupList));
    }

    private void onMoveResult(boolean success) {
        if (success) {
            // Selection mode is left only when the restore reports success; otherwise the
            // selection stays as it was.
            exitSelectionMode();
        }
    }

    private void moveSelected(List list, View view) {
        // Runs the restore flow on the list captured in onActionClick, with onMoveResult as its
        // callback.
        ActionDialogs.restoreFromPrivacy(activity, list, this::onMoveResult);
    }

    private void onCopyResult(boolean success) {
        if (success) {
            exitSelectionMode();
        }
    }

    /**
     * 导入完成后重新加载并发送通知。
     */
    private void onPrivacyLocked() {
        // Runs as the ProgressDialog's completion callback after an import: reloads this page and
        // sends a PlaylistItem event to other subscribers.
        loadAsync();
        EventBus.getInstance()
                .deliver(PlaylistItem.create());
    }

    private void onActionClick(View view) {
        // Bottom actions work on getSelectedEntities, which in PrivacyImagePage also holds the
        // images inside selected albums.
        List selected = getSelectedEntities();

        // 未选中时提示
        if (selected.isEmpty()) {
            ToastUtil.show(activity, StringRes.noSelection);
            return;
        }

        int id = view.getId();

        // 移出隐藏
        if (id == ResourceIds.menuUnlock) {
            // The selection is captured before the dialog opens, so the restore uses what was
            // selected at click time.
            new OptionDialog(activity, choice -> moveSelected(selected, choice)).show();

            // 复制到公共相册
        } else if (id == ResourceIds.menuDelete) {
            ActionDialogs.showHideOrCopyDialog(activity, selected, this::onCopyResult);

            // 重命名相册
        } else if (id == ResourceIds.menuRestore) {
            // Only the first entry of getSelectionManager's selection is renamed. If that list is
            // empty or its first item is not a GroupEntity, the exception is printed and nothing
            // else happens.
            try {
                List selectedData = getSelectionManager().getSelected();
                renameGroup((GroupEntity) selectedData.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 更多操作弹出菜单
        } else if (id == ResourceIds.menuMore) {
            // Kept in a field so detach can dismiss this popup if it is still open.
            secondDismissListener = new ModelPopupMenu(activity, (PrivacyActivity) activity);
            secondDismissListener.show(view);
        }
    }

    /**
     * 保存扫描到的相册列表，并更新提示视图和加载状态。
     */
    protected void setGroupItems(List list) {
        // Created on first use and then refilled in place, so groups holds its own copy rather
        // than the caller's list.
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.clear();
        groups.addAll(list);

        // 有扫描结果时显示提示
        emptyView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);

        // 加载结束
        loading = false;
    }

    /**
     * 异步加载隐藏项列表。 如果已经在加载，则跳过。
     */
    protected void loadDataAsync() {
        // Skips while a posted scan result has not yet been applied; setGroupItems clears the
        // flag.
        if (loading) {
            return;
        }
        // The scan reads the device on a pool thread; loadGroupsInBackground posts its result back
        // to the UI thread itself.
        ThreadPools.getFiveThreadPool()
                .execute(() -> PrivacyBasePage.this.loadGroupsInBackground());
    }

    /**
     * 处理选项菜单项的选择事件。
     */
    @Override
    public void onItemChosen(MenuItem2 item, View view) {
        // 密码
        if (item.getTitleRes() == StringRes.menuPassword) {
            // 有媒体时才显示密码对话框
            if (privateCount >= 1) {
                // privateCount is set by the subclass's loadInBackground; with 0 items the
                // password dialog is refused and a no-data toast is shown instead.
                activity.showPrivacyPasswordDialog();
                return;
            }
            ToastUtil.show(activity, StringRes.noData);
            return;

            // 进入选择模式
        } else if (item.getTitleRes() == StringRes.menuSelect) {
            if (getImages().size() != 0 || getAllItems().size() != 0) {
                // Selection mode needs at least one image or album; PrivacyImagePage maps
                // onDeleteSelected to adapter.enterSelectMode.
                onDeleteSelected();
                return;
            }
            ToastUtil.show(activity, StringRes.noData);
            return;

            // 显示方式
        } else if (item.getTitleRes() == StringRes.menuViewAs) {
            new ChoiceDialog2(activity, 1, new ChoiceDialog2.OnOptionChangeListener() {
                @Override
                public void onChanged(boolean checked) {
                    // Checked maps to sortByDate and unchecked to sortByName. The setting is
                    // written and a PermissionChecker event sent only when the value changes, so
                    // confirming the current choice again does nothing.
                    if (checked && SettingsStore.getInstance()
                            .getPrivacyViewAs() != Settings2.sortByDate) {
                        SettingsStore.getInstance()
                                .setPrivacyViewAs(Settings2.sortByDate);
                        EventBus.getInstance()
                                .deliver(new PermissionChecker());
                    }
                    if (!checked && SettingsStore.getInstance()
                            .getPrivacyViewAs() != Settings2.sortByName) {
                        SettingsStore.getInstance()
                                .setPrivacyViewAs(Settings2.sortByName);
                        EventBus.getInstance()
                                .deliver(new PermissionChecker());
                    }
                }

                @Override
                public boolean isChecked() {
                    // Gives the dialog its starting state: checked when the stored value is
                    // sortByDate.
                    return SettingsStore.getInstance()
                            .getPrivacyViewAs() == Settings2.sortByDate;
                }
            }).show();
            return;

            // 排序方式
        } else if (item.getTitleRes() == StringRes.menuSort) {
            // The sort dialog gets type 0 for PrivacyFolderPage instances and 1 for every other
            // subclass.
            int type = this instanceof PrivacyFolderPage ? 0 : 1;
            new SortDialog(activity, type).show();
            return;

            // 视图模式
        } else if (item.getTitleRes() == StringRes.menuViewMode) {
            new ViewModeDialog(activity).show();
            return;

            // 列数
        } else if (item.getTitleRes() == StringRes.menuColumns) {
            new GridColumnDialog(activity, 1).show();
            return;

            // 大图浏览
        } else if (item.getTitleRes() == StringRes.menuPreview) {
            // Previews the full images list from the last load; before the first load, or with no
            // images, a toast is shown instead.
            if (images != null && images.size() != 0) {
                ((BasePreviewActivity) activity).showPreviewGroup(images, null);
                return;
            }
            ToastUtil.show(activity, StringRes.noData);
            return;

            // 设为壁纸
        } else if (item.getTitleRes() == StringRes.menuSetAs) {
            List selectedImages = getSelectedImages();
            // Uses the first selected image; getHeaderList disables this entry for more than one
            // image, for any selected album or for an unsupported image.
            ActionDialogs.setAsWallpaper(activity, (ImageEntity) selectedImages.get(0));

            // 分享
        } else if (item.getTitleRes() == StringRes.menuShare) {
            List selectedData = getSelectedEntities();
            // A fresh SelectionManager is filled from the selected entities and then the selected
            // images, and is passed to the share screen together with the full images list.
            SelectionManager selectionManager = new SelectionManager();
            selectionManager.retainSelected(selectedData);
            selectionManager.replaceSelected(getSelectedImages());
            ShareActivity.launchShareForResult(activity, images, selectionManager);

            // 移动到隐私相册
        } else if (item.getTitleRes() == StringRes.menuMove) {
            List selected = getSelectedEntities();
            // Moves everything from getSelectedEntities, including the images from selected
            // albums.
            MoveToPrivacyAlbumActivity.start(activity, selected);
        }
    }

    /**
     * 对隐藏相册进行重命名。 打开对话框让用户输入新的名称，并更新数据库。
     */
    public void renameGroup(final GroupEntity group) {
        // 获取该相册下的图片
        final List existingGroups = ImageDataManager.getInstance().getGroupImages(group.getBucketName());

        // 创建输入对话框，用于更新相册名称
        BaseDialog dialog = new InputDialog(activity, 1, new RenameDialogListener() {
            @Override
            public void onConfirm(Dialog dialog, String name) {
                // Surrounding spaces are dropped before the checks, so input of only spaces counts
                // as empty.
                String trimmed = name.trim();

                // 验证名称不为空
                if (TextUtils.isEmpty(trimmed)) {
                    ToastUtil.show(activity, StringRes.inputName);
                    // Returning without dismiss keeps the dialog open for another entry.
                    return;
                }

                // 验证名称不与现有组名重复
                if (AlbumManager.containsBucketName(trimmed, getAllItems())) {
                    // The duplicate check runs against getAllItems, the subclass's album list.
                    ToastUtil.show(activity, StringRes.nameExists);
                    return;
                }

                // 关闭对话框并执行重命名
                dialog.dismiss();
                // Only if renameImages succeeds is selection mode left, the group entity renamed
                // and an ExifReader event sent; PrivacyImagePage reloads on that event.
                if (ImageDataManager.getInstance().renameImages(existingGroups, trimmed)) {
                    exitSelectionMode();
                    ImageDataManager.getInstance().updateGroupName(group, trimmed);
                    EventBus.getInstance()
                            .deliver(new ExifReader());
                }
            }

            @Override
            public void onEditorReady(EditText editText) {
                // Prefills the current name and selects it on focus, so typing replaces the whole
                // name.
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHint(StringRes.inputName);
                EditTextUtils.showSoftInput(editText, activity);
            }
        });

        // 显示对话框，捕获可能的异常
        try {
            // Any exception from showing the dialog is swallowed, so a failed show leaves no
            // dialog and no message.
            dialog.show();
        } catch (Exception e) {
            // 忽略显示异常
        }
    }

    /**
     * 重置选择栏显示为初始状态（未选中）。
     */
    protected void resetSelectionBar() {
        String title = activity.getString(StringRes.selectedCount, 0);
        titleView.setText(title);
        thumbView.setSelected(false);
    }

    /**
     * 释放页面并关闭弹出菜单。
     */
    @Override
    public void detach() {
        super.detach();
        // The popups made by the menu handlers are dismissed after the base detach, so none stays
        // open over a detached page.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (secondDismissListener != null) {
            secondDismissListener.onDismiss();
        }
    }

    /**
     * 获取选择模式下的菜单项。
     */
    @Override
    public List getHeaderList() {
        List selectedImages = getSelectedImages();

        // 移动、分享
        List headerList = new ArrayList();
        // Move and share are offered for every selection.
        headerList.add(MenuItem2.ofResource(StringRes.menuMove));
        headerList.add(MenuItem2.ofResource(StringRes.menuShare));

        // 多选、选中相册或含不支持的图片时禁用设为壁纸
        MenuItem2 subItem = MenuItem2.ofResource(StringRes.menuSetAs);
        // Set-as is disabled for more than one image, for any selected album, or for an image
        // AlbumManager reports as unsupported; exactly one supported image and no album keeps it
        // enabled.
        if (selectedImages.size() > 1 || getSelectionManager().getSelected()
                .size() > 0 || AlbumManager.hasUnsupportedImage(selectedImages)) {
            subItem.setEnabled(false);
        }
        headerList.add(subItem);

        return headerList;
    }

    /**
     * 获取选项菜单项。
     */
    @Override
    public List getSelectedList() {
        List list = new ArrayList();
        list.add(MenuItem2.ofResource(StringRes.securitySettings));
        list.add(MenuItem2.ofResource(StringRes.menuPassword));
        list.add(MenuItem2.ofResource(StringRes.menuSelect));
        list.add(MenuItem2.ofSeparator(StringRes.menuViewAs));

        // Sort appears only when getImages is non-empty, and view mode only with at least three
        // entries in getAllItems, e.g. two albums leave it out.
        if (!getImages().isEmpty()) {
            list.add(MenuItem2.ofSeparator(StringRes.menuSort));
        }
        if (getAllItems().size() >= 3) {
            list.add(MenuItem2.ofSeparator(StringRes.menuViewMode));
        }
        list.add(MenuItem2.ofSeparator(StringRes.menuColumns));

        list.add(MenuItem2.ofResource(StringRes.menuPreview));
        list.add(MenuItem2.ofResource(StringRes.menuSettings));
        list.add(MenuItem2.ofResource(StringRes.menuHelp));
        return list;
    }

    /**
     * 视图点击处理。
     */
    @Override
    public void onClick(View view) {
        // 防止重复点击
        if (UiUtil.isDoubleClick()) {
            // Taps caught by UiUtil.isDoubleClick are dropped before any id is checked.
            return;
        }

        int id = view.getId();

        // 导入扫描到的隐藏相册
        if (id == ResourceIds.hiddenAlbumsImport) {
            // Imports the groups found by the last scan; onPrivacyLocked reloads the page when the
            // dialog finishes.
            new ProgressDialog(activity, () -> onPrivacyLocked()).start(groups);

            // 关闭密码提示，并记录关闭次数
        } else if (id == ResourceIds.passwordTipClose) {
            // Clearing lockOrientation keeps the tip hidden when the selection listener later sets
            // its visibility; the stored close count grows by one, e.g. 2 becomes 3.
            Settings2.lockOrientation = false;
            int count = SettingsStore.getInstance().getCloseTip() + 1;
            SettingsStore.getInstance().setCloseTip(count);
            passwordTipView.setVisibility(View.GONE);

            // 设置密码
        } else if (id == ResourceIds.passwordTip) {
            SetPasswordActivity.startSecurity(activity);

            // 添加隐私媒体，无媒体时提示
        } else if (id == ResourceIds.addButton || id == ResourceIds.emptyAdd) {
            // Adding needs privateCount of at least 1, the same check as the password entry.
            if (privateCount < 1) {
                ToastUtil.show(activity, StringRes.noData);
                return;
            }
            AddPrivacyActivity.start(activity, "");

            // 退出选择模式
        } else if (id == ResourceIds.selectClose) {
            exitSelectionMode();

            // 全选/取消全选
        } else if (id == ResourceIds.selectAll) {
            // Passes the opposite of the button's current selected state to setSelectAll.
            setSelectAll(!view.isSelected());

            // 底部操作按钮
        } else {
            // Every other id falls through to onActionClick, which handles the action menu ids.
            onActionClick(view);
        }
    }

    /**
     * 后台加载结果。
     */
    static class LoadResult {
        /**
         * Filled by a subclass's loadInBackground and read back in its onLoaded; the lists have no
         * element types, so readers cast.
         */
        List albums;
        List unnamedImages;
        List sortedItems;
        List allImages;
    }

    // 抽象方法和 getter，由子类实现
    protected abstract void setSelectAll(boolean selected);

    /**
     * The base page reads lists and selections only through these hooks; PrivacyImagePage
     * registers both listeners of this class in initAdapter.
     */
    protected abstract List getAllItems();

    protected abstract List getImages();

    protected abstract GroupSelection getSelectionManager();

    protected abstract SelectionManager getGroupSelector();

    protected abstract List getSelectedImages();

    protected abstract List getSelectedEntities();

    protected abstract void initAdapter();

    protected abstract void onSelectionCleared();

    protected abstract void onDeleteSelected();

    protected abstract void exitSelectionMode();
}
