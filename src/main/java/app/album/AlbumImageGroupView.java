/*
 * Shows the images of one album as a grid split into sections, with each section header spanning a
 * full row, and keeps the selection in the adapter's SelectionManager. initRecyclerView wires the
 * adapter, the span lookup and the header decoration. attachTo and detach bracket the event-bus
 * subscription, and data or folder events reload through loadAsync. loadInBackground gathers the
 * album's section data and the device's album groups. onLoaded passes the first to the adapter and
 * the second to AlbumManager.pendingList, then refreshes the activity's counters. Most other
 * methods delegate straight to the adapter.
 */
package app.album;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageGroupAdapter2;
import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.event.AlternatePreference;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.gallery.event.FolderEntry;
import app.gallery.util.Settings2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageGroupView extends AlbumImagePage {
    /**
     * Created on the first initRecyclerView call and kept afterwards. Every method except indexOf
     * uses it without a null check, so initRecyclerView must have run first.
     */
    private ImageGroupAdapter2 adapter;

    public AlbumImageGroupView(BaseGalleryActivity activity, GroupEntity group, int columnCount) {
        super(activity, group, columnCount);
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        this.adapter.setSelectionMode(selectMode);
    }

    @Override
    public List getItems() {
        return this.adapter.getAllImages();
    }

    @Override
    public SelectionManager getDataSource() {
        return this.adapter.getSelectionManager();
    }

    @Override
    public List getAllItems() {
        // Returns a new list copied from the selection, so changing it leaves the SelectionManager
        // as it was.
        return new ArrayList(getDataSource().getSelected());
    }

    @Override
    protected void initRecyclerView() {
        // The adapter and its selection listener are made only once. Later calls reuse them and
        // repeat only the setup and the recycler wiring.
        if (this.adapter == null) {
            this.adapter = new ImageGroupAdapter2(this.activity, this.group);
            this.adapter.getSelectionManager().setSelectionListener(this);
        }
        this.adapter.setup(this.selectLayout, this.recyclerView);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // section headers take the whole row
            @Override
            public int getSpanSize(int position) {
                // With a span count of 4, a header returns 4 and each image returns 1, so images
                // sit four to a row under their header.
                return AlbumImageGroupView.this.adapter.isSectionHeader(position) ? AlbumImageGroupView.this.layoutManager.getSpanCount() : 1;
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new SectionHeaderDecoration(this.activity, this.adapter));
    }

    @Override
    public void updateSpanCount() {
        this.adapter.enableSelectMode();
    }

    @Override
    public void onResume() {
        // Turns the adapter's select mode off. isEditable also calls this method for that effect.
        this.adapter.disableSelectMode();
    }

    @Override
    protected void onPause() {
        this.adapter.refreshCheckState();
    }

    @Override
    public void attachTo(ViewGroup view) {
        super.attachTo(view);
        // Registered after super.attachTo and unregistered before super.detach, so events arrive
        // only while the page is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onColumnsChange(AlternatePreference event) {
        if (this.layoutManager != null) {
            // The guard skips column events that arrive before a layout manager exists. The new
            // count comes from Settings2.columnCountLarge, and notifyDataSetChanged rebinds every
            // row for it.
            this.layoutManager.setSpanCount(Settings2.columnCountLarge);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        loadAsync();
    }

    @Subscribe
    public void onDateViewChange(FolderEntry event) {
        loadAsync();
    }

    @Override
    protected Object loadInBackground() {
        // Builds data only and touches no views. The holder carries both query results to
        // onLoaded.
        ListHolder list = new ListHolder();
        list.headers = MediaDatabase.getInstance().queryAlbumImagesByType(this.group, this.columns);
        list.groups = AlbumManager.buildGroupsFromDevice();
        return list;
    }

    @Override
    public boolean isEditable() {
        if (!getDataSource().isSelectMode()) {
            return false;
        }
        // Select mode is left through onResume, which disables it in the adapter. True tells the
        // caller a select mode was ended; false means nothing changed.
        onResume();
        return true;
    }

    @Override
    protected void onLoaded(Object data) {
        ListHolder data2 = (ListHolder) data;
        this.adapter.setGroups(data2.headers);
        // Stores the device groups in AlbumManager's static field, replacing whatever list was
        // there.
        AlbumManager.pendingList = data2.groups;
        // The activity must be an AlbumImageActivity for the cast below. The counts are read after
        // setGroups, so they match the new data.
        this.recyclerView.setEmptyView(this.emptyView);
        ((AlbumImageActivity) this.activity).updateCountText(this.adapter.getUncheckedCount(), this.adapter.getCheckedCount());
        // an empty album with id 0 or 6 closes the screen
        if (data2.headers.size() == 0 && (this.group.getAlbumId() == 0 || this.group.getAlbumId() == 6)) {
            ((AlbumImageActivity) this.activity).finishIfNotExternal();
        }
        // The refresh layout may be absent, so its spinner is stopped only when it exists.
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int indexOf(ImageEntity image) {
        // Before the adapter and list exist, this returns 0, the same value as the first position.
        // Otherwise a negative index from the adapter is returned as it is and causes no scroll.
        if (this.adapter == null || this.recyclerView == null) {
            return 0;
        }
        int position = this.adapter.indexOfImage(image);
        if (position >= 0) {
            this.recyclerView.scrollToPosition(position);
        }
        return position;
    }
}
