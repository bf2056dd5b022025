/*
 * Stitch editor panel that shows the StitchView's photos as thumbnails and lets the user reorder
 * them by drag, delete them, or add one through the photo picker. Adapter position 0 is a fixed
 * add tile and position n shows photos[n-1], so each handler converts between the two. The adapter
 * holds the list returned by StitchView.getPhotos, and drag moves reorder that list before
 * StitchView.swapPhoto is called. onShown and onPhotoAdded reload the list; deletion goes through
 * StitchView and then rebinds every tile.
 */
package app.stitch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import app.panel.BasePanel;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import gallery.glide.ImageLoader;

import util.DensityUtil;
import common.ToastUtil;

import drag.DragCallback;
import drag.DragListener;
import drag.DraggableHolder;

import java.util.Collections;
import java.util.List;

public class StitchPhotoPanel extends BasePanel {
    private StitchPhotoAdapter adapter;
    private StitchActivity activity;
    private RecyclerView recyclerView;
    private StitchView stitchView;

    @Override
    public int getHeight() {
        // Same fixed 152dp height as the other stitch panels in this package.
        return DensityUtil.dp2px(activity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.stitch_photo_menu;
    }

    @Override
    public void onShown() {
        // The list is fetched again each time the panel appears, so changes made elsewhere show
        // up.
        this.adapter.setPhotos(this.stitchView.getPhotos());
    }

    /** A photo was added from the picker: the list shows it, scrolled to the end. */
    public void onPhotoAdded() {
        this.adapter.setPhotos(this.stitchView.getPhotos());
        // getItemCount includes the add tile, so count - 1 is the position of the last photo.
        this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
    }

    public StitchPhotoPanel(StitchActivity stitchActivity, StitchView stitchView2) {
        super(stitchActivity);
        this.activity = stitchActivity;
        // Both fields must be set before setupViews, whose listeners read them.
        this.stitchView = stitchView2;
        setupViews();
    }

    public void setupViews() {
        this.view.findViewById(ResourceIds.photo_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StitchPhotoPanel.this.activity.hideMenu();
            }
        });
        this.recyclerView = (RecyclerView) this.view.findViewById(ResourceIds.photo_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new StitchPhotoAdapter(this.activity);
        this.recyclerView.setAdapter(this.adapter);
        // position 0 is the "add photo" item, photos start at position 1
        ItemTouchHelper touchHelpe = new ItemTouchHelper(new DragCallback(new DragListener() {
            @Override
            public boolean onItemMove(int i, int i2) {
                // A move from or to position 0 returns false, so the add tile always stays first.
                if (!(i == 0 || i2 == 0)) {
                    // The move is done by adjacent swaps in list indices. Dragging position 1 to 3
                    // gives 0 to 2: swaps (0,1) then (1,2), so the first photo ends up third and
                    // the other two shift up by one.
                    int i3 = i - 1;
                    int i4 = i2 - 1;
                    if (i3 < i4) {
                        int i5 = i3;
                        while (i5 < i4) {
                            int i6 = i5 + 1;
                            Collections.swap(StitchPhotoPanel.this.adapter.photos, i5, i6);
                            i5 = i6;
                        }
                    } else {
                        while (i3 > i4) {
                            Collections.swap(StitchPhotoPanel.this.adapter.photos, i3, i3 - 1);
                            i3--;
                        }
                    }
                    // StitchView is told only after the list order has changed.
                    StitchPhotoPanel.this.stitchView.swapPhoto();
                    return true;
                }
                return false;
            }

            @Override
            public boolean canDrag(int i) {
                // Only the add tile at position 0 cannot be picked up.
                return i != 0;
            }
        }));
        touchHelpe.attachToRecyclerView(this.recyclerView);
    }

    private class StitchPhotoAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        /**
         * Null until setPhotos runs; holds StitchPhoto items.
         */
        private List photos;

