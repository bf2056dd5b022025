/*
 * Shows gradient swatches, one ColorGradientButton per ColorValue. A selected mark is overlaid on
 * the row whose value equals the listener's selected color. Each holder keeps the ColorValue it
 * was last bound to. A click reports that value and then calls refresh, which rebinds the rows
 * with a "check" payload so only the mark is recomputed against the listener's new selection.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.ColorGradientButton;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResourceDrawables;
import color.ColorValue;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter
{
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List colors;
    private FilterListener listener;
    private AppCompatActivity activity;

    public FilterAdapter(AppCompatActivity activity, List colors, FilterListener listener)
    {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ColorViewHolder(
            LayoutInflater.from(activity).inflate(ResourceIdsMain.item_gradient_color, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ColorViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        return colors.size();
    }

    public void refresh()
    {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindItemWithPayload((ColorViewHolder) holder, position, payloads);
    }

    public void bindItem(ColorViewHolder holder, int position)
    {
        holder.bind(position);
    }

    public void bindItemWithPayload(ColorViewHolder holder, int position, List payloads)
    {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ColorGradientButton colorButton;
        /**
         * Holds the item from the latest bind. onClick and updateSelection use it instead of
         * reading the list again.
         */
        private ColorValue color;

        public ColorViewHolder(View itemView)
        {
            super(itemView);
            colorButton = (ColorGradientButton) itemView.findViewById(ResourceIds.gradient_button);
            colorButton.setStyle(0);
            itemView.setOnClickListener(this);
        }

        public void bind(int position)
        {
            color = (ColorValue) colors.get(position);
            colorButton.setGradientColors(color.getGradientColors());
            colorButton.setGradientType(color.getGradientType());
            colorButton.setGradientAngle(color.getGradientAngle());
            updateSelection(position);
        }

        /**
         * Matching uses ColorValue.equals against the listener's selection, not the position, so
         * equal values at two positions are both marked. Payload updates reach only rows that were
         * bound before, so color has been set by then.
         */
        public void updateSelection(int position)
        {
            ((FrameLayout) itemView)
            .setForeground(color.equals(listener.getSelectedColor())
                           ? ContextCompat.getDrawable(activity, ResourceDrawables.selected_mark) : null);
        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // The listener must store the new color before it returns, because refresh at once
            // compares every row against getSelectedColor.
            listener.onColorSelected(position, color);
            refresh();
        }
    }

    public interface FilterListener
    {
        void onColorSelected(int position, ColorValue color);

        ColorValue getSelectedColor();
    }
}
