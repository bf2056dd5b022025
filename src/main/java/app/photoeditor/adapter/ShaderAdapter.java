/*
 * Shows a fixed set of swatches, one per entry of ColorPalette.COLORS, with no list of its own.
 * Each entry is a resource id used as the item's background. The selected position also shows the
 * selected_mark image on top. A click reports the position and resource id to the listener and
 * then refreshes every row with a payload, so only the marks change.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceDrawables;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;

import java.util.List;

public class ShaderAdapter extends RecyclerView.Adapter
{
    private ShaderAdapterListener listener;
    private AppCompatActivity activity;

    public ShaderAdapter(AppCompatActivity activity, ShaderAdapterListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ResourceViewHolder(LayoutInflater.from(activity).inflate(
                                          ResourceIdsMain.item_shader, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ResourceViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        // The row count follows the palette array length, so positions map directly to array
        // indexes.
        return ColorPalette.COLORS.length;
    }

    public void refresh()
    {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindItemWithPayload((ResourceViewHolder) holder, position, payloads);
    }

    public void bindItem(ResourceViewHolder holder, int position)
    {
        holder.bind(position);
    }

    public void bindItemWithPayload(ResourceViewHolder holder, int position, List payloads)
    {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView image;

        public ResourceViewHolder(View itemView)
        {
            super(itemView);
            // The inflated item view is itself the ImageView. Its background draws the swatch, and
            // its image slot draws the selection mark.
            this.image = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(int position)
        {
            image.setBackgroundResource(ColorPalette.COLORS[position]);
            updateSelection(position);
        }

        /**
         * Clearing the drawable for other positions stops a recycled view from keeping a stale
         * mark.
         */
        public void updateSelection(int position)
        {
            if (listener.getSelectedIndex() == position) {
                image.setImageResource(ResourceDrawables.selected_mark);
            } else {
                image.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // The listener must record the new index before it returns, because refresh reads
            // getSelectedIndex at once. Tapping the selected swatch reports it again.
            listener.onItemSelected(position, ColorPalette.COLORS[position]);
            refresh();
        }
    }

    public interface ShaderAdapterListener
    {
        void onItemSelected(int position, int resource);

        int getSelectedIndex();
    }
}
