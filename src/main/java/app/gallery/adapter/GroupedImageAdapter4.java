/*
 * Shows images as a RecyclerView grid split into titled groups, one section per ImageGroupEntity:
 * a title row followed by that group's images. The overridden section hooks give the
 * SectionedAdapter base the section counts and sizes, create the two holder kinds and bind them. A
 * single SelectionManager holds select-mode state and the chosen images; title rows, image rows
 * and the sliding-select callbacks all read and write it. refreshChecks rebinds every row with a
 * "check" payload so only selection marks are redrawn. bindLayout has to run before any drag
 * selection or scrolling, because those use the RecyclerView it stores.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.SelectionManager;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.resources.ResDimens;
import app.resources.ResDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import gallery.glide.ImageLoader;

/**
 * Once bindLayout registers it, the adapter is its own slide-select listener, and it also gives
 * the fast scroller its section names.
 */
public class GroupedImageAdapter4 extends SectionedAdapter
        implements SectionNameProvider, SlidingSelectLayout.OnSlideSelectListener {

    private final BaseActivity activity;
    private final GroupEntity group;
    private final LayoutInflater inflater;
    private final SelectionManager selection;
    /**
     * ImageGroupEntity sections in display order; setGroups swaps in the caller's list by
     * reference rather than copying it.
     */
    private List groups = new ArrayList();

    /**
     * Read only when an image holder is constructed: holders built while it is false get no
     * long-press listener.
     */
    private boolean selectable = true;
    private RecyclerView recyclerView;
    private SlidingSelectLayout selectLayout;

    /* 滑动范围选择 */
    private boolean selectTarget = false;
    /**
     * Adapter position where the current drag began, set by onSelectionStart.
     */
    private int anchor;
    /**
     * Set by a long press that entered select mode and cleared at each drag start; while it is
     * set, onSelectRange leaves the anchor row untouched.
     */
    private boolean longPressed;

    public GroupedImageAdapter4(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.group = group;
        this.selection = new SelectionManager();
    }

    /**
     * Registers this adapter with the sliding layout and gives that layout to the
     * SelectionManager. When recycler is null, the RecyclerView is looked up by id inside slayout,
     * so that case needs a non-null slayout.
     */
    public void bindLayout(SlidingSelectLayout slayout, RecyclerView recycler) {
        if (slayout != null) {
            selectLayout = slayout;
            selectLayout.setSelectionListener(this);
            selection.setSlidingLayout(selectLayout);
        }
        if (recycler == null) {
            recyclerView = (RecyclerView) selectLayout.findViewById(ResourceIds.recyclerView);
        } else {
            recyclerView = recycler;
        }
    }

    /**
     * Enters select mode if needed. It then either empties the selection or replaces it with every
     * image from all groups, and redraws only check state.
     */
    public void setSelectAll(boolean selectAll) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }
        if (!selectAll) {
            selection.clearSelection();
        } else {
            selection.replaceSelected(getAllImages());
        }
        refreshChecks();
    }

    public List getAllImages() {
        // countItems only sets the starting capacity. Images are appended group by group, so the
        // order matches the screen order with the title rows left out.
        List all = new ArrayList(countItems());
        for (int i = 0; i < groups.size(); i++) {
            ImageGroupEntity g = (ImageGroupEntity) groups.get(i);
            all.addAll(g.getImageList());
        }
        return all;
    }

    /**
     * Returns the adapter position of image, counting one title row before each group. Example:
     * group A holds 2 images and group B holds 3; for B's second image the index goes header A 0,
     * A's images 1 and 2, header B 3, then 4 and 5, so the result is 5. Returns -1 when no image
     * equals the argument.
     */
    public int indexOfImage(ImageEntity image) {
        // 位置包含每个分组标题
        int index = -1;
        for (Object o : groups) {
            index++;
            ImageGroupEntity g = (ImageGroupEntity) o;
            for (Object item : g.getImageList()) {
                index++;
                ImageEntity e = (ImageEntity) item;
                if (e.equals(image)) return index;
            }
        }
        return -1;
    }

    public SelectionManager getSelection() {
        return selection;
    }

    public void refreshChecks() {
        // The "check" payload sends the bind hooks down their partial path, so selection marks
        // refresh without reloading thumbnails or titles.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * In select mode the selection is narrowed with retainSelected against the new groups' images
     * before the cache is invalidated.
     */
    public void setGroups(List list) {
        groups = list;
        if (selection.isSelectMode()) {
            selection.retainSelected(getAllImages());
        }
        invalidateCache();
    }

    public void startSelection() {
        selection.setSelectMode(true);
        refreshChecks();
    }

    /**
     * Leaving select mode and rebinding makes each bound image row hide its check, box and preview
     * button.
     */
    public void exitSelection() {
        selection.setSelectMode(false);
        refreshChecks();
    }

    /* 滑动选择监听 */
    @Override
    public void onSelectRange(int start, int end) {
        // Drags outside select mode are ignored. Rows are found through the layout manager, so
        // only rows that are laid out can change.
        if (!selection.isSelectMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        // Walks every position between the two ends, whichever way the drag runs.
        int low = Math.min(start, end);
        int high = Math.max(start, end);
        for (int i = low; i <= high; i++) {
            boolean targetSelected = selectTarget;
            // Rows on the far side of the anchor from the drag direction get the opposite of
            // selectTarget. Example: anchor 5, start 3, end 8 (start < end); positions 3 and 4 are
            // set to !selectTarget, and positions 5 to 8 are set to selectTarget.
            if ((i < anchor && start < end) || (i > anchor && start > end)) {
                targetSelected = !targetSelected;
            }
            // After a long press, the anchor image was already selected by onLongClick, so it is
            // skipped here.
            if (longPressed && i == anchor) continue;
            View itemView = layoutManager.findViewByPosition(i);
            // Off-screen positions have no view and are skipped; title rows fail the instanceof
            // test below and are never toggled.
            if (itemView == null) continue;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
            if (holder instanceof GroupImageViewHolder) {
                ((GroupImageViewHolder) holder).setChecked(targetSelected);
            }
        }
    }

    @Override
    public void onSelectionStart(int start) {
        // A new drag clears the long-press flag and records its starting position as the anchor.
        longPressed = false;
        anchor = start;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View anchorView = layoutManager.findViewByPosition(start);
        if (anchorView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(anchorView);
        if (holder instanceof GroupImageViewHolder) {
            // The drag's target state is the opposite of the anchor image's box, so a drag that
            // starts on a selected image deselects. If the anchor is not an image row,
            // selectTarget keeps its previous value.
            selectTarget = !((GroupImageViewHolder) holder).selectBox.isSelected();
        }
    }

    @Override
    public void onSelectionEnd() {}

    @Override
    public void onItemToggled(int index) {}

    /* 分组标题高度或单列宽度 */
    @Override
    public int getSectionDecorationSize(RecyclerView parent, int pos) {
        // A title row's size is the title dimension plus the top and bottom decoration heights of
        // the current first child. When the list has no children, nothing is added.
        if (isHeaderViewType(pos)) {
            int height = 0;
            if (parent.getChildCount() > 0) {
                View firstChild = parent.getChildAt(0);
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (firstChild != null && lm != null) {
                    height = lm.getTopDecorationHeight(firstChild)
                            + lm.getBottomDecorationHeight(firstChild);
                }
            }
            return (int) (activity.getResources().getDimension(ResDimens.groupTitleHeight) + height);
        }
        // An image row reports one column's width. For example, a width of 1080 px with
        // columnCountLarge 4 gives 270.
        return parent.getWidth() / Settings2.columnCountLarge;
    }

    /* 分组标题 */
    @Override
    public String getSectionName(int pos) {
        // The first element of getPositionInfo is taken as the group index. An empty result, or an
        // index beyond the groups list, gives an empty name.
        if (getPositionInfo(pos).length > 0) {
            int groupIndex = getPositionInfo(pos)[0];
            if (groupIndex < groups.size()) {
                ImageGroupEntity g = (ImageGroupEntity) groups.get(groupIndex);
                return g.getTitle();
            }
        }
        return "";
    }

    /* SectionedAdapter 实现 */
    @Override
    public int getSectionSize(int sectionIndex) {
        return ((ImageGroupEntity) groups.get(sectionIndex)).getImageList().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder holder, int sectionIndex, List payloads) {
        GroupHeaderViewHolder vh = (GroupHeaderViewHolder) holder;
        // A null or empty payload means a full bind. Any payload, such as "check" from
        // refreshChecks, only recomputes the group's select-all box.
        if (payloads == null || payloads.isEmpty()) {
            vh.bind((ImageGroupEntity) groups.get(sectionIndex), sectionIndex);
        } else {
            vh.refreshCheck();
        }
    }

    @Override
    public void bindImageHolder(RecyclerView.ViewHolder holder,
                                int sectionIndex, int itemIndex, List payloads) {
        GroupImageViewHolder vh = (GroupImageViewHolder) holder;
        // A full bind reloads the thumbnail and badges; a payload bind only updates the selection
        // marks.
        if (payloads == null || payloads.isEmpty()) {
            vh.bind((ImageEntity) ((ImageGroupEntity) groups.get(sectionIndex)).getImageList().get(itemIndex),
                    sectionIndex, itemIndex);
        } else {
            vh.refreshCheckState();
        }
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIdsMain.itemImageGroupTitle, parent, false);
        return new GroupHeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIdsMain.itemImage, parent, false);
        return new GroupImageViewHolder(view);
    }

    /* 分组标题 ViewHolder */
    private class GroupHeaderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView titleText;
        ColorImageView selectBox;
        ImageGroupEntity group;
        /**
         * Section index from the last bind.
         */
        int groupPosition;

        GroupHeaderViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(ResourceIds.groupTitle);
            selectBox = (ColorImageView) view.findViewById(ResourceIds.groupSelectBox);
            selectBox.setLinkedView(view.findViewById(ResourceIds.groupSelectCover));
            selectBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int pos) {
            this.group = group;
            this.groupPosition = pos;
            titleText.setText(group.getTitle());
            refreshCheck();
        }

        /**
         * Outside select mode the box is gone. Inside it, the box shows as selected only when the
         * selection contains every image of the group. The label's visibility is copied from the
         * box.
         */
        void refreshCheck() {
            if (selection.isSelectMode()) {
                selectBox.setVisibility(View.VISIBLE);
                boolean allSelected = selection.containsAllSelected(group.getImageList());
                selectBox.setSelected(allSelected);
            } else {
                selectBox.setVisibility(View.GONE);
            }
            itemView.findViewById(ResourceIds.groupSelectLabel).setVisibility(selectBox.getVisibility());
        }

        @Override
        public void onClick(View view) {
            // Toggles from the box's own state: an unselected box adds all of the group's images,
            // and a selected one removes them. refreshChecks then redraws the image rows and every
            // title.
            boolean add = !view.isSelected();
            selection.setSelectedList(group.getImageList(), add);
            view.setSelected(add);
            refreshChecks();
        }
    }

    /* 单个图片 ViewHolder */
    private class GroupImageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ClickAnimImageView thumb;
        ImageView check;
        ColorImageView selectBox;
        LinearLayout badgeLayout;
        ImageView previewButton;
        LinearLayout infoLayout;
        ImageView mediaIcon;
        TextView titleText;

        ImageEntity image;
        /**
         * Section and item indexes from the last bind, used by setChecked.
         */
        private int groupIndex;
        private int childIndex;

        GroupImageViewHolder(View view) {
            super(view);
            thumb = (ClickAnimImageView) view.findViewById(ResourceIds.imageThumb);
            check = (ImageView) view.findViewById(ResourceIds.imageCheck);
            selectBox = (ColorImageView) view.findViewById(ResourceIds.imageSelectBox);
            selectBox.setLinkedView(view.findViewById(ResourceIds.imageSelectCover));
            badgeLayout = (LinearLayout) view.findViewById(ResourceIds.imageGifBadge);
            previewButton = (ImageView) view.findViewById(ResourceIds.imagePreview);
            infoLayout = (LinearLayout) view.findViewById(ResourceIds.imageVideoInfo);
            mediaIcon = (ImageView) view.findViewById(ResourceIds.imageVideoIcon);
            titleText = (TextView) view.findViewById(ResourceIds.imageDuration);

            previewButton.setOnClickListener(this);
            thumb.setOnClickListener(this);
            if (selectable) {
                thumb.setOnLongClickListener(this);
            }
        }

        private void scrollToPosition(int pos) {
            recyclerView.smoothScrollToPosition(pos);
        }

        /**
         * In select mode the check icon and the preview button are always shown, while the
         * selection cover only appears when the image is checked.
         */
        private void showCheck(boolean checked) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(checked ? ResDrawables.checkSelected : ResDrawables.checkUnselected);
            // The mark takes the theme's accent when checked, the icon colour otherwise.
            check.setSelected(checked);
            selectBox.setVisibility(checked ? View.VISIBLE : View.GONE);
            selectBox.setSelected(checked);
            previewButton.setVisibility(View.VISIBLE);
        }

        void bind(ImageEntity image, int groupIndex, int childIndex) {
            this.image = image;
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
            ImageLoader.loadThumbnail(activity, image, thumb);

            // Videos show their formatted duration. The media icon appears only when
            // columnCountLarge is below 5, so it is hidden at 5 or more columns.
            if (!image.isImage()) {
                titleText.setText(DateUtil.formatDuration(image.getDuration()));
                mediaIcon.setVisibility(Settings2.columnCountLarge < 5
                        ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            // GIF files get their badge; other images hide it.
            badgeLayout.setVisibility(FileUtils.isGifImage(image)
                    ? View.VISIBLE : View.GONE);
            refreshCheckState();
        }

        /**
         * Writes the new state into the selection first, so any later rebind shows it. It then
         * updates this row's box and marks, and notifies the computed position with the "check"
         * payload.
         */
        void setChecked(boolean checked) {
            selection.setSelected(image, checked);
            selectBox.setSelected(checked);
            // 刷新所在分组的标题位置
            int notifyPos = hasHeaders
                    ? getAdapterPosition() - childIndex + getSectionSize(groupIndex)
                    : getAdapterPosition() - childIndex - 1;
            notifyItemChanged(notifyPos, "check");
            showCheck(checked);
        }

        @Override
        public void onClick(View view) {
            // The click animation plays on every tap, including taps on the preview button.
            thumb.playClickAnim();
            if (selection.isSelectMode()) {
                if (view == previewButton) {
                    // The preview gets the flattened image list and this image's index within it.
                    // Title rows are not in that list, so the adapter position would not match.
                    List all = getAllImages();
                    ((BasePreviewActivity) activity).showPreviewWithAlbum(
                            all, all.indexOf(image), selection);
                } else {
                    // pos is -1 when the holder is no longer bound to a position; in that case the
                    // scroll is skipped.
                    int pos = getAdapterPosition();
                    if (recyclerView != null && pos >= 0) {
                        recyclerView.smoothScrollToPosition(pos);
                    }
                    setChecked(!selectBox.isSelected());
                }
            } else {
                // Outside select mode, a tap opens the normal preview of all images, starting at
                // this one.
                List all = getAllImages();
                ((BasePreviewActivity) activity).showPreview(all, all.indexOf(image), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumb.playClickAnim();
            // A long press only does something outside select mode. It enters the mode, selects
            // this image and sets longPressed so the following drag skips this row.
            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                longPressed = true;
                selection.setSelected(image, true);
                refreshChecks();
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) {
                    GroupImageViewHolder holder = this;
                    // The scroll is posted 500 ms later; the holder is captured so the lambda can
                    // call its private scrollToPosition. Returning true consumes the long press.
                    recyclerView.postDelayed(() -> holder.scrollToPosition(pos), 500L);
                }
            }
            return true;
        }

        void refreshCheckState() {
            if (selection.isSelectMode()) {
                showCheck(selection.isSelected(image));
            } else {
                // Outside select mode, the box's selected state is cleared and every selection
                // control is hidden.
                selectBox.setSelected(false);
                check.setVisibility(View.GONE);
                selectBox.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row height for the fast scroller; same as getSectionDecorationSize.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, int viewType) {
        return getSectionDecorationSize(recyclerView, viewType);
    }
}
