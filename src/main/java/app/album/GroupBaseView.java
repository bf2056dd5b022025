/*
 * Base class for pages that list the albums in one group directory. It owns the inflated page, a
 * loading animation, a drag helper and a GroupSelection whose callbacks this page receives. The
 * constructor inflates the views, then builds the touch helper, the selector and the layout
 * through subclass hooks in that order, so touchHelper and selector are ready when
 * initLayoutManager runs. loadAsync fetches the group's albums, and onLoaded hides the spinner,
 * hands the albums to the subclass adapter, trims the selection and restores a scroll position.
 * Selection count and mode changes go first to an optional extra listener, then to a
 * GroupListActivity or GroupOperationActivity host.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.airbnb.lottie.LottieAnimationView;

import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectableItemTouchCallback;

import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import java.util.List;

public abstract class GroupBaseView extends BaseAlbumPage implements GroupSelection.GroupSelectionListener {
    private GroupSelection.GroupSelectionListener extraListener;

    protected View actionView;
    protected GroupDirectory directory;
    protected LottieAnimationView loadingView;
    /**
     * Mode 1 starts the page in select mode. Mode 0 shows the empty-state action view and lets
     * onLoaded prune the selection.
     */
    protected int mode;
    /**
     * Passed unchanged to the album query and to the group-operation screen opened from the empty
     * view.
     */
    protected int operation;
    protected GalleryRecyclerView recyclerView;
    protected GroupSelection selector;
    protected ItemTouchHelper touchHelper;

    protected abstract void addItems(List list);

    public abstract List getItems();

    protected abstract void initItemDecoration();

    protected abstract void initLayoutManager();

    protected abstract boolean isItemSelectable(int i);

    protected abstract void notifyAdapter();

    public abstract void restoreScrollPosition();

    public abstract void saveScrollPosition();

    protected abstract void setAdapterData(List list);

    public GroupBaseView(BaseActivity activity, GroupDirectory directory, int operation) {
        // Defaults the mode to 0.
        this(activity, directory, 0, operation);
    }

    public GroupBaseView(BaseActivity activity, GroupDirectory directory, int mode, int operation) {
        super(activity);
        this.directory = directory;
        this.mode = mode;
        this.operation = operation;
        // initViews must run first, because initData attaches the touch helper to the recycler
        // view that initViews finds. Both call subclass hooks before any subclass field
        // initializer or constructor body has run.
        initViews();
        initData();
    }

    private void initData() {
        // The subclass decides per position whether a row may be dragged. Long-press dragging is
        // turned off, so a long press alone does not start a drag.
        SelectableItemTouchCallback callback = new SelectableItemTouchCallback(this::isItemSelectable);
        this.touchHelper = new ItemTouchHelper(callback);
        callback.setLongPressDragEnabled(false);
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        // The spinner shows until onLoaded hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.playAnimation();
        // The selector is created before initLayoutManager, which passes it to the subclass
        // adapter.
        this.selector = new GroupSelection();
        this.selector.setListener(this);
        initLayoutManager();
        if (this.mode == 1) {
            startSelect();
        }
    }

    private void initViews() {
        // Inflated with a null parent, so the layout is not attached to anything here.
        this.rootView = this.activity.getLayoutInflater().inflate(ResourceLayouts.group_page, null);
        this.loadingView = (LottieAnimationView) this.rootView.findViewById(ResourceIds.loading_view);
        this.recyclerView = (GalleryRecyclerView) this.rootView.findViewById(ResourceIds.recycler_view);
        // Runs when recyclerView is set but before the adapter or layout manager exist.
        initItemDecoration();
        this.recyclerView.setSelectMode(false);
        this.actionView = this.rootView.findViewById(ResourceIds.empty_action_view);
        this.actionView.setOnClickListener(this);
        // In any mode other than 0, the empty action view is made fully transparent.
        this.actionView.setAlpha(this.mode == 0 ? 1.0f : 0.0f);
    }

    public void updateSelection(boolean selectAll) {
        // Enters select mode first if needed. selectAll true replaces the selection with every
        // item getItems returns; false empties it.
        if (!this.selector.isSelectMode()) {
            this.selector.setSelectMode(true);
        }
        if (!selectAll) {
            this.selector.clearSelection();
        } else {
            this.selector.replaceSelected(getItems());
        }
        notifyAdapter();
    }

    public void setDirectory(GroupDirectory directory) {
        // A new directory triggers a fresh load. The old selection is left as it is until onLoaded
        // runs.
        this.directory = directory;
        loadAsync();
    }

    public List getSelectedList2() {
        return this.selector.getSelected();
    }

    public void setItems(List items) {
        addItems(items);
    }

    public void startSelect() {
        this.selector.setSelectMode(true);
        notifyAdapter();
    }

    /** A further listener told of the same selection changes as this page; null sets none. */
    public void setListener(GroupSelection.GroupSelectionListener listener) {
        this.extraListener = listener;
    }

    @Override
    public void onCountChanged(int count) {
        // The extra listener is told first, then the host activity. Hosts of any other type get no
        // update.
        if (extraListener != null) {
            extraListener.onCountChanged(count);
        }
        if (this.activity instanceof GroupListActivity) {
            ((GroupListActivity) this.activity).updateSelectionCount(count);
        } else if (this.activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) this.activity).updateSelectionCount(count);
        }
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        if (extraListener != null) {
            extraListener.onModeChanged(selectMode);
        }
        if (this.activity instanceof GroupListActivity) {
            ((GroupListActivity) this.activity).updateTitleForChecked(selectMode);
        } else if (this.activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) this.activity).updateTitleForChecked(selectMode);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == ResourceIds.empty_action_view) {
            // Opens the operation screen for this directory's group with the page's operation
            // value.
            GroupOperationActivity.startForGroup(this.activity, this.directory.getGroup(), this.operation);
        }
    }

    @Override
    protected Object loadInBackground() {
        return AlbumManager.getAlbumsInGroup(this.activity, this.directory.getGroup(), this.operation);
    }

    @Override
    public boolean isEditable() {
        if (!this.selector.isSelectMode()) {
            return false;
        }
        // Ending select mode counts as handled and returns true. Outside select mode nothing
        // changes and the result is false.
        onHide();
        return true;
    }

    @Override
    protected void onLoaded(Object data) {
        List items = (List) data;
        this.loadingView.cancelAnimation();
        this.loadingView.setVisibility(View.GONE);
        setAdapterData(items);
        // Only mode-0 pages in select mode drop selections that are no longer in the fresh list.
        // If the list came back empty, select mode ends as well.
        if (this.selector.isSelectMode() && this.mode == 0) {
            this.selector.retainSelected(items);
            if (items.isEmpty()) {
                onHide();
            }
        }
        this.recyclerView.setEmptyView(this.actionView);
        // The host must be a BaseGroupActivity. A pending current group takes priority: the list
        // scrolls to it when equals finds it, and the group is cleared either way, so the jump
        // happens only once. A saved directory scroll is restored only when no group is pending,
        // and its flag is cleared for the same reason.
        GroupEntity group = ((BaseGroupActivity) this.activity).getCurrentGroup();
        if (group != null) {
            int index = items.indexOf(group);
            if (index > -1) {
                this.recyclerView.scrollToPosition(index);
            }
            ((BaseGroupActivity) this.activity).setCurrentGroup(null);
        } else if (this.directory.isScrollPending()) {
            restoreScrollPosition();
            this.directory.clearScrollPending();
        }
    }

    @Override
    public void onHide() {
        // The adapter is rebound only when select mode was actually on.
        if (this.selector.isSelectMode()) {
            this.selector.setSelectMode(false);
            notifyAdapter();
        }
    }
}
