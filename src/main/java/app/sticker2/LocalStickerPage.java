/*
 * Lists recently used stickers from StickerUtils in a four-column grid, with an empty view
 * registered on the EmptyRecyclerView. Each row holds its LocalSticker, and a tap posts the
 * sticker's path with code 1 on the event bus. In delete mode a tap on the delete control removes
 * the sticker from the recent list kept by StickerUtils and from the adapter. A long press toggles
 * the shared deleteMode flag and hiding the page clears it; each change is sent to the rows as a
 * "check" payload that only redraws the delete controls.
 */
package app.sticker2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gallery.glide.ImageLoader;

import app.layer.StickerUtils;

import app.model2.CodeNameBean;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.welmerix.common.view.recycler.EmptyRecyclerView;

import app.base.BaseViewHolder;

import java.util.List;

import app.gallery.event.EventBus;

public class LocalStickerPage extends BaseViewHolder {
    /**
     * Read by every row in updateDeleteVisibility; it is false until the first long press.
     */
    private boolean deleteMode;
    private EmptyRecyclerView recyclerView;
    private LocalStickerAdapter adapter;

    public LocalStickerPage(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        this.recyclerView = (EmptyRecyclerView) itemView.findViewById(ResourceIds.recentStickerRecycler);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.adapter = new LocalStickerAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setEmptyView(itemView.findViewById(ResourceIds.emptyView));
        ((VisibleFrameLayout) itemView).setOnVisibilityChangedListener(new VisibleFrameLayout.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // 8 is View.GONE and 4 is View.INVISIBLE; either one ends delete mode, so the page
                // never comes back with delete controls showing.
                if (visibility == 8 || visibility == 4) {
                    LocalStickerPage.this.deleteMode = false;
                    LocalStickerPage.this.adapter.refreshChecks();
                }
            }
        });
    }

    @Override
    public void bind(int position, Object item) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // Reloads the whole list on every bind; the position is not used.
        this.adapter.setStickers(StickerUtils.getRecentStickers());
    }

    private class LocalStickerAdapter extends RecyclerView.Adapter<LocalStickerViewHolder> {
        private List<LocalSticker> stickers;

        public LocalStickerAdapter() {
        }

        public void removeSticker(LocalSticker sticker) {
            // The sticker must be in the held list. It is removed from that same list object and
            // then animated out without rebinding the other rows.
            int position = this.stickers.indexOf(sticker);
            this.stickers.remove(position);
            notifyItemRemoved(position);
        }

        public void refreshChecks() {
            // Covers every row from 0 because this grid has no add cell, unlike the custom page.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public void setStickers(List<LocalSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.stickers == null ? 0 : this.stickers.size();
        }

        @Override
        public void onBindViewHolder(LocalStickerViewHolder holder, int position) {
            holder.bindSticker((LocalSticker) this.stickers.get(position));
        }

        @Override
        public void onBindViewHolder(LocalStickerViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Any non-empty payload only toggles the delete controls and leaves the loaded
                // image in place.
                holder.updateDeleteVisibility();
            }
        }

        @Override
        public LocalStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LocalStickerViewHolder(LayoutInflater.from(LocalStickerPage.this.activity).inflate(ResourceIdsMain.itemSticker, parent, false));
        }
    }

    private class LocalStickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private LocalSticker sticker;
        private AppCompatImageView imageView;
        private final View deleteButton;

        public LocalStickerViewHolder(View itemView) {
            super(itemView);
            this.deleteButton = itemView.findViewById(ResourceIds.stickerDelete);
            this.deleteButton.setOnClickListener(this);
            this.imageView = (AppCompatImageView) itemView.findViewById(ResourceIds.stickerImage);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindSticker(LocalSticker sticker) {
            this.sticker = sticker;
            ImageLoader.loadImage(LocalStickerPage.this.activity, sticker.getPath(), this.imageView);
            // Called on each full bind so a recycled view shows the current mode and not the one
            // it had when last used.
            updateDeleteVisibility();
        }

        public void updateDeleteVisibility() {
            // 0 is VISIBLE and 4 is INVISIBLE, so the control keeps its space in the layout.
            this.deleteButton.setVisibility(LocalStickerPage.this.deleteMode ? 0 : 4);
            itemView.findViewById(ResourceIds.stickerDeleteLabel).setVisibility(this.deleteButton.getVisibility());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.stickerDelete) {
                // Removed from StickerUtils first and then from the adapter, so both the stored
                // recent list and the grid lose the sticker.
                StickerUtils.removeRecentSticker(this.sticker);
                LocalStickerPage.this.adapter.removeSticker(this.sticker);
                return;
            }
            EventBus.getDefault().post(new CodeNameBean(1, this.sticker.getPath()));
        }

        @Override
        public boolean onLongClick(View v) {
            LocalStickerPage.this.deleteMode = !LocalStickerPage.this.deleteMode;
            LocalStickerPage.this.adapter.refreshChecks();
            return true;
        }
    }
}
