/*
 * Shows the filter categories held by FilterManager as a row of clickable tiles, one per
 * thumbnail, and highlights the tile whose position equals the host's current index. Clicks go to
 * the CategoryHost. Position 0 calls onAllSelected, but only when it is not already current, and
 * then repaints the highlights itself. Every other position calls onCategorySelected and leaves
 * repainting to the host. Repaints use refreshSelection, whose "check" payload makes RecyclerView
 * route them to updateHighlight instead of a full rebind.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.model3.ThumbnailInfo;
import manager.FilterManager;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Taken from filterManager.getThumbnails() once in the constructor and never replaced, so its
     * size is the item count and positions index it directly.
     */
    private final List categories;
    private AppCompatActivity activity;
    /**
     * Loaded once and shared by every tile; only its presence as a foreground marks the current
     * category.
     */
    private final Drawable highlightDrawable;
    private CategoryHost callback;

    /**
     * Every row gets the "check" payload, so bindItemPayload only moves the highlight and does not
     * reset icons, text or background colour.
     */
    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public interface CategoryHost {
        void onAllSelected();

        int getCurrentIndex();

        void onCategorySelected(int index);
    }

    public CategoryAdapter(AppCompatActivity activity, FilterManager filterManager, CategoryHost categoryHost) {
        this.activity = activity;
        this.categories = filterManager.getThumbnails();
        this.callback = categoryHost;
        this.highlightDrawable = ContextCompat.getDrawable(activity, Drawables.categorySelected);
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ThumbnailInfo category;
        private ImageView iconView;
        private TextView nameView;

        public void onClick(View v) {
            // Position 0 is handled apart from the others: clicking it while it is already current
            // does nothing, so the host is not told twice.
            if (getAdapterPosition() == 0) {
                if (callback.getCurrentIndex() != 0) {
                    callback.onAllSelected();
                    // The adapter repaints here itself, while the onCategorySelected branch below
                    // leaves the repaint to the host.
                    CategoryAdapter.this.refreshSelection();
                    return;
                }
                return;
            }
            callback.onCategorySelected(getAdapterPosition());
        }

        public CategoryHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = itemView.findViewById(ResourceIds.categoryIcon);
            nameView = itemView.findViewById(ResourceIds.categoryName);
        }

        public void bind(int position) {
            category = (ThumbnailInfo) CategoryAdapter.this.categories.get(position);
            // The value of getWidth is used as a drawable resource id, getIndex as a string
            // resource id and getHeight as the name's background colour.
            iconView.setImageResource(category.getWidth());
            nameView.setText(category.getIndex());
            nameView.setBackgroundColor(category.getHeight());
            updateHighlight(position);
        }

        public void updateHighlight(int position) {
            FrameLayout frameLayout;
            Drawable drawable;
            // Only the row at the host's current index gets the drawable; the null in the other
            // branch clears a highlight left on a recycled holder.
            if (callback.getCurrentIndex() == position) {
                frameLayout = (FrameLayout) itemView;
                drawable = highlightDrawable;
            } else {
                frameLayout = (FrameLayout) itemView;
                drawable = null;
            }
            frameLayout.setForeground(drawable);
        }
    }

    public int getItemCount() {
        return categories.size();
    }

    public void bindItem(@NonNull CategoryHolder viewHolder, int i) {
        viewHolder.bind(i);
    }

    public void bindItemPayload(@NonNull CategoryHolder viewHolder, int i, @NonNull List list) {
        // An empty payload list means a full bind, which the base class passes on to the
        // two-argument onBindViewHolder; any payload, such as "check", only refreshes the
        // highlight.
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list);
        } else {
            viewHolder.updateHighlight(i);
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((CategoryHolder) viewHolder, i);
    }

    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemCategory, viewGroup, false));
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List list) {
        bindItemPayload((CategoryHolder) viewHolder, i, list);
    }
}
