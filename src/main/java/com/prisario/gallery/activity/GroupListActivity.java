/*
 * Shows the contents of one album group and lets the user walk into nested groups, select entries
 * and act on them. The groups visited are kept as a navigation stack in selectedItems, whose last
 * element is always the current directory. Bottom-bar and popup actions either run directly on the
 * UI thread or first load the images of the selected groups from MediaDatabase on a pool thread
 * and then switch back with runOnUiThread. The list or grid adapter is rebuilt whenever a
 * ViewModeChangeEvent arrives, so the view mode dialog's setting takes effect in place.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import app.album.GridGroupView;
import app.album.ListGroupView;

import app.dialog.GridColumnDialog;
import app.dialog.ImageSortDialog;
import app.dialog.NameInputDialog;
import app.dialog.SortCallback;
import app.dialog.ViewModeDialog;

import app.gallery.core.AlbumManager;
import app.gallery.core.GalleryAds;
import app.gallery.core.SelectionManager;

import app.gallery.data.MediaDatabase;

import app.gallery.util.ActionDialogs;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;

import app.popup.DefaultMenuItems;
import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.popup.SecondaryPopupMenu;
import app.popup.TertiaryPopupMenu;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.theme2.ThemeStyle;

import app.threading.ThreadPools;

import app.base.BaseDialog;

import common.ColorUtil;
import common.EditTextUtils;
import common.ToastUtil;

import gallery.shortcut.ShortcutPrompter;
import gallery.shortcut.ShortcutUtil;

import eventbus.Subscribe;

import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;
import events.ViewModeChangeEvent;

import theme.ThemeColors2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks from the toolbar, the selection bar and the bottom bar, and acts as the
 * ItemChosenListener for every popup menu it opens, so all menu choices arrive in onItemChosen.
 */
public class GroupListActivity extends BaseGroupActivity implements View.OnClickListener, ListPopupMenu.ItemChosenListener {
    protected ImageView selectAllButton;
    protected ImageView cancelButton;
    private ViewFlipper viewFlipper;
    private TextView titleText;
    private TextView countText;
    private ListPopupMenu popupMenu;

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    /**
     * Enables or dims the bottom delete and rename buttons from the current selection. Dimmed
     * buttons are both disabled and drawn at 0.3 alpha.
     */
    private void refreshButtons() {
        List<GroupEntity> selected = mediaAdapter.getSelectedList2();
        boolean hasGroup = false;
        boolean hasCanRealName = false;
        for (GroupEntity groupEntity : selected) {
            if (groupEntity.isGroup()) {
                hasGroup = true;
            }
            if (AlbumManager.isSystemFolder(groupEntity)) {
                hasCanRealName = true;
            }
        }
        // Delete is blocked as soon as any selected entry is itself a group.
        if (hasGroup) {
            bottomLayout.findViewById(ResourceIds.bottomDelete).setEnabled(false);
            bottomLayout.findViewById(ResourceIds.bottomDelete).setAlpha(0.3f);
        } else {
            bottomLayout.findViewById(ResourceIds.bottomDelete).setEnabled(true);
            bottomLayout.findViewById(ResourceIds.bottomDelete).setAlpha(1f);
        }
        // Rename needs no system folder among the selection and at most one entry. For example,
        // one ordinary album enables it, while two albums or one system folder dim it. With zero
        // selected it stays enabled, and onClick then shows the pick-items toast.
        if (!hasCanRealName && selected.size() <= 1) {
            bottomLayout.findViewById(ResourceIds.bottomRename).setEnabled(true);
            bottomLayout.findViewById(ResourceIds.bottomRename).setAlpha(1f);
        } else {
            bottomLayout.findViewById(ResourceIds.bottomRename).setEnabled(false);
            bottomLayout.findViewById(ResourceIds.bottomRename).setAlpha(0.3f);
        }
    }

    private void showPreview(List result) {
        showPreviewGroup(result, null);
    }

