/*
 * Shows images as a sectioned grid, one section per ImageGroupEntity with a header row above its
 * images, and keeps multi-select state in its own SelectionManager. Groups arrive through
 * setGroups, and the header and image view holders read group data and the selection to draw
 * titles, thumbnails and check marks. Selection changes come from tapping an image, tapping a
 * header's check area, or dragging across items through the SlidingSelectLayout callbacks, which
 * use the RecyclerView stored by bindSelection. After a change, notifyCheckChanged rebinds every
 * row with a "check" payload so only check states are redrawn.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.core.SelectionManager;

import app.resources.ResGroupD;
import app.resources.ResGroupE;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import gallery.glide.ImageLoader;

import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;

import java.util.ArrayList;
import java.util.List;

public class GroupedImageAdapter2 extends SectionedAdapter
        implements SectionNameProvider, SlidingSelectLayout.OnSlideSelectListener {

    private final BaseGalleryActivity activity;
    private final SelectionManager selectionManager;
    /**
     * Private copy of the groups; a section index is an index into this list.
     */
    private final List<ImageGroupEntity> groups = new ArrayList<>();
    private SlidingSelectLayout slidingSelectLayout;
    private RecyclerView recyclerView;
    /**
     * Shared between onSelectionStart and onSelectRange: the check state a drag applies, and the
     * adapter position where the drag began.
     */
    private boolean anchorSelected = false;
    private int anchorPosition;

    public GroupedImageAdapter2(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new SelectionManager();
    }

    public SelectionManager getSelectionManagerInstance() {
        return selectionManager;
    }

    public void notifyCheckChanged() {
        // The "check" payload sends bindImageHolder and bindSectionHolder down their refresh path,
        // which redraws check marks without reloading thumbnails or titles.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter. In select
     * mode, the selection is narrowed to images still present in the new groups.
     */
    public void setGroups(List<ImageGroupEntity> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(getAllImages());
        }
        invalidateCache();
    }

    public void enterSelectMode() {
        selectionManager.setSelectMode(true);
        notifyCheckChanged();
    }

    public void exitSelectMode() {
        selectionManager.setSelectMode(false);
        notifyCheckChanged();
    }

    /**
     * Records the drag anchor and picks the state the drag applies: the inverse of the anchor
     * item's current check, so a drag starting on an unchecked item checks items and one starting
     * on a checked item unchecks them. If the anchor row is not laid out or is a header,
     * anchorSelected keeps its value from the previous drag.
     */
    @Override
    public void onSelectionStart(int position) {
        if (!selectionManager.isSelectMode()) {
            return;
        }
        anchorPosition = position;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        View v = lm.findViewByPosition(anchorPosition);
        if (v != null) {
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
            if (vh instanceof GroupImageViewHolder) {
                anchorSelected = !((GroupImageViewHolder) vh).checkArea.isSelected();
            }
        }
    }

    @Override
    public void onSelectRange(int startPosition, int currentPosition) {
        if (!selectionManager.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        int min = Math.min(startPosition, currentPosition);
        int max = Math.max(startPosition, currentPosition);
        for (int i = min; i <= max; i++) {
            boolean isSelected = anchorSelected;
            if ((i < anchorPosition && startPosition < currentPosition) || (i > anchorPosition && startPosition > currentPosition)) {
                isSelected = !anchorSelected;
            }
            View v = lm.findViewByPosition(i);
            if (v != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
                if (vh instanceof GroupImageViewHolder) {
                    ((GroupImageViewHolder) vh).setChecked(isSelected);
                }
            }
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public void onItemToggled(int position) {
    }

    @Override
    public String getSectionName(int position) {
        String groupName = "";
        if (getPositionInfo(position).length > 0) {
            int groupIndex = getPositionInfo(position)[0];
            if (groupIndex < groups.size()) {
                groupName = groups.get(groupIndex).getTitle();
            }
        }
        return groupName;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, int position) {
        if (isHeaderViewType(position)) {
            int heightInfo = 0;
            if (recyclerView.getChildCount() > 0) {
                View child = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (child != null && lm != null) {
                    heightInfo = lm.getTopDecorationHeight(child) + lm.getBottomDecorationHeight(child);
                }
            }
            return (int) (activity.getResources().getDimension(ResGroupD.groupHeaderHeight) + heightInfo);
        }
        return (int) recyclerView.getWidth() / Settings2.columnCountLarge;
    }

    @Override
    public int getSectionSize(int sectionIndex) {
        // A section index past the last group counts as an empty section instead of throwing.
        return (sectionIndex < groups.size()) ? groups.get(sectionIndex).getImageList().size() : 0;
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void bindImageHolder(RecyclerView.ViewHolder holder, int sectionIndex, int positionInSection,
            List<Object> payloads) {
        GroupImageViewHolder imageHolder = (GroupImageViewHolder) holder;
        // No payload means a fresh bind, so the thumbnail and media info are loaded. Any payload,
        // such as "check" from notifyCheckChanged, only redraws the check state.
        if (payloads == null || payloads.isEmpty()) {

            imageHolder.bindImage(groups.get(sectionIndex).getImageList().get(positionInSection), sectionIndex, positionInSection);
        } else {

            imageHolder.refreshCheckState();
        }
    }

    @Override
    public void bindSectionHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int sectionIndex,
            List<Object> payloads) {
        GroupHeaderViewHolder sectionHolder = (GroupHeaderViewHolder) holder;
        // Same split as image rows: a full bind sets the title and check, while a payload only
        // recomputes the header check.
        if (payloads == null || payloads.isEmpty()) {
            sectionHolder.bindGroup(groups.get(sectionIndex), sectionIndex);
        } else {
            sectionHolder.refreshCheckState();
        }
    }

    @Override
    public RecyclerView.ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        return new GroupImageViewHolder(
                activity.getLayoutInflater().inflate(ResourceIdsMain.imageItem, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderViewHolder(
                activity.getLayoutInflater().inflate(ResourceIdsMain.groupHeaderItem, parent, false));
    }

    /**
     * Registers this adapter as the drag listener and hands the layout to the SelectionManager.
     * When recyclerView is null, it is looked up by id inside the stored sliding layout, so a
     * sliding layout must have been given in this call or an earlier one. The drag callbacks read
     * the stored RecyclerView, so this must run before any drag.
     */
    public void bindSelection(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingSelectLayout = slidingSelectLayout;
            slidingSelectLayout.setSelectionListener(this);
            selectionManager.setSlidingLayout(this.slidingSelectLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingSelectLayout.findViewById(ResourceIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public void selectAll(boolean isUnSelectAll) {
        // Calling this always leaves the adapter in select mode. isUnSelectAll true clears every
        // selection.
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!isUnSelectAll) {
            // toggles between selecting everything and selecting all but each group's first image
            if (selectionManager.containsAllSelected(getImagesExceptGroupHeads())) {

                // Example: two groups of 3 images. With the 4 non-first images selected, this
                // selects all 6, and the next call drops back to those 4.
                selectionManager.replaceSelected(getAllImages());
            } else {

                selectionManager.replaceSelected(getImagesExceptGroupHeads());
            }
        } else {
            selectionManager.clearSelection();
        }
        notifyCheckChanged();
    }

    /**
     * Collects every image except the first of each group, in group order; groups with one image
     * or none add nothing.
     */
    private List getImagesExceptGroupHeads() {
        List<ImageEntity> images = new ArrayList<>(countItems() - getSectionCount());
        for (int i = 0; i < groups.size(); i++) {
            List<ImageEntity> groupImages = groups.get(i).getImageList();
            if (groupImages.size() > 1) {
                images.addAll(groupImages.subList(1, groupImages.size()));
            }
        }
        return images;
    }

    /**
     * Flattens all groups into a new list in display order. Preview indexes are positions in this
     * list, not adapter positions, which also count header rows.
     */
    public List getAllImages() {
        List<ImageEntity> images = new ArrayList<>(countItems());
        for (int i = 0; i < groups.size(); i++) {
            images.addAll(groups.get(i).getImageList());
        }
        return images;
    }

    /**
     * Header row showing a group title and a check area that selects or clears the whole group.
     */
    private class GroupHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        ColorImageView checkArea;
        ImageGroupEntity group;
        int position;

        GroupHeaderViewHolder(View view) {
            super(view);
            titleText = view.findViewById(ResourceIds.groupTitle);
            checkArea = view.findViewById(ResourceIds.groupCheck);
            checkArea.setLinkedView(view.findViewById(ResourceIds.groupCheckLayout));
            checkArea.setOnClickListener(this);
        }

        void bindGroup(ImageGroupEntity group, int sectionIndex) {
            this.group = group;
            this.position = sectionIndex;
            titleText.setText(group.getTitle());
            refreshCheckState();
        }

        void refreshCheckState() {
            // The check area shows only in select mode and is checked when every image of the
            // group is selected. The select label follows the check area's visibility.
            if (selectionManager.isSelectMode()) {
                checkArea.setVisibility(View.VISIBLE);
                checkArea.setSelected(selectionManager.containsAllSelected(group.getImageList()));
            } else {
                checkArea.setVisibility(View.GONE);
            }
            itemView.findViewById(ResourceIds.groupSelectLabel).setVisibility(checkArea.getVisibility());
        }

        @Override
        public void onClick(View v) {
            boolean willSelect = v.isSelected();
            if (!willSelect) {

                final ArrayList<ImageEntity> images = new ArrayList<>(group.getImageList());
                int selectedCount = 0;
                for (ImageEntity image : images) {
                    if (selectionManager.isSelected(image)) {
                        selectedCount++;
                    }
                }

                boolean isAll = selectedCount + 1 >= images.size();
                if (isAll) {
                    selectionManager.setSelectedList(group.getImageList(), true);
                    checkArea.setSelected(true);
                } else {
                    selectionManager.setSelected(group.getImageList().get(0), false);
                    selectionManager.setSelectedList(group.getImageList().subList(1, group.getImageList().size()), true);
                    checkArea.setSelected(false);
                }
            } else {
                v.setSelected(false);
                selectionManager.setSelectedList(group.getImageList(), false);
            }
            v.setSelected(willSelect);
            // The header's final check state comes from the refresh this triggers, which
            // recomputes it from the selection.
            notifyCheckChanged();
        }
    }

    /**
     * Grid cell for one image: thumbnail, video duration bar, GIF marker, check mark and preview
     * button.
     */
    private class GroupImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ClickAnimImageView imageView;
        TextView durationText;
        ImageView typeIcon, checkIcon, previewButton;
        ImageEntity image;
        LinearLayout overlay, infoBar;
        /**
         * Index within its section, used by setChecked to find the section header's adapter
         * position.
         */
        private int position;
        ColorImageView checkArea;

        GroupImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(ResourceIds.imageThumb);
            checkIcon = itemView.findViewById(ResourceIds.imageCheckIcon);

            checkArea = view.findViewById(ResourceIds.imageCheck);
            checkArea.setLinkedView(view.findViewById(ResourceIds.imageCheckLayout));

            overlay = view.findViewById(ResourceIds.imageGifLayout);
            previewButton = view.findViewById(ResourceIds.imagePreview);

            infoBar = view.findViewById(ResourceIds.videoInfoLayout);
            typeIcon = view.findViewById(ResourceIds.videoIcon);
            durationText = view.findViewById(ResourceIds.videoDuration);

            previewButton.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        /**
         * In select mode the check icon and preview button always show, while the check area shows
         * only for a selected image.
         */
        private void updateCheckState(boolean selected) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(selected ? ResGroupE.checkSelected : ResGroupE.checkUnselected);
            checkArea.setSelected(selected);
            checkArea.setVisibility(selected ? View.VISIBLE : View.GONE);

            previewButton.setVisibility(View.VISIBLE);
        }

        void bindImage(ImageEntity image, int sectionIndex, int positionInSection) {
            this.image = image;
            this.position = positionInSection;
            ImageLoader.loadImage(activity, image, imageView);
            // Non-image items show a duration bar. Its type icon appears only when the large
            // column count is below 5.
            if (!image.isImage()) {
                durationText.setText(DateUtil.formatDuration(image.getDuration()));
                typeIcon.setVisibility(Settings2.columnCountLarge < 5 ? View.VISIBLE : View.GONE);
                infoBar.setVisibility(View.VISIBLE);
            } else {
                infoBar.setVisibility(View.GONE);
            }
            overlay.setVisibility(FileUtils.isGifImage(image) ? View.VISIBLE : View.GONE);
            refreshCheckState();
        }

        void setChecked(boolean checked) {
            selectionManager.setSelected(image, checked);
            checkArea.setSelected(checked);

            // adapter position of the section header this item belongs to
            int index = getAdapterPosition() - position - 1;
            // Example: an item at adapter position 13 that is third in its section (index 2) gives
            // 13 - 2 - 1 = 10, the header. The "check" payload makes that header only recompute
            // its group check.
            notifyItemChanged(index, "check");
            updateCheckState(checked);
        }

        void refreshCheckState() {
            // The check area is first made visible, but updateCheckState hides it again for an
            // unselected image.
            if (selectionManager.isSelectMode()) {
                checkArea.setVisibility(View.VISIBLE);
                updateCheckState(selectionManager.isSelected(image));
            } else {
                checkIcon.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
                checkArea.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            imageView.playClickAnimation();
            if (view == previewButton) {
                final List images = getAllImages();
                ((BasePreviewActivity) activity).showPreviewWithAlbum(images, images.indexOf(image), selectionManager);
            } else {
                int index = getAdapterPosition();
                if (recyclerView != null && index >= 0) {
                    recyclerView.smoothScrollToPosition(index);
                }
                setChecked(!checkArea.isSelected());
            }
        }
    }
}
