/*
 * Shows one grid cell per place group from MediaDatabase.getAddressGroups, and each cell opens
 * AlbumImageActivity for its group. setupContent builds the grid and shows the loading view.
 * loadData supplies the groups and onDataLoaded shows them or the empty view. While attached, the
 * page reloads on every DataChangeEvent or DataChangeEvent2. The selection hooks are empty or
 * return null or an empty list, because this page has nothing to select.
 */
package app.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.ArrayList;
import java.util.List;

import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import eventbus.Subscribe;
import gallery.glide.ImageLoader;
import util.ScreenUtil;

/**
 * Places page of the main screen: one cover per place the photos were taken at, opening that
 * place's photos on tap. Nothing is selectable here.
 */
public class LocationPage extends SortCallback {

    /**
     * Created in setupContent and used unguarded by onDataLoaded, so setupContent must run before
     * any load completes.
     */
    private PlaceAdapter adapter;

    public LocationPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void setSelectAll(boolean selectAll) {
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    @Override
    public List getAllImages() {
        return null;
    }

    @Override
    public SelectionManager getSelectionManager() {
        // Returns null, since this page has no selection manager.
        return null;
    }

    @Override
    public List getSelectedImages() {
        // A fresh empty list on every call, so a caller adding to it changes nothing here.
        return new ArrayList();
    }

    @Override
    public void setupContent() {
        // Two columns on phones, three on tablets.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, ScreenUtil.isTablet(activity) ? 3 : 2));
        adapter = new PlaceAdapter();
        recyclerView.setAdapter(adapter);
        // The list stays hidden behind the loading view until onDataLoaded picks either the list
        // or the empty view.
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    @Override
    protected void refreshSelectionView() {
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
        // Registered only while attached. onDetach unregisters before the base detach, so no
        // handler runs on a detached page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Both change events trigger a full reload of the place groups; the event objects are not
        // read.
        reloadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reloadData();
    }

    @Override
    protected Object loadData() {
        return MediaDatabase.getInstance().getAddressGroups();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // A null result counts as no places, so the empty view is shown and the count reported is
        // 0.
        List groups = data == null ? new ArrayList() : (List) data;
        adapter.setGroups(groups);
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        // Only a MainActivity host receives the number of places; other hosts get no count.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setImageCount(groups.size());
        }
    }

    @Override
    public boolean handleBack() {
        // Back is never consumed here.
        return false;
    }

    /**
     * Holds its own list of groups; setGroups replaces the whole contents and redraws every item.
     */
    class PlaceAdapter extends HeaderRecyclerAdapter {
        private final List groups = new ArrayList();

        @Override
        protected int getDataCount() {
            return groups.size();
        }

        @Override
        public void bindItem(HeaderViewHolder holder, int position, List payloads) {
            // Binds with a payload are ignored, so only full binds reload the cover and the name.
            if (payloads == null || payloads.isEmpty()) {
                ((PlaceHolder) holder).bind((GroupEntity) groups.get(position));
            }
        }

        @Override
        public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // attachToRoot is false because the RecyclerView adds the item view itself.
            return new PlaceHolder(inflater.inflate(ResourceIdsMain.albumItem, parent, false));
        }

        void setGroups(List list) {
            groups.clear();
            groups.addAll(list);
            notifyDataSetChanged();
        }
    }

    class PlaceHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        /**
         * Set on every bind, so a recycled holder opens the group it currently shows.
         */
        GroupEntity group;
        final ClickAnimImageView imageView;
        final TextView nameView;

        PlaceHolder(View view) {
            super(view);
            imageView = (ClickAnimImageView) view.findViewById(ResourceIds.albumCover);
            nameView = (TextView) view.findViewById(ResourceIds.albumName);
            imageView.setOnClickListener(this);
        }

        void bind(GroupEntity groupEntity) {
            group = groupEntity;
            ImageLoader.display(activity, groupEntity, imageView);
            nameView.setText(groupEntity.getBucketName());
        }

        @Override
        public void onClick(View view) {
            // The click animation starts first, then the place's photos open, both on the same
            // tap.
            imageView.playClickAnim();
            AlbumImageActivity.start(activity, group);
        }
    }
}
