/*
 * Binds a row of edit tools, each with an icon, title and value label, and highlights the one the
 * SelectionListener reports as selected. Icons and titles come from ColorPalette at construction
 * and are read by position alongside the FilterItem list from setItems, so all three lists must
 * line up. Tapping a row updates its label and tells the listener. It then rebinds every row with
 * a "check" payload so that only colours and labels refresh.
 */
package app.photoeditor.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import filter.FilterUtils;
import filter.FilterItem;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.theme.ColorPalette;

public class ToolAdapter
    extends RecyclerView.Adapter
{
    private AppCompatActivity activity;
    private List items;
    /**
     * Drawable and string resource ids indexed by adapter position; a position beyond their size
     * throws in bindContent.
     */
    private List icons;
    private List titles;
    private SelectionListener listener;
    /**
     * Resolved once in the constructor so that binds do not look the colours up each time.
     */
    private int selectedColor;
    private int normalColor;

    public ToolAdapter(AppCompatActivity activity, SelectionListener listener)
    {
        this.activity = activity;
        this.listener = listener;
        icons = ColorPalette.getIcons(false);
        titles = ColorPalette.getTitles(false);
        selectedColor = ContextCompat.getColor(activity, ColorRes.color_selected);
        normalColor = ContextCompat.getColor(activity, ColorRes.color_normal);
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ToolViewHolder) holder, position);
    }

    public void bindItem(ToolViewHolder holder, int position)
    {
        holder.bindContent(position);
    }

    /**
     * Any payload, such as the "check" from notifyRefresh, only reruns updateSelectionState. An
     * empty list goes to the base class, which calls the full onBindViewHolder.
     */
    public void bindItemWithPayloads(ToolViewHolder holder, int position, List payloads)
    {
        if (payloads.isEmpty())
        {
            super.onBindViewHolder(holder, position, payloads);
        }
        else
        {
            holder.updateSelectionState(position);
        }
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ToolAdapter.ToolViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.layout_tool_item, parent, false));
    }

    private void notifyRefresh()
    {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        bindItemWithPayloads((ToolViewHolder)holder, position, payloads);
    }

    class ToolViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        private ImageView icon;
        private TextView title;
        private TextView status;

        public ToolViewHolder(View view)
        {
            super(view);
            icon = (ImageView)view.findViewById(ResourceIds.tool_item_icon);
            title = (TextView)view.findViewById(ResourceIds.tool_item_title);
            status = (TextView)view.findViewById(ResourceIds.tool_item_value);
            view.setOnClickListener(this);
        }

        private void bindContent(int position)
        {
            // titles holds string resource ids, so setText(int) looks the text up.
            icon.setImageResource((Integer) icons.get(position));
            title.setText(((Integer)titles.get(position)).intValue());
            updateSelectionState(position);
        }

        /**
         * Colours the icon, title and label with selectedColor at the listener's selected position
         * and with normalColor elsewhere. SRC_IN tints the icon's shape with that colour.
         */
        private void updateSelectionState(int position)
        {
            boolean isSelected = listener.getSelectedPosition() == position;
            boolean isEdited = false;
            if (isSelected)
            {
                icon.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                title.setTextColor(selectedColor);
                status.setTextColor(selectedColor);
            }
            else
            {
                icon.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                title.setTextColor(normalColor);
                status.setTextColor(normalColor);
            }

            FilterItem item = (FilterItem)items.get(position);
            isEdited = FilterUtils.isEdited(item);
            // The value label is hidden only for unselected items matching isEdited
            status.setVisibility(listener.getSelectedPosition() != position && isEdited ? View.INVISIBLE : View.VISIBLE);

            // The label text is set only when the label is visible, so a hidden label keeps
            // whatever text it last had.
            if (isSelected || !isEdited)
            {
                int editValue = FilterUtils.getValue(item);
                boolean isWhiteBalance = FilterUtils.isWhiteBalance(item);
                status.setText(FilterUtils.formatValue(editValue, isWhiteBalance));
            }
        }

        @Override
        public void onClick(View v)
        {
            // Taps that arrive while the row has no adapter position, such as during a layout
            // change, are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
            {
                return;
            }
            FilterItem item = (FilterItem)items.get(position);
            int editValue = FilterUtils.getValue(item);
            boolean isWhiteBalance = FilterUtils.isWhiteBalance(item);
            status.setText(FilterUtils.formatValue(editValue, isWhiteBalance));
            // The listener must update its selected position here, since notifyRefresh right after
            // recolours every row from getSelectedPosition.
            listener.onItemSelected(position, item);
            ToolAdapter.this.notifyRefresh();
        }
    }

    /**
     * Implemented by the host, which receives taps and is the only source of the selected
     * position.
     */
    public interface SelectionListener
    {
        void onItemSelected(int position, FilterItem item);
        int getSelectedPosition();
    }
}
