/*
 * Shows a grid of images from the list given to setItems. Each image is drawn in a PhotoItemView
 * that the adapter builds in code and fills through ImageLoader. Selection is kept outside the
 * adapter: every bind or refresh asks the listener for the image's selection index, and a value
 * above zero marks the image as selected. In multi-select mode the mark is a number, otherwise it
 * is a check. refreshCheckState sends a "check" payload so cells redraw their marks without
 * reloading images. Taps go to onItemClick, and the preview action passes the whole list to
 * onItemLongPress.
 */
package app.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import gallery.glide.ImageLoader;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.view.PhotoItemView;

import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private ImageActionListener listener;
    private boolean multiSelect;
    private List<ImageEntity> items;

    public interface ImageActionListener {
        int getSelectionIndex(ImageEntity imageEntity);

        void onItemClick(int i, ImageEntity imageEntity);

        void onItemLongPress(int i, List<ImageEntity> list);
    }

    public ImageSelectAdapter(AppCompatActivity activity, boolean multiSelect, ImageActionListener imageActionListener) {
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.listener = imageActionListener;
        // Stable ids are turned on, but getItemId returns the position itself, so an id belongs to
        // a slot rather than to a particular image.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        List<ImageEntity> list = this.items;
        // Before setItems has run the list is null, and the grid counts as empty so nothing is
        // bound.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void refreshCheckState() {
        // Any non-empty payload sends bindPartial to updateState, so only the selection marks are
        // redrawn and the loaded image stays.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ImageViewHolder) viewHolder, i);
    }

    public void bindItem(ImageViewHolder imageViewHolder, int i) {
        imageViewHolder.bind(this.items.get(i));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PhotoItemView photoItemView = new PhotoItemView(this.activity);
        // Each cell fills the space the layout manager gives it, and CENTER_CROP fills that space
        // without distorting the image.
        photoItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoItemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageViewHolder(photoItemView);
    }

    public void setItems(List<ImageEntity> list) {
        this.items = list;
        // The adapter keeps the caller's list object and redraws everything, because no per-item
        // change is computed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        bindPartial((ImageViewHolder) viewHolder, i, list);
    }

    public void bindPartial(ImageViewHolder imageViewHolder, int i, List<Object> list) {
        if (list.isEmpty()) {
            // An empty payload list means a full bind: the base method forwards to the
            // two-argument onBindViewHolder, which loads the image again.
            super.onBindViewHolder(imageViewHolder, i, list);
        } else {
            imageViewHolder.updateState();
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements PhotoItemView.OnItemActionListener {
        private ImageEntity image;
        private PhotoItemView view;

        @Override
        public void onPreviewClicked() {
            if (this.image != null) {
                // The callback only fires once a cell has been bound, and it receives the position
                // together with the adapter's whole current list.
                listener.onItemLongPress(getAdapterPosition(), items);
            }
        }

        public ImageViewHolder(View view) {
            super(view);
            this.view = (PhotoItemView) view;
            this.view.setOnItemActionListener(this);
        }

        @Override
        public void onItemClicked() {
            listener.onItemClick(getAdapterPosition(), this.image);
        }

        @Override
        public void onItemLongClicked() {
        }

        public void bind(ImageEntity imageEntity) {
            this.image = imageEntity;
            // Marks are set right after the load starts, so a reused cell never keeps the
            // selection state of the image it showed before.
            ImageLoader.loadImage(activity, imageEntity.getPath(), this.view);
            updateState();
        }

        public void updateState() {
            int selectionIndex = listener.getSelectionIndex(this.image);
            this.view.setSelectIndex(selectionIndex);
            if (multiSelect) {
                // For example, index 3 in multi-select shows the number mark, index 1 in
                // single-select shows only the check, and index 0 shows neither.
                this.view.setShowIndex(selectionIndex > 0);
                this.view.setShowCheck(false);
            } else {
                this.view.setShowIndex(false);
                this.view.setShowCheck(selectionIndex > 0);
            }
            // The overlay is always hidden in this adapter, whatever the selection.
            this.view.setShowOverlay(false);
            this.view.invalidate();
        }
    }
}
