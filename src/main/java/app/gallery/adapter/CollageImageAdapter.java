/*
 * Feeds the collage editor's strip of chosen images, reading them from the list that
 * ImageListManager returns. Each row shows one image and a delete button that asks the manager to
 * remove the image at that position. Rows also react to drag start by growing and fading, and snap
 * back on drag end, so a dragged image stands out.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.ImageListManager;
import gallery.glide.ImageLoader;
import app.resources.R;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class CollageImageAdapter extends RecyclerView.Adapter {
   private final CollageSelectActivity activity;
   private final ImageListManager selector;
   /**
    * Set once in the constructor from imageListManager.getItems() and never replaced, so counts
    * and binds read whatever that returned list holds.
    */
   private final List entities;

   class AnimatedImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, com.prisario.gallery.view.recyclerview.ItemDragStateListener {
      private final ImageView imageView;

      public AnimatedImageViewHolder(View view) {
         super(view);
         this.imageView = (ImageView) view.findViewById(R.id.collage_image);
         view.findViewById(R.id.delete).setOnClickListener(this);
      }

      @Override
      public void onDragStart() {
         AnimationSet animationSet = new AnimationSet(true);
         // Grows the row to 110% on both axes around its centre, because pivot type 1 is relative
         // to the view itself and the pivot is at 0.5.
         ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
         AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
         animationSet.addAnimation(scaleAnimation);
         animationSet.addAnimation(alphaAnimation);
         animationSet.setDuration(200L);
         // setFillAfter keeps the enlarged, faded look after the 200 ms run, until onDragEnd
         // clears the animation.
         animationSet.setFillAfter(true);
         this.itemView.startAnimation(animationSet);
      }

      @Override
      public void onDragEnd() {
         this.itemView.clearAnimation();
      }

      @Override
      public void onClick(View view) {
         // A row that is being removed or laid out again reports NO_POSITION. Returning early
         // keeps -1 from reaching removeAt as an index.
         int adapterPosition = getAdapterPosition();
         if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
         }
         CollageImageAdapter.this.selector.removeAt(adapterPosition);
      }
   }

   public CollageImageAdapter(CollageSelectActivity activity, ImageListManager imageListManager) {
      this.activity = activity;
      this.selector = imageListManager;
      this.entities = imageListManager.getItems();
   }

   @Override
   public int getItemCount() {
      List list = this.entities;
      if (list == null) {
         return 0;
      }
      return list.size();
   }

   public void bindImage(AnimatedImageViewHolder animatedImageViewHolder, int i) {
      // Position i indexes the manager's list directly, because this adapter has no header offset.
      ImageLoader.loadImage(this.activity, (ImageEntity) this.entities.get(i), animatedImageViewHolder.imageView);
   }

   @Override
   public AnimatedImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return new AnimatedImageViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.activity_collage_image_item, viewGroup, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      bindImage((AnimatedImageViewHolder) viewHolder, i);
   }
}
