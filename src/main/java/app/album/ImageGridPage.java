/*
 * Image grid page that shows all images grouped under sticky date-style headers and mirrors the
 * adapter's selection state into the header views. setupContent builds a grid whose header rows
 * span the full width, creates the GroupedImageAdapter4 once and registers this page as its
 * selection listener. While attached, the page listens on EventBus, and every data, view-mode or
 * column event triggers reloadData; most of them also set scrollPending so the next non-empty load
 * jumps to the last item. loadData and onDataLoaded are the loading hooks, and most selection
 * methods simply delegate to the adapter.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import decoration.ScrollOffsetDecoration;

import app.gallery.adapter.GroupedImageAdapter4;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.core.SelectionManager.SelectionListener;
import app.gallery.data.MediaDatabase;
import app.gallery.util.Settings2;
import app.resources.DimenRes;
import app.resources.StringRes;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;

import util.DensityUtil;
import baselib.SystemUiUtil;

import eventbus.Subscribe;

import app.gallery.event.AlternatePreference;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.FolderEntry;
import app.gallery.event.SlideModeEvent;
import app.event.DateViewChangeEvent;
import app.gallery.event.EventBus;
import app.event.SlideModeChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class ImageGridPage extends SortCallback implements SelectionListener {
    /**
     * Starts true so the first non-empty load scrolls to the end; it is cleared only by
     * scrollToLastItem.
     */
    private boolean scrollPending = true;
    private GroupedImageAdapter4 adapter;
    private GridLayoutManager layoutManager;

    public ImageGridPage(BaseActivity baseActivity) {
        super(baseActivity);
    }

    private void setHeaderText(String text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    private void scrollToLastItem() {
        // Only reached through onDataLoaded when the list is non-empty, so the target position is
        // never below zero here.
        this.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        scrollPending = false;
    }

    private void setSelectedState(boolean isSelected) {
        if (selectView != null) {
            selectView.setSelected(isSelected);
        }
    }

    private void resetHeader() {
        // Called on every mode change, so entering or leaving select mode always shows a count of
        // 0 and an unselected select-all button.
        this.selectCountView.setText(this.activity.getString(StringRes.selectedCount, Integer.valueOf(0)));
        setSelectedState(false);
    }

    @Override
    public void setSelectAll(boolean z) {
        adapter.setSelectAll(z);
    }

    @Override
    public List getAllImages() {
        return adapter.getAllImages();
    }

    @Override
    public SelectionManager getSelectionManager() {
        return adapter.getSelection();
    }

    @Override
    public List getSelectedImages() {
        // Copied into a new ArrayList so callers get a list of their own rather than the
        // selection's collection.
        return new ArrayList(getSelectionManager().getSelected());
    }

    @Override
    public void setupContent() {
        contentFlipper.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        // A fresh layout manager is built on every call; the span lookup below reads layoutManager
        // when the grid is laid out, so later span changes from onColumnsChange also widen header
        // rows.
        layoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        int paddingStart = (int) activity.getResources().getDimension(DimenRes.gridPaddingStart);
        int paddingEnd = (int) activity.getResources().getDimension(DimenRes.gridPaddingEnd);
        recyclerView.setPaddingStart(paddingStart);
        recyclerView.setPaddingEnd(paddingEnd);
        recyclerView.setPaddingClipEnabled(false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take every span and images take one: with 4 columns a header fills
                // the whole row and four images share the next. The lookup runs lazily, by which
                // time the adapter below exists.
                if (adapter.isHeaderRow(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // The adapter is created only on the first call, so later calls keep its data and
        // selection, and the selection listener is attached just once.
        if (adapter == null) {
            adapter = new GroupedImageAdapter4(activity, null);
            adapter.bindLayout(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().setSelectionListener(this);
        }
        // The two offsets are 64 and 56 dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new ScrollOffsetDecoration(
                DensityUtil.dpToPx(activity, 64.0f),
                DensityUtil.dpToPx(activity, 56.0f)));
        // As headers scroll past, the decoration reports the current group name, which is shown in
        // titleView.
        recyclerView.addItemDecoration(
                new StickyHeaderDecoration(adapter, name -> setHeaderText(name)));
    }

    @Override
    protected void refreshSelectionView() {
        this.adapter.refreshChecks();
    }

    @Override
    public void startSelection() {
        adapter.startSelection();
    }

    @Override
    public void exitSelection() {
        adapter.exitSelection();
    }

    @Override
    public void onSelectionUpdated() {
        adapter.refreshChecks();
    }

    @Override
    public void onCountChanged(int i) {
        this.selectCountView.setText(this.activity.getString(StringRes.selectedCount, i));
        // The select-all button shows selected only when the count equals the total image count:
        // 12 of 12 marks it, 11 of 12 does not.
        setSelectedState(i == adapter.getAllImages().size());
        allSelectable = adapter.getSelection().areAllSelectable();
    }

    @Override
    public void onModeChanged(boolean isSelectMode) {
        // In select mode the content flipper shows child 1, otherwise child 0; the header is then
        // reset to a zero count.
        SystemUiUtil.reset();
        ((MainActivity) this.activity).setSelectMode(isSelectMode);
        this.contentFlipper.setDisplayedChild(isSelectMode ? 1 : 0);
        resetHeader();
    }

    @Override
    public void onAttach(ViewGroup viewGroup) {
        super.onAttach(viewGroup);
        // Registration is tied to attach and removed in onDetach before the superclass detach, so
        // no events are handled while detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void onColumnsChange(AlternatePreference alternatePreference) {
        if (this.layoutManager != null) {
            // Skipped until setupContent has created the layout manager; afterwards the column
            // count is re-read and every item rebound so cells resize.
            this.layoutManager.setSpanCount(Settings2.columnCountLarge);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 dataChangeEvent2) {
        // This event and DataChangeEvent reload without setting scrollPending, so the current
        // scroll position is not forced to the end.
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        this.scrollPending = true;
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(FolderEntry event) {
        this.scrollPending = true;
        reloadData();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent slideModeChangeEvent) {
        this.scrollPending = true;
        reloadData();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeEvent event) {
        this.scrollPending = true;
        reloadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 dataChangeEvent) {
        this.scrollPending = true;
        reloadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();
    }

    @Override
    protected Object loadData() {
        // Device groups are stored in AlbumManager.pendingList, but the list handed to
        // onDataLoaded is the one returned from MediaDatabase.
        List mediaGroupsFromDevice = AlbumManager.buildGroupsFromDevice();
        AlbumManager.pendingList = mediaGroupsFromDevice;
        return MediaDatabase.getInstance().getAllImageGroups();
    }

    @Override
    public boolean handleBack() {
        // In select mode the back press exits selection and is consumed; returning false lets the
        // caller handle it normally.
        if (this.adapter.getSelection().isSelectMode()) {
            this.adapter.exitSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object obj) {
        List list = (List) obj;
        // The activity receives the size of the loaded list, whatever that list's entries are.
        this.adapter.setGroups(list);
        ((MainActivity) this.activity).setImageCount(list.size());
        // Once the media are synced the loader is hidden even with an empty list; otherwise it
        // stays until data arrives.
        if (Settings2.mediaSynced || !list.isEmpty()) {
            this.loadingView.stopLoading();
            this.loadingView.setVisibility(View.GONE);
            this.recyclerView.setEmptyView(this.emptyView);
        }
        // An empty list produces no header, so the title would otherwise keep the last group name.
        if (list.isEmpty() && this.titleView != null) {
            this.titleView.setText("");
        }
        // Posted so the scroll runs after the recycler has processed the new groups; nothing
        // happens for an empty list or when no scroll was requested.
        if (this.scrollPending && !list.isEmpty()) {
            this.recyclerView.post(() -> scrollToLastItem());
        }
    }

    @Override
    public int scrollToImage(ImageEntity imageEntity) {
        if (this.adapter == null || this.recyclerView == null) {
            return 0;
        }
        // The index is returned even when no scroll happens; the scroll needs both a non-negative
        // index and the image being present in getAllImages.
        int indexOfImage = this.adapter.indexOfImage(imageEntity);
        if (indexOfImage >= 0 && this.adapter.getAllImages().contains(imageEntity)) {
            this.recyclerView.scrollToPosition(indexOfImage);
        }
        return indexOfImage;
    }

    @Override
    public boolean isSelectMode() {
        return this.adapter.getSelection().isSelectMode();
    }

}
