/*
 * Lets the user tune a list of adjustment filters for a template collage, using a horizontal item
 * list and a single seek bar. loadFilters takes the filter config from the selected photo when one
 * is selected, otherwise from the view group. It builds fresh defaults when that source has none,
 * then syncs the bar and label to the current item. Picking an item moves the bar to that item's
 * progress and style. Dragging writes each value into the item. Releasing the bar, or tapping the
 * reset control, pushes the whole EffectConfig to the view group through applyAdjustFilter.
 * selectedIndex is the shared cursor that every handler reads.
 */
package templatepanel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adjust.DefaultGradientItem;
import adjust.RainbowGradientItem;
import app.filter.EffectConfig;
import filter.FilterItem;
import filter.FilterUtils;
import app.menu.MenuPanel;
import app.photoeditor.adapter.ToolAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import app.theme.ColorPalette;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class FilterAdjustPanel extends MenuPanel implements SeekBarListener {
    private FilterSeekBar intensityBar;
    private TextView valueText;
    private RecyclerView filterList;
    private ToolAdapter filterAdapter;
    private CenterLayoutManager filterLayoutManager;
    private TemplateActivity activity;
    private TemplateViewGroup viewGroup;
    private LinearLayout panel;
    /**
     * These are the items the bar edits, taken from or wrapped into currentFilterGroup by
     * loadFilters.
     */
    private List filters;
    private EffectConfig currentFilterGroup;
    /**
     * Position in filters of the item the bar edits. loadFilters does not reset it, so it must
     * stay below the size of any reloaded list.
     */
    private int selectedIndex;

    public FilterAdjustPanel(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.activity = activity;
        this.viewGroup = viewGroup;
        initViews();
        loadFilters();
    }

    private void initViews() {
        view = hostActivity.getLayoutInflater().inflate(ResourceIdsMain.templateAdjustPanel, null);
        panel = (LinearLayout) view.findViewById(ResourceIds.seekBarLayout);
        // The row's first child acts as a reset. It restores the selected item's default progress
        // and reapplies the config, and does nothing when the bar is already at the default.
        panel.getChildAt(0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FilterItem item = (FilterItem) filters.get(selectedIndex);
                        if (intensityBar.getProgress() != FilterUtils.getDefaultProgress(item)) {
                            intensityBar.setProgress(FilterUtils.getDefaultProgress(item));
                            viewGroup.applyAdjustFilter(currentFilterGroup);
                        }
                    }
                }
        );
        // The row's children are expected in the order: reset control at 0, seek bar at 1, value
        // label at 2.
        valueText = (TextView) panel.getChildAt(2);
        intensityBar = (FilterSeekBar) panel.getChildAt(1);
        intensityBar.setProgressListener(this);
        filterList = view.findViewById(ResourceIds.adjustRecyclerView);
        filterList.setHasFixedSize(true);
        filterLayoutManager = new CenterLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(filterLayoutManager);
        filterAdapter = new ToolAdapter(hostActivity, new ToolAdapter.SelectionListener() {
            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }

            @Override
            public void onItemSelected(int pos, FilterItem item) {
                selectedIndex = pos;
                int progress = FilterUtils.getProgress(item);
                // The item's from-center flag goes straight to the bar and is also used when
                // formatting the value label.
                boolean fromCenter = FilterUtils.isFromCenter(item);
                intensityBar.setFromCenter(fromCenter);
                intensityBar.setProgress(progress);
                // Rainbow and default gradient items get style 1 with their matching colour sets.
                // Every other item uses plain style 0.
                if (item instanceof RainbowGradientItem) {
                    intensityBar.setGradientColors(intensityBar.getRainbowGradientColors());
                    intensityBar.setStyle(1);
                } else if (item instanceof DefaultGradientItem) {
                    intensityBar.setGradientColors(intensityBar.getDefaultGradientColors());
                    intensityBar.setStyle(1);
                } else {
                    intensityBar.setStyle(0);
                }
                // The scroll is posted, so it runs after this callback returns. It reads
                // selectedIndex at that later time.
                filterList.post(new Runnable() {
                    @Override
                    public void run() {
                        filterLayoutManager.smoothScrollToPosition(
                                filterList, new RecyclerView.State(), selectedIndex
                        );
                    }
                });
            }
        });
        filterList.setAdapter(filterAdapter);
    }

    public void setPanelVisible(boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadFilters() {
        TemplatePhoto photo = viewGroup.getSelectedPhoto();
        if (photo == null) {
            if (viewGroup.getAdjustFilter() != null) {
                currentFilterGroup = viewGroup.getAdjustFilter();
                filters = currentFilterGroup.getFilters();
            } else {
                filters = ColorPalette.createAdjustFilters(hostActivity);
                currentFilterGroup = new EffectConfig((ArrayList) filters);
            }
        } else if (photo.getAdjustFilter() != null) {
            currentFilterGroup = (EffectConfig) photo.getAdjustFilter();
            filters = currentFilterGroup.getFilters();
        } else {
            filters = ColorPalette.createAdjustFilters(hostActivity);
            currentFilterGroup = new EffectConfig((ArrayList) filters);
        }
        filterAdapter.setItems(filters);
        // The bar and label are synced directly here for the item at selectedIndex. This throws if
        // that index is past the end of the new list.
        FilterItem item = (FilterItem) filters.get(selectedIndex);
        int progress = FilterUtils.getProgress(item);
        boolean fromCenter = FilterUtils.isFromCenter(item);
        valueText.setText(FilterUtils.formatProgress(progress, fromCenter));
        intensityBar.setFromCenter(fromCenter);
        intensityBar.setProgress(progress);
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter is applied only when a drag ends, not on each progress step, so the collage
        // re-renders once per gesture.
        viewGroup.applyAdjustFilter(currentFilterGroup);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser) {
        // Holds the panel's monitor while the item, adapter row and label are updated together.
        synchronized (FilterAdjustPanel.this) {
            FilterItem item = (FilterItem) filters.get(selectedIndex);
            // The value is stored in the item itself and appears in the collage only when
            // applyAdjustFilter runs later.
            FilterUtils.setProgress(item, val);
            filterAdapter.notifyItemChanged(selectedIndex);
            boolean fromCenter = FilterUtils.isFromCenter(item);
            valueText.setText(FilterUtils.formatProgress(val, fromCenter));
        }
    }
}
