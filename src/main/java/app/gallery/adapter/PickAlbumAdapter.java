/*
 * Lists albums to pick from. Tapping a row plays the cover's click animation and opens
 * PickImageActivity for that album. setAlbums stores the list and rebinds all rows, and each full
 * bind loads the cover, count, name and a lock mark. There is no selection state, so binds with a
 * payload leave rows unchanged.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

import app.gallery.core.AlbumManager;
import gallery.glide.ImageLoader;
import res.R;
import app.gallery.util.FileUtils;
import util.GallerySettings;
import app.gallery.util.StringUtils;

public class PickAlbumAdapter extends HeaderRecyclerAdapter {

    private final BaseActivity activity;
    /**
     * Null until setAlbums is called, and getDataCount then reports zero.
     */
    private List<GroupEntity> albums;

    public PickAlbumAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not albums.
        return position;
    }

    @Override
    public int getDataCount() {
        return albums != null ? albums.size() : 0;
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List payloads) {
        // Holders with view type 0 are left unbound, and every other holder is cast to
        // PickAlbumHolder.
        if (holder.getItemViewType() == 0) {
            return;
        }
        PickAlbumHolder albumHolder = (PickAlbumHolder) holder;
        // Only full binds load data, so a payload rebind leaves the row as it was.
        if (payloads == null || payloads.isEmpty()) {
            albumHolder.bindAlbum(albums.get(position));
        }
    }

    @NonNull
    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied.
        return new PickAlbumHolder(activity.getLayoutInflater().inflate(R.layout.adapter_pick_item, null));
    }

    public void setAlbums(List<GroupEntity> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    private class PickAlbumHolder extends HeaderViewHolder implements View.OnClickListener {

        GroupEntity album;
        ClickAnimImageView coverView;
        ImageView lockIcon;
        TextView nameText;
        TextView countText;

        PickAlbumHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.layout_album_item_cover);
            lockIcon = view.findViewById(R.id.layout_album_item_private);
            nameText = view.findViewById(R.id.layout_album_item_name);
            countText = view.findViewById(R.id.layout_album_item_count);
            // The whole row is clickable, not just the cover.
            itemView.setOnClickListener(this);
        }

        void bindAlbum(GroupEntity entity) {
            ImageLoader.loadAlbumCover(getActivity(PickAlbumAdapter.this), entity, coverView);
            // The lock shows when tips are on, the album is not a system folder, and
            // FileUtils.isPrivatePath accepts its path. The path alone decides this, with no
            // context passed.
            boolean hide = GallerySettings.showTips && !AlbumManager.isSystemFolder(entity) && FileUtils.isPrivatePath(entity.getPath());
            lockIcon.setVisibility(hide ? View.VISIBLE : View.GONE);
            countText.setText(StringUtils.formatNumber(entity.getCount()));
            nameText.setText(entity.getBucketName());
            // Stored so that onClick opens the album bound last.
            this.album = entity;
        }

        @Override
        public void onClick(View v) {
            coverView.playClickAnim();
            PickImageActivity.start(getActivity(PickAlbumAdapter.this), album);
        }
    }

    /**
     * Static accessor the inner holder uses to reach the hosting activity.
     */
    static BaseActivity getActivity(PickAlbumAdapter adapter) {
        return adapter.activity;
    }
}
