/*
 * Lists album groups in a RecyclerView and lets the user open one or select several. Each row's
 * GroupHolder shows the group's thumbnail, item count, name and last-modified date, and reads a
 * shared GroupSelection to draw its check icon and overlay. A tap opens the album, or toggles the
 * group when select mode is on. A long press turns select mode on and selects the pressed group.
 * Selection changes are redrawn through refresh(), whose "check" payload makes bindItem call
 * updateSelection instead of rebinding the whole row.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickAddressAlbumActivity;
import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import app.gallery.core.GroupSelection;
import gallery.glide.ImageLoader;
import app.gallery.util.DateUtil;
import app.resources.ResDrawable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册适配器 - 支持多选
 * Album adapter - supports multi-select
 */
public class AlbumAdapter extends HeaderRecyclerAdapter {
    
    private final BaseGalleryActivity activity;
    private final GroupSelection selection;
    /**
     * Null until setGroups runs. getDataCount then reports 0, and getBeans returns an empty list.
     */
    private List groups;

    public AlbumAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selection = new GroupSelection();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the slot and not the group shown in it.
        return position;
    }

    @Override
    public int getDataCount() {
        return groups != null ? groups.size() : 0;
    }

    // The "check" payload only rebinds the selection state of each item
    private void refresh() {
        notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    /**
     * Turns select mode on whatever the argument is. true selects every group through
     * replaceSelected, and false only clears the selection. For example, setSelectMode(false)
     * leaves select mode on with nothing checked.
     */
    public void setSelectMode(boolean selectMode) {
        if (selection.isSelectMode() == false) {
            selection.setSelectMode(true);
        }
        if (selectMode == false) {
            selection.clearSelection();
        } else {
            selection.replaceSelected(this.getGroups());
        }
        refresh();
    }

    public void enterSelectMode() {
        selection.setSelectMode(true);
        refresh();
    }

    public void exitSelectMode() {
        selection.setSelectMode(false);
        refresh();
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List payloads) {
        GroupHolder groupHolder = (GroupHolder) holder;
        // Any non-empty payload, such as "check" from refresh(), redraws only the selection marks.
        // This keeps the thumbnail from being loaded again.
        if (payloads != null && payloads.isEmpty() == false) {
            groupHolder.updateSelection();
        } else {
            groupHolder.bind((GroupEntity) groups.get(position));
        }
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(this.activity.getLayoutInflater().inflate(ResourceIdsMain.itemAlbum, parent, false));
    }

    public List getGroups() {
        return this.groups;
    }

    /**
     * Same as getGroups; never null.
     */
    public List getBeans() {
        // The fallback list is created on each call and is not stored, so anything added to it
        // does not reach the adapter.
        return this.groups != null ? this.groups : new ArrayList();
    }

    /**
     * Same as setGroups.
     */
    public void setBeans(List groups) {
        setGroups(groups);
    }

    public int getGroupCount() {
        return getDataCount();
    }

    public GroupSelection getSelectionManager() {
        return this.selection;
    }

    public void setGroups(List groups) {
        this.groups = groups;
        // The selection is updated against the new list before notifyDataSetChanged, so the rows
        // bound next already see the result.
        if (selection.isSelectMode()) {
            selection.retainSelected(this.getGroups());
        }
        notifyDataSetChanged();
    }
    
    private class GroupHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        
        GroupEntity group;
        TextView countText;
        TextView nameText;
        TextView dateText;
        ClickAnimImageView thumbnail;
        ColorImageView selectView;
        ImageView checkIcon;

        GroupHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds.albumThumbnail);
            checkIcon = view.findViewById(ResourceIds.albumCheckIcon);
            selectView = view.findViewById(ResourceIds.albumSelectView);
            selectView.bindOverlay(view.findViewById(ResourceIds.albumSelectOverlay));
            nameText = view.findViewById(ResourceIds.albumName);
            countText = view.findViewById(ResourceIds.albumCount);
            dateText = view.findViewById(ResourceIds.albumDate);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Both the check icon and the overlay stay visible whether the group is selected or not;
         * only the icon drawable and the overlay's selected flag change.
         */
        private void setSelectedState(boolean selected) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(selected ? ResDrawable.icAlbumCheckSelected : ResDrawable.icAlbumCheckNormal);
            selectView.setVisibility(View.VISIBLE);
            selectView.setSelected(selected);
        }

        public void bind(GroupEntity group) {
            ImageLoader.loadGroupThumbnail(AlbumAdapter.this.activity, group, thumbnail);
            countText.setText(AlbumAdapter.this.activity.getString(StringRes.itemCountFormat, Integer.valueOf(group.getCount())));
            nameText.setText(group.getBucketName());
            dateText.setText(DateUtil.formatDate(group.getLastModify()));
            this.group = group;
            updateSelection();
        }

        void updateSelection() {
            if (AlbumAdapter.this.selection.isSelectMode()) {
                setSelectedState(AlbumAdapter.this.selection.isSelected(this.group));
                // The row view keeps the same selected flag as the selection. onClick reads
                // view.isSelected() to work out the toggled state.
                itemView.setSelected(AlbumAdapter.this.selection.isSelected(this.group));
            } else {
                checkIcon.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            if (!AlbumAdapter.this.selection.isSelectMode()) {
                // The host activity decides where a tap goes: PickImageActivity when it is a
                // PickAddressAlbumActivity, otherwise AlbumImageActivity.
                if (activity instanceof PickAddressAlbumActivity) {
                    PickImageActivity.start(activity, group);
                } else {
                    AlbumImageActivity.start(activity, group);
                }
            } else {
                boolean selected = !view.isSelected();
                AlbumAdapter.this.selection.setSelected(this.group, selected);
                AlbumAdapter.this.refresh();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playClickAnim();
            // Long press only starts select mode when it is off and the host is not a
            // PickAddressAlbumActivity. Returning true consumes the press in every case, so no
            // click follows.
            if (!AlbumAdapter.this.selection.isSelectMode() && (activity instanceof PickAddressAlbumActivity) == false) {
                AlbumAdapter.this.selection.setSelectMode(true);
                AlbumAdapter.this.selection.setSelected(this.group, true);
                AlbumAdapter.this.refresh();
            }
            return true;
        }
    }
}
