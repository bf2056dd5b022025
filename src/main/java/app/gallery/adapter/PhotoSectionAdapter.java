/*
 * Shows two sections in one RecyclerView: album groups first, with view type 1, and media items
 * after them, with view type 2; each section has a header row of type 3. Positions are mapped to a
 * section and an index through getPositionInfo, where an index of -1 marks a header. Groups are
 * selected through a GroupSelection and images through a SelectionManager that is tied to a
 * SlidingSelectLayout. The onSelectionStart/onSelectRange callbacks apply one selected state
 * across a dragged range of rows. A long press on an album also starts an ItemTouchHelper drag.
 * onItemMove reorders the groups and saves the new order through ImageDataManager.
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

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionDecorationProvider;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.core.GroupSelection;
import app.gallery.core.SelectionManager;
import gallery.glide.ImageLoader;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.StringUtils;
import app.gallery.util.UiUtil;
import app.belnefen.ImageDataManager;
import app.resources.ResDimen;
import app.resources.ResDrawable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分段相册适配器 - 支持多选
 * Sectioned album adapter - supports multi-select
 */
public class PhotoSectionAdapter extends SectionedAdapter implements 
        SectionNameProvider, SectionDecorationProvider, SlidingSelectLayout.OnSlideSelectListener {
    
    private final BaseActivity activity;
    /**
     * The adapter owns these lists. setData clears them and copies the caller's items in, so later
     * changes to the caller's lists do not show here.
     */
    private final List groups = new ArrayList();
    private final LayoutInflater inflater;
    private final List images = new ArrayList();
    private final SelectionManager sliderHelper;
    private final GroupSelection selectionManager;
    /**
     * Both stay null until attachRecyclerView. onSelectionStart, onSelectRange and
     * AlbumHolder.onLongClick use them without a check, so that call has to come first.
     */
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * State shared by the slide-selection callbacks. selectState is the value a slide applies,
     * lastPosition is the row where the slide began, and dragging is set when a long press on an
     * image has just selected it.
     */
    private boolean selectState = false;
    private boolean dragging;
    private int lastPosition;

    public PhotoSectionAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.sliderHelper = new SelectionManager();
        this.selectionManager = new GroupSelection();
    }

    private boolean isValidPosition(int position) {
        return position < groups.size() && position > -1;
    }

    public void attachSlider(SlidingSelectLayout helper) {
        if (helper != null) {
            helper.setSelectionListener(this);
            sliderHelper.setSlidingLayout(helper);
        }
    }

    /**
     * Turns select mode on in both selection objects whatever the argument is. true selects every
     * group and every image, false clears both selections, and all rows are then redrawn with the
     * "check" payload.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectionManager.isSelectMode() == false) {
            selectionManager.setSelectMode(true);
        }
        if (selectMode == false) {
            selectionManager.clearSelection();
        } else {
            selectionManager.replaceSelected(this.groups);
        }
        if (sliderHelper.isSelectMode() == false) {
            sliderHelper.setSelectMode(true);
        }
        if (selectMode == false) {
            sliderHelper.clearSelection();
        } else {
            sliderHelper.replaceSelected(this.images);
        }
        refreshAll();
    }

    public List getGroups() {
        return this.groups;
    }

    public GroupSelection getSelectionManager() {
        return this.selectionManager;
    }

    // The "check" payload only rebinds the selection state of each item
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public int indexOfImage(ImageEntity image) {
        int i = -1;
        for (Object tImage : this.images) {
            i++;
            if (((ImageEntity) tImage).equals(image)) {
                // Converts an index in images into an adapter position by skipping one header per
                // section and every album row. With 3 groups and 2 sections, the first image gives
                // 2 + 3 + 0 = 5 (header 0, albums 1–3, header 4). Returns -1 when no image is
                // equal.
                return getSectionCount() + this.groups.size() + i;
            }
        }
        return -1;
    }

    public List getImages() {
        return this.images;
    }

    public SelectionManager getSliderHelper() {
        return this.sliderHelper;
    }

    /** True for an album row (type 1), which the privacy page drags and sizes apart. */
    public boolean isAlbumRow(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * While select mode is on, each selection is narrowed to the new items through retainSelected.
     * invalidateCache runs only after both lists and both selections have been updated.
     */
    public void setData(List group, List newImages) {
        this.groups.clear();
        this.groups.addAll(group);
        this.images.clear();
        this.images.addAll(newImages);
        // Clean up invalid selections
        if (sliderHelper.isSelectMode()) {
            sliderHelper.retainSelected(this.images);
        }
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(group);
        }
        invalidateCache();
    }

    public void attachRecyclerView(RecyclerView listView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = listView;
        this.touchHelper = itemTouchHelper;
    }

    public void enterSelectMode() {
        sliderHelper.setSelectMode(true);
        selectionManager.setSelectMode(true);
        refreshAll();
    }

    public void exitSelectMode() {
        sliderHelper.setSelectMode(false);
        selectionManager.setSelectMode(false);
        refreshAll();
    }

    @Override
    public void bindImageHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            if (payloads != null && payloads.isEmpty() == false) {
                albumHolder.updateSelection();
            } else if (position >= 0 && position < groups.size()) {
                albumHolder.bind((GroupEntity) groups.get(position));
            }
        } else {
            ImageHolder imageHolder = (ImageHolder) holder;
            if (payloads != null && payloads.isEmpty() == false) {
                if (position >= 0 && position < images.size()) {
                    imageHolder.updateSelection((ImageEntity) images.get(position));
                }
            } else if (position >= 0 && position < images.size()) {
                imageHolder.bind((ImageEntity) images.get(position));
            }
        }
    }

    @Override
    public int getItemViewType(int itemPosition) {
        // Header rows have a section index of -1. Section 0 holds albums only while groups is not
        // empty. With no groups, the only section is media, so its rows are type 2.
        int[] sectionIndices = getPositionInfo(itemPosition);
        if (sectionIndices[1] == -1) {
            return 3;
        }
        return (groups.isEmpty() || sectionIndices[0] != 0) ? 2 : 1;
    }

    @Override
    public String getSectionName(int position) {
        int[] sectionIndices = getPositionInfo(position);
        // A name is given only when both sections exist. With a single section this returns an
        // empty string.
        if (groups.isEmpty() || images.isEmpty()) return "";
        return sectionIndices[0] == 0 ? 
                                activity.getResources().getString(StringRes.sectionAlbums) :
                                activity.getResources().getString(StringRes.sectionPhotos);
    }

    @Override
    public void onItemMove(int oldPos, int newPos) {
        // Adapter positions are offset by the album section header
        oldPos--;
        newPos--;
        // After the header offset, both indices must fall inside groups. The moved group is then
        // carried one adjacent swap at a time. For example, adapter 1→3 becomes 0→2, which swaps
        // (0,1) and then (1,2), so group A ends at index 2 and B and C move up one.
        if (!isValidPosition(oldPos) || !isValidPosition(newPos)) return;
        if (oldPos < newPos) {
            int i = oldPos;
            while (i < newPos) {
                Collections.swap(this.groups, i, i + 1);
                i++;
            }
        } else if (oldPos > newPos) {
            int i2 = oldPos;
            while (i2 > newPos) {
                Collections.swap(this.groups, i2, i2 - 1);
                i2--;
            }
        }
        // The new order is saved, and the private folder sort type is set to 4 so that the saved
        // order is the one applied.
        ImageDataManager.getInstance().updateGroupOrder(this.groups);
        SettingsStore.getInstance().setPrivateFolderSortType(4);
    }

    @Override
    public void onItemToggled(int itemPosition) {

    }

    @Override
    public void onSelectionEnd() {

    }

    @Override
    public void onSelectionStart(int position) {
        // Resets dragging and records where the slide began. selectState becomes the opposite of
        // that image's current selection, so starting on an unselected image selects the range. If
        // the row is not an image on screen, selectState keeps its previous value.
        dragging = false;
        lastPosition = position;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(view);
                if (holder instanceof ImageHolder) {
                    selectState = !((ImageHolder) holder).selectView.isSelected();
                }
            }
        }
    }

    // Height of a row of the given view type
    @Override
    public int getItemHeight(RecyclerView parent, int position) {
        // The argument is compared with the view type codes. Type 3 is a header: its dimension
        // height plus the top and bottom decoration of the first child on screen.
        if (isHeaderViewType(position)) {
            int height = 0;
            if (parent.getChildCount() > 0) {
                View child = parent.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (child != null && layoutManager != null) {
                    height += layoutManager.getTopDecorationHeight(child) + layoutManager.getBottomDecorationHeight(child);
                }
            }
            return (int) (activity.getResources().getDimension(ResDimen.sectionHeaderHeight) + height);
        } else if (position == 1) {
            // An album row is measured by inflating its layout with no size limit. One phone
            // column width, the parent width divided by columnCountPhone, is added for the square
            // thumbnail.
            View view = inflater.inflate(ResourceIdsMain.itemPrivacyAlbum, null);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredHeight() + (parent.getWidth() / Settings2.columnCountPhone);
        } else {
            // Any other type is an image cell: one column width of the large grid.
            return parent.getWidth() / Settings2.columnCountLarge;
        }
    }

    @Override
    public void onSelectRange(int from, int to) {
        // Only rows that are on screen get changed; rows that findViewByPosition cannot find keep
        // their state.
        if (!sliderHelper.isSelectMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int min = Math.min(from, to);
            int max = Math.max(from, to);
            for (int position = min; position <= max; position++) {
                boolean selected = selectState;
                // Rows on the side of lastPosition away from the slide direction get the opposite
                // state. For from=8, to=12 and lastPosition=10, rows 8–9 get !selectState and rows
                // 10–12 get selectState.
                if ((position < lastPosition && from < to) || (position > lastPosition && from > to)) {
                    selected = !selectState;
                }
                // While dragging is set, the row at lastPosition is skipped, so the image that a
                // long press has just selected keeps its state.
                if (!dragging || position != lastPosition) {
                    View view = layoutManager.findViewByPosition(position);
                    if (view != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                        if (holder instanceof ImageHolder) {
                            ((ImageHolder) holder).setSelected(selected);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isHeaderRow(int position) {
        return getItemViewType(position) == 3;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == 3;
    }

    @Override
    public int getSectionCount() {
        // Counts only the kinds of content present: 2 with albums and images, 1 with only one
        // kind, 0 with neither.
        if (!groups.isEmpty() && !images.isEmpty()) {
            return 2;
        }
        return (groups.isEmpty() && images.isEmpty()) ? 0 : 1;
    }

    @Override
    public int getSectionSize(int section) {
        // Follows the same rule as getItemViewType: section 0 is the album section only when
        // groups is not empty.
        return (groups.isEmpty() || section != 0) ? images.size() : groups.size();
    }

    @Override
    public RecyclerView.ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AlbumHolder(inflater.inflate(ResourceIdsMain.itemPrivacyAlbum, parent, false));
        }
        return new ImageHolder(inflater.inflate(ResourceIdsMain.itemPrivacyImage, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(inflater.inflate(ResourceIdsMain.itemSectionHeader, parent, false));
    }

    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder holder, int section, List payload) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        headerHolder.titleText.setText((groups.isEmpty() || section != 0) ? StringRes.sectionPhotos : StringRes.sectionAlbums);
        // The whole header is hidden unless both albums and images exist. The divider is hidden on
        // the first section, so it only separates the albums from the media below them.
        UiUtil.setVisibilityRecursive(headerHolder.itemView, (groups.isEmpty() || images.isEmpty()) ? View.GONE: View.VISIBLE);
        headerHolder.divider.setVisibility(section == 0 ? View.GONE: View.VISIBLE);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View divider;

        HeaderHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(ResourceIds.sectionTitle);
            this.divider = itemView.findViewById(ResourceIds.sectionDivider);
        }
    }
    
    private class AlbumHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        
        GroupEntity group;
        TextView countText;
        TextView nameText;
        ClickAnimImageView thumbnail;
        ColorImageView selectView;

        AlbumHolder(View itemView) {
            super(itemView);
            selectView = itemView.findViewById(ResourceIds.privacyAlbumSelectView);
            selectView.bindOverlay(itemView.findViewById(ResourceIds.privacyAlbumSelectOverlay));
            thumbnail = itemView.findViewById(ResourceIds.privacyAlbumThumbnail);
            nameText = itemView.findViewById(ResourceIds.privacyAlbumName);
            countText = itemView.findViewById(ResourceIds.privacyAlbumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollTo(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        public void bind(GroupEntity group) {
            ImageLoader.loadGroupThumbnail(activity, group, thumbnail);
            countText.setText(StringUtils.formatNumber(group.getCount()));
            nameText.setText(group.getBucketName());
            this.group = group;
            updateSelection();
        }

        void updateSelection() {
            if (selectionManager.isSelectMode()) {
                boolean selected = selectionManager.isSelected(this.group);
                // In select mode the overlay shows only on selected albums. Unselected albums draw
                // no mark at all.
                selectView.setVisibility(selected ? View.VISIBLE : View.GONE);
                selectView.setSelected(selected);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            if (!selectionManager.isSelectMode()) {
                AlbumPrivacyActivity.start(activity, group);
            } else {
                int index = getAdapterPosition();
                if (recyclerView != null && index >= 0) {
                    recyclerView.smoothScrollToPosition(index);
                }
                // The new state is read from selectView, which updateSelection keeps in step with
                // selectionManager.
                boolean selected = !selectView.isSelected();
                selectionManager.setSelected(this.group, selected);
                refreshAll();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnim();
            // The drag starts only while no item animation is running. The long press still enters
            // select mode either way.
            if (!recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                if (!sliderHelper.isSelectMode()) {
                    sliderHelper.setSelectMode(true);
                }
                selectionManager.setSelected(this.group, true);
                refreshAll();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The position is captured now and the scroll is posted 500 ms later, after
                    // refreshAll has queued the rebind of every row.
                    recyclerView.postDelayed(() -> scrollTo(position), 500L);
                }
            }
            return true;
        }
    }
    
    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        
        ClickAnimImageView thumbnail;
        ColorImageView selectView;
        ImageEntity entity;
        LinearLayout sizeLayout;
        TextView sizeText;
        ImageView badgeIcon;
        LinearLayout badgeLayout;
        ImageView lockIcon;
        ImageView checkIcon;

        ImageHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.imageThumbnail);
            checkIcon = itemView.findViewById(ResourceIds.imageCheckIcon);
            selectView = itemView.findViewById(ResourceIds.imageSelectView);
            selectView.bindOverlay(itemView.findViewById(ResourceIds.imageSelectOverlay));
            badgeLayout = itemView.findViewById(ResourceIds.imageGifLayout);
            lockIcon = itemView.findViewById(ResourceIds.imagePreview);
            sizeLayout = itemView.findViewById(ResourceIds.imageVideoLayout);
            badgeIcon = itemView.findViewById(ResourceIds.imageVideoIcon);
            sizeText = itemView.findViewById(ResourceIds.imageVideoDuration);
            lockIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollTo(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        private void updateSelectedState(boolean isSelected) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(isSelected ? ResDrawable.icImageCheckSelected : ResDrawable.icImageCheckNormal);
            selectView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            selectView.setSelected(isSelected);
            lockIcon.setVisibility(View.VISIBLE);
        }

        void setSelected(boolean selected) {
            // Updates the selection and this cell right away. notifyItemChanged is given the
            // entity's index in images, with the "check" payload, not the adapter position.
            sliderHelper.setSelected(this.entity, selected);
            selectView.setSelected(selected);
            notifyItemChanged(images.indexOf(this.entity), "check");
            updateSelectedState(selected);
        }

        void updateSelection(ImageEntity entity) {
            if (sliderHelper.isSelectMode()) {
                boolean selected = sliderHelper.isSelected(entity);
                updateSelectedState(selected);
            } else {
                checkIcon.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
                lockIcon.setVisibility(View.GONE);
            }
        }

        public void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.loadImageThumbnail(activity, entity, thumbnail);
            if (!entity.isImage()) {
                sizeLayout.setVisibility(View.VISIBLE);
                // Rows that are not images show their duration. The badge icon appears only while
                // the large grid has fewer than 5 columns.
                badgeIcon.setVisibility(Settings2.columnCountLarge < 5 ? View.VISIBLE : View.GONE);
                sizeText.setText(DateUtil.formatDuration(entity.getDuration()));
            } else {
                sizeLayout.setVisibility(View.GONE);
            }
            badgeLayout.setVisibility(FileUtils.isGifImage(entity) ? View.VISIBLE : View.GONE);
            updateSelection(entity);
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            if (sliderHelper.isSelectMode()) {
                // In select mode, tapping the lockIcon view (the imagePreview view) opens the
                // preview with sliderHelper so it can show the selection. A tap anywhere else on
                // the cell toggles the image.
                if (view == lockIcon) {
                    ((BasePreviewActivity) activity).showPreviewWithAlbum(images, images.indexOf(entity), sliderHelper);
                } else {
                    int index = getAdapterPosition();
                    if (recyclerView != null && index >= 0) {
                        recyclerView.smoothScrollToPosition(index);
                    }
                    setSelected(!selectView.isSelected());
                }
            } else {
                ((BasePreviewActivity) activity).showPreview(images, images.indexOf(entity), null);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playClickAnim();
            if (!sliderHelper.isSelectMode()) {
                sliderHelper.setSelectMode(true);
                if (!selectionManager.isSelectMode()) {
                    selectionManager.setSelectMode(true);
                }
                // Tells onSelectRange to leave this row alone if a slide starts from it.
                // onSelectionStart clears the flag again.
                dragging = true;
                sliderHelper.setSelected(this.entity, true);
                refreshAll();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> scrollTo(position), 500L);
                }
            }
            return true;
        }
    }

    /**
     * Row height for the fast scroller; same as getItemHeight.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, int viewType) {
        return getItemHeight(recyclerView, viewType);
    }

    /** Rebinds the rows so that those already bound pick up a new column count. */
    public void notifyColumnsChanged() {
        notifyDataSetChanged();
    }
}
