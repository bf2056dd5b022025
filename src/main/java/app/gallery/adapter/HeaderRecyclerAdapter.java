/*
 * Base adapter that places an optional header view in front of a subclass's data rows. When a
 * header is set, row 0 is the header and each later row i maps to data index i - 1. Subclasses
 * only report getDataCount, build data holders and bind items by data index. Grid and staggered
 * layouts are told to stretch the header across all columns.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter {
   /**
    * When this is null there is no header row, and positions equal data indices.
    */
   private View headerView;

   public abstract void bindItem(HeaderViewHolder viewHolder, int i, List<Object> list);

   protected abstract int getDataCount();

   @Override
   public int getItemCount() {
      // Example: a header with 5 data items gives 6 rows.
      return this.headerView == null ? getDataCount() : getDataCount() + 1;
   }

   @Override
   public int getItemViewType(int i) {
      // view type 0 is the header row, 1 a data row
      if (this.headerView == null) {
         return 1;
      }
      return i == 0 ? 0 : 1;
   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager instanceof GridLayoutManager) {
         final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
         // The lookup is installed on attach, so a grid gives the header row every span and each
         // data row a single span.
         gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
               return (HeaderRecyclerAdapter.this.getItemViewType(i) == 0 || HeaderRecyclerAdapter.this.getItemViewType(i) == 2) ? gridLayoutManager.getSpanCount() : 1;
            }
         });
      }
   }

   public static class HeaderViewHolder extends RecyclerView.ViewHolder {
      public HeaderViewHolder(View view) {
         super(view);
      }
   }

   public void bindContent(HeaderViewHolder headerViewHolder, int i) {
      if (getItemViewType(i) == 0) {
         return;
      }
      // The data index comes from the holder's layout position minus the header; for example, row
      // 3 with a header binds data item 2. Payloads are passed as null on this path.
      bindItem(headerViewHolder, getDataPosition(headerViewHolder), null);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      bindContent((HeaderViewHolder) viewHolder, i);
   }

   @Override
   public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
      setFullSpanIfFirst((HeaderViewHolder) viewHolder);
   }

   public abstract HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int i);

   @Override
   public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      // Every header row wraps the same headerView in a new holder, and any other view type gets a
      // holder from the subclass.
      return (this.headerView == null || i != 0) ? createItemViewHolder(viewGroup, i) : new HeaderViewHolder(this.headerView);
   }

   public int getDataPosition(HeaderViewHolder headerViewHolder) {
      int layoutPosition = headerViewHolder.getLayoutPosition();
      return this.headerView != null ? layoutPosition - 1 : layoutPosition;
   }

   public void setFullSpanIfFirst(HeaderViewHolder headerViewHolder) {
      // Runs the RecyclerView default first. Then, in a staggered grid, it marks the holder
      // full-span exactly when it sits at position 0 and clears the flag otherwise, since holders
      // are recycled between positions.
      super.onViewAttachedToWindow((RecyclerView.ViewHolder) headerViewHolder);
      ViewGroup.LayoutParams layoutParams = headerViewHolder.itemView.getLayoutParams();
      if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
         ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(headerViewHolder.getLayoutPosition() == 0);
      }
   }

   public void bindContentWithPayloads(HeaderViewHolder headerViewHolder, int i, List list) {
      if (getItemViewType(i) == 0) {
         return;
      }
      // Works like bindContent but forwards the payload list, which lets subclasses do partial
      // updates.
      bindItem(headerViewHolder, getDataPosition(headerViewHolder), list);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
      bindContentWithPayloads((HeaderViewHolder) viewHolder, i, list);
   }
}
