/*
 * Lets the user pick a photo as the collage background and adjust its blur. A 6-column grid shows
 * an add tile at position 0, followed by the paths returned by CollageActivity.collectPaths().
 * Tapping the add tile opens PhotoSelectActivity for one photo, and tapping a path loads it as a
 * Bitmap through ImageLoader. Each successful load writes the bitmap, the seek bar's current blur
 * level and the path into parentView, then posts BackgroundChangedEvent. onSelectedBg handles that
 * event by rebinding all cells, so the check mark follows parentView's image path, and by
 * resyncing the seek bar; BlurBgEvent only reloads the path list.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eventbus.Subscribe;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.model2.BackgroundChangedEvent;
import app.model2.BlurBgEvent;
import base.BaseFragment2;
import gallery.glide.ImageLoader;
import listener.SeekBarListener;
import app.gallery.event.EventBus;
import com.bumptech.glide.request.transition.Transition;
import resources.Colors;
import resources.Drawables;
import resources.Ids;
import res.Layouts;
import com.bumptech.glide.request.target.CustomTarget;
import util.DensityUtil;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class NoneBgFragment extends BaseFragment2 implements SeekBarListener {
    private BackgroundAdapter backgroundAdapter;
    private CustomSeekBar seekBar;
    private CollageActivity collageActivity;

    /**
     * Static accessors for the private fields, used by the inner adapter, the holder and the Glide
     * targets.
     */
    static BackgroundAdapter getBackgroundAdapter(NoneBgFragment fragment) {
        return fragment.backgroundAdapter;
    }

    static CustomSeekBar getSeekBar(NoneBgFragment fragment) {
        return fragment.seekBar;
    }

    static CollageActivity getCollageActivity(NoneBgFragment fragment) {
        return fragment.collageActivity;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.imageBgFragment;
    }

    @Override
    protected void onCreateContent(View view, LayoutInflater inflater, Bundle savedState) {
        RecyclerView recyclerView = view.findViewById(Ids.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(collageActivity, 6));
        int space = DensityUtil.dp2px(collageActivity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        backgroundAdapter = new BackgroundAdapter();
        recyclerView.setAdapter(this.backgroundAdapter);
        this.seekBar = view.findViewById(Ids.seekBar);
        this.seekBar.setProgressListener(this);
        // Items are loaded before onSelectedBg so that updateSeekBarState can find the current
        // image path in the list; with an empty list the seek bar would stay disabled.
        backgroundAdapter.loadItems();
        onSelectedBg(null);
    }

    @Override
    protected boolean isPreviewable() {
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean check) {
        // Blur is applied only when all four conditions hold: the flag passed in is true, the
        // background is a Bitmap, an image path is recorded, and the level actually differs.
        // Example: with blur level 5 stored, progress 5 is ignored and progress 7 calls
        // setBlurLevel(7).
        if (check && (collageActivity.parentView.getBackgroundSource() instanceof Bitmap) && !TextUtils.isEmpty(collageActivity.parentView.getImagePath()) && collageActivity.parentView.getBlurLevel() != progress) {
            collageActivity.parentView.setBlurLevel(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Unlike a tap on an existing cell, this also reloads the path list from collectPaths() after
     * applying. It does so before posting the event, so the rebind in onSelectedBg sees the fresh
     * list.
     */
    public void applyBackground(String path) {
        ImageLoader.loadBitmap(collageActivity, path, new CustomTarget() {
            @Override
            public void onResourceReady(Object bitmap, Transition request) {
                onBitmapLoaded((Bitmap) bitmap, request);
            }

            public void onBitmapLoaded(Bitmap bitmap, Transition param2) {
                CollageActivity collage = getCollageActivity(NoneBgFragment.this);
                collage.parentView.setImage(bitmap);
                collage = getCollageActivity(NoneBgFragment.this);
                // The blur level is taken from the seek bar as it stands when the load finishes,
                // so the current blur setting carries over to the new image.
                collage.parentView.setBlurLevel(getSeekBar(NoneBgFragment.this).getProgress());
                collage = getCollageActivity(NoneBgFragment.this);
                collage.parentView.setImagePath(path);
                NoneBgFragment.getBackgroundAdapter(NoneBgFragment.this).loadItems();
                EventBus.getInstance().post(new BackgroundChangedEvent());
            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }
        });
    }

    /**
     * With on true, the seek bar first shows parentView's stored blur level and is enabled only if
     * the current image path is one of the listed paths. With on false it is always disabled.
     */
    public void updateSeekBarState(boolean on) {
        boolean enabled;
        if (on) {
            this.seekBar.setProgress(this.collageActivity.parentView.getBlurLevel());
            enabled = this.backgroundAdapter.getItems().contains(this.collageActivity.parentView.getImagePath());
        } else {
            enabled = false;
        }
        this.seekBar.setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 51 with resultCode -1 (the platform's RESULT_OK) and a non-null intent
        // is handled; the chosen ImageEntity is recorded as a recent path before it is applied.
        if (requestCode == 51 && -1 == resultCode && intent != null) {
            ImageEntity entity = intent.getParcelableExtra("key_selected_photo");
            if (entity != null) {
                this.collageActivity.addRecentPath(entity);
                applyBackground(entity.getPath());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.collageActivity = (CollageActivity) context;
    }

    @Subscribe
    public void onBlurBgUpdate(BlurBgEvent event) {
        backgroundAdapter.loadItems();
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // Rebinds every cell with the "check" payload, then resyncs the seek bar with the newly
        // applied background.
        BackgroundAdapter.refresh(this.backgroundAdapter);
        updateSeekBarState(true);
    }

    /**
     * Position 0 is always the add tile, and a position p greater than 0 shows items.get(p - 1).
     * Example: with three paths the adapter reports four cells, and position 2 shows items.get(1).
     */
    private class BackgroundAdapter extends RecyclerView.Adapter {
        private List items = new ArrayList();

        static void refresh(BackgroundAdapter adapter) {
            adapter.refreshItems();
        }

        private void refreshItems() {
            // This adapter does not override the payload form of onBindViewHolder, so
            // RecyclerView's default falls back to the full bind, and the "check" payload rebinds
            // each cell completely, image included.
            this.notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // 第一项是从相册选择图片的入口
        @Override
        public int getItemCount() {
            return (this.items != null) ? 1 + this.items.size() : 1;
        }

        public List getItems() {
            return items;
        }

        public void bindItem(BackgroundHolder holder, int pos) {
            holder.bind((pos > 0) ? (String) this.items.get(pos - 1) : null);
        }

        @Override
        public BackgroundHolder onCreateViewHolder(ViewGroup parent, int position) {
            return new BackgroundHolder(getCollageActivity(NoneBgFragment.this).getLayoutInflater().inflate(Layouts.imageBgItem, parent, false));
        }

        public void loadItems() {
            // The list is cleared and refilled in place, so the reference returned by getItems
            // stays valid; notifyDataSetChanged then rebinds all cells.
            this.items.clear();
            this.items.addAll(getCollageActivity(NoneBgFragment.this).collectPaths());
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindItem((BackgroundHolder) holder, pos);
        }
    }

    class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView checkView;
        AppCompatImageView imageView;
        private String path;

        BackgroundHolder(View v) {
            super(v);
            this.imageView = v.findViewById(Ids.image);
            this.checkView = v.findViewById(Ids.check);
            v.setOnClickListener(this);
        }

        static String getPath(NoneBgFragment.BackgroundHolder holder) {
            return holder.path;
        }

        /**
         * Each branch resets padding, scale type and background, because a recycled holder may
         * have last shown the other kind of cell.
         */
        public void bind(String path) {
            this.path = path;
            if (path == null) {
                int padding = DensityUtil.dp2px(getCollageActivity(NoneBgFragment.this), 13.0f);
                this.imageView.setPadding(padding, padding, padding, padding);
                this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.imageView.setBackgroundColor(getCollageActivity(NoneBgFragment.this).getResources().getColor(Colors.addBackground));
                ImageLoader.clear(getCollageActivity(NoneBgFragment.this), this.imageView);
                this.imageView.setImageResource(Drawables.addImage);
            } else {
                this.imageView.setPadding(0, 0, 0, 0);
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.imageView.setBackground(null);
                ImageLoader.loadImage(getCollageActivity(NoneBgFragment.this), this.path, this.imageView);
            }
            updateCheckState();
        }

        public void updateCheckState() {
            // The check mark is shown only on a photo cell whose path equals parentView's current
            // image path; the add tile never shows it.
            this.checkView.setVisibility((this.path == null || !this.path.equals(getCollageActivity(NoneBgFragment.this).parentView.getImagePath())) 
                ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == 0) {
                // Asks for a single photo; the same request code 51 is checked in
                // onActivityResult.
                PhotoSelectActivity.openForResult(NoneBgFragment.this, 51, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
            } else {
                // Tapping the photo already in use skips reloading and only resyncs the seek bar.
                if (this.path.equals(getCollageActivity(NoneBgFragment.this).parentView.getImagePath())) {
                    updateSeekBarState(true);
                    return;
                }
                ImageLoader.loadBitmap(getCollageActivity(NoneBgFragment.this), this.path, new CustomTarget() {
                    @Override
                    public void onResourceReady(Object bitmap, Transition request) {
                        onBitmapLoaded((Bitmap) bitmap, request);
                    }

                    public void onBitmapLoaded(Bitmap bitmap, Transition request) {
                        CollageActivity collage = getCollageActivity(NoneBgFragment.this);
                        collage.parentView.setImage(bitmap);
                        collage = getCollageActivity(NoneBgFragment.this);
                        collage.parentView.setBlurLevel(getSeekBar(NoneBgFragment.this).getProgress());
                        collage = getCollageActivity(NoneBgFragment.this);
                        // The path is read from the holder when the load completes, not at the
                        // moment of the tap.
                        collage.parentView.setImagePath(getPath(BackgroundHolder.this));
                        EventBus.getInstance().post(new BackgroundChangedEvent());
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }
                });
            }
        }
    }
}
