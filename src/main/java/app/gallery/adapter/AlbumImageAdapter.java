/*
 * Shows an album's contents as one list with up to three sections: image thumbnails, groups and
 * orientation groups, each under a header that can expand or collapse it. rebuildVisibleItems
 * copies a prefix or all of each backing list into its visible list and works out each header's
 * adapter position, and every holder turns an adapter position back into a list index from those
 * header positions. Three selection managers hold separate selection modes, and the click handlers
 * keep only one active at a time by ignoring taps while another mode is on. Drag selection comes
 * in through the SlidingSelectLayout callbacks and changes only image items that have a bound
 * view.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import ea.FileTypeUtil;

import app.gallery.core.GroupSelectManager;
import app.gallery.core.SlidingSelectManager;

import app.gallery.event.AnalyticsEvents;
import bus.EventHub;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;
import app.gallery.util.UiUtil;

import app.resources.R;

import app.overlay2.SwipeFlagProvider;

/**
 * Adds slide-selection callbacks to the header adapter and answers row-height queries through
 * getItemHeight, which measures a view for each view type.
 */
public class AlbumImageAdapter extends HeaderRecyclerAdapter implements SlidingSelectLayout.OnSlideTouchListener, SwipeFlagProvider {

    /**
     * View types for the three headers and their item rows; headers share one holder class, which
     * picks its title, count and expand flag from this value.
     */
    private static final int ITEM_TYPE_HEADER_IMAGE = 1;
    private static final int ITEM_TYPE_IMAGE = 2;
    private static final int ITEM_TYPE_HEADER_GROUP = 3;
    private static final int ITEM_TYPE_GROUP = 4;
    private static final int ITEM_TYPE_HEADER_ORIENTATION = 5;
    private static final int ITEM_TYPE_ORIENTATION_GROUP = 6;

    /**
     * Set only by bindSlidingLayout; it is the source for the drag callbacks and the fallback
     * place to look up the RecyclerView.
     */
    private SlidingSelectLayout slidingLayout;
    /**
     * Used for scroll-into-view and for finding holders during drag selection; every use outside
     * the drag callbacks checks it for null first.
     */
    private RecyclerView recyclerView;
    /**
     * The album being shown; it is passed to showPreview when an image is opened outside selection
     * mode.
     */
    private final GroupEntity group;
    /**
     * Inflates every row and header, supplies strings, and starts previews and the group screen.
     */
    private final BaseActivity activity;

    // ===== 数据 =====
    private final List<ImageEntity> images = new ArrayList<>();           // 图片
    private final List<ImageEntity> visibleImages = new ArrayList<>();    // 图片折叠显示数据
    private final List<GroupEntity> groups = new ArrayList<>();           // 分组
    private final List<GroupEntity> visibleGroups = new ArrayList<>();    // 分组折叠显示数据
    private final List<GroupEntity> orientationGroups = new ArrayList<>(); // 竖图/横图分组
    private final List<GroupEntity> visibleOrientationGroups = new ArrayList<>(); // 竖图/横图分组折叠显示数据

    // ===== 选择 =====
    private final SlidingSelectManager slideSelector;
    private final GroupSelectManager imageSelection;      // 分组选择
    private final GroupSelectManager orientationSelection; // 竖图/横图分组选择

    // ===== 滑动选择 =====
    private int anchorPosition;
    /**
     * Target state for the drag, taken at drag start as the opposite of the anchor item's current
     * check state.
     */
    private boolean anchorSelected = false;
    /**
     * Set by a long press and cleared at each drag start; while set, onSelectRange leaves the
     * anchor position alone.
     */
    private boolean anchorLocked;

    // ===== 折叠控制 =====
    private boolean firstSectionExpanded;
    /**
     * Expanded flags for the three sections; false shows only the first row-sized prefix, true
     * shows the whole list.
     */
    private boolean groupsExpanded;
    private boolean orientationGroupsExpanded;

    // ===== Header 位置 =====
    private int firstHeaderIndex = -1;
    /**
     * Adapter positions of the group and orientation headers, or -1 when that section has no
     * visible items.
     */
    private int secondHeaderIndex = -1;
    private int thirdHeaderIndex = -1;

