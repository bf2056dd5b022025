/*
 * Shows the stickers of a group's local sticker set in a four-column grid. bind stores the group
 * and passes its sticker list to StickerGridAdapter, and refresh reloads the list from the stored
 * group, so refresh needs an earlier bind. Each item loads its image from the sticker's path and,
 * when tapped, posts that path with code 1 on the event bus.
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

import app.model2.CodeNameBean;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.ResourceBean;

import app.base.BaseViewHolder;

import java.util.List;

import app.gallery.event.EventBus;

public class ResourceStickerPage extends BaseViewHolder {
    private RecyclerView recyclerView;
    /**
     * Null until the first bind, and refresh dereferences it.
     */
    private ResourceBean.GroupBean group;
    private StickerGridAdapter adapter;

    public ResourceStickerPage(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        this.recyclerView = (RecyclerView) itemView.findViewById(ResourceIds.localStickerRecycler);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.adapter = new StickerGridAdapter();
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void bind(int position, Object item) {
        this.group = (ResourceBean.GroupBean) item;
        this.adapter.setStickers(this.group.getLocalStickerGroup().getStickerList());
    }

    @Override
    public void refresh(int position) {
        // Reads the list again from the same group, so it picks up any changes to that group's
        // sticker list made since bind.
        this.adapter.setStickers(this.group.getLocalStickerGroup().getStickerList());
    }

    private class StickerGridAdapter extends RecyclerView.Adapter<StickerItemHolder> {
        private List<LocalSticker> stickers;

        public StickerGridAdapter() {
        }

        public void setStickers(List<LocalSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid, not an error.
            return this.stickers == null ? 0 : this.stickers.size();
        }

        @Override
        public void onBindViewHolder(StickerItemHolder holder, int position) {
            holder.bindPath(((LocalSticker) this.stickers.get(position)).getPath());
        }

        @Override
        public StickerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerItemHolder(LayoutInflater.from(ResourceStickerPage.this.activity).inflate(ResourceIdsMain.itemSticker, parent, false));
        }
    }

    private class StickerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Kept from bindPath so onClick posts the path of the sticker this recycled view shows
         * now.
         */
        private String path;
        private AppCompatImageView imageView;

        public StickerItemHolder(View itemView) {
            super(itemView);
            this.imageView = (AppCompatImageView) itemView.findViewById(ResourceIds.stickerImage);
            itemView.setOnClickListener(this);
        }

        public void bindPath(String path) {
            this.path = path;
            ImageLoader.loadImage(ResourceStickerPage.this.activity, path, this.imageView);
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new CodeNameBean(1, this.path));
        }
    }
}
