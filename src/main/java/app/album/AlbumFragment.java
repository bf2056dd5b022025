/*
 * Shows the gallery's albums in a grid and runs album-level actions from a selection mode. The
 * constructor inflates the views and then builds the adapter. A GroupSelection holds select mode
 * and the chosen albums, and reports back through onModeChanged and onCountChanged, which swap the
 * toolbar, update the count and enable or disable the action buttons. Clicks and menu picks either
 * open another activity directly, or hand the selected albums to a thread pool that looks up their
 * images in MediaDatabase and then returns to the UI thread to finish. Album data is built in
 * createState and applied in restoreState, and EventBus events received while attached trigger
 * reloads or rebinding.
 */
package app.album;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectableItemTouchCallback;
import com.prisario.gallery.view.recyclerview.SpacingItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.decoration.GroupDecoration;

import app.gallery.adapter.GroupAdapter;
import app.dialog.GridColumnDialog;
import app.dialog.ImageSortDialog;
import app.dialog.InputDialog;
import app.dialog.InputDialogListener;

import app.base.BaseDialog;

import util.DensityUtil;
import common.EditTextUtils;
import util.ScreenUtil;
import common.ToastUtil;

import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.core.SelectionManager;

import eventbus.Subscribe;

import app.gallery.data.MediaDatabase;

import app.gallery.event.ColumnsChangeEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;
import app.gallery.event.GalleryRefreshEvent;
import app.event.SdLogoChangeEvent;

import app.popup.DefaultMenuItems;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.popup.SecondaryPopupMenu;

import app.gallery.util.ActionDialogs;
import app.gallery.util.FileUtils;
import app.gallery.util.GalleryPaths;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;

import gallery.shortcut.ShortcutPrompter;
import gallery.shortcut.ShortcutUtil;

