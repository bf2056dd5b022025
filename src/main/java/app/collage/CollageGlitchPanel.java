/*
 * Lets the user pick a glitch effect for the collage or its selected photo and tune its strength.
 * The effect list comes from the filter manager. Entry 0 is the fallback when nothing is set and
 * is the one entry whose progress is never reset. Picking an effect applies it immediately,
 * starting from its default progress. The seek bar edits the progress of adjustable effects live
 * and applies the effect to the collage when the touch ends.
 */
package app.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration2;
import filter.FilterItem;
import glitch.AdjustableFilter;
import listener.SeekBarListener;
import app.editor.loading.AccountManager;
import app.page.BasePage;
import app.photoeditor.adapter.OptionAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

public class CollageGlitchPanel extends BasePage {

    private LinearLayout container;
    private CollageActivity activity;
    private CollageView collageView;
    /**
     * This is a raw list. Element 0 is the fallback effect, and every other element is cast to
     * AdjustableFilter when picked.
     */
    private List filters;
    private RecyclerView recyclerView;
    private OptionAdapter adapter;
    private FilterItem currentFilter;
    private FilterSeekBar seekBar;
    private TextView valueText;

    public CollageGlitchPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        filters = AccountManager.getInstance().getFilterManager().getGlitchFilters();
        initViews();
        refresh();
    }

    public void setPanelVisible(boolean visible) {
        // The strength row shows only when asked for and the current effect is adjustable; other
        // effects have no progress to edit.
        container.setVisibility(visible && currentFilter instanceof AdjustableFilter ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void refresh() {
        CollagePhoto collagePhoto = collageView.getCurrentPhoto();
        if (collagePhoto == null) {
            // With no photo selected, the collage-wide glitch effect is used; a null effect falls
            // back to list entry 0.
            currentFilter = collageView.getGlitchFilter() == null ? (FilterItem) filters.get(0) : collageView.getGlitchFilter();
        } else {
            currentFilter = collagePhoto.getGlitchFilter() == null ? (FilterItem) filters.get(0) : collagePhoto.getGlitchFilter();
        }
        adapter.refreshSelection();
        // Only adjustable effects sync the seek bar and label; for others, both keep whatever
        // values they last showed.
        if (currentFilter instanceof AdjustableFilter) {
            valueText.setText(String.valueOf(((AdjustableFilter) currentFilter).getProgress()));
            seekBar.setProgress(((AdjustableFilter) currentFilter).getProgress());
        }
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsMain.collageGlitchPanel, null);
        container = (LinearLayout) view.findViewById(ResourceIds.glitchSeekLayout);
        valueText = (TextView) container.getChildAt(1);
        seekBar = (FilterSeekBar) container.getChildAt(0);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress from the bar is ignored for effects that are not adjustable, though the
                // release still reapplies the current effect.
                if (currentFilter instanceof AdjustableFilter) {
                    ((AdjustableFilter) currentFilter).setProgress(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setGlitchFilter(currentFilter);
            }
        });
        int space = DensityUtil.dp2px(activity, 2.0F);
        recyclerView = view.findViewById(ResourceIds.glitchList);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new OptionAdapter(activity, filters, new OptionAdapter.SelectionCallback() {
            @Override
            public void select(int position, FilterItem value) {
                currentFilter = value;
                // Position 0 keeps its own state. Any other position must hold an
                // AdjustableFilter, or the cast below throws; its progress is reset to its
                // default, and the bar and label are set to match.
                if (position != 0) {
                    ((AdjustableFilter) currentFilter).setProgress(((AdjustableFilter) currentFilter).getDefaultProgress());
                    seekBar.setProgress(((AdjustableFilter) currentFilter).getDefaultProgress());
                    valueText.setText(String.valueOf(((AdjustableFilter) currentFilter).getDefaultProgress()));
                }
                collageView.setGlitchFilter(currentFilter);
                // The row becomes visible only if the new effect is adjustable, so picking entry 0
                // hides it when that entry is not adjustable.
                setPanelVisible(true);
            }

            @Override
            public FilterItem getSelected() {
                return currentFilter;
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
