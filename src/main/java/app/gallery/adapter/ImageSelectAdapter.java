/*
 * Shows the images of one album as a selectable grid in the collage picker. Each cell shows a mark
 * icon and a badge counting how many entries in the ImageListManager's selection share that
 * image's key, so a count above one means the image is repeated. Clicks on the check area and on
 * the image itself go to different CollageSelectActivity callbacks. After the selection changes,
 * notifyCheckChanged rebinds every cell with a payload, which refreshes only the badge instead of
 * loading the images again.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.ImageListManager;
import gallery.glide.ImageLoader;
import media.scan.MediaUtils;
import app.resources.R;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter {
   private final CollageSelectActivity activity;
   /**
    * Null until setEntities is called; while it is null getItemCount reports zero.
    */
   private List entities;
   private final ImageListManager selector;

   class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private ImageEntity entity;
      private final ImageView imageView;
      private final LinearLayout checkBadge;
      private final TextView checkCountView;
      private final ImageView checkIcon;

      public ImageViewHolder(View view) {
         super(view);
         this.imageView = (ImageView) view.findViewById(R.id.image);
         this.checkBadge = (LinearLayout) view.findViewById(R.id.check_count_layout);
         this.checkCountView = (TextView) view.findViewById(R.id.check_count);
         this.checkIcon = (ImageView) view.findViewById(R.id.check);
         // The check area and the whole cell share this listener, and onClick tells them apart by
         // view id.
         view.findViewById(R.id.check_layout).setOnClickListener(this);
         view.setOnClickListener(this);
      }

      public void bind(ImageEntity imageEntity) {
         this.entity = imageEntity;
         ImageLoader.loadImage(ImageSelectAdapter.this.activity, imageEntity, this.imageView);
         this.checkIcon.setVisibility(MediaUtils.isMarked(imageEntity) ? View.VISIBLE : View.GONE);
         updateCheckCount();
      }

      /**
       * Scans the whole selection on every call, so the cost grows with the selection's size.
       * Example: a selection of A, B, A gives 2 for the cell holding A and 0 for a cell holding C.
       */
      public int countSameEntries() {
         int count = 0;
         for (ImageEntity imageEntity : (List<ImageEntity>) ImageSelectAdapter.this.selector.getItems()) {
            if (imageEntity.getKey().equals(this.entity.getKey())) {
               count++;
            }
         }
         return count;
      }

      public void updateCheckCount() {
         int sameCount = countSameEntries();
         this.checkCountView.setText(String.valueOf(sameCount));
         // The badge hides at zero, so an unselected cell shows only its image and mark icon.
         this.checkBadge.setVisibility(sameCount == 0 ? View.GONE : View.VISIBLE);
      }

      @Override
      public void onClick(View view) {
         if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
         }
         if (view.getId() == R.id.check_layout) {
            // The check click passes the whole list and the position to the activity, not just the
            // entity.
            ImageSelectAdapter.this.activity.onCheckLayoutClick(ImageSelectAdapter.this.entities, getAdapterPosition());
         } else {
            ImageSelectAdapter.this.activity.onImageClick((ImageEntity) ImageSelectAdapter.this.entities.get(getAdapterPosition()));
         }
      }
   }

   public ImageSelectAdapter(CollageSelectActivity activity, ImageListManager imageListManager) {
      this.activity = activity;
      this.selector = imageListManager;
   }

   @Override
   public int getItemCount() {
      List list = this.entities;
      if (list == null) {
         return 0;
      }
      return list.size();
   }

   public void notifyCheckChanged() {
      // bindWithPayloads only checks whether payloads exist, so any non-empty payload, including
      // "check", triggers the badge-only update.
      notifyItemRangeChanged(0, getItemCount(), "check");
   }

   public void bindEntity(ImageViewHolder imageViewHolder, int i) {
      imageViewHolder.bind((ImageEntity) this.entities.get(i));
   }

   public void bindWithPayloads(ImageViewHolder imageViewHolder, int i, List list) {
      // An empty payload list means a full bind. The RecyclerView default forwards it to the
      // two-argument onBindViewHolder, which loads the image again.
      if (list.isEmpty()) {
         super.onBindViewHolder((RecyclerView.ViewHolder) imageViewHolder, i, list);
      } else {
         // With payloads present, the image and mark icon stay as they were and only the count
         // badge is recomputed.
         imageViewHolder.updateCheckCount();
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      bindEntity((ImageViewHolder) viewHolder, i);
   }

   @Override
   public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return new ImageViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.activity_collage_image_select_item, viewGroup, false));
   }

   public void setEntities(List list) {
      this.entities = list;
      notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
      bindWithPayloads((ImageViewHolder) viewHolder, i, list);
   }
}