    /**
     * Runs on a pool thread. An empty list means every image in the database, not the images of no
     * albums.
     */
    private void loadItems(List<GroupEntity> groupEntities) {
        List items = groupEntities.isEmpty() ? MediaDatabase.getInstance().getAllImages()
                : MediaDatabase.getInstance().getImagesOfAlbums(groupEntities);
        // The empty toast applies only to the all-images case. An empty result for specific albums
        // still opens the preview.
        if (groupEntities.isEmpty() && items.size() == 0) {
            ToastUtil.show(GroupListActivity.this, StringRes.noItems);
            return;
        }
        // The reversal is applied only to the all-images list and only while Settings2.showHidden
        // is set.
        if (groupEntities.isEmpty() && Settings2.showHidden) {
            Collections.reverse(items);
        }
        // The preview touches views, so it is posted back to the UI thread after the query
        // finishes.
        runOnUiThread(() -> showPreview(items));
    }

    private void openMoveTo(List result) {
        MoveToAlbumActivity.start(GroupListActivity.this, result, false);
    }

    /**
     * Same shape as prepareCopy. The query runs on the calling pool thread, then
     * MoveToAlbumActivity opens on the UI thread with the copy flag false.
     */
    private void prepareMove(List<GroupEntity> groupEntities) {
        final List items = MediaDatabase.getInstance().getImagesOfAlbums(groupEntities);
        runOnUiThread(() -> openMoveTo(items));
    }

    private void openCopyTo(List result) {
        MoveToAlbumActivity.start(GroupListActivity.this, result, true);
    }

    private void prepareCopy(List<GroupEntity> groupEntities) {
        final List items = MediaDatabase.getInstance().getImagesOfAlbums(groupEntities);
        runOnUiThread(() -> openCopyTo(items));
    }

    private void openShare(List items) {
        if (items.isEmpty()) {
            ToastUtil.show(GroupListActivity.this, StringRes.nothingToShare);
            return;
        }
        SelectionManager selectionManager = new SelectionManager();
        selectionManager.retainSelected(items);
        selectionManager.replaceSelected(items);
        ShareActivity.start(GroupListActivity.this, items, selectionManager);
    }

    /**
     * Loads the images of the chosen groups off the UI thread, then openShare checks for an empty
     * result before starting ShareActivity.
     */
    private void prepareShare(List<GroupEntity> groupEntities) {
        final List items = MediaDatabase.getInstance().getImagesOfAlbums(groupEntities);
        runOnUiThread(() -> openShare(items));
    }

    private void refreshGroups() {
        mediaAdapter.onHide();
    }

    private void deleteAndRefresh(List<GroupEntity> groupEntities, List items) {
        deleteImageFiles(groupEntities, items, this::refreshGroups);
    }

    /**
     * The groups are passed on together with their images, so deleteImageFiles receives both. The
     * adapter refreshes through refreshGroups once deletion reports back.
     */
    private void prepareDelete(List<GroupEntity> groupEntities) {
        List items = MediaDatabase.getInstance().getImagesOfAlbums(groupEntities);
        runOnUiThread(() -> deleteAndRefresh(groupEntities, items));
    }

    private void refreshAfterAdd(boolean addOk) {
        mediaAdapter.onHide();
    }

    /**
     * Called from the confirmation dialog; nothing is added unless the user confirmed.
     */
    private void addAndRefresh(List<GroupEntity> groups, boolean confirmed) {
        if (confirmed) {
            addItemsToGroup(groups, this::refreshAfterAdd);
        }
    }

    private void refreshAfterAddDone(boolean addOk) {
        mediaAdapter.onHide();
    }

    /**
     * If the chosen groups already contain images, the user confirms first. Otherwise the add
     * starts straight away on the async path with true.
     */
    private void confirmAndAdd(final List selectedGroups, List<GroupEntity> checkGroups) {
        if (!selectedGroups.isEmpty()) {
            ActionDialogs.confirmAction(GroupListActivity.this, selectedGroups,
                    addOk -> GroupListActivity.this.addAndRefresh(checkGroups, addOk));
        } else {
            addItemsToGroupAsync(checkGroups, true, this::refreshAfterAddDone);
        }
    }

    private void prepareAdd(List<GroupEntity> checkGroups) {
        List selectedGroups = MediaDatabase.getInstance().getImagesOfAlbums(checkGroups);
        runOnUiThread(() -> confirmAndAdd(selectedGroups, checkGroups));
    }

