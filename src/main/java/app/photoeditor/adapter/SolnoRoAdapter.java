/*
 * Holds SolnoRoPhoto items, each drawn by a SolnoRoView that shares one SolnoRoConfigure object,
 * in tiles sized by the constructor's pixel value. A full bind starts two Glide loads per tile.
 * The first is the photo itself, sized from the tile width and passed through the photo's
 * transformation. The second, unless the configure reports a shared background, is a blurred copy
 * of the same file used as the tile background. Each holder keeps its targets, so a rebind or
 * refresh clears the earlier request before starting a new one. A loading drawable runs until the
 * main bitmap arrives.
 */
package app.photoeditor.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import drawable.LoadingDrawable;
import app.tools.BlurUtils;
import gallery.glide.ImageLoader;
import resources.Ids;
import res.Layouts;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.entity.SolnoRoPhoto;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.prisario.photoeditor.view.solnoro.SolnoRoView;

import java.util.List;

/**
 * Grid of square tiles that render each photo with the shared SolnoRoConfigure. Each refresh
 * method sends a payload so a change redraws only the affected part.
 */
public class SolnoRoAdapter extends RecyclerView.Adapter {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private List<SolnoRoPhoto> items;
    /**
     * Tile edge in pixels, used for both tile dimensions and as the width passed to Glide's
     * override.
     */
    private int size;

    public SolnoRoAdapter(SolnoRoActivity solnoRoActivity, SolnoRoConfigure solnoRoConfigure, int i) {
        this.activity = solnoRoActivity;
        this.configure = solnoRoConfigure;
        this.size = i;
    }

    @Override
    public int getItemCount() {
        List<SolnoRoPhoto> list = this.items;
        return list == null ? 0 : list.size();
    }

    public void refreshBackground() {
        notifyItemRangeChanged(0, getItemCount(), "background");
    }

    public void refreshBitmap() {
        notifyItemRangeChanged(0, getItemCount(), "bitmap");
    }

    public void refreshBorder() {
        notifyItemRangeChanged(0, getItemCount(), "border");
    }

    public void refreshFrame() {
        notifyItemRangeChanged(0, getItemCount(), "frame");
    }

    public void refreshScale() {
        notifyItemRangeChanged(0, getItemCount(), "scale");
    }

