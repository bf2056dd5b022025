/*
 * Lays out a gallery's images as a grid split into groups, with a full-width header row per group
 * followed by that group's image cells, and lets the user pick images. The rows come from the
 * groups list, which the SectionedAdapter parent reads through getSectionCount and getSectionSize;
 * indexOfImage counts one header row ahead of each group's images. Every holder shares one
 * SelectionManager. A tap toggles one cell, a long press turns select mode on, a header tap sets
 * or clears its whole group, and a drag across the SlidingSelectLayout arrives as onSelectionStart
 * followed by onSelectRange calls. Selection changes redraw rows with a "check" payload that
 * rebinds only the check visuals. setup must run before any drag, because the drag callbacks read
 * recyclerView without a null check.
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
import resources.Dimens;
import resources.Drawables;
import resources.Ids;
import res.Layouts;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter2 extends SectionedAdapter implements SlidingSelectLayout.OnSlideSelectListener, SectionNameProvider {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private final SelectionManager selectionManager;
    private final GroupEntity group;
    /**
     * Raw list whose elements are cast to ImageGroupEntity on every read, so any other element
     * type fails with a ClassCastException when counted or bound.
     */
    private List groups = new ArrayList<>();
    private RecyclerView recyclerView;
    private SlidingSelectLayout selectLayout;
    /**
     * Adapter position where the current drag began, set by onSelectionStart; onSelectRange
     * decides each cell's state by which side of it the cell lies on.
     */
    private int lastPosition;
    /**
     * Set true by a long press that enters select mode, and reset to false by onSelectionStart;
     * while it is true, onSelectRange leaves the lastPosition cell alone.
     */
    private boolean longPressed;
    /**
     * Read only inside the ImageHolder constructor, so it decides whether a long-press listener is
     * attached to holders created afterwards, not to existing ones.
     */
    private boolean longPressEnabled = true;
    /**
     * The checked state a drag writes on the start side, chosen in onSelectionStart as the
     * opposite of the start cell's current checkbox state.
     */
    private boolean selectTarget = false;

    public ImageGroupAdapter2(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.group = group;
        selectionManager = new SelectionManager();
    }

    /**
     * When selectLayout is non-null, this adapter becomes its drag listener and the
     * SelectionManager is given the same layout.
     */
    public void setup(SlidingSelectLayout selectLayout,RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            this.selectLayout.setSelectionListener(this);
            selectionManager.setSlidingLayout(this.selectLayout);
        }
        // A null recyclerView is looked up by Ids.recycler inside selectLayout, so that case needs
        // a selectLayout from this call or an earlier one.
        if(recyclerView == null){
            this.recyclerView = this.selectLayout.findViewById( Ids.recycler);
        }else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Turns select mode on if it is off; false clears the selection and true replaces it with
     * every image from every group, then all rows redraw their check state.
     */
    public void setSelectionMode(boolean isSelected){
        if (!selectionManager.isSelectMode())
            selectionManager.setSelectMode(true);
        if(!isSelected)
            selectionManager.clearSelection();
        else
            selectionManager.replaceSelected(getAllImages());
        refreshCheckState();
    }

    public List getAllImages(){
        // countItems() only sizes the list up front; the result holds every image of every group,
        // in group order.
        List list = new ArrayList<>(countItems());
        for (int i = 0 ; i < groups.size();i++){
            list.addAll(( (ImageGroupEntity) groups.get(i)).getImages());
        }
        return list;
    }

    public int indexOfImage(ImageEntity imageEntity){
        // Counts positions as if each group is one header row plus its images, starting at -1.
        // With groups A (2 images) and B (3 images), A's header is 0, A's images 1 and 2, B's
        // header 3, and B's second image returns 5. Matching uses equals, and -1 means the image
        // was not found.
        int index = -1;
        for (ImageGroupEntity groupEntity : (List<ImageGroupEntity>)groups){
            index++;
            for (ImageEntity entity : (List<ImageEntity>)groupEntity.getImages()){
                index ++;
                if(entity.equals(imageEntity))
                    return index;
            }
        }
        return -1;
    }

    /**
     * Number of entries that are not videos; getUncheckedCount gives the videos.
     */
    public int getCheckedCount() {
        // Counts entities whose own isChecked flag is true, across every group; the
        // SelectionManager is not consulted.
        int count = 0;
        for (ImageEntity entity : (List<ImageEntity>)getAllImages()) {
            if (entity.isChecked())
                count++;
        }
        return count;
    }

    /**
     * True for a group's header row, which spans the whole grid row.
     */
    public boolean isSectionHeader(int position) {
        return isHeaderRow(position);
    }

    /**
     * Gives the same answer as isSectionHeader, since both defer to the parent's isHeaderRow.
     */
    public boolean isHeader(int position) {
        return isHeaderRow(position);
    }

    /**
     * Number of images that select-all covers (every image of every group).
     */
    public int getSelectableCount() {
        // Builds the full flattened list only to count it, so each call walks every group.
        return getAllImages().size();
    }

    /**
     * Rebinds every row after the column count changed, so cells take the new width.
     */
    public void notifyLayoutChanged() {
        notifyDataSetChanged();
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public int getUncheckedCount() {
        // Counts entities whose isChecked flag is false; for an unchanged groups list, this plus
        // getCheckedCount equals getSelectableCount.
        int count = 0;
        for (ImageEntity entity : (List<ImageEntity>)getAllImages()) {
            if (!entity.isChecked())
                count++;
        }
        return count;
    }

    public void refreshCheckState() {
        // Notifies every position, headers included, with the "check" payload. bindImageHolder and
        // bindSectionHolder only redraw check state when they see a payload, so thumbnails are not
        // reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List groups) {
        // Stores the caller's list object itself, not a copy. In select mode, the selection is
        // then passed through retainSelected with the new full image list.
        this.groups = groups;
        if(selectionManager.isSelectMode())
            selectionManager.retainSelected(getAllImages());
        invalidateCache();
    }

    public void enableSelectMode(){
        // Both mode switches end with refreshCheckState, so bound cells show or hide their check
        // controls right away.
        selectionManager.setSelectMode(true);
        refreshCheckState();
    }
    public void disableSelectMode(){
        selectionManager.setSelectMode(false);
        refreshCheckState();
    }

    @Override
    public void onSelectRange(int firstPos, int lastPos) {
        // Drags do nothing outside select mode.
        if (!selectionManager.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Walks every position between the two ends. Cells behind the start position, on the side
        // opposite the drag, get the opposite of selectTarget. For example, with lastPosition 10,
        // firstPos 8, lastPos 12 and selectTarget true, positions 8 and 9 become unchecked and 10
        // through 12 become checked.
        int min = Math.min(firstPos, lastPos);
        int max = Math.max(firstPos, lastPos);
        for (int i = min; i <= max; i++) {
            boolean checked;
            if ((i < this.lastPosition && firstPos < lastPos) || (i > this.lastPosition && firstPos > lastPos)) {
                checked = !selectTarget;
            } else {
                checked = selectTarget;
            }
            // After a long press, the start cell keeps the state the long press gave it.
            if (longPressed && i == this.lastPosition) {
                continue;
            }
            // Only cells with a laid-out view are changed; positions scrolled off screen are
            // skipped. Header rows are skipped by the ImageHolder check below.
            View child = layoutManager.findViewByPosition(i);
            if (child == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.setChecked(checked);
            }
        }
    }

    @Override
    public void onSelectionStart(int position) {
        // Clears any long-press flag and records the start position before looking up the start
        // cell.
        longPressed = false;
        lastPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View child = layoutManager.findViewByPosition(position);
        if (child == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // If the start cell has no view or is a header, selectTarget keeps its value from the
            // previous drag.
            selectTarget = !imageHolder.checkBox.isSelected();
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public int getSectionSize(int section) {
        // A group's size is its image count only; the header row is not included here.
        return ((ImageGroupEntity)groups.get(section)).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public String getSectionName(int position) {
        // Uses the first element of the parent's getPositionInfo as the section index. It returns
        // an empty title when that info is empty or the section is past the end of groups.
        if(getPositionInfo(position).length >0){
            int section = getPositionInfo(position)[0];
            if(section<groups.size())
                return ((ImageGroupEntity)groups.get(section)).getTitle();
        }
        return "";
    }

    @Override
    public void onItemToggled(int position) {
    }

    @Override
    public void bindImageHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        ImageHolder imageHolder = (ImageHolder) holder;
        // Any payload, such as the "check" sent by refreshCheckState, only refreshes the check
        // views and skips the thumbnail load.
        if (payloads != null && !payloads.isEmpty()) {
            imageHolder.refreshCheck();
            return;
        }
        // The position argument here is the index within the section, not the adapter position.
        ImageEntity entity=(ImageEntity)((ImageGroupEntity)groups.get(section)).getImages().get(position);
        imageHolder.bind(entity,section,position);
    }

    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        GroupHeaderHolder groupHeaderHolder = (GroupHeaderHolder) holder;
        if (payloads != null && !payloads.isEmpty()) {
            groupHeaderHolder.refreshCheck();
            return;
        }
        ImageGroupEntity groupEntity = (ImageGroupEntity) groups.get(section);
        groupHeaderHolder.bind(groupEntity,section);
    }

    @Override
    public RecyclerView.ViewHolder createImageHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(Layouts.imageGroupItem, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderHolder(inflater.inflate(Layouts.imageGroupHeader, parent, false));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, int pos) {
        // Header positions give the header height dimension plus the top and bottom decoration
        // heights of the first visible child. Image positions give one column's width, so the
        // value is a pixel size.
        if (isHeaderViewType(pos)) {
            int topPadding = 0;
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt != null && layoutManager != null) {
                    topPadding += layoutManager.getTopDecorationHeight(childAt);
                    topPadding += layoutManager.getBottomDecorationHeight(childAt);
                }
            }
            return (int) (activity.getResources().getDimension(Dimens.groupHeaderHeight) + topPadding);
        }
        // Example: with a RecyclerView 1080 px wide and Settings2.columnCountLarge of 4, each
        // image position gives 270.
        return recyclerView.getWidth() / Settings2.columnCountLarge;
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        /**
         * Section index and index within that section from the last bind; setChecked uses them to
         * work out which row to notify.
         */
        private int groupPosition;
        private int position;
        ClickAnimImageView thumbnail;
        ImageView checkIcon;
        ColorImageView checkBox;
        LinearLayout tagLayout;
        ImageView previewButton;

        LinearLayout infoLayout;
        ImageView typeIcon;
        TextView sizeText;
        ImageEntity image;

        ImageHolder(View view) {
            super(view);
            thumbnail =  view.findViewById( Ids.image);
            checkIcon =  view.findViewById( Ids.selectedImage);
            checkBox =  view.findViewById( Ids.checkbox);
            // The checkbox is linked to its background view so that both are drawn together.
            checkBox.setBackgroundView(view.findViewById( Ids.checkboxBg));
            tagLayout =  view.findViewById( Ids.tagLayout);
            previewButton =  view.findViewById( Ids.imageFrame);
            infoLayout =  view.findViewById( Ids.infoLayout);
            typeIcon =  view.findViewById( Ids.typeIcon);
            sizeText =  view.findViewById( Ids.size);
            previewButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            if (longPressEnabled) {
                thumbnail.setOnLongClickListener(this);
            }
        }

        private void scrollToPosition(int lastPosition) {
            ImageGroupAdapter2.this.recyclerView.smoothScrollToPosition(lastPosition);
        }

        /**
         * In select mode, the small check icon is always visible and switches between its on and
         * off drawables, while the larger checkbox is visible only when checked.
         */
        private void showCheck(boolean isChecked){
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(isChecked ? Drawables.checkOn : Drawables.checkOff);
            checkBox.setVisibility(isChecked?View.VISIBLE:View.GONE);
            checkBox.setSelected(isChecked);
            previewButton.setVisibility(View.VISIBLE);
        }

        /**
         * The duration and type badge are shown only for videos. The type icon is hidden
         * at 5 or more columns, where cells are too small for it.
         */
        void bind(ImageEntity image,int groupPosition, int childPosition) {
            this.image = image;
            this.position = childPosition;
            this.groupPosition = groupPosition;
            ImageLoader.load(activity, this.image, thumbnail);
            // The info layout, with its duration text and type icon, is shown only when the
            // entity's isChecked flag is false. The type icon is hidden at 5 or more columns.
            boolean isChecked = this.image.isChecked();
            if (!isChecked) {
                sizeText.setText(DateUtil.formatDuration(this.image.getDuration()));
                typeIcon.setVisibility(Settings2.columnCountLarge < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            // The tag layout is shown only for GIF images.
            this.tagLayout.setVisibility(FileUtils.isGifImage(this.image) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        void setChecked(boolean checked) {
            selectionManager.setSelected(this.image, checked);
            checkBox.setSelected(checked);
            // Starts from the adapter position minus the index within the section. If hasHeaders
            // is set it adds the section's size, otherwise it subtracts one. For example, adapter
            // position 5 with child index 2 gives 3, which becomes 7 for a section of 4 images
            // with headers, or 2 without. That row is then notified with the "check" payload.
            int notifyPosition = getAdapterPosition() - position;
            if (hasHeaders) {
                notifyPosition = notifyPosition + getSectionSize(this.groupPosition);
            } else {
                notifyPosition--;
            }
            notifyItemChanged(notifyPosition, "check");
            showCheck(checked);
        }

        @Override
        public void onClick(View view) {
            thumbnail.onClickHandled();
            if (selectionManager.isSelectMode()) {
                // The activity must be a BasePreviewActivity, or this cast throws. The preview
                // gets the whole flattened list, and indexOf uses equals, giving -1 if the image
                // is missing.
                if (view == previewButton) {
                    List images = getAllImages();
                    ((BasePreviewActivity) activity).showPreviewWithAlbum(images, images.indexOf(image), selectionManager);
                } else {
                    // A tap on the thumbnail in select mode scrolls the cell into view, then flips
                    // its check state from what the checkbox currently shows.
                    final int adapterPosition = getAdapterPosition();
                    if (recyclerView != null && adapterPosition >= 0) {
                        recyclerView.smoothScrollToPosition(adapterPosition);
                    }
                    setChecked(!checkBox.isSelected());
                }
            } else {
                // Outside select mode, the tap opens a plain preview of all images, passing the
                // adapter's own group.
                List images = getAllImages();
                ((BasePreviewActivity) activity).showPreview(images, images.indexOf(image),group);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.onClickHandled();
            // A long press only acts when select mode is off. It enters select mode, picks this
            // image, and flags longPressed so that a following drag range leaves this cell alone.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                longPressed = true;
                selectionManager.setSelected(image, true);
                refreshCheckState();
                final int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    // The scroll is posted with a 500 ms delay, after refreshCheckState has
                    // redrawn the rows, and it uses the position captured now.
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
                }
            }
            // Returning true consumes the long press, so no click is also delivered for it.
            return true;
        }

        void refreshCheck() {
            // Outside select mode, all check controls and the preview button are hidden, and the
            // checkbox is cleared.
            if (selectionManager.isSelectMode()){
                showCheck(selectionManager.isSelected(image));
            }else {
                checkBox.setSelected(false);
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
            }
        }

    }

    private class GroupHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ColorImageView checkView;
        ImageGroupEntity group;
        TextView titleView;
        int position;

        GroupHeaderHolder(View view) {
            super(view);
            titleView =  view.findViewById( Ids.title);
            checkView =  view.findViewById( Ids.check);
            checkView.setBackgroundView(view.findViewById( Ids.checkBg));
            checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity groupEntity,int position) {
            this.group = groupEntity;
            this.position = position;
            titleView.setText(groupEntity.getTitle());
            refreshCheck();
        }

        void refreshCheck() {
            if (selectionManager.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                // The header shows as checked when the selection contains every image of its
                // group.
                boolean isChecked = selectionManager.containsAllSelected(group.getImages());
                checkView.setSelected(isChecked);
            }else {
                checkView.setVisibility(View.GONE);
            }
            // The group-select label always takes the same visibility as the header's check view.
            itemView.findViewById(Ids.groupSelectLabel).setVisibility(checkView.getVisibility());
        }

        @Override
        public void onClick(View view) {
            // Toggles from the header check view's own selected state, then applies that state to
            // every image in the group. refreshCheckState then redraws every row, so the image
            // cells and other headers catch up.
            boolean checked=!view.isSelected();
            selectionManager.setSelectedList(group.getImages(),checked);
            view.setSelected(checked);
            refreshCheckState();
        }
    }
}
