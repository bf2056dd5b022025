/*
 * Runs the album search page: a home screen lists timeline groups, albums without an address and
 * saved history chips, and entering keys in the search view starts a background query. That query
 * fills a sectioned photo grid and a row of suggested keys, then posts them back on the UI thread.
 * One AlbumImageAdapter holds three selection modes: photos, groups and an orientation section.
 * Each mode's listener drives the shared title flipper, counter and action bars through
 * setSearchMode. Event-bus handlers, registered only while the page is attached, rebuild the grid
 * layout or rerun the search when settings or media data change.
 */
package app.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.AlbumGroupAdapter;
import app.gallery.adapter.AlbumImageAdapter;
import app.gallery.adapter.SearchKeyAdapter;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.search.SearchView;

import app.dialog.ConfirmDialog;

import util.DensityUtil;
import app.util.ListUtils;
import common.ToastUtil;

import app.gallery.core.AlbumManager;
import app.gallery.core.AsyncTaskRunner;
import app.gallery.core.GroupSelection;
import app.gallery.core.SelectionManager;

import app.gallery.data.MediaDatabase;

import app.gallery.event.AlternatePreference;
import app.gallery.event.AnalyticsEvents;
import app.gallery.event.ColumnsChangeEvent;
import app.gallery.event.ConfigChangeEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent3;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.EventBus;
import app.gallery.event.ResumeEvent;

import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;

import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;

import app.threading.ThreadPools;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Page controller that is both the search view's listener and the keys row's listener, and also
 * the callback whose onTaskFinished performs the search work for the AsyncTaskRunner.
 */
public class SearchHomeView extends BaseAlbumPage implements SearchView.SearchListener, SearchKeyAdapter.SearchKeyListener, AsyncTaskRunner.TaskCallback {
    private ViewFlipper viewFlipper;
    private SearchView searchView;
    private View homeContent;
    private View resultContent;
    private Group groupsGroup;
    private Group imagesGroup;
    private Group historyGroup;
    private GalleryRecyclerView groupRecycler;
    private GalleryRecyclerView imageRecycler;
    private FlexboxLayout historyLayout;
    private GalleryRecyclerView albumRecycler;

    /**
     * Starts true and is recomputed in restoreState from whether either home section has entries;
     * onBackPressed uses it to decide whether Back can fall back to the home screen.
     */
    private boolean hasResults = true;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView photoRecycler;
    private View photoActionBar;
    private View albumActionBar;
    /**
     * Adapter for the result grid; it owns the slide selector for photos plus the image and
     * orientation selections for grouped sections, so every action and listener below goes through
     * it.
     */
    private AlbumImageAdapter dataManager;

    /**
     * Set from the slide selector's areAllSelectable on each count change; it picks favorite
     * versus unfavorite in buildMenuItems and is passed negated to the favorite dialog.
     */
    private boolean allSelected;

    private AlbumGroupAdapter groupAdapter;
    private AlbumGroupAdapter imageAdapter;
    private SearchKeyAdapter albumAdapter;

    /**
     * Created lazily on the first search and then reused for every later search.
     */
    private AsyncTaskRunner searchTask;

    public SearchHomeView(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        initAdapters();
    }

    /**
     * Used as the completion callback after group deletion, so the group selection closes only
     * once the activity has finished deleting.
     */
    private void clearGroupSelection() {
        dataManager.exitImageSelection();
    }

    /**
     * Called on the UI thread by processShareList after the images of the selected groups have
     * been loaded off the UI thread.
     */
    private void confirmAndClearGroups(List dirPaths, List imageEntities) {
        activity.deleteImageFiles(dirPaths, imageEntities, () -> clearGroupSelection());
    }