    /**
     * The select-all icon takes a tint list built from the primary and resolved accent colors. The
     * null check covers theme callbacks that arrive before onInitView has found the view.
     */
    @Override
    public void onThemeChanged(ThemeColors2 themeManager) {
        super.onThemeChanged(themeManager);
        ThemeStyle theme = (ThemeStyle) themeManager;
        if (selectAllButton != null) {
            ImageViewCompat.setImageTintList(selectAllButton, ColorUtil.createTintList(theme.getPrimaryColor(), theme.getResolvedAccentColor()));
        }
    }

    /**
     * Dispatches on the chosen item's title resource. Items handled here come from the toolbar
     * menu built by getExtraList; anything unmatched goes to handleMenuItem.
     */
    @Override
    public void onItemChosen(MenuItem2 item, View view) {
        if (item.getTitleRes() == StringRes.editItem) {
            GroupOperationActivity.start(this, directory.getEntity(), position);
        } else if (item.getTitleRes() == StringRes.deleteItem) {
            // Select mode is entered only when the current page has at least one item.
            if (mediaAdapter.getItems().isEmpty()) {
                ToastUtil.show(GroupListActivity.this, StringRes.noItemsToDelete);
                return;
            }
            mediaAdapter.startSelect();
        } else if (item.getTitleRes() == StringRes.sortItem) {
            new ImageSortDialog(this, 0).show();
        } else if (item.getTitleRes() == StringRes.newFolderItem) {
            showNewFolderDialog();
        } else if (item.getTitleRes() == StringRes.createItem) {
            showCreateGroupDialog(directory.getEntity(), mediaAdapter.getSelectedList2(), this::refreshAfterCreate);
        } else if (item.getTitleRes() == StringRes.groupItem) {
            applyGroupAsync(directory.getEntity(), mediaAdapter.getSelectedList2(), this::refreshAfterApply);
        } else if (item.getTitleRes() == StringRes.gridItem) {
            new GridColumnDialog(this, 0).show();
        } else if (item.getTitleRes() == StringRes.viewModeItem) {
            // The dialog persists the choice and posts a ViewModeChangeEvent. onViewAsChange
            // receives it and rebuilds the adapter as list or grid.
            new ViewModeDialog(this, 1, new ViewModeDialog.ViewModeListener() {
                @Override
                public void onViewModeChanged(boolean enabled) {
                    SettingsStore.getInstance().setViewAsList(enabled);
                    EventBus.getInstance().post(ViewModeChangeEvent.create(enabled));
                }

                @Override
                public boolean isViewAsList() {
                    return SettingsStore.getInstance().isViewAsList();
                }
            }).show();
        } else if (item.getTitleRes() == StringRes.renameItem) {
            showRenameDialog(directory.getEntity(), this::renameAlbum);
        } else if (item.getTitleRes() == StringRes.settingsItem) {
            SettingActivity.start(this);
        } else {
            handleMenuItem(item, view);
        }
    }

    /**
     * Makes the newly created group current before refreshing the adapter. The adapter may be null
     * here, unlike in the other refresh callbacks.
     */
    private void refreshAfterCreate(GroupEntity dirToPreview) {
        setCurrentGroup(dirToPreview);
        if (mediaAdapter != null) {
            mediaAdapter.onHide();
        }
    }

    private void refreshAfterApply(boolean addOk) {
        mediaAdapter.onHide();
    }

    /**
     * Only the in-memory entity of the current directory and the title text change here.
     */
    private void renameAlbum(String newName) {
        directory.getEntity().setBucketName(newName);
        updateTitle();
    }

    /**
     * The select-all button shows as selected exactly when every item is selected. For example, 10
     * of 10 selected marks it, so the next tap on it passes false and clears the selection.
     */
    public void onCountChanged(int count) {
        countText.setText(getString(StringRes.selectedCount, count));
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setSelected(count == mediaAdapter.getItems().size());
        refreshButtons();
    }

    /**
     * ViewFlipper child 1 is the selection title bar and child 0 the normal one. The bottom bar
     * animates in or out, and clearAnimation cancels any animation still running. Every mode
     * switch resets the counter to 0 and the select-all state.
     */
    public void onModeChanged(boolean selectMode) {
        if (selectMode) {
            viewFlipper.setDisplayedChild(1);
            bottomLayout.clearAnimation();
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(hideAnimation);
        }
        countText.setText(getString(StringRes.selectedCount, 0));
        selectAllButton.setSelected(false);
        selectAllButton.setVisibility(View.VISIBLE);
        refreshButtons();
    }

