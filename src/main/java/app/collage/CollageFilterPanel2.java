/*
 * Lets the user pick a colour filter for the collage, or for its selected photo, and set the
 * filter's intensity. A horizontal category strip and a filter-set strip (inside panelContainer)
 * are both handed to ViewAnimator2.switchViews when a category opens and again when the back
 * control closes it. Both adapters read and change the panel's shared state (currentFilter,
 * filterSetPosition, selectedIndex) through host callbacks, and refresh() reloads that state from
 * the current photo or the whole collage. Moving the seek bar changes intensity on currentFilter
 * at once, but the collage only gets the filter when the touch is released.
 */
package app.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import filter.FilterItem;
import manager.FilterManager;
import listener.SeekBarListener;
import app.editor.loading.AccountManager;
import app.page.BasePage;
import app.photoeditor.adapter.CategoryAdapter;
import app.photoeditor.adapter.MaterialAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;
import anim.ViewAnimator2;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

public class CollageFilterPanel2 extends BasePage implements View.OnClickListener {

    private LinearLayout container;
    private CollageActivity activity;
    private CollageView collageView;
    private FilterManager filterProvider;

    private FilterItem currentFilter;

    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView filterList, setList;
    private CategoryAdapter filterAdapter;
    private MaterialAdapter setAdapter;
    /**
     * filterSetPosition is reported to both adapters as the current index and is passed with every
     * setFilter call; selectedIndex is the category last opened, used to load its filters and
     * reported through getSelectedIndex.
     */
    private int filterSetPosition, selectedIndex;
    private FrameLayout panelContainer;

    public CollageFilterPanel2(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        filterProvider = AccountManager.getInstance().getFilterManager();
        // initViews must run before refresh, because refresh calls refreshSelection on adapters
        // that initViews creates.
        initViews();
        refresh();
    }

    public void setPanelVisible(boolean visible) {
        // The intensity row shows only when asked for and the current filter is not the default
        // one. Because equals is called on currentFilter, it must be non-null here, which refresh
        // ensures by falling back to the default. INVISIBLE keeps the row's layout space, so the
        // strips below do not shift.
        container.setVisibility(visible && !(currentFilter.equals(filterProvider.getDefaultFilter())) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The back control's result is ignored; it closes the filter-set strip if that strip is
        // visible.
        keepsOpen();
    }

    @Override
    public boolean keepsOpen() {
        // Returns true only when there was an open filter-set strip to close, switching back to
        // the categories and hiding the intensity row; otherwise returns false and changes
        // nothing.
        if (panelContainer.getVisibility() == View.VISIBLE) {
            ViewAnimator2.switchViews(filterList, panelContainer);
            setPanelVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        CollagePhoto collagePhoto = collageView.getCurrentPhoto();
        if (collagePhoto == null) {
            // With no photo selected, the collage-wide filter and set position are used; a null
            // filter becomes the manager's default, so currentFilter is never null after refresh.
            currentFilter = collageView.getFilter() == null ? filterProvider.getDefaultFilter() : collageView.getFilter();
            filterSetPosition = collageView.getFilterSetPosition();
        } else {
            currentFilter = collagePhoto.getFilter() == null ? filterProvider.getDefaultFilter() : collagePhoto.getFilter();
            filterSetPosition = collagePhoto.getFilterSetPosition();
        }
        // The adapters read the selection through the host callbacks, so they are refreshed only
        // after the fields above are updated.
        filterAdapter.refreshSelection();
        setAdapter.refreshSelection();
        setPanelVisible(false);
    }

    private void initViews() {
        view = hostActivity.getLayoutInflater().inflate(ResourceIdsMain.collageFilterPanel, null);
        container = (LinearLayout) view.findViewById(ResourceIds.filterSeekLayout);
        // The row's child order is fixed: child 0 is the seek bar and child 1 the value label.
        valueText = (TextView) container.getChildAt(1);
        seekBar = (FilterSeekBar) container.getChildAt(0);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Intensity is written to the shared filter object on every change, but the
                // collage view is told only in onStopTrackingTouch, so one drag triggers one
                // apply.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setFilter(currentFilter, filterSetPosition);
            }
        });
        filterList = view.findViewById(ResourceIds.filterGroupList);
        int space = DensityUtil.dp2px(hostActivity, 2.0F);
        filterList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        filterList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new CategoryAdapter(hostActivity, filterProvider, new CategoryAdapter.CategoryHost() {
            @Override
            public int getCurrentIndex() {
                return filterSetPosition;
            }

            @Override
            public void onAllSelected() {
                // Choosing "all" resets the set position to 0 and applies the default filter
                // straight away.
                filterSetPosition = 0;
                currentFilter = filterProvider.getDefaultFilter();
                collageView.setFilter(currentFilter, filterSetPosition);
            }

            @Override
            public void onCategorySelected(int index) {
                selectedIndex = index;
                // selectedIndex is stored before setItems so that getSelectedIndex already returns
                // the new category while the filter-set adapter fills.
                setAdapter.setItems(filterProvider.getFilters(selectedIndex));
                setList.scrollToPosition(0);
                ViewAnimator2.switchViews(filterList, panelContainer);
            }
        });
        filterList.setAdapter(filterAdapter);
        panelContainer = (FrameLayout) view.findViewById(ResourceIds.filterSetContainer);
        setList = (RecyclerView) view.findViewById(ResourceIds.filterSetList);
        setList.addItemDecoration(new EdgeSpacingDecoration(space, true, false, space, space, DensityUtil.dp2px(hostActivity, 56.0F)));
        setList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        setAdapter = new MaterialAdapter(hostActivity, filterProvider, new MaterialAdapter.MaterialHost() {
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
                // Selections are ignored unless isAvailable(0) holds and the filter-set strip is
                // actually on screen.
                if (isAvailable(0) && panelContainer.isShown()) {
                    currentFilter = item;
                    // Each newly chosen filter starts at intensity 100, so choosing one shows 100
                    // on both the seek bar and the label before it is applied.
                    currentFilter.setIntensity(100);
                    setPanelVisible(true);
                    seekBar.setProgress(currentFilter.getIntensity());
                    valueText.setText(String.valueOf(currentFilter.getIntensity()));
                    collageView.setFilter(currentFilter, filterSetPosition);
                }
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void setCurrentIndex(int index) {
                // The category strip highlights by filterSetPosition, so it is refreshed whenever
                // that index changes here.
                filterSetPosition = index;
                filterAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                // Tapping the filter that is already selected restores the seek bar to that
                // filter's stored intensity and shows the row without reapplying anything.
                seekBar.setProgress(currentFilter.getIntensity());
                setPanelVisible(true);
            }
        });
        setList.setAdapter(setAdapter);
        view.findViewById(ResourceIds.filterSetBack).setOnClickListener(this);
    }
}
