/*
 * Adjustment-filter menu for the stitch editor. A horizontal list of FilterItem tools, a seek bar,
 * a value label and a reset button all edit one EffectConfig that StitchView applies. refresh
 * takes that config from the current photo, else from StitchView, else builds a default list, and
 * keeps filters as the config's own list, so seek bar changes write straight into it. Dragging
 * updates the selected item and the label live, but the config reaches StitchView only when a drag
 * ends or on reset. The constructor calls initControls before refresh because refresh uses the
 * views and adapter built there.
 */
package app.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.photoeditor.adapter.ToolAdapter;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import app.theme.ColorPalette;

import listener.SeekBarListener;

import menu.BaseMenu;

import java.util.ArrayList;
import java.util.List;

import adjust.DefaultGradientItem;
import adjust.RainbowGradientItem;

import app.filter.EffectConfig;
import filter.FilterItem;

import filter.FilterUtils;

public class FilterPanel extends BaseMenu implements SeekBarListener {
    private StitchActivity activity;
    private ToolAdapter adapter;
    private EffectConfig adjustFilter;
    private LinearLayout controlsLayout;
    private List<FilterItem> filters;
    private CenterLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter, the seek bar handler and the reset button; it starts at 0 and must
     * stay a valid index into filters.
     */
    private int selectedIndex;
    private FilterSeekBar seekBar;
    private StitchView stitchView;
    private TextView valueText;

    public FilterPanel(StitchActivity stitchActivity, StitchView stitchView2) {
        super(stitchActivity);
        this.activity = stitchActivity;
        this.stitchView = stitchView2;
        initControls();
        refresh();
    }

    private void initControls() {
        // The menu view is inflated here with no parent instead of through a layout id.
        this.view = this.activity.getLayoutInflater().inflate(ResourceIdsMain.stitch_filter_menu, null);
        this.controlsLayout = (LinearLayout) this.view.findViewById(ResourceIds.filter_controls);
        // Child order in filter_controls is fixed: 0 is the reset button, 1 the seek bar and 2 the
        // value label.
        this.controlsLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterItem filterItem = (FilterItem) FilterPanel.this.filters.get(FilterPanel.this.selectedIndex);
                // StitchView is not touched when the bar is already at the item's default.
                if (FilterPanel.this.seekBar.getProgress() != FilterUtils.getDefaultProgress(filterItem)) {
                    FilterPanel.this.seekBar.setProgress(FilterUtils.getDefaultProgress(filterItem));
                    FilterPanel.this.stitchView.setAdjustFilter(FilterPanel.this.adjustFilter);
                }
            }
        });
        this.valueText = (TextView) this.controlsLayout.getChildAt(2);
        this.seekBar = (FilterSeekBar) this.controlsLayout.getChildAt(1);
        this.seekBar.setProgressListener(this);
        this.recyclerView = (RecyclerView) this.view.findViewById(ResourceIds.filter_recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new CenterLayoutManager(this.activity, 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new ToolAdapter(this.activity, new ToolAdapter.SelectionListener() {
            @Override
            public int getSelectedPosition() {
                return FilterPanel.this.selectedIndex;
            }

            @Override
            public void onItemSelected(int i, FilterItem filterItem) {
                FilterPanel.this.selectedIndex = i;
                // Progress and centre mode come from the chosen item, not from the bar's previous
                // state.
                int b = FilterUtils.getProgress(filterItem);
                boolean d = FilterUtils.isFromCenter(filterItem);
                FilterPanel.this.seekBar.setFromCenter(d);
                FilterPanel.this.seekBar.setProgress(b);
                // The two gradient item types get style 1 with their own colours; every other item
                // uses plain style 0.
                if (filterItem instanceof RainbowGradientItem) {
                    FilterPanel.this.seekBar.setGradientColors(FilterPanel.this.seekBar.getRainbowGradientColors());
                    FilterPanel.this.seekBar.setStyle(1);
                } else if (!(filterItem instanceof DefaultGradientItem)) {
                    FilterPanel.this.seekBar.setStyle(0);
                } else {
                    FilterPanel.this.seekBar.setGradientColors(FilterPanel.this.seekBar.getDefaultGradientColors());
                    FilterPanel.this.seekBar.setStyle(1);
                }
                // post defers the scroll until after the current click is handled; the fresh
                // RecyclerView.State only satisfies the method signature.
                FilterPanel.this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        FilterPanel.this.layoutManager.smoothScrollToPosition(FilterPanel.this.recyclerView, new RecyclerView.State(), FilterPanel.this.selectedIndex);
                    }
                });
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    public void setControlsVisible(boolean z) {
        // 0 is VISIBLE and 4 is INVISIBLE, so hidden controls still keep their layout space.
        this.controlsLayout.setVisibility(z ? 0 : 4);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
        // The progress is written into the item inside the shared list, so adjustFilter sees it
        // without a copy; notifyItemChanged redraws just that tile.
        synchronized (this) {
            FilterItem filterItem = (FilterItem) this.filters.get(this.selectedIndex);
            FilterUtils.setProgress(filterItem, i);
            this.adapter.notifyItemChanged(this.selectedIndex);
            boolean d = FilterUtils.isFromCenter(filterItem);
            this.valueText.setText(FilterUtils.formatProgress(i, d));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
        // The config is applied once per drag, on release, rather than on every step.
        this.stitchView.setAdjustFilter(this.adjustFilter);
    }

    @Override
    public void refresh() {
        StitchPhoto currentPhoto = this.stitchView.getCurrentPhoto();
        if (currentPhoto != null) {
            if (currentPhoto.getAdjustFilter() != null) {
                EffectConfig effectConfig = (EffectConfig) currentPhoto.getAdjustFilter();
                this.adjustFilter = effectConfig;
                this.filters = this.adjustFilter.getFilters();
            } else {
                this.filters = ColorPalette.createAdjustFilters(this.activity);
                // The cast requires createAdjustFilters to return an ArrayList; any other List
                // type throws ClassCastException here.
                this.adjustFilter = new EffectConfig((ArrayList) this.filters);
            }
        } else if (this.stitchView.getAdjustFilter() != null) {
            EffectConfig adjustFilter2 = this.stitchView.getAdjustFilter();
            this.adjustFilter = adjustFilter2;
            this.filters = this.adjustFilter.getFilters();
        } else {
            this.filters = ColorPalette.createAdjustFilters(this.activity);
            this.adjustFilter = new EffectConfig((ArrayList) this.filters);
        }
        this.adapter.setItems(this.filters);
        // selectedIndex is kept across refreshes, so every filter list must have more than
        // selectedIndex entries.
        FilterItem filterItem = (FilterItem) this.filters.get(this.selectedIndex);
        int b = FilterUtils.getProgress(filterItem);
        boolean d = FilterUtils.isFromCenter(filterItem);
        this.valueText.setText(FilterUtils.formatProgress(b, d));
        this.seekBar.setFromCenter(d);
        this.seekBar.setProgress(b);
    }
}
