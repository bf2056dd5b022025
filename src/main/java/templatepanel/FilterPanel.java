/*
 * Shows the filter chooser for a template. A category list swaps, with an animation, to the list
 * of that category's filters, and an intensity seek bar sits alongside. One current FilterItem and
 * its position are shared state: refresh reads them from the selected photo, or from the template
 * itself when no photo is selected. They are written back through applyFilter on the template
 * view. Both adapters read and change this state through host callbacks, and the seek bar is
 * hidden whenever the default filter is current.
 */
package templatepanel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.CategoryAdapter;
import app.photoeditor.adapter.MaterialAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import tabpanel.BaseTabPanel;

import listener.SeekBarListener;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.seekbar.FilterSeekBar;

import util.DensityUtil;

import app.editor.loading.AccountManager;
import manager.FilterManager;
import anim.ViewAnimator2;
import filter.FilterItem;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;

public class FilterPanel extends BaseTabPanel implements View.OnClickListener {

    private TemplateActivity templateActivity;
    private TemplateViewGroup templateView;
    private FrameLayout filterListContainer;
    private CategoryAdapter categoryAdapter;
    private RecyclerView filterSetRecycler;
    /**
     * Position passed to applyFilter with the filter; choosing the all entry resets it to 0.
     */
    private int filterSetPosition;
    /**
     * Not null after the constructor's refresh, because a null filter falls back to the default;
     * setSeekBarVisible and the seek bar listener depend on this.
     */
    private FilterItem currentFilter;
    private MaterialAdapter filterSetAdapter;
    private RecyclerView categoryRecycler;
    private FilterManager filterStore;
    /**
     * Category whose filters the filter list shows.
     */
    private int categoryIndex;
    private LinearLayout seekBarContainer;
    private FilterSeekBar filterSeekBar;
    private TextView filterValueText;

    public FilterPanel(TemplateActivity templateActivity, TemplateViewGroup templateView) {
        super(templateActivity);
        this.templateActivity = templateActivity;
        this.templateView = templateView;
        filterStore = AccountManager.getInstance().getFilterManager();
        initViews();
        // refresh runs after initViews because it uses both adapters and the seek bar container.
        refresh();
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsMain.panel_template_filter, null);
        seekBarContainer = (LinearLayout) view.findViewById(ResourceIds.filter_seek_bar_layout);
        // The layout must keep the seek bar as child 0 and its value text as child 1 of this
        // container.
        filterValueText = (TextView) seekBarContainer.getChildAt(1);
        filterSeekBar = (FilterSeekBar) seekBarContainer.getChildAt(0);
        filterSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
                // The template is re-filtered only when a drag ends; during the drag, only the
                // text and the item's intensity change.
                templateView.applyFilter(currentFilter, filterSetPosition);
            }

            @Override
            public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
                filterValueText.setText(String.valueOf(progress));
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {

            }
        });
        categoryRecycler = view.findViewById(ResourceIds.filter_category_recycler);
        int spacing = DensityUtil.dp2px(activity, 2);
        categoryRecycler.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(activity, filterStore, new CategoryAdapter.CategoryHost() {
            @Override
            public void onAllSelected() {
                // Choosing all resets to the default filter at position 0 and applies it at once.
                filterSetPosition = 0;
                currentFilter = filterStore.getDefaultFilter();
                templateView.applyFilter(currentFilter, filterSetPosition);
            }

            @Override
            public int getCurrentIndex() {
                return filterSetPosition;
            }

            @Override
            public void onCategorySelected(int position) {
                // Loads the category's filters, jumps to the first one and animates from the
                // category list to the filter list.
                categoryIndex = position;
                filterSetAdapter.setItems(filterStore.getFilters(categoryIndex));
                filterSetRecycler.scrollToPosition(0);
                ViewAnimator2.toggle(categoryRecycler, filterListContainer);
            }
        });
        categoryRecycler.setAdapter(categoryAdapter);
        filterListContainer = view.findViewById(ResourceIds.filter_list_layout);
        filterSetRecycler = view.findViewById(ResourceIds.filter_list_recycler);
        filterSetRecycler.addItemDecoration(new EdgeSpacingDecoration(spacing, true, false, spacing, spacing, DensityUtil.dp2px(activity, 56)));
        filterSetRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterSetAdapter = new MaterialAdapter(activity, filterStore, new MaterialAdapter.MaterialHost() {
            @Override
            public int getSelectedIndex() {
                return categoryIndex;
            }

            @Override
            public int getCurrentIndex() {
                return filterSetPosition;
            }

            @Override
            public void setCurrentIndex(int position) {
                // The category adapter is refreshed because it reads the same position through
                // getCurrentIndex.
                filterSetPosition = position;
                categoryAdapter.refreshSelection();
            }

            // A pick counts only when isAvailable(0) holds and the filter list is on screen. The
            // item's intensity is reset to 100 on every pick, dropping any earlier slider value
            // for that item, and the filter is applied at once.
            @Override
            public void setSelectedItem(FilterItem filterItem) {
                if (isAvailable(0) && filterListContainer.isShown()) {
                    currentFilter = filterItem;
                    currentFilter.setIntensity(100);
                    setSeekBarVisible(true);
                    filterSeekBar.setProgress(currentFilter.getIntensity());
                    filterValueText.setText(String.valueOf(currentFilter.getIntensity()));
                    templateView.applyFilter(currentFilter, filterSetPosition);
                }
            }

            // Tapping the already selected filter only reopens the seek bar with its stored
            // intensity; nothing is reapplied.
            @Override
            public void onSelectedClick() {
                filterSeekBar.setProgress(currentFilter.getIntensity());
                filterValueText.setText(String.valueOf(currentFilter.getIntensity()));
                setSeekBarVisible(true);
            }

            @Override
            public FilterItem getSelectedItem() {
                return currentFilter;
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);
        View closeButton = view.findViewById(ResourceIds.filter_list_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * Visible only when requested and the current filter does not equal the default; otherwise
     * INVISIBLE, which keeps its space. Example: after a refresh that found no filter on the
     * photo, the default filter is current, so even setSeekBarVisible(true) hides the bar.
     */
    public void setSeekBarVisible(boolean visible) {
        seekBarContainer.setVisibility(visible && !currentFilter.equals(filterStore.getDefaultFilter()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        handleBack();
    }

    /**
     * Returns true after consuming back by closing the filter list and returning to the
     * categories; returns false when the category list already shows, so the caller proceeds.
     */
    @Override
    public boolean handleBack() {
        if (filterListContainer.getVisibility() == View.VISIBLE) {
            ViewAnimator2.toggle(categoryRecycler, filterListContainer);
            setSeekBarVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Reads from the selected photo, or from the template when no photo is selected; a null filter
     * means the default. It ends with the seek bar hidden.
     */
    @Override
    public void refresh() {
        TemplatePhoto photo = templateView.getSelectedPhoto();
        if (photo == null) {
            currentFilter = templateView.getFilter() == null ? filterStore.getDefaultFilter() : templateView.getFilter();
            filterSetPosition = templateView.getFilterSetPosition();
        } else {
            currentFilter = photo.getFilter() == null ? filterStore.getDefaultFilter() : photo.getFilter();
            filterSetPosition = photo.getFilterSetPosition();
        }
        categoryAdapter.refreshSelection();
        filterSetAdapter.refreshSelection();
        setSeekBarVisible(false);
    }
}
