/*
 * Lets the user pick a photo as a blurred editor background and set the blur strength with a seek
 * bar. All state lives in the host activity's bgParams. Picking a photo loads a blurred bitmap
 * through ImageLoader and stores its path, the bitmap and the slider's current progress. It then
 * calls refreshBackground and posts BackgroundChangedEvent, which comes back through onSelectedBg
 * to update check marks and the slider. onAttach must run before onViewCreated, because the grid
 * setup and the adapter both read the activity field.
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

import app.model2.BackgroundChangedEvent;
import app.model2.BlurBgEvent;
import app.resources.ResColors;
import app.resources.ResDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import gallery.glide.ImageLoader;

import com.bumptech.glide.request.target.CustomTarget;
import base.BaseFragment2;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import eventbus.Subscribe;
import listener.SeekBarListener;
import app.gallery.event.EventBus;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BlurBackgroundFragment extends BaseFragment2 implements SeekBarListener {

    /**
     * Created in onViewCreated. The event handlers and refreshSeekBar go through it, so they
     * expect the view to exist.
     */
    private BlurPhotoAdapter adapter;
    /**
     * Set in onAttach by casting the host context, so any host other than SolnoRoActivity fails
     * there with a ClassCastException.
     */
    private SolnoRoActivity activity;
    /**
     * Its progress is copied into bgParams each time a photo or the separate-blur tile is applied,
     * so a newly chosen photo keeps the current blur level.
     */
    private CustomSeekBar seekBar;

    @Override
    protected int getLayoutRes() {
        return ResourceIdsMain.fragmentBlurBg;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, (int) 6));
        // The 4dp gap between tiles, converted to pixels for the current screen density.
        int dp2px = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dp2px));
        recyclerView.setAdapter(this.adapter = new BlurPhotoAdapter());
        this.seekBar = rootView.findViewById(ResourceIds.seekBar);
        this.seekBar.setProgressListener(this);
        // Must come before onSelectedBg: refreshSeekBar checks whether the blur path is in the
        // adapter's items, and with an empty list a shared blurred background would leave the
        // slider disabled.
        this.adapter.reload();
        onSelectedBg(null);
    }

    @Override
    protected boolean isBlockingBack() {
        return true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged as coming from the user write into bgParams.
        if (!fromUser) {
            return;
        }
        // With a shared background, only a blurred photo with a changed progress needs an update
        if (this.activity.bgParams.isSameBg() && (!(this.activity.bgParams.getBgObject() instanceof Bitmap) || TextUtils.isEmpty(this.activity.bgParams.getBlurImagePath()) || this.activity.bgParams.getBlurProgress() == progress)) {
            return;
        }
        // Reached whenever the background is not shared, or when it is a shared blurred bitmap
        // with a path and a new value. For example, a stored progress of 30 and a drag to 45
        // updates the background, while a drag that ends at 30 returns above.
        this.activity.bgParams.setBlurProgress(progress);
        this.activity.refreshBackground();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 51 is the request code passed when the add-photo tile opens PhotoSelectActivity. The
        // chosen photo arrives as an ImageEntity under "key_selected_photo".
        if (requestCode == 51 && Activity.RESULT_OK == resultCode && data != null) {
            ImageEntity imageEntity = data.getParcelableExtra("key_selected_photo");
            if (imageEntity != null) {
                // The photo is registered with the activity first, so adapter.reload inside the
                // load callback lists it as a tile.
                this.activity.addBlurPhoto(imageEntity);
                applyBlurFromPath(imageEntity.getPath());
            }
        }
    }

    /**
     * Loads asynchronously. bgParams, the background and the grid change only once onResourceReady
     * delivers the blurred bitmap, so until then the previous background stays.
     */
    public void applyBlurFromPath(String src) {
        ImageLoader.loadBlurBitmap(this.activity, src, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition transition) {
                BlurBackgroundFragment.this.activity.bgParams.setBlurImagePath(src);
                BlurBackgroundFragment.this.activity.bgParams.setBlurBg(bitmap);
                BlurBackgroundFragment.this.activity.bgParams.setBlurProgress(BlurBackgroundFragment.this.seekBar.getProgress());
                BlurBackgroundFragment.this.activity.refreshBackground();
                // The grid is reloaded so the new photo appears. The posted event then reaches
                // onSelectedBg, which marks that photo as checked and resyncs the slider.
                BlurBackgroundFragment.this.adapter.reload();
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (SolnoRoActivity) context;
    }

    /**
     * Rebuilds the photo list when a BlurBgEvent is posted elsewhere, so tiles follow changes to
     * the activity's blur photo paths.
     */
    @Subscribe
    public void onBlurBgUpdate(BlurBgEvent event) {
        this.adapter.reload();
    }

    /**
     * With enable true, the slider takes the stored progress and is enabled when the background is
     * not shared, or when the stored blur path is one of the listed photos. For example, a shared
     * background whose path "x.jpg" is not in items leaves it disabled. With enable false, it is
     * always disabled.
     */
    public void refreshSeekBar(boolean enable) {
        if (enable) {
            this.seekBar.setProgress(this.activity.bgParams.getBlurProgress());
            this.seekBar.setEnabled(!this.activity.bgParams.isSameBg() || (this.adapter.getItems().contains(this.activity.bgParams.getBlurImagePath())));
        } else {
            this.seekBar.setEnabled(false);
        }
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // The "check" payload marks every tile as changed. Only the two-argument onBindViewHolder
        // is overridden, so each tile is fully rebound through bindItem.
        this.adapter.notifyCheckChanged();
        refreshSeekBar(true);
    }

    private class BlurPhotoAdapter extends RecyclerView.Adapter {
        /**
         * Mirrors activity.getBlurPhotoPaths(). Item i is shown at adapter position i + 2.
         */
        private List<String> items = new ArrayList();

        BlurPhotoAdapter() {
        }

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // Two fixed entries (add photo, separate blur) come before the photos
        public int getItemCount() {
            List<String> list = this.items;
            if (list != null) {
                return list.size() + 2;
            }
            return 2;
        }

        public List<String> getItems() {
            return items;
        }

        public void bindItem(BlurViewHolder blurViewHolder, int position) {
            // Positions above 1 map to items[position - 2]; for example, position 4 shows
            // items[2]. The two fixed tiles get a null path.
            blurViewHolder.bind(position, position > 1 ? this.items.get(position - 2) : null);
        }

        public BlurViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new BlurViewHolder(BlurBackgroundFragment.this.activity.getLayoutInflater().inflate(ResourceIdsMain.itemBlurBg, viewGroup, false));
        }

        /**
         * Replaces the contents but keeps the same list object, so references obtained from
         * getItems stay current.
         */
        public void reload() {
            this.items.clear();
            this.items.addAll(BlurBackgroundFragment.this.activity.getBlurPhotoPaths());
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BlurViewHolder) holder, position);
        }
    }

    class BlurViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String path;
        AppCompatImageView checkView;
        AppCompatImageView thumbView;

        BlurViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(ResourceIds.itemImage);
            this.checkView = view.findViewById(ResourceIds.itemCheck);
            view.setOnClickListener(this);
        }

        /**
         * Position 0 shows the add-photo icon, position 1 the separate-blur icon, and later
         * positions a photo thumbnail. Holders are recycled, so every branch sets its own padding,
         * scale type and background, or a photo tile would keep the 13dp padding of a fixed tile.
         */
        public void bind(int position, String itemPath) {
            this.path = itemPath;
            if (position == 0) {
                int dp2px = DensityUtil.dp2px(BlurBackgroundFragment.this.activity, 13.0f);
                this.thumbView.setPadding(dp2px, dp2px, dp2px, dp2px);
                this.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.thumbView.setBackgroundColor(BlurBackgroundFragment.this.activity.getResources().getColor(ResColors.itemBackground));
                ImageLoader.clear(BlurBackgroundFragment.this.activity, this.thumbView);
                this.thumbView.setImageResource(ResDrawables.addPhoto);
            } else if (position != 1) {
                this.thumbView.setPadding(0, 0, 0, 0);
                this.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.thumbView.setBackground(null);
                ImageLoader.loadThumbnail(BlurBackgroundFragment.this.activity, itemPath, this.thumbView);
            } else {
                int dp2px2 = DensityUtil.dp2px(BlurBackgroundFragment.this.activity, 13.0f);
                this.thumbView.setPadding(dp2px2, dp2px2, dp2px2, dp2px2);
                this.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.thumbView.setBackgroundColor(BlurBackgroundFragment.this.activity.getResources().getColor(ResColors.itemBackground));
                ImageLoader.clear(BlurBackgroundFragment.this.activity, this.thumbView);
                this.thumbView.setImageResource(ResDrawables.blurOwnPhoto);
            }
            updateCheckState(position);
        }

        /**
         * Position 0 is never checked. Position 1 is checked while the background is not shared. A
         * photo tile is checked when its path equals the stored blur path, and equals returns
         * false when that path is null.
         */
        public void updateCheckState(int position) {
            int checkViewVisible = View.GONE;
            if (position == 0) {
                this.checkView.setVisibility(checkViewVisible);
            } else if (position == 1) {
                this.checkView.setVisibility(!BlurBackgroundFragment.this.activity.bgParams.isSameBg() ? View.VISIBLE : View.GONE);
            } else {
                if (this.path.equals(BlurBackgroundFragment.this.activity.bgParams.getBlurImagePath())) {
                    checkViewVisible = View.VISIBLE;
                }
                this.checkView.setVisibility(checkViewVisible);
            }
        }

        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == 0) {
                // Opens the photo picker for a single photo. The result comes back to
                // onActivityResult under request code 51.
                PhotoSelectActivity.openForResult(BlurBackgroundFragment.this, 51, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
            } else if (adapterPosition == 1) {
                // Switches to separate-blur mode and takes the slider's current progress before
                // the background is redrawn.
                BlurBackgroundFragment.this.activity.bgParams.setNotSameBg();
                BlurBackgroundFragment.this.activity.bgParams.setBlurProgress(BlurBackgroundFragment.this.seekBar.getProgress());
                BlurBackgroundFragment.this.activity.refreshBackground();
                EventBus.getDefault().post(new BackgroundChangedEvent());
            } else if (this.path.equals(BlurBackgroundFragment.this.activity.bgParams.getBlurImagePath())) {
                BlurBackgroundFragment.this.refreshSeekBar(true);
            } else {
                // Same load-and-apply steps as applyBlurFromPath, but without adapter.reload,
                // because the list of photos has not changed.
                ImageLoader.loadBlurBitmap(BlurBackgroundFragment.this.activity, this.path, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition transition) {
                        BlurBackgroundFragment.this.activity.bgParams.setBlurImagePath(BlurViewHolder.this.path);
                        BlurBackgroundFragment.this.activity.bgParams.setBlurBg(bitmap);
                        BlurBackgroundFragment.this.activity.bgParams.setBlurProgress(BlurBackgroundFragment.this.seekBar.getProgress());
                        BlurBackgroundFragment.this.activity.refreshBackground();
                        EventBus.getDefault().post(new BackgroundChangedEvent());
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            }
        }
    }
}
