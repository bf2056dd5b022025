/*
 * Abstract base for an adjust page. It inflates the panel layout and fills a horizontal
 * RecyclerView through getToolCount, getTool and bindTool. One shared FilterSeekBar drives
 * whichever tool is chosen. Choosing a tool sets selectedIndex, calls the onToolChosen hook,
 * reloads and restyles the seek bar from the item's value, and scrolls the tool toward the centre.
 * A user move of the seek bar, or a reset, writes the value into the item, refreshes the label and
 * row, and asks the host to redraw the preview.
 */
package app.photoeditor.curve;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.editor.panel.FilterFragment;
import app.panel.BasePanel;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import filter.FilterItem;
import filter.FilterUtils;
import listener.SeekBarListener;

import java.util.List;

/**
 * Page of the adjust screen with a row of tools, each a filter item with its value, and a seek
 * bar for the chosen one; moving it redraws the preview.
 */
public abstract class ToolRowPanel extends BasePanel implements SeekBarListener {
    /**
     * Its resetPreview is called after every value change, and subclasses also use it to add
     * filters.
     */
    protected final FilterFragment editorHost;
    private final RecyclerView toolList;
    private final CenterLayoutManager layoutManager;
    private final ToolAdapter adapter;
    private final LinearLayout bottomBar;
    private final TextView valueLabel;
    private final FilterSeekBar seekBar;
    /** Position in the tool row, -1 before a tool is chosen. */
    protected int selectedIndex = -1;