    // Falls through to a toast when the pressed action has nothing selected.
    private void handleActionClick(View view) {
        // Each branch below either starts its action and returns, or sets the message that the
        // single toast at the end shows.
        int messageResId;
        if (view.getId() == ResourceIds.photo_action_move) {
            // Photo actions read the slide selector and copy its selection into a new list before
            // acting on it.
            List dirPaths = new ArrayList<>(dataManager.getSlideSelector().getSelected());
            if (!dirPaths.isEmpty()) {
                activity.moveImagesTo(dirPaths, () -> clearPhotoSelection());
                return;
            }
            messageResId = StringRes.no_photo_selected;
        } else if (view.getId() == ResourceIds.photo_action_share) {
            List dirPaths = new ArrayList<>(dataManager.getSlideSelector().getSelected());
            if (!dirPaths.isEmpty()) {
                // Share hands over the whole image list and the selector itself; the copied list
                // is only used for the emptiness check.
                ShareActivity.start(activity, dataManager.getImages(), dataManager.getSlideSelector());
                return;
            }
            messageResId = StringRes.no_photo_selected;
        } else if (view.getId() == ResourceIds.photo_action_confirm) {
            List dirPaths = new ArrayList<>(dataManager.getSlideSelector().getSelected());
            if (!dirPaths.isEmpty()) {
                // The selection is closed only when the dialog reports true; see
                // onPhotosConfirmed.
                ActionDialogs.showConfirm(activity, dirPaths, result -> onPhotosConfirmed(result));
                return;
            }
            messageResId = StringRes.no_photo_selected;
        } else if (view.getId() == ResourceIds.photo_action_more) {
            List dirPaths = new ArrayList<>(dataManager.getSlideSelector().getSelected());
            if (!dirPaths.isEmpty()) {
                new ModelPopupMenu(activity, this).show(view);
                return;
            }
            messageResId = StringRes.no_photo_selected;
        } else if (view.getId() == ResourceIds.album_action_delete) {
            // Album delete needs the images inside each selected group, so the database lookup
            // runs on a pool thread and the dialog comes later through processShareList.
            List dirPaths = dataManager.getSelectedItems();
            if (!dirPaths.isEmpty()) {
                ThreadPools.getFiveThreadPool().execute(() -> processShareList(dirPaths));
                return;
            }
            messageResId = StringRes.no_album_selected;
        } else if (view.getId() == ResourceIds.album_action_confirm) {
            List dirPaths = dataManager.getSelectedItems();
            if (!dirPaths.isEmpty()) {
                // Same background lookup as delete, but it ends in confirmDelete, which clears all
                // selections when the user accepts.
                ThreadPools.getFiveThreadPool().execute(() -> filterAlbums(dirPaths));
                return;
            }
            messageResId = StringRes.no_album_selected;
        } else if (view.getId() == ResourceIds.album_action_rename) {
            // Rename takes only the first selected group; groupSelectListener disables this button
            // when more than one group, or a single system bucket, is selected.
            List dirPaths = dataManager.getImageSelection().getSelected();
            if (!dirPaths.isEmpty()) {
                activity.showRenameDialog((GroupEntity) dirPaths.get(0), name -> onGroupPicked(name));
                return;
            }
            messageResId = StringRes.no_album_selected;
        } else {
            // Click ids outside this chain return silently, with no toast.
            if (view.getId() != ResourceIds.album_action_detail) {
                return;
            }
            List dirPaths = dataManager.getSelectedItems();
            if (!dirPaths.isEmpty()) {
                DetailAlbumActivity.start(activity, (GroupEntity) dirPaths.get(0), true);
                return;
            }
            messageResId = StringRes.no_album_selected;
        }
        ToastUtil.show(activity, messageResId);
    }

    /**
     * The new name is not used here; the rename only has to close whatever selection is active.
     */
    private void onGroupPicked(final String str) {
        clearSelections();
    }

