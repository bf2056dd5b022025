/*
 * Shows albums as cards inside the header-aware base adapter, with each card's width computed from
 * the screen. The activity supplies the album list through setEntities, which replaces the list
 * and redraws every row. The base adapter maps each row to a data index and calls bindItem, which
 * sizes the card and then loads its cover and name. Tapping a card plays a click animation and
 * opens that album's images.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;
import gallery.glide.ImageLoader;
import app.gallery.util.Settings2;
import app.resources.R;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

public class AlbumGroupAdapter extends HeaderRecyclerAdapter {
   /**
    * Album list supplied by the activity; it stays null until setEntities is called, and while it
    * is null getDataCount reports zero rows.
    */
   private List entities;
   private final BaseActivity activity;

   public AlbumGroupAdapter(BaseActivity baseActivity) {
      this.activity = baseActivity;
   }

   /**
    * Holds one album card and keeps the group it last bound, so a tap opens that album without
    * reading the list again.
    */
   private class AlbumGroupViewHolder extends HeaderViewHolder implements View.OnClickListener {
      GroupEntity group;
      ConstraintLayout container;
      ClickAnimImageView thumbnail;
      TextView nameView;

      AlbumGroupViewHolder(View view) {
         super(view);
         this.container = (ConstraintLayout) view.findViewById(R.id.container);
         this.thumbnail = (ClickAnimImageView) view.findViewById(R.id.album_thumbnail);
         this.nameView = (TextView) view.findViewById(R.id.album_name);
         this.itemView.setOnClickListener(this);
      }

      /**
       * Cover loading is handed to ImageLoader with the activity as context, and the group is
       * stored last so that onClick sees the album now on screen.
       */
      public void bindGroup(GroupEntity groupEntity) {
         ImageLoader.loadGroupCover(AlbumGroupAdapter.this.activity, groupEntity, this.thumbnail);
         this.nameView.setText(groupEntity.getBucketName());
         this.group = groupEntity;
      }

      @Override
      public void onClick(View view) {
         this.thumbnail.startClickAnimation();
         AlbumImageActivity.start(AlbumGroupAdapter.this.activity, this.group);
      }
   }

   @Override
   public long getItemId(int i) {
      // Item ids are plain positions, so when the list changes an id stays with the row, not with
      // the album.
      return (long) i;
   }

   @Override
   public int getDataCount() {
      List list = this.entities;
      if (list == null) {
         return 0;
      }
      return list.size();
   }

   @Override
   public void bindItem(HeaderViewHolder headerViewHolder, int i, List list) {
      AlbumGroupViewHolder albumGroupViewHolder = (AlbumGroupViewHolder) headerViewHolder;
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) albumGroupViewHolder.container.getLayoutParams();
      // item width leaves part of the next item visible
      float f = Settings2.columnCountPhone + (ScreenUtil.isLandscape(this.activity) ? 1.5f : 0.5f);
      // Example: with columnCountPhone at 3 in portrait, f is 3.5, so a 1080-pixel-wide screen
      // gives 1080 / 3.5, truncated to 308 pixels. In landscape 1.5 is added instead, so f is 4.5
      // and each card is 240 pixels.
      layoutParams.width = (int) (ScreenUtil.getScreenWidth(this.activity) / f);
      // Cover and name are bound only on a full bind. A bind that carries payloads resizes the
      // card and leaves its content as it was.
      if (list == null || list.isEmpty()) {
         albumGroupViewHolder.bindGroup((GroupEntity) this.entities.get(i));
      }
   }

   @Override
   public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
      return new AlbumGroupViewHolder(this.activity.getLayoutInflater().inflate(R.layout.activity_album_group_item, viewGroup, false));
   }

   public void setEntities(List list) {
      this.entities = list;
      notifyDataSetChanged();
   }
}
