/*
 * Lets the user pick one glitch effect from a horizontal list and tune adjustable effects with a
 * slider. The list and the slider share currentGlitch: a list pick resets the value to the
 * effect's default and sends it to the stitch view at once, while slider moves write the value
 * live and send it only on release. The first entry of the glitch list is the fallback whenever
 * neither the selected photo nor the view holds a glitch filter.
 */
package app.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.ids2.LayoutIds;
import app.resources.ResourceIds;

import app.photoeditor.adapter.OptionAdapter;

import listener.SeekBarListener;

import glitch.AdjustableFilter;

import util.DensityUtil;

import page.PagePanel;

import app.editor.loading.AccountManager;

import filter.FilterItem;

import decoration.SpaceItemDecoration2;

import java.util.List;

public class StitchGlitchPanel extends PagePanel {
    private FilterSeekBar seekBar;
    private TextView valueText;
    private RecyclerView glitchList;
    private OptionAdapter glitchAdapter;
    private LinearLayout panelLayout;

    private StitchView stitchView;
    /**
     * Options shown in the list; entry 0 doubles as the "no value" fallback.
     */
    private List<FilterItem> glitchFilters;
    /**
     * Shared by the list callback, the slider and updateFromPhoto; only AdjustableFilter instances
     * carry a slider value.
     */
    private FilterItem currentGlitch;

    public StitchGlitchPanel(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        this.glitchFilters = AccountManager.getInstance().getFilterManager().getGlitchFilters();
        initViews();
        updateFromPhoto();
    }

    private void initViews() {
        // Inflated with no parent; the page host attaches it later.
        view = activity.getLayoutInflater().inflate(LayoutIds.edit_ly_progress3, null);
        panelLayout = (LinearLayout) view.findViewById(ResourceIds.layout_progress3);

        // Children are found by position: 0 is the slider and 1 its label.
        valueText = (TextView) panelLayout.getChildAt(1);
        seekBar = (FilterSeekBar) panelLayout.getChildAt(0);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves are ignored for a non-adjustable effect, so neither the filter nor the
                // label changes.
                if (currentGlitch instanceof AdjustableFilter) {
                    ((AdjustableFilter) currentGlitch).setValue(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The effect is applied once per drag, on release, not on every step.
                stitchView.setGlitchFilter(currentGlitch);
            }
        });
        glitchList = view.findViewById(ResourceIds.rv_glitch);
        int space = DensityUtil.dpToPx(activity, 2);
        glitchList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        glitchList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        glitchAdapter = new OptionAdapter(activity, glitchFilters, new OptionAdapter.SelectionCallback() {
            @Override
            public void select(int position, FilterItem item) {
                currentGlitch = item;
                // Every entry except the first is adjustable and starts at its default value
                if (position != 0) {
                    ((AdjustableFilter) currentGlitch).setValue(((AdjustableFilter) currentGlitch).getDefaultValue());
                    // Slider and label are set to the same default so they match the value just
                    // stored.
                    seekBar.setProgress(((AdjustableFilter) currentGlitch).getDefaultValue());
                    valueText.setText(String.valueOf(((AdjustableFilter) currentGlitch).getDefaultValue()));
                }
                // Applied immediately, including for entry 0, which skips the value reset.
                stitchView.setGlitchFilter(currentGlitch);
                // Passing true still hides the slider for a non-adjustable pick, because
                // setPanelVisible checks the type.
                setPanelVisible(true);
            }

            @Override
            public FilterItem getSelected() {
                return currentGlitch;
            }
        });
        glitchList.setAdapter(glitchAdapter);
    }

    @Override
    public void updateFromPhoto() {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            // With no photo selected the view's own glitch filter is used, else entry 0.
            currentGlitch = stitchView.getGlitchFilter() == null ? glitchFilters.get(0) : stitchView.getGlitchFilter();
        } else {
            currentGlitch = photo.getGlitchFilter() == null ? glitchFilters.get(0) : photo.getGlitchFilter();
        }
        // Refreshes the list highlight before the slider is synced.
        glitchAdapter.refreshSelection();
        // Slider and label are synced only for adjustable effects; otherwise they keep their last
        // values.
        if (currentGlitch instanceof AdjustableFilter) {
            valueText.setText(String.valueOf(((AdjustableFilter) currentGlitch).getValue()));
            seekBar.setProgress(((AdjustableFilter) currentGlitch).getValue());
        }
    }

    public void setPanelVisible(boolean show) {
        // Example: entry 0 with show true leaves the slider INVISIBLE, while an adjustable entry
        // makes it VISIBLE.
        panelLayout.setVisibility(show && currentGlitch instanceof AdjustableFilter ? View.VISIBLE : View.INVISIBLE);
    }
}
