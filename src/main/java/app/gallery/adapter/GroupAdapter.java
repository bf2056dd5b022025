/*
 * Backs the album grid of a RecyclerView. setGroups fills a list of GroupEntity rows,
 * createItemViewHolder gives group entries a cover-grid holder and all other rows an album holder,
 * and bindItem binds each row fully or, when a payload is present, refreshes only pin and
 * selection state. Both holders share the adapter's GroupSelection: a long press enters select
 * mode, may select the row and may start an ItemTouchHelper drag, while taps either open a screen
 * or toggle selection and then refresh every row. Drags reorder the list through onItemMove, which
 * saves the new order, and album rows remove the section decoration while dragging and add it back
 * afterward.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionDecorationProvider;
import com.prisario.gallery.view.recyclerview.SelectableDragStateListener;

import app.gallery.util.FileUtils;
import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.data.MediaDatabase;
import app.decoration.GroupDecoration;
import gallery.glide.ImageLoader;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.StringUtils;
import app.resources.ResGroupE;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAdapter extends HeaderRecyclerAdapter implements SectionDecorationProvider {

    /**
     * Raw list of GroupEntity objects in display order; onItemMove reorders it in place, and
     * getGroups hands out this same list, so callers that change it change the adapter's data.
     */
    private final List groups = new ArrayList<>();
    private final BaseActivity activity;
    private final GroupSelection selectionController;
    /**
     * Drag helper that long presses hand rows to; when it is null, long presses only enter select
     * mode.
     */
    private final ItemTouchHelper innerAdapter;
    private final GalleryRecyclerView recyclerView;
    /**
     * Both decoration tasks read this field when they run, so they act on whatever setDecoration
     * stored last.
     */
    private GroupDecoration decoration;
    private final Runnable removeDecorationTask = new Runnable() {
        @Override
        public void run() {
            // Decorations cannot change during a layout pass, so try again later
            if (recyclerView.isComputingLayout()) {
                // Re-post the remove, and re-post any pending add after it, so a newer add still
                // runs after this remove.
                recyclerView.removeCallbacks(removeDecorationTask);
                // removeCallbacks returns true only if an add was still queued, which tells the
                // task whether to queue the add again after itself.
                boolean addPending = recyclerView.removeCallbacks(addDecorationTask);
                recyclerView.postDelayed(removeDecorationTask, 100L);
                if (addPending) {
                    recyclerView.postDelayed(addDecorationTask, 100L);
                }
            } else {
                recyclerView.removeItemDecoration(decoration);
            }
        }
    };
    /**
     * Posted 100 ms after an album drag ends as the counterpart of removeDecorationTask, and
     * retries every 100 ms while layout is running.
     */
    private final Runnable addDecorationTask = new Runnable() {
        @Override
        public void run() {
            // Decorations cannot change during a layout pass, so try again later
            if (recyclerView.isComputingLayout()) {
                // Clearing both pending tasks keeps one decoration change queued, so a drag that
                // ends during layout cannot leave the decoration removed.
                recyclerView.removeCallbacks(removeDecorationTask);
                recyclerView.removeCallbacks(addDecorationTask);
                recyclerView.postDelayed(addDecorationTask, 100L);
            } else {
                recyclerView.addItemDecoration(decoration);
            }
        }
    };

    public GroupAdapter(BaseActivity activity, GroupSelection selectionController, ItemTouchHelper innerAdapter, GalleryRecyclerView recyclerView) {
        this.activity = activity;
        this.selectionController = selectionController;
        this.innerAdapter = innerAdapter;
        this.recyclerView = recyclerView;
    }

    /**
     * Checks against getItemCount, so onItemMove swaps nothing for -1 or for positions at or past
     * the count.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * Counts rows that are not special albums, iterating over a copy of the list. Example: five
     * groups, one of them with album id 13, gives 4.
     */
    public int getVisibleCount() {
        int specialCount = 0;
        for (Object item : new ArrayList<>(this.groups)) {
            if (isSpecialAlbum((GroupEntity) item)) {
                specialCount++;
            }
        }
        return this.groups.size() - specialCount;
    }

    /**
     * Album ids 13 and 99 are the special ones; in select mode a tap on such an album is ignored,
     * and a long press on one enters select mode without selecting it.
     */
    public boolean isSpecialAlbum(GroupEntity groupEntity) {
        int albumId = groupEntity.getAlbumId();
        return albumId == 13 || albumId == 99;
    }

    /**
     * Indexes out of range, including negatives, report false instead of throwing.
     */
    public boolean isPinned(int i) {
        return i >= 0 && i < this.groups.size() && ((GroupEntity) this.groups.get(i)).isPin();
    }

    /**
     * Rebinds every row with the "check" payload, which bindItem routes to updateViews, so covers
     * and titles are not reloaded.
     */
    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Replaces all rows, passes the new list to the selection controller's retainSelected when
     * there is a controller, then redraws everything.
     */
    public void setGroups(List list) {
        this.groups.clear();
        this.groups.addAll(list);
        GroupSelection groupSelection = this.selectionController;
        if (groupSelection != null) {
            groupSelection.retainSelected(list);
        }
        notifyDataSetChanged();
    }

    public void setDecoration(GroupDecoration groupDecoration) {
        this.decoration = groupDecoration;
    }

    /**
     * Moves the row at i to i2 by swapping neighbours one step at a time, which shifts each row in
     * between by one. Example: [A,B,C,D] with i=0 and i2=2 swaps 0/1 to get [B,A,C,D], then 1/2 to
     * get [B,C,A,D]. Each call with two valid positions saves the whole order to the database and
     * sets sort type 4, even when the two positions are equal.
     */
    @Override
    public void onItemMove(int i, int i2) {
        if (isValidPosition(i) && isValidPosition(i2)) {
            if (i < i2) {
                while (i < i2) {
                    int i3 = i + 1;
                    Collections.swap(this.groups, i, i3);
                    i = i3;
                }
            } else if (i > i2) {
                while (i > i2) {
                    int i4 = i - 1;
                    Collections.swap(this.groups, i, i4);
                    i = i4;
                }
            }
            MediaDatabase.getInstance().saveAlbumOrder(this.groups);
            SettingsStore.getInstance().setAlbumSortType(4);
        }
    }

    /**
     * Uses the position itself as the id, so an id belongs to the slot rather than to the album.
     */
    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Group entries get view type 5 and other albums type 1; createItemViewHolder tests only for
     * 5.
     */
    @Override
    public int getItemViewType(int i) {
        return ((GroupEntity) this.groups.get(i)).isGroup() ? 5 : 1;
    }

    @Override
    public int getDataCount() {
        return this.groups.size();
    }

    /**
     * A non-empty payload list, such as the one refreshSelection sends, leads only to updateViews;
     * a null or empty list binds the entity at i from scratch.
     */
    @Override
    public void bindItem(HeaderViewHolder headerViewHolder, int i, List list) {
        if (headerViewHolder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) headerViewHolder;
            if (list != null && !list.isEmpty()) {
                albumHolder.updateViews();
            } else {
                albumHolder.bind((GroupEntity) this.groups.get(i));
            }
        }
        if (headerViewHolder instanceof GroupCoverHolder) {
            GroupCoverHolder groupCoverHolder = (GroupCoverHolder) headerViewHolder;
            if (list != null && !list.isEmpty()) {
                groupCoverHolder.updateViews();
            } else {
                groupCoverHolder.bind((GroupEntity) this.groups.get(i));
            }
        }
    }

    /**
     * Any view type other than 5 gets the album layout.
     */
    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        if (i != 5) {
            return new AlbumHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.item_album, viewGroup, false));
        }
        return new GroupCoverHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.item_group_cover, viewGroup, false));
    }

    public List getGroups() {
        return this.groups;
    }

    public GroupSelection getSelectionController() {
        return this.selectionController;
    }

    /**
     * Row for a single album: shows its cover, count and title, reflects pin and selection state,
     * and queues the decoration tasks from its drag callbacks.
     */
    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, SelectableDragStateListener {
        GroupEntity group;
        ClickAnimImageView coverImage;
        TextView countText;
        ImageView checkIcon;
        ColorImageView checkBox;
        ImageView playIcon;
        ImageView pinIcon;
        ColorImageView pinBadge;
        TextView titleText;

        /**
         * Waits 100 ms before removing the decoration; removeDecorationTask keeps retrying while
         * layout is in progress.
         */
        @Override
        public void onDragStart() {
            if (recyclerView != null) {
                recyclerView.postDelayed(removeDecorationTask, 100);
            }
        }

        @Override
        public void onDragEnd() {
            if (recyclerView != null) {
                recyclerView.postDelayed(addDecorationTask, 100);
            }
        }

        /**
         * The click and long-click listeners are set on the cover image, not on itemView, so only
         * the cover reacts to touches.
         */
        AlbumHolder(View view) {
            super(view);
            ClickAnimImageView clickAnimImageView = (ClickAnimImageView) view.findViewById(ResourceIds.album_cover);
            this.coverImage = clickAnimImageView;
            this.pinIcon = (ImageView) view.findViewById(ResourceIds.album_pin);
            this.pinBadge = (ColorImageView) view.findViewById(ResourceIds.album_pin_badge);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds.album_check);
            this.checkBox = (ColorImageView) view.findViewById(ResourceIds.album_select);
            this.checkBox.attachView(view.findViewById(ResourceIds.album_select_frame));
            this.playIcon = (ImageView) view.findViewById(ResourceIds.album_play);
            this.titleText = (TextView) view.findViewById(ResourceIds.album_name);
            this.countText = (TextView) view.findViewById(ResourceIds.album_count);
            clickAnimImageView.setOnClickListener(this);
            clickAnimImageView.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            recyclerView.smoothScrollToPosition(i);
        }

        /**
         * Sets group before updateViews, which reads it; cover, count and title change only here,
         * not on payload binds.
         */
        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadCover(activity, groupEntity, this.coverImage);
            this.countText.setText(StringUtils.formatNumber(groupEntity.getCount()));
            this.countText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
            this.titleText.setText(groupEntity.getBucketName());
            this.titleText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
            this.group = groupEntity;
            updateViews();
        }

        void updateViews() {
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinBadge.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            // The play marker needs all four: tips turned on, not a system folder, a non-empty
            // path and a video path. TextUtils.isEmpty catches a null or empty path before the
            // video check.
            boolean video = Settings2.showTips && !AlbumManager.isSystemFolder(this.group) && !TextUtils.isEmpty(this.group.getPath()) && FileUtils.isVideoPath(this.group.getPath());
            this.playIcon.setVisibility(video ? View.VISIBLE : View.GONE);
            // In select mode the check icon always shows, with an image that reflects selection,
            // while the checkBox overlay shows only for selected rows; outside select mode both
            // are hidden.
            if (selectionController.isSelectMode()) {
                this.checkIcon.setVisibility(View.VISIBLE);
                boolean selected = selectionController.isSelected(this.group);
                this.checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
                this.checkBox.setSelected(selected);
                this.checkIcon.setImageResource(selected ? ResGroupE.ic_album_selected : ResGroupE.ic_album_unselected);
                return;
            }
            this.checkIcon.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.GONE);
        }

        /**
         * Outside select mode, album id 6 opens AddressAlbumActivity through its permission path
         * and every other album opens AlbumImageActivity; in select mode the tap toggles selection
         * instead.
         */
        @Override
        public void onClick(View view) {
            this.coverImage.startClickAnim();
            if (!selectionController.isSelectMode()) {
                if (this.group.getAlbumId() == 6) {
                    AddressAlbumActivity.startWithPermission(activity);
                    return;
                } else {
                    AlbumImageActivity.start(activity, this.group);
                    return;
                }
            }
            if (isSpecialAlbum(this.group)) {
                return;
            }
            // getAdapterPosition is negative when the holder has no current position, and then no
            // scroll is attempted.
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.smoothScrollToPosition(adapterPosition);
            }
            // After updateViews the checkBox's selected flag matches the controller, so inverting
            // it toggles the album; refreshSelection then redraws every row.
            boolean z = !this.checkBox.isSelected();
            selectionController.setSelected(this.group, z);
            refreshSelection();
        }

        /**
         * Starts a drag only when there is a helper and no item animation is running. If select
         * mode is already on, the press is consumed and nothing else changes; otherwise select
         * mode is turned on and, for non-special albums, this album is selected.
         */
        @Override
        public boolean onLongClick(View view) {
            this.coverImage.startClickAnim();
            if (innerAdapter != null && !recyclerView.getItemAnimator().isRunning()) {
                innerAdapter.startDrag(this);
            }
            if (selectionController.isSelectMode()) {
                return true;
            }
            selectionController.setSelectMode(true);
            // Special albums stay unselected and return false, which leaves the long press
            // unconsumed.
            if (isSpecialAlbum(this.group)) {
                refreshSelection();
                return false;
            }
            selectionController.setSelected(this.group, true);
            refreshSelection();
            // The position is captured now and the scroll runs 500 ms later with that captured
            // value, even if rows have moved in the meantime.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition >= 0) {
                recyclerView.postDelayed(() -> scrollTo(adapterPosition), 500);
            }
            return true;
        }
    }

    /**
     * Row for a group entry: shows a multi-cover preview and a title and uses the same selection
     * logic as AlbumHolder, but has no special-album check, play marker or drag callbacks.
     */
    private class GroupCoverHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        GroupCoverView coverView;
        TextView titleText;
        ImageView checkIcon;
        ColorImageView checkBox;
        ImageView pinIcon;
        ColorImageView pinBadge;

        GroupCoverHolder(View view) {
            super(view);
            this.coverView = (GroupCoverView) view.findViewById(ResourceIds.group_cover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds.album_pin);
            this.pinBadge = (ColorImageView) view.findViewById(ResourceIds.album_pin_badge);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds.album_check);
            this.checkBox = (ColorImageView) view.findViewById(ResourceIds.album_select);
            this.checkBox.attachView(view.findViewById(ResourceIds.album_select_frame));
            this.titleText = (TextView) view.findViewById(ResourceIds.album_name);
            // Unlike AlbumHolder, the whole item view takes the clicks.
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            recyclerView.smoothScrollToPosition(i);
        }

        /**
         * Covers come from the group's cover album list; group is set before updateViews reads it.
         */
        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            this.coverView.setCovers(activity, groupEntity.getCoverAlbumList());
            updateViews();
            this.titleText.setText(groupEntity.getBucketName());
            this.titleText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        }

        void updateViews() {
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinBadge.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            if (selectionController.isSelectMode()) {
                boolean selected = selectionController.isSelected(this.group);
                this.checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
                this.checkBox.setSelected(selected);
                this.checkIcon.setVisibility(View.VISIBLE);
                this.checkIcon.setImageResource(selected ? ResGroupE.ic_album_selected : ResGroupE.ic_album_unselected);
                return;
            }
            this.checkIcon.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            this.coverView.startClickAnim();
            if (!selectionController.isSelectMode()) {
                // Opens the group with the current Settings2.viewMode.
                GroupListActivity.start(activity, this.group, Settings2.viewMode);
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.smoothScrollToPosition(adapterPosition);
            }
            boolean z = !this.checkBox.isSelected();
            selectionController.setSelected(this.group, z);
            refreshSelection();
        }

        @Override
        public boolean onLongClick(View view) {
            // Follows AlbumHolder.onLongClick, except that every group entry is selected on the
            // first long press and no click animation plays here.
            if (innerAdapter != null && !recyclerView.getItemAnimator().isRunning()) {
                innerAdapter.startDrag(this);
            }
            if (selectionController.isSelectMode()) {
                return true;
            }
            selectionController.setSelectMode(true);
            selectionController.setSelected(this.group, true);
            refreshSelection();
            int adapterPosition = getAdapterPosition();
            if (adapterPosition >= 0) {
                recyclerView.postDelayed(() -> scrollTo(adapterPosition), 500);
            }
            return true;
        }
    }
}
