package app.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import decoration.ScrollOffsetDecoration;

import app.gallery.adapter.ImageGridAdapter;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.event.AlternatePreference;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.EventBus;
import app.gallery.event.FolderEntry;
import app.gallery.event.SlideModeEvent;
import app.gallery.core.AlbumManager;
import app.gallery.util.Settings2;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.TitleDecoration;

import util.DensityUtil;
import baselib.SystemUiUtil;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResGroupD;
import app.resources.StringRes;

/**
 * Grid of all images. After certain reloads it scrolls once to the last item.
 */
public class ImageGridPage extends BaseGridPage {
    private GridLayoutManager layoutManager;
    private ImageGridAdapter adapter;
    /**
     * Set by folder, slide-mode and DataChangeEvent4 reloads, and cleared after scrolling to the
     * end. Other data reloads keep the scroll position unless the flag is still set.
     */
    private boolean autoScroll = true;

    public ImageGridPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int indexOf(ImageEntity entity) {
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int index = adapter.indexOfImage(entity);
        // Scrolls only when the entity has a position and is also in the adapter's image list. The
        // index is returned either way.
        if (index >= 0 && adapter.getImageList().contains(entity)) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public boolean isSelectable() {
        return adapter.getSelection().isSelectMode();
    }

    private void setHeaderText(String label) {
        if (headerText != null) {
            headerText.setText(label);
        }
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        adapter.setSelectAll(selectAll);
    }


    private void scrollToLast() {
        // Called only after a load with at least one image, so the position is not negative.
        // Clearing the flag limits the jump to once per triggering event.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        autoScroll = false;
    }

    @Override
    public void onSelectionUpdated() {
        adapter.refreshChecks();
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(activity.getString(StringRes.ob, Integer.valueOf(count)));
        // Select-all shows as checked only when every adapter item is selected.
        setSelectedState(count == adapter.getItemCount());
        hasData = adapter.getSelection().areAllSelectable();
    }

    @Override
    protected void refreshChecks() {
        adapter.refreshChecks();
    }

    private void setSelectedState(boolean selected) {
        selectAllButton.setSelected(selected);
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        SystemUiUtil.reset();
        ((MainActivity) activity).onSelectModeChanged(selectMode);
        // Child 1 is shown in select mode and child 0 otherwise. The count label is then reset to
        // 0.
        viewFlipper.setDisplayedChild(selectMode ? 1 : 0);
        resetHeader();
    }

    private void resetHeader() {
        titleView.setText(activity.getString(StringRes.ob, 0));
        selectAllButton.setSelected(false);
    }

    @Subscribe
    public void onColumnsChange(AlternatePreference event) {
        if (layoutManager != null) {
            // This page uses columnCountLarge alone as its span count, the same value initRecycler
            // starts with.
            layoutManager.setSpanCount(Settings2.columnCountLarge);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onDateViewChange(FolderEntry event) {
        autoScroll = true;
        loadAsync();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeEvent event) {
        autoScroll = true;
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        autoScroll = true;
        loadAsync();
    }

    @Override
    public List getImageList() {
        // Returns a copy, so changes made by the caller leave the adapter's list alone.
        return new ArrayList<>(adapter.getImageList());
    }

    @Override
    public SelectionManager getSelection() {
        return adapter.getSelection();
    }


    @Override
    protected Object loadInBackground() {
        // Also rebuilds the shared AlbumManager.pendingList before the image query.
        AlbumManager.pendingList = AlbumManager.buildGroupsFromDevice();
        return MediaDatabase.getInstance().queryImages(true, true);
    }

    @Override
    public boolean isEditable() {
        if (adapter.getSelection().isSelectMode()) {
            adapter.exitSelection();
            return true;
        }
        return false;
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
    public List getSelectedImages() {
        List<ImageEntity> list = new ArrayList<>(getSelection().getSelected());
        return list;
    }

    @Override
    protected void initRecycler() {
        viewFlipper.setVisibility(View.VISIBLE);
        // The loading animation keeps running until onLoaded gets images or the dark theme is on.
        lottieView.setVisibility(View.VISIBLE);
        lottieView.r();
        layoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        int paddingTop = (int) activity.getResources().getDimension(ResGroupD.groupD_b);
        int paddingBottom = (int) activity.getResources().getDimension(ResGroupD.groupD_e);
        recyclerView.setPaddingTop(paddingTop);
        recyclerView.setPaddingBottom(paddingBottom);
        // Turning off clipping lets items scroll through the top and bottom padding instead of
        // being cut at it.
        recyclerView.setClipContentToPadding(false);

        // The adapter is created once. The layout manager, padding and both decorations are
        // applied on every call.
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, null);
            adapter.bindLayout(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().setSelectionListener(ImageGridPage.this);
        }
        recyclerView.addItemDecoration(new ScrollOffsetDecoration(DensityUtil.dpToPx(activity, 80.0F), DensityUtil.dpToPx(activity, 56.0F)));
        recyclerView.addItemDecoration(new TitleDecoration(adapter, text -> setHeaderText(text)));
    }

    @Override
    protected void onLoaded(Object o) {
        List images = (List) o;
        adapter.setImages(images);
        ((MainActivity) activity).setSelectedCount(images.size());
        // With the light theme and no images, the animation keeps playing and no empty view is
        // set.
        if (Settings2.darkTheme || !images.isEmpty()) {
            lottieView.q();
            lottieView.setVisibility(View.GONE);
            recyclerView.setEmptyView(emptyView);
        }
        if (images.isEmpty()) {
            if (headerText != null) {
                headerText.setText("");
            }
        }
        if (autoScroll && !images.isEmpty()) {
            // Posted so that the scroll runs after the list has handled the new data.
            recyclerView.post(() -> scrollToLast());
        }
    }
}
