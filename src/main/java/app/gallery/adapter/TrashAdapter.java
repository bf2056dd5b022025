/*
 * Shows trashed images in a flat grid where each cell shows how many days remain before cleanup,
 * and lets the user pick cells for bulk actions. The items list is the single data source:
 * setItems copies into it, onBindViewHolder reads it by adapter position, and preview launches
 * receive it directly. One SelectionManager backs every cell. Taps, long presses and
 * SlidingSelectLayout drags (onSelectionStart, then onSelectRange) all write to it, and
 * refreshCheckState rebinds every cell afterwards. setup must run before drags or long-press
 * scrolling, since those read recyclerView.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.SelectionManager;
import resources.Drawables;
import resources.Ids;
import res.Layouts;
import app.res.Strings;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrashAdapter extends RecyclerView.Adapter implements SlidingSelectLayout.OnSlideSelectListener {

    private final BaseGalleryActivity activity;
    private final List items = new ArrayList<>();
    private final SelectionManager selectionManager;
    private RecyclerView recyclerView;
    private SlidingSelectLayout selectLayout;
    /**
     * Start position of the current drag; onSelectRange gives cells before and after it different
     * states according to the drag direction.
     */
    private int lastPosition;
    /**
     * Set true by a long press that enters select mode, and cleared by onSelectionStart; while it
     * is true, the start cell is skipped during a range.
     */
    private boolean longPressed;
    /**
     * State a drag writes, set in onSelectionStart to the opposite of the start cell's checkbox.
     */
    private boolean selectTarget = false;

    public TrashAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        selectionManager = new SelectionManager();
    }

    private String formatDaysAgo(long timestamp) {
        // Whole days since the timestamp, using 86,400,000 ms per day with the fraction dropped.
        // Settings2.autoHideSeconds is compared against that day count.
        long diff = System.currentTimeMillis() - timestamp;
        int days = (int) (diff / 86400000L);
        // Remaining days are the limit minus elapsed days minus one, taken as an absolute value.
        // For example, a limit of 30 and an item 3.5 days old give days 3 and remain 26, which
        // uses the plural string.
        int remain = Math.abs(Settings2.autoHideSeconds - days - 1);//自动清理时间
        // Once the elapsed days reach the limit, the count is forced to 0.
        if (days >= Settings2.autoHideSeconds) {
            remain = 0;
        }
        // The singular string is used for 0 and 1, and the plural string from 2 up.
        return activity.getString(remain < 2 ? Strings.trashDayLeft : Strings.trashDaysLeft,
                String.valueOf(remain));
    }

    @Override
    public void onSelectRange(int firstPos, int lastPos) {
        // Mirrors the grouped adapter's range logic without header rows: each visible
        // TrashImageHolder in the range is set to selectTarget, or to its opposite when it lies
        // behind the start position.
        if (!selectionManager.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int min = Math.min(firstPos, lastPos);
        int max = Math.max(firstPos, lastPos);

        for (int i = min; i <= max; i++) {
            boolean checked;
            // Example: with lastPosition 4, firstPos 2, lastPos 6 and selectTarget true, positions
            // 2 and 3 become unchecked and 4 through 6 become checked.
            if ((i < lastPosition && firstPos < lastPos) || (i > lastPosition && firstPos > lastPos)) {
                checked = !selectTarget;
            } else {
                checked = selectTarget;
            }

            if (longPressed && i == lastPosition) {
                continue;
            }

            // Only positions with a laid-out view change, so off-screen items in the range keep
            // their state.
            View child = layoutManager.findViewByPosition(i);
            if (child == null) {
                continue;
            }

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof TrashImageHolder) {
                TrashImageHolder imageHolder = (TrashImageHolder) holder;
                imageHolder.setChecked(checked);
            }
        }
    }

    @Override
    public void onSelectionStart(int position) {
        longPressed = false;
        lastPosition = position;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        View child = layoutManager.findViewByPosition(position);
        if (child == null) return;

        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder instanceof TrashImageHolder) {
            TrashImageHolder imageHolder = (TrashImageHolder) holder;
            // If the start cell has no view, selectTarget keeps its value from the previous drag.
            selectTarget = !imageHolder.checkBox.isSelected();
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemToggled(int position) {
    }

    public void setup(SlidingSelectLayout selectLayout,RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            this.selectLayout.setSelectionListener(this);
            selectionManager.setSlidingLayout(this.selectLayout);
        }
        // A null recyclerView is looked up by Ids.recycler inside selectLayout, which must then
        // have been given in this call or an earlier one.
        if(recyclerView == null){
            this.recyclerView = this.selectLayout.findViewById( Ids.recycler);
        }else {
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No payload-aware overload is defined, so the "check" payload from refreshCheckState
        // reaches this full bind, and every refresh reloads thumbnails and the days-left text.
        TrashImageHolder imageHolder = (TrashImageHolder) holder;
        ImageEntity entity = (ImageEntity) items.get(position);
        ImageLoader.load(activity, entity, imageHolder.thumbnail);
        imageHolder.dateText.setText(formatDaysAgo(entity.getDateModified()));
        // A negative Settings2.autoHideSeconds hides the days-left text but keeps its space in the
        // layout.
        imageHolder.dateText.setVisibility(Settings2.autoHideSeconds < 0 ? View.INVISIBLE : View.VISIBLE);

        // The type icon follows the entity's own isChecked flag, not the SelectionManager.
        if (!entity.isChecked()) {
            imageHolder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            imageHolder.typeIcon.setVisibility(View.GONE);
        }
        // The infoLayout field is bound to the tag layout view and shows only for GIF images.
        imageHolder.infoLayout.setVisibility(FileUtils.isGifImage(entity) ? View.VISIBLE : View.GONE);
        imageHolder.bind(entity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrashImageHolder(activity.getLayoutInflater().inflate(Layouts.trashImageItem, parent, false));
    }

    /**
     * Turns select mode on if it is off; false clears the selection and true replaces it with
     * every item, then all cells redraw.
     */
    public void setSelectionMode(boolean isSelected){
        if (!selectionManager.isSelectMode())
            selectionManager.setSelectMode(true);
        if(!isSelected)
            selectionManager.clearSelection();
        else
            selectionManager.replaceSelected(items);
        refreshCheckState();
    }

    /**
     * Returns the adapter's own list, so changes made through it reach the adapter without any
     * notify call.
     */
    public List getItems() {
        return items;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List list) {
        // Copies the given items into the adapter's list, so later changes to the caller's list do
        // not affect the adapter.
        items.clear();
        items.addAll(list);
        // In select mode, the selection is passed through retainSelected with the new items before
        // the full redraw.
        if(selectionManager.isSelectMode())
            selectionManager.retainSelected(list);
        notifyDataSetChanged();
    }

    public void enableSelectMode(){
        selectionManager.setSelectMode(true);
        refreshCheckState();
    }
    public void disableSelectMode(){
        selectionManager.setSelectMode(false);
        refreshCheckState();
    }

    class TrashImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateText;

        /**
         * Despite its name, this field holds the tag layout view (Ids.tagLayout), which
         * onBindViewHolder shows for GIFs.
         */
        ImageView infoLayout;
        ImageView typeIcon;
        ClickAnimImageView thumbnail;
        ImageView checkIcon;
        ColorImageView checkBox;
        ImageView previewButton;

        TrashImageHolder(View view) {
            super(view);
            thumbnail =  view.findViewById( Ids.image);
            checkIcon =  view.findViewById( Ids.selectedImage);
            checkBox =  view.findViewById( Ids.checkbox);
            checkBox.setBackgroundView( view.findViewById( Ids.checkboxBg));
            infoLayout =  view.findViewById( Ids.tagLayout);
            previewButton =  view.findViewById( Ids.imageFrame);
            typeIcon =  view.findViewById( Ids.typeIcon);
            // The days-left text goes into the view with the Ids.size id.
            dateText = view.findViewById(Ids.size);
            previewButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            thumbnail.setOnLongClickListener(this);
        }


        private void scrollToPosition(int lastPosition) {
            recyclerView.smoothScrollToPosition(lastPosition);
        }

        private void showCheck(boolean isChecked){
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(isChecked ? Drawables.checkOn : Drawables.checkOff);
            checkBox.setVisibility(isChecked?View.VISIBLE:View.GONE);
            // Unlike the grouped adapter, this also marks the whole cell view selected and shows
            // the preview label.
            itemView.setSelected(isChecked);
            checkBox.setSelected(isChecked);
            previewButton.setVisibility(View.VISIBLE);
            itemView.findViewById(Ids.previewLabel).setVisibility(View.VISIBLE);
        }

        /**
         * Looks up the entity by the current adapter position, which is -1 while a layout is
         * pending; then nothing is changed.
         */
        void setChecked(boolean checked) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ImageEntity entity = (ImageEntity) items.get(getAdapterPosition());
            selectionManager.setSelected(entity,checked);
            // Only the SelectionManager and this holder's views change; no adapter notification is
            // sent.
            checkBox.setSelected(checked);
            showCheck(checked);
        }

        /**
         * Redraws the check controls from the SelectionManager. Outside select mode, all check
         * controls, the preview button and its label are hidden.
         */
        void bind(ImageEntity image) {
            if (selectionManager.isSelectMode()) {
                showCheck(selectionManager.isSelected(image));
            }else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
                itemView.findViewById(Ids.previewLabel).setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnail.onClickHandled();
            if (selectionManager.isSelectMode()) {
                if (view == previewButton) {
                    // The select preview gets the adapter's live items list, the shared
                    // SelectionManager and this cell's current adapter position.
                    PhotoPreviewTrashActivity.openSelectPreview(activity,items,selectionManager,getAdapterPosition());
                } else {
                    final int adapterPosition = getAdapterPosition();
                    if (recyclerView != null && adapterPosition >= 0) {
                        recyclerView.smoothScrollToPosition(adapterPosition);
                    }
                    // A tap in select mode scrolls the cell into view, then flips the state the
                    // checkbox currently shows.
                    setChecked(!checkBox.isSelected());
                }
            } else {
                PhotoPreviewTrashActivity.openPreview(activity,items,getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.onClickHandled();
            // With no adapter position, the press is still consumed but changes nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return true;
            }
            // A long press only acts when select mode is off. It enters select mode, picks the
            // item at this cell's position, and sets longPressed so the start cell is skipped in a
            // following range.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                longPressed = true;
                ImageEntity entity = (ImageEntity) items.get(getAdapterPosition());
                selectionManager.setSelected(entity,true);
                refreshCheckState();
                final int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    // The scroll is posted 500 ms later, after refreshCheckState has rebound the
                    // cells, and uses the position captured before posting.
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }
    }
}
