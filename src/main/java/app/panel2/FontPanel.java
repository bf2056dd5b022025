/*
 * Shows the fonts stored in FontDao as a three-column grid and applies a tapped font to the
 * sticker currently selected in stickerView. Font changes go through runWithHistory, which either
 * just runs them or wraps them in a StickerSnapshot added to HistoryManager, depending on the
 * constructor flag. The grid highlight is re-derived from the current sticker by a "check" payload
 * rebind that updates only the highlight. Dragging reorders the shared fonts list, and on drop
 * each index is written back as that font's sort value. While attached, the panel is registered on
 * the EventBus so a FontUpdateEvent reloads the list, and detach unregisters it.
 */
package app.panel2;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import eventbus.Subscribe;
import app.panel.BasePanel;
import app.database.FontDao;
import app.drag.DragViewHolder;
import app.drag.ItemDragCallback;
import app.drag.ItemMoveListener;
import app.gallery.event.EventBus;
import app.history.HistoryManager;
import app.history.StickerSnapshot;
import app.layer.StickerItem;
import app.model2.FontUpdateEvent;
import app.onlineconfig.ResourceConfigs;
import app.resources.ResourceColors;
import app.resources.ResourceDrawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import gallery.glide.ImageLoader;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.Collections;
import java.util.List;

import panel.AnimatedPanel;

public class FontPanel extends BasePanel implements View.OnClickListener {
    private StickerView stickerView;
    private FontAdapter fontAdapter;
    /**
     * FontEntity items shared by the adapter, the holders and the drag callback; it stays null
     * until onDataLoaded, and getItemCount reports zero items while it is null.
     */
    private List fonts;
    private AnimatedPanel callback;
    /**
     * When false, font changes are applied and redrawn without any history record.
     */
    private boolean recordHistory;
    private RecyclerView recyclerView;

    public FontPanel(AppCompatActivity activity, AnimatedPanel callback, StickerView stickerView, boolean recordOperation) {
        super(activity);
        this.callback = callback;
        this.stickerView = stickerView;
        this.recordHistory = recordOperation;
        initViews();
        // If fonts is still null here, getItemCount is 0 and the range notification covers no
        // items.
        refreshAdapter();
    }

    private void refreshAdapter() {
        fontAdapter.notifyChecked();
    }

    private void initViews() {
        this.contentView = activity.getLayoutInflater().inflate(ResourceIdsMain.layoutFontPanel, null);
        this.contentView.findViewById(ResourceIds.fontShop).setOnClickListener(this);
        recyclerView = contentView.findViewById(ResourceIds.fontList);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        fontAdapter = new FontAdapter();
        recyclerView.setAdapter(fontAdapter);

        // Dragging an item moves it step by step to its new position in the list
        ItemDragCallback callback = new ItemDragCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int oldPosition, int newPosition) {
                // Worked example for moving from 1 to 4: the swaps (1,2), (2,3), (3,4) carry the
                // item to index 4, while the items formerly at 2 to 4 each shift up one place;
                // moving from 4 to 1 runs the same swaps downward.
                if (oldPosition < newPosition) {
                    for (int i = oldPosition; i < newPosition; i++) {
                        Collections.swap(fonts, i, i + 1);
                    }
                } else {
                    for (int i = oldPosition; i > newPosition; i--) {
                        Collections.swap(fonts, i, i - 1);
                    }
                }
                return true;
            }

            @Override
            public boolean isItemDraggable(int position) {
                // Every position can be dragged; no item is pinned in place.
                return true;
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Loading starts only after the adapter is set, so the notifyDataSetChanged in
        // onDataLoaded reaches the grid.
        loadData();
    }

    /**
     * 应用特定字体给当前文本贴纸。
     */
    private void applyFont(FontEntity fontEntity) {
        // Without a selected sticker nothing changes, not even the highlight. refreshLayout
        // follows setFont so the text is laid out again with the new font before the redraw, and
        // notifyChecked then moves the highlight to the matching thumbnail.
        StickerItem stickerItem = this.stickerView.getCurrentSticker();
        if (stickerItem != null) {
            stickerItem.setFont(fontEntity).refreshLayout();
            this.stickerView.invalidate();
            fontAdapter.notifyChecked();
        }
    }

    /**
     * When recording, the order matters: the before state is captured ahead of operator, and the
     * after state only once it has run and the view has been invalidated, so the record holds both
     * sides of the change. In both branches the operator runs exactly once.
     */
    public void runWithHistory(final StickerItem textSticker, final Runnable operator) {
        if (!recordHistory) {
            operator.run();
            stickerView.invalidate();
        } else {
            StickerSnapshot snapshot = new StickerSnapshot(textSticker);
            snapshot.saveBeforeState();
            operator.run();
            stickerView.invalidate();
            snapshot.saveAfterState();
            HistoryManager.getInstance().addRecord(snapshot);
        }
    }

    /**
     * Entry point for choosing a font from outside the grid; a null entity or no current sticker
     * does nothing. Inside the operation the grid scrolls to the entity's index in fonts, which
     * indexOf finds with equals.
     */
    public void selectFont(FontEntity entity) {
        final StickerItem textSticker = this.stickerView.getCurrentSticker();
        if (textSticker != null && entity != null) {
            runWithHistory(textSticker, new Runnable() {
                @Override
                public void run() {
                    applyFont(entity);
                     recyclerView.scrollToPosition(fonts.indexOf(entity));
                }
            });
        }
    }

