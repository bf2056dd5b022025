/*
 * Shows albums and album groups in a RecyclerView, with drag-to-reorder and long-press
 * multi-selection. getItemViewType picks a group or album row from GroupEntity.isGroup, and
 * createItemViewHolder builds the matching holder. bindItem either binds a row fully or, for the
 * "check" payload sent by notifyCheckChanged, only refreshes its pin, badge and check marks.
 * Selection state lives in the shared GroupSelection, which the holders read in updateState and
 * change from their click handlers. A long press in mode 0 starts a drag through the
 * ItemTouchHelper. Each onItemMove step reorders the adapter's own list and saves that order to
 * MediaDatabase, and the holder's onDragEnd posts a DataChangeEvent3 once the drag ends.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.PathUtils;
import common.ToastUtil;
import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.data.MediaDatabase;
import app.gallery.event.AppEventBus;
import app.gallery.event.DataChangeEvent3;
import gallery.glide.ImageLoader;
import app.overlay2.SwipeFlagProvider;
import app.ids2.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.StringUtils;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.SectionDecorationProvider;
import com.prisario.gallery.view.recyclerview.SelectableDragStateListener;
import com.prisario.gallery.view.square.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAdapter2 extends HeaderRecyclerAdapter implements SectionDecorationProvider, SwipeFlagProvider {

    /**
     * Used to inflate rows, load covers and show toasts. It is also the target of group clicks
     * when it is a GroupListActivity or a GroupOperationActivity.
     */
    private final BaseActivity activity;
    /**
     * May be null; a long press then still enters select mode, but no drag starts.
     */
    private final ItemTouchHelper touchHelper;
    private final RecyclerView recyclerView;
    /**
     * Groups whose id appears here are unavailable. It is read only when a group row binds, so a
     * new list shows once rows rebind.
     */
    private List filterList;
    private final GroupSelection selectManager;
    /**
     * Fixed for the adapter's life. Mode 0 is the only mode where a long press selects or drags.
     * Mode 1 blocks empty groups, and mode 2 fades album rows and blocks opening them.
     */
    private final int mode;
    /**
     * Owned by the adapter. setGroups copies into it, swapItems reorders it in place, and
     * getGroups hands it out.
     */
    private final List groups = new ArrayList();

    public GroupAdapter2(BaseActivity activity, ItemTouchHelper touchHelper, RecyclerView recyclerView, GroupSelection selectManager, int mode) {
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.recyclerView = recyclerView;
        this.selectManager = selectManager;
        this.mode = mode;
    }

    /**
     * Moves the entry at hiddenPosition to shownPosition by swapping neighbours one step at a
     * time, so the entries in between shift by one instead of trading places with it. Moving from
     * 1 to 4 in [A,B,C,D,E] swaps 1-2, 2-3 and 3-4 and gives [A,C,D,E,B]. Equal positions leave
     * the list unchanged.
     */
    private void swapItems(int hiddenPosition, int shownPosition) {
        if (hiddenPosition < shownPosition) {
            int i = hiddenPosition;
            while (i < shownPosition) {
                Collections.swap(this.groups, i, i + 1);
                i++;
            }
        } else if (hiddenPosition > shownPosition) {
            for (int i = hiddenPosition; i > shownPosition; i--) {
                Collections.swap(this.groups, i, i - 1);
            }
        }
    }

    /**
     * The bounds come from getItemCount, the base class's count, rather than from the size of
     * groups.
     */
    private boolean isValidPosition(int i) {
        return i < getItemCount() && i > -1;
    }

    /**
     * Rebinds every row with the "check" payload, which bindItem turns into an updateState call
     * instead of a full bind, so covers are not reloaded just to redraw check marks.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setGroups(List list) {
        this.groups.clear();
        this.groups.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference and sends no notify; group rows pick it up the next
     * time they bind.
     */
    public void setFilterList(List list) {
        filterList = list;
    }

    /**
     * Runs for each step of a drag, so the order is saved on every step and not only when the drag
     * ends, with sort type 4 written alongside it. Out-of-range positions are ignored, and then
     * nothing is swapped or saved.
     */
    @Override
    public void onItemMove(int from, int to) {
        if (isValidPosition(from) && isValidPosition(to)) {
            swapItems(from, to);
            MediaDatabase.getInstance().saveAlbumOrder(groups);
            SettingsStore.getInstance().setAlbumSortType(4);
        }
    }

    /**
     * Returns an item height in pixels, not ItemTouchHelper flags. Position i is not used, so
     * every row reports the same album-row height, group rows included.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, int i) {
        // Item height: the square cover for one column plus the measured height of the item layout
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Both specs are UNSPECIFIED, so the layout is measured at its natural height.
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A new album_item is inflated on every call with no parent, so it carries no layout
        // params from the list.
        View inflate = this.activity.getLayoutInflater().inflate(ResourceIdsMain.album_item, null);
        inflate.measure(makeMeasureSpec, makeMeasureSpec2);
        // With a 1080-pixel-wide list and a columnCountPhone of 3, this gives 360 plus the
        // measured layout height.
        return (recyclerView.getWidth() / Settings2.columnCountPhone) + inflate.getMeasuredHeight();
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the group and changes when
     * entries move.
     */
    @Override

    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Group rows report type 5, which createItemViewHolder matches; any other type gets an
        // album holder.
        if (((GroupEntity) this.groups.get(i)).isGroup()) {
            return 5;
        }
        return 1;
    }

    @Override
    public int getDataCount() {
        return this.groups.size();
    }

    /**
     * A null or empty payload list means a full bind with the entry at i. Any payload, such as
     * "check", only refreshes state on the holder's current entry.
     */
    @Override
    public void bindItem(HeaderViewHolder viewHolder, int i, List list) {
        if (viewHolder instanceof AlbumViewHolder) {
            AlbumViewHolder viewHolder2 = (AlbumViewHolder) viewHolder;
            if (list == null || list.isEmpty()) {
                viewHolder2.bind((GroupEntity) this.groups.get(i));
            } else {
                viewHolder2.updateState();
            }
        }
        if (viewHolder instanceof GroupViewHolder) {
            GroupViewHolder viewHolder3 = (GroupViewHolder) viewHolder;
            if (list == null || list.isEmpty()) {
                viewHolder3.bind((GroupEntity) this.groups.get(i));
            } else {
                viewHolder3.updateState();
            }
        }
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        if (i == 5) {
            return new GroupViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsMain.group_item, viewGroup, false));
        }
        return new AlbumViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsMain.album_item, viewGroup, false));
    }

    /**
     * Pinned entries cannot be dragged. A negative position, as for a holder with no adapter
     * position, returns false; any other i must be below the size of groups.
     */
    public boolean isDraggable(int i) {
        if (i < 0) {
            return false;
        }
        return !((GroupEntity) this.groups.get(i)).isPin();
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects the current dragged order.
     */
    public List getGroups() {
        return this.groups;
    }

    /**
     * Row for a single album, showing cover, name, item count, pin, badge and selection marks. A
     * click opens the album or toggles its selection, and a long press starts drag and select
     * mode.
     */
    private class AlbumViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, SelectableDragStateListener {
        RoundImageView coverImage;
        GroupEntity group;
        ImageView badgeIcon;
        ImageView checkIcon;
        ColorImageView checkView;
        TextView countView;
        TextView nameView;
        ImageView pinIcon;
        ColorImageView pinColorIcon;

        AlbumViewHolder(View view) {
            super(view);
            this.coverImage = (RoundImageView) view.findViewById(ResourceIds.album_cover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds.pin_icon);
            this.pinColorIcon = (ColorImageView) view.findViewById(ResourceIds.pin_color_icon);
            this.badgeIcon = (ImageView) view.findViewById(ResourceIds.badge_icon);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds.check_icon);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds.check_view);
            this.checkView = colorImageView;
            colorImageView.bindOverlayView(view.findViewById(ResourceIds.check_view_overlay));
            this.nameView = (TextView) view.findViewById(ResourceIds.name_text);
            this.countView = (TextView) view.findViewById(ResourceIds.count_text);
            // Click and long-click are registered on the whole row, not only on the cover.
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onDragStart() {
        }

        /**
         * The order itself was already saved by onItemMove during the drag; this only announces
         * the change.
         */
        @Override
        public void onDragEnd() {
            AppEventBus.getInstance().post(new DataChangeEvent3());
        }

        /**
         * These cover settings are applied on every bind, so a reused holder always starts from
         * the same state before the new cover loads.
         */
        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            this.coverImage.setRoundEnabled(false);
            this.coverImage.setBackgroundResource(DrawableIds.album_cover_background);
            this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadAlbumCover(GroupAdapter2.this.activity, groupEntity, this.coverImage);
            updateState();
            this.nameView.setText(groupEntity.getBucketName());
            this.countView.setText(StringUtils.formatNumber(groupEntity.getCount()));
        }

        /**
         * Also called alone for the "check" payload, so it works from the group stored by the last
         * bind.
         */
        void updateState() {
            // The fade is never undone here; because mode is final, every album row of the adapter
            // fades alike.
            if (GroupAdapter2.this.mode == 2) {
                this.itemView.setAlpha(0.4f);
            }
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinColorIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            int i = 0;
            // Visibility 0 is View.VISIBLE and 8 is View.GONE. The badge shows only when tips are
            // on, the album is not a system folder and its path is external.
            if (!Settings2.showTips || AlbumManager.isSystemFolder(this.group) || !PathUtils.isExternalPath(this.group.getPath())) {
                i = 8;
            }
            this.badgeIcon.setVisibility(i);
            // In select mode the check icon always shows, in its selected or unselected form,
            // while checkView shows only for selected albums.
            if (GroupAdapter2.this.selectManager.isSelectMode()) {
                boolean isSelected = GroupAdapter2.this.selectManager.isSelected(this.group);
                this.checkView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                this.checkView.setSelected(isSelected);
                this.checkIcon.setVisibility(View.VISIBLE);
                this.checkIcon.setImageResource(isSelected ? DrawableIds.check_selected : DrawableIds.check_unselected);
                return;
            }
            this.checkIcon.setVisibility(View.GONE);
            this.checkView.setVisibility(View.GONE);
        }

        /**
         * Mode 2 only shows a hint. Outside select mode the album opens; in select mode the row
         * scrolls into view and its selection flips.
         */
        @Override
        public void onClick(View view) {
            this.coverImage.playClickAnimation();
            if (GroupAdapter2.this.mode == 2) {
                ToastUtil.show(GroupAdapter2.this.activity, StringRes.unavailable_hint);
            } else if (!GroupAdapter2.this.selectManager.isSelectMode()) {
                AlbumImageActivity.open(GroupAdapter2.this.activity, this.group);
            } else {
                int adapterPosition = getAdapterPosition();
                if (GroupAdapter2.this.recyclerView != null && adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // The new state is the opposite of what the check view currently shows, not a
                // fresh read from the selection manager.
                boolean z = !this.checkView.isSelected();
                GroupAdapter2.this.selectManager.setSelected(this.group, z);
                // Rebinds all rows, not just this one, so every check mark matches the shared
                // selection.
                GroupAdapter2.this.notifyCheckChanged();
            }
        }

        /**
         * Always returns true, so the long press is consumed and no click follows. Modes other
         * than 0 do nothing else.
         */
        @Override
        public boolean onLongClick(View view) {
            if (GroupAdapter2.this.mode != 0) {
                return true;
            }
            this.coverImage.playClickAnimation();
            // No drag starts while the item animator is running or when there is no touch helper,
            // but select mode is still entered below.
            if (GroupAdapter2.this.touchHelper != null && !GroupAdapter2.this.recyclerView.getItemAnimator().isRunning()) {
                GroupAdapter2.this.touchHelper.startDrag(this);
            }
            // Only the first long press enters select mode and selects this album; later long
            // presses just start a drag.
            if (!GroupAdapter2.this.selectManager.isSelectMode()) {
                GroupAdapter2.this.selectManager.setSelectMode(true);
                GroupAdapter2.this.selectManager.setSelected(this.group, true);
                GroupAdapter2.this.notifyCheckChanged();
                // The position is captured before the 500 ms delay, so the scroll targets where
                // the row was at the moment of the long press.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.postDelayed(() -> {
                        scrollToPosition(adapterPosition);
                    }, 500);
                }
            }
            return true;
        }

        private void scrollToPosition(int i) {
            GroupAdapter2.this.recyclerView.smoothScrollToPosition(i);
        }
    }

    /**
     * Row for a group of albums, with a multi-cover view and no count or badge. Its availability
     * is fixed at bind time and gates clicks, long presses and the fade.
     */
    private class GroupViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, SelectableDragStateListener {
        GroupCoverView coverView;
        GroupEntity group;
        ImageView checkIcon;
        ColorImageView checkView;
        TextView nameView;
        ImageView pinIcon;
        ColorImageView pinColorIcon;
        /**
         * Reflects mode and filterList as they were at the last bind.
         */
        boolean unavailable;

        GroupViewHolder(View view) {
            super(view);
            this.coverView = (GroupCoverView) view.findViewById(ResourceIds.group_cover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds.pin_icon);
            this.pinColorIcon = (ColorImageView) view.findViewById(ResourceIds.pin_color_icon);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds.check_icon);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds.check_view);
            this.checkView = colorImageView;
            colorImageView.bindOverlayView(view.findViewById(ResourceIds.check_view_overlay));
            this.nameView = (TextView) view.findViewById(ResourceIds.name_text);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onDragStart() {
        }

        @Override
        public void onDragEnd() {
            AppEventBus.getInstance().post(new DataChangeEvent3());
        }

        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            this.unavailable = isUnavailable();
            this.coverView.setCovers(GroupAdapter2.this.activity, groupEntity.getCoverAlbumList());
            updateState();
            this.nameView.setText(groupEntity.getBucketName());
        }

        /**
         * A group is unavailable in mode 1 when it has no items, and in any mode when its id is in
         * filterList.
         */
        boolean isUnavailable() {
            return (GroupAdapter2.this.mode == 1 && this.group.getCount() == 0) || AlbumManager.containsGroupId(GroupAdapter2.this.filterList, this.group);
        }

        @Override
        public void onClick(View view) {
            this.coverView.startClickAnimation();
            if (this.unavailable) {
                // Mode 1 shows the empty-group hint and other modes show the general hint.
                ToastUtil.show(GroupAdapter2.this.activity, GroupAdapter2.this.mode == 1 ? StringRes.empty_group_hint : StringRes.unavailable_hint);
            } else if (!GroupAdapter2.this.selectManager.isSelectMode() || GroupAdapter2.this.mode == 1) {
                if (GroupAdapter2.this.activity instanceof GroupListActivity) {
                    ((GroupListActivity) GroupAdapter2.this.activity).openGroup(this.group);
                } else if (GroupAdapter2.this.activity instanceof GroupOperationActivity) {
                    ((GroupOperationActivity) GroupAdapter2.this.activity).onGroupSelected(this.group);
                }
            } else {
                int adapterPosition = getAdapterPosition();
                if (GroupAdapter2.this.recyclerView != null && adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // Toggles from the check view's current state, as the album row does.
                boolean z = !this.checkView.isSelected();
                GroupAdapter2.this.selectManager.setSelected(this.group, z);
                GroupAdapter2.this.notifyCheckChanged();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Unavailable groups, and any mode other than 0, consume the press and do nothing
            // else.
            if (this.unavailable) {
                return true;
            }
            if (GroupAdapter2.this.mode != 0) {
                return true;
            }
            this.coverView.startClickAnimation();
            if (GroupAdapter2.this.touchHelper != null && !GroupAdapter2.this.recyclerView.getItemAnimator().isRunning()) {
                GroupAdapter2.this.touchHelper.startDrag(this);
            }
            if (!GroupAdapter2.this.selectManager.isSelectMode()) {
                GroupAdapter2.this.selectManager.setSelectMode(true);
                GroupAdapter2.this.selectManager.setSelected(this.group, true);
                GroupAdapter2.this.notifyCheckChanged();
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.postDelayed(() -> {
                        scrollToPosition(adapterPosition);
                    }, 500);
                }
            }
            return true;
        }

        /**
         * Alpha is set both ways because a reused holder may have been faded for another group.
         */
        void updateState() {
            if (this.unavailable) {
                this.itemView.setAlpha(0.4f);
            } else {
                this.itemView.setAlpha(1.0f);
            }
            // 8 is View.GONE; it becomes View.VISIBLE below only for a selected group.
            int i = 8;
            // In mode 1 the check view is faded and never restored, which holds for every row
            // since mode is fixed.
            if (GroupAdapter2.this.mode == 1) {
                this.checkView.setAlpha(0.4f);
            }
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinColorIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            if (GroupAdapter2.this.selectManager.isSelectMode()) {
                boolean isSelected = GroupAdapter2.this.selectManager.isSelected(this.group);
                ColorImageView colorImageView = this.checkView;
                if (isSelected) {
                    i = View.VISIBLE;
                }
                colorImageView.setVisibility(i);
                this.checkView.setSelected(isSelected);
                this.checkIcon.setVisibility(View.VISIBLE);
                this.checkIcon.setImageResource(isSelected ? DrawableIds.check_selected : DrawableIds.check_unselected);
                return;
            }
            this.checkIcon.setVisibility(View.GONE);
            this.checkView.setVisibility(View.GONE);
        }

        private void scrollToPosition(int i) {
            GroupAdapter2.this.recyclerView.smoothScrollToPosition(i);
        }
    }
}
