/*
 * Shows a list of image paths as square thumbnails in a RecyclerView and reports which path the
 * user tapped. setItems replaces the list and redraws every row. onCreateViewHolder inflates one
 * item view per holder. onBindViewHolder casts the holder to ImageViewHolder and hands it the path
 * at that position; showImage stores the path and loads it through ImageLoader. A click reports
 * the holder's stored path to the listener given at construction.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import gallery.glide.ImageLoader;

import com.prisario.appwall.view.SquareImageView;

import java.util.List;

public class ImagePathAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private ItemClickListener listener;

    public interface ItemClickListener {
        /**
         * 点击Item后的回调
         */
        void onItemClick(String imagePath);
    }

    /**
     * Raw list whose elements are cast to String when bound. It stays null until setItems runs,
     * and getItemCount reports that as zero rows.
     */
    private List items;

    public ImagePathAdapter(AppCompatActivity activity, ItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bind(ImageViewHolder holder, int position) {
        holder.showImage((String) items.get(position));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.imagePathItem, parent, false));
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareImageView imageView;
        /**
         * Path last passed to showImage, so a click on a recycled holder reports the image it
         * currently shows, not an earlier one.
         */
        private String path;


        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds.imageView);
            // The holder registers itself as the click listener once, at creation, and later binds
            // only change the stored path.
            itemView.setOnClickListener(this);
        }

        public void showImage(String path) {
            this.path = path;
            ImageLoader.display(activity, path, imageView);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(path);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter binds was made by onCreateViewHolder, which only returns
        // ImageViewHolder, so the cast holds.
        bind((ImageViewHolder) holder, position);
    }
}
