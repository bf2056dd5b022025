/*
 * Edit panel for picking a glitch effect from a horizontal list and, when the chosen item
 * implements AdjustableFilter, setting its intensity with a slider. The list comes from
 * AccountManager's glitch source at construction. The chosen FilterItem is kept in glitchFilter
 * and written to the shared SolnoRoConfigure, followed by activity.refreshGlitch so the preview
 * redraws. refresh rebuilds this state from configure. For that reason the constructor must create
 * the views first, because refresh updates the adapter, the label and the seek bar.
 */
package app.solnoro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.OptionAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import listener.SeekBarListener;

import glitch.AdjustableFilter;

import util.DensityUtil;

import editpanel.EditPanel;

import app.editor.loading.AccountManager;

import filter.FilterItem;

import decoration.SpaceItemDecoration2;

import java.util.List;

public class SolnoRoGlitchPanel extends EditPanel {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private RecyclerView filterRecycler;
    private OptionAdapter filterAdapter;
    private LinearLayout sliderContainer;
    private FilterSeekBar intensitySeekBar;
    private TextView intensityText;
    /**
     * Fixed at construction; entry 0 is the fallback when configure holds no glitch filter.
     */
    private List<FilterItem> filterList;
    /**
     * The current choice, read by the adapter through getSelected and by the slider. It can be a
     * non-adjustable item, in which case the slider is hidden and ignores input.
     */
    private FilterItem glitchFilter;

    public SolnoRoGlitchPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.filterList = AccountManager.getInstance().getGlitchSource().getFilters();
        initViews();
        refresh();
    }

    private void initViews() {
        this.contentView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelSolnoRoGlitch, null);
        this.sliderContainer = (LinearLayout) this.contentView.findViewById(ResourceIds.seekBarLayout);
        // The slider row is read by child position, seek bar first and value label second, so
        // reordering its children in the layout breaks these casts.
        this.intensityText = (TextView) this.sliderContainer.getChildAt(1);
        this.intensitySeekBar = (FilterSeekBar) this.sliderContainer.getChildAt(0);
        this.intensitySeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar customSeekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
                // During a drag the intensity goes straight into the filter object, but configure
                // and the preview are only updated when the drag ends.
                if (SolnoRoGlitchPanel.this.glitchFilter instanceof AdjustableFilter) {
                    ((AdjustableFilter) SolnoRoGlitchPanel.this.glitchFilter).setIntensity(progress);
                    SolnoRoGlitchPanel.this.intensityText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar customSeekBar) {
                // Passes the same object again so configure and the preview pick up the intensity
                // set during the drag.
                SolnoRoGlitchPanel.this.configure.setGlitchFilter(SolnoRoGlitchPanel.this.glitchFilter);
                SolnoRoGlitchPanel.this.activity.refreshGlitch();
            }
        });
        int spacing = DensityUtil.dp2px(this.activity, 2.0f);
        this.filterRecycler = (RecyclerView) this.contentView.findViewById(ResourceIds.glitchRecycler);
        this.filterRecycler.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.filterAdapter = new OptionAdapter(this.activity, this.filterList, new OptionAdapter.SelectionCallback() {
            @Override
            public FilterItem getSelected() {
                return SolnoRoGlitchPanel.this.glitchFilter;
            }

            @Override
            public void select(int position, FilterItem filterItem) {
                SolnoRoGlitchPanel.this.glitchFilter = filterItem;
                // Every entry except the first is adjustable; start it at its default intensity
                if (position != 0) {
                    ((AdjustableFilter) SolnoRoGlitchPanel.this.glitchFilter).setIntensity(((AdjustableFilter) SolnoRoGlitchPanel.this.glitchFilter).getDefaultIntensity());
                    // The seek bar and label are reset too, so switching effects never carries
                    // over the previous effect's value.
                    SolnoRoGlitchPanel.this.intensitySeekBar.setProgress(((AdjustableFilter) SolnoRoGlitchPanel.this.glitchFilter).getDefaultIntensity());
                    SolnoRoGlitchPanel.this.intensityText.setText(String.valueOf(((AdjustableFilter) SolnoRoGlitchPanel.this.glitchFilter).getDefaultIntensity()));
                }
                SolnoRoGlitchPanel.this.configure.setGlitchFilter(SolnoRoGlitchPanel.this.glitchFilter);
                SolnoRoGlitchPanel.this.activity.refreshGlitch();
                // Shows the slider only if the new item is adjustable; setSliderVisible checks the
                // type.
                SolnoRoGlitchPanel.this.setSliderVisible(true);
            }
        });
        this.filterRecycler.setAdapter(this.filterAdapter);
    }

    public void setSliderVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when the
        // slider comes and goes.
        this.sliderContainer.setVisibility((!visible || !(this.glitchFilter instanceof AdjustableFilter)) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Unlike select, this keeps the intensity already stored on the filter instead of
        // resetting it to the default.
        if (this.configure.getGlitchFilter() == null) {
            this.glitchFilter = this.filterList.get(0);
        } else {
            this.glitchFilter = this.configure.getGlitchFilter();
        }
        this.filterAdapter.refreshSelection();
        FilterItem filterItem = this.glitchFilter;
        // For a non-adjustable item the seek bar and label keep their old values, and visibility
        // is not changed here either.
        if (filterItem instanceof AdjustableFilter) {
            this.intensityText.setText(String.valueOf(((AdjustableFilter) filterItem).getIntensity()));
            this.intensitySeekBar.setProgress(((AdjustableFilter) this.glitchFilter).getIntensity());
        }
    }
}
