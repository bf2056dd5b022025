/*
 * Binds a list of ColorValue entries to ColorButton views and frames the selected one with a
 * stroked rounded rectangle. A single GradientDrawable, built in the constructor, is shared as the
 * foreground of whichever rows match. The style chosen at construction is applied to every button
 * and also sets the frame's corner radius. The listener holds the selection: each row compares its
 * getSelectedIndex value with the item's color int, and refresh rebinds with a payload so only the
 * frames change.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.ColorButton;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResourceColors;
import util.DensityUtil;
import color.ColorValue;

import java.util.List;

public class ColorButtonAdapter extends RecyclerView.Adapter
{
    private List items;
    private final ColorButtonListener listener;
    /**
     * Built once and reused as the foreground of every matching row. It has a 2 dp stroke in the
     * selected_border color.
     */
    private final GradientDrawable selectedDrawable;
    private AppCompatActivity activity;

    /**
     * Passed to every ColorButton through setStyle. The three-argument constructor uses 0.
     */
    private int style;


    public ColorButtonAdapter(AppCompatActivity activity, int style, List items,
                              ColorButtonListener listener)
    {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.style = style;
        selectedDrawable = new GradientDrawable();
        // style 1 gets a larger corner radius for the selection frame
        int radius = DensityUtil.dp2px(activity, style == 1 ? 20F : 4F);
        selectedDrawable.setStroke(DensityUtil.dp2px(activity, 2F),
                                   ContextCompat.getColor(activity, ResourceColors.selected_border));
        selectedDrawable.setCornerRadius(radius);
    }

    public ColorButtonAdapter(AppCompatActivity activity, List items, ColorButtonListener listener)
    {
        this(activity, 0, items, listener);
    }


    @Override
    public ColorButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ColorButtonViewHolder(LayoutInflater.from(activity).inflate(
                                             ResourceIdsMain.item_color_button, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ColorButtonViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        // There is no null check here. items must be non-null from construction onward and in
        // every setItems call.
        return items.size();
    }

    public void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public void refresh()
    {
        // The "check" payload sends rows that are already bound to updateSelection, so the button
        // color is left as it was set.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindItemWithPayload((ColorButtonViewHolder) holder, position, payloads);
    }

    public void bindItem(ColorButtonViewHolder holder, int position)
    {
        holder.bind(position);
    }

    /**
     * Empty payloads fall through to the superclass. It calls the two-argument onBindViewHolder,
     * which sets the color and then the frame.
     */
    public void bindItemWithPayload(ColorButtonViewHolder holder, int position, List payloads)
    {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    class ColorButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final ColorButton colorButton;

        public ColorButtonViewHolder(View itemView)
        {
            super(itemView);
            colorButton = (ColorButton) itemView.findViewById(ResourceIds.color_button);
            colorButton.setStyle(style);
            itemView.setOnClickListener(this);
        }

        public void bind(int position)
        {
            colorButton.setColor(((ColorValue) items.get(position)).getColor(), false);
            updateSelection(position);
        }

        /**
         * A row gets the frame when the listener's getSelectedIndex result equals this item's
         * color int. For example, if red is selected, every entry holding red is framed, so
         * duplicates are all framed. Other rows have their foreground set to null, so recycled
         * views do not keep an old frame.
         */
        public void updateSelection(int position)
        {
            ((FrameLayout) itemView).setForeground(
                listener.getSelectedIndex() == ((ColorValue) items.get(
                                                    position)).getColor() ? selectedDrawable : null);
        }

        @Override
        public void onClick(View v)
        {
            // A click only reports the position and color; nothing is redrawn here. The frames
            // move only when refresh, setItems or a rebind runs.
            int position = getAdapterPosition();
            listener.onItemSelected(position, ((ColorValue) items.get(
                                                   position)).getColor());
        }
    }

    public interface ColorButtonListener
    {
        void onItemSelected(int position, int color);

        int getSelectedIndex();
    }
}