    /**
     * Called from the constructor after initViews, because every recycler and the search view must
     * already be found.
     */
    private void initAdapters() {
        refreshContent();
        searchView.setEditable(false);
        searchView.setSearchListener(this);

        groupAdapter = new AlbumGroupAdapter(activity);
        groupAdapter.setHasStableIds(false);
        groupRecycler.setHasFixedSize(false);
        groupRecycler.setAdapter(groupAdapter);
        groupRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp(activity, 2.0f)));

        imageAdapter = new AlbumGroupAdapter(activity);
        imageAdapter.setHasStableIds(false);
        imageRecycler.setHasFixedSize(false);
        imageRecycler.setAdapter(imageAdapter);
        imageRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp(activity, 2.0f)));

        albumAdapter = new SearchKeyAdapter(activity, this);
        albumRecycler.setAdapter(albumAdapter);

        // The grid adapter is bound to the sliding-select layout before it is set on the recycler,
        // so drag selection works from the first layout.
        dataManager = new AlbumImageAdapter(activity, new GroupEntity(9, null));
        dataManager.bindSlidingLayout(slidingSelectLayout, photoRecycler);
        photoRecycler.setAdapter(dataManager);

        // All three listeners are field initializers, so they already exist here: Java runs field
        // initializers before the rest of the constructor body.
        dataManager.getSlideSelector().setSelectionListener(photoSelectListener);
        dataManager.getImageSelection().setListener(groupSelectListener);
        dataManager.getOrientationSelection().setListener(albumSelectListener);

        // Must come after the grid adapter is created, since the span lookup asks it for header
        // and section positions.
        initLayoutManagers();
    }

    private void initViews() {
        // Inflated without a parent; the page is attached later through onViewAttached.
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.search_page, null);
        initBaseViews();

        viewFlipper = rootView.findViewById(ResourceIds.title_flipper);
        // backButton, selectAllButton, countText, rootView and actionBarRoot are inherited fields,
        // filled here so the base page and the listeners below can use them.
        backButton = viewFlipper.findViewById(ResourceIds.select_back);
        backButton.setOnClickListener(this);
        selectAllButton = viewFlipper.findViewById(ResourceIds.select_all);
        selectAllButton.setOnClickListener(this);
        countText = viewFlipper.findViewById(ResourceIds.select_count);

        searchView = rootView.findViewById(ResourceIds.search_view);
        searchView.setCollapsed(false);
        homeContent = rootView.findViewById(ResourceIds.search_home);
        resultContent = rootView.findViewById(ResourceIds.search_result);
        groupsGroup = rootView.findViewById(ResourceIds.group_section);
        imagesGroup = rootView.findViewById(ResourceIds.image_section);
        historyGroup = rootView.findViewById(ResourceIds.history_section);
        rootView.findViewById(ResourceIds.history_clear).setOnClickListener(this);
        groupRecycler = rootView.findViewById(ResourceIds.group_recycler);
        imageRecycler = rootView.findViewById(ResourceIds.image_recycler);
        historyLayout = rootView.findViewById(ResourceIds.history_flexbox);
        albumRecycler = rootView.findViewById(ResourceIds.key_recycler);

        slidingSelectLayout = rootView.findViewById(ResourceIds.sliding_select_layout);
        photoRecycler = rootView.findViewById(ResourceIds.photo_recycler);
        View emptyView = rootView.findViewById(ResourceIds.empty_view);
        // The empty view is given a header with the "search empty" text and is shown by the grid
        // whenever it has no items.
        UiUtil.bindAlbumHeader(emptyView, new GroupEntity(9, activity.getString(StringRes.search_empty)));
        photoRecycler.setEmptyView(emptyView);
        photoRecycler.addItemDecoration(new SpaceItemDecoration(2));

        // The action bars come from a separate layout; setSearchMode switches which of the two
        // bars is visible.
        actionBarRoot = activity.getLayoutInflater().inflate(ResourceIdsMain.search_action_bars, null);
        photoActionBar = actionBarRoot.findViewById(ResourceIds.photo_action_bar);
        photoActionBar.findViewById(ResourceIds.photo_action_move).setOnClickListener(this);
        photoActionBar.findViewById(ResourceIds.photo_action_extra).setVisibility(View.GONE);
        photoActionBar.findViewById(ResourceIds.photo_action_share).setOnClickListener(this);
        photoActionBar.findViewById(ResourceIds.photo_action_confirm).setOnClickListener(this);
        photoActionBar.findViewById(ResourceIds.photo_action_more).setOnClickListener(this);

        albumActionBar = actionBarRoot.findViewById(ResourceIds.album_action_bar);
        albumActionBar.findViewById(ResourceIds.album_action_delete).setOnClickListener(this);
        albumActionBar.findViewById(ResourceIds.album_action_confirm).setOnClickListener(this);
        albumActionBar.findViewById(ResourceIds.album_action_extra).setVisibility(View.GONE);
        // Rename and detail are forced visible in the album bar, and their enabled state is then
        // managed by the group and orientation listeners.
        albumActionBar.findViewById(ResourceIds.album_action_rename).setVisibility(View.VISIBLE);
        albumActionBar.findViewById(ResourceIds.album_action_detail).setVisibility(View.VISIBLE);

        albumActionBar.findViewById(ResourceIds.album_action_rename).setOnClickListener(this);
        albumActionBar.findViewById(ResourceIds.album_action_detail).setOnClickListener(this);
    }

    /**
     * Runs on a pool thread; despite its name it only loads the images of the given groups and
     * passes them to confirmDelete on the UI thread.
     */
    private void filterAlbums(List groupList) {
        List imageList = MediaDatabase.getInstance().getImagesOfAlbums(groupList);
        activity.runOnUiThread(() -> confirmDelete(imageList));
    }

    /**
     * Each mode is exited only if it is active, so this can be called at any time, including when
     * nothing is selected.
     */
    @Override
    public void clearSelections() {
        if (dataManager.getSlideSelector().isSelectMode()) {
            dataManager.exitSlideMode();
        }
        if (dataManager.getImageSelection().isSelectMode()) {
            dataManager.exitImageSelection();
        }
        if (dataManager.getOrientationSelection().isSelectMode()) {
            dataManager.exitOrientationSelection();
        }
    }

    private void processShareList(List groupList) {
        List imageList = MediaDatabase.getInstance().getImagesOfAlbums(groupList);
        activity.runOnUiThread(() -> confirmAndClearGroups(groupList, imageList));
    }

    private void clearPhotoSelection() {
        dataManager.exitSlideMode();
    }

    /**
     * Keeps the photo selection open when the dialog reports false.
     */
    private void onPhotosConfirmed(final boolean z) {
        if (z) {
            dataManager.exitSlideMode();
        }
    }

    /**
     * Receives the image list built by filterAlbums; accepting the dialog clears every selection.
     */
    private void confirmDelete(List groupList) {
        ActionDialogs.showConfirm(activity, groupList, result -> onPermissionResult(result));
    }

    /**
     * Stores an empty history, removes all chips and hides the section with INVISIBLE rather than
     * GONE, so it keeps its space in the layout.
     */
    private void clearHistory(View view) {
        ArrayList saved = new ArrayList();
        AlbumManager.getInstance().saveExcludedPaths(saved);
        showHistory(saved);
        historyGroup.setVisibility(View.INVISIBLE);
    }

    private void onPermissionResult(final boolean z) {
        if (z) {
            clearSelections();
        }
    }

    /**
     * Ends photo selection whatever the result.
     */
    private void onMoveResult(final boolean z) {
        dataManager.exitSlideMode();
    }

    private void onCopyResult(final boolean z) {
        dataManager.exitSlideMode();
    }

    private void refreshSearch() {
        searchView.expand();
    }

    /**
     * The flag is true on entering a selection mode: the key suggestions are disabled, the flipper
     * shows its selection title (child 1), and the photo bar is shown only if the slide selector
     * is the active mode, otherwise the album bar.
     */
    private void setSearchMode(final boolean z) {
        if (albumAdapter != null) {
            albumAdapter.setEnabled(!z);
        }
        ViewFlipper viewFlipper = this.viewFlipper;
        if (z) {
            viewFlipper.setDisplayedChild(1);
            if (dataManager.getSlideSelector().isSelectMode()) {
                photoActionBar.setVisibility(View.VISIBLE);
                albumActionBar.setVisibility(View.GONE);
            } else {
                albumActionBar.setVisibility(View.VISIBLE);
                photoActionBar.setVisibility(View.GONE);
            }
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        ((MainActivity) activity).setSearchActive(z);
        // Every mode change, on entry or exit, resets the counter to zero and unselects the
        // select-all button before the listeners report new counts.
        resetCountText();
        if (z) {
            UiUtil.hideKeyboard(activity);
        }
    }

    /**
     * Matches by keyword text, not object equality, so a suggestion equal in text to an entered
     * key counts as present.
     */
    private static boolean containsSearchKey(List list, SearchKeyEntity entity) {
        for (SearchKeyEntity key : (List<SearchKeyEntity>) list) {
            if (key.getKeyword().equals(entity.getKeyword())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Results are applied first, then runPending is called on the runner.
     */
    private void showSearchResults(List list, List list2, List list3, List list4) {
        applyResults(list, list2, list3, list4);
        searchTask.runPending();
    }

    /**
     * Switches from the home screen to the result area; the suggestion row shows only for a
     * non-null, non-empty key list, while the three media lists always replace the grid's data.
     */
    private void applyResults(List imageList, List albumList, List groupList, List keyList) {
        homeContent.setVisibility(View.GONE);
        resultContent.setVisibility(View.VISIBLE);

        if (keyList != null && !keyList.isEmpty()) {
            albumRecycler.setVisibility(View.VISIBLE);
            albumAdapter.setKeys(keyList);
        } else {
            albumRecycler.setVisibility(View.GONE);
        }
        dataManager.setData(imageList, albumList, groupList);
    }

    /**
     * Rebuilds all chips from scratch; each chip's listener keeps its own keyword, so tapping it
     * re-adds exactly that text.
     */
    private void showHistory(List list) {
        historyLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String str = (String) list.get(i);
            View inflate = activity.getLayoutInflater().inflate(ResourceIdsMain.search_history_item, null);
            ((TextView) inflate.findViewById(ResourceIds.history_text)).setText(str);
            inflate.setOnClickListener(new HistoryClickListener((String) list.get(i)));
            historyLayout.addView(inflate);
        }
    }

    /**
     * Shows a zero count through the same formatted string the listeners use.
     */
    private void resetCountText() {
        countText.setText(activity.getString(StringRes.selected_count, Integer.valueOf(0)));
        selectAllButton.setSelected(false);
    }

    /**
     * Also called on config and column events, which replace the managers with ones built from the
     * current settings.
     */
    private void initLayoutManagers() {
        LinearLayoutManager groupLayout = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        groupRecycler.setLayoutManager(groupLayout);
        LinearLayoutManager imageLayout = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        imageRecycler.setLayoutManager(imageLayout);
        albumRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        // The span count is the product of both column settings so each section's column count
        // divides it evenly; for example, with 4 and 3 columns the grid has 12 spans.
        GridLayoutManager gridLayout = new GridLayoutManager(activity, Settings2.columnCountLarge * Settings2.columnCountPhone);
        photoRecycler.setLayoutManager(gridLayout);
        // Headers span the whole row; each section divides the row by its own column count.
        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take every span; in the 4-and-3 example a header uses all 12 spans.
                // Positions outside the group and orientation ranges use 12 / 4 = 3 spans, four
                // per row, and positions inside them use 12 / 3 = 4 spans, three per row.
                if (dataManager.isHeaderPosition(position)) {
                    return gridLayout.getSpanCount();
                }
                return (!dataManager.isInGroupRange(position) && !dataManager.isInOrientationRange(position)) ? gridLayout.getSpanCount() / Settings2.columnCountLarge : gridLayout.getSpanCount() / Settings2.columnCountPhone;
            }
        });
    }

    private final SelectionManager.SelectionListener photoSelectListener = new SelectionManager.SelectionListener() {
        @Override
        public void onSelectionUpdated() {
            dataManager.notifyCheckChanged();
        }

        @Override
        public void onCountChanged(int count) {
            countText.setText(activity.getString(StringRes.selected_count, Integer.valueOf(count)));
            // Select-all lights up only when at least one photo is selected and the count equals
            // every image in the adapter.
            selectAllButton.setSelected(count > 0 && count == dataManager.getImageCount());
            allSelected = dataManager.getSlideSelector().areAllSelectable();
        }

        @Override
        public void onModeChanged(boolean z) {
            setSearchMode(z);
        }
    };


    private final GroupSelection.GroupSelectionListener groupSelectListener = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onCountChanged(int i) {
            // All three listeners write to the same counter, so each one updates it only while its
            // own mode is active.
            if (dataManager.getImageSelection().isSelectMode()) {
                countText.setText(activity.getString(StringRes.selected_count, Integer.valueOf(i)));
                selectAllButton.setSelected(i > 0 && i == dataManager.getGroupCount());
                // With two or more groups selected, detail and rename are disabled and dimmed to
                // 0.3 alpha.
                if (i > 1) {
                    albumActionBar.findViewById(ResourceIds.album_action_detail).setEnabled(false);
                    albumActionBar.findViewById(ResourceIds.album_action_detail).setAlpha(0.3f);
                    albumActionBar.findViewById(ResourceIds.album_action_rename).setEnabled(false);
                    albumActionBar.findViewById(ResourceIds.album_action_rename).setAlpha(0.3f);
                } else if (i != 1 || !AlbumManager.isSystemBucket((GroupEntity) dataManager.getImageSelection().getSelected().get(0))) {
                    albumActionBar.findViewById(ResourceIds.album_action_rename).setEnabled(true);
                    albumActionBar.findViewById(ResourceIds.album_action_rename).setAlpha(1.0f);
                    albumActionBar.findViewById(ResourceIds.album_action_detail).setEnabled(true);
                    albumActionBar.findViewById(ResourceIds.album_action_detail).setAlpha(1.0f);
                } else {
                    albumActionBar.findViewById(ResourceIds.album_action_rename).setEnabled(false);
                    albumActionBar.findViewById(ResourceIds.album_action_rename).setAlpha(0.3f);
                    albumActionBar.findViewById(ResourceIds.album_action_detail).setEnabled(true);
                    albumActionBar.findViewById(ResourceIds.album_action_detail).setAlpha(1.0f);
                }
            }
        }

        @Override
        public void onModeChanged(boolean z) {
            setSearchMode(z);
        }
    };

    /**
     * Listener for the orientation section, whose selections can never be renamed.
     */
    private final GroupSelection.GroupSelectionListener albumSelectListener = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onCountChanged(int i) {
            if (dataManager.getOrientationSelection().isSelectMode()) {
                countText.setText(activity.getString(StringRes.selected_count, Integer.valueOf(i)));
                selectAllButton.setSelected(i > 0 && i == dataManager.getOrientationGroupCount());
                // Detail is left as it is here; only rename is forced off, whatever the count.
                albumActionBar.findViewById(ResourceIds.album_action_rename).setEnabled(false);
                albumActionBar.findViewById(ResourceIds.album_action_rename).setAlpha(0.3f);
            }
        }

        @Override
        public void onModeChanged(boolean z) {
            setSearchMode(z);
        }
    };


    @Override
    public void onActionItemClick(MenuItem2 menuItem, View view) {
        // Copies the current photo selection before branching on the clicked item's title
        // resource.
        ArrayList arrayList = new ArrayList(dataManager.getSlideSelector().getSelected());
        if (menuItem.getTitleRes() == StringRes.menu_move) {
            MoveToAlbumActivity.start(activity, arrayList, false);
        } else if (menuItem.getTitleRes() == StringRes.menu_copy) {
            MoveToAlbumActivity.start(activity, arrayList, true);
        } else if (menuItem.getTitleRes() == StringRes.menu_rename) {
            // Rename and properties read only the first element; buildMenuItems offers them only
            // when exactly one photo is selected.
            activity.showRenameImageDialog((ImageEntity) arrayList.get(0), result -> onMoveResult(result));
        } else if (menuItem.getTitleRes() == StringRes.menu_remove) {
            ActionDialogs.showRemoveDialog(activity, arrayList);
        } else if (menuItem.getTitleRes() == StringRes.menu_favorite || menuItem.getTitleRes() == StringRes.menu_unfavorite) {
            // The negated flag is passed because allSelected means the menu showed unfavorite; the
            // selection closes only when the dialog returns true.
            if (ActionDialogs.showFavoriteDialog(activity, arrayList, !allSelected)) {
                dataManager.exitSlideMode();
            }
        } else if (menuItem.getTitleRes() == StringRes.menu_properties) {
            ActionDialogs.showPropertiesDialog(activity, (ImageEntity) arrayList.get(0));
        } else if (menuItem.getTitleRes() == StringRes.menu_batch_set || menuItem.getTitleRes() == StringRes.menu_batch_change) {
            // The boolean is true for the batch-set item and false for batch-change, matching the
            // choice made by hasEmptyField in buildMenuItems.
            activity.showBatchRenameDialog(arrayList, menuItem.getTitleRes() == StringRes.menu_batch_set, result -> onCopyResult(result));
        } else if (menuItem.getTitleRes() == StringRes.menu_details) {
            DetailActivity.start(activity, arrayList);
        }
    }

    @Override
    public void saveSearchHistory(String str) {
        if (!TextUtils.isEmpty(str)) {
            List savedPaths = AlbumManager.getInstance().getSavedPaths();
            if (!savedPaths.contains(str)) {
                historyGroup.setVisibility(View.VISIBLE);
            } else {
                savedPaths.remove(str);
            }
            savedPaths.add(0, str);
            AlbumManager.getInstance().saveExcludedPaths(savedPaths);
            showHistory(savedPaths);
        }
    }

    @Override
    public void onKeyClick(SearchKeyEntity searchKeyEntity) {
        UiUtil.hideKeyboard(activity);
        if (!searchView.getKeys().contains(searchKeyEntity)) {
            saveSearchHistory(searchView.getText());
            searchView.addKey(searchKeyEntity);
        }
    }

    // Runs the search for the current keys and hands the results to the UI thread.
    @Override
    public void onTaskFinished() {
        // Reads the search view's current keys at run time, so every query below uses the same key
        // set.
        List keys = searchView.getKeys();
        List images = MediaDatabase.getInstance().searchImages(keys);
        List buckets = MediaDatabase.getInstance().searchBuckets(keys);
        // Cached album info is applied to the buckets before they leave this method.
        AlbumManager.applyCachedAlbumInfo(buckets);
        List labels = MediaDatabase.getInstance().searchLabels(keys);
        List keyEntities = AlbumManager.getInstance().buildSearchKeys(images);
        // Suggestions whose keyword matches an entered key are dropped, so the row offers only new
        // keys.
        ListUtils.removeIf(keyEntities, (keyEntity) -> containsSearchKey(keys, (SearchKeyEntity) keyEntity));
        activity.runOnUiThread(() -> showSearchResults(images, buckets, labels, keyEntities));
    }

    @Override
    public void startSearchTask() {
        if (searchTask == null) {
            searchTask = new AsyncTaskRunner(this);
        }
        searchTask.execute2();
    }

    @Override
    public void onSearchDismissed() {
        clearSelections();
        dataManager.clearAll();
        homeContent.setVisibility(View.VISIBLE);
        resultContent.setVisibility(View.GONE);
    }

    @eventbus.Subscribe
    public void onResume(ResumeEvent event) {
        searchView.post(() -> refreshSearch());
    }

    @Override
    protected Object saveState() {
        SearchState state = new SearchState();
        state.groupList = MediaDatabase.getInstance().getTimelineGroups(activity);
        state.imageList = MediaDatabase.getInstance().getUnknownAddressAlbums();
        state.historyKeys = AlbumManager.getInstance().getSavedPaths();
        return state;
    }

    @Override
    protected void restoreState(Object stateData) {
        SearchState state = (SearchState) stateData;
        // hasResults is true when either home section has entries; history alone does not count.
        hasResults = !state.groupList.isEmpty() || !state.imageList.isEmpty();
        if (state.groupList.isEmpty()) {
            groupsGroup.setVisibility(View.GONE);
        } else {
            groupsGroup.setVisibility(View.VISIBLE);
            groupAdapter.setEntities(state.groupList);
        }

        if (state.imageList.isEmpty()) {
            imagesGroup.setVisibility(View.GONE);
        } else {
            imagesGroup.setVisibility(View.VISIBLE);
            imageAdapter.setEntities(state.imageList);
        }

        if (state.historyKeys.isEmpty()) {
            historyGroup.setVisibility(View.INVISIBLE);
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            showHistory(state.historyKeys);
        }

        // The home screen shows only when it has content and no keys are entered; otherwise the
        // result area, and with it the empty view, is shown.
        if (hasResults && searchView.getKeys().isEmpty()) {
            homeContent.setVisibility(View.VISIBLE);
            resultContent.setVisibility(View.GONE);
        } else {
            homeContent.setVisibility(View.GONE);
            resultContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int scrollToImage(ImageEntity imageEntity) {
        AlbumImageAdapter adapter = dataManager;
        if (adapter != null && photoRecycler != null) {
            int position = adapter.getImagePosition(imageEntity);
            if (position >= 0) {
                photoRecycler.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }

    @Override
    public boolean hasSelection() {
        return dataManager.getSlideSelector().isSelectMode();
    }

    @Override
    public List buildMenuItems() {
        List selected = dataManager.getSlideSelector().getSelected();
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.ofResource(StringRes.menu_move));
        arrayList.add(MenuItem2.ofResource(StringRes.menu_copy));
        if (selected.size() == 1) {
            arrayList.add(MenuItem2.ofResource(StringRes.menu_rename));
        }
        arrayList.add(MenuItem2.ofResource(allSelected ? StringRes.menu_unfavorite : StringRes.menu_favorite));
        if (!AlbumManager.noneFavorite(selected)) {
            arrayList.add(MenuItem2.ofResource(StringRes.menu_remove));
        }
        if (selected.size() == 1 && !AlbumManager.hasUnsupportedImage(selected)) {
            arrayList.add(MenuItem2.ofResource(StringRes.menu_properties));
        }
        arrayList.add(MenuItem2.ofResource(AlbumManager.hasEmptyField(selected) ? StringRes.menu_batch_set : StringRes.menu_batch_change));
        arrayList.add(MenuItem2.ofResource(StringRes.menu_details));
        return arrayList;
    }

    @Override
    public void onViewAttached(ViewGroup viewGroup) {
        super.onViewAttached(viewGroup);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetached() {
        EventBus.getDefault().unregister(this);
        super.onViewDetached();
    }

    @Override
    public void onClick(View view) {
        // Clicks that count as a double click are dropped, across all buttons this page listens
        // to.
        if (!UiUtil.isDoubleClick()) {
            int id = view.getId();
            if (id == ResourceIds.history_clear) {
                new ConfirmDialog(activity, activity.getString(StringRes.clear_history_confirm), v -> clearHistory(v)).show();
            } else if (id == ResourceIds.select_back) {
                onBackPressed();
            } else if (id == ResourceIds.select_all) {
                // Toggles by the button's own selected state, which the count listeners keep in
                // step with the selection.
                dataManager.selectAll(!view.isSelected());
            } else {
                handleActionClick(view);
            }
        }
    }


    /**
     * Adds the chip's keyword as a search key and saves it, which moves it to the front of the
     * history.
     */
    class HistoryClickListener implements View.OnClickListener {
        String keyword;

        HistoryClickListener(String text) {
            keyword = text;
        }

        @Override
        public void onClick(View view) {
            searchView.addKey(new SearchKeyEntity(0, keyword));
            saveSearchHistory(keyword);
        }
    }

    /**
     * Holder passed from saveState to restoreState.
     */
    static class SearchState {
        List groupList;
        List imageList;
        List historyKeys;
    }

    @eventbus.Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        initLayoutManagers();
    }

    @eventbus.Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        refreshContent();
        if (!searchView.getKeys().isEmpty()) {
            startSearchTask();
        }
    }

    @eventbus.Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        initLayoutManagers();
        dataManager.reload();
    }

    @eventbus.Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        refreshContent();
        if (!searchView.getKeys().isEmpty()) {
            startSearchTask();
        }
    }

    @eventbus.Subscribe
    public void onColumnsChange(AlternatePreference event) {
        initLayoutManagers();
        dataManager.reload();
    }

    @eventbus.Subscribe
    public void onSaveSearchText(AnalyticsEvents action) {
        if (!searchView.getKeys().isEmpty()) {
            saveSearchHistory(searchView.getText());
        }
    }

    @eventbus.Subscribe
    public void onDataChange(DataChangeEvent3 event) {
        refreshContent();
        if (!searchView.getKeys().isEmpty()) {
            startSearchTask();
        }
    }

    @eventbus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        refreshContent();
        if (!searchView.getKeys().isEmpty()) {
            startSearchTask();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (dataManager.getSlideSelector().isSelectMode()) {
            dataManager.exitSlideMode();
            return true;
        } else if (dataManager.getImageSelection().isSelectMode()) {
            dataManager.exitImageSelection();
            return true;
        } else if (dataManager.getOrientationSelection().isSelectMode()) {
            dataManager.exitOrientationSelection();
            return true;
        } else if (!hasResults || homeContent.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            searchView.setText("");
            return true;
        }
    }
}