    /**
     * Same as onCountChanged; the group page reports its selection count here.
     */
    public void updateSelectionCount(int count) {
        onCountChanged(count);
    }

    /**
     * Same as onModeChanged; the group page reports entering or leaving select mode here.
     */
    public void updateTitleForChecked(boolean selectMode) {
        onModeChanged(selectMode);
    }

    /**
     * Same as pushGroup; a tapped group of the page opens here.
     */
    public void openGroup(GroupEntity groupEntity) {
        pushGroup(groupEntity);
    }

    /**
     * Navigating to the group already shown does nothing. Otherwise the scroll position is saved
     * before the adapter switches, and the new directory is pushed on the stack.
     */
    public void pushGroup(GroupEntity groupEntity) {
        GroupDirectory targetGroup = new GroupDirectory(groupEntity);
        if (!directory.equals(targetGroup)) {
            mediaAdapter.saveScrollPosition();
            directory = targetGroup;
            selectedItems.add(targetGroup);
            updateTitle();
            mediaAdapter.setDirectory(directory);
        }
    }

    /**
     * Drops the top of the stack and shows the new top. onBackPressed calls it only with two or
     * more entries, so one always remains.
     */
    public void popGroup() {
        selectedItems.remove(selectedItems.size() - 1);
        directory = (GroupDirectory) selectedItems.get(selectedItems.size() - 1);
        updateTitle();
        mediaAdapter.setDirectory(directory);
    }

    /**
     * The old adapter is detached and any open toolbar popup dismissed before the replacement is
     * created. The replacement is a ListGroupView or a GridGroupView depending on the stored
     * view-as-list setting, and it is attached to contentLayout.
     */
    public void rebuildAdapter() {
        if (mediaAdapter != null) {
            mediaAdapter.detach();
        }
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        mediaAdapter = SettingsStore.getInstance().isViewAsList() ? new ListGroupView(this, directory, position)
                : new GridGroupView(this, directory, position);
        mediaAdapter.attachTo(contentLayout);
    }

    @Subscribe
    public void onViewAsChange(ViewModeChangeEvent changeEvent) {
        rebuildAdapter();
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceIdsMain.activityGroupList;
    }