        public StitchPhotoAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            List list = this.photos;
            if (list != null) {
                // One extra row for the add tile; with no list, the add tile is the only row.
                return list.size() + 1;
            }
            return 1;
        }

        public void bindPhoto(PhotoViewHolder photoViewHolder, int i) {
            // Position 0 binds null, which bindPhoto draws as the add tile.
            photoViewHolder.bindPhoto(i == 0 ? null : (StitchPhoto) this.photos.get(i - 1));
        }

        public void bindPhotoPartial(PhotoViewHolder photoViewHolder, int i, List list) {
            // An empty payload list means a full bind, which the base class routes to the
            // two-argument onBindViewHolder; any payload only refreshes the delete icon.
            if (list.isEmpty()) {
                super.onBindViewHolder(photoViewHolder, i, list);
            } else {
                photoViewHolder.updateDeleteVisibility();
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PhotoViewHolder(this.inflater.inflate(ResourceIdsMain.stitch_photo_item, viewGroup, false));
        }

        public void setPhotos(List list) {
            this.photos = list;
            // Every row is rebound because the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindPhoto((PhotoViewHolder) viewHolder, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
            bindPhotoPartial((PhotoViewHolder) viewHolder, i, list);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DraggableHolder {
        private ImageView deleteView;
        private ImageView imageView;
        private StitchPhoto photo;

        public PhotoViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(ResourceIds.photo_image);
            this.deleteView = (ImageView) view.findViewById(ResourceIds.photo_delete);
            this.deleteView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onDragStart() {
            this.deleteView.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            // Type 1 is RELATIVE_TO_SELF, so the tile grows to 110% around its own centre while
            // fading to 80% over 200 ms. setFillAfter keeps that lifted look until onDragEnd
            // clears it.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            this.itemView.startAnimation(animationSet);
        }

        @Override
        public void onDragEnd() {
            // Undoes onDragStart: the delete icon returns and the scale and fade are cleared.
            this.deleteView.setVisibility(View.VISIBLE);
            this.itemView.clearAnimation();
        }

        public void bindPhoto(StitchPhoto stitchPhoto) {
            this.photo = stitchPhoto;
            if (stitchPhoto == null) {
                // The add tile gets 13dp padding, FIT_XY and a solid background. ImageLoader.clear
                // runs before setImageResource, so the icon is the last image set on this view.
                int a = DensityUtil.dp2px(StitchPhotoPanel.this.activity, 13.0f);
                this.imageView.setPadding(a, a, a, a);
                this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.imageView.setBackgroundColor(StitchPhotoPanel.this.activity.getResources().getColor(ColorRes.add_photo_background));
                ImageLoader.clear(StitchPhotoPanel.this.activity, this.imageView);
                this.imageView.setImageResource(DrawableRes.add_photo_icon);
            } else {
                // Every property the add tile changed is reset here, since a recycled holder may
                // have been the add tile before.
                this.imageView.setPadding(0, 0, 0, 0);
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.imageView.setBackground(null);
                ImageLoader.load(StitchPhotoPanel.this.activity, photo.getPhoto().getPath(), this.imageView);
            }
            // The add tile's placeholder icon carries its word.
            this.itemView.findViewById(ResourceIds.photo_add_label).setVisibility(stitchPhoto == null ? View.VISIBLE : View.GONE);
            updateDeleteVisibility();
        }

        public void updateDeleteVisibility() {
            // Uses the holder's current adapter position; 8 is GONE and 0 is VISIBLE, so only the
            // add tile hides the delete icon.
            this.deleteView.setVisibility(getAdapterPosition() == 0 ? 8 : 0);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == 0) {
                // The cap of 16 is checked against the activity's photo list, not the adapter's;
                // at the cap, a formatted toast shows the limit instead of opening the picker.
                if (StitchPhotoPanel.this.activity.getPhotoList().size() >= 16) {
                    ToastUtil.showToast(StitchPhotoPanel.this.activity, String.format(StitchPhotoPanel.this.activity.getString(StringRes.max_photo_count_format), new Object[]{Integer.valueOf(16)}));
                } else {
                    // The picker opens for one photo with request code 49.
                    PhotoSelectActivity.openForResult(StitchPhotoPanel.this.activity, 49, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
                }
            } else if (view.getId() != ResourceIds.photo_delete) {
            } else {
                // The last remaining photo cannot be deleted; a toast explains this instead.
                if (StitchPhotoPanel.this.adapter.photos.size() == 1) {
                    ToastUtil.showToastRes(StitchPhotoPanel.this.activity, StringRes.keep_one_photo_tip);
                    return;
                }
                StitchPhotoPanel.this.stitchView.deletePhoto(this.photo);
                // Every tile is rebound after the delete, so the positions of later photos shift
                // down by one.
                StitchPhotoPanel.this.adapter.notifyDataSetChanged();
            }
        }
    }
}
