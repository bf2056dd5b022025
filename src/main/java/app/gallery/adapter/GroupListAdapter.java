/*
 * Drives a RecyclerView of album and group entries held in a private list, with a select mode run
 * through a shared GroupSelection and drag reordering through an ItemTouchHelper. Entries are
 * split by GroupEntity.isGroup() into two holder kinds. Each kind binds cover, name and pin
 * markers, and only rebinds its state when a payload is passed. Clicks and long presses change the
 * selection and then refresh all rows with a "check" payload. A touch on the drag handle starts an
 * ItemTouchHelper drag, and its moves reorder the list and persist it. The fixed mode value
 * decides which rows are dimmed or disabled and whether selection or dragging is offered.
 */
package app.gallery.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionDecorationProvider;
import com.prisario.gallery.view.recyclerview.SelectableDragStateListener;

import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;
import app.overlay2.SwipeFlagProvider;
import app.resources.ResGroupE;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.gallery.util.FileUtils;
import common.ToastUtil;

import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupListAdapter extends HeaderRecyclerAdapter implements SectionDecorationProvider, SwipeFlagProvider {
    private final BaseActivity activity;
    private final ItemTouchHelper itemTouchHelper;
    private final GalleryRecyclerView recyclerView;
    /**
     * Shared selection state that both holder kinds read and write, so select mode and the set of
     * chosen entries are not tied to any single row.
     */
    private final GroupSelection selectManager;
    /**
     * Adapter-owned list of entries: setItems copies entries into it, and onItemMove reorders it
     * in place, so later moves change only this list.
     */
    private final List items = new ArrayList<>();
    /**
     * Reference list set by setGroups; a group row is disabled when AlbumManager.containsGroupId
     * reports a match for its group against this list.
     */
    private List groups;
    /**
     * Fixed for the adapter. Mode 0 allows a long press to start select mode and shows drag
     * handles in it. Mode 1 disables empty groups, dims group check boxes and makes group clicks
     * skip selection. Mode 2 dims every album row and blocks album clicks.
     */
    private final int mode;

    public GroupListAdapter(BaseActivity activity, ItemTouchHelper itemTouchHelper, GalleryRecyclerView recyclerView, GroupSelection selectManager, int mode) {
        this.activity = activity;
        this.itemTouchHelper = itemTouchHelper;
        this.recyclerView = recyclerView;
        this.selectManager = selectManager;
        this.mode = mode;
    }

    /**
     * Accepts 0 to getItemCount() - 1; onItemMove uses it to ignore a move whose start or end is
     * out of range.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * Rebinds every row with the "check" payload, so bindItem takes its payload branch and only
     * refreshes selection, pin and check views instead of reloading covers.
     */
    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Copies the given entries into the adapter's own list and redraws all rows; the passed list
     * itself is not modified.
     */
    public void setItems(List groups) {
        this.items.clear();
        this.items.addAll(groups);
        this.notifyDataSetChanged();
    }

    public void setGroups(List groups) {
        this.groups = groups;
    }

    @Override
    public void onItemMove(int from, int to) {
        // Returns early if either end is out of range, leaving both the list and the stored order
        // unchanged.
        if (!isValidPosition(from) || !isValidPosition(to)) {
            return;
        }
        // Adjacent swaps carry the moved entry one slot at a time and shift the entries in between
        // by one. Example: moving from 1 to 3 swaps (1,2) then (2,3), so [A,B,C,D] becomes
        // [A,C,D,B].
        if (from < to) {
            int i = from;
            while (i < to) {
                Collections.swap(items, i, i + 1);
                i++;
            }
        } else if (from > to) {
            int i = from;
            while (i > to) {
                Collections.swap(items, i, i - 1);
                i--;
            }
        }
        // The whole reordered list is saved on every move step, not only when the drag ends, and
        // the album sort type setting is set to 4 alongside it.
        app.gallery.data.MediaDatabase.getInstance().saveAlbumOrder(items);
        app.gallery.util.SettingsStore.getInstance().setAlbumSortType(4);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, int viewHolder) {
        // Returns the top and bottom decoration heights of the first attached child (0 when no
        // child is attached or no layout manager is set), plus the measured height of a freshly
        // inflated album row measured with unspecified width and height.
        int headerHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (recyclerView.getChildCount() > 0) {
            View firstChild = recyclerView.getChildAt(0);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (firstChild != null && lm != null) {
                headerHeight = lm.getTopDecorationHeight(firstChild) + lm.getBottomDecorationHeight(firstChild);
            }
        }
        View headerView = activity.getLayoutInflater().inflate(ResourceIdsMain.albumListItem, null);
        headerView.measure(widthSpec, heightSpec);
        return headerHeight + headerView.getMeasuredHeight();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Group entries get view type 5 and all others get 1; createItemViewHolder maps 5 to
        // GroupViewHolder and any other type to AlbumViewHolder.
        return ((GroupEntity) items.get(position)).isGroup() ? 5 : 1;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public void bindItem(HeaderRecyclerAdapter.HeaderViewHolder holder, int position, List payloads) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            // With no payload, the entry at this position is fully bound; any payload, such as the
            // "check" one from refreshCheckState, only updates the state views.
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bind((GroupEntity) items.get(position));
            } else {
                albumHolder.updateState();
            }
        }
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                groupHolder.bind((GroupEntity) items.get(position));
            } else {
                groupHolder.updateSelectionState();
            }
        }
    }

    @Override
    public HeaderRecyclerAdapter.HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) {
            View view = activity.getLayoutInflater().inflate(ResourceIdsMain.groupListItem, parent, false);
            return new GroupViewHolder(view);
        } else {
            View view = activity.getLayoutInflater().inflate(ResourceIdsMain.albumListItem, parent, false);
            return new AlbumViewHolder(view);
        }
    }

    /**
     * Pinned entries cannot be dragged; a negative position, such as NO_POSITION, is rejected
     * before the list is read.
     */
    public boolean isDraggable(int position) {
        return position >= 0 && !((GroupEntity) items.get(position)).isPin();
    }

    public List getItems() {
        return items;
    }

    /**
     * Row for a group entry: shows a combined cover built from its albums and may be disabled, in
     * which case a click only shows a tip.
     */
    private class GroupViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, SelectableDragStateListener {
        GroupCoverView coverView;
        TextView nameText;
        GroupEntity group;
        ColorImageView pinBadge;
        ColorImageView checkBox;
        boolean disabled;
        ImageView dragHandle;
        ImageView pinIcon;

        GroupViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ResourceIds.groupCoverView);
            pinIcon = itemView.findViewById(ResourceIds.itemPin);
            pinBadge = itemView.findViewById(ResourceIds.itemPinBadge);
            checkBox = itemView.findViewById(ResourceIds.itemCheck);
            checkBox.setLinkedView(itemView.findViewById(ResourceIds.itemCheckFrame));
            nameText = itemView.findViewById(ResourceIds.itemName);
            dragHandle = itemView.findViewById(ResourceIds.itemDrag);
            dragHandle.setOnTouchListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void onDragStart() {
        }

        /**
         * Posts DataChangeEvent3 once a drag ends, after onItemMove has already saved the new
         * order step by step.
         */
        @Override
        public void onDragEnd() {
            EventBus.getInstance().post(new DataChangeEvent3());
        }

        /**
         * disabled is computed before updateSelectionState runs, because that method dims the row
         * according to it.
         */
        public void bind(GroupEntity group) {
            this.group = group;
            disabled = checkDisabled();
            coverView.setCoverAlbums(activity, group.getCoverAlbumList());
            updateSelectionState();
            nameText.setText(group.getBucketName());
        }

        /**
         * Disabled when mode is 1 and the group holds no entries, or when
         * AlbumManager.containsGroupId matches it against the groups list; it is evaluated once
         * per bind.
         */
        boolean checkDisabled() {
            return (mode == 1 && group.getCount() == 0) || AlbumManager.containsGroupId(groups, group);
        }

        @Override
        public void onClick(View v) {
            // A disabled row shows a tip that depends on the mode and does nothing else.
            if (disabled) {
                ToastUtil.show(activity, mode == 1 ? StringRes.groupDisabledTip : StringRes.itemDisabledTip);
                return;
            }
            // In select mode, outside mode 1, a click toggles this group. Otherwise it opens the
            // group in GroupListActivity or hands it to GroupOperationActivity, and any other host
            // activity ignores the click.
            if (selectManager.isSelectMode() && mode != 1) {
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) {
                    recyclerView.smoothScrollToPosition(pos);
                }
                // The new state is the inverse of what the check box currently shows. Every row is
                // then refreshed so all check boxes match the selection.
                boolean newSelected = !checkBox.isSelected();
                selectManager.setSelected(group, newSelected);
                refreshCheckState();
            } else if (activity instanceof GroupListActivity) {
                ((GroupListActivity) activity).openGroup(group);
            } else if (activity instanceof GroupOperationActivity) {
                ((GroupOperationActivity) activity).selectGroup(group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (disabled) return true;
            // Only in mode 0 and outside select mode does a long press start select mode with this
            // group chosen. It returns true in every case, so no click follows the long press.
            if (mode == 0 && !selectManager.isSelectMode()) {
                selectManager.setSelectMode(true);
                selectManager.setSelected(group, true);
                refreshCheckState();
                int pos = getAdapterPosition();
                if (pos >= 0) {
                    // The scroll runs 500 ms later and uses the position captured now, not one
                    // read when the delayed call runs.
                    recyclerView.postDelayed(() -> scrollToPosition(pos), 500L);
                }
            }
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the drag handle starts a drag on ACTION_DOWN unless the fast-scroll thumb
            // is pressed or item animations are running. The down event is consumed either way,
            // and other actions are passed on.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.isThumbPress() && !recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }

        void updateSelectionState() {
            // Pinned rows show a faded drag handle, and the handle appears only in select mode
            // with mode 0.
            dragHandle.setAlpha(group.isPin() ? 0.4F : 1.0F);
            dragHandle.setVisibility(selectManager.isSelectMode() && mode == 0 ? View.VISIBLE : View.GONE);
            // Alpha is set in both branches because a recycled holder would otherwise keep the
            // previous row's alpha.
            if (disabled) {
                itemView.setAlpha(0.4F);
            } else {
                itemView.setAlpha(1.0F);
            }
            // No reset branch is needed here because mode is fixed for the adapter, so every group
            // row gets the same check box alpha.
            if (mode == 1) {
                checkBox.setAlpha(0.4F);
            }
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            if (selectManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectManager.isSelected(group);
                checkBox.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a single album: shows its cover, entry count and an optional badge, and follows the
     * same selection and drag flow as group rows, but has no disabled state.
     */
    private class AlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, SelectableDragStateListener {
        AppCompatImageView coverImage;
        TextView nameText;
        GroupEntity group;
        ColorImageView pinBadge;
        ColorImageView checkBox;
        ImageView privacyIcon;
        TextView countText;
        ImageView pinOverlay;
        ImageView pinIcon;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ResourceIds.itemCover);
            pinIcon = itemView.findViewById(ResourceIds.itemPin);
            pinBadge = itemView.findViewById(ResourceIds.itemPinBadge);
            privacyIcon = itemView.findViewById(ResourceIds.itemBadge);
            checkBox = itemView.findViewById(ResourceIds.itemCheck);
            checkBox.setLinkedView(itemView.findViewById(ResourceIds.itemCheckFrame));
            nameText = itemView.findViewById(ResourceIds.itemName);
            countText = itemView.findViewById(ResourceIds.itemCount);
            pinOverlay = itemView.findViewById(ResourceIds.itemDrag);
            pinOverlay.setOnTouchListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void onDragStart() {
        }

        @Override
        public void onDragEnd() {
            EventBus.getInstance().post(new DataChangeEvent3());
        }

        public void bind(GroupEntity group) {
            this.group = group;
            coverImage.setBackgroundResource(ResGroupE.coverBackground);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadGroupCover(activity, group, coverImage);
            updateState();
            nameText.setText(group.getBucketName());
            countText.setText(StringUtils.formatNumber(group.getCount()));
        }

        void updateState() {
            // pinOverlay is the view bound to itemDrag and serves as this row's drag handle; it
            // fades for pinned albums and appears only in select mode with mode 0.
            pinOverlay.setAlpha(group.isPin() ? 0.4F : 1.0F);
            pinOverlay.setVisibility(selectManager.isSelectMode() && mode == 0 ? View.VISIBLE : View.GONE);
            // Mode is fixed for the adapter, so every album row is dimmed alike and none needs its
            // alpha reset.
            if (mode == 2) {
                itemView.setAlpha(0.4F);
            }
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The badge needs tips enabled, a non-system folder and FileUtils.hasPathBadge on the
            // path; the path check runs only when the first two conditions hold.
            boolean hasPrivacy = Settings2.showTips && !AlbumManager.isSystemFolder(group);
            hasPrivacy = hasPrivacy && FileUtils.hasPathBadge(group.getPath());
            privacyIcon.setVisibility(hasPrivacy ? View.VISIBLE : View.GONE);
            if (selectManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectManager.isSelected(group);
                checkBox.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Mode 2 blocks clicks and shows a tip. Outside select mode a click opens the album;
            // inside select mode it toggles the selection, as group rows do.
            if (mode == 2) {
                ToastUtil.show(activity, StringRes.itemDisabledTip);
                return;
            }
            if (!selectManager.isSelectMode()) {
                AlbumImageActivity.start(activity, group);
            } else {
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) {
                    recyclerView.smoothScrollToPosition(pos);
                }
                boolean newSelected = !checkBox.isSelected();
                selectManager.setSelected(group, newSelected);
                refreshCheckState();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press does nothing outside mode 0 but is still consumed.
            if (mode != 0) {
                return true;
            }
            if (!selectManager.isSelectMode()) {
                selectManager.setSelectMode(true);
                selectManager.setSelected(group, true);
                refreshCheckState();
                int pos = getAdapterPosition();
                if (pos >= 0) {
                    recyclerView.postDelayed(() -> scrollToPosition(pos), 500L);
                }
            }
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Uses the same drag-start rule as group rows, triggered from pinOverlay.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.isThumbPress() && !recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
