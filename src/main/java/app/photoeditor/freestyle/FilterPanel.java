/*
 * Edits an EffectConfig of adjustment items for the freestyle canvas through a horizontal item
 * list and one intensity seek bar. loadFilters picks the config to edit and shows the current
 * item. Picking an item points the seek bar at it. Dragging writes each value into the item at
 * once. The config is pushed to FreeStyleView with applyEffectConfig only when a drag ends or the
 * reset button changes the value. selectedIndex ties together the list, the seek bar, the text and
 * the reset button.
 */
package app.photoeditor.freestyle;

import app.pager.PagerPanel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.photoeditor.adapter.ToolAdapter;
import adjust.DefaultGradientItem;
import adjust.RainbowGradientItem;
import base.BaseToolPanel;
import app.filter.EffectConfig;
import filter.FilterItem;
import filter.FilterUtils;
import layer.FreestyleOperation;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import app.theme.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public class FilterPanel extends BaseToolPanel implements SeekBarListener, PagerPanel {
    private LinearLayout filterContainer;
    private RecyclerView filterList;
    private FilterSeekBar intensitySeekBar;
    /**
     * Position of the item being edited. loadFilters does not reset it, so the same position is
     * used on whatever list is loaded next and must be within that list's size.
     */
    private int selectedIndex;
    private FreeStyleView freeStyleView;
    private FreestyleActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        synchronized (this) {
            FilterItem item = (FilterItem) filters.get(selectedIndex);
            // The value goes straight into the item, and its row is redrawn; the canvas is not
            // re-rendered until tracking stops.
            FilterUtils.setValue(item, progress);
            filterAdapter.notifyItemChanged(selectedIndex);
            boolean fromCenter = FilterUtils.isFromCenter(item);
            intensityText.setText(FilterUtils.formatValue(progress, fromCenter));
        }
    }

    @Override
    public void onStartTracking(SeekBar seekBar) {

    }

    @Override
    public void onStopTracking(SeekBar seekBar) {
        // Applying only on release renders the canvas once per drag, not on every progress step.
        freeStyleView.applyEffectConfig(filterEntities);
    }

    private ToolAdapter filterAdapter;
    private CenterLayoutManager filterLayoutManager;
    private EffectConfig filterEntities;
    private List filters;
    private TextView intensityText;

    public FilterPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initViews();
        loadFilters();
    }

    private void initViews() {
        view = this.context.getLayoutInflater().inflate(ResourceIdsMain.freestyleFilter, null);
        filterContainer = (LinearLayout) view.findViewById(ResourceIds.seekBarLayout);
        // The container's children are, in order, the reset control, the seek bar and the value
        // text. Reset restores the item's default and reapplies the config, but only when the
        // value actually differs.
        filterContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterItem item = (FilterItem) filters.get(selectedIndex);
                if (intensitySeekBar.getProgress() != FilterUtils.getDefaultValue(item)) {
                    intensitySeekBar.setProgress(FilterUtils.getDefaultValue(item));
                    freeStyleView.applyEffectConfig(filterEntities);
                }

            }
        });
        intensityText = (TextView) filterContainer.getChildAt(2);
        intensitySeekBar = (FilterSeekBar) filterContainer.getChildAt(1);
        intensitySeekBar.setProgressListener(this);
        filterList = (RecyclerView) view.findViewById(ResourceIds.filterList);
        filterList.setHasFixedSize(true);
        filterLayoutManager = new CenterLayoutManager(context, 0, false);
        filterList.setLayoutManager(this.filterLayoutManager);
        filterAdapter = new ToolAdapter(this.context, new ToolAdapter.SelectionListener() {
            public void onItemSelected(int position, FilterItem item) {
                selectedIndex = position;
                int value = FilterUtils.getValue(item);
                boolean fromCenter = FilterUtils.isFromCenter(item);
                // The bar's center mode, progress and look all follow the newly selected item.
                intensitySeekBar.setFromCenter(fromCenter);
                intensitySeekBar.setProgress(value);
                // Rainbow and default gradient items use style 1 with their own gradient colors;
                // every other item uses style 0.
                if (item instanceof RainbowGradientItem) {
                    intensitySeekBar.setGradientColors(intensitySeekBar.getRainbowGradientColors());
                    intensitySeekBar.setStyle(1);
                } else if (item instanceof DefaultGradientItem) {
                    intensitySeekBar.setGradientColors(intensitySeekBar.getDefaultGradientColors());
                    intensitySeekBar.setStyle(1);
                } else {
                    intensitySeekBar.setStyle(0);
                }

                // The scroll is posted, which centers the chosen item after the current layout
                // pass.
                filterList.post(new Runnable() {
                    public void run() {
                        filterLayoutManager.smoothScrollToPosition(filterList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        this.filterList.setAdapter(this.filterAdapter);
    }

    public void setPanelVisible(boolean visible) {
        this.filterContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadFilters() {

        // Config source, in order: the selected operation's effect; with no selection, the view's
        // own config; and if neither exists, a fresh default set wrapped in a new EffectConfig. A
        // selected operation with no effect also gets a fresh set, which the view receives only on
        // the next apply.
        FreestyleOperation operation = this.freeStyleView.getSelectedOperation();
        if (operation == null) {
            if (this.freeStyleView.getEffectConfig() != null) {
                this.filterEntities = this.freeStyleView.getEffectConfig();
                this.filters = this.filterEntities.getItems();
            } else {
                this.filters = ColorPalette.createAdjustItems(this.context);
                this.filterEntities = new EffectConfig((ArrayList) filters);
            }
        } else if (operation.getEffect() != null) {
            this.filterEntities = (EffectConfig) operation.getEffect();
            this.filters = this.filterEntities.getItems();
        } else {
            this.filters = ColorPalette.createAdjustItems(this.context);
            this.filterEntities = new EffectConfig((ArrayList) filters);
        }

        this.filterAdapter.setItems(filters);
        // The text and seek bar are refreshed from the item at selectedIndex in the newly loaded
        // list.
        FilterItem item = (FilterItem) this.filters.get(this.selectedIndex);
        int i = FilterUtils.getValue(item);

        boolean fromCenter = FilterUtils.isFromCenter(item);
        intensityText.setText(FilterUtils.formatValue(i, fromCenter));
        intensitySeekBar.setFromCenter(fromCenter);
        intensitySeekBar.setProgress(i);
    }
}
