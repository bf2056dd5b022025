/*
 * Builds a photo-picking grid whose first cell is a placeholder; the other cells show the images
 * from setItems, shifted by one. Each cell's marks come from three things: the listener's
 * selection index, the mode field and the multiSelect flag. setMode and refreshAll send a "check"
 * payload, so only updateState runs and images are not reloaded. Clicks and long presses pass the
 * adapter position, which is one past the image's list index. The preview action passes the image
 * itself and is ignored on the placeholder.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import gallery.glide.ImageLoader;
import resources.Colors;
import resources.Drawables;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.view.PhotoItemView;

import java.util.List;

public class PhotoPickAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private PhotoActionListener listener;
    private List<ImageEntity> items;
    private int mode;
    private boolean multiSelect;

    public interface PhotoActionListener {
        int getSelectionIndex(ImageEntity imageEntity);

        void onItemClick(int i, ImageEntity imageEntity);

        void onItemLongPress(int i, ImageEntity imageEntity);

        void onPreviewClick(ImageEntity imageEntity);
    }

    public PhotoPickAdapter(AppCompatActivity activity, PhotoActionListener photoActionListener) {
        // Without a flag the adapter uses multi-select.
        this(activity, true, photoActionListener);
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the placeholder, so it shows even before setItems; for example, 5
        // images give 6 cells.
        return this.items == null ? 1 : 1 + this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // Together with setHasStableIds, the id is just the position, so ids follow slots and not
        // images.
        return i;
    }

    public int getMode() {
        return this.mode;
    }

    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((PhotoViewHolder) viewHolder, i);
    }

    public void bindItem(PhotoViewHolder photoViewHolder, int i) {
        // Position 0 is the placeholder cell without an image.
        photoViewHolder.bind(i == 0 ? null : this.items.get(i - 1));
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PhotoItemView photoItemView = new PhotoItemView(this.activity);
        // The scale type is not set here but in bind, because placeholder and photo cells need
        // different ones and views are reused between them.
        photoItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoViewHolder(photoItemView);
    }

    public void setItems(List<ImageEntity> list) {
        this.items = list;
        // The whole grid is redrawn, because no per-item change is computed for the new list.
        notifyDataSetChanged();
    }

    public void setMode(int i) {
        this.mode = i;
        // A mode change only redraws marks; images stay loaded.
        refreshAll();
    }

    public PhotoPickAdapter(AppCompatActivity activity, boolean multiSelect, PhotoActionListener photoActionListener) {
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.listener = photoActionListener;
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        bindPartial((PhotoViewHolder) viewHolder, i, list);
    }

    public void bindPartial(PhotoViewHolder photoViewHolder, int i, List<Object> list) {
        if (list.isEmpty()) {
            super.onBindViewHolder(photoViewHolder, i, list);
        } else {
            photoViewHolder.updateState();
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements PhotoItemView.OnItemActionListener {
        private ImageEntity image;
        private PhotoItemView view;

        public PhotoViewHolder(View view) {
            super(view);
            this.view = (PhotoItemView) view;
            this.view.setOnItemActionListener(this);
        }

        @Override
        public void onItemClicked() {
            // For photo cells, position p matches list index p - 1. A click on the placeholder
            // arrives with position 0 and a null image.
            listener.onItemClick(getAdapterPosition(), this.image);
        }

        @Override
        public void onPreviewClicked() {
            if (this.image != null) {
                listener.onPreviewClick(this.image);
            }
        }

        @Override
        public void onItemLongClicked() {
            // Unlike preview, a long press is passed on even for the placeholder, with a null
            // image.
            listener.onItemLongPress(getAdapterPosition(), this.image);
        }

        public void bind(ImageEntity imageEntity) {
            this.image = imageEntity;
            if (imageEntity == null) {
                // The placeholder gets a colored background and a centered icon instead of a
                // cropped photo. ImageLoader.showPlaceholder runs before the placeholder drawable
                // is set on the view.
                this.view.setBackground(new ColorDrawable(ContextCompat.getColor(activity, Colors.photoPlaceholderBackground)));
                this.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.showPlaceholder(activity, this.view);
                this.view.setImageResource(Drawables.photoPlaceholder);
            } else {
                // This clears any placeholder background and restores cropping, since this view
                // may have been the placeholder cell before.
                this.view.setBackground(null);
                this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(activity, imageEntity.getPath(), this.view);
            }
            updateState();
        }

        public void updateState() {
            if (this.image == null) {
                // The placeholder never shows an index, check or overlay.
                this.view.setSelectIndex(0);
                this.view.setShowIndex(false);
                this.view.setShowCheck(false);
                this.view.setShowOverlay(false);
            } else {
                int selectionIndex = listener.getSelectionIndex(this.image);
                this.view.setSelectIndex(selectionIndex);
                // In mode 0 a selected photo shows its number and the overlay in multi-select, or
                // only the check in single-select. For example, index 2 gives number plus overlay
                // with multiSelect, and index 1 gives only the check without it. Mode 2 and every
                // other mode show only the number, and only in multi-select.
                if (getMode() == 0) {
                    this.view.setShowIndex(selectionIndex > 0 && multiSelect);
                    this.view.setShowCheck(selectionIndex > 0 && !multiSelect);
                    this.view.setShowOverlay(selectionIndex > 0 && multiSelect);
                } else if (getMode() == 2) {
                    this.view.setShowIndex(selectionIndex > 0 && multiSelect);
                    this.view.setShowCheck(false);
                    this.view.setShowOverlay(false);
                } else {
                    this.view.setShowIndex(selectionIndex > 0 && multiSelect);
                    this.view.setShowCheck(false);
                    this.view.setShowOverlay(false);
                }
            }
            // invalidate makes the view redraw with the new flags, even when the index value has
            // not changed.
            this.view.invalidate();
        }
    }
}
