/*
 * Lets the user pick a background photo for the editor's parent view and set how blurred it is. A
 * six-column grid shows an add cell, followed by photo paths collected from the host activity.
 * Tapping the add cell opens a single-photo picker whose result comes back through
 * onActivityResult. Tapping a photo loads its bitmap and applies it with the seek bar's current
 * blur. Each photo change posts a BackgroundChangedEvent, whose handler here redraws the check
 * marks and syncs the seek bar. The activity reference is captured in onAttach, so all view setup
 * relies on attach having run first.
 */
package app.photoeditor.panel;

import android.app.Activity;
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

import app.R;
import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.model2.BackgroundChangedEvent;
import app.model2.BlurBgEvent;
import app.gallery.event.EventBus;
import base.BaseFragment2;
import gallery.glide.ImageLoader;
import com.bumptech.glide.request.transition.Transition;
import listener.SeekBarListener;
import eventbus.Subscribe;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment2 extends BaseFragment2 implements SeekBarListener {
    private PhotoBackgroundAdapter adapter;
    private CustomSeekBar seekBar;
    /**
     * Set in onAttach. Every other method reads parentView through it, so none of them may run
     * before attach.
     */
    private FreestyleActivity activity;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_photo_editor_panel_background_photo;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.id_recyclerView);
        // Six columns. Item 0 is always the add cell, so photos fill the grid from the second cell
        // onward.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        int space = DensityUtil.dpToPx(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setAdapter(adapter = new PhotoBackgroundAdapter());
        seekBar = view.findViewById(R.id.id_blur_seekBar);
        seekBar.setProgressListener(this);
        // The list is filled before syncing, because updateSeekBar checks whether the current
        // image path is among the items.
        adapter.reloadItems();
        // The event argument is unused, so calling with null just marks the current background and
        // syncs the seek bar on first display.
        onSelectedBg(null);
    }

    @Override
    protected boolean isPanelRetained() {
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar baseSeekBar, int progress, boolean byUser) {
        // Blur is applied only for a user change while the background is a Bitmap with a known
        // image path. It is skipped when the level is unchanged.
        if (byUser && activity.parentView.getBackgroundValue() instanceof Bitmap) {
            if (!TextUtils.isEmpty(activity.parentView.getImagePath()) && activity.parentView.getBlurLevel() != progress) {
                activity.parentView.setBlurLevel(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar baseSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar baseSeekBar) {

    }

    /**
     * Applies a newly picked photo. Once the bitmap is delivered, it becomes the background with
     * the seek bar's blur and its path is recorded. The grid is then reloaded before the change is
     * announced.
     */
    public void setBackgroundFromPath(String path) {
        ImageLoader.loadBitmap(activity, path, new CustomTarget() {
            @Override
            public void onResourceReady(Object resource, Transition request) {
                onBitmapLoaded((Bitmap) resource, request);
            }

            public void onBitmapLoaded(Bitmap bitmap, Transition request) {
                activity.parentView.setBitmap(bitmap);
                // Blur follows the seek bar, so the slider and the image agree without a separate
                // update.
                activity.parentView.setBlurLevel(seekBar.getProgress());

                activity.parentView.setImagePath(path);
                // Reloading before posting matters: the event handler's updateSeekBar enables the
                // slider only if the path is already in the item list.
                adapter.reloadItems();
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public void onLoadCleared(Drawable placeHolder) {

            }
        });
    }

    /**
     * Shows the stored blur level and enables the slider only when the current image path is one
     * of the listed photos. With a false argument the slider is just disabled.
     */
    public void updateSeekBar(boolean hasBitmap) {
        if (hasBitmap) {
            seekBar.setProgress(activity.parentView.getBlurLevel());
            seekBar.setEnabled(adapter.getItems().contains(activity.parentView.getImagePath()));
        } else {
            seekBar.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 51 is the request code passed to PhotoSelectActivity from the add cell. Canceled results
        // and results without data are ignored.
        if (requestCode == 51 && Activity.RESULT_OK == resultCode && data != null) {
            ImageEntity selectedPhoto = data.getParcelableExtra("key_selected_photo");
            if (selectedPhoto != null) {
                activity.addPhoto(selectedPhoto);
                setBackgroundFromPath(selectedPhoto.getPath());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FreestyleActivity) context;
    }

    /**
     * Reloads the photo paths from the activity when a BlurBgEvent is delivered.
     */
    @Subscribe
    public void onBlurBgUpdate(BlurBgEvent event) {
        adapter.reloadItems();
    }

    /**
     * Runs for each BackgroundChangedEvent delivered here, and the other panels post the same
     * event.
     */
    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        adapter.notifyCheckChanged();
        // Always passes true, so the slider is enabled only when the current image path is in the
        // list.
        updateSeekBar(true);
    }

    /**
     * A grid cell holding either the add cell (null path) or one photo path. The path it was last
     * bound to drives both its check mark and its click.
     */
    class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String path;
        AppCompatImageView imageView;
        AppCompatImageView checkMark;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.id_option_icon);
            checkMark = itemView.findViewById(R.id.id_iv_check);
            itemView.setOnClickListener(this);
        }

        /**
         * A null path marks the add cell. Any other value is a photo path.
         */
        public void bind(String path) {
            this.path = path;
            // Only the add cell's placeholder icon carries a word.
            itemView.findViewById(R.id.id_option_label).setVisibility(path == null ? View.VISIBLE : View.GONE);
            if (path == null) {
                int padding = DensityUtil.dpToPx(activity, 13);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundColor(activity.getResources().getColor(R.color.color_add_background));
                // Clears whatever ImageLoader has bound to this recycled view before the add icon
                // is set.
                ImageLoader.clear(activity, imageView);
                imageView.setImageResource(R.drawable.ic_add_photo);
            } else {
                // Undoes the add cell's padding, scale type and background, because views are
                // recycled between both kinds of cell.
                imageView.setPadding(0, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackground(null);
                ImageLoader.loadThumbnail(activity, path, imageView);
            }
            updateCheckMark();
        }

        public void updateCheckMark() {
            // The add cell never shows a check. A photo cell shows one only when its path equals
            // the editor's current image path.
            int visibility = (path != null && path.equals(activity.parentView.getImagePath())) ? View.VISIBLE : View.GONE;
            checkMark.setVisibility(visibility);
        }

        @Override
        public void onClick(View view) {
            // Position 0 is always the add cell, matching the offset in bindItem.
            if (getAdapterPosition() == 0) {
                // Opens the picker limited to one photo. The result returns to this fragment's
                // onActivityResult with request code 51.
                PhotoSelectParams params = new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6)
                        .setPhotoSelectListener(new PhotoSelectListener());
                PhotoSelectActivity.startForResult(BackgroundFragment2.this, 51, params);
            } else {
                // Re-tapping the selected photo only syncs the slider instead of reloading the
                // same bitmap.
                if (path.equals(activity.parentView.getImagePath())) {
                    updateSeekBar(true);
                    return;
                }
                // Unlike setBackgroundFromPath, no reload is needed because this path is already
                // in the list. The posted event then moves the check mark here.
                ImageLoader.loadBitmap(activity, path, new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition request) {
                        onBitmapLoaded((Bitmap) resource, request);
                    }

                    public void onBitmapLoaded(Bitmap bitmap, Transition request) {
                        activity.parentView.setBitmap(bitmap);
                        activity.parentView.setBlurLevel(seekBar.getProgress());
                        activity.parentView.setImagePath(BackgroundViewHolder.this.path);
                        EventBus.getDefault().post(new BackgroundChangedEvent());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeHolder) {

                    }
                });
            }
        }
    }

    private class PhotoBackgroundAdapter extends RecyclerView.Adapter {
        /**
         * Holds photo paths only. The add cell is not stored here, which is why positions are
         * shifted by one.
         */
        private List items = new ArrayList();

        private void notifyCheckChanged() {
            // Covers every cell, the add cell included, with the payload "check". No payload-aware
            // bind is overridden, so each cell goes through bind again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackgroundViewHolder(activity.getLayoutInflater().inflate(R.layout.adapter_main_rv_photoeditor_panel_selectcontent_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BackgroundViewHolder) holder, position);
        }

        public void bindItem(BackgroundViewHolder holder, int position) {
            // Position p shows items[p - 1]. For example, with two photos, positions 1 and 2 map
            // to indexes 0 and 1, and position 0 gets null.
            holder.bind(position > 0 ? (String) items.get(position - 1) : null);
        }

        // One extra item in front for picking a photo.
        @Override
        public int getItemCount() {
            // An empty list still yields one cell, the add cell.
            return items != null ? items.size() + 1 : 1;
        }

        public List getItems() {
            return items;
        }

        public void reloadItems() {
            items.clear();
            // Replaces the list with the activity's current paths, then redraws every cell.
            items.addAll(activity.collectPhotoPaths());
            notifyDataSetChanged();
        }
    }
}