    public ToolRowPanel(AppCompatActivity activity, FilterFragment editorHost) {
        super(activity);
        this.editorHost = editorHost;
        // contentView is inherited from BasePanel and is inflated without a parent. It must be
        // assigned before the findViewById calls below.
        contentView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelCurveAdjust, null);
        toolList = contentView.findViewById(ResourceIds.toolRecycler);
        toolList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        toolList.setLayoutManager(layoutManager);
        adapter = new ToolAdapter();
        toolList.setAdapter(adapter);
        bottomBar = contentView.findViewById(ResourceIds.bottomBar);
        // Child 0 resets the chosen tool, child 1 is the seek bar, child 2 the value text.
        bottomBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItem item = selectedItem();
                // The item is written directly here, not through onProgressChanged, because that
                // method ignores changes not made by the user.
                if (item != null && canReset(item, seekBar.getProgress())) {
                    seekBar.setProgress(FilterUtils.getDefaultValue(item));
                    FilterUtils.setValue(item, FilterUtils.getDefaultValue(item));
                    refreshValue(item);
                }
            }
        });
        // Assigned after the reset listener above is created, which is fine because that listener
        // reads the field only when clicked.
        seekBar = (FilterSeekBar) bottomBar.getChildAt(1);
        valueLabel = (TextView) bottomBar.getChildAt(2);
        seekBar.setProgressListener(this);
        // Starts hidden. Since selectedIndex is still -1, showRow would hide the row whatever it
        // was passed.
        showRow(false);
    }

    /** Number of tools in the row. */
    protected abstract int getToolCount();

    /** The filter item of the tool at position. */
    protected abstract FilterItem getTool(int position);

    /** Sets the icon and title of the tool at position. */
    protected abstract void bindTool(ImageView icon, TextView title, int position);

    /** Whether the seek bar row shows once a tool is chosen. */
    protected abstract boolean showsRowOnSelect();

    /** Called when the tool at position is chosen, before the row redraws. */
    protected void onToolChosen(int position) {
    }

    /** Whether the reset button puts the item back to its default value. */
    protected boolean canReset(FilterItem item, int progress) {
        // The default check reads the item's stored value and ignores the progress argument.
        return !FilterUtils.isDefaultValue(item);
    }

    /** Whether the item's value counts from the middle of the seek bar. */
    protected boolean isFromCenter(FilterItem item) {
        return false;
    }

    /** Sets the seek bar's look for the item. */
    protected void styleSeekBar(FilterSeekBar seekBar, FilterItem item) {
        seekBar.setStyle(0);
    }

    private FilterItem selectedItem() {
        // Returns null until the first tool is chosen, and every caller checks for that.
        return selectedIndex < 0 ? null : getTool(selectedIndex);
    }

    /** Shows or hides the seek bar row; it only shows while a tool is chosen. */
    protected void showRow(boolean show) {
        // INVISIBLE keeps the row's space in the layout. For example, showRow(true) while
        // selectedIndex is -1 still hides it.
        bottomBar.setVisibility(show && selectedIndex >= 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void refreshValue(FilterItem item) {
        valueLabel.setText(FilterUtils.formatValue(FilterUtils.getValue(item), isFromCenter(item)));
        // The "check" payload makes the adapter rerun only updateState, not rebind the icon and
        // title.
        adapter.notifyItemChanged(selectedIndex, "check");
        editorHost.resetPreview();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        FilterItem item = selectedItem();
        // Progress set from code, as in selectTool and reset, is skipped so it does not write back
        // into the item or redraw the preview again.
        if (item == null || !fromUser) {
            return;
        }
        FilterUtils.setValue(item, progress);
        refreshValue(item);
    }

    private void selectTool(final int position) {
        // Must be set before onToolChosen and the refresh, so that updateState colours the new
        // tool and showRow sees a chosen tool.
        selectedIndex = position;
        onToolChosen(position);
        // Refreshes every tool, not just the new one, so the previous tool loses its selected
        // colour and may hide its value again.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "check");
        FilterItem item = getTool(position);
        boolean fromCenter = isFromCenter(item);
        // The seek bar is set up from the item (origin, then style) before its progress is loaded.
        seekBar.setFromCenter(fromCenter);
        styleSeekBar(seekBar, item);
        seekBar.setProgress(FilterUtils.getValue(item));
        valueLabel.setText(FilterUtils.formatValue(FilterUtils.getValue(item), fromCenter));
        showRow(showsRowOnSelect());
        // Posted to the list's queue so the scroll runs after the refresh above has been handled.
        toolList.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollToPosition(toolList, new RecyclerView.State(), position);
            }
        });
    }

    private class ToolAdapter extends RecyclerView.Adapter<ToolHolder> {
        /**
         * Both colours are resolved once, when the adapter is created.
         */
        private final int selectedColor = ContextCompat.getColor(activity, ColorRes.toolSelected);
        private final int normalColor = ContextCompat.getColor(activity, ColorRes.toolNormal);

        @Override
        public int getItemCount() {
            return getToolCount();
        }

        @Override
        public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemCurveTool, parent, false));
        }

        @Override
        public void onBindViewHolder(ToolHolder holder, int position) {
            bindTool(holder.icon, holder.title, position);
            holder.updateState(position);
        }

        @Override
        public void onBindViewHolder(ToolHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind, and any payload means only the selection
            // state changed.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.updateState(position);
            }
        }
    }

    private class ToolHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView title;
        private final TextView valueText;

        ToolHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.toolIcon);
            title = itemView.findViewById(ResourceIds.toolTitle);
            valueText = itemView.findViewById(ResourceIds.toolValue);
            itemView.setOnClickListener(this);
        }

        void updateState(int position) {
            // The chosen tool is drawn in the selected colour and all others in the normal colour.
            // The icon is tinted with SRC_IN, so only its shape keeps the colour.
            int color = selectedIndex == position ? adapter.selectedColor : adapter.normalColor;
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            title.setTextColor(color);
            valueText.setTextColor(color);
            FilterItem item = getTool(position);
            // An untouched tool shows no value unless it is the chosen one.
            boolean hide = FilterUtils.isDefaultValue(item) && selectedIndex != position;
            valueText.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            if (!hide) {
                valueText.setText(FilterUtils.formatValue(FilterUtils.getValue(item), isFromCenter(item)));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs while the adapter is changing. Tapping the tool that is already
            // chosen is ignored, so selectTool and onToolChosen run only on a change.
            if (position != RecyclerView.NO_POSITION && position != selectedIndex) {
                selectTool(position);
            }
        }
    }
}
