/*
 * Shows a flat list of images as a RecyclerView grid on top of HeaderRecyclerAdapter. A tap
 * previews an image, a long press enters select mode, and a drag through SlidingSelectLayout
 * selects a range. A SelectionManager owned by the adapter holds select-mode state and the chosen
 * images; holders read it when bound and write it when toggled. refreshChecks rebinds every row
 * with a "check" payload so only selection marks are redrawn. Each image's short date serves as
 * the fast scroller's section name.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.SelectionManager;
import app.gallery.util.DateFormatter;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.resources.ResDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionNameProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import gallery.glide.ImageLoader;

/** 图片网格适配器。 */
public class ImageGridAdapter extends HeaderRecyclerAdapter
        implements SectionNameProvider, SlidingSelectLayout.OnSlideSelectListener {

    private final BaseActivity activity;
    private final GroupEntity group;
    private final SelectionManager selection;
    /**
     * The adapter's own copy of the shown images. setImages refills it in place, so getImageList
     * always hands out this same list.
     */
    private final List images = new ArrayList();

    private RecyclerView recyclerView;
    private SlidingSelectLayout selectLayout;

    /**
     * Created lazily on the first getSectionName call.
     */
    private DateFormatter titleProvider;

    /* 滑动范围选择 */
    private boolean selectTarget = false;
    /**
     * Adapter position where the current drag began.
     */
    private int anchor;
    /**
     * Set by a long press that entered select mode and cleared at each drag start; while it is
     * set, the anchor row is skipped.
     */
    private boolean longPressed;

    public ImageGridAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selection = new SelectionManager();
    }

    public List getImageList() {
        return images;
    }

    public SelectionManager getSelection() {
        return selection;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Copies list into images. In select mode it narrows the selection with retainSelected against
     * list, then does a full rebind.
     */
    public void setImages(List list) {
        images.clear();
        images.addAll(list);
        if (selection.isSelectMode()) {
            selection.retainSelected(list);
        }
        notifyDataSetChanged();
    }

    public void startSelection() {
        selection.setSelectMode(true);
        refreshChecks();
    }

    public void exitSelection() {
        selection.setSelectMode(false);
        refreshChecks();
    }

    /* 滑动选择监听 */
    @Override
    public void onSelectRange(int start, int end) {
        // Only works in select mode, and only on rows the layout manager currently has views for.
        if (!selection.isSelectMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        int low = Math.min(start, end);
        int high = Math.max(start, end);
        for (int i = low; i <= high; i++) {
            boolean targetSelected = selectTarget;
            // Rows on the far side of the anchor from the drag direction get the opposite state.
            // Example: anchor 7, start 9, end 4 (start > end); positions 8 and 9 get
            // !selectTarget, and positions 4 to 7 get selectTarget.
            if ((i < anchor && start < end) || (i > anchor && start > end)) {
                targetSelected = !targetSelected;
            }
            if (longPressed && i == anchor) continue;
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView == null) continue;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
            // Only image holders are toggled; positions without a view are skipped earlier.
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).setChecked(targetSelected);
            }
        }
    }

    @Override
    public void onSelectionStart(int start) {
        longPressed = false;
        anchor = start;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View anchorView = layoutManager.findViewByPosition(start);
        if (anchorView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(anchorView);
        if (holder instanceof ImageViewHolder) {
            // A drag that starts on a selected image deselects, and one that starts on an
            // unselected image selects.
            selectTarget = !((ImageViewHolder) holder).selectBox.isSelected();
        }
    }

    @Override
    public void onSelectionEnd() {}

    @Override
    public void onItemToggled(int index) {}

    /* 日期标题 */
    @Override
    public String getSectionName(int pos) {
        // Positions outside the list give an empty name; any other position gives the image's date
        // through formatShortDate.
        if (pos < 0 || pos >= images.size()) return "";
        if (titleProvider == null) titleProvider = new DateFormatter(activity);
        ImageEntity image = (ImageEntity) images.get(pos);
        return titleProvider.formatShortDate(image.getDate());
    }

    /* HeaderRecyclerAdapter 实现 */
    @Override
    protected int getDataCount() {
        return images.size();
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int pos, List payloads) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        // Without a payload the image is fully rebound. Check state is refreshed either way.
        if (payloads == null || payloads.isEmpty()) {
            vh.bind((ImageEntity) images.get(pos));
        }
        vh.refreshCheckState();
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(ResourceIdsMain.itemImage, parent, false);
        return new ImageViewHolder(view);
    }

    /* 绑定滑动布局，获取 RecyclerView */
    public void bindLayout(SlidingSelectLayout slayout, RecyclerView recycler) {
        // Registers this adapter as the slide listener and gives the layout to the
        // SelectionManager. When recycler is null, the RecyclerView is found by id inside slayout,
        // so slayout must then be non-null.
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
     * Enters select mode if needed, then empties the selection or fills it from images before
     * redrawing the checks.
     */
    public void setSelectAll(boolean selectAll) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }
        if (!selectAll) {
            selection.clearSelection();
        } else {
            selection.replaceSelected(images);
        }
        refreshChecks();
    }

    /**
     * Returns the index in images, counting from 0, of the first entry equal to image, or -1 if
     * none matches.
     */
    public int indexOfImage(ImageEntity image) {
        int index = 0;
        for (Object obj : images) {
            ImageEntity entity = (ImageEntity) obj;
            if (entity.equals(image)) return index;
            index++;
        }
        return -1;
    }

    /* 单个图片 ViewHolder */
    private class ImageViewHolder extends HeaderViewHolder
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

        ImageViewHolder(View view) {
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
            // Unlike the grouped adapter's holder, this one always registers the long-press
            // listener.
            thumb.setOnLongClickListener(this);
        }

        private void scrollToPosition(int pos) {
            recyclerView.smoothScrollToPosition(pos);
        }

        /**
         * The check icon and preview button always show in select mode; the cover only shows when
         * the image is checked.
         */
        private void showCheck(boolean checked) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(checked ? ResDrawables.checkSelected : ResDrawables.checkUnselected);
            selectBox.setVisibility(checked ? View.VISIBLE : View.GONE);
            selectBox.setSelected(checked);
            previewButton.setVisibility(View.VISIBLE);
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoader.loadThumbnail(activity, image, thumb);
            if (!image.isImage()) {
                titleText.setText(DateUtil.formatDuration(image.getDuration()));
                // The video icon is shown only below 5 columns; for example, at 4 columns it is
                // visible.
                mediaIcon.setVisibility(Settings2.columnCountLarge < 5
                        ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            badgeLayout.setVisibility(FileUtils.isGifImage(image)
                    ? View.VISIBLE : View.GONE);
            refreshCheckState();
        }

        /**
         * Records the state in the selection, then rebinds only this row with the "check" payload.
         */
        void setChecked(boolean checked) {
            selection.setSelected(image, checked);
            selectBox.setSelected(checked);
            notifyItemChanged(getAdapterPosition(), "check");
            showCheck(checked);
        }

        @Override
        public void onClick(View view) {
            thumb.playClickAnim();
            if (selection.isSelectMode()) {
                // The preview receives the whole images list, with this holder's adapter position
                // as the start index.
                if (view == previewButton) {
                    ((BasePreviewActivity) activity).showPreviewWithAlbum(
                            images, getAdapterPosition(), selection);
                } else {
                    // The scroll is skipped when pos is -1, meaning the holder has no current
                    // position.
                    int pos = getAdapterPosition();
                    if (recyclerView != null && pos >= 0) {
                        recyclerView.smoothScrollToPosition(pos);
                    }
                    setChecked(!selectBox.isSelected());
                }
            } else {
                ((BasePreviewActivity) activity).showPreview(
                        images, getAdapterPosition(), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumb.playClickAnim();
            // Outside select mode, a long press enters it, selects this image and marks
            // longPressed. The scroll follows 500 ms later.
            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                longPressed = true;
                selection.setSelected(image, true);
                refreshChecks();
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) {
                    ImageViewHolder holder = this;
                    recyclerView.postDelayed(() -> holder.scrollToPosition(pos), 500L);
                }
            }
            return true;
        }

        /**
         * Outside select mode, the check, the box and the preview button are all hidden.
         */
        void refreshCheckState() {
            if (selection.isSelectMode()) {
                showCheck(selection.isSelected(image));
            } else {
                check.setVisibility(View.GONE);
                selectBox.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
            }
        }
    }
}
