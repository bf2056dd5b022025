/*
 * Shows a fixed set of brush icons with titles in a RecyclerView, tinting the selected icon with
 * the highlight colour and the others white. Icons and titles come from ColorPalette arrays, and
 * the item for row r is entry r of the caller's list, so the arrays and the list are read with the
 * same index. Clicks hand the item to the listener and redraw every row through the "check"
 * payload.
 */
package app.photoeditor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerix.common.view.square.SquareFrameLayout;

import java.util.List;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import app.doodle.pen.BrushItem;

public class IconAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private List items;
    private final int[] resIds;
    private final int[] titleIds;
    private IconListener listener;

    public IconAdapter(AppCompatActivity activity, List items, IconListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        resIds = ColorPalette.getIconIds();
        titleIds = ColorPalette.getIconTitles();
    }

    @Override
    public int getItemCount() {
        // The row count follows the icon array, not the item list, so the list needs at least as
        // many entries as there are icons.
        return resIds.length;
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IconViewHolder) holder, position);
    }

    public void bindItem(IconViewHolder holder, int position) {
        holder.bind(position);
    }

    public void bindPartial(IconViewHolder holder, int position, List payloads) {
        // A payload only reruns updateState, which re-tints the icon without reloading image,
        // title or item.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
        else holder.updateState(position);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.iconItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((IconViewHolder) holder, position, payloads);
    }

    public interface IconListener {
        void onSelected(BrushItem item);

        BrushItem getSelectedItem();
    }

    class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareFrameLayout frame;
        private ImageView preview;
        private TextView label;
        private BrushItem item;

        public IconViewHolder(View view) {
            super(view);
            frame = view.findViewById(ResourceIds.itemFrame);
            preview = view.findViewById(ResourceIds.itemImage);
            label = view.findViewById(ResourceIds.itemLabel);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            preview.setImageResource(resIds[position]);
            label.setText(titleIds[position]);
            // Kept on the holder so updateState and onClick use the item this row shows.
            item = (BrushItem) items.get(position);
            updateState(position);
        }

        public void updateState(int position) {
            // Selection is decided by equals against the listener's item: highlight tint when
            // equal, white otherwise.
            preview.setColorFilter(item.equals(listener.getSelectedItem()) ? ContextCompat.getColor(activity, ColorRes.highlight) : Color.WHITE);
        }

        @Override
        public void onClick(View view) {
            listener.onSelected(item);
            // Refreshes every row so the previously selected icon returns to white.
            refreshSelection();
        }
    }
}
