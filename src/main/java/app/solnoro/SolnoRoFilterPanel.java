/*
 * Adjustment tool panel: a horizontal list of adjust items from ColorPalette, a seek bar for the
 * chosen item and a text showing its value. Dragging writes the value into the selected item and
 * updates the label on every change. Only releasing the bar, or tapping reset, passes the
 * EffectConfig built from the same list to SolnoRoConfigure and refreshes the activity's preview.
 * refresh brings the bar and label back in line with the stored value of the selected item.
 */
package app.solnoro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import filter.FilterUtils;

import app.photoeditor.adapter.ToolAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.filter.EffectConfig;
import filter.FilterItem;

import adjust.DefaultGradientItem;
import adjust.RainbowGradientItem;

import listener.SeekBarListener;

import tools.ToolPanel;

import java.util.List;

public class SolnoRoFilterPanel extends ToolPanel implements SeekBarListener {
    private SolnoRoActivity activity;
    private LinearLayout container;
    private FilterSeekBar filterSeekBar;
    private TextView valueText;
    private RecyclerView recyclerView;

    private ToolAdapter adapter;
    private SolnoRoConfigure configure;
    private CenterLayoutManager layoutManager;
    /**
     * Index into filters of the item the seek bar edits. It starts at 0, and the list adapter
     * reads it back through getSelectedPosition.
     */
    private int selectedIndex;
    private List<FilterItem> filters;
    /**
     * Built once from filters in the constructor; the same object is handed to configure after
     * each edit.
     */
    private EffectConfig filter;

    public SolnoRoFilterPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.filters = ColorPalette.createAdjustItems(activity);
        this.filter = new EffectConfig(filters);
        initViews();
        // refresh reads the bar and label created in initViews, so it has to come after it.
        refresh();
    }

    private void initViews() {
        // The container's children are used by position: 0 is the reset control, 1 the seek bar
        // and 2 the value text. Reordering the layout breaks these lookups and casts.
        rootView = hostActivity.getLayoutInflater().inflate(ResourceIdsMain.layoutSolnoRoAdjust, null);
        container = rootView.findViewById(ResourceIds.seekBarLayout);
        container.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItem item = filters.get(selectedIndex);
                // Resets only when the bar differs from the item's default, so a tap at the
                // default neither resends the config nor refreshes the preview.
                if (filterSeekBar.getProgress() != FilterUtils.getDefaultProgress(item)) {
                    filterSeekBar.setProgress(FilterUtils.getDefaultProgress(item));
                    configure.setAdjustFilter(filter);
                    activity.refreshPreview();
                }
            }
        });
        valueText = (TextView) container.getChildAt(2);
        filterSeekBar = (FilterSeekBar) container.getChildAt(1);
        filterSeekBar.setProgressListener(this);
        recyclerView = rootView.findViewById(ResourceIds.adjustRecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(hostActivity, CenterLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ToolAdapter(hostActivity, new ToolAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position, FilterItem item) {
                // Loads the item's stored progress and centring mode into the bar, then picks its
                // style. Rainbow and default gradient items get style 1 with their matching
                // colours; all others get style 0.
                selectedIndex = position;
                int progress = FilterUtils.getProgress(item);
                boolean fromCenter = FilterUtils.isFromCenter(item);
                filterSeekBar.setFromCenter(fromCenter);
                filterSeekBar.setProgress(progress);
                if (item instanceof RainbowGradientItem) {
                    filterSeekBar.setGradientColors(filterSeekBar.getRainbowGradientColors());
                    filterSeekBar.setStyle(1);
                } else if (item instanceof DefaultGradientItem) {
                    filterSeekBar.setGradientColors(filterSeekBar.getDefaultGradientColors());
                    filterSeekBar.setStyle(1);
                } else {
                    filterSeekBar.setStyle(0);
                }
                // Posted so the scroll runs after the current layout pass; it reads selectedIndex
                // when it runs, not when it is posted.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        adapter.setItems(filters);
        recyclerView.setAdapter(adapter);
    }

    public void setPanelVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores the value in the selected item and redraws only that list cell; the preview is
        // not refreshed while dragging.
        synchronized (this) {
            FilterItem filtersAdjust = filters.get(selectedIndex);
            FilterUtils.setProgress(filtersAdjust, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean fromCenter = FilterUtils.isFromCenter(filtersAdjust);
            valueText.setText(FilterUtils.formatProgress(progress, fromCenter));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The preview is rebuilt once per drag, when the finger lifts, not on every progress step.
        configure.setAdjustFilter(filter);
        activity.refreshPreview();
    }

    @Override
    public void refresh() {
        // Takes progress and centring mode from the stored item, so the bar and label match it. It
        // is called from the constructor, where selectedIndex is 0.
        FilterItem item = filters.get(selectedIndex);
        int progress = FilterUtils.getProgress(item);
        boolean fromCenter = FilterUtils.isFromCenter(item);
        valueText.setText(FilterUtils.formatProgress(progress, fromCenter));
        filterSeekBar.setFromCenter(fromCenter);
        filterSeekBar.setProgress(progress);
    }
}
