/*
 * Shows a gallery grid whose optional first section holds pinned albums under a title row,
 * followed by one section per image group, each with a checkable header. SectionedAdapter supplies
 * the section layout and position mapping. This class makes section 0 the albums whenever the
 * pinned list is non-empty, and then shifts group indexes down by one. Holders share two selection
 * objects: selectManager for images and selectionSet for pinned albums. Check changes go out as a
 * "check" payload, so holders redraw only their check state. Drag-select callbacks from
 * SlidingSelectLayout and long-press drags of albums need bindRecyclerView to have run first.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AlbumManager;
import app.gallery.core.GroupSelection;
import app.gallery.core.SelectionManager;
import gallery.glide.ImageLoader;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.SettingsStore;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;
import app.gallery.util.UiUtil;
import app.belnefen.ImageDataManager;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionDecorationProvider;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupedImageAdapter extends SectionedAdapter implements SectionNameProvider, SectionDecorationProvider, SlidingSelectLayout.OnSlideSelectListener {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Pinned albums (GroupEntity), shown as section 0 when non-empty. The same list is handed out
     * by getPinnedEntities and reordered in place by onItemMove.
     */
    private final List headerEntities = new ArrayList<>();
    /**
     * ImageGroupEntity sections, each shown as a header row followed by its images.
     */
    private final List groups = new ArrayList<>();
    /**
     * Tracks image selection and, through setSlidingLayout, the drag-select layout.
     */
    private final SelectionManager selectManager;
    /**
     * Tracks which pinned albums are selected.
     */
    private final GroupSelection selectionSet;
    private RecyclerView recyclerView;
    /**
     * State of one drag-select gesture. selectTarget is the state the pressed image flips to, and
     * pressedPosition is its adapter position. longPressed marks a gesture that began with a long
     * click, which already selected that image.
     */
    private boolean selectTarget = false;
    private ItemTouchHelper itemTouchHelper;
    private boolean longPressed;
    private int pressedPosition;

    public GroupedImageAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        selectManager = new SelectionManager();
        selectionSet = new GroupSelection();
    }

    /**
     * A null layout is ignored, leaving drag-select unwired.
     */
    public void attachSelectLayout(SlidingSelectLayout selectLayout) {
        if (selectLayout != null) {
            selectLayout.setSelectionListener(this);
            selectManager.setSlidingLayout(selectLayout);
        }
    }

    @Override
    public void onSelectionStart(int pos) {
        longPressed = false;
        pressedPosition = pos;
        // Needs bindRecyclerView to have run, since recyclerView is dereferenced directly. The
        // target is the opposite of the pressed image's current check, so dragging from a checked
        // image unchecks. If the pressed row is off screen or is not an image, selectTarget keeps
        // its previous value.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(pos);
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                if (vh instanceof ImageViewHolder) {
                    selectTarget = !((ImageViewHolder) vh).checkBox.isSelected();
                }
            }
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public void onSelectRange(int start, int end) {
        if (selectManager.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int listStart = Math.min(start, end);
                int listEnd = Math.max(start, end);
                // Example: pressed 10, selectTarget true, start 8 and end 12. Positions 8 and 9
                // are set false, while 10 to 12 are set true. With start 12 and end 8, it is 11
                // and 12 that are set false.
                while (listStart <= listEnd) {
                    // items on the far side of the pressed item get the opposite state
                    boolean select = selectTarget;
                    if ((listStart < pressedPosition && start < end)
                            || (listStart > pressedPosition && start > end)) {
                        select = !select;
                    }
                    // After a long click, onLongClick has already selected the pressed image, so
                    // it is skipped here to avoid toggling it back. Only rows currently laid out
                    // are touched.
                    if (!longPressed || listStart != pressedPosition) {
                        View view = layoutManager.findViewByPosition(listStart);
                        if (view != null) {
                            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                            if (vh instanceof ImageViewHolder) {
                                ((ImageViewHolder) vh).setChecked(select);
                            }
                        }
                    }
                    listStart++;
                }
            }
        }
    }

    /**
     * Selections are pruned to what still exists. invalidateCache must come after the lists
     * change, so that cached positions and the count are rebuilt from the new sizes.
     */
    public void setData(List pinned, List groups) {
        headerEntities.clear();
        headerEntities.addAll(pinned);
        this.groups.clear();
        this.groups.addAll(groups);
        if (selectManager.isSelectMode()) {
            selectManager.retainSelected(getSelectedImages());
        }
        if (selectionSet.isSelectMode()) {
            selectionSet.retainSelected(pinned);
        }
        invalidateCache();
    }

    /**
     * Must run before drag-select callbacks and album long clicks, which call through these fields
     * directly.
     */
    public void bindRecyclerView(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Turns on selection for both images and albums, then redraws every row's check state.
     */
    public void enterSelectMode() {
        selectManager.setSelectMode(true);
        selectionSet.setSelectMode(true);
        refreshChecks();
    }

    public void exitSelectMode() {
        selectManager.setSelectMode(false);
        selectionSet.setSelectMode(false);
        refreshChecks();
    }

    @Override
    public boolean isHeaderRow(int position) {
        return getItemViewType(position) == 2 || getItemViewType(position) == 3;
    }

    @Override
    public String getSectionName(int position) {
        int[] pos = getPositionInfo(position);
        if (!headerEntities.isEmpty() && pos[0] == 0) {
            return activity.getResources().getString(StringRes.albumSectionTitle);
        }
        if (pos.length > 0) {
            int groupIdx = pos[0];
            if (!headerEntities.isEmpty()) {
                groupIdx--;
            }
            if (groupIdx < groups.size()) {
                return ((ImageGroupEntity) groups.get(groupIdx)).getTitle();
            }
        }
        return "";
    }

    @Override
    public int getMovementFlags(RecyclerView rv, int pos) {
        if (!isHeaderViewType(pos)) {
            if (pos == 1) {
                // Inflating with a null parent and measuring with UNSPECIFIED specs yields the
                // album layout's natural height.
                View inflate = inflater.inflate(ResourceIdsMain.itemAlbum, null);
                inflate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                return rv.getWidth() / Settings2.columnCountPhone + inflate.getMeasuredHeight();
            }
            return rv.getWidth() / Settings2.columnCountLarge;
        }
        int px = 0;
        if (rv.getChildCount() > 0) {
            View inflate2 = rv.getChildAt(0);
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (!(inflate2 == null || layoutManager == null)) {
                px = layoutManager.getTopDecorationHeight(inflate2) + layoutManager.getBottomDecorationHeight(inflate2);
            }
        }
        return (int) (activity.getResources().getDimension(DimenRes.sectionHeaderHeight) + ((float) px));
    }

    @Override
    public void onItemToggled(int position) {
    }

    @Override
    public int getItemViewType(int pos) {
        int[] positionInfo = getPositionInfo(pos);
        if (positionInfo[1] == -1) {
            if (!headerEntities.isEmpty() && positionInfo[0] == 0) {
                return 2;
            }
            return 3;
        } else if (!headerEntities.isEmpty() && positionInfo[0] == 0) {
            return 1;
        } else {
            return 4;
        }
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == 2 || viewType == 3;
    }

    public boolean isPinnedAlbum(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return createSectionHolder(parent, viewType);
        }
        return createImageHolder(parent, viewType);
    }

    @Override
    public void bindImageHolder(RecyclerView.ViewHolder holder, int groupIndex, int pos, List payloads) {
        if (!headerEntities.isEmpty() && groupIndex == 0) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                // An album index outside the pinned list leaves the holder unbound.
                if (pos >= 0 && pos < headerEntities.size()) {
                    albumViewHolder.bind((GroupEntity) headerEntities.get(pos));
                    return;
                }
                return;
            }
            albumViewHolder.updateCheck();
        } else {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (!headerEntities.isEmpty()) {
                groupIndex--;
            }
            if (payloads == null || payloads.isEmpty()) {
                // Any exception from the group or image lookup, or from bind, is swallowed, so the
                // row keeps what it showed before.
                try {
                    imageViewHolder.bind((ImageEntity) ((ImageGroupEntity) groups.get(groupIndex)).getImages().get(pos), pos);
                } catch (Exception ignored) {
                }
            } else {
                imageViewHolder.updateSelectUi();
            }
        }
    }

    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        if (headerEntities.isEmpty() || section != 0) {
            GroupCheckViewHolder groupHolder = (GroupCheckViewHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                if (!headerEntities.isEmpty()) {
                    section--;
                }
                groupHolder.bind((ImageGroupEntity) groups.get(section), section);
                return;
            }
            groupHolder.updateCheck();
            return;
        }
        TitleViewHolder titleHolder = (TitleViewHolder) holder;
        titleHolder.title.setText(StringRes.albumSectionTitle);
        // 0 and 8 are View.VISIBLE and View.GONE, so the title shows only when both pinned albums
        // and groups exist.
        UiUtil.setVisibilityRecursive(titleHolder.itemView, !headerEntities.isEmpty() && !groups.isEmpty() ? 0 : 8);
    }

    @Override
    public int getSectionCount() {
        // The pinned albums form one extra leading section. With neither groups nor pinned albums,
        // the list is empty.
        if (!headerEntities.isEmpty()) {
            return groups.size() + 1;
        }
        if (groups.isEmpty()) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public int getSectionSize(int section) {
        List groupImages;
        // The pinned section's size is the pinned album count; a group section's size is its image
        // count.
        if (!headerEntities.isEmpty() && section == 0) {
            groupImages = headerEntities;
        } else {
            if (!headerEntities.isEmpty()) {
                section--;
            }
            groupImages = ((ImageGroupEntity) groups.get(section)).getImages();
        }
        return groupImages.size();
    }

    @Override
    public RecyclerView.ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        // Type 1 is the pinned album cell; every other item type gets an image cell.
        if (viewType == 1) {
            return new AlbumViewHolder(inflater.inflate(ResourceIdsMain.itemAlbum, parent, false));
        }
        return new ImageViewHolder(inflater.inflate(ResourceIdsMain.itemImage, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new TitleViewHolder(inflater.inflate(ResourceIdsMain.itemSectionTitle, parent, false));
        }
        return new GroupCheckViewHolder(inflater.inflate(ResourceIdsMain.itemGroupTitle, parent, false));
    }

    public SelectionManager getSelectManager() {
        return selectManager;
    }

    /**
     * Does not leave select mode; exitSelectMode does that. Both selection objects are switched on
     * if needed. Then false clears both selections, while true selects every pinned album and
     * every image from getSelectedImages.
     */
    public void setSelectMode(boolean enable) {
        if (!selectionSet.isSelectMode()) {
            selectionSet.setSelectMode(true);
        }
        if (!enable) {
            selectionSet.clearSelection();
        } else {
            selectionSet.replaceSelected(headerEntities);
        }
        if (!selectManager.isSelectMode()) {
            selectManager.setSelectMode(true);
        }
        if (!enable) {
            selectManager.clearSelection();
        } else {
            selectManager.replaceSelected(getSelectedImages());
        }
        refreshChecks();
    }

    public void refreshChecks() {
        // The "check" payload makes the bind methods take their update-only path, so thumbnails
        // are not reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public List getPinnedEntities() {
        return headerEntities;
    }

    public GroupSelection getSelectionSet() {
        return selectionSet;
    }

    public List getSelectedImages() {
        // Builds its list from all groups through AlbumManager.flattenImageGroups. This is the
        // list that previews receive and that indexOf is applied to.
        return AlbumManager.flattenImageGroups(groups);
    }

    /**
     * Returns the adapter position of the first image equal to the argument, or -1. The counter
     * adds one for each group header and each image, then adds the pinned title row and the pinned
     * albums. Example: two pinned albums, groups of 3 and 2 images, target the second image of
     * group 2. The counter reaches 6, and adding 1 and 2 gives 9. That matches the layout: title
     * 0, albums 1-2, header 3, images 4-6, header 7, images 8-9.
     */
    public int indexOfImage(ImageEntity image) {
        int i = -1;
        for (ImageGroupEntity group : (List<ImageGroupEntity>) groups) {
            i++;
            for (ImageEntity img : (List<ImageEntity>) group.getImages()) {
                i++;
                if (img.equals(image)) {
                    if (!headerEntities.isEmpty()) {
                        i++;
                    }
                    return i + headerEntities.size();
                }
            }
        }
        return -1;
    }

    @Override
    public void onItemMove(int from, int to) {
        // adapter positions include the section title row
        int from2 = from - 1;
        int to2 = to - 1;
        if (isValidIndex(from2) && isValidIndex(to2)) {
            if (from2 < to2) {
                int i = from2;
                while (i < to2) {
                    Collections.swap(headerEntities, i, i + 1);
                    i++;
                }
            } else if (from2 > to2) {
                int i2 = from2;
                while (i2 > to2) {
                    Collections.swap(headerEntities, i2, i2 - 1);
                    i2--;
                }
            }
            ImageDataManager.getInstance().saveAlbumOrder(headerEntities);
            SettingsStore.getInstance().setPrivateFolderSortType(4);
        }
    }

    private boolean isValidIndex(int idx) {
        return idx < headerEntities.size() && idx > -1;
    }

    /**
     * Holds the pinned-section title row.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        View divider;
        TextView title;

        TitleViewHolder(View view) {
            super(view);
            title = view.findViewById(ResourceIds.sectionTitle);
            divider = view.findViewById(ResourceIds.divider);
        }
    }

    /**
     * One image cell. image and position are the bound entity and its index inside its group, both
     * set by bind.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageEntity image;
        private int position;
        /**
         * Field initializers run after super(view), so itemView is already set here.
         */
        ClickAnimImageView thumb = itemView.findViewById(ResourceIds.imageThumb);
        ImageView checkIcon = itemView.findViewById(ResourceIds.imageCheckIcon);
        ColorImageView checkBox;
        LinearLayout bottomBar;
        ImageView previewButton;
        LinearLayout selectBar;
        ImageView videoIcon;
        TextView sizeText;

        ImageViewHolder(View view) {
            super(view);
            checkBox = itemView.findViewById(ResourceIds.imageCheck);
            checkBox.attachView(itemView.findViewById(ResourceIds.imageCheckContainer));
            bottomBar = view.findViewById(ResourceIds.imageGifLayout);
            previewButton = itemView.findViewById(ResourceIds.imagePreview);
            selectBar = itemView.findViewById(ResourceIds.imageVideoInfo);
            videoIcon = view.findViewById(ResourceIds.imageVideoIcon);
            sizeText = itemView.findViewById(ResourceIds.imageDuration);
            previewButton.setOnClickListener(this);
            thumb.setOnClickListener(this);
            thumb.setOnLongClickListener(this);
        }

        /**
         * In select mode the check icon and preview button always show, while the coloured
         * checkbox shows only for a selected image.
         */
        private void showCheck(boolean isSelect) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(isSelect ? DrawableRes.checkSelected : DrawableRes.checkUnselected);
            checkBox.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            checkBox.setSelected(isSelect);
            previewButton.setVisibility(View.VISIBLE);
        }

        void bind(ImageEntity imgEntity, int imagePos) {
            image = imgEntity;
            position = imagePos;
            ImageLoader.loadImage(activity, imgEntity, thumb);
            // Videos show their duration. The video icon shows only below 5 columns, where 0 is
            // View.VISIBLE.
            if (!imgEntity.isImage()) {
                sizeText.setText(DateUtil.formatDuration(imgEntity.getDuration()));
                videoIcon.setVisibility(Settings2.columnCountLarge < 5 ? 0 : View.GONE);
                selectBar.setVisibility(View.VISIBLE);
            } else {
                selectBar.setVisibility(View.GONE);
            }
            // The imageGifLayout bar shows only when FileUtils.isGifImage accepts the image.
            bottomBar.setVisibility(FileUtils.isGifImage(imgEntity) ? 0 : View.GONE);
            updateSelectUi();
        }

        /**
         * The section header sits at this row's adapter position minus the image's index in its
         * group minus one. Example: index 2 at row 6 gives header 3. Its "check" refresh
         * recomputes the group's all-selected box.
         */
        void setChecked(boolean checked) {
            selectManager.setSelected(image, checked);
            checkBox.setSelected(checked);
            // refresh the section header of this image
            notifyItemChanged((getAdapterPosition() - position) - 1, "check");
        }

        @Override
        public void onClick(View view) {
            thumb.startClickAnim();
            if (selectManager.isSelectMode()) {
                if (view == previewButton) {
                    List<ImageEntity> previewList = getSelectedImages();
                    ((BasePreviewActivity) activity).showPreviewWithAlbum(previewList, previewList.indexOf(image), selectManager);
                } else {
                    int pos = getAdapterPosition();
                    if (recyclerView != null && pos >= 0) {
                        recyclerView.smoothScrollToPosition(pos);
                    }
                    setChecked(!checkBox.isSelected());
                }
            } else {
                List previewList2 = getSelectedImages();
                ((BasePreviewActivity) activity).showPreview(previewList2, previewList2.indexOf(image), null);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumb.startClickAnim();
            if (!selectManager.isSelectMode()) {
                selectManager.setSelectMode(true);
                if (!selectionSet.isSelectMode()) {
                    selectionSet.setSelectMode(true);
                }
                longPressed = true;
                selectManager.setSelected(image, true);
                refreshChecks();
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) {
                    recyclerView.postDelayed(() -> scrollTo(pos), 500);
                }
            }
            return true;
        }

        void updateSelectUi() {
            if (selectManager.isSelectMode()) {
                showCheck(selectManager.isSelected(image));
                return;
            }
            checkIcon.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }

        private void scrollTo(int scrollPos) {
            recyclerView.smoothScrollToPosition(scrollPos);
        }
    }

    /**
     * One pinned album cell. Clicks open the album or toggle it in selectionSet, and a long click
     * starts a drag reorder that ends in onItemMove.
     */
    private class AlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity album;
        TextView countText;
        ColorImageView checkBox;
        ClickAnimImageView cover;
        TextView nameText;

        AlbumViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(ResourceIds.albumCheck);
            checkBox.attachView(view.findViewById(ResourceIds.albumCheckContainer));
            cover = view.findViewById(ResourceIds.albumCover);
            nameText = view.findViewById(ResourceIds.albumName);
            countText = view.findViewById(ResourceIds.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity entity) {
            ImageLoader.loadAlbum(activity, entity, cover);
            countText.setText(StringUtils.formatNumber(entity.getCount()));
            nameText.setText(entity.getBucketName());
            album = entity;
            updateCheck();
        }

        void updateCheck() {
            // Only a selected album shows its checkbox; 0 and 8 are View.VISIBLE and View.GONE.
            if (selectionSet.isSelectMode()) {
                boolean selected = selectionSet.isSelected(album);
                checkBox.setVisibility(selected ? 0 : 8);
                checkBox.setSelected(selected);
                return;
            }
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            cover.startClickAnim();
            if (!selectionSet.isSelectMode()) {
                AlbumPrivacyActivity.open(activity, album);
                return;
            }
            int pos = getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                recyclerView.smoothScrollToPosition(pos);
            }
            boolean select = !checkBox.isSelected();
            selectionSet.setSelected(album, select);
            refreshChecks();
        }

        private void scrollTo(int adapterPosition) {
            recyclerView.smoothScrollToPosition(adapterPosition);
        }

        /**
         * A drag starts only when no item animation is running, and it starts even if select mode
         * is already on. The first long click also switches both selection objects on and selects
         * this album.
         */
        @Override
        public boolean onLongClick(View view) {
            cover.startClickAnim();
            if (!recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            if (!selectionSet.isSelectMode()) {
                selectionSet.setSelectMode(true);
                if (!selectManager.isSelectMode()) {
                    selectManager.setSelectMode(true);
                }
                selectionSet.setSelected(album, true);
                refreshChecks();
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> scrollTo(adapterPosition), 500);
                }
            }
            return true;
        }
    }

    /**
     * Header of one image group, whose checkbox selects or clears all of the group's images.
     */
    private class GroupCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleText;
        View divider;
        ImageGroupEntity group;
        int position;
        ColorImageView checkBox;

        GroupCheckViewHolder(View view) {
            super(view);
            divider = view.findViewById(ResourceIds.divider);
            titleText = view.findViewById(ResourceIds.groupTitle);
            checkBox = view.findViewById(ResourceIds.groupCheck);
            checkBox.attachView(view.findViewById(ResourceIds.groupCheckContainer));
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity grp, int pos) {
            // The divider shows only above the first group, when pinned albums precede it.
            divider.setVisibility(headerEntities.isEmpty() || pos != 0 ? 8 : 0);
            this.group = grp;
            position = pos;
            titleText.setText(grp.getTitle());
            updateCheck();
        }

        void updateCheck() {
            if (selectManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                // Checked only when every image of the group is selected.
                checkBox.setSelected(selectManager.containsAllSelected(group.getImages()));
                return;
            }
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            boolean select = !view.isSelected();
            selectManager.setSelectedList(group.getImages(), select);
            view.setSelected(select);
            refreshChecks();
        }
    }

    /** Rebinds the rows so that those already bound pick up a new column count. */
    public void notifyColumnsChanged() {
        notifyDataSetChanged();
    }
}
