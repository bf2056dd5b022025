/*
 * Shows adjustment sliders for the collage: a horizontal list of FilterItems and one strength bar
 * that edits whichever item is selected. loadFilters picks the set to edit. That is the selected
 * photo's adjust filter, the collage-wide one when no photo is selected, or else a fresh set from
 * ColorPalette. It then syncs the bar and value text to selectedIndex. Moving the bar writes
 * progress into the current item as it changes. The collage re-renders with filterSet only when a
 * drag stops or the reset control changes the value.
 */
package app.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.ToolAdapter;
import app.theme.ColorPalette;
import res.R;

import listener.SeekBarListener;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.FilterUtils;

import menu.BaseMenu;

import adjust.RainbowGradientItem;
import adjust.DefaultGradientItem;

import app.filter.EffectConfig;
import filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class CollageFilterPanel extends BaseMenu implements SeekBarListener {
    private CollageView collageView;
    private ToolAdapter filterAdapter;
    private RecyclerView filterList;
    private FilterSeekBar strengthBar;
    private TextView valueText;
    private CollageActivity activity;
    private LinearLayout itemContainer;
    private CenterLayoutManager filterLayoutManager;
    /**
     * Index into filters of the item the bar edits; it is kept across loadFilters calls, so it
     * must stay valid for each new list.
     */
    private int selectedIndex;
    private List filters;
    /**
     * Effect set handed to CollageView.applyAdjustFilter; filters is either read from it or was
     * used to build it.
     */
    private EffectConfig filterSet;

    public CollageFilterPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // initViews must run first, because loadFilters uses the adapter, bar and value text it
        // creates.
        initViews();
        loadFilters();
    }

    public void setPanelVisible(boolean show) {
        itemContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void initViews() {
        view = context.getLayoutInflater().inflate(R.layout.layout_collage_adjust, null);
        itemContainer = view.findViewById(R.id.adjust_seek_layout);
        // Relies on the child order of adjust_seek_layout: 0 is the reset control, 1 the seek bar,
        // 2 the value text.
        itemContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterItem filterItem = (FilterItem) filters.get(selectedIndex);
                // Reset does nothing when the bar already sits at the item's default, so no
                // needless re-render happens.
                if (strengthBar.getProgress() != FilterUtils.getDefaultProgress(filterItem)) {
                    strengthBar.setProgress(FilterUtils.getDefaultProgress(filterItem));
                    collageView.applyAdjustFilter(filterSet);
                }
            }
        });
        valueText = (TextView) itemContainer.getChildAt(2);
        strengthBar = (FilterSeekBar) itemContainer.getChildAt(1);
        strengthBar.setProgressListener(this);
        filterList = view.findViewById(R.id.adjust_list);
        filterList.setHasFixedSize(true);
        filterLayoutManager = new CenterLayoutManager(context, 0, false);
        filterList.setLayoutManager(filterLayoutManager);
        filterAdapter = new ToolAdapter(context, new ToolAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position, FilterItem item) {
                selectedIndex = position;
                int progress = FilterUtils.getProgress(item);
                boolean isBilateral = FilterUtils.isBilateral(item);
                // Bilateral items run the bar from its center; rainbow and default gradient items
                // get a gradient track with style 1, and all others the plain style 0.
                strengthBar.setFromCenter(isBilateral);
                strengthBar.setProgress(progress);
                if (item instanceof RainbowGradientItem) {
                    strengthBar.setGradientColors(strengthBar.getRainbowGradientColors());
                    strengthBar.setStyle(1);
                } else if (item instanceof DefaultGradientItem) {
                    strengthBar.setGradientColors(strengthBar.getDefaultGradientColors());
                    strengthBar.setStyle(1);
                } else {
                    strengthBar.setStyle(0);
                }
                // Scrolling is posted so it runs after the list has laid out, and
                // CenterLayoutManager brings the chosen item to the middle.
                filterList.post(new Runnable() {
                    @Override
                    public void run() {
                        filterLayoutManager.smoothScrollToPosition(filterList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        filterList.setAdapter(filterAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes the new value into the current item, rebinds only that list row and refreshes the
        // text; the collage itself is not re-rendered here.
        synchronized (this) {
            FilterItem currentFilter = (FilterItem) filters.get(selectedIndex);
            FilterUtils.setProgress(currentFilter, progress);
            filterAdapter.notifyItemChanged(selectedIndex);
            boolean isBilateral = FilterUtils.isBilateral(currentFilter);
            String displayValue = FilterUtils.formatProgress(progress, isBilateral);
            valueText.setText(displayValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The end of a drag is where the edited values are applied to the collage.
        collageView.applyAdjustFilter(filterSet);
    }

    @Override
    public void loadFilters() {
        CollagePhoto selectedPhoto = collageView.getSelectedPhoto();
        // No photo selected: edit the collage-wide filter, or build a default set if none exists
        // yet. A selected photo without its own filter also gets a new default set, not the global
        // one.
        if (selectedPhoto == null) {
            if (collageView.getGlobalAdjustFilter() != null) {
                filterSet = collageView.getGlobalAdjustFilter();
                filters = filterSet.getFilters();
            } else {
                filters = ColorPalette.createAdjustItems(context);
                filterSet = new EffectConfig((ArrayList) filters);
            }
        } else if (selectedPhoto.getAdjustFilter() != null) {
            filterSet = (EffectConfig) selectedPhoto.getAdjustFilter();
            filters = filterSet.getFilters();
        } else {
            filters = ColorPalette.createAdjustItems(context);
            filterSet = new EffectConfig((ArrayList) filters);
        }
        filterAdapter.setItems(filters);
        // Reads the item at the retained selectedIndex so the bar and text show that item's stored
        // value for the new set.
        FilterItem currentFilter = (FilterItem) filters.get(selectedIndex);
        int progress = FilterUtils.getProgress(currentFilter);
        boolean isBilateral = FilterUtils.isBilateral(currentFilter);
        String displayValue = FilterUtils.formatProgress(progress, isBilateral);
        valueText.setText(displayValue);
        strengthBar.setFromCenter(isBilateral);
        strengthBar.setProgress(progress);
    }
}
