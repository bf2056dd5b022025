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

import adjust.DefaultGradientItem;
import adjust.RainbowGradientItem;
import app.editor.panel.FilterFragment;
import app.panel.BasePanel;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import filter.FilterItem;
import filter.FilterUtils;
import listener.SeekBarListener;

import java.util.List;

/**
 * Basic page of the adjust screen: the single-value adjustments (every item of the host's filter
 * list after the tone curve) in a row of tools, and a seek bar for the chosen one. The seek bar
 * row shows once a tool is chosen; moving it redraws the preview.
 */
public class BasicPanel extends BasePanel implements SeekBarListener {
    /** The host's list holds the tone curve first; this page starts after it. */
    private static final int FIRST_ITEM = 1;

    private final FilterFragment editorHost;
    private final List<FilterItem> items;
    private final List<Integer> icons;
    private final List<Integer> titles;
    private final RecyclerView toolList;
    private final CenterLayoutManager layoutManager;
    private final ToolAdapter adapter;
    private final LinearLayout bottomBar;
    private final TextView valueLabel;
    private final FilterSeekBar seekBar;
    /** Position in the tool row, -1 before a tool is chosen. */
    private int selectedIndex = -1;

    public BasicPanel(AppCompatActivity activity, FilterFragment editorHost) {
        super(activity);
        this.editorHost = editorHost;
        this.items = editorHost.getFilterItems();
        this.icons = ColorPalette.getIcons(false);
        this.titles = ColorPalette.getTitles(false);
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
                if (item != null && seekBar.getProgress() != FilterUtils.getDefaultValue(item)) {
                    seekBar.setProgress(FilterUtils.getDefaultValue(item));
                    FilterUtils.setValue(item, FilterUtils.getDefaultValue(item));
                    refreshValue(item);
                }
            }
        });
        seekBar = (FilterSeekBar) bottomBar.getChildAt(1);
        valueLabel = (TextView) bottomBar.getChildAt(2);
        seekBar.setProgressListener(this);
        showPanel(false);
    }

    private FilterItem selectedItem() {
        return selectedIndex < 0 ? null : items.get(selectedIndex + FIRST_ITEM);
    }

    /**
     * Shows or hides the seek bar row; it only shows while a tool is chosen.
     */
    public void showPanel(boolean show) {
        bottomBar.setVisibility(show && selectedIndex >= 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void refreshValue(FilterItem item) {
        valueLabel.setText(FilterUtils.formatValue(FilterUtils.getValue(item), FilterUtils.isFromCenter(item)));
        adapter.notifyItemChanged(selectedIndex, "check");
        editorHost.resetPreview();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        FilterItem item = selectedItem();
        if (item == null || !fromUser) {
            return;
        }
        FilterUtils.setValue(item, progress);
        refreshValue(item);
    }

    private void selectTool(int position) {
        selectedIndex = position;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "check");
        FilterItem item = selectedItem();
        boolean fromCenter = FilterUtils.isFromCenter(item);
        seekBar.setFromCenter(fromCenter);
        if (item instanceof RainbowGradientItem) {
            seekBar.setGradientColors(seekBar.getRainbowGradientColors());
            seekBar.setStyle(1);
        } else if (item instanceof DefaultGradientItem) {
            seekBar.setGradientColors(seekBar.getDefaultGradientColors());
            seekBar.setStyle(1);
        } else {
            seekBar.setStyle(0);
        }
        seekBar.setProgress(FilterUtils.getValue(item));
        valueLabel.setText(FilterUtils.formatValue(FilterUtils.getValue(item), fromCenter));
        showPanel(true);
        toolList.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollToPosition(toolList, new RecyclerView.State(), selectedIndex);
            }
        });
    }

    private class ToolAdapter extends RecyclerView.Adapter<ToolHolder> {
        private final int selectedColor = ContextCompat.getColor(activity, ColorRes.toolSelected);
        private final int normalColor = ContextCompat.getColor(activity, ColorRes.toolNormal);

        @Override
        public int getItemCount() {
            return Math.min(icons.size(), items.size() - FIRST_ITEM);
        }

        @Override
        public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemCurveTool, parent, false));
        }

        @Override
        public void onBindViewHolder(ToolHolder holder, int position) {
            holder.icon.setImageResource(icons.get(position));
            holder.title.setText(titles.get(position));
            holder.updateState(position);
        }

        @Override
        public void onBindViewHolder(ToolHolder holder, int position, List<Object> payloads) {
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
            int color = selectedIndex == position ? adapter.selectedColor : adapter.normalColor;
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            title.setTextColor(color);
            valueText.setTextColor(color);
            FilterItem item = items.get(position + FIRST_ITEM);
            // An untouched tool shows no value unless it is the chosen one.
            boolean hide = FilterUtils.isDefaultValue(item) && selectedIndex != position;
            valueText.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            if (!hide) {
                valueText.setText(FilterUtils.formatValue(FilterUtils.getValue(item), FilterUtils.isFromCenter(item)));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position != selectedIndex) {
                selectTool(position);
            }
        }
    }
}
