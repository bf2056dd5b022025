/*
 * Shows scan results as a grid of image groups, each headed by a full-width row, and keeps the
 * screen in selection mode while any group remains. start() hands the group list over through
 * MemoryStore under "group_entity"; initData takes and copies it, initView builds the views, and
 * setupRecyclerView feeds it to the adapter through updateGroups. Each DataChangeEvent2 schedules
 * run() on a pool thread, which collects paths under the activity's lock, checks them on disk, and
 * passes the missing ones to pruneGroups on the UI thread, which trims groupList, renumbers titles
 * and refreshes the adapter. The bottom bar and the popup built from getSelectedItems act on the
 * current selection.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.dialog.ConfirmDialog;
import app.gallery.adapter.GroupedImageAdapter2;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.event.DataChangeEvent2;
import app.gallery.util.ActionDialogs;
import app.gallery.util.MemoryStore;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;
import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme2.ThemeStyle;
import app.threading.ThreadPools;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import common.ColorUtil;
import app.gallery.util.FileUtils;
import common.ToastUtil;

import eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import theme.ThemeColors2;
import android.view.ViewGroup;

/**
 * Serves as its own Runnable for the background disk check, its own selection listener and the
 * item listener for the popup menu.
 */
public class ScanResultActivity extends BasePreviewActivity implements View.OnClickListener,
        Runnable, SelectionManager.SelectionListener, ListPopupMenu.ItemChosenListener {
    private LottieAnimationView loadingView;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private SlidingSelectLayout selectLayout;
    private TextView titleView;
    private ImageView selectButton;
    private GroupedImageAdapter2 adapter;
    private GridLayoutManager layoutManager;
    /**
     * Shared between the pool thread in run() and the UI thread; both read and change it only
     * while holding the activity's monitor (run's synchronized block and the synchronized
     * pruneGroups).
     */
    private List groupList;
    /**
     * Despite its name it holds the selection manager's areAllSelectable() result, refreshed on
     * each count change and data event; it picks the remove-from-favorites entry when true and
     * add-to-favorites when false.
     */
    private boolean allSelected;
    /**
     * From the "data_type" extra, default 0: 0 sets the scan empty text, 1 and 2 choose the exit
     * message, and 1 also chooses the empty title.
     */
    private int dataType;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        dataType = getIntent().getIntExtra("data_type", 0);
        // The list is copied so that removing groups in pruneGroups leaves the caller's list as it
        // was; a missing value becomes an empty list, so later loops and size checks need no null
        // test.
        List value = (List) MemoryStore.takeValue("group_entity", false);
        if (value != null) {
            groupList = new ArrayList<>(value);
        } else {
            groupList = new ArrayList<>();
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected boolean canSlideBack() {
        return true;
    }

    /**
     * Registered for DataChangeEvent2, so deleted or moved files leave the groups.
     */
    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    public void onThemeChanged(ThemeColors2 theme) {
        super.onThemeChanged(theme);
        // Assumes every theme delivered here is a ThemeStyle; the cast throws otherwise.
        ThemeStyle style = (ThemeStyle) theme;
        // Skipped while the select button is not yet bound by initView.
        if (selectButton != null) {
            ImageView imageView = selectButton;
            ImageViewCompat.setImageTintList(imageView,
                    ColorUtil.createColorStateList(style.getIconColor(), style.getAccentColor()));
        }
    }

    @Override
    public void onItemChosen(MenuItem2 menuItem, View view) {
        // The selection is copied once, so every branch works on the same snapshot even if the
        // selection changes while a dialog is open.
        List<ImageEntity> imageList = new ArrayList<>(adapter.getSelectionManagerInstance()
                .getSelected());
        if (menuItem.getTitleRes() == StringRes.copy_to_album) {
            MoveToAlbumActivity.start(this, imageList, true);
        } else if (menuItem.getTitleRes() == StringRes.move_to_album) {
            MoveToAlbumActivity.start(this, imageList, false);
        } else if (menuItem.getTitleRes() == StringRes.rename) {
            // get(0) is sound only because the rename entry is offered just when exactly one image
            // is selected.
            showRenameImageDialog(imageList.get(0), null);
        } else if (menuItem.getTitleRes() == StringRes.selection_options) {
            ActionDialogs.showSelectionDialog(this, imageList);
        } else if (menuItem.getTitleRes() == StringRes.add_to_favorites || menuItem.getTitleRes() == StringRes.remove_from_favorites) {
            // Passes the inverse of allSelected: when allSelected is true the menu showed
            // remove-from-favorites, so false is passed.
            ActionDialogs.setImagesFavorite(this, imageList, !allSelected);
        } else if (menuItem.getTitleRes() == StringRes.set_as_wallpaper) {
            // As with rename, the wallpaper entry appears only for a single selected image that is
            // not unsupported.
            ActionDialogs.setAsWallpaper(this, imageList.get(0));
        } else if (menuItem.getTitleRes() == StringRes.batch_rename || menuItem.getTitleRes() ==
                StringRes.batch_rename_edit) {
            // The flag is true for the plain batch rename entry and false for the edit variant.
            showBatchRenameDialog(imageList, menuItem.getTitleRes() == StringRes.batch_rename, null);
        } else if (menuItem.getTitleRes() == StringRes.details) {
            DetailActivity.startPreview(this, imageList);
        }
    }

    @Override
    public void onSelectionUpdated() {
        // Only redraws the check marks; the count and title are handled in onCountChanged.
        adapter.notifyCheckChanged();;
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(getString(StringRes.selected_count, count));
         // With 12 images and 12 selected the select-all button shows as selected; at 11 selected
         // it does not.
         setSelectAllState(count == adapter.getAllImages().size());
         allSelected = adapter.getSelectionManagerInstance().areAllSelectable();
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        // Entering or leaving selection mode starts from zero selected, so the title and
        // select-all state are reset.
        titleView.setText(getString(StringRes.selected_count,  0));
        selectButton.setSelected(false);
        if (selectMode) {
            // clearAnimation cancels any running show or hide animation so the two never overlap.
            bottomLayout.clearAnimation();
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(showAnimation);
        } else {
            bottomLayout.clearAnimation();
            // On leaving, only the hide animation is started; the visibility is not changed here.
            bottomLayout.startAnimation(hideAnimation);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 dataChangeEvent2) {
        if (adapter != null && adapter.getSelectionManagerInstance() != null) {
            // Refreshed before the rescan so the favorites entry matches the current selection.
            allSelected = adapter.getSelectionManagerInstance().areAllSelectable();
        }
        // Each event schedules a new scan; run() takes the lock only while copying paths, so scans
        // can overlap without reading groupList mid-change.
        ThreadPools.getFiveThreadPool()
                .execute(this);
    }

    @Override
    public List getSelectedItems() {
        // Entries are added in a fixed order, some only conditionally; onItemChosen dispatches on
        // the title resource of the chosen entry.
        List selectedImages = adapter.getSelectionManagerInstance().getSelected();
        List items = new ArrayList<>();
        items.add(MenuItem2.ofResource(StringRes.copy_to_album));
        items.add(MenuItem2.ofResource(StringRes.move_to_album));
        // Rename and wallpaper need exactly one image because onItemChosen uses only the first
        // selected image for them.
        if (selectedImages.size() == 1) {
            items.add(MenuItem2.ofResource(StringRes.rename));
        }
        items.add(MenuItem2.ofResource(allSelected ? StringRes.remove_from_favorites : StringRes.add_to_favorites));
         if (!AlbumManager.noneFavorite(selectedImages)) {
             items.add(MenuItem2.ofResource(StringRes.selection_options));
        }
        if (selectedImages.size() == 1 && !AlbumManager.hasUnsupportedImage(selectedImages)) {
            items.add(MenuItem2.ofResource(StringRes.set_as_wallpaper));
        }
        // hasEmptyField decides which batch rename entry appears, and onItemChosen passes true to
        // the dialog only for the plain one.
        items.add(MenuItem2.ofResource(AlbumManager.hasEmptyField(selectedImages) ?
                StringRes.batch_rename : StringRes.batch_rename_edit));
        items.add(MenuItem2.ofResource(StringRes.details));
        return items;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activity_scan_result;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        // The local name shadows the field; the field is set to the text view inside this inflated
        // layout just below.
        View titleView = getLayoutInflater().inflate(ResourceIdsMain.scan_result_title, null);
        // The title view fills the toolbar in both directions.
        toolbar.addView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.titleView = titleView.findViewById(ResourceIds.title_text);
        selectButton = titleView.findViewById(ResourceIds.select_all);
        selectButton.setOnClickListener(this);
        selectLayout = findViewById(ResourceIds.sliding_select_layout);
        recyclerView = root.findViewById(ResourceIds.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The grid stays hidden and the loading animation plays until updateGroups stops and hides
        // the animation.
        recyclerView.setVisibility(View.GONE);
        loadingView = findViewById(ResourceIds.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        emptyView = root.findViewById(ResourceIds.empty_view);
        TextView textView = emptyView.findViewById(ResourceIds.empty_text);
        // Only type 0 replaces the empty text; other types keep the layout's own text.
        if (dataType == 0) {
            textView.setText(getString(StringRes.scan_empty_message));
        }
        emptyView.findViewById(ResourceIds.empty_icon).setVisibility(View.GONE);
        // Move, share, hide and more all route to onClick; the extra button is hidden.
        bottomLayout.findViewById(ResourceIds.bottom_move).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds.bottom_extra).setVisibility(View.GONE);
        bottomLayout.findViewById(ResourceIds.bottom_share).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds.bottom_hide).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds.bottom_more).setOnClickListener(this);
        // Must run last, because updateGroups uses the title, select button, empty view and
        // loading view bound above.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(this, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take the whole row; with a span count of 4 a header spans 4 cells
                // and each image 1.
                return adapter.isHeaderRow(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is created only once and becomes both the selection listener target and the
        // source for the header decoration.
        if (adapter == null) {
            adapter = new GroupedImageAdapter2(this);
            adapter.bindSelection(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManagerInstance()
                    .setSelectionListener(this);
        }
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        // With showHidden on, titles count down: three groups get 3, 2, 1 because count is
        // decremented after each use; with it off, titles are kept as passed in until pruneGroups
        // numbers them upward.
        if (Settings2.showHidden == true) {
            int count = groupList.size();
            Iterator<ImageGroupEntity> iterator = groupList.iterator();
            while (iterator.hasNext()) {
                ImageGroupEntity group = iterator.next();
                group.setTitle(getString(StringRes.group_index, count--));
            }
        }
        updateGroups(groupList);

        if (groupList != null && groupList.size() > 0) {
            // Called only when there is at least one group, with the same flag onClick would pass
            // from an unselected select-all button.
            adapter.selectAll(false);
        }
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes the back press first.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        // A rapid repeated press is dropped so only one confirm dialog opens.
        if (UiUtil.isDoubleClick()) {
            return;
        }
        final String tip;
        if (dataType == 1) {
            tip = getString(StringRes.exit_scan_message_type1);
        } else if (dataType == 2) {
            tip = getString(StringRes.exit_scan_message_type2);
        } else {
            tip = getString(StringRes.exit_scan_message);
        }

        // Back never calls super here, so the screen closes only when the dialog is confirmed.
        new ConfirmDialog(this, getString(StringRes.exit_scan_title), tip,
                view -> exitActivity(view)).show();
    }

    private void exitActivity(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.select_all) {
            // Passes the button's current selected state, which onCountChanged keeps equal to
            // whether every image is selected.
            adapter.selectAll(view.isSelected());
        } else if (view.getId() == ResourceIds.bottom_move) {
            List<ImageEntity> arrayList = new ArrayList<>(adapter.getSelectionManagerInstance()
                    .getSelected());
            if (arrayList.isEmpty()) {
                ToastUtil.showToast(this, StringRes.select_at_least_one);
            } else {
                // The screen is disabled before the move begins.
                setEnabled(false);
                moveImages(arrayList);
            }
        } else if (view.getId() == ResourceIds.bottom_share) {
            ArrayList<ImageEntity> imageList = new ArrayList<>(adapter
                    .getSelectionManagerInstance().getSelected());
            if (imageList.isEmpty()) {
                ToastUtil.showToast(this, StringRes.select_at_least_one);
            } else {
                // The copied list only checks for an empty selection; the share screen receives
                // all images and the selection manager itself.
                ShareActivity.launchShareForResult(this, adapter.getAllImages(),
                        adapter.getSelectionManagerInstance());
            }
        } else if (view.getId() == ResourceIds.bottom_hide) {
            List<ImageEntity> imageList = new ArrayList<>(adapter.getSelectionManagerInstance()
                    .getSelected());
            if (imageList.isEmpty()) {
                ToastUtil.showToast(this, StringRes.select_at_least_one);
            } else {
                // The callback clears the selection only when the dialog reports a confirmed
                // action.
                ActionDialogs.showHideOrCopyDialog(this, imageList, confirmed -> {
                    confirmDelete(confirmed);
                });
            }
        } else if (view.getId() == ResourceIds.bottom_more) {
            ArrayList<ImageEntity> imageList = new ArrayList<>(adapter
                    .getSelectionManagerInstance().getSelected());
            if (imageList.isEmpty()) {
                ToastUtil.showToast(this, StringRes.select_at_least_one);
            } else {
                new ModelPopupMenu(this, this).show(view);
            }
        }
    }

    private void confirmDelete(boolean confirmed) {
        if (confirmed) {
            adapter.getSelectionManagerInstance().clearSelection();
        }
    }

    @Override
    public void run() {
        // Paths are read under the lock and checked on disk off the UI thread.
        final Set<String> missing = new HashSet<>();
        try {
            // Paths are copied under the lock so the slow file checks below do not hold it while
            // the UI thread waits in pruneGroups.
            List<String> paths = new ArrayList<>();
            synchronized (this) {
                for (Object group : groupList) {
                    for (Object image : ((ImageGroupEntity) group).getImages()) {
                        paths.add(((ImageEntity) image).getPath());
                    }
                }
            }
            for (String img : paths) {
                // A path counts as missing if FileUtils.getExtension returns an empty string for
                // it, even when the file exists, or if no file exists at that path.
                if (TextUtils.isEmpty(FileUtils.getExtension(img, true)) || !new File(img)
                        .exists()) {
                    missing.add(img);
                }
            }
        } catch (Exception e) {
        }
        // Adapter and view changes must happen on the UI thread, so the lists are pruned there.
        runOnUiThread(() -> pruneGroups(missing));
    }

    private synchronized void pruneGroups(Set<String> missing) {
        try {
            // Index loops are used so items can be removed in place while iterating.
            for (int i = 0; i < groupList.size(); i++) {
                for (int x = 0; x < ((ImageGroupEntity) groupList.get(i)).getImages().size(); x++) {
                    String img = ((ImageEntity) ((ImageGroupEntity) groupList.get(i)).getImages().get(x)).getPath();
                    if (missing.contains(img)) {
                        ((ImageGroupEntity) groupList.get(i)).getImages().remove(x);
                        // Stepping x back keeps the element that slid into slot x from being
                        // skipped.
                        x--;
                        if (((ImageGroupEntity) groupList.get(i)).getImages().size() <= 0) {
                            groupList.remove(i);
                            // After an empty group is removed, i is stepped back and the inner
                            // loop left, so the group that moved into slot i is visited next; for
                            // a group with images a and b both missing, a is removed, b is
                            // removed, then the group goes.
                            i--;
                            break;
                        }
                    }
                }
            }
            // Titles are renumbered after pruning: with three groups left they read 3, 2, 1 when
            // showHidden is on and 1, 2, 3 otherwise.
            for (int i = 0; i < groupList.size(); i++) {
                if (Settings2.showHidden == true) {
                    ((ImageGroupEntity) groupList.get(i)).setTitle(getString(StringRes.group_index, (groupList.size() - i)));
                } else {
                    ((ImageGroupEntity) groupList.get(i)).setTitle(getString(StringRes.group_index, (i + 1)));
                }
            }
        } catch (Exception e) {
        }

        // The pruned list is stored back under the key start() uses, then the adapter is refreshed
        // even if the loops above threw.
        MemoryStore.put("group_entity", groupList);
        refreshData();
    }

    private void refreshData() {
        updateGroups(groupList);
    }

    private void updateGroups(List pathGroups) {
        adapter.setGroups(pathGroups);
        // Selection mode follows the data: it is left when no groups remain and entered when
        // groups exist and it is off.
        if (pathGroups.isEmpty() && adapter.getSelectionManagerInstance().isSelectMode()) {
            adapter.exitSelectMode();
        } else if (!pathGroups.isEmpty() && !adapter.getSelectionManagerInstance()
                .isSelectMode()) {
            adapter.enterSelectMode();
        }
        selectButton.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        int i = StringRes.scan_result_empty;
        if (dataType == 1) {
            i = StringRes.scan_result_empty_type1;
        }
        // An empty adapter shows the empty title, with a separate text for data type 1; otherwise
        // the title shows the selected count.
        titleView.setText(adapter.getItemCount() == 0 ? getString(i) : getString(StringRes.selected_count, adapter.getSelectionManagerInstance().getSelected().size()));;
        recyclerView.setEmptyView(emptyView);
        // Every update ends the loading state, so the first call from setupRecyclerView clears the
        // initial spinner.
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Same as start.
     */
    public static void open(Context context, List pathGroups, int type) {
        start(context, pathGroups, type);
    }

    public static void start(Context context, List pathGroups, int type) {
        Intent intent = new Intent(context, ScanResultActivity.class);
        intent.putExtra("data_type", type);
        // The group list travels through MemoryStore rather than the intent; initData takes it out
        // under the same key.
        MemoryStore.put("group_entity", pathGroups);
        context.startActivity(intent);
    }

    private void setSelectAllState(boolean selectAll) {
        selectButton.setSelected(selectAll);
    }
}
