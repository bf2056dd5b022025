/*
 * Drives a two-level filter picker for the stitched image: a horizontal category list and, once a
 * category is picked, a list of that category's filters with an intensity slider. Both adapters
 * read and write the panel's shared selection state (current filter, set position, category index)
 * through host callbacks, and every applied change goes to the stitch view through setFilter.
 * Slider moves change the filter's intensity live but reach the view only when the drag ends.
 * updateFromPhoto reloads the state from the selected photo, or from the view when none is
 * selected, and needs both adapters built first.
 */
package app.stitch;

import android.view.View;
import android.widget.FrameLayout;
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

import app.photoeditor.adapter.CategoryAdapter;
import app.photoeditor.adapter.MaterialAdapter;

import listener.SeekBarListener;

import util.DensityUtil;

import page.PagePanel;

import app.editor.loading.AccountManager;

import manager.FilterManager;

import anim.ViewAnimator2;

import filter.FilterItem;

import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;

public class StitchFilterPanel extends PagePanel implements View.OnClickListener {
    private FilterSeekBar seekBar;
    private TextView valueText;
    private RecyclerView filterList, filterSetList;
    private CategoryAdapter filterAdapter;
    private MaterialAdapter filterSetAdapter;
    private LinearLayout seekBarLayout;
    private FrameLayout effectPanel;

    private StitchActivity stitchActivity;
    private StitchView stitchView;

    /**
     * Selected filter; never null after updateFromPhoto, since a missing filter falls back to the
     * manager's default.
     */
    private FilterItem currentFilter;
    /**
     * Position passed alongside the filter to setFilter and reported to both adapters as their
     * current index; 0 when "all" is chosen.
     */
    private int filterSetPosition;
    /**
     * Category whose filters fill the second list, reported back to that list's adapter as its
     * selected index.
     */
    private int selectedFilterIndex;
    private FilterManager filterSource;


    public StitchFilterPanel(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.stitchActivity = activity;
        this.stitchView = stitchView;
        // Taken before initViews because both adapters are built from this source.
        this.filterSource = AccountManager.getInstance().getFilterManager();
        initViews();
        // Runs after initViews so the adapters it refreshes already exist.
        updateFromPhoto();
    }

    private void initViews() {
        // Inflated with no parent; the page host attaches this view later.
        view = activity.getLayoutInflater().inflate(LayoutIds.edit_ly_progress, null);
        seekBarLayout = (LinearLayout) view.findViewById(ResourceIds.layout_progress);

        // Layout children are used by position: index 0 is the slider and index 1 its value label.
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Intensity is stored on every step so the value survives even if the drag is
                // cancelled before release.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The view is updated only on release, once per drag instead of once per step.
                stitchView.setFilter( currentFilter, filterSetPosition);
            }
        });

        filterList = view.findViewById(ResourceIds.filterList);
        int space = DensityUtil.dpToPx(activity, 2);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(space, true, false, space, space);
        filterList.addItemDecoration(itemDecoration);
        filterList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new CategoryAdapter(activity, filterSource, new CategoryAdapter.CategoryHost() {
            @Override
            public int getCurrentIndex() {
                return filterSetPosition;
            }

            @Override
            public void onAllSelected() {
                // Choosing "all" resets to position 0 and the default filter and applies it at
                // once, without opening the filter list.
                filterSetPosition = 0;
                currentFilter = filterSource.getDefaultFilter();
                stitchView.setFilter( currentFilter, filterSetPosition);
            }

            @Override
            public void onCategorySelected(int categoryIndex) {
                selectedFilterIndex = categoryIndex;
                // Refills the second list with this category's filters and scrolls it back to the
                // start so a previous scroll offset does not carry over.
                filterSetAdapter.setItems(filterSource.getFilterSet( selectedFilterIndex));
                filterSetList.scrollToPosition(0);
                // Called with the same two views as in hidePanel, switching between the category
                // list and the filter list.
                ViewAnimator2.animate(filterList, effectPanel);
            }
        });
        filterList.setAdapter(filterAdapter);
        // Assigned after the adapter callbacks are created; they only read it later on user taps.
        effectPanel = view.findViewById(ResourceIds.layout_adjust_effect);
        filterSetList = view.findViewById(ResourceIds.filterSetList);
        filterSetList.addItemDecoration(new EdgeSpacingDecoration(space, true, false, space, space, DensityUtil.dpToPx(activity, 56)));
        filterSetList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterSetAdapter = new MaterialAdapter(activity, filterSource, new MaterialAdapter.MaterialHost() {
            @Override
            public int getCurrentIndex() {
                return filterSetPosition;
            }

            @Override
            public FilterItem getSelectedItem() {
                return currentFilter;
            }

            @Override
            public void setSelectedItem(FilterItem item) {
                // A tap applies only when isAvailable(0) passes and the filter list is on screen;
                // otherwise the selection stays as it was.
                if (isAvailable(0) && effectPanel.isShown()) {
                    currentFilter = item;
                    // Each new pick starts at full intensity 100, so slider and label both read
                    // 100.
                    currentFilter.setIntensity(100);
                    setPanelVisible(true);
                    seekBar.setProgress(currentFilter.getIntensity());
                    valueText.setText(String.valueOf(currentFilter.getIntensity()));
                    stitchView.setFilter( currentFilter, filterSetPosition);
                }
            }

            @Override
            public int getSelectedIndex() {
                return selectedFilterIndex;
            }

            @Override
            public void setCurrentIndex(int currentIndex) {
                // Keeps the category list's highlight in sync with the position chosen in the
                // filter list.
                filterSetPosition = currentIndex;
                filterAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                // Tapping the already-selected filter brings the slider back at that filter's
                // stored intensity.
                seekBar.setProgress(currentFilter.getIntensity());
                setPanelVisible(true);
            }
        });
        filterSetList.setAdapter(filterSetAdapter);
        view.findViewById(ResourceIds.iv_adjust_close).setOnClickListener(this);
    }

    public void setPanelVisible(boolean show) {
        // The slider shows only when asked and the current filter is not the default, since the
        // default has no intensity to tune; INVISIBLE keeps its space so the layout does not jump.
        seekBarLayout.setVisibility(show && !currentFilter.equals(filterSource.getDefaultFilter()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        hidePanel();
    }

    @Override
    public boolean hidePanel() {
        // Closes the filter list only if it is open; the return value tells the caller whether the
        // close was consumed.
        if (effectPanel.getVisibility() == View.VISIBLE) {
            ViewAnimator2.animate(filterList, effectPanel);
            setPanelVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void updateFromPhoto() {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            // With no photo selected the view's own filter applies, falling back to the manager's
            // default.
            currentFilter = stitchView.getFilter() == null ? filterSource.getDefaultFilter() : stitchView.getFilter();
            filterSetPosition = stitchView.getFilterSetPosition();
        } else {
            currentFilter = photo.getFilter() == null ? filterSource.getDefaultFilter() : photo.getFilter();
            filterSetPosition = photo.getFilterSetPosition();
        }
        // Both lists are re-highlighted to match the reloaded state.
        filterAdapter.refreshSelection();
        filterSetAdapter.refreshSelection();
        // The slider starts hidden after every reload until a filter is picked again.
        setPanelVisible(false);
    }
}