    /**
     * Every section starts collapsed, every header index is -1, and each selection manager starts
     * outside select mode until a long press turns one on.
     */
    public AlbumImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.slideSelector = new SlidingSelectManager();
        this.imageSelection = new GroupSelectManager();
        this.orientationSelection = new GroupSelectManager();
        // Stable ids are the positions themselves (see getItemId), so each id follows the row
        // slot, not the entity in it.
        setHasStableIds(true);
    }

    /**
     * When recyclerView is null, slidingLayout must be non-null here or from an earlier call,
     * because the RecyclerView is then looked up inside it by id.
     */
    public void bindSlidingLayout(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            slidingLayout.setSelectionListener(this);
            slideSelector.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(R.id.id_fast_recycle_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /* =========================================================
     * ================= 数据加载 & 刷新 =======================
     * ========================================================= */

    public void setData(List<ImageEntity> newImages,
                        List<GroupEntity> newGroups,
                        List<GroupEntity> newOrientationGroups) {

        // 更新数据
        images.clear();
        // The three incoming lists must not be null; ArrayList.addAll throws NullPointerException
        // on a null collection.
        images.addAll(newImages);

        groups.clear();
        groups.addAll(newGroups);

        orientationGroups.clear();
        orientationGroups.addAll(newOrientationGroups);

        // 同步已选数据
        slideSelector.retainSelected(newImages);
        // Each selection manager gets the new list through retainSelected before the visible lists
        // are rebuilt.
        imageSelection.retainSelected(newGroups);
        orientationSelection.retainSelected(newOrientationGroups);

        // The rebuild must come before the notify, so that header positions and getDataCount match
        // the new data when RecyclerView asks for the count.
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds from the current backing lists without changing them, which is useful after the
     * column settings that set the collapse thresholds have changed.
     */
    public void reload() {
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    /**
     * All lists are cleared, and the rebuild resets the header indices.
     */
    public void clearAll() {
        images.clear();
        visibleImages.clear();
        groups.clear();
        visibleGroups.clear();
        orientationGroups.clear();
        // Rebuild also clears visibleOrientationGroups and sets all three header indices back to
        // -1, so getDataCount returns 0.
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    /**
     * 以 "check" 负载刷新所有条目的选择状态
     */
    public void notifyCheckChanged() {
        // Headers rebind fully even with this payload, so arrow state follows the mode; image rows
        // rebind only their selection state.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * 在当前选择模式下全选或取消全选
     */
    public void selectAll(boolean selectAll) {
        // Checks the modes in order slide, group, orientation and acts only on the first one that
        // is on; with no mode on, nothing changes except the refresh.
        if (slideSelector.isSelectMode()) {
            if (!selectAll) {
                slideSelector.clearSelected();
            } else {
                slideSelector.selectAll(images);
            }
        } else if (imageSelection.isSelectMode()) {
            if (selectAll) {
                imageSelection.selectAll(groups);
            } else {
                imageSelection.clearSelected();
            }
        } else if (orientationSelection.isSelectMode()) {
            if (selectAll) {
                orientationSelection.selectAll(orientationGroups);
            } else {
                orientationSelection.clearSelected();
            }
        }
        // Runs in every case, so even a call with no mode on redraws check marks and header
        // arrows.
        notifyCheckChanged();
    }

    public void exitImageSelectMode() {
        // Each exit method only turns the mode off; whatever was selected stays in the manager,
        // and the check payload refresh redraws every row.
        imageSelection.setSelectMode(false);
        notifyCheckChanged();
    }

    public void exitOrientationSelectMode() {
        orientationSelection.setSelectMode(false);
        notifyCheckChanged();
    }

    public void exitSlideSelectMode() {
        slideSelector.setSelectMode(false);
        notifyCheckChanged();
    }

    /**
     * Same as exitImageSelectMode.
     */
    public void exitImageSelection() {
        exitImageSelectMode();
    }

    public void exitOrientationSelection() {
        exitOrientationSelectMode();
    }

    public void exitSlideMode() {
        exitSlideSelectMode();
    }

    /* =========================================================
     * ================= 核心：构建数据 =========================
     * ========================================================= */

    private void rebuildVisibleItems() {
        // Visible lists and header indices are rebuilt from scratch on each call, so no stale
        // position survives a change in data or expand state.
        visibleImages.clear();
        visibleGroups.clear();
        visibleOrientationGroups.clear();

        // -1 means the section is absent; isHeaderPosition and the range checks depend on this
        // value never matching a real position.
        firstHeaderIndex = -1;
        secondHeaderIndex = -1;
        thirdHeaderIndex = -1;

        // ===== 图片区 =====
        int col1 = Settings2.columnCountLarge * 3;
        // Collapsed, the image section shows three rows of columnCountLarge; with 4 columns and 30
        // images only the first 12 are visible.
        if (!firstSectionExpanded && images.size() > col1) {
            visibleImages.addAll(images.subList(0, col1));
        } else {
            visibleImages.addAll(images);
        }

        if (!visibleImages.isEmpty()) {
            firstHeaderIndex = 0; // Header 1
        }

        // ===== 分组区 =====
        int col2 = Settings2.columnCountPhone;
        // Collapsed group sections show one row of columnCountPhone items; sections at or below
        // that size are shown whole whatever the flag.
        if (!groupsExpanded && groups.size() > col2) {
            visibleGroups.addAll(groups.subList(0, col2));
        } else {
            visibleGroups.addAll(groups);
        }

        if (!visibleGroups.isEmpty()) {
            // Example with 12 visible images: header at 0, images at 1 to 12, group header at 13;
            // with no images the group header is at 0.
            secondHeaderIndex = (firstHeaderIndex == 0)
                    ? (visibleImages.size() + 1)
                    : 0;
        }

        // ===== 竖图/横图分组区 =====
        int col3 = Settings2.columnCountPhone;
        if (!orientationGroupsExpanded && orientationGroups.size() > col3) {
            visibleOrientationGroups.addAll(orientationGroups.subList(0, col3));
        } else {
            visibleOrientationGroups.addAll(orientationGroups);
        }

        if (!visibleOrientationGroups.isEmpty()) {
            // Continuing the example with 3 visible groups at 14 to 16, the orientation header
            // lands at 13 + 3 + 1 = 17 and its groups start at 18.
            if (secondHeaderIndex >= 0) {
                thirdHeaderIndex = secondHeaderIndex + visibleGroups.size() + 1;
            } else if (firstHeaderIndex >= 0) {
                thirdHeaderIndex = firstHeaderIndex + visibleImages.size() + 1;
            } else {
                thirdHeaderIndex = 0;
            }
        }
    }

    /* =========================================================
     * ================= 数据访问 ================================
     * ========================================================= */

    /**
     * Adapter position of the image, or -1; same as getVisibleImagePosition.
     */
    public int getImagePosition(ImageEntity entity) {
        return getVisibleImagePosition(entity);
    }

    public int getVisibleImagePosition(ImageEntity entity) {
        // Returns the adapter position by adding one for the image header, which always sits at 0
        // whenever visibleImages is non-empty; the third image gives 3, and an image hidden by
        // collapsing gives -1.
        int index = -1;
        for (ImageEntity entity1 : visibleImages) {
            index++;
            if (entity1.equals(entity)) {
                index ++; // 因为图片总是先展示, 此处可以+1, 为了兼容前面可能存在的一个header
                return index;
            }
        }
        return -1;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public GroupSelectManager getImageSelection() {
        return imageSelection;
    }

    public GroupSelectManager getOrientationSelection() {
        return orientationSelection;
    }

    public SlidingSelectManager getSlideSelector() {
        return slideSelector;
    }

    /**
     * 获取当前选择模式下已选中的分组。
     *
     * @return GroupEntity 列表
     */
    public List getSelectedItems() {
        // 判断当前选择模式，选择对应的 GroupSelectManager
        GroupSelectManager selectManager = orientationSelection.isSelectMode()
                ? orientationSelection
                : imageSelection;
        // Slide-mode image selection is never returned here; it falls through to the group
        // manager, and the raw List holds whatever that manager's getSelected returns.
        return selectManager.getSelected();
    }

    public int getImageCount() {
        return images.size();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getOrientationGroupCount() {
        return orientationGroups.size();
    }

    public boolean isHeaderPosition(int position) {
        // An absent section's index is -1, which no real position equals, so missing headers never
        // match.
        return position == firstHeaderIndex
                || position == secondHeaderIndex
                || position == thirdHeaderIndex;
    }

    /**
     * With the example layout (group header at 13, orientation header at 17), positions 14 to 16
     * are in range; with no orientation section, every position after the group header is.
     */
    public boolean isInGroupRange(int position) {
        // 分组范围：secondHeaderIndex 之后，thirdHeaderIndex 之前
        return (thirdHeaderIndex >= 0 && secondHeaderIndex >= 0 && position > secondHeaderIndex && position < thirdHeaderIndex)
                || (thirdHeaderIndex < 0 && secondHeaderIndex >= 0 && position > secondHeaderIndex);
    }

    /**
     * Everything after the orientation header counts, which holds because that section is always
     * last.
     */
    public boolean isInOrientationRange(int position) {
        // 竖图/横图分组范围：thirdHeaderIndex 之后
        return thirdHeaderIndex >= 0 && position > thirdHeaderIndex;
    }

    /* =========================================================
     * ================= RecyclerView 必须实现 ===================
     * ========================================================= */

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, as required by the stable-ids setting in the
        // constructor.
        return position;
    }

    @Override
    protected int getDataCount() {
        // firstHeaderIndex is only ever -1 or 0, so == 0 tests whether it is present; in the
        // example the count is 12 + 3 + 2 + 3 = 20.
        int headerCount = 0;
        if (firstHeaderIndex == 0) headerCount++;
        if (secondHeaderIndex >= 0) headerCount++;
        if(thirdHeaderIndex >= 0) headerCount++;

        return visibleImages.size() + visibleGroups.size() + visibleOrientationGroups.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == firstHeaderIndex) {
            return ITEM_TYPE_HEADER_IMAGE;
        }
        if (position == secondHeaderIndex) {
            return ITEM_TYPE_HEADER_GROUP;
        }
        // This range check must follow the group-header test, because in the two-section case it
        // covers every position after that header.
        if (isInGroupRange(position)) {
            return ITEM_TYPE_GROUP;
        }
        if (position == thirdHeaderIndex) {
            return ITEM_TYPE_HEADER_ORIENTATION;
        }
        if (isInOrientationRange(position)) {
            return ITEM_TYPE_ORIENTATION_GROUP;
        }
        return ITEM_TYPE_IMAGE;
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List payloads) {
        // Headers ignore payloads and rebind every time, so a check-payload refresh still updates
        // arrow enablement.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindHeader();
            return;
        }

        if (holder instanceof ImageHolder) {
            ImageHolder ih = (ImageHolder) holder;
            // A check payload skips reloading the thumbnail and only refreshes selection state;
            // setChecked posts exactly that payload.
            if (payloads == null || payloads.isEmpty()) {
                ih.bind();
            }
            ih.updateSelection(); // 每次都更新选择状态
            return;
        }

        // Group rows rebind fully on any payload; their bind skips reloading the cover when the
        // tag already matches.
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).bind();
            return;
        }

        if (holder instanceof OrientationGroupHolder) {
            ((OrientationGroupHolder) holder).bind();
        }
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // All three header types share one layout and holder, and the type passed in picks the
        // title and which section it controls.
        if (viewType == ITEM_TYPE_HEADER_IMAGE
                || viewType == ITEM_TYPE_HEADER_GROUP
                || viewType == ITEM_TYPE_HEADER_ORIENTATION) {
            // Header and orientation-group views are inflated with a null parent, while image and
            // group rows use the parent with attachToRoot false.
            return new HeaderHolder(activity.getLayoutInflater().inflate(
                    R.layout.item_album_detail_header, null), viewType);
        }
        if (viewType == ITEM_TYPE_GROUP) {
            return new GroupHolder(activity.getLayoutInflater().inflate(R.layout.item_album_detail_group, parent, false));
        }
        if (viewType == ITEM_TYPE_ORIENTATION_GROUP) {
            return new OrientationGroupHolder(activity.getLayoutInflater().inflate(R.layout.item_album_detail_group, null));
        }
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.item_album_detail_image, parent, false));
    }

    /* =========================================================
     * ================= Header ===================================
     * ========================================================= */

    private class HeaderHolder extends HeaderViewHolder implements View.OnClickListener {

        TextView textView, countTextView;
        TextView arrow;
        int type; // 头部的 viewType
        /**
         * The title is set once here because a holder's type never changes; only count and arrow
         * change in bindHeader.
         */
        public HeaderHolder(View view, int type) {
            super(view);
            this.type = type;
            this.textView = view.findViewById(R.id.id_text);
            this.countTextView = view.findViewById(R.id.id_item_header_count);
            if (type == ITEM_TYPE_HEADER_IMAGE) {
                // 图片区
                textView.setText(R.string.album_detail_photos);
            } else if (type == ITEM_TYPE_HEADER_ORIENTATION) {
                // 竖图/横图分组区
                textView.setText(R.string.album_detail_orientation);
            } else {
                // 分组区
                textView.setText(R.string.album_detail_albums);
            }
            arrow = view.findViewById(R.id.id_arrow);
            arrow.setOnClickListener(this);
        }

        /**
         * The count shows the full backing-list size, not the visible prefix, so a collapsed
         * section still reports every item.
         */
        public void bindHeader() {
            String text;
            if (type == ITEM_TYPE_HEADER_IMAGE) {
                text = activity.getString(R.string.item_count, images.size());
            } else if (type == ITEM_TYPE_HEADER_ORIENTATION) {
                text = activity.getString(R.string.item_count, orientationGroups.size());
            } else {
                text = activity.getString(R.string.item_count, groups.size());
            }
            countTextView.setText(text);

            // Selects the expand flag for this header's section; the group header is the
            // fallthrough case.
            boolean expanded = type == ITEM_TYPE_HEADER_IMAGE ? firstSectionExpanded
                    : type == ITEM_TYPE_HEADER_ORIENTATION ? orientationGroupsExpanded : groupsExpanded;
            arrow.setSelected(expanded);
            arrow.setText(expanded ? R.string.collapse : R.string.view_all);

            // These thresholds match rebuildVisibleItems: when a section fits without collapsing,
            // the arrow is hidden by alpha 0.
            if (type == ITEM_TYPE_HEADER_IMAGE
                    && images.size() <= Settings2.columnCountLarge * 3) {
                arrow.setAlpha(0f);
            } else if (type == ITEM_TYPE_HEADER_GROUP
                    && groups.size() <= Settings2.columnCountPhone) {
                arrow.setAlpha(0f);
            } else if (type == ITEM_TYPE_HEADER_ORIENTATION
                    && orientationGroups.size() <= Settings2.columnCountPhone) {
                arrow.setAlpha(0f);
            } else {
                // While a different section's selection mode is on, the arrow is dimmed and
                // disabled, so expanding cannot be toggled mid-selection.
                if ((type == ITEM_TYPE_HEADER_IMAGE && (imageSelection.isSelectMode() || orientationSelection.isSelectMode()))
                || (type == ITEM_TYPE_HEADER_GROUP && (slideSelector.isSelectMode() || orientationSelection.isSelectMode()))
                        || (type == ITEM_TYPE_HEADER_ORIENTATION && (imageSelection.isSelectMode() || slideSelector.isSelectMode()))) {
                    arrow.setEnabled(false);
                    arrow.setAlpha(0.2f);
                } else {
                    arrow.setEnabled(true);
                    arrow.setAlpha(1f);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // 这里只需要修改状态, 然后刷新数据
            // ===== 获取当前按钮选中状态 =====
            boolean flag = !arrow.isSelected();
            // 更新按钮状态
            arrow.setSelected(flag);

            // 根据按钮选中状态修改折叠状态
            if (type == ITEM_TYPE_HEADER_IMAGE) {
                // The new flag comes from the arrow's selected state, which bindHeader keeps in
                // step with the section's expand flag.
                firstSectionExpanded = flag;
            } else if (type == ITEM_TYPE_HEADER_ORIENTATION) {
                orientationGroupsExpanded = flag;
            } else {
                groupsExpanded = flag;
            }
            // 更新按钮文本
            arrow.setText(flag ? R.string.collapse :
                    R.string.view_all);
            // 刷新页面
            rebuildVisibleItems();
            // A full refresh is needed because expanding or collapsing shifts every later header
            // and item position.
            notifyDataSetChanged();
        }
    }

    /* =========================================================
     * ================= ImageHolder ==============================
     * ========================================================= */

    private class ImageHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The entity last bound to this row; long press, selection toggles and updateSelection all
         * read it.
         */
        ImageEntity image;
        ClickAnimImageView imageView;
        ImageView checkbox;
        ColorImageView selectBox;
        LinearLayout tipLayout, infoLayout;
        ImageView previewView, tipImageView;
        TextView textView;

        /**
         * The preview view and the thumbnail share one click handler, and onClick tells them apart
         * by the view argument.
         */
        public ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.id_adapter_item);
            checkbox = view.findViewById(R.id.id_item_checkbox);
            selectBox = view.findViewById(R.id.id_item_select_box);
            selectBox.setMaskView(view.findViewById(R.id.id_select_box_view));
            tipLayout = view.findViewById(R.id.id_item_tip_layout1);
            previewView = view.findViewById(R.id.id_item_preview);
            infoLayout = view.findViewById(R.id.id_item_info_layout);
            tipImageView = view.findViewById(R.id.id_item_tip_image);
            textView = view.findViewById(R.id.id_item_text);
            previewView.setOnClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);

        }

        // ===== 选择模式下 checkbox 的初始化及更新 =====
        private void updateCheckState(boolean checked) {
            // Shows the checkbox and preview button for every item in slide mode; the mask box
            // shows only when the item is checked.
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(checked ? R.drawable.ic_image_checked : R.drawable.ic_image_unchecked);
            selectBox.setVisibility(checked ? View.VISIBLE : View.GONE);
            selectBox.setSelected(checked);
            previewView.setVisibility(View.VISIBLE);
        }

        /**
         * The image index is the adapter position minus the header; indices at or past the list
         * end leave the previous binding in place.
         */
        void bind() {
            int pos = getImageIndex();
            if (pos >= images.size()) return;
            image = images.get(pos);
            ImageLoader.loadImage(activity, image, imageView);
            // Non-image items show their duration; the extra tip icon is shown only when fewer
            // than 5 columns leave room for it.
            if (!image.isImage()) {
                textView.setText(DateUtil.formatDuration(image.getDuration()));
                tipImageView.setVisibility(Settings2.columnCountLarge < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            // The GIF tip shows only when FileUtils reports the item as a GIF.
            tipLayout.setVisibility(FileUtils.isGifImage(image) ? View.VISIBLE : View.GONE);
            updateSelection();
        }

        /**
         * Records the state in the slide manager, then asks for a check-payload rebind and also
         * updates the views now.
         */
        void setChecked(boolean checked) {
            slideSelector.setSelected(image, checked);
            selectBox.setSelected(checked);
            notifyItemChanged(getAdapterPosition(), "check");

            // 更新 checkbox 的状态和显示
            updateCheckState(checked);

        }

        /**
         * The image section is always first, so only the image header can come before an image
         * row.
         */
        int getImageIndex() {
            return firstHeaderIndex >= 0 ? getAdapterPosition() - 1 : getAdapterPosition();
        }

        @Override
        public void onClick(View v) {
            // While a group or orientation selection is on, taps on images do nothing.
            if (imageSelection.isSelectMode() || orientationSelection.isSelectMode()) {
                return;
            }

            imageView.playClickAnimation();

            // In slide mode the preview button opens the full preview with the slide selector, so
            // selection can continue there; any other tap toggles the item.
            if (slideSelector.isSelectMode()) {
                if (v == previewView) {
                    // 大图预览 & 选择
                    EventHub.getInstance().post(AnalyticsEvents.create());
                    List<ImageEntity> images = getImages();
                    ((BasePreviewActivity) activity).showPreviewWithAlbum(images, getImageIndex(), slideSelector);
                } else {
                    // 选择当前条目
                    // --- 确保点击的条目滚动到可视区域 ---
                    int adapterPosition = getAdapterPosition();
                    // A negative adapter position means the holder is not bound at the moment, so
                    // scrolling is skipped.
                    if (recyclerView != null && adapterPosition >= 0) {
                        recyclerView.smoothScrollToPosition(adapterPosition);
                    }
                    // The toggle reads the mask box's selected state, which updateCheckState keeps
                    // equal to the item's check state.
                    boolean checked = !selectBox.isSelected();
                    setChecked(checked);
                }
            } else {
                // 大图预览
                EventHub.getInstance().post(AnalyticsEvents.create());
                List<ImageEntity> images = getImages();
                ((BasePreviewActivity) activity).showPreview(images, getImageIndex(), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.playClickAnimation();
            // A long press in any existing mode is consumed but does nothing, so modes never
            // overlap.
            if (imageSelection.isSelectMode() || slideSelector.isSelectMode() || orientationSelection.isSelectMode()) {
                return true;
            }
            slideSelector.setSelectMode(true);
            // Marks the long-pressed item as the anchor so a following drag range does not
            // overwrite its selection.
            anchorLocked = true;
            slideSelector.setSelected(image, true);
            notifyCheckChanged();

            // --- 长按延迟滚动 ---
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                // The scroll waits 500 ms, after the check refresh has been posted.
                recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
            }
            return true;
        }

        private void scrollToPosition(int adapterPosition) {
            recyclerView.smoothScrollToPosition(adapterPosition);
        }

        void updateSelection() {
            // 所有选择模式互斥
            if (imageSelection.isSelectMode() || orientationSelection.isSelectMode()) {
                // Image rows are dimmed and lose all selection controls while another section's
                // mode is on.
                UiUtil.setAlphaRecursive(itemView, 0.2f);
                checkbox.setVisibility(View.GONE);
                selectBox.setVisibility(View.GONE);
                previewView.setVisibility(View.GONE);
                return;
            }
            UiUtil.setAlphaRecursive(itemView, 1.0f);

            // 本类选择模式
            if (slideSelector.isSelectMode()) {
                // Slide mode: the check state comes from the manager, not the view, so recycled
                // holders show the right state.
                boolean checked = slideSelector.isSelected(image);
                updateCheckState(checked);
                return;
            }
            checkbox.setVisibility(View.GONE);
            selectBox.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
        }
    }

    /* =========================================================
     * ================= ImageGroup ==============================
     * ========================================================= */

    private class GroupHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {

        GroupEntity group;
        ImageView videoIcon;
        ImageView checkbox;
        ColorImageView selectBox;
        ClickAnimImageView imageView1;
        TextView nameTextView, textViewCount;

        GroupHolder(View view) {
            super(view);
            checkbox = view.findViewById(R.id.check_box);
            selectBox = view.findViewById(R.id.group_select_box);
            selectBox.setMaskView(view.findViewById(R.id.group_select_box_view));
            videoIcon = view.findViewById(R.id.iv_video_icon);
            imageView1 = view.findViewById(R.id.iv_thumbnail);
            nameTextView = view.findViewById(R.id.tv_name);
            textViewCount = view.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Uses the backing groups list with the index from getImageIndex; valid because
         * visibleGroups is always a prefix of groups.
         */
        void bind() {
            int pos = getImageIndex();
            if (pos >= groups.size()) return;
            group = groups.get(pos);
            // The path tag skips reloading the cover when the same group is rebound, as happens on
            // every check-payload refresh.
            if (!group.getPath().equals(imageView1.getTag())) {
                ImageLoader.loadGroupCover(activity, group, imageView1);
                imageView1.setTag(group.getPath());
            }
            // The video badge needs both the showTips setting and a video path.
            boolean showVideoIcon = Settings2.showTips && FileTypeUtil.isVideoPath(group.getPath());
            videoIcon.setVisibility(showVideoIcon ? View.VISIBLE : View.GONE);

            textViewCount.setText(StringUtils.formatNumber(group.getCount()));
            nameTextView.setText(group.getBucketName());
            updateSelection();
        }

        int getImageIndex() {
            // Starts at 1 for the group header, plus the image section's size and header when
            // present: in the example, position 14 maps to 14 - (1 + 13) = 0.
            int basePosition = 1;
            if (firstHeaderIndex >= 0) {
                int firstSectionSize = visibleImages.size() + 1; // +1: firstHeader
                basePosition += firstSectionSize;
            }
            return getAdapterPosition() - basePosition;
        }

        @Override
        public void onClick(View v) {
            // Group taps are ignored during slide or orientation selection.
            if (slideSelector.isSelectMode()|| orientationSelection.isSelectMode()) {
                return;
            }

            imageView1.playClickAnimation();
            if (imageSelection.isSelectMode()) {
                // --- 确保点击的条目滚动到可视区域 ---
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // v is itemView, whose selected state updateSelection sets to the group's check
                // state, so this flips that state.
                boolean checked = !v.isSelected();
                imageSelection.setSelected(group, checked);
                notifyCheckChanged();
            } else {
                // 打开分组
                EventHub.getInstance().post(AnalyticsEvents.create());
                AlbumImageActivity.start(activity, group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView1.playClickAnimation();
            if (slideSelector.isSelectMode() || imageSelection.isSelectMode() || orientationSelection.isSelectMode()) {
                return true;
            }

            // Starting group selection also selects the pressed group, so the mode never begins
            // with nothing selected.
            imageSelection.setSelectMode(true);
            imageSelection.setSelected(group, true);
            notifyCheckChanged();
            // --- 长按延迟滚动 ---
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
            }
            return true;
        }

        private void scrollToPosition(int adapterPosition) {
            recyclerView.smoothScrollToPosition(adapterPosition);
        }

        /**
         * The mask box is shown only for checked groups, while the checkbox shows for all groups
         * in this mode.
         */
        void updateSelection() {
            // 所有选择模式互斥
            if (slideSelector.isSelectMode() || orientationSelection.isSelectMode()) {
                UiUtil.setAlphaRecursive(itemView, 0.2f);
                selectBox.setVisibility(View.GONE);
                return;
            }
            UiUtil.setAlphaRecursive(itemView, 1.0f);

            // 本类选择模式
            if (imageSelection.isSelectMode()) {
                checkbox.setVisibility(View.VISIBLE);
                selectBox.setVisibility(View.VISIBLE);
                boolean checked = imageSelection.isSelected(group);
                selectBox.setSelected(checked);
                selectBox.setVisibility(checked ? View.VISIBLE : View.GONE);
                checkbox.setImageResource(checked
                        ? R.drawable.ic_group_checked
                        : R.drawable.ic_group_unchecked);
                itemView.setSelected(checked);
                return;
            }
            checkbox.setVisibility(View.GONE);
            selectBox.setVisibility(View.GONE);
        }
    }

    /* =========================================================
     * ================= OrientationGroupHolder ==================
     * ========================================================= */
    private class OrientationGroupHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {

        GroupEntity group;
        ClickAnimImageView imageView1;
        ImageView checkbox;
        ColorImageView selectBox;
        TextView nameTextView, textViewCount;

        OrientationGroupHolder(View view) {
            super(view);
            imageView1 = view.findViewById(R.id.iv_thumbnail);
            checkbox = view.findViewById(R.id.check_box);
            selectBox = view.findViewById(R.id.group_select_box);
            selectBox.setMaskView(view.findViewById(R.id.group_select_box_view));
            nameTextView = view.findViewById(R.id.tv_name);
            textViewCount = view.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind() {
            int pos = getGroupIndex();
            if (pos >= orientationGroups.size()) return;
            group = orientationGroups.get(pos);
            String key = group.getPath() + "-" + group.getOrientation(); // 确保不同方向有不同的缓存key
            // The tag key adds orientation to the path, so two orientation groups with the same
            // path each load their own cover.
            if (!key.equals(imageView1.getTag())) {
                ImageLoader.loadGroupCover(activity, group, imageView1);
                imageView1.setTag(key);
            }
            textViewCount.setText(StringUtils.formatNumber(group.getCount()));
            nameTextView.setText(group.getBucketName());
            updateSelection();
        }

        int getGroupIndex() {

            // Skips the group header and items only when that section exists; with no groups,
            // position 18 in the example layout still counts from after the earlier headers.
            int basePosition = 1;
            if (firstHeaderIndex >= 0) {
                int firstSectionSize = visibleImages.size() + 1; // +1: firstHeader
                basePosition += firstSectionSize;
            }
            if (secondHeaderIndex >= 0) {
                int secondSectionSize = visibleGroups.size() + 1; // +1: secondHeader
                basePosition += secondSectionSize;
            }
            return getAdapterPosition() - basePosition;
        }

        @Override
        public void onClick(View v) {
            // Orientation taps are ignored during slide or group selection.
            if (slideSelector.isSelectMode() || imageSelection.isSelectMode()) {
                return;
            }

            imageView1.playClickAnimation();
            if (orientationSelection.isSelectMode()) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // Like group rows, the toggle reads itemView's selected state as set in
                // updateSelection.
                boolean checked = !v.isSelected();
                orientationSelection.setSelected(group, checked);
                notifyCheckChanged();
            } else {
                // 打开分组
                AlbumImageActivity.start(activity, group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView1.playClickAnimation();
            if (slideSelector.isSelectMode() || imageSelection.isSelectMode() || orientationSelection.isSelectMode()) {
                return true;
            }
            orientationSelection.setSelectMode(true);
            orientationSelection.setSelected(group, true);
            notifyCheckChanged();
            // --- 长按延迟滚动 ---
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
            }
            return true;
        }

        private void scrollToPosition(int adapterPosition) {
            recyclerView.smoothScrollToPosition(adapterPosition);
        }

        void updateSelection() {
            // Dims orientation rows only for the slide and group modes; orientation's own mode
            // keeps them at full alpha.
            if (slideSelector.isSelectMode() || imageSelection.isSelectMode()) {
                UiUtil.setAlphaRecursive(itemView, 0.2f);
                selectBox.setVisibility(View.GONE);
                return;
            }

            UiUtil.setAlphaRecursive(itemView, 1.0f);

            // 本类选择模式
            if (orientationSelection.isSelectMode()) {
                selectBox.setVisibility(View.VISIBLE);
                boolean checked = orientationSelection.isSelected(group);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setImageResource(checked
                        ? R.drawable.ic_group_checked
                        : R.drawable.ic_group_unchecked);
                selectBox.setSelected(checked);
                // Unlike group rows, the mask box stays visible for every item here, and
                // setCheckedState passes the check state to it.
                selectBox.setCheckedState(checked);
                itemView.setSelected(checked);
                return;
            }
            checkbox.setVisibility(View.GONE);
            selectBox.setVisibility(View.GONE);
        }
    }

    /* =========================================================
     * ================= 滑动选择 ================================
     * ========================================================= */

    @Override
    public void onSelectionStart(int position) {
        // Each new drag clears the lock, so a long-press anchor is protected only until the next
        // drag starts.
        anchorLocked = false;  // 滑动开始时，锚点未锁定
        anchorPosition = position;
        // Needs recyclerView set; only a bound item's view yields a holder, and a missing one
        // leaves anchorSelected from the last drag.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        View itemView = lm.findViewByPosition(position);
        if (itemView == null) return;
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
        if (vh instanceof ImageHolder) {
            // Example: dragging from an unchecked image makes anchorSelected true, so the drag
            // selects.
            anchorSelected = !((ImageHolder) vh).selectBox.isSelected();
        }
    }

    @Override
    public void onSelectRange(int start, int end) {
        // Drags change anything only in slide mode; group and orientation modes ignore them.
        if (!slideSelector.isSelectMode()) return;

        // 获取LayoutManager以查找视图
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;

        // The range can arrive reversed, so it is normalised before looping.
        int min = Math.min(start, end);
        int max = Math.max(start, end);

        for (int i = min; i <= max; i++) {
            // 确定当前项应该被选中还是取消选中
            // 默认行为：与锚点项保持一致（即，锚点选中，则其他也选中；锚点取消选中，则其他也取消）
            boolean selected = anchorSelected;

            // 位于锚点与滑动方向相反的一侧时，反转选择状态
            if ((i < anchorPosition && start < end) ||
                    (i > anchorPosition && start > end)) {
                // Example with anchor 5, start 3, end 8 and anchorSelected true: positions 3 and 4
                // are cleared and 5 to 8 are selected.
                selected = !selected;
            }

            // 确保锚点项的选择状态不被覆盖
            if (anchorLocked && i == anchorPosition) continue;

            // 获取ViewHolder并更新选中状态
            View itemView = lm.findViewByPosition(i);
            // Items with no bound view are skipped and keep their current state.
            if (itemView == null) continue;
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
            // Headers and group rows in the range are not ImageHolders and are left alone.
            if (vh instanceof ImageHolder) {
                ImageHolder holder = (ImageHolder) vh;
                holder.setChecked(selected);
            }
        }
    }

    /**
     * The drag needs no cleanup; anchor state is reset at the next onSelectionStart.
     */
    @Override
    public void onSelectionEnd() {}

    /**
     * Single toggles are handled by the holders' click listeners, not here.
     */
    @Override
    public void onItemToggled(int position) {
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int viewType) {
        // Unspecified specs let each inflated view report its natural size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        if (viewType != ITEM_TYPE_HEADER_IMAGE
                && viewType != ITEM_TYPE_HEADER_GROUP
                && viewType != ITEM_TYPE_HEADER_ORIENTATION) {
            // Image rows are square at width over columnCountLarge; with a 1080 px list and 4
            // columns that is 270.
            if (viewType != ITEM_TYPE_GROUP && viewType != ITEM_TYPE_ORIENTATION_GROUP) {
                // 图片项为正方形
                return recyclerView.getWidth() / Settings2.columnCountLarge;
            }
            // 分组项：封面高度 + 底部文字区高度
            View groupView = activity.getLayoutInflater().inflate(
                    R.layout.item_album_detail_group_label, null);
            // Group rows add the label's natural height to a square cover of width over
            // columnCountPhone.
            groupView.measure(widthSpec, heightSpec);
            return recyclerView.getWidth() / Settings2.columnCountPhone + groupView.getMeasuredHeight();
        }

        // The header is freshly inflated without a parent and measured each call, so its height
        // does not depend on any bound view.
        View headerView = activity.getLayoutInflater().inflate(
                R.layout.item_album_detail_header, null);
        headerView.measure(widthSpec, heightSpec);
        return headerView.getMeasuredHeight();
    }

    /**
     * Row height for the fast scroller; same as getItemHeight.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, int viewType) {
        // Returns the same per-type pixel height as getItemHeight, not a set of movement flags.
        return getItemHeight(recyclerView, viewType);
    }
}