    @Override
    protected Object loadInBackground(Object params) {
        // Reads the full font list from FontDao; onDataLoaded then stores it as fonts.
        return FontDao.getInstance().getAllFonts();
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        fonts = (List) result;
        // A full rebind, unlike the payload path, loads every thumbnail again.
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        // Registration lets onFontUpdate receive events; detach undoes it before calling super.
        EventBus.getDefault().register(this);
        ResourceConfigs.loadFontConfig(true, null);
    }

    @Override
    public void onClick(View v) {
        // The first argument passed to ShopActivity depends on the hosting activity type; any
        // other host makes this click do nothing.
        if (this.activity instanceof PhotoEditorActivity) {
            ShopActivity.launchFromActivity(this.activity, 0, 2, false, 35);
        } else if (this.activity instanceof CollageActivity) {
            ShopActivity.launchFromActivity(this.activity, 1, 2, false, 35);
        } else if (this.activity instanceof FreestyleActivity){
            ShopActivity.launchFromActivity(this.activity, 2, 2, false, 35);
        } else if (this.activity instanceof TemplateActivity) {
            ShopActivity.launchFromActivity(this.activity, 5, 2, false, 35);
        }
    }

    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        // Reloads the whole list rather than patching single items.
        loadData();
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public void refresh() {
        // Only the highlight is rebound; the font list itself is not reloaded.
        refreshAdapter();
    }

    private class FontAdapter extends RecyclerView.Adapter {

        /**
         * Loaded once per adapter and shared by every holder as the overlay for the selected font.
         */
        private Drawable checkedForeground;

        public FontAdapter() {
            this.checkedForeground = ContextCompat.getDrawable(FontPanel.this.activity,
                    ResourceDrawables.fontSelectedForeground);
        }

        // Rebinds only the selection state of every item
        private void notifyChecked() {
            // The "check" payload sends each rebind to updateSelection instead of bind, so
            // thumbnails are not loaded again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return fonts == null ? 0 : fonts.size();
        }

        public void bindItem(FontViewHolder holder, int position) {
            holder.bind(position);
        }

        public void bindItemWithPayload(FontViewHolder holder, int position,
                List payloads) {
            // An empty payload list means a full rebind: the three-argument onBindViewHolder of
            // RecyclerView.Adapter forwards to the two-argument one, which reaches bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(FontPanel.this.activity).inflate(ResourceIdsMain.layoutFontItem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FontViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayload((FontViewHolder) holder, position, payloads);
        }
    }

    private class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragViewHolder {
        private FontEntity font;
        private FrameLayout container;
        private ImageView thumb;

        public FontViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView
                    .findViewById(ResourceIds.fontItemContainer);
            thumb = (ImageView) itemView.findViewById(ResourceIds.fontItemThumb);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.font = (FontEntity) fonts.get(position);
            // Fonts whose language is "Local" use their thumb path; every other font loads the
            // file named preview inside its unzip folder, e.g. <unzip path>/preview.
            if (font.getLanguage().equals("Local")) {
                ImageLoader.loadImage(FontPanel.this.activity, font.getThumbPath(),
                        this.thumb);
            } else {
                ImageLoader.loadImage(FontPanel.this.activity,
                        font.getUnzipPath().concat("/preview"), this.thumb);
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            StickerItem item = stickerView.getCurrentSticker();
            // A font counts as selected only when it equals the current sticker's font; with no
            // sticker, every item is shown unselected.
            boolean state = item == null ? false : this.font.equals(item.getFont());
            this.container.setForeground(state ? fontAdapter.checkedForeground
                    : null);
            // -1 is the int color 0xFFFFFFFF, opaque white; with SRC_IN the thumbnail keeps its
            // shape but takes that color, so the selected font shows white and the others take the
            // fontThumbTint color.
            this.thumb.setColorFilter(state ? -1
                    : ContextCompat.getColor(
                            FontPanel.this.activity,
                            ResourceColors.fontThumbTint),
                    PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onClick(View v) {
            final StickerItem stickerItem = stickerView.getCurrentSticker();
            if (stickerItem == null) return;
            // Tapping the font already applied returns early, so no history record is added for a
            // change that would do nothing.
            if (font.equals(stickerItem.getFont())) return;
            runWithHistory(stickerItem, new Runnable() {
                @Override
                public void run() {
                    applyFont(font);
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Runs when a drag starts: scales to 110 percent around the item's center and fades to
            // 80 percent opacity over 200 ms; fillAfter holds that look until onItemClear clears
            // it.
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleUpAnimation = new ScaleAnimation(1.0f, 1.1f,
                    1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleUpAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemClear() {
            itemView.clearAnimation();
            // After a drop, each font's list index becomes its sort value, e.g. order [A, B, C]
            // gives A=0, B=1, C=2, and the whole list is then written back through FontDao.
            for (int i = 0; i < fonts.size(); i++) {
                ((FontEntity) fonts.get(i)).setSort(i);
            }
            FontDao.getInstance().updateFonts(fonts);
        }
    }
}
