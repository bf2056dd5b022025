/*
 * Lists albums in the collage picker as rows showing a cover, a name, an item count, and pin and
 * lock badges. setEntities replaces the album list and redraws every row. Each bind reads the
 * GroupEntity at its position and sets every badge's visibility explicitly, so a recycled row
 * never keeps the previous album's state. A tap hands the album at the tapped position back to
 * CollageSelectActivity.onGroupClick.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.util.FileUtils;
import app.gallery.core.AlbumManager;
import gallery.glide.ImageLoader;
import app.gallery.util.Settings2;
import app.resources.R;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import java.util.List;

public class GroupSelectAdapter extends RecyclerView.Adapter {
   /**
    * Null until setEntities is called; while it is null getItemCount reports zero.
    */
   private List entities;
   private final CollageSelectActivity activity;

   public GroupSelectAdapter(CollageSelectActivity activity) {
      this.activity = activity;
   }

   class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ImageView thumbnail;
      ImageView pinIcon;
      ColorImageView pinMask;
      ImageView lockIcon;
      TextView bucketNameView;
      TextView countView;

      public GroupViewHolder(View view) {
         super(view);
         this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
         this.pinIcon = (ImageView) view.findViewById(R.id.pin);
         this.pinMask = (ColorImageView) view.findViewById(R.id.pin_mask);
         this.lockIcon = (ImageView) view.findViewById(R.id.lock);
         this.bucketNameView = (TextView) view.findViewById(R.id.bucket_name);
         this.countView = (TextView) view.findViewById(R.id.count);
         view.setOnClickListener(this);
      }

      public void bind(GroupEntity groupEntity) {
         // The pin icon and its tinted mask share one condition, so they always appear and hide
         // together.
         this.pinIcon.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
         this.pinMask.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
         // The lock badge needs all three conditions: tips enabled in Settings2, an album that is
         // not a system folder, and a path that FileUtils reports as locked. Because && stops at
         // the first false value, the file check is skipped when an earlier condition fails.
         boolean showLock = Settings2.showTips && !AlbumManager.isSystemFolder(groupEntity) && FileUtils.isLocked(groupEntity.getPath());
         this.lockIcon.setVisibility(showLock ? View.VISIBLE : View.GONE);
         ImageLoader.loadGroupCover(GroupSelectAdapter.this.activity, groupEntity, this.thumbnail);
         this.bucketNameView.setText(groupEntity.getBucketName());
         // The count text comes from the item_count string resource, with the album's count passed
         // as its argument.
         this.countView.setText(GroupSelectAdapter.this.activity.getResources().getString(R.string.item_count, Integer.valueOf(groupEntity.getCount())));
      }

      @Override
      public void onClick(View view) {
         // The entity is read by adapter position at click time rather than stored on bind, so a
         // tap after the list changes gets the album now at that position. A position of
         // NO_POSITION means the row is leaving, and the tap is ignored.
         int position = getAdapterPosition();
         if (position == RecyclerView.NO_POSITION) {
            return;
         }
         GroupSelectAdapter.this.activity.onGroupClick((GroupEntity) GroupSelectAdapter.this.entities.get(position));
      }
   }

   @Override
   public int getItemCount() {
      List list = this.entities;
      if (list == null) {
         return 0;
      }
      return list.size();
   }

   public void bindEntity(GroupViewHolder groupViewHolder, int i) {
      groupViewHolder.bind((GroupEntity) this.entities.get(i));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      bindEntity((GroupViewHolder) viewHolder, i);
   }

   @Override
   public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return new GroupViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.activity_collage_folder_item, viewGroup, false));
   }

   public void setEntities(List list) {
      this.entities = list;
      notifyDataSetChanged();
   }
}
