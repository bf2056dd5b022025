/*
 * Shows one album's images as a sectioned grid with a select mode. Loading fills the adapter from
 * MediaDatabase. The SelectionManager reports mode and count changes back through the listener
 * methods here, and header, footer and popup-menu clicks act on the current selection. The
 * constructor builds the views before the recycler so that the adapter can bind to the
 * sliding-select layout. Event-bus handlers, which reload data or re-apply the column count, are
 * registered only between attachTo and detach.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageGroupAdapter2;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.event.AlternatePreference;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.EventBus;
import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import common.ToastUtil;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/** 相册列表 */
public class AlbumGalleryPage extends BaseAlbumPage implements SelectionManager.SelectionListener {

    /**
     * The album this page shows, built with code 3 and the group title string; it goes to the
     * adapter, to the database query and, by bucket name, to the move-all action.
     */
    private final GroupEntity group;
    private View emptyView;
    private ImageGroupAdapter2 adapter;
    private AutoRefreshLayout refreshLayout;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    /**
     * onLoaded clears and refills this same list before handing it to the adapter.
     */
    private final List<GroupEntity> items = new ArrayList<>();
    /**
     * Last value of areAllSelectable, refreshed on every count change; it picks unfavorite over
     * favorite in the menu and is negated as the flag passed to setImagesFavorite.
     */
    private boolean allSelectable;
    private GridLayoutManager layoutManager;

