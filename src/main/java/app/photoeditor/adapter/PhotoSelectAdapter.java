/*
 * Shows the photos held by an ImageEntityList as a strip of removable thumbnails. Each cell's
 * delete button asks the presenter to remove the photo at that cell's position. Each holder also
 * takes drag events: a drag start hides the delete controls and plays a scale and fade animation,
 * and a drag finish brings the controls back.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import gallery.glide.ImageLoader;
import resources.Ids;
import res.Layouts;
import touch.DragStateListener;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;

import java.util.List;

public class PhotoSelectAdapter extends RecyclerView.Adapter {
    private PhotoSelectActivity activity;
    private ImageEntityList presenter;
    private List<ImageEntity> items;

    public PhotoSelectAdapter(PhotoSelectActivity photoSelectActivity, ImageEntityList imageEntityList) {
        this.activity = photoSelectActivity;
        this.presenter = imageEntityList;
        // The list reference is taken once, so changes to that list's contents show on the next
        // bind, but a different list later returned by getItems is not used.
        this.items = imageEntityList.getItems();
    }

    @Override
    public int getItemCount() {
        List<ImageEntity> list = this.items;
        return list == null ? 0 : list.size();
    }

    public void bindItem(PhotoSelectViewHolder photoSelectViewHolder, int i) {
        photoSelectViewHolder.bind(i);
    }

    @Override
    public PhotoSelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PhotoSelectViewHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemSelectedPhoto, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((PhotoSelectViewHolder) viewHolder, i);
    }

    class PhotoSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener {
        private ImageView image;

        public PhotoSelectViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(Ids.selectedPhotoImage);
            // Only the delete button listens for clicks; tapping the photo itself does nothing
            // here.
            view.findViewById(Ids.selectedPhotoDelete).setOnClickListener(this);
        }

        public void bind(int i) {
            ImageLoader.loadImage(activity, items.get(i).getPath(), this.image);
        }

        @Override
        public void onClick(View view) {
            // Removal goes through the presenter, and this adapter sends no change notice of its
            // own here.
            presenter.removeAt(getAdapterPosition());
        }

        @Override
        public void onDragStarted() {
            this.itemView.findViewById(Ids.selectedPhotoDelete).setVisibility(View.GONE);
            this.itemView.findViewById(Ids.selectedPhotoDeleteLabel).setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            // Pivot type 1 is Animation.RELATIVE_TO_SELF with pivots of 0.5, so the item grows by
            // 10% around its own center.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
            // The item also fades to 80% opacity while it is dragged.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200L);
            // fillAfter keeps the item enlarged and faded after the 200 ms animation until
            // onDragFinished clears it.
            animationSet.setFillAfter(true);
            this.itemView.startAnimation(animationSet);
        }

        @Override
        public void onDragFinished() {
            // Restores the delete button and clears the animation so the item
            // returns to normal.
            this.itemView.findViewById(Ids.selectedPhotoDelete).setVisibility(View.VISIBLE);
            this.itemView.findViewById(Ids.selectedPhotoDeleteLabel).setVisibility(View.VISIBLE);
            this.itemView.clearAnimation();
        }
    }
}
