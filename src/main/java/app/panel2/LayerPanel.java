/*
 * Builds its own horizontal RecyclerView in code as the panel content. It mirrors the sticker
 * view's list in reverse, so position 0 is the topmost sticker. An ItemTouchHelper drag reports
 * each move to moveLayer, which reorders the mirror and rewrites the sticker view's list in
 * bottom-first order. Taps select a sticker and rebind every holder to move the highlight. Only
 * onRefresh rebuilds the mirror, so stickers added or removed elsewhere show up only after it is
 * called.
 */
package app.panel2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.sticker.StickerView;

import android.view.View;

import app.drag.DragViewHolder;
import app.drag.ItemDragCallback;
import app.drag.ItemMoveListener;
import app.panel.BasePanel;
import app.sticker.Sticker;
import resources.Colors;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Layer page of the sticker tool panel: a row of thumbnails of the canvas's stickers, topmost
 * first. Tapping a layer selects it on the canvas; long-press dragging changes the drawing order.
 */
public class LayerPanel extends BasePanel {
    private final StickerView stickerView;
    /**
     * Kept for the host to read through isRecordHistory.
     */
    private final boolean recordHistory;
    private final RecyclerView recyclerView;
    private final LayerAdapter adapter;
    /** The canvas's stickers, topmost first. */
    private final List<Sticker> layers = new ArrayList<>();

    public LayerPanel(AppCompatActivity activity, StickerView stickerView, boolean recordOperation) {
        super(activity);
        this.stickerView = stickerView;
        this.recordHistory = recordOperation;
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = DensityUtil.dp2px(activity, 8.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        // Padding without clipping lets the first and last thumbnails scroll into the padding
        // area.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new LayerAdapter();
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemDragCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int oldPosition, int newPosition) {
                // Every move is accepted, and every layer can be dragged.
                moveLayer(oldPosition, newPosition);
                return true;
            }

            @Override
            public boolean isItemDraggable(int position) {
                return true;
            }
        })).attachToRecyclerView(recyclerView);
        this.contentView = recyclerView;
        // The first fill happens here, after the adapter is attached and contentView is set.
        onRefresh();
    }

    /**
     * Whether layer moves are meant to be recorded in the host's undo history.
     */
    public boolean isRecordHistory() {
        return recordHistory;
    }

    /**
     * Re-reads the canvas's stickers.
     */
    public void onRefresh() {
        layers.clear();
        List<Sticker> stickers = stickerView.getStickers();
        if (stickers != null) {
            layers.addAll(stickers);
        }
        // Canvas order is bottom first, so reversing puts the topmost sticker at position 0; for
        // example, [A, B, C], with A drawn first, shows as C, B, A.
        Collections.reverse(layers);
        // A full data-set change rebinds, and so redraws, every thumbnail.
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves a layer step by step in the list and writes the new order back to the canvas, whose
     * list is bottom first.
     */
    private void moveLayer(int from, int to) {
        // Adjacent swaps shift the items between from and to by one, like remove-then-insert; for
        // example, moving from 0 to 2 on [C, B, A] gives [B, A, C].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(layers, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(layers, i, i - 1);
            }
        }
        // Refilled in place in reverse; for example, [B, A, C] goes back as [C, A, B], with C now
        // drawn first at the bottom.
        List<Sticker> stickers = stickerView.getStickers();
        if (stickers != null) {
            stickers.clear();
            for (int i = layers.size() - 1; i >= 0; i--) {
                stickers.add(layers.get(i));
            }
        }
        stickerView.invalidate();
    }

    private class LayerAdapter extends RecyclerView.Adapter<LayerHolder> {
        @Override
        public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are 64dp squares with 4dp side gaps, and the 4dp also serves as the corner
            // radius.
            int size = DensityUtil.dp2px(activity, 64.0f);
            int margin = DensityUtil.dp2px(activity, 4.0f);
            FrameLayout frame = new FrameLayout(activity);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            frame.setLayoutParams(params);
            GradientDrawable background = new GradientDrawable();
            // A translucent white tile sits behind each thumbnail.
            background.setColor(0x33FFFFFF);
            background.setCornerRadius(margin);
            frame.setBackground(background);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new LayerHolder(frame, image);
        }

        @Override
        public void onBindViewHolder(LayerHolder holder, int position) {
            holder.bind(layers.get(position));
        }

        @Override
        public int getItemCount() {
            return layers.size();
        }
    }

    private class LayerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragViewHolder {
        private final ImageView image;
        /**
         * One foreground per holder, built once and reused on every bind.
         */
        private final GradientDrawable selectedForeground = new GradientDrawable();
        private Sticker sticker;

        LayerHolder(FrameLayout itemView, ImageView image) {
            super(itemView);
            this.image = image;
            selectedForeground.setColor(Color.TRANSPARENT);
            // A 2dp accent outline on a transparent fill, so it frames the thumbnail without
            // covering it.
            selectedForeground.setStroke(DensityUtil.dp2px(activity, 2.0f), ContextCompat.getColor(activity, Colors.accent));
            itemView.setOnClickListener(this);
        }

        void bind(Sticker sticker) {
            this.sticker = sticker;
            // A new thumbnail is drawn on every bind; then only the selected sticker's cell gets
            // the outline, and null clears it from a recycled holder.
            image.setImageBitmap(createThumbnail(sticker));
            ((FrameLayout) itemView).setForeground(sticker == stickerView.getSelectedSticker() ? selectedForeground : null);
        }

        private Bitmap createThumbnail(Sticker sticker) {
            // Sizes are clamped to at least 1, so a zero-size sticker still yields a valid bitmap
            // and no division by zero.
            int width = Math.max(1, sticker.getWidth());
            int height = Math.max(1, sticker.getHeight());
            int max = DensityUtil.dp2px(activity, 56.0f);
            // Fits the longer side into 56dp but never enlarges; for example, at 3x density 56dp
            // is 168px, so a 400x200 sticker scales by 0.42 to 168x84, while a 100x50 one stays at
            // 1.
            float scale = Math.min(1f, max / (float) Math.max(width, height));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The scale is applied first, so it acts on the content after the inverse matrix maps
            // it back to sticker space.
            canvas.scale(scale, scale);
            // The sticker draws through its own placement matrix; undoing it draws the content
            // alone, at its own size.
            canvas.concat(sticker.getInverseMatrix());
            sticker.draw(canvas, stickerView.getWidth(), stickerView.getHeight());
            return bitmap;
        }

        @Override
        public void onClick(View v) {
            // The selection lives in the sticker view; the adapter is fully refreshed so both the
            // old and the new cell update their outline.
            stickerView.setSelectedSticker(sticker);
            stickerView.invalidate();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
            // Gives a lifted look while dragged; onItemClear restores exactly these three
            // properties.
            itemView.setAlpha(0.8f);
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        }
    }
}