import app.threading.ThreadPools;
import app.theme2.ThemeStyle;
import theme.ThemeColors2;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumFragment extends BaseAlbumPage implements GroupSelection.GroupSelectionListener {
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private ViewFlipper flipper;
    private GroupAdapter adapter;
    private View emptyView;
    /**
     * Holds select mode and the selected albums; the same instance is given to the adapter, and
     * this class is its listener.
     */
    private GroupSelection selectionManager;
    private ItemTouchHelper touchHelper;
    private LottieAnimationView loadingView;
    /**
     * Album to bring into view after the next restoreState; it is set on album creation or group
     * creation and cleared once the scroll is done.
     */
    private GroupEntity scrollTarget;
    /**
     * Its span count comes from Settings2.columnCountPhone, both at creation and on each
     * ColumnsChangeEvent.
     */
    private GridLayoutManager layoutManager;

    /**
     * initViews must run first, because initAdapter uses the recyclerView and touchHelper that it
     * creates; reversing the calls would pass nulls to the adapter.
     */
    public AlbumFragment(BaseActivity activity) {
        super(activity);
        initViews();
        initAdapter();
    }

    /**
     * The toolbar's title, and the word under its new-album button, take the theme's title colour
     * over the toolbar's base colour.
     */
    @Override
    public void updateBackground(ThemeColors2 theme) {
        super.updateBackground(theme);
        TextView title = rootView.findViewById(ResourceIds.toolbarTitle);
        if (title != null) {
            title.setTextColor(((ThemeStyle) theme).getTitleColor());
        }
        TextView addLabel = rootView.findViewById(ResourceIds.toolbarAddAlbumLabel);
        if (addLabel != null) {
            addLabel.setTextColor(((ThemeStyle) theme).getTitleColor());
        }
        // The albums are bound again, so that their names and counts take the theme's text colour.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // ========== Preview helpers ==========

    private void openPreview(List albums) {
        ((BasePreviewActivity) activity).showPreviewGroup(albums, null);
    }

    /**
     * Runs on a pool thread. An empty selection means every image is previewed, otherwise only the
     * images of the selected albums; the preview itself is opened back on the UI thread.
     */
    private void previewAlbums(List selectedAlbums) {
        List albums = selectedAlbums.isEmpty()
                ? MediaDatabase.getInstance().getAllImages()
                : MediaDatabase.getInstance().getImages(selectedAlbums);
        if (albums.size() == 0) {
            ToastUtil.show(activity, StringRes.noData);
        } else {
            activity.runOnUiThread(() -> openPreview(albums));
        }
    }

    // ========== Toolbar click handler ==========

    private void handleToolbarClick(View view) {
        // Each of the four action-bar buttons needs at least one selected album, so an empty
        // selection stops here with a toast.
        List selectedAlbums = selectionManager.getSelected();
        if (selectedAlbums.isEmpty()) {
            ToastUtil.show(activity, StringRes.selectAlbumFirst);
            return;
        }

        int id = view.getId();
        if (id == ResourceIds.actionDelete) {
            // The delete button first looks up the selected albums' images off the UI thread, then
            // onAlbumsChecked picks between the permission-guarded delete and the empty-group
            // delete.
            ThreadPools.getFiveThreadPool().execute(() -> prepareMoveOrCopy(selectedAlbums));
        } else if (id == ResourceIds.actionHide) {
            // The hide button also loads the images in the background, then hides the albums
            // together with those images on the UI thread.
            ThreadPools.getFiveThreadPool().execute(() -> prepareCopy(selectedAlbums));
        } else if (id == ResourceIds.actionRename) {
            // Only the first selected album is renamed; updateActionButtons disables this button
            // when more than one album is selected.
            activity.renameGroup((GroupEntity) selectedAlbums.get(0), name -> onNameSet(name));
        } else if (id == ResourceIds.actionMore) {
            new ModelPopupMenu(activity, this).show(view);
        }
    }

    // ========== Item action handler ==========

    private void handleItemAction(MenuItem2 item, View anchorView) {
        // Works on its own copy of the selection, so the list given to background tasks and
        // callbacks is not the one GroupSelection holds.
        List selectedAlbums = new ArrayList(selectionManager.getSelected());
        // Pin and unpin are the only branches that reach exitEditMode at the bottom, and only when
        // setPinned returns true; every other branch returns first or leaves select mode through
        // its own callback.
        if (item.getTitleRes() == StringRes.pin) {
            if (!ActionDialogs.setPinned(selectedAlbums, true)) {
                return;
            }
        } else if (item.getTitleRes() == StringRes.unpin) {
            if (!ActionDialogs.setPinned(selectedAlbums, false)) {
                return;
            }
        } else if (item.getTitleRes() == StringRes.rename) {
            activity.renameGroup((GroupEntity) selectedAlbums.get(0), name -> onPathSet(name));
            return;
        } else if (item.getTitleRes() == StringRes.moveTo) {
            ThreadPools.getFiveThreadPool().execute(() -> prepareMoveToAlbum(selectedAlbums));
            return;
        } else if (item.getTitleRes() == StringRes.copyTo) {
            ThreadPools.getFiveThreadPool().execute(() -> prepareCopyToAlbum(selectedAlbums));
            return;
        } else if (item.getTitleRes() == StringRes.groupOperation) {
            GroupOperationActivity.open(activity, selectedAlbums);
            return;
        } else if (item.getTitleRes() == StringRes.newGroup) {
            activity.createGroup(null, selectedAlbums, entity -> onAlbumEdited(entity));
            return;
        } else {
            if (item.getTitleRes() == StringRes.removeFromGroup) {
                // A fresh GroupEntity is passed as the group argument, with the selected albums as
                // the items to remove.
                activity.removeFromGroup(new GroupEntity(), selectedAlbums, result -> onDeleteResult(result));
                return;
            }
            if (item.getTitleRes() == StringRes.addShortcut) {
                if (!selectedAlbums.isEmpty()) {
                    // The shortcut is made for the first selected album only; the menu offers this
                    // item only when exactly one album is selected.
                    ShortcutUtil.createShortcut(activity, (GroupEntity) selectedAlbums.get(0));
                    ((MainActivity) activity).onShortcutCreated();
                }
                return;
            }
            if (item.getTitleRes() == StringRes.share) {
                ThreadPools.getFiveThreadPool().execute(() -> prepareShare(selectedAlbums));
                return;
            }
            if (item.getTitleRes() == StringRes.more) {
                new SecondaryPopupMenu(activity, this).show(anchorView);
                return;
            }
            // 0: choose a cover, 1: restore the default cover
            if (item.getTitleRes() == 0) {
                if (selectedAlbums.isEmpty()) {
                    return;
                }
                SetCoverActivity.open(activity, (GroupEntity) selectedAlbums.get(0));
                exitEditMode();
                return;
            }
            if (item.getTitleRes() == 1) {
                if (selectedAlbums.isEmpty()) {
                    return;
                }
                ThreadPools.getFiveThreadPool().execute(() -> runSetCover(selectedAlbums));
                return;
            }
            if (item.getTitleRes() == StringRes.details) {
                if (!selectedAlbums.isEmpty()) {
                    DetailAlbumActivity.open(activity, (GroupEntity) selectedAlbums.get(0), true);
                }
            }
            return;
        }
        // Reached only after a successful pin or unpin.
        exitEditMode();
    }

    private void setSelectAllChecked(boolean isAllSelected) {
        checkButton.setSelected(isAllSelected);
    }

    /**
     * Resets the selection bar to a count of zero with select-all unchecked, and re-enables the
     * more button.
     */
    private void updateSelectionUi() {
        titleView.setText(activity.getString(StringRes.selectedCount, Integer.valueOf(0)));
        checkButton.setSelected(false);
        actionView.findViewById(ResourceIds.actionMore).setEnabled(true);
        actionView.findViewById(ResourceIds.actionMore).setAlpha(1.0f);
    }

    static void setScrollTarget(AlbumFragment fragment, GroupEntity target) {
        fragment.scrollTarget = target;
    }

    /**
     * Sets the action buttons from the current selection. For example, two plain albums give
     * delete and hide enabled but rename disabled, because the size is above one. An album with id
     * 6 disables delete and hide, a group disables hide, and a system folder disables rename.
     */
    private void updateActionButtons() {
        List selectedAlbums = adapter.getSelectionController().getSelected();
        boolean hasRootAlbum = false;
        boolean hasSystemFolder = false;
        boolean hasGroup = false;
        for (GroupEntity album : (List<GroupEntity>) selectedAlbums) {
            if (album.getAlbumId() == 6) {
                hasRootAlbum = true;
            }
            if (AlbumManager.isSystemFolder(album)) {
                hasSystemFolder = true;
            }
            if (album.isGroup()) {
                hasGroup = true;
            }
        }
        if (hasRootAlbum) {
            this.actionView.findViewById(ResourceIds.actionDelete).setEnabled(false);
            this.actionView.findViewById(ResourceIds.actionDelete).setAlpha(0.3f);
            this.actionView.findViewById(ResourceIds.actionHide).setEnabled(false);
            this.actionView.findViewById(ResourceIds.actionHide).setAlpha(0.3f);
        } else {
            this.actionView.findViewById(ResourceIds.actionDelete).setEnabled(true);
            this.actionView.findViewById(ResourceIds.actionDelete).setAlpha(1.0f);
            if (!hasGroup) {
                this.actionView.findViewById(ResourceIds.actionHide).setEnabled(true);
                this.actionView.findViewById(ResourceIds.actionHide).setAlpha(1.0f);
            } else {
                this.actionView.findViewById(ResourceIds.actionHide).setEnabled(false);
                this.actionView.findViewById(ResourceIds.actionHide).setAlpha(0.3f);
            }
        }
        // Rename works on a single album, so it is dimmed for multiple selections as well as for
        // system folders.
        if (hasSystemFolder || selectedAlbums.size() > 1) {
            this.actionView.findViewById(ResourceIds.actionRename).setEnabled(false);
            this.actionView.findViewById(ResourceIds.actionRename).setAlpha(0.3f);
        } else {
            this.actionView.findViewById(ResourceIds.actionRename).setEnabled(true);
            this.actionView.findViewById(ResourceIds.actionRename).setAlpha(1.0f);
        }
    }

    /**
     * Both the grid decoration and the spacing decoration are added to the list; the same
     * GroupDecoration is then handed to the adapter so the two share one instance.
     */
    private void initAdapter() {
        this.selectionManager = new GroupSelection();
        GroupDecoration groupDecoration = new GroupDecoration();
        this.recyclerView.addItemDecoration(groupDecoration);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(this.activity, 4.0f)));
        this.recyclerView.setHasFixedSize(false);
        this.adapter = new GroupAdapter(this.activity, this.selectionManager, this.touchHelper, this.recyclerView);
        this.adapter.setHasStableIds(false);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setDecoration(groupDecoration);
        // The grid starts with the phone column count from settings.
        this.layoutManager = new GridLayoutManager(this.activity, Settings2.columnCountPhone);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The listener is set last, after the adapter exists, because onModeChanged and
        // onCountChanged use the adapter.
        this.selectionManager.setListener(this);
    }

    private void initViews() {
        // Inflated with no parent; the root is attached later through attachView.
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.fragmentAlbum, null);
        initToolbar();
        this.flipper = (ViewFlipper) this.rootView.findViewById(ResourceIds.viewFlipper);
        this.checkButton = (ImageView) this.rootView.findViewById(ResourceIds.selectAll);
        this.checkButton.setOnClickListener(this);
        this.titleView = (TextView) this.rootView.findViewById(ResourceIds.selectTitle);
        this.cancelButton = (ImageView) this.rootView.findViewById(ResourceIds.selectCancel);
        this.cancelButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(ResourceIds.toolbar);
        if (toolbar != null) {
            // The custom toolbar content is added only when the layout has a Toolbar; its
            // add-album and menu buttons route into onClick.
            View editToolbar = this.activity.getLayoutInflater().inflate(ResourceIdsMain.albumToolbar, null);
            toolbar.addView(editToolbar, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editToolbar.findViewById(ResourceIds.toolbarAddAlbum).setOnClickListener(this);
            editToolbar.findViewById(ResourceIds.toolbarMenu).setOnClickListener(this);
        }
        this.refreshLayout = (AutoRefreshLayout) this.rootView.findViewById(ResourceIds.refreshLayout);
        this.recyclerView = this.rootView.findViewById(ResourceIds.recyclerView);
        this.refreshLayout.setTargetView(this.recyclerView);
        // The touch callback asks canSelectPosition for each row, so pinned rows are refused;
        // long-press drag is switched off.
        SelectableItemTouchCallback touchCallback = new SelectableItemTouchCallback(index -> canSelectPosition(index));
        this.loadingView = (LottieAnimationView) this.rootView.findViewById(ResourceIds.loadingView);
        // The loading animation plays from construction until restoreState stops and hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.playAnimation();
        this.touchHelper = new ItemTouchHelper(touchCallback);
        touchCallback.setLongPressDragEnabled(false);
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        this.emptyView = this.rootView.findViewById(ResourceIds.emptyView);
        // The action bar is inflated here but not attached; this class only sets its click
        // handlers and the state of its buttons.
        this.actionView = this.activity.getLayoutInflater().inflate(ResourceIdsMain.albumActionBar, null);
        this.actionView.findViewById(ResourceIds.actionDelete).setOnClickListener(this);
        this.actionView.findViewById(ResourceIds.actionHide).setOnClickListener(this);
        this.actionView.findViewById(ResourceIds.actionRename).setOnClickListener(this);
        this.actionView.findViewById(ResourceIds.actionMore).setOnClickListener(this);
    }

    /**
     * Pinned positions cannot be selected through the touch callback.
     */
    private boolean canSelectPosition(int position) {
        return !this.adapter.isPinned(position);
    }

    private void onPickerResult(boolean granted) {
        exitEditMode();
    }

    /**
     * Runs after the permission request; the selected albums are deleted only when it was granted,
     * and nothing happens otherwise.
     */
    private void onTransferResult(List targetAlbums, boolean granted) {
        if (granted) {
            activity.deleteGroups(targetAlbums, result -> onPickerResult(result));
        }
    }

    private void onFinishedMove(boolean success) {
        exitEditMode();
    }

    /**
     * Called with the images first and the selected albums second. If the albums hold images,
     * permission is requested before deleting the albums; if they hold none, the empty groups are
     * deleted straight away.
     */
    private void onAlbumsChecked(List sourceAlbums, List targetAlbums) {
        if (!sourceAlbums.isEmpty()) {
            ActionDialogs.requestPermission(activity, sourceAlbums, result -> onTransferResult(targetAlbums, result));
        } else {
            activity.deleteEmptyGroups(targetAlbums, true, result -> onFinishedMove(result));
        }
    }

    /**
     * Runs on a pool thread; only the database lookup happens here, the rest is posted to the UI
     * thread.
     */
    private void prepareMoveOrCopy(List selectedAlbums) {
        List targetAlbums = MediaDatabase.getInstance().getImages(selectedAlbums);
        activity.runOnUiThread(() -> onAlbumsChecked(targetAlbums, selectedAlbums));
    }

    /**
     * exitEditMode is passed as the completion callback, so select mode ends once hiding is done.
     */
    private void moveOrCopyAlbums(List sourceAlbums, List targetAlbums) {
        activity.hideGroups(sourceAlbums, targetAlbums, this::exitEditMode);
    }

    private void prepareCopy(List selectedAlbums) {
        List targetAlbums = MediaDatabase.getInstance().getImages(selectedAlbums);
        activity.runOnUiThread(() -> moveOrCopyAlbums(selectedAlbums, targetAlbums));
    }

    private void onNameSet(String folderName) {
        exitEditMode();
    }

    /**
     * Builds a SelectionManager with every found image both listed and selected, so the share
     * screen opens with all of them chosen; an empty list shows a toast instead.
     */
    private void shareAlbums(List selectedAlbums) {
        if (selectedAlbums.isEmpty()) {
            ToastUtil.show(activity, StringRes.nothingToShare);
        } else {
            SelectionManager selectionManager = new SelectionManager();
            selectionManager.setItems(selectedAlbums);
            selectionManager.selectItems(selectedAlbums);
            ShareActivity.open(activity, selectedAlbums, selectionManager);
        }
    }

    private void prepareShare(List selectedAlbums) {
        List targetAlbums = MediaDatabase.getInstance().getImages(selectedAlbums);
        activity.runOnUiThread(() -> shareAlbums(targetAlbums));
    }

    /**
     * Resets the first selected album's cover to an empty path, then posts DataChangeEvent3, which
     * this class answers with reloadData.
     */
    private void setAsCover(List selectedAlbums) {
        MediaDatabase.getInstance().setCover((GroupEntity) selectedAlbums.get(0), "");
        EventBus.getInstance().post(new DataChangeEvent3());
        exitEditMode();
    }

    /**
     * Scheduled on the pool, yet it only posts setAsCover to the UI thread.
     */
    private void runSetCover(List selectedAlbums) {
        activity.runOnUiThread(() -> setAsCover(selectedAlbums));
    }

    private void onPathSet(String folderPath) {
        exitEditMode();
    }

    private void openMoveToAlbum(List targetAlbums) {
        MoveToAlbumActivity.open(activity, targetAlbums, false);
    }

    private void prepareMoveToAlbum(List selectedAlbums) {
        List targetAlbums = MediaDatabase.getInstance().getImages(selectedAlbums);
        activity.runOnUiThread(() -> openMoveToAlbum(targetAlbums));
    }

    private void openCopyToAlbum(List targetAlbums) {
        MoveToAlbumActivity.open(activity, targetAlbums, true);
    }

    private void prepareCopyToAlbum(List selectedAlbums) {
        List targetAlbums = MediaDatabase.getInstance().getImages(selectedAlbums);
        activity.runOnUiThread(() -> openCopyToAlbum(targetAlbums));
    }

    /**
     * The scroll target is kept after leaving select mode, so the next restoreState can scroll to
     * the new group.
     */
    private void onAlbumEdited(GroupEntity editedAlbum) {
        exitEditMode();
        this.scrollTarget = editedAlbum;
    }

    private void onDeleteResult(boolean success) {
        exitEditMode();
    }

    /**
     * Opens a name prompt; confirming it builds a new album entity and sends it to the picture
     * picker rather than creating a folder here.
     */
    public void showCreateAlbumDialog() {
        BaseDialog dialog = new InputDialog(this.activity,
                new InputDialogListener() {

                    @Override
                    public void onBind(EditText editText) {
                        // The field starts with a default folder name, fully selected so that
                        // typing replaces it, and the keyboard is raised.
                        editText.setText(FileUtils.getDefaultFolderName(AlbumFragment.this.activity));
                        editText.setSelectAllOnFocus(true);
                        EditTextUtils.showSoftInput(editText, AlbumFragment.this.activity);
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String folderName) {
                        // The typed name is appended to the album directory to form the full path.
                        folderName = GalleryPaths.getAlbumDir() + folderName;
                        GroupEntity entity = new GroupEntity();
                        entity.setAlbumPath(folderName);
                        // The bucket id is the hash of the lower-cased path, so two paths that
                        // differ only in letter case get the same id.
                        entity.setBucketId(folderName.toLowerCase().hashCode());
                        entity.setBucketName(FileUtils.getName(folderName));
                        // Set before opening the picker, so the grid scrolls to this album once it
                        // appears after a reload.
                        setScrollTarget(AlbumFragment.this, entity);
                        AddSelectPictureActivity.open(AlbumFragment.this.activity, entity, Settings2.viewMode);
                        dialog.dismiss();
                    }
                });
        // Any exception from showing the dialog is caught and printed, so the page keeps running.
        try {
            dialog.show();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Turns select mode on and redraws the rows so they show their selection state.
     */
    public void enterEditMode() {
        this.selectionManager.setSelectMode(true);
        this.adapter.refreshSelection();
    }

    @Override
    public void onMenuItemClick(MenuItem2 menuItem, View anchorView) {
        // Select mode is entered only when there are albums; otherwise a no-data toast is shown.
        if (menuItem.getTitleRes() == StringRes.select) {
            if (!adapter.getGroups().isEmpty()) {
                enterEditMode();
                return;
            }
            ToastUtil.show(this.activity, StringRes.noData);
        } else if (menuItem.getTitleRes() == StringRes.sort) {
            BaseDialog dialog = new ImageSortDialog(this.activity, 0);
            dialog.show();
        } else if (menuItem.getTitleRes() == StringRes.columns) {
            BaseDialog dialog = new GridColumnDialog(this.activity, 0);
            dialog.show();
        } else if (menuItem.getTitleRes() == StringRes.slideshow) {
            // The slideshow uses the current selection; previewAlbums turns an empty one into all
            // images.
            List segments = this.selectionManager.getSelected();
            ThreadPools.getFiveThreadPool().execute(() -> previewAlbums(segments));
        } else if (menuItem.getTitleRes() == StringRes.excludeAlbums) {
            ExcludeAlbumActivity.open(activity);
        } else if (menuItem.getTitleRes() == StringRes.newAlbum) {
            // As with the toolbar button, a new album is offered only when the grid already has
            // albums.
            if (!adapter.getGroups().isEmpty()) {
                showCreateAlbumDialog();
            } else {
                ToastUtil.show(this.activity, StringRes.noData);
            }
        } else {
            // Any title not handled above is treated as a selection action.
            handleItemAction(menuItem, anchorView);
        }
    }

    @Override
    public void onCountChanged(int selectedCount) {
        // Select-all shows as checked only when the selected count equals the adapter's visible
        // count, e.g. 5 of 5; 4 of 5 leaves it unchecked.
        this.titleView.setText(this.activity.getString(StringRes.selectedCount, Integer.valueOf(selectedCount)));
        setSelectAllChecked(selectedCount == adapter.getVisibleCount());
        updateActionButtons();
    }

    /**
     * Turns select mode on if needed, then either clears the selection or selects every album
     * except special ones, and redraws the rows.
     */
    public void toggleSelectAll(boolean selectAll) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selectAll) {
            selectionManager.clearSelection();
        } else {
            // Filters a copy of the adapter's list, so removing special albums does not change the
            // list the adapter shows.
            List copyList = new ArrayList<>(adapter.getGroups());
            Iterator<GroupEntity> iterator = copyList.iterator();
            while (iterator.hasNext()) {
                if (this.adapter.isSpecialAlbum(iterator.next())) {
                    iterator.remove();
                }
            }
            selectionManager.replaceSelected(copyList);
        }
        adapter.refreshSelection();
    }

    @Override
    public void onModeChanged(boolean isSelectMode) {
        // Pull-to-refresh is locked while selecting, and the main activity is told about the mode
        // change.
        refreshLayout.setRefreshLocked(isSelectMode);
        ((MainActivity) activity).onSelectModeChanged(isSelectMode);
        // The flipper shows child 1 in select mode and child 0 otherwise.
        this.flipper.setDisplayedChild(isSelectMode ? 1 : 0);
        updateSelectionUi();
        this.adapter.refreshSelection();
    }

    @Override
    public void attachView(ViewGroup parent) {
        // Events are received only between attachView and detachView, since registration and
        // unregistration happen there.
        EventBus.getInstance().register(this);
        super.attachView(parent);
    }

    @Override
    public void detachView() {
        EventBus.getInstance().unregister(this);
        super.detachView();
    }

    /**
     * Builds the selection popup, enabling items by what is selected. Groups disable move, copy,
     * shortcut, the submenu, details and slideshow; location albums disable new group and group
     * operation; anything other than one album disables rename, the submenu and details.
     */
    @Override
    public List getMenuItems() {
        List selectedAlbums = selectionManager.getSelected();

        boolean hasGroup = AlbumManager.hasGroup(selectedAlbums);

        boolean hasSystemAlbum = AlbumManager.hasLocationAlbum(selectedAlbums);
        List items = new ArrayList<>();

        MenuItem2 renameItem = MenuItem2.ofResource(StringRes.rename);
        MenuItem2 moveItem = MenuItem2.ofResource(StringRes.moveTo);
        MenuItem2 copyItem = MenuItem2.ofResource(StringRes.copyTo);
        MenuItem2 quickCreateItem = MenuItem2.ofResource(StringRes.newGroup);
        MenuItem2 operationItem = MenuItem2.ofResource(StringRes.groupOperation);
        MenuItem2 shortcutItem = MenuItem2.ofResource(StringRes.addShortcut);
        MenuItem2 subMenuItem = MenuItem2.ofSeparator(StringRes.more);
        MenuItem2 detailItem = MenuItem2.ofResource(StringRes.details);
        MenuItem2 previewItem = MenuItem2.ofResource(StringRes.slideshow);
        if (hasGroup) {
            subMenuItem.setEnabled(false);
            detailItem.setEnabled(false);
            moveItem.setEnabled(false);
            copyItem.setEnabled(false);
            shortcutItem.setEnabled(false);
            previewItem.setEnabled(false);
        }
        if (hasSystemAlbum) {
            quickCreateItem.setEnabled(false);
            operationItem.setEnabled(false);
        }
        if (selectedAlbums.size() != 1) {
            renameItem.setEnabled(false);
            subMenuItem.setEnabled(false);
            detailItem.setEnabled(false);
        }
        // Only the first selected album is checked for being a system folder.
        if (AlbumManager.isSystemFolder((GroupEntity) selectedAlbums.get(0))) {
            renameItem.setEnabled(false);
        }
        // The label shows unpin when every selected album is pinned, and pin otherwise.
        items.add(MenuItem2.ofResource(AlbumManager.allPinned(selectedAlbums) ? StringRes.unpin : StringRes.pin));
        items.add(renameItem);
        items.add(moveItem);
        items.add(copyItem);
        // Remove-from-group is added only when AlbumManager.noAlbums holds for the selection.
        if (AlbumManager.noAlbums(selectedAlbums)) {
            items.add(MenuItem2.ofResource(StringRes.removeFromGroup));
        }

        items.add(quickCreateItem);
        items.add(operationItem);
        // The shortcut item needs exactly one album and launcher support.
        if (selectedAlbums.size() == 1 && ShortcutPrompter.getInstance().isShortcutSupported()) {
            items.add(shortcutItem);
        }
        items.add(MenuItem2.ofResource(StringRes.share));
        items.add(subMenuItem);
        items.add(detailItem);
        items.add(previewItem);
        return items;
    }

    @Override
    public List getToolbarItems() {
        return DefaultMenuItems.defaultItems();
    }

    @Override
    public List getActionItems() {
        // Sort and columns are added as separator items; the others are plain entries, in the
        // order shown.
        List items = new ArrayList();
        items.add(MenuItem2.ofResource(StringRes.search));
        items.add(MenuItem2.ofResource(StringRes.select));
        items.add(MenuItem2.ofResource(StringRes.hiddenAlbums));

        items.add(MenuItem2.ofSeparator(StringRes.sort));
        items.add(MenuItem2.ofSeparator(StringRes.columns));

        items.add(MenuItem2.ofResource(StringRes.recycleBin));
        items.add(MenuItem2.ofResource(StringRes.slideshow));
        items.add(MenuItem2.ofResource(StringRes.excludeAlbums));

        items.add(MenuItem2.ofResource(StringRes.newAlbum));
        items.add(MenuItem2.ofResource(StringRes.newGroup));
        items.add(MenuItem2.ofResource(StringRes.settings));
        return items;
    }

    @Override
    public void onClick(View view) {
        // Clicks that UiUtil counts as double clicks are ignored.
        if (!UiUtil.isDoubleClick()) {
            int id = view.getId();
            // The toolbar's add-album button skips every check and goes straight to the create
            // dialog at the end.
            if (id != ResourceIds.toolbarAddAlbum) {
                if (view.getId() == ResourceIds.toolbarMenu) {
                    ((MainActivity) this.activity).openMainPopup(view);
                    return;
                }
                if (id == ResourceIds.selectCancel) {
                    if (this.selectionManager.isSelectMode()) {
                        exitEditMode();
                    }
                    return;
                }
                if (id == ResourceIds.selectAll) {
                    toggleSelectAll(!view.isSelected());
                    return;
                } else if (id != ResourceIds.addAlbum) {
                    handleToolbarClick(view);
                    return;
                } else if (this.adapter.getGroups().isEmpty()) {
                    ToastUtil.show(this.activity, StringRes.noData);
                    return;
                }
            }
            showCreateAlbumDialog();
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (this.layoutManager != null) {
            this.layoutManager.setSpanCount(Settings2.columnCountPhone);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 dataChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent sdLogoChangeEvent) {
        if (this.adapter != null) {
            this.adapter.refreshSelection();
        }
    }

    @Subscribe
    public void onSortTypeChange(GalleryRefreshEvent galleryRefreshEvent) {
        reloadData();
    }

    /**
     * Loads the album list for the current view mode and the full album list into a Snapshot, and
     * stores the album count in AlbumManager.cachedCount.
     */
    @Override
    protected Object createState() {
        Snapshot snapshot = new Snapshot();
        snapshot.groups = AlbumManager.loadAlbums(this.activity, Settings2.viewMode);
        snapshot.folders = AlbumManager.getAllAlbums(this.activity);
        AlbumManager.cachedCount = snapshot.groups.size();
        return snapshot;
    }

    @Override
    public boolean onBackPressed() {
        if (this.selectionManager.isSelectMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    protected void restoreState(Object state) {
        Snapshot snapshot = (Snapshot) state;
        List groups = snapshot.groups;
        this.adapter.setGroups(groups);
        this.recyclerView.setEmptyView(this.emptyView);
        this.loadingView.cancelAnimation();
        this.loadingView.setVisibility(View.GONE);
        if (this.scrollTarget != null) {
            // The target sits a third of the shorter screen side below the top; on a 1080 by 2340
            // screen the offset is 1080 / 3 = 360 pixels.
            int position = groups.indexOf(this.scrollTarget);
            if (position > 0 && position < groups.size()) {
                int minSize = Math.min(ScreenUtil.getScreenWidth(this.activity), ScreenUtil.getScreenHeight(this.activity));
                if (this.layoutManager != null) {
                    this.layoutManager.scrollToPositionWithOffset(position, minSize / 3);
                }
                this.scrollTarget = null;
            }
        }
        // The full folder list from the snapshot goes to the shortcut prompter.
        ShortcutPrompter.getInstance().promptIfDue(this.activity, snapshot.folders);
        AutoRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean isEditing() {
        // Reports false if the selection object does not exist yet.
        return this.selectionManager != null && this.selectionManager.isSelectMode();
    }

    @Override
    public void exitEditMode() {
        this.selectionManager.setSelectMode(false);
        this.adapter.refreshSelection();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent3 dataChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();
    }

    /**
     * Carries loaded data from createState to restoreState: groups fill the grid, and folders go
     * to the shortcut prompter.
     */
    static class Snapshot {
        List groups;
        List folders;
    }
}
