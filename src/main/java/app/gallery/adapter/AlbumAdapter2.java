/*
 * Copies the albums it is given and binds each cell's thumbnail, name, count and date. The check
 * icon, select view and selected state are read from the shared GroupSelection. A tap or long
 * press changes that selection and then calls refresh, which rebinds only the check state through
 * a payload. setAlbums and refreshCheckState rebind every cell.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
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
 * Video album grid of the video screen. A tap opens the album, or toggles it in select mode; a
 * long press starts select mode with the pressed album selected. The selection is shared with the
 * page, which listens to it.
 */
public class AlbumAdapter2 extends HeaderRecyclerAdapter {

    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final GroupSelection selection;
    /**
     * bindItem casts each element to GroupEntity, so only GroupEntity objects belong here.
     */
    private final List albums = new ArrayList();

    public AlbumAdapter2(BaseActivity activity, RecyclerView recyclerView, GroupSelection selection) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selection = selection;
    }

    @Override
    public int getDataCount() {
        return albums.size();
    }

    /**
     * Returns the live list, so changes made through it skip setAlbums, its pruning and its
     * notification.
     */
    public List getAlbums() {
        return albums;
    }

    /**
     * Albums that select-all picks; every video album can be selected.
     */
    public int getVisibleCount() {
        return albums.size();
    }

    /**
     * Copies the list; selections of albums that are gone are dropped.
     */
    public void setAlbums(List list) {
        // The given list is copied, so the caller's later changes do not reach the grid; a null
        // list leaves the grid empty.
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        // Runs after the copy so it compares against the new albums, and before the notify so that
        // rebound cells read the pruned selection.
        selection.retainSelected(albums);
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the check state of every item ("check" payload).
     */
    public void refresh() {
        // Any non-empty payload makes bindItem call updateSelection instead of bind, so thumbnails
        // and texts are not reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Rebinds every item in full, for changes to how albums are drawn (such as the SD card mark).
     */
    public void refreshCheckState() {
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List payloads) {
        AlbumHolder albumHolder = (AlbumHolder) holder;
        if (payloads != null && !payloads.isEmpty()) {
            albumHolder.updateSelection();
        } else {
            albumHolder.bind((GroupEntity) albums.get(position));
        }
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.itemAlbum, parent, false));
    }

    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Album last bound to this holder; null until bind runs, a case that updateSelection
         * checks.
         */
        GroupEntity group;
        ClickAnimImageView thumbnail;
        ImageView checkIcon;
        ColorImageView selectView;
        TextView nameText;
        TextView countText;
        TextView dateText;

        AlbumHolder(View view) {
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

        void bind(GroupEntity group) {
            this.group = group;
            ImageLoader.loadGroupThumbnail(activity, group, thumbnail);
            nameText.setText(group.getBucketName());
            countText.setText(activity.getString(StringRes.itemCountFormat, Integer.valueOf(group.getCount())));
            dateText.setText(DateUtil.formatDate(group.getLastModify()));
            // Ends with updateSelection so that a recycled cell drops the previous album's check
            // state.
            updateSelection();
        }

        void updateSelection() {
            // Outside select mode, or before any bind, both marks are hidden and the cell shows as
            // unselected.
            if (group != null && selection.isSelectMode()) {
                boolean selected = selection.isSelected(group);
                checkIcon.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(selected ? ResDrawable.icAlbumCheckSelected : ResDrawable.icAlbumCheckNormal);
                selectView.setVisibility(View.VISIBLE);
                selectView.setSelected(selected);
                itemView.setSelected(selected);
            } else {
                checkIcon.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
                itemView.setSelected(false);
            }
        }

        @Override
        public void onClick(View view) {
            // The animation plays on every tap, in either mode.
            thumbnail.playClickAnim();
            if (!selection.isSelectMode()) {
                AlbumImageActivity.start(activity, group);
                return;
            }
            // A negative position means the holder has no adapter position at the moment, so the
            // scroll is skipped.
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }
            // Toggles the album: a selected album is deselected, and an unselected one is
            // selected.
            selection.setSelected(group, !selection.isSelected(group));
            // Rebinds the check state of every cell, not only the tapped one.
            refresh();
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnim();
            // In select mode a long press only plays the animation, but the event is still
            // consumed.
            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                selection.setSelected(group, true);
                refresh();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
