/*
 * Shows images in sections, with one header row per ImageGroupEntity followed by that group's
 * images. Selection comes from taps, header checks and dragging across cells, all through a shared
 * SelectionManager. The SectionedAdapter base maps positions to a section and an index, then calls
 * bindSectionHolder or bindImageHolder. Both do a full bind on an empty payload and only refresh
 * check marks for the "check" payload sent by notifyCheckChanged. attach registers the adapter as
 * the SlidingSelectLayout's listener, and onSelectionStart must run before onSelectRange because
 * it sets the start position and the state a slide applies.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import res.DimenIds;
import app.ids2.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter extends SectionedAdapter implements SectionNameProvider, SlidingSelectLayout.OnSlideSelectListener {

    private final BaseActivity activity;
    private final SelectionManager selectManager;
    /**
     * Flat list built from groups and rebuilt only in setGroups, so it matches groups as of the
     * last call. The preview and the counts use it.
     */
    private List allImages = new ArrayList();
    /**
     * The state a slide applies on its start side, set in onSelectionStart to the opposite of the
     * start image's check.
     */
    private boolean selecting = false;
    /**
     * When true, onSelectRange leaves the start position untouched; onSelectionStart resets it to
     * false.
     */
    private boolean startIgnored;
    private int startPosition;
    private SlidingSelectLayout slidingLayout;
    /**
     * May be replaced by attach; used to find on-screen holders and to scroll.
     */
    private RecyclerView recyclerView;
    /**
     * Kept by reference from setGroups; section index i maps to groups.get(i).
     */
    private List groups = new ArrayList();

    public ImageGroupAdapter(BaseActivity activity, RecyclerView recyclerView, SelectionManager selectManager) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selectManager = selectManager;
    }

    private List collectImages() {
        return AlbumManager.flattenImageGroups(groups);
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * The list is kept, not copied, and allImages is rebuilt from it before the base class's
     * invalidateCache runs. No notify is sent here.
     */
    public void setGroups(List list) {
        this.groups = list;
        this.allImages = collectImages();
        invalidateCache();
    }

    /**
     * Applies selection to every laid-out image between from and to. Positions without a view,
     * such as rows off screen, and header rows are skipped and keep their state.
     */
    @Override
    public void onSelectRange(int from, int to) {
        if (selectManager.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int min = Math.min(from, to);
                int max = Math.max(from, to);
                for (int i = min; i <= max; i++) {
                    // Items beyond the start point in the drag direction take the toggled state
                    boolean z;
                    // With startPosition 10, from 12 and to 8, the range is 8 to 12: 8, 9 and 10
                    // get selecting, while 11 and 12 get the opposite. When from is below to,
                    // positions at or after the start get selecting and earlier ones the opposite.
                    // When from equals to, every position gets selecting.
                    if ((i >= this.startPosition || from >= to) && (i <= this.startPosition || from <= to)) {
                        z = this.selecting;
                    } else {
                        z = !this.selecting;
                    }
                    if (!this.startIgnored || i != this.startPosition) {
                        View findViewByPosition = layoutManager.findViewByPosition(i);
                        if (findViewByPosition != null) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(findViewByPosition);
                            // Goes through the holder's setSelected, which updates the selection
                            // manager, the cell's check marks and the group's header.
                            if (viewHolder instanceof ImageViewHolder) {
                                ((ImageViewHolder) viewHolder).setSelected(z);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    /**
     * If the start position has no laid-out image holder, as for a header, selecting keeps the
     * value from the previous slide.
     */
    @Override
    public void onSelectionStart(int i) {
        this.startIgnored = false;
        this.startPosition = i;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View findViewByPosition = layoutManager.findViewByPosition(i);
            if (findViewByPosition != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(findViewByPosition);
                if (viewHolder instanceof ImageViewHolder) {
                    this.selecting = !((ImageViewHolder) viewHolder).checkView.isSelected();
                }
            }
        }
    }

    /**
     * A header's height is the header dimension plus the top and bottom decoration of the first
     * visible child, or just the dimension when no child is laid out. An image's height is the
     * square cell width: a 1080-pixel list with a columnCountLarge of 4 gives 270.
     */
    @Override
    public int getItemHeight(RecyclerView recyclerView, int i) {
        if (isHeaderViewType(i)) {
            int childCount = recyclerView.getChildCount();
            int i2 = 0;
            if (childCount > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(childAt == null || layoutManager == null)) {
                    int topDecorationHeight = 0 + layoutManager.getTopDecorationHeight(childAt);
                    int bottomDecorationHeight = topDecorationHeight + layoutManager.getBottomDecorationHeight(childAt);
                    i2 = bottomDecorationHeight + 0;
                }
            }
            return (int) (i2 + activity.getResources().getDimension(DimenIds.section_header_height));
        }
        return recyclerView.getWidth() / Settings2.columnCountLarge;
    }

    /**
     * The first entry of getPositionInfo is the section index. An empty info array, or an index
     * past the end of groups, gives an empty string.
     */
    @Override
    public String getSectionName(int i) {
        if (getPositionInfo(i).length > 0) {
            int i2 = getPositionInfo(i)[0];
            if (i2 < groups.size()) {
                return ((ImageGroupEntity) groups.get(i2)).getTitle();
            }
        }
        return "";
    }

    @Override
    public void onItemToggled(int i) {
    }

    @Override
    public int getSectionSize(int i) {
        return ((ImageGroupEntity) groups.get(i)).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    /**
     * i is the section and i2 the index inside it; the holder keeps i2 so it can find its header
     * later.
     */
    @Override
    public void bindImageHolder(RecyclerView.ViewHolder viewHolder, int i, int i2, List list) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        if (list == null || list.isEmpty()) {
            imageViewHolder.bind((ImageEntity) ((ImageGroupEntity) groups.get(i)).getImages().get(i2), i2);
        } else {
            imageViewHolder.refreshCheck();
        }
    }

    /**
     * A payload only re-checks whether all of the group's images are selected.
     */
    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        ImageGroupViewHolder imageGroupViewHolder = (ImageGroupViewHolder) viewHolder;
        if (list == null || list.isEmpty()) {
            imageGroupViewHolder.bind((ImageGroupEntity) groups.get(i), i);
        } else {
            imageGroupViewHolder.updateCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder createImageHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.group_image_item, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup viewGroup, int i) {
        return new ImageGroupViewHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.group_image_header, viewGroup, false));
    }

    /**
     * With a null recyclerView2, the list is looked up by id inside the sliding layout, so a
     * sliding layout must have been given on this call or an earlier one.
     */
    public void attach(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView2) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            slidingSelectLayout.setSelectionListener(this);
            this.selectManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView2 == null) {
            this.recyclerView = (RecyclerView) this.slidingLayout.findViewById(ResourceIds.recycler_view);
        } else {
            this.recyclerView = recyclerView2;
        }
    }

    /**
     * Returns the adapter's flat list itself, and the preview receives this same list.
     */
    public List getAllImages() {
        return this.allImages;
    }

    /**
     * True for a group's header row, which spans the whole grid row.
     */
    public boolean isSectionHeader(int position) {
        return isHeaderRow(position);
    }

    /**
     * Number of images in all groups (header rows not counted).
     */
    public int getImageCount() {
        return this.allImages.size();
    }

    /**
     * Number of images the pickers' select-all compares with; same as getImageCount.
     */
    public int getSelectedCount() {
        return getImageCount();
    }

    /**
     * Header row with a group title and a check that selects or clears the whole group.
     */
    private class ImageGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ColorImageView checkView;
        int position;
        ImageGroupEntity group;
        TextView nameView;

        ImageGroupViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(ResourceIds.header_name);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds.header_check);
            this.checkView = colorImageView;
            colorImageView.bindOverlayView(view.findViewById(ResourceIds.header_check_overlay));
            this.checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity imageGroupEntity, int i) {
            this.group = imageGroupEntity;
            this.position = i;
            this.nameView.setText(imageGroupEntity.getTitle());
            updateCheck();
        }

        /**
         * The header check is selected only when the manager reports every image of the group as
         * selected.
         */
        void updateCheck() {
            this.checkView.setVisibility(View.VISIBLE);
            boolean containsAllSelected = selectManager.containsAllSelected(this.group.getImages());
            this.checkView.setSelected(containsAllSelected);
        }

        /**
         * Flips the state the check view shows and applies it to all of the group's images. It
         * then rebinds every row so the image checks match.
         */
        @Override
        public void onClick(View view) {
            boolean z = !view.isSelected();
            selectManager.setSelectedList(this.group.getImages(), z);
            view.setSelected(z);
            notifyCheckChanged();
        }
    }

    /**
     * Grid cell for one image or video, with a check icon, a selected overlay and a preview
     * button.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageEntity image;
        ClickAnimImageView imageView;
        /**
         * Index inside the group, used to find the header row from the adapter position.
         */
        private int indexInGroup;
        ImageView checkIcon;
        ColorImageView checkView;
        LinearLayout durationBar;
        ImageView previewButton;
        LinearLayout infoBar;
        ImageView typeIcon;
        TextView sizeView;

        ImageViewHolder(View view) {
            super(view);
            this.imageView = (ClickAnimImageView) view.findViewById(ResourceIds.image_view);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds.image_check_icon);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds.image_check_view);
            this.checkView = colorImageView;
            colorImageView.bindOverlayView(view.findViewById(ResourceIds.image_check_overlay));
            this.durationBar = (LinearLayout) view.findViewById(ResourceIds.duration_bar);
            this.previewButton = (ImageView) view.findViewById(ResourceIds.preview_button);
            this.infoBar = (LinearLayout) view.findViewById(ResourceIds.info_bar);
            this.typeIcon = (ImageView) view.findViewById(ResourceIds.type_icon);
            this.sizeView = (TextView) view.findViewById(ResourceIds.size_text);
            this.previewButton.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        /**
         * The check icon and the preview button always show; the overlay shows only when z is
         * true.
         */
        private void updateCheck(boolean z) {
            this.checkIcon.setVisibility(View.VISIBLE);
            this.checkIcon.setImageResource(z ? DrawableIds.image_check_selected : DrawableIds.image_check_unselected);
            this.checkView.setVisibility(z ? View.VISIBLE : View.GONE);
            this.checkView.setSelected(z);
            this.previewButton.setVisibility(View.VISIBLE);
        }

        void bind(ImageEntity imageEntity, int i) {
            this.image = imageEntity;
            this.indexInGroup = i;
            ImageLoader.loadImage(activity, imageEntity, this.imageView);
            // Non-images show their duration in sizeView, and the type icon shows only while
            // columnCountLarge is below 5.
            if (!imageEntity.isImage()) {
                this.sizeView.setText(DateUtil.formatDuration(imageEntity.getDuration()));
                this.typeIcon.setVisibility(Settings2.columnCountLarge < 5 ? View.VISIBLE : View.GONE);
                this.infoBar.setVisibility(View.VISIBLE);
            } else {
                this.infoBar.setVisibility(View.GONE);
            }
            this.durationBar.setVisibility(FileUtils.isGifImage(imageEntity) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        /**
         * Writes to the manager first, then updates the cell, then rebinds the header so its
         * all-selected check follows. For an image at index 3 whose cell is at adapter position
         * 24, the header rebinds at 24 - 3 - 1 = 20.
         */
        void setSelected(boolean z) {
            selectManager.setSelected(this.image, z);
            updateCheck(z);
            // Refresh the section header, which sits just before the first item of its group
            notifyItemChanged((getAdapterPosition() - this.indexInGroup) - 1, "check");
        }

        void refreshCheck() {
            updateCheck(selectManager.isSelected(this.image));
        }

        /**
         * The preview button opens a preview over every image of every group, starting at this
         * image's index in the flat list; activity must be a BasePreviewActivity. Any other tap
         * scrolls to the cell and flips its selection.
         */
        @Override
        public void onClick(View view) {
            this.imageView.playClickAnimation();
            if (view == this.previewButton) {
                List allImages2 = getAllImages();
                ((BasePreviewActivity) activity).showPreviewWithAlbum(allImages2, allImages2.indexOf(this.image), selectManager);
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.smoothScrollToPosition(adapterPosition);
            }
            setSelected(!this.checkView.isSelected());
        }
    }

    /**
     * Row height for the fast scroller; same as getItemHeight.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, int viewType) {
        return getItemHeight(recyclerView, viewType);
    }
}
