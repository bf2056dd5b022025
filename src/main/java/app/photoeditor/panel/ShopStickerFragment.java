/*
 * Shows all collage templates in a 4-column grid divided into groups, alongside a strip of 18
 * numbered group tabs, and keeps the two in step. Scrolling the grid derives the group of the
 * first visible item. When that group changes, selectedIndex is updated, the tabs are refreshed
 * and the strip scrolls to the matching tab. Tapping a tab sets selectedIndex and scrolls the grid
 * to that group's first row. Tab indices are one lower than TemplateAdapter's group indices, so
 * the code subtracts 1 in one direction and adds 1 in the other.
 */
package app.photoeditor.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.TemplateAdapter;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import decoration.SpaceItemDecoration2;
import base.BaseFragment2;
import resources.Ids;
import res.Layouts;
import app.res.Strings;
import util.DensityUtil;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import java.util.List;

public class ShopStickerFragment extends BaseFragment2 {
    private RecyclerView gridView;
    private RecyclerView thumbnailList;
    private TemplateAdapter gridAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    private GridLayoutManager gridLayoutManager;
    private CenterLayoutManager thumbnailLayoutManager;
    /**
     * Index of the highlighted tab, shared by the scroll listener and the tab clicks; it starts at
     * 0, so the first tab is highlighted before any scroll.
     */
    private int selectedIndex;

    /**
     * Static accessors that let the anonymous listeners and inner classes read and write the
     * private fields.
     */
    static CenterLayoutManager getThumbnailLayoutManager(ShopStickerFragment fragment) {
        return fragment.thumbnailLayoutManager;
    }

    static int getSelectedIndex(ShopStickerFragment fragment) {
        return fragment.selectedIndex;
    }

    static GridLayoutManager getGridLayoutManager(ShopStickerFragment fragment) {
        return fragment.gridLayoutManager;
    }

    static RecyclerView getThumbnailList(ShopStickerFragment fragment) {
        return fragment.thumbnailList;
    }

    static TemplateAdapter getGridAdapter(ShopStickerFragment fragment) {
        return fragment.gridAdapter;
    }

    static ThumbnailAdapter getThumbnailAdapter(ShopStickerFragment fragment) {
        return fragment.thumbnailAdapter;
    }

    static void setSelectedIndex(ShopStickerFragment fragment, int index) {
        fragment.selectedIndex = index;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.templateFragment;
    }

    @Override
    protected void onCreateContent(View view, LayoutInflater inflater, Bundle savedState) {
        this.gridView = view.findViewById(Ids.templateRecycler);
        int space = DensityUtil.dp2px(activity, 8.0f);
        gridView.addItemDecoration(new SpaceItemDecoration(space));
        gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // 分组标题占满一整行
            @Override
            public int getSpanSize(int i) {
                // Returning 4, the grid's full span count, puts the item on a row of its own;
                // every other template takes one of the four columns.
                return getGridAdapter(ShopStickerFragment.this).isFirstInGroup(i) ? 4 : 1;
            }
        });
        this.gridView.setLayoutManager(this.gridLayoutManager);
        gridAdapter = new TemplateAdapter((BaseActivity) activity);
        this.gridView.setAdapter(gridAdapter);
        thumbnailList = view.findViewById(Ids.groupRecycler);
        thumbnailList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        thumbnailLayoutManager = new CenterLayoutManager(activity, 0, false);
        thumbnailList.setLayoutManager(thumbnailLayoutManager);
        thumbnailAdapter = new ThumbnailAdapter();
        thumbnailList.setAdapter(thumbnailAdapter);
        this.gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Maps the first visible grid position to a tab. Example: if that position belongs
                // to group 3 in TemplateAdapter's numbering, index becomes 2 and the third tab is
                // highlighted.
                int index = getGridAdapter(ShopStickerFragment.this).getGroupIndex(getGridLayoutManager(ShopStickerFragment.this).findFirstVisibleItemPosition()) - 1;
                // Only a change of group triggers the refresh and the strip scroll, so scrolling
                // within one group does no extra work.
                if (getSelectedIndex(ShopStickerFragment.this) != index) {
                    setSelectedIndex(ShopStickerFragment.this, index);
                    ThumbnailAdapter.refresh(getThumbnailAdapter(ShopStickerFragment.this));
                    getThumbnailLayoutManager(ShopStickerFragment.this).smoothScrollToPosition(getThumbnailList(ShopStickerFragment.this), new RecyclerView.State(), getSelectedIndex(ShopStickerFragment.this));
                }
            }
        });
        loadAsync();
    }

    @Override
    protected Object loadData(Object arg) {
        return TemplateHelper.get().getAllTemplates();
    }

    @Override
    protected void onDataLoaded(Object arg1, Object arg2) {
        this.gridAdapter.setTemplates((List) arg2);
    }
    /**
     * Scrolls so that the first row of the given group, in TemplateAdapter's numbering, sits at
     * the top with zero offset; it does nothing when that row is already the first visible item.
     */
    public void scrollToTemplate(int index) {
        int scrollPos = this.gridLayoutManager.findFirstVisibleItemPosition();
        int itempos = this.gridAdapter.getRowStart(index);
        if (scrollPos != itempos) {
            this.gridLayoutManager.scrollToPositionWithOffset(itempos, 0);
        }
    }

    class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;

        public ThumbnailHolder(View view) {
            super(view);
            this.label = view.findViewById(Ids.groupName);
            view.setOnClickListener(this);
        }

        public void bind(int index) {
            // Tab labels are 1-based: index 0 is shown through Strings.groupIndex with the text
            // "1".
            this.label.setText(((BaseActivity) activity).getString(Strings.groupIndex, Integer.valueOf(index + 1).toString()));
            updateSelection(index);
        }

        public void updateSelection(int index) {
            this.label.setSelected(getSelectedIndex(ShopStickerFragment.this) == index);
        }

        @Override
        public void onClick(View view) {
            // The adapter position becomes the tab index, and the grid is scrolled to that index
            // plus 1. Example: tapping the first tab, position 0, scrolls to group 1.
            setSelectedIndex(ShopStickerFragment.this, getAdapterPosition());
            ThumbnailAdapter.refresh(getThumbnailAdapter(ShopStickerFragment.this));
            scrollToTemplate(getSelectedIndex(ShopStickerFragment.this) + 1);
            getThumbnailLayoutManager(ShopStickerFragment.this).smoothScrollToPosition(getThumbnailList(ShopStickerFragment.this), new RecyclerView.State(), getSelectedIndex(ShopStickerFragment.this));
        }
    }


    public class ThumbnailAdapter extends RecyclerView.Adapter {

        static void refresh(ThumbnailAdapter adapter) {
            adapter.refreshItems();
        }

        private void refreshItems() {
            // The "check" payload goes through the three-argument onBindViewHolder, so only the
            // selected state of each label is updated.
            this.notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // The tab count is fixed at 18, however many templates are loaded.
            return 18;
        }

        public void bindThumbnail(ThumbnailHolder holder, int position) {
            holder.bind(position);
        }

        public void bindThumbnailWithPayload(ThumbnailHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                // An empty payload list means a full bind; the base Adapter implementation
                // forwards to the two-argument onBindViewHolder, which also sets the label text.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int position) {
            return new ThumbnailHolder(LayoutInflater.from(activity).inflate(Layouts.templateGroupItem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumbnail((ThumbnailHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindThumbnailWithPayload((ThumbnailHolder) holder, position, payloads);
        }
    }
}