    public void refreshShadow() {
        notifyItemRangeChanged(0, getItemCount(), "shadow");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SolnoRoViewHolder) viewHolder, i);
    }

    public void bindItem(SolnoRoViewHolder solnoRoViewHolder, int i) {
        solnoRoViewHolder.bind(i);
    }

    @Override
    public SolnoRoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FrameLayout view = (FrameLayout) LayoutInflater.from(this.activity).inflate(Layouts.itemSolnoRo, viewGroup, false);
        int itemSize = this.size;
        // The inflated layout params are replaced with a square; for example, a size of 300 gives
        // 300 by 300 tiles.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        return new SolnoRoViewHolder(view);
    }

    public void setItems(List<SolnoRoPhoto> list) {
        this.items = list;
        // The whole grid is rebound, which starts new loads for every visible tile.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        bindPartial((SolnoRoViewHolder) viewHolder, i, list);
    }

    public void bindPartial(SolnoRoViewHolder solnoRoViewHolder, int i, List<Object> list) {
        // Payloads are checked in a fixed order and only the first match is handled. If "bitmap"
        // and "border" are merged into one list, only loadBitmap runs.
        if (list.isEmpty()) {
            super.onBindViewHolder(solnoRoViewHolder, i, list);
        } else if (list.contains("bitmap")) {
            solnoRoViewHolder.loadBitmap();
        } else if (list.contains("background")) {
            solnoRoViewHolder.loadBackground();
        } else if (list.contains("scale")) {
            solnoRoViewHolder.refreshScale();
        } else if (list.contains("border")) {
            solnoRoViewHolder.refreshBorder();
        } else if (list.contains("shadow")) {
            solnoRoViewHolder.refreshShadow();
        } else if (list.contains("frame")) {
            solnoRoViewHolder.refreshFrame();
        }
    }

    class SolnoRoViewHolder extends RecyclerView.ViewHolder {
        private LoadingDrawable backgroundDrawable;
        private CustomTarget backgroundTarget;
        private CustomTarget bitmapTarget;
        private SolnoRoPhoto photo;
        private SolnoRoView photoView;

        public SolnoRoViewHolder(View view) {
            super(view);
            this.photoView = (SolnoRoView) view.findViewById(Ids.solnoRoView);
            this.backgroundDrawable = new LoadingDrawable();
            // Each holder has its own LoadingDrawable on the loading view. loadBitmap starts it
            // and the main image callback stops it.
            view.findViewById(Ids.solnoRoLoading).setBackground(this.backgroundDrawable);
        }

        public void bind(int i) {
            this.photo = (SolnoRoPhoto) items.get(i);
            // The configure is shared by reference, so the scale, border, shadow and frame
            // payloads only need a redraw to pick up new values.
            this.photoView.setSolnoRoConfigure(configure);
            loadBitmap();
            loadBackground();
        }

        public void loadBackground() {
            // The previous background request is cleared and its bitmap dropped, so a late result
            // for an earlier photo cannot land on this reused tile.
            if (this.backgroundTarget != null) {
                this.photoView.setBgBitmap(null);
                Glide.with(SolnoRoAdapter.this.activity).clear(this.backgroundTarget);
            }
            if (!configure.isSameBg()) {
                // The new target is stored inline so the next call to loadBackground can clear it.
                ImageLoader.loadBitmap(SolnoRoAdapter.this.activity, this.photo.getRealPath(), this.backgroundTarget = new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition imageLoadRequest) {
                        applyBitmap((Bitmap) resource, imageLoadRequest);
                    }

                    public void applyBitmap(Bitmap bitmap, Transition imageLoadRequest) {
                        // The value passed to BlurUtils.blur is the configure's blur progress
                        // times 25; for example, a progress of 1 gives 25.
                        photoView.setBgBitmap(BlurUtils.blur(bitmap, configure.getBlurProgress() * 25));
                        photoView.refreshView();
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
                // Returning here skips the clearing below, which only applies when the background
                // is shared.
                return;
            }
            this.photoView.setBgBitmap(null);
            this.photoView.refreshView();
        }

        public void loadBitmap() {
            // The spinner starts and the old image is dropped before loading, so a reused tile
            // does not show the previous photo while it waits.
            this.backgroundDrawable.start();
            this.photoView.setImageBitmap(null);
            if (this.bitmapTarget != null) {
                Glide.with(SolnoRoAdapter.this.activity).clear(this.bitmapTarget);
            }
            // override asks Glide for size by 1 pixels before the photo's transformation runs.
            // into returns the target it was given, which is stored so the next load can clear it.
            this.bitmapTarget = (CustomTarget) ((RequestBuilder) ((RequestBuilder) Glide.with(SolnoRoAdapter.this.activity).asBitmap()
                    .load(this.photo.getRealPath()).override(SolnoRoAdapter.this.size, 1))
                    .transform(this.photo.getTransformation())).into(new CustomTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition imageLoadRequest) {
                            applyBitmap((Bitmap) resource, imageLoadRequest);
                        }

                        public void applyBitmap(Bitmap bitmap, Transition imageLoadRequest) {
                            // The loading animation stops only when the main image arrives; the
                            // background load does not affect it.
                            backgroundDrawable.stop();
                            photoView.setImageBitmap(bitmap);
                            photoView.refreshView();
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }
                    });
        }

        public void refreshBorder() {
            // The changed settings live in the shared configure, so a redraw is enough here, and
            // the same holds for the frame, scale and shadow refreshes below.
            this.photoView.refreshView();
        }

        public void refreshFrame() {
            this.photoView.refreshView();
        }

        public void refreshScale() {
            this.photoView.refreshView();
        }

        public void refreshShadow() {
            this.photoView.refreshView();
        }
    }
}
