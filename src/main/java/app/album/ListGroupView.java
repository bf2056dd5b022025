/*
 * Shows the albums of one group directory as a single vertical list. It fills in the same
 * GroupBaseView hooks as the grid page, but with a LinearLayoutManager and no item decoration. The
 * adapter and layout manager are made inside initLayoutManager, which the base constructor calls.
 * While the page is attached, data, sort and refresh events reload the list, and a preference
 * event only refreshes the check state.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.adapter.GroupListAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;

import eventbus.Subscribe;

import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;
import app.gallery.event.GalleryPreferences;
import app.gallery.event.GalleryRefreshEvent;

import java.util.List;
import androidx.recyclerview.widget.RecyclerView;

public class ListGroupView extends GroupBaseView {
    /**
     * Assigned during the superclass constructor, so neither this field nor layoutManager may have
     * an initializer, which would run afterwards and reset it to null.
     */
    private GroupListAdapter adapter;
    private LinearLayoutManager layoutManager;

    public ListGroupView(BaseActivity activity, GroupDirectory directory, int operation) {
        super(activity, directory, operation);
    }

    public ListGroupView(BaseActivity activity, GroupDirectory directory, int mode, int operation) {
        super(activity, directory, mode, operation);
    }

    @Override
    protected boolean isItemSelectable(int position) {
        return this.adapter.isDraggable(position);
    }

    @Override
    public List getItems() {
        return this.adapter.getItems();
    }

    @Override
    protected void initLayoutManager() {
        this.adapter = new GroupListAdapter(this.activity, this.touchHelper, this.recyclerView, this.selector, this.mode);
        // Stable ids are switched off before the adapter is attached, while RecyclerView still
        // allows the change.
        this.adapter.setHasStableIds(false);
        this.layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void notifyAdapter() {
        this.adapter.refreshCheckState();
    }

    @Override
    protected void setAdapterData(List items) {
        this.adapter.setItems(items);
    }

    @Override
    public void restoreScrollPosition() {
        this.layoutManager.scrollToPositionWithOffset(this.directory.getScrollPosition(), this.directory.getScrollOffset());
    }

    @Override
    public void saveScrollPosition() {
        // Saves the first laid-out row's position and top edge, both 0 when the list has no
        // children. restoreScrollPosition passes that pair back to scrollToPositionWithOffset.
        View firstView = this.layoutManager.getChildAt(0);
        int firstViewPos = 0;
        int firstViewOffset = 0;
        if (firstView != null) {
            firstViewPos = this.layoutManager.getPosition(firstView);
            firstViewOffset = firstView.getTop();
        }
        this.directory.setScrollPosition(firstViewPos);
        this.directory.setScrollOffset(firstViewOffset);
    }

    @Override
    protected void addItems(List items) {
        // Items given through setItems go to the adapter's setGroups, while loaded data goes
        // through the adapter's setItems.
        this.adapter.setGroups(items);
    }

    /**
     * The list uses no item decoration.
     */
    @Override
    protected void initItemDecoration() {
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Subscribes before the base attach and unsubscribes before the base detach, so events
        // arrive only while attached.
        EventBus.getInstance().register(this);
        super.attachTo(container);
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
    public void onDataChange(DataChangeEvent2 event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent3 event) {
        loadAsync();
    }

    @Subscribe
    public void onSDLogoChange(GalleryPreferences event) {
        if (this.adapter != null) {
            this.adapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onSortTypeChange(GalleryRefreshEvent event) {
        loadAsync();
    }
}