    /**
     * On a fresh start the stack is reset to the single group from the intent. After recreation
     * both the current group and the stack come from the keys written in onSaveInstanceState.
     */
    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        position = getIntent().getIntExtra("data_type", Settings2.viewMode);
        if (savedInstanceState == null) {
            directory = getIntent().getParcelableExtra("group_entity");
            selectedItems.clear();
            selectedItems.add(directory);
        } else {
            directory = savedInstanceState.getParcelable("save_data_current_group");
            selectedItems = savedInstanceState.getParcelableArrayList("save_data_group_list");
        }
        // The title bar layout is inflated into the toolbar only when the toolbar exists.
        // titleText is assigned only in that branch.
        viewFlipper = this.rootView.findViewById(ResourceIds.titleFlipper);
        if (toolbar != null) {
            View toolbarView = getLayoutInflater().inflate(ResourceIdsMain.layoutGroupListTitle, null);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.addView(toolbarView, lp);
            View menuView = toolbarView.findViewById(ResourceIds.titleMenu);
            menuView.setOnClickListener(this);
            titleText = toolbarView.findViewById(ResourceIds.titleText);
            titleText.setText(StringRes.title);
        }
        selectAllButton = this.rootView.findViewById(ResourceIds.selectAll);
        selectAllButton.setOnClickListener(this);
        countText = this.rootView.findViewById(ResourceIds.selectCount);
        cancelButton = this.rootView.findViewById(ResourceIds.selectCancel);
        cancelButton.setOnClickListener(this);
        updateTitle();
        findViewById(ResourceIds.bottomAdd).setOnClickListener(this);
        findViewById(ResourceIds.bottomDelete).setOnClickListener(this);
        findViewById(ResourceIds.bottomRename).setOnClickListener(this);
        findViewById(ResourceIds.bottomMore).setOnClickListener(this);
        // Runs last, because the adapter is built from directory and position, which are set
        // above.
        rebuildAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 8) {
            if (mediaAdapter != null) {
                mediaAdapter.isEditable();
            }
        }
    }

    /**
     * Back is handled in order: the preview first, then the adapter while it is editable, and only
     * then the navigation stack. The activity finishes when the stack holds at most one group.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (mediaAdapter != null && mediaAdapter.isEditable()) {
            return;
        }
        if (selectedItems.isEmpty() || selectedItems.size() <= 1) {
            super.onBackPressed();
        } else {
            popGroup();
        }
    }

    /**
     * Repeated taps are dropped by the double-click guard. The selection is copied first so that
     * background tasks keep the list as it was at the moment of the tap.
     */
    @Override
    public void onClick(View v) {
        if (UiUtil.isDoubleClick()) {
            return;
        }
        List<GroupEntity> checkFiles = new ArrayList<>(mediaAdapter.getSelectedList2());
        if (v.getId() == ResourceIds.titleMenu) {
            popupMenu = new TertiaryPopupMenu(this, this);
            popupMenu.show(v);
        } else if (v.getId() == ResourceIds.selectCancel) {
            mediaAdapter.onHide();
        } else if (v.getId() == ResourceIds.selectAll) {
            mediaAdapter.updateSelection(!v.isSelected());
        } else if (v.getId() == ResourceIds.bottomDelete) {
            if (!checkFiles.isEmpty()) {
                // Loading the images of the selected groups runs on the pool, and prepareDelete
                // hands the result back to the UI thread.
                ThreadPools.getFiveThreadPool().execute(() -> GroupListActivity.this.prepareDelete(checkFiles));
            } else {
                ToastUtil.show(GroupListActivity.this, StringRes.pickItemsFirst);
            }
        } else if (v.getId() == ResourceIds.bottomAdd) {
            if (!checkFiles.isEmpty()) {
                ThreadPools.getFiveThreadPool().execute(() -> GroupListActivity.this.prepareAdd(checkFiles));
            } else {
                ToastUtil.show(GroupListActivity.this, StringRes.pickItemsFirst);
            }
        } else if (v.getId() == ResourceIds.bottomRename) {
            if (!checkFiles.isEmpty()) {
                // Rename acts on the first selected entry; refreshButtons enables it only for a
                // single selection.
                showRenameDialog(checkFiles.get(0), this::refreshAfterRename);
            } else {
                ToastUtil.show(GroupListActivity.this, StringRes.pickItemsFirst);
            }
        } else if (v.getId() == ResourceIds.bottomMore) {
            if (checkFiles.isEmpty()) {
                ToastUtil.show(GroupListActivity.this, StringRes.pickItemsFirst);
                return;
            }
            // Opens the bottom menu. Its entries come from getSelectedItems and its choices arrive
            // in onItemChosen.
            ListPopupMenu modelMenu = new ModelPopupMenu(this, this);
            modelMenu.show(v);
        }
    }

    private void refreshAfterRename(String newName) {
        mediaAdapter.onHide();
    }

    @Override
    protected void onDestroy() {
        if (mediaAdapter != null) {
            mediaAdapter.detach();
        }
        super.onDestroy();
    }

    /**
     * Writes the stack and current group under the keys onInitView reads back on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("save_data_group_list", selectedItems);
        outState.putParcelable("save_data_current_group", directory);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the bottom more-menu entries for the current selection rather than returning the
     * selection itself. If any selected entry is a group, move, copy, shortcut, more, details and
     * export are all disabled.
     */
    @Override
    public List getSelectedItems() {
        List<GroupEntity> items = mediaAdapter.getSelectedList2();
        boolean hasGroup = AlbumManager.hasGroup(items);
        List<MenuItem2> finalList = new ArrayList<>();
        MenuItem2 moveItem = MenuItem2.ofResource(StringRes.moveItem);
        MenuItem2 copyItem = MenuItem2.ofResource(StringRes.copyItem);
        MenuItem2 shortcutItem = MenuItem2.ofResource(StringRes.shortcutItem);
        MenuItem2 moreItem = MenuItem2.ofSeparator(StringRes.moreItem);
        MenuItem2 detailsItem = MenuItem2.ofResource(StringRes.detailsItem);
        MenuItem2 exportItem = MenuItem2.ofResource(StringRes.exportItem);
        if (hasGroup) {
            moreItem.setEnabled(false);
            detailsItem.setEnabled(false);
            moveItem.setEnabled(false);
            copyItem.setEnabled(false);
            shortcutItem.setEnabled(false);
            exportItem.setEnabled(false);

        }
        // For example, two plain albums keep move and copy enabled, but details and more are
        // disabled and no shortcut entry is added.
        if (items.size() != 1) {
            detailsItem.setEnabled(false);
        }

        // The first entry is deselect-all when AlbumManager.allPinned holds for the selection,
        // otherwise select-all.
        finalList.add(MenuItem2.ofResource(AlbumManager.allPinned(items) ? StringRes.deselectAllItem : StringRes.selectAllItem));
        finalList.add(moveItem);
        finalList.add(copyItem);
        if (AlbumManager.noAlbums(items)) {
            finalList.add(MenuItem2.ofResource(StringRes.groupItem));
        }
        // The create entry appears only while the navigation stack holds fewer than 5 groups;
        // getExtraList uses the same limit.
        if (selectedItems.size() < 5) {
            finalList.add(MenuItem2.ofResource(StringRes.createItem));
        }
        finalList.add(MenuItem2.ofResource(StringRes.operationItem));
        // The shortcut entry is added only for a single selection on a device where
        // ShortcutPrompter reports support, which is what lets handleMenuItem use
        // checkFiles.get(0).
        if (items.size() == 1 && ShortcutPrompter.getInstance().isShortcutSupported()) {
            finalList.add(shortcutItem);
        }
        finalList.add(MenuItem2.ofResource(StringRes.shareItem));
        if (items.size() != 1) {
            moreItem.setEnabled(false);
        }
        finalList.add(moreItem);
        finalList.add(detailsItem);
        finalList.add(exportItem);
        return finalList;
    }

    @Override
    public List getDisplayList() {
        return DefaultMenuItems.defaultItems();
    }

    /**
     * Builds the toolbar menu. The grid column entry is offered only while the adapter is a grid
     * view.
     */
    @Override
    public List getExtraList() {
        List<MenuItem2> finalList = new ArrayList<>();
        finalList.add(MenuItem2.ofResource(StringRes.editItem));
        finalList.add(MenuItem2.ofResource(StringRes.deleteItem));
        finalList.add(MenuItem2.ofSeparator(StringRes.sortItem));
        finalList.add(MenuItem2.ofSeparator(StringRes.viewModeItem));
        if (mediaAdapter instanceof GridGroupView) {
            finalList.add(MenuItem2.ofSeparator(StringRes.gridItem));
        }
        finalList.add(MenuItem2.ofResource(StringRes.newFolderItem));
        if (selectedItems.isEmpty() || selectedItems.size() < 5) {
            finalList.add(MenuItem2.ofResource(StringRes.createItem));
        }
        finalList.add(MenuItem2.ofResource(StringRes.renameItem));
        finalList.add(MenuItem2.ofResource(StringRes.settingsItem));
        return finalList;
    }

    private void updateTitle() {
        if (directory != null) {
            titleText.setText(directory.getEntity().getBucketName());
        }
    }

    /**
     * The dialog opens pre-filled with a generated album name that is fully selected, with the
     * keyboard shown. Any exception thrown by show is swallowed.
     */
    private void showNewFolderDialog() {
        BaseDialog dialog = new NameInputDialog(GroupListActivity.this, new SortCallback() {
            @Override
            public void onInit(EditText editText) {
                editText.setText(FileUtils.newAlbumName(GroupListActivity.this));
                editText.setSelectAllOnFocus(true);
                EditTextUtils.showKeyboard(editText, GroupListActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String path) {
                dialog.dismiss();
                GroupEntity entity = new GroupEntity();
                entity.setAlbumPath(path);
                // The bucket id is the hash of the lower-cased path, so paths differing only in
                // case, such as /A/b and /a/B, get the same id.
                entity.setBucketId(path.toLowerCase().hashCode());
                entity.setBucketName(FileUtils.getFileName(path));
                // The new album becomes a child of the group currently shown, and
                // AddSelectPictureActivity receives it to pick images into it.
                entity.setParentId(directory.getEntity().getGroupId());
                AddSelectPictureActivity.start(GroupListActivity.this, entity, position);
            }
        });
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The extras keys match the ones onInitView reads. The group is wrapped in a GroupDirectory
     * before it is put into the intent.
     */
    private static void launch(BaseActivity activity, GroupEntity data, int position) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        intent.putExtra("group_entity", new GroupDirectory(data));
        intent.putExtra("data_type", position);
        activity.startActivity(intent);
    }

    /**
     * Same as startWithAd.
     */
    public static void start(BaseActivity baseActivity, GroupEntity data, int position) {
        startWithAd(baseActivity, data, position);
    }

    /**
     * GalleryAds runs launch as its callback, so the activity opens only after the interstitial
     * step finishes.
     */
    public static void startWithAd(BaseActivity baseActivity, GroupEntity data, int position) {
        GalleryAds.showFeaturesInterstitialAd(baseActivity, () -> GroupListActivity.launch(baseActivity, data, position));
    }

    /**
     * Handles the bottom-menu entries that onItemChosen does not match. Branches that return leave
     * select mode alone; the others fall through to mediaAdapter.onHide(), the same call the
     * cancel button makes.
     */
    private void handleMenuItem(MenuItem2 menuItem, View view) {
        List<GroupEntity> checkFiles = new ArrayList<>(mediaAdapter.getSelectedList2());
        if (menuItem.getTitleRes() == StringRes.selectAllItem) {
            // If checkAndConfirm returns false, the method returns before onHide, so select mode
            // stays active.
            if (!ActionDialogs.checkAndConfirm(checkFiles, true)) {
                return;
            }
        } else if (menuItem.getTitleRes() == StringRes.deselectAllItem) {
            if (!ActionDialogs.checkAndConfirm(checkFiles, false)) {
                return;
            }
        } else if (menuItem.getTitleRes() == StringRes.moveItem) {
            ThreadPools.getFiveThreadPool().execute(() -> GroupListActivity.this.prepareMove(checkFiles));
            return;
        } else if (menuItem.getTitleRes() == StringRes.copyItem) {
            ThreadPools.getFiveThreadPool().execute(() -> GroupListActivity.this.prepareCopy(checkFiles));
            return;
        } else if (menuItem.getTitleRes() == StringRes.operationItem) {
            GroupOperationActivity.startWithSelection(this, checkFiles);
            return;
        } else if (menuItem.getTitleRes() == StringRes.shortcutItem) {
            ShortcutUtil.createShortcut(this, checkFiles.get(0));
        } else if (menuItem.getTitleRes() == StringRes.shareItem) {
            ThreadPools.getFiveThreadPool().execute(() -> GroupListActivity.this.prepareShare(checkFiles));
            return;
        } else if (menuItem.getTitleRes() == StringRes.moreItem) {
            SecondaryPopupMenu popupMenu = new SecondaryPopupMenu(GroupListActivity.this, GroupListActivity.this);
            popupMenu.show(view);
            return;
        } else if (menuItem.getTitleRes() == 0) {
            // item id 0 sets the album cover, id 1 clears it
            SetCoverActivity.start(this, checkFiles.get(0));
        } else if (menuItem.getTitleRes() == 1) {
            // Clearing stores an empty cover for the first selected album. DataChangeEvent3 is
            // then posted so subscribers reload.
            MediaDatabase.getInstance().setAlbumCover(checkFiles.get(0), "");
            EventBus.getInstance().post(new DataChangeEvent3());
        } else if (menuItem.getTitleRes() == StringRes.detailsItem) {
            DetailAlbumActivity.start(GroupListActivity.this, checkFiles.get(0), true);
            return;
        } else if (menuItem.getTitleRes() == StringRes.exportItem) {
            // Export reuses loadItems on the pool thread. The selection is non-empty here, so the
            // preview receives only the images of the chosen albums.
            ThreadPools.getFiveThreadPool().execute(() -> GroupListActivity.this.loadItems(checkFiles));
            return;
        } else {
            return;
        }
        mediaAdapter.onHide();
    }

}
