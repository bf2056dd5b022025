/*
 * Shows the device's albums as a grid of cover images with names, as one child page of a tabbed
 * container. setupContent builds the grid and creates the adapter once; loadData rebuilds the
 * album groups from the device, keeps them in AlbumManager.pendingList and returns the date albums
 * from MediaDatabase; onDataLoaded hands that list to GroupAdapter, which binds each entry through
 * GroupViewHolder. The page listens on the EventBus only between onAttach and onDetach: data and
 * date-view events reload the list, and configuration events change the column count. Selection is
 * not offered here, so the selection methods do nothing, getSelectedImages returns an empty list,
 * and getAllImages and getSelectionManager return null.
 */
package app.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.decoration.PaddingDecoration;

import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.util.Settings2;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme2.ThemeManager;
import theme.ThemeColors2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import util.DensityUtil;
import util.ScreenUtil;

import eventbus.Subscribe;

import app.gallery.event.ConfigChangeEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent4;
import app.event.DateViewChangeEvent;
import app.gallery.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import gallery.glide.ImageLoader;
import androidx.recyclerview.widget.RecyclerView;

public class AlbumGridPage extends SortCallback {
    /**
     * Chooses the compact item layout in createItemViewHolder and is also passed to getDateAlbums,
     * so both the layout and the loaded data depend on it.
     */
    private final boolean compactItems;
    private GroupAdapter adapter;
    private GridLayoutManager layoutManager;

    public AlbumGridPage(BaseActivity baseActivity, boolean z) {
        super(baseActivity);
        this.compactItems = z;
    }

    /**
     * Columns come from orientation and device class: a landscape tablet gets 3, a landscape phone
     * 2, a portrait tablet 2 and a portrait phone 1.
     */
    private int columnCount(boolean landscape) {
        if (landscape) {
            return ScreenUtil.isTablet(activity) ? 3 : 2;
        }
        return ScreenUtil.isTablet(activity) ? 2 : 1;
    }

    @Override
    public void setSelectAll(boolean b2) {
    }

    @Override
    public List getAllImages() {
        return null;
    }

    @Override
    public SelectionManager getSelectionManager() {
        return null;
    }

    @Override
    public List getSelectedImages() {
        return new ArrayList();
    }

    @Override
    public void setupContent() {
        // Scrolling is turned on for this page's list.
        this.recyclerView.setScrollEnabled(true);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.startLoading();
        int columnCount = columnCount(ScreenUtil.isLandscape(this.activity));
        // false fills from the start, so rows run in order.
        this.layoutManager = new GridLayoutManager(this.activity, columnCount, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(this.activity, 4.0f)));
        this.recyclerView.addItemDecoration(new PaddingDecoration(DensityUtil.dpToPx(this.activity, 48.0f), DensityUtil.dpToPx(this.activity, 64.0f)));
        // The adapter is created only once, so a repeated setupContent keeps the bound albums. The
        // decorations above are added again on each call.
        if (this.adapter == null) {
            this.adapter = new GroupAdapter();
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    @Override
    protected void refreshSelectionView() {
    }

    /** The albums are bound again on a theme change, so that their names take its text colour. */
    @Override
    public void updateBackground(ThemeColors2 theme) {
        super.updateBackground(theme);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startSelection() {
    }

    @Override
    public void exitSelection() {
    }

    @Override
    public void onAttach(ViewGroup viewGroup) {
        super.onAttach(viewGroup);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent configChangeEvent) {
        // Null until setupContent has run, so a configuration event that arrives before that is
        // ignored.
        if (this.layoutManager != null) {
            // Orientation value 2 is Android's landscape constant, so rotating a phone switches
            // between 1 and 2 columns.
            this.layoutManager.setSpanCount(columnCount(configChangeEvent.getConfiguration().orientation == 2));
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 dataChangeEvent2) {
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 dataChangeEvent4) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();
    }

    @Override
    protected Object loadData() {
        // The groups are stored in AlbumManager for shared use. They are not what this page shows;
        // the returned date albums are.
        List mediaGroupsFromDevice = AlbumManager.buildGroupsFromDevice();
        AlbumManager.pendingList = mediaGroupsFromDevice;
        return MediaDatabase.getInstance().getDateAlbums(this.activity, this.compactItems);
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    protected void onDataLoaded(Object obj) {
        List list = (List) obj;
        // The host activity must be a MainActivity, or this cast throws.
        this.adapter.setGroups(list);
        ((MainActivity) this.activity).setImageCount(list.size());
        // Same loader rule as the image page: once the media are synced it is hidden even when empty.
        if (Settings2.mediaSynced || !list.isEmpty()) {
            this.loadingView.stopLoading();
            this.loadingView.setVisibility(View.GONE);
            // The empty view is attached only once loading ends, so it never shows while the
            // loader is still visible.
            this.recyclerView.setEmptyView(this.emptyView);
        }
    }

    /**
     * Keeps its own list of GroupEntity items. Each item position indexes into that list.
     */
    class GroupAdapter extends HeaderRecyclerAdapter {
        private final List groups = new ArrayList();

        GroupAdapter() {
        }

        @Override
        protected int getDataCount() {
            return this.groups.size();
        }

        @Override
        public void bindItem(HeaderViewHolder headerViewHolder, int position, List list) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) headerViewHolder;
            // A non-empty payload list marks a partial update, which leaves the holder as it is.
            // Only a full bind redraws the cover, the name and the colour.
            if (list == null || list.isEmpty()) {
                groupViewHolder.bind((GroupEntity) this.groups.get(position));
            }
        }

        @Override
        public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
            AlbumGridPage albumGridPage = AlbumGridPage.this;
            LayoutInflater layoutInflater = albumGridPage.activity.getLayoutInflater();
            int i2 = albumGridPage.compactItems ? ResourceIdsMain.albumItemCompact : ResourceIdsMain.albumItem;
            return albumGridPage.new GroupViewHolder(layoutInflater.inflate(i2, viewGroup, false));
        }

        /**
         * The entries are copied into the adapter's own list, so later changes to the caller's
         * list do not reach the grid until setGroups is called again.
         */
        public void setGroups(List list) {
            this.groups.clear();
            this.groups.addAll(list);
            notifyDataSetChanged();
        }
    }

    class GroupViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        /**
         * Set by bind and read by onClick, so a click opens whichever album was bound last.
         */
        GroupEntity group;
        ClickAnimImageView imageView;
        TextView nameView;

        public GroupViewHolder(View view) {
            super(view);
            this.imageView = (ClickAnimImageView) view.findViewById(ResourceIds.albumCover);
            this.nameView = (TextView) view.findViewById(ResourceIds.albumName);
            // Only the cover image is clickable; the name text has no listener.
            this.imageView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.display(AlbumGridPage.this.activity, groupEntity, this.imageView);
            this.nameView.setText(groupEntity.getBucketName());
            // The colour is read from the current theme each time an item is bound.
            this.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
            this.group = groupEntity;
        }

        @Override
        public void onClick(View view) {
            this.imageView.playClickAnim();
            // The saved viewMode is used to open the album.
            AlbumImageActivity.startAfterCheck(AlbumGridPage.this.activity, this.group, Settings2.viewMode);
        }
    }
}
