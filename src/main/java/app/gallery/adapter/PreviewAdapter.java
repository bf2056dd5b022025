/*
 * Pages full-screen previews of media entries, with one holder per entry that picks one of two
 * viewers. bind shows a placeholder for empty or invalid files, a PhotoView for GIF or SVG
 * content, and a ScaleImageView for everything else, plus a play button on non-image entries.
 * Partial rebinds with a "ROTATE" or "RESET" payload reload the scaled image or reset zoom without
 * a full bind. Taps go either to the shared PlaylistPlayer or to the host activity, depending on
 * the view tapped and the activity's type.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gallery.glide.ImageLoader;
import app.player.PlaylistPlayer;
import res.R;
import app.gallery.util.FileUtils;
import util.ImageTypeUtils;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {

    private final BaseActivity activity;
    /**
     * Held by reference, not copied, so getItemCount and getVisibleItems read the caller's current
     * list.
     */
    private final List<ImageEntity> items;

    public PreviewAdapter(BaseActivity activity, List<ImageEntity> items) {
        this.activity = activity;
        this.items = items;
    }

    static BaseActivity getActivity(PreviewAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Same as getVisibleItems.
     */
    public List<ImageEntity> getImageList() {
        return getVisibleItems();
    }

    /**
     * Builds a new list holding only entries whose isImage is false. For example, [image, video,
     * image, video] gives the two videos. The play button uses this list as the playlist.
     */
    public List<ImageEntity> getVisibleItems() {
        List<ImageEntity> visible = new ArrayList<>();
        for (ImageEntity entity : items) {
            if (!entity.isImage()) {
                visible.add(entity);
            }
        }
        return visible;
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked. "ROTATE" reloads the scaled image for the entity at
        // this position.
        if (!payloads.isEmpty() && "ROTATE".equals(payloads.get(0))) {
            holder.refreshRotation(items.get(position));
        } else if (!payloads.isEmpty() && "RESET".equals(payloads.get(0))) {
            // Resets zoom only in the viewer that is showing, and ScaleImageView must also be
            // ready. If neither viewer qualifies, nothing happens.
            if (holder.imageView.getVisibility() == View.VISIBLE && holder.imageView.isReady()) {
                holder.imageView.resetScaleAndCenter();
            } else if (holder.photoView.getVisibility() == View.VISIBLE) {
                holder.photoView.setScale(1.0F);
            }
        } else {
            // With no recognised payload, RecyclerView's default sends this to the full
            // onBindViewHolder(holder, position).
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(activity.getLayoutInflater().inflate(R.layout.adapter_preview_item, parent, false));
    }

    public void resetItem(int position) {
        // Nothing is posted for a null list or a list of one item, and any exception from the
        // notify is swallowed.
        if (items == null || items.size() <= 1) {
            return;
        }
        try {
            notifyItemChanged(position, "RESET");
        } catch (Exception ignore) {
        }
    }


    class PreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public PhotoView photoView;
        public ImageEntity entity;
        ScaleImageView imageView;
        ImageView playButton;
        View placeholder;

        PreviewHolder(View view) {
            super(view);
            placeholder = view.findViewById(R.id.placeholder);
            playButton = view.findViewById(R.id.preview_item_play);
            playButton.setOnClickListener(this);
            imageView = view.findViewById(R.id.preview_item_image);
            imageView.setOnClickListener(this);
            photoView = view.findViewById(R.id.preview_item_photo);
            photoView.setOnClickListener(this);
        }

        void bind(ImageEntity entity) {

            this.entity = entity;
            // Empty or unreadable files show the placeholder, except when previewing an external intent
            if (getActivity(PreviewAdapter.this) instanceof PhotoPreviewIntentActivity || entity.getSize() > 0 || new File(entity.getPath()).length() > 0) {
                // The size check alone is not enough. For example, an entity reporting size 0
                // whose file has length 500 passes the first test but must still pass isValidFile.
                // An intent preview skips both checks.
                if (getActivity(PreviewAdapter.this) instanceof PhotoPreviewIntentActivity || FileUtils.isValidFile(entity.getPath())) {
                    this.placeholder.setVisibility(View.GONE);
                    this.playButton.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
                    // GIFs are found by entity type or by file header. SVGs also go to PhotoView,
                    // but with GIF mode off.
                    if (ImageTypeUtils.isGifImage(entity) || ImageTypeUtils.isSvgImage(entity) || ImageTypeUtils.isGifByHeader(entity.getPath())) {
                        this.imageView.setVisibility(View.GONE);
                        this.photoView.setVisibility(View.VISIBLE);
                        this.photoView.setGifMode(ImageTypeUtils.isGifImage(entity) || ImageTypeUtils.isGifByHeader(entity.getPath()));
                        ImageLoader.loadPhoto(getActivity(PreviewAdapter.this), entity, this.photoView);
                    } else {
                        this.imageView.setVisibility(View.VISIBLE);
                        this.photoView.setVisibility(View.GONE);
                        ImageLoader.loadScaleImage(getActivity(PreviewAdapter.this), entity, this.imageView);
                        // Zoom is enabled only for images, so non-image entries show a fixed frame
                        // under the play button.
                        this.imageView.setZoomEnabled(entity.isImage());
                    }
                    // The return skips the placeholder branch below.
                    return;
                }
            }
            // Reached when the checks above fail: only the placeholder shows, and the play button
            // and both viewers are hidden.
            this.placeholder.setVisibility(View.VISIBLE);
            this.playButton.setVisibility(View.GONE);
            this.imageView.setVisibility(View.GONE);
            this.photoView.setVisibility(View.GONE);
        }

        void refreshRotation(ImageEntity entity) {
            this.entity = entity;
            // Only the ScaleImageView is reloaded, and PhotoView content is left as is.
            ImageLoader.loadScaleImage(getActivity(PreviewAdapter.this), entity, this.imageView);
        }

        @Override
        public void onClick(View v) {
            // The play button hands getVisibleItems and this entity to PlaylistPlayer. When the
            // player mode is not 2, it passes 0 and starts VideoPlayActivity; in mode 2 it passes
            // 1 and starts nothing. Other taps go to the host: to previewLayout when overlays are
            // blocked (which assumes a BasePreviewActivity), otherwise to the intent or trash
            // activity's handler, and to nothing for any other host.
            if (v.getId() == R.id.preview_item_play) {
                if (PlaylistPlayer.getInstance().getPlayerState().getMode() != 2) {
                    PlaylistPlayer.getInstance().setPlaylist(getVisibleItems(), entity, 0);
                    VideoPlayActivity.start(getActivity(PreviewAdapter.this), true);
                } else {
                    PlaylistPlayer.getInstance().setPlaylist(getVisibleItems(), entity, 1);
                }
            } else if (getActivity(PreviewAdapter.this).isOverlayBlocked()) {
                ((BasePreviewActivity) getActivity(PreviewAdapter.this)).previewLayout.handleClick();
            } else if (getActivity(PreviewAdapter.this) instanceof PhotoPreviewIntentActivity) {
                ((PhotoPreviewIntentActivity) getActivity(PreviewAdapter.this)).onPhotoClick();
            } else if (getActivity(PreviewAdapter.this) instanceof PhotoPreviewTrashActivity) {
                ((PhotoPreviewTrashActivity) getActivity(PreviewAdapter.this)).onTrashPhotoClick();
            }
        }


    }

}
