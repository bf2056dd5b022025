/*
 * Builds the pages of the sticker resource browser, one page view per list row, with the page kind
 * chosen from its position and data. getItemViewType picks a type number from 0 to 3. getLayoutId
 * and createViewHolder turn that same number into a layout and a page holder, so all three must
 * keep the same numbering. bind passes the position and the raw item to the holder.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsMain;
import app.sticker2.CustomStickerPage;
import app.sticker2.LocalStickerPage;
import app.sticker2.ResourceGroupPage;
import app.sticker2.ResourceStickerPage;

import com.prisario.photoeditor.entity.ResourceBean;

import base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class ResourceGroupAdapter extends BaseRecyclerAdapter {

    private List items;

    public ResourceGroupAdapter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 always map to the custom and local sticker pages without looking at
        // their items, so the list needs entries there for those pages to appear.
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        // From position 2 on, each item is cast to ResourceBean.GroupBean. A group with a local
        // sticker group gets type 2 (ResourceStickerPage), and any other gets type 3
        // (ResourceGroupPage); for example, position 4 with a null local group yields 3.
        if (((ResourceBean.GroupBean) items.get(position)).getLocalStickerGroup() != null) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return ResourceIdsMain.customStickerPage;
        }
        if (viewType == 1) {
            return ResourceIdsMain.localStickerPage;
        }
        if (viewType == 2) {
            return ResourceIdsMain.resourceStickerPage;
        }
        // Type 3, and any number not matched above, falls through to the group page layout.
        return ResourceIdsMain.resourceGroupPage;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        if (viewType == 0) {
            return new CustomStickerPage(itemView, activity);
        }
        if (viewType == 1) {
            return new LocalStickerPage(itemView, activity);
        }
        if (viewType == 2) {
            return new ResourceStickerPage(itemView, activity);
        }
        return new ResourceGroupPage(itemView, activity);
    }

    public void bind(BaseViewHolder holder, int position) {
        // The item is passed uncast, and each page holder reads it in its own way.
        holder.bind(position, items.get(position));
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((BaseViewHolder) holder, position);
    }
}
