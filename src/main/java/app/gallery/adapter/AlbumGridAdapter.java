/*
 * Shows a grid of albums and runs a multi-select mode whose state lives in a shared
 * GroupSelection. setAlbums swaps in the list and rebinds every row. Each holder's bindAlbum loads
 * the cover, name and count, then updateState draws the pin, private and check marks. Selection
 * changes go through refreshCheckState, which sends a "check" payload to every row, so bindItem
 * runs only updateState and does not reload covers. A long press outside select mode turns
 * selection on, except inside PickPhotoActivity; after that, taps toggle one album, and outside
 * select mode a tap opens the album.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import gallery.glide.ImageLoader;
import res.R;
import app.gallery.util.FileUtils;
import util.GallerySettings;
import app.gallery.util.StringUtils;

public class AlbumGridAdapter extends HeaderRecyclerAdapter {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private final GroupSelection selectionManager;
    @Nullable
    private final RecyclerView recyclerView;
    /**
     * Null until setAlbums is called: getDataCount then reports zero and getAlbums returns a fresh
     * empty list.
     */
    private List<GroupEntity> albums;

    public AlbumGridAdapter(BaseActivity activity, RecyclerView recyclerView, GroupSelection selectionManager) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
    }

    /**
     * Static accessors that the inner holder uses to reach the adapter's fields.
     */
    static BaseActivity getActivity(AlbumGridAdapter adapter) {
        return adapter.activity;
    }

    static GroupSelection getSelectionManager(AlbumGridAdapter adapter) {
        return adapter.selectionManager;
    }

    @Nullable
    static RecyclerView getRecyclerView(AlbumGridAdapter adapter) {
        return adapter.recyclerView;
    }

    /**
     * Ids are positions, so an id belongs to a slot rather than to a particular album.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDataCount() {
        return albums != null ? albums.size() : 0;
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List payloads) {
        AlbumHolder albumHolder = (AlbumHolder) holder;
        // Any non-empty payload, such as "check" from refreshCheckState, only redraws the marks
        // and skips the cover load and text.
        if (payloads != null && !payloads.isEmpty()) {
            albumHolder.updateState();
        } else {
            albumHolder.bindAlbum(albums.get(position));
        }
    }

    @NonNull
    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the item layout's root are not
        // applied here.
        return new AlbumHolder(inflater.inflate(R.layout.adapter_album_item_vertical, null));
    }

    public void refresh() {
        refreshCheckState();
    }

    public List<GroupEntity> getAlbums() {
        // Once albums are set, this returns the live list itself, so a caller's edits reach the
        // adapter without any notify.
        return albums == null ? new ArrayList<>() : albums;
    }

    /**
     * Counts albums that isHiddenAlbum rejects, looping over a copy of the list. For example, 12
     * albums including ids 2 and 10 give 10. It reads albums.size() directly, so setAlbums must
     * have been called first.
     */
    public int getVisibleCount() {
        int hiddenCount = 0;
        for (GroupEntity album : new ArrayList<>(albums)) {
            if (isHiddenAlbum(album.getAlbumId())) {
                hiddenCount++;
            }
        }
        return albums.size() - hiddenCount;
    }

    // Albums with these ids are left out of the visible count
    boolean isHiddenAlbum(int albumId) {
        return albumId == 2
                || albumId == 10;
    }

    public void refreshCheckState() {
        // Uses getItemCount rather than getDataCount, so every adapter row is notified, and the
        // "check" payload sends each row down bindItem's updateState path.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setAlbums(List<GroupEntity> albums) {
        // Keeps the caller's list reference as is and rebinds everything.
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * The album field is set in bindAlbum, and updateState and both click handlers read it.
     */
    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {

        GroupEntity album;
        ImageView checkIcon;
        ColorImageView selectedMark;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ClickAnimImageView coverView;
        ImageView privateIcon;
        TextView nameText;
        TextView countText;

        AlbumHolder(View view) {
            super(view);
            checkIcon = view.findViewById(R.id.album_select_mark);
            coverView = view.findViewById(R.id.layout_album_item_cover);
            pinIcon = view.findViewById(R.id.layout_album_item_pin);
            pinBadge = view.findViewById(R.id.layout_album_item_pinbge);
            selectedMark = view.findViewById(R.id.layout_album_item_selectbg);
            selectedMark.setLinkedView(view.findViewById(R.id.layout_album_item_selectimg));
            privateIcon = view.findViewById(R.id.layout_album_item_private);
            coverView = view.findViewById(R.id.layout_album_item_cover);
            nameText = view.findViewById(R.id.layout_album_item_name);
            countText = view.findViewById(R.id.layout_album_item_count);
            // Only the cover takes clicks and long clicks, not the whole row.
            coverView.setOnClickListener(this);
            coverView.setOnLongClickListener(this);
        }

        /**
         * The only caller checks that the RecyclerView is non-null before posting this.
         */
        private void scrollListTo(int position) {
            getRecyclerView(AlbumGridAdapter.this).smoothScrollToPosition(position);
        }

        public void bindAlbum(GroupEntity entity) {
            ImageLoader.loadAlbumCover(getActivity(AlbumGridAdapter.this), entity, coverView);
            countText.setText(StringUtils.formatNumber(entity.getCount()));
            nameText.setText(entity.getBucketName());
            // album must be assigned before updateState, which reads this.album.
            this.album = entity;
            updateState();
        }

        void updateState() {
            pinIcon.setVisibility(this.album.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(this.album.isPin() ? View.VISIBLE : View.GONE);
            // The private mark needs all three: the tips setting on, a folder that is not a system
            // folder, and FileUtils reporting the path as private.
            boolean isPri = GallerySettings.showTips && !AlbumManager.isSystemFolder(this.album) && FileUtils.isPrivateFolder(
                    getActivity(AlbumGridAdapter.this), this.album.getPath()
                );
            privateIcon.setVisibility(isPri ? View.VISIBLE : View.GONE);
            // Outside select mode both marks are hidden explicitly, so recycled views don't keep
            // an old check state.
            if (getSelectionManager(AlbumGridAdapter.this).isSelectMode()) {
                checkIcon.setVisibility(View.VISIBLE);
                boolean isSelected = getSelectionManager(AlbumGridAdapter.this).isSelected(album);
                selectedMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                // This selected flag is the one onClick reads to decide which way to toggle.
                selectedMark.setSelected(isSelected);
                checkIcon.setImageResource(isSelected ? R.drawable.album_check_selected : R.drawable.album_check_normal);
            } else {
                checkIcon.setVisibility(View.GONE);
                selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            coverView.playClickAnim();
            if (!getSelectionManager(AlbumGridAdapter.this).isSelectMode()) {
                AlbumImageActivity.startAfterCheck(getActivity(AlbumGridAdapter.this), album, GallerySettings.sortDirection);
            } else {
                // getAdapterPosition can be negative while a layout is pending, so the scroll is
                // skipped in that case.
                int currentPosition = getAdapterPosition();
                if (getRecyclerView(AlbumGridAdapter.this) != null && currentPosition >= 0) {
                    getRecyclerView(AlbumGridAdapter.this).smoothScrollToPosition(currentPosition);
                }
                // Toggles against what the row currently shows: an album drawn as selected becomes
                // unselected, then refreshCheckState redraws every row.
                boolean nextSelected = !selectedMark.isSelected();
                getSelectionManager(AlbumGridAdapter.this).setSelected(album, nextSelected);
                refreshCheckState();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            coverView.playClickAnim();
            // Select mode never starts while the host is a PickPhotoActivity, or when select mode
            // is already on.
            if (!getSelectionManager(AlbumGridAdapter.this).isSelectMode() && !(getActivity(AlbumGridAdapter.this) instanceof PickPhotoActivity)) {
                getSelectionManager(AlbumGridAdapter.this).setSelectMode(true);
                getSelectionManager(AlbumGridAdapter.this).setSelected(album, true);
                refreshCheckState();
                int currentPosition = getAdapterPosition();
                if (getRecyclerView(AlbumGridAdapter.this) != null && currentPosition >= 0) {
                    // The position is captured now, and the scroll is posted 500 ms later, after
                    // the check refresh has been queued.
                    getRecyclerView(AlbumGridAdapter.this).postDelayed(() -> scrollListTo(currentPosition), 500L);
                }
            }
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    }
}
