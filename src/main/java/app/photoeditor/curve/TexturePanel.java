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
import app.resources.IconRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import filter.FilterItem;
import filter.FilterUtils;
import filters.PixarFilter;
import filters.PixelizeFilter;
import listener.SeekBarListener;

import java.util.List;

/**
 * Texture page of the adjust screen: the two texture effects, each with its strength on the seek
 * bar (0 is off). They take the host's two placeholder slots of the effect chain: the pixel cells
 * slot 14 (through removeAdjustment), the texture image slot 15 (through addAdjustment). An
 * effect goes into its slot the first time its tool is chosen.
 */
public class TexturePanel extends BasePanel implements SeekBarListener {
    private static final int PIXELIZE = 0;

    private final FilterFragment editorHost;
    private final FilterItem[] items;
    private final boolean[] installed = new boolean[2];
    private final int[] icons = {IconRes.adjustSharpen, IconRes.adjustGrain};
    private final RecyclerView toolList;
    private final CenterLayoutManager layoutManager;
    private final ToolAdapter adapter;
    private final LinearLayout bottomBar;
    private final TextView valueLabel;
    private final FilterSeekBar seekBar;
    /** Position in the tool row, -1 before a tool is chosen. */
    private int selectedIndex = -1;
    private boolean pageSelected;

    public TexturePanel(AppCompatActivity activity, FilterFragment editorHost) {
        super(activity);
        this.editorHost = editorHost;
        items = new FilterItem[]{new PixelizeFilter(activity, 0), new PixarFilter(activity, 0)};
        for (FilterItem item : items) {
            item.setIntensity(item.getDefaultIntensity());
        }
        contentView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelCurveAdjust, null);
        toolList = contentView.findViewById(ResourceIds.toolRecycler);
        toolList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        toolList.setLayoutManager(layoutManager);
        adapter = new ToolAdapter();
        toolList.setAdapter(adapter);
        bottomBar = contentView.findViewById(ResourceIds.bottomBar);
        // Child 0 turns the chosen effect off, child 1 is the seek bar, child 2 the value text.
        bottomBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItem item = selectedItem();
                if (item != null && !FilterUtils.isDefaultValue(item)) {
                    seekBar.setProgress(FilterUtils.getDefaultValue(item));
                    FilterUtils.setValue(item, FilterUtils.getDefaultValue(item));
                    refreshValue(item);
                }
            }
        });
        seekBar = (FilterSeekBar) bottomBar.getChildAt(1);
        valueLabel = (TextView) bottomBar.getChildAt(2);
        seekBar.setProgressListener(this);
        setPageSelected(false);
    }

    private FilterItem selectedItem() {
        return selectedIndex < 0 ? null : items[selectedIndex];
    }

    /** The seek bar row shows while this page is the current one and a tool is chosen. */
    public void setPageSelected(boolean selected) {
        pageSelected = selected;
        bottomBar.setVisibility(selected && selectedIndex >= 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void install(int index) {
        if (installed[index]) {
            return;
        }
        installed[index] = true;
        if (index == PIXELIZE) {
            editorHost.removeAdjustment(items[index]);
        } else {
            editorHost.addAdjustment(items[index]);
        }
    }

    private void refreshValue(FilterItem item) {
        valueLabel.setText(FilterUtils.formatValue(FilterUtils.getValue(item), false));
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

    private void selectTool(final int position) {
        selectedIndex = position;
        install(position);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "check");
        FilterItem item = items[position];
        seekBar.setFromCenter(false);
        seekBar.setStyle(0);
        seekBar.setProgress(FilterUtils.getValue(item));
        valueLabel.setText(FilterUtils.formatValue(FilterUtils.getValue(item), false));
        setPageSelected(pageSelected);
        toolList.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollToPosition(toolList, new RecyclerView.State(), position);
            }
        });
    }

    private class ToolAdapter extends RecyclerView.Adapter<ToolHolder> {
        private final int selectedColor = ContextCompat.getColor(activity, ColorRes.toolSelected);
        private final int normalColor = ContextCompat.getColor(activity, ColorRes.toolNormal);

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.itemCurveTool, parent, false));
        }

        @Override
        public void onBindViewHolder(ToolHolder holder, int position) {
            holder.icon.setImageResource(icons[position]);
            holder.title.setText(items[position].getName());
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
            FilterItem item = items[position];
            // An effect that is off shows no value unless it is the chosen one.
            boolean hide = FilterUtils.isDefaultValue(item) && selectedIndex != position;
            valueText.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            if (!hide) {
                valueText.setText(FilterUtils.formatValue(FilterUtils.getValue(item), false));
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
