/*
 * Shows a flat grid of one group's images on top of HeaderRecyclerAdapter, with its own
 * SelectionManager for multi-select. Outside select mode a tap opens a preview, and a long press
 * enters select mode with the pressed image selected. In select mode, taps toggle checks, the
 * preview button opens a preview tied to the selection, and drags through SlidingSelectLayout set
 * ranges of visible items. Selection changes redraw rows through a "check" payload, which bindItem
 * treats as a check-only refresh.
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
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.core.SelectionManager;

import app.resources.ResGroupE;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import gallery.glide.ImageLoader;

import app.gallery.util.DateFormatter;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends HeaderRecyclerAdapter implements SectionNameProvider,
        SlidingSelectLayout.OnSlideSelectListener {

    private final BaseActivity activity;
    private final GroupEntity group;
    private final SelectionManager selectionManager;
    /**
     * Indexes in this list are the positions that bindItem and getSectionName receive.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private SlidingSelectLayout slidingSelectLayout;
    private RecyclerView recyclerView;
    /**
     * Shared between onSelectionStart and onSelectRange: the check state a drag applies, and the
     * position where it began.
     */
    private boolean anchorSelected = false;
    private int anchorPosition;
    /**
     * Created on the first getSectionName call and reused after that.
     */
    private DateFormatter titleFormatter;
    /**
     * Set by onLongClick and cleared at each drag start. While set, onSelectRange leaves the
     * anchor item untouched.
     */
    private boolean suppressAnchor;

    public ImageListAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = new SelectionManager();
    }

    public List getImagesList() {
        // Returns the adapter's own list, not a copy, so changes made through it change what the
        // adapter shows.
        return images;
    }

    public SelectionManager getSelectionManagerInstance() {
        return selectionManager;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setImages(List<ImageEntity> images) {
        // The given images are copied. In select mode the selection is narrowed to them, and then
        // every row is fully rebound.
        this.images.clear();
        this.images.addAll(images);
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(images);
        }
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selectionManager.setSelectMode(true);
        notifyCheckChanged();
    }

    public void exitSelectMode() {
        selectionManager.setSelectMode(false);
        notifyCheckChanged();
    }

    @Override
    public void onSelectionStart(int position) {
        suppressAnchor = false;
        anchorPosition = position;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        View v = lm.findViewByPosition(anchorPosition);
        if (v != null) {
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
            if (vh instanceof ImageViewHolder) {
                anchorSelected = !((ImageViewHolder) vh).checkArea.isSelected();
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
            // Items on the far side of the anchor from the drag direction get the opposite state.
            // Example: anchor 6, start 2, current 9 gives !anchorSelected to 2 through 5 and
            // anchorSelected to 6 through 9. Only laid-out rows change.
            if ((i < anchorPosition && startPosition < currentPosition) || 
                (i > anchorPosition && startPosition > currentPosition)) {
                isSelected = !anchorSelected;
            }
            // the long-pressed item was already selected when select mode started
            if (suppressAnchor && i == anchorPosition) continue;
            View v = lm.findViewByPosition(i);
            if (v != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
                if (vh instanceof ImageViewHolder) ((ImageViewHolder) vh).setChecked(isSelected);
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
        String sectionName = "";
        if (position >= 0 && position < images.size()) {
            if (titleFormatter == null) {
                titleFormatter = new DateFormatter(activity);
            }
            ImageEntity image = images.get(position);
            sectionName = titleFormatter.formatShortDate(image.getDate());
        }
        return sectionName;
    }

    @Override
    protected int getDataCount() {
        return images.size();
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List<Object> sel) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        if (sel == null || sel.isEmpty()) {

            viewHolder.bindImage(images.get(position));
        }
        viewHolder.refreshCheckState();
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int vt) {
        return new ImageViewHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.imageItem, parent, false));
    }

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

    public void selectAll(boolean isSelectAll) {
        // Calling this always leaves the adapter in select mode. false clears the selection, and
        // true replaces it with every image.
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!isSelectAll) {
            selectionManager.clearSelection();
        } else {
            selectionManager.replaceSelected(images);
        }
        notifyCheckChanged();
    }

    public int indexOfImage(ImageEntity image) {
        // Linear search by equals. The counter is raised before each comparison, so the first
        // element is 0; an absent image or an empty list gives -1.
        int index = -1;
        for (ImageEntity item : images) {
            index++;
            if (item.equals(image)) {
                return index;
            }
        }
        return -1;
    }

    private class ImageViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView imageView;
        ImageView typeIcon;
        ImageEntity image;
        LinearLayout overlay;
        ImageView checkIcon;
        ColorImageView checkArea;
        ImageView previewButton;
        LinearLayout infoBar;
        TextView durationText;
        ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(ResourceIds.imageThumb);
            checkIcon = view.findViewById(ResourceIds.imageCheckIcon);

            checkArea = view.findViewById(ResourceIds.imageCheck);
            checkArea.setLinkedView(view.findViewById(ResourceIds.imageCheckLayout));

            overlay = view.findViewById(ResourceIds.imageGifLayout);
            previewButton = view.findViewById(ResourceIds.imagePreview);

            infoBar = view.findViewById(ResourceIds.videoInfoLayout);
            typeIcon = view.findViewById(ResourceIds.videoIcon);
            durationText = view.findViewById(ResourceIds.videoDuration);

            previewButton.setOnClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View view) {
            imageView.playClickAnimation();

            if (!selectionManager.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreview(images, getAdapterPosition(), group);
            } else {

                if (view == previewButton) {
                    ((BasePreviewActivity) activity).showPreviewWithAlbum(images, getAdapterPosition(), selectionManager);
                } else {
                    int index = getAdapterPosition();
                    if (recyclerView != null && index >= 0) {
                        recyclerView.smoothScrollToPosition(index);
                    }
                    setChecked(!checkArea.isSelected());
                }
            }
        }

        private void scrollToPosition(int index) {
            recyclerView.smoothScrollToPosition(index);
        }

        @Override
        public boolean onLongClick(View view) {
            imageView.playClickAnimation();
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                suppressAnchor = true;
                selectionManager.setSelected(image, true);
                notifyCheckChanged();
                int index = getAdapterPosition();
                if (recyclerView != null && index >= 0) {
                    // The index is captured now, so the delayed scroll uses it even if the adapter
                    // position changes meanwhile.
                    recyclerView.postDelayed(() -> scrollToPosition(index), 500);
                }
            }
            return true;
        }

        /**
         * In select mode the check icon and preview button always show, while the check area shows
         * only for a selected image.
         */
        private void updateCheckState(boolean selected) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(selected ? ResGroupE.checkSelected : ResGroupE.checkUnselected);
            checkArea.setVisibility(selected ? View.VISIBLE : View.GONE);
            checkArea.setSelected(selected);

            previewButton.setVisibility(View.VISIBLE);
        }

        void bindImage(ImageEntity image) {
            this.image = image;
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

        void setChecked(boolean selected) {
            // Stores the state, then notifies this row with the "check" payload so bindItem only
            // refreshes its check state.
            selectionManager.setSelected(image, selected);
            checkArea.setSelected(selected);
            notifyItemChanged(getAdapterPosition(), "check");
            updateCheckState(selected);
        }

        void refreshCheckState() {
            if (selectionManager.isSelectMode()) {
                updateCheckState(selectionManager.isSelected(image));
            } else {
                checkIcon.setVisibility(View.GONE);
                checkArea.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
            }
        }
    }
}
