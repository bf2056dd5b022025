/*
 * Shows the albums of one group directory as a grid whose column count comes from
 * Settings2.columnCountPhone, filling in the hooks GroupBaseView calls from its constructor. The
 * base class calls initItemDecoration and then initLayoutManager, so the adapter and grid manager
 * are created there rather than in this constructor. Event-bus subscriptions last from attachTo to
 * detach. Data, sort and refresh events reload through loadAsync, while column and preference
 * events only rebind the items.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.GroupAdapter2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.gallery.util.Settings2;

import util.DensityUtil;

import eventbus.Subscribe;

import app.gallery.event.ColumnsChangeEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;
import app.gallery.event.GalleryPreferences;
import app.gallery.event.GalleryRefreshEvent;

import java.util.List;

public class GridGroupView extends GroupBaseView {
    /**
     * Set by initLayoutManager while the superclass constructor runs. Neither this field nor
     * gridManager may have an initializer, because one would run after that call and reset the
     * value to null.
     */
    private GroupAdapter2 adapter;
    private GridLayoutManager gridManager;

    public GridGroupView(BaseActivity activity, GroupDirectory directory, int operation) {
        super(activity, directory, operation);
    }

    public GridGroupView(BaseActivity activity, GroupDirectory directory, int mode, int operation) {
        super(activity, directory, mode, operation);
    }

    @Override
    protected boolean isItemSelectable(int position) {
        return this.adapter.isDraggable(position);
    }

    @Override
    public List getItems() {
        return this.adapter.getGroups();
    }

    @Override
    protected void initLayoutManager() {
        this.adapter = new GroupAdapter2(this.activity, this.touchHelper, this.recyclerView, this.selector, this.mode);
        // Stable ids are set before setAdapter, since RecyclerView refuses this change once the
        // adapter has observers.
        this.adapter.setHasStableIds(false);
        this.gridManager = new GridLayoutManager(this.activity, Settings2.columnCountPhone);
        this.recyclerView.setLayoutManager(this.gridManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void notifyAdapter() {
        this.adapter.notifyCheckChanged();
    }

    @Override
    protected void setAdapterData(List items) {
        this.adapter.setGroups(items);
    }

    @Override
    public void restoreScrollPosition() {
        this.gridManager.scrollToPositionWithOffset(this.directory.getScrollPosition(), this.directory.getScrollOffset());
    }

    @Override
    public void saveScrollPosition() {
        // The first laid-out child is the anchor: its adapter position and its top edge, which is
        // negative when the row is partly scrolled off. For example, a row at position 12 cut off
        // by 30 pixels saves 12 and -30, and restoreScrollPosition passes that pair to
        // scrollToPositionWithOffset. With no children, both values stay 0.
        View firstView = this.gridManager.getChildAt(0);
        int firstViewPos = 0;
        int firstViewOffset = 0;
        if (firstView != null) {
            firstViewPos = this.gridManager.getPosition(firstView);
            firstViewOffset = firstView.getTop();
        }
        this.directory.setScrollPosition(firstViewPos);
        this.directory.setScrollOffset(firstViewOffset);
    }

    @Override
    protected void addItems(List items) {
        // Items given through setItems go to the adapter's filter list, while loaded data goes
        // through setGroups.
        this.adapter.setFilterList(items);
    }

    @Override
    protected void initItemDecoration() {
        // Called from the base constructor before the adapter exists. The spacing is 8 dp
        // converted to pixels.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this.activity, 8.0f)));
    }

    @Override
    public void attachTo(ViewGroup container) {
        EventBus.getInstance().register(this);
        super.attachTo(container);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Skips the event if the grid manager has not been made yet. The adapter is then rebound
        // for the new span count.
        if (this.gridManager != null) {
            this.gridManager.setSpanCount(Settings2.columnCountPhone);
            this.adapter.notifyCheckChanged();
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
    public void onDataChange(DataChangeEvent3 event) {
        loadAsync();
    }

    @Subscribe
    public void onSDLogoChange(GalleryPreferences event) {
        // A preference change only needs the items rebound, not reloaded.
        if (this.adapter != null) {
            this.adapter.notifyCheckChanged();
        }
    }

    @Subscribe
    public void onSortTypeChange(GalleryRefreshEvent event) {
        loadAsync();
    }
}