    @Override
    public boolean isEditable() {
        // The call is consumed only when select mode was on: it is turned off and true returned;
        // otherwise false.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.disableSelectMode();
            return true;
        }
        return false;
    }

    public AlbumGalleryPage(BaseGalleryActivity activity) {
        super(activity);
        this.group = new GroupEntity(3, activity.getString(StringRes.groupTitle));
        // initViews must run first, because initRecyclerView reads the recyclerView and
        // selectLayout fields that it sets.
        initViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        // Section headers fill a whole row and each image takes one cell, so with a span count of
        // 4 a header gets 4 and an image 1. The lookup reads the live span count, so it follows
        // later setSpanCount calls.
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.isSectionHeader(position)
                                ? layoutManager.getSpanCount()
                                : 1;
                    }
                });
        if (adapter == null) {
            adapter = new ImageGroupAdapter2(activity, this.group);
            adapter.setup(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Makes the selection manager report to this page, which drives onSelectionUpdated,
            // onCountChanged and onModeChanged.
            adapter.getSelectionManager().setSelectionListener(this);
        }

        // Added after the adapter exists, since the decoration is built from it.
        recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
    }

    private void initViews() {
        // header
        headerView = activity.getLayoutInflater().inflate(ResourceIdsMain.selectHeaderLayout, null);
        headerView.findViewById(ResourceIds.selectBack).setOnClickListener(this);
        thumbView = (ImageView) headerView.findViewById(ResourceIds.selectAll);
        thumbView.setOnClickListener(this);
        titleView = (TextView) headerView.findViewById(ResourceIds.selectCount);
        // content
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.refreshListLayout, null);
        this.refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        selectLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        // footer init
        footerView = activity.getLayoutInflater().inflate(ResourceIdsMain.selectFooterLayout, null);
        footerView.findViewById(ResourceIds.footerMove).setOnClickListener(this);
        // The optional footer button is hidden; the other four route through onClick to
        // onFooterClick.
        footerView.findViewById(ResourceIds.footerOptional).setVisibility(View.GONE);
        footerView.findViewById(ResourceIds.footerShare).setOnClickListener(this);
        footerView.findViewById(ResourceIds.footerHide).setOnClickListener(this);
        footerView.findViewById(ResourceIds.footerMore).setOnClickListener(this);
    }

    private void refreshAdapter() {
        // Completion of the move action: only leaves select mode.
        adapter.disableSelectMode();
    }

    private void refreshIfChecked(boolean checked) {
        // The hide-or-copy dialog leaves select mode only when its callback reports true.
        if (checked) {
            adapter.disableSelectMode();
        }
    }

    private static void emptyAction() {}

    private void refreshAfterAction(boolean changed) {
        adapter.disableSelectMode();
    }

    private void onFooterClick(View view) {
        // Works on a new list copied from the selection; with nothing selected it only shows a
        // hint.
        List<ImageEntity> images = new ArrayList<>(adapter.getSelectionManager().getSelected());
        if (images.isEmpty()) {
            ToastUtil.show(activity, StringRes.selectNothingHint);
        } else {
            int id = view.getId();
            if (id == ResourceIds.footerMove) {
                activity.moveImagesTo(images, this::refreshAdapter);
            } else if (id == ResourceIds.footerShare) {
                // Share receives every image in the album together with the selection manager, not
                // the copied list.
                ShareActivity.launchShareForResult(
                        activity, adapter.getAllImages(), adapter.getSelectionManager());
            } else if (id == ResourceIds.footerHide) {
                ActionDialogs.showHideOrCopyDialog(
                        activity, images, this::refreshIfChecked);
            } else if (id == ResourceIds.footerMore) {
                (new ModelPopupMenu(activity, (VideoAlbumActivity) activity))
                        .show(view);
            }
        }
    }

    private void onMenuItemClick(MenuItem2 item) {
        ArrayList<ImageEntity> bucketList = new ArrayList<>(adapter.getSelectionManager().getSelected());
        if (item.getTitleRes() == StringRes.albumTransferTrue) {
            MoveToAlbumActivity.start(activity, bucketList, true);
        } else if (item.getTitleRes() == StringRes.albumTransferFalse) {
            MoveToAlbumActivity.start(activity, bucketList, false);
        } else if (item.getTitleRes() == StringRes.unfavorite || item.getTitleRes() == StringRes.favorite) {
            // The unfavorite item appears when allSelectable is true and so sends false, while
            // favorite sends true. Select mode ends only if the call returns true.
            if (ActionDialogs.setImagesFavorite(activity, bucketList, !allSelectable)) {
                adapter.disableSelectMode();
            }
        } else if (item.getTitleRes() == StringRes.batchRenameOn || item.getTitleRes() == StringRes.batchRenameOff) {
            // batchRenameOn was offered because the selection had an empty field (see
            // getHeaderList), and that choice reaches the dialog as isChecked.
            boolean isChecked = item.getTitleRes() == StringRes.batchRenameOn;
            activity.showBatchRenameDialog(bucketList, isChecked, this::refreshAfterAction);
        } else if (item.getTitleRes() == StringRes.details) {
            DetailActivity.startPreview(activity, bucketList);
        }
    }

    private void resetTitle() {
        titleView.setText(activity.getString(StringRes.selectedCountFormat, Integer.valueOf(0)));
        thumbView.setSelected(false);
    }

    @Override
    public void onItemChosen(MenuItem2 item, View view) {
        // Each whole-album action returns early when the album has images; an empty album falls
        // through to the empty-list toast. Items not named here go to onMenuItemClick and return,
        // so they never show that toast.
        if (item.getTitleRes() == StringRes.selectItems) {
            if (adapter.getAllImages().size() != 0) {
                adapter.enableSelectMode();
                return;
            }
        } else if (item.getTitleRes() == StringRes.previewAll) {
            if (adapter.getAllImages().size() != 0) {
                BasePreviewActivity baseActivity = (BasePreviewActivity) activity;
                baseActivity.showPreviewGroup(adapter.getAllImages(), null);
                return;
            }
        } else if (item.getTitleRes() == StringRes.moveAllToAlbum) {
            List<ImageEntity> selectedImages = adapter.getAllImages();
            if (selectedImages.size() != 0) {
                // Moves every image in the album, not just a selection, into the album named by
                // this page's group, with a no-op completion.
                activity.moveToAlbum(this.group.getBucketName(), selectedImages, true, () -> emptyAction());
                return;
            }
        } else {
            onMenuItemClick(item);
            return;
        }
        ToastUtil.show(activity, StringRes.emptyListHint);
    }

    @Override
    public void onSelectionUpdated() {
        adapter.refreshCheckState();
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(activity.getString(StringRes.selectedCountFormat, Integer.valueOf(count)));
        // The select-all icon is lit when every selectable image is chosen, for example 5 of 5;
        // onClick reads this state to toggle.
        thumbView.setSelected(count == adapter.getSelectableCount());
        allSelectable = adapter.getSelectionManager().areAllSelectable();
    }

    @Override
    public void onModeChanged(boolean select) {
        // Pull-to-refresh is locked while selecting, and each mode switch resets the title to a
        // zero count.
        refreshLayout.setRefreshLocked(select);
        ((VideoAlbumActivity) activity).switchAlbumView(select);
        resetTitle();
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);
        // Paired with the unregister in detach, so the @Subscribe handlers run only while the page
        // is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    public List<MenuItem2> getHeaderList() {
        List<ImageEntity> selected = adapter.getSelectionManager().getSelected();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofResource(StringRes.albumTransferTrue));
        items.add(MenuItem2.ofResource(StringRes.albumTransferFalse));
        items.add(MenuItem2.ofResource(allSelectable ? StringRes.unfavorite : StringRes.favorite));
        // Offers batchRenameOn when AlbumManager finds an empty field in the selection;
        // onMenuItemClick turns that choice into the dialog's flag.
        items.add(MenuItem2.ofResource(AlbumManager.hasEmptyField(selected) ? StringRes.batchRenameOn : StringRes.batchRenameOff));
        items.add(MenuItem2.ofResource(StringRes.details));
        return items;
    }

    @Override
    public List<MenuItem2> getSelectedList() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofResource(StringRes.selectItems));
        items.add(MenuItem2.ofSeparator(StringRes.menuSectionUpper));
        items.add(MenuItem2.ofSeparator(StringRes.menuSectionLower));
        items.add(MenuItem2.ofResource(StringRes.extraMenuOption));
        items.add(MenuItem2.ofResource(StringRes.moveAllToAlbum));
        items.add(MenuItem2.ofResource(StringRes.previewAll));
        items.add(MenuItem2.ofResource(StringRes.trailingMenuOption));
        return items;
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any action runs.
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.selectBack) {
            if (adapter.getSelectionManager().isSelectMode()) {
                adapter.disableSelectMode();
            }
        } else if (id == ResourceIds.selectAll) {
            // A selected select-all view means everything is chosen, so tapping it clears the
            // selection; otherwise it selects all.
            adapter.setSelectionMode(!view.isSelected());
        } else {
            // Any other clicked id is a footer button.
            onFooterClick(view);
        }
    }

    @Subscribe
    public void onColumnsChange(AlternatePreference event) {
        if (layoutManager != null) {
            // Applies the current column setting to the grid and has the adapter lay out again.
            layoutManager.setSpanCount(Settings2.columnCountLarge);
            adapter.notifyLayoutChanged();
        }
    }

    @Subscribe
    public void onDataChange(final DataChangeEvent2 event) {
        // Each of the three data-change events triggers a fresh load.
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Override
    protected Object loadInBackground() {
        // onLoaded casts its argument to a list of GroupEntity, so this result must be such a
        // list.
        return MediaDatabase.getInstance().getAlbumImagesDefault(group);
    }

    @Override
    protected void onLoaded(Object obj) {
        items.clear();
        items.addAll((List<GroupEntity>) obj);
        adapter.setGroups(items);
        // The empty view is attached only once a load has delivered groups.
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int indexOf(ImageEntity content) {
        // Scrolls only when the image is found (index >= 0) and returns the adapter's index
        // unchanged. Without an adapter or recycler it returns 0.
        if (adapter != null && recyclerView != null) {
            int index = adapter.indexOfImage(content);
            if (index >= 0) {
                recyclerView.scrollToPosition(index);
            }
            return index;
        }
        return 0;
    }
}
