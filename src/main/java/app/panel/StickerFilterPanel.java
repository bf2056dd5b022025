/*
 * Drives a two-level filter picker for a sticker layer: a category row that swaps to that
 * category's filter list on a pick, plus a level seek bar. openedCategory is the list being
 * browsed, while selectedCategory is the category of the applied filter, so browsing does not move
 * the highlight. Every filter pick applies at level 100 and resets the bar, and releasing the bar
 * applies its level. refresh reads the layer's secondary effect and level back; the back button or
 * back press returns from the filter list to the categories.
 */
package app.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import anim.ViewAnimator2;
import app.editor.loading.AccountManager;
import app.layer.EraserLayer;
import app.photoeditor.adapter.CategoryAdapter;
import app.photoeditor.adapter.MaterialAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import filter.FilterItem;
import listener.SeekBarListener;
import manager.FilterManager;
import util.DensityUtil;

/**
 * Filter page of a photo sticker: the category row opens a category's filters, and the picked
 * filter is applied to the sticker's layer (see getLayer) with the level set on the seek bar.
 */
public abstract class StickerFilterPanel extends BasePanel implements View.OnClickListener {
    protected StickerView stickerView;
    /**
     * Fetched once; the same manager feeds both adapters and supplies the default item.
     */
    private FilterManager filterManager;
    private LinearLayout seekBarRow;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private RecyclerView categoryList;
    private FrameLayout itemContainer;
    private RecyclerView itemList;
    private CategoryAdapter categoryAdapter;
    private MaterialAdapter itemAdapter;
    /** The category whose filters the item list shows. */
    private int openedCategory;
    /** The category of the picked filter, 0 for the default one. */
    private int selectedCategory;
    private FilterItem selectedItem;

    public StickerFilterPanel(AppCompatActivity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
        this.filterManager = AccountManager.getInstance().getFilterManager();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleStyleLayout;
    }

    private void initViews() {
        seekBarRow = (LinearLayout) contentView.findViewById(ResourceIds.styleSeekBarLayout);
        // Child 0 of the row is the seek bar, child 1 the value label.
        seekBar = (FilterSeekBar) seekBarRow.getChildAt(0);
        valueText = (TextView) seekBarRow.getChildAt(1);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging only updates the label; the layer keeps its old level until the bar is
                // released.
                valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The sticker is rendered again only once the drag ends.
                applyFilter(seekBar.getProgress());
            }
        });

        int spacing = DensityUtil.dp2px(activity, 2.0f);
        categoryList = (RecyclerView) contentView.findViewById(ResourceIds.styleCategoryList);
        categoryList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        categoryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The callbacks below read itemAdapter, itemList and itemContainer, which are assigned
        // further down in initViews.
        categoryAdapter = new CategoryAdapter(activity, filterManager, new CategoryAdapter.CategoryHost() {
            @Override
            public void onAllSelected() {
                // "None" puts back the default filter at once.
                selectedCategory = 0;
                selectedItem = filterManager.getDefaultItem();
                // The default filter goes on at level 100, and selectedCategory 0 matches what
                // refresh sets for a layer without a filter.
                applyFilter(100);
                categoryAdapter.refreshSelection();
            }

            @Override
            public int getCurrentIndex() {
                return selectedCategory;
            }

            @Override
            public void onCategorySelected(int index) {
                // Only the browsed category changes here; the applied filter and selectedCategory
                // stay until a filter is tapped.
                openedCategory = index;
                itemAdapter.setItems(filterManager.getGroupItems(index));
                // A newly shown list always starts at its first filter.
                itemList.scrollToPosition(0);
                // switchViews toggles between the category row and the item container; handleBack
                // calls it again to go back.
                ViewAnimator2.switchViews(categoryList, itemContainer);
            }
        });
        categoryList.setAdapter(categoryAdapter);

        itemContainer = (FrameLayout) contentView.findViewById(ResourceIds.styleItemContainer);
        itemList = (RecyclerView) contentView.findViewById(ResourceIds.styleItemList);
        itemList.addItemDecoration(new EdgeSpacingDecoration(spacing, true, false, spacing, spacing, DensityUtil.dp2px(activity, 56.0f)));
        itemList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        itemAdapter = new MaterialAdapter(activity, filterManager, new MaterialAdapter.MaterialHost() {
            @Override
            public FilterItem getSelectedItem() {
                return selectedItem;
            }

            @Override
            public void setSelectedItem(FilterItem filterItem) {
                // A newly picked filter starts at full level.
                selectedItem = filterItem;
                // The bar and the label are set to 100 before applying, so what the user sees
                // matches the level the layer gets.
                seekBar.setProgress(100);
                valueText.setText(String.valueOf(100));
                setPanelVisible(true);
                applyFilter(100);
            }

            @Override
            public int getCurrentIndex() {
                return selectedCategory;
            }

            // getSelectedIndex answers with openedCategory and getCurrentIndex with
            // selectedCategory, so the adapter sees both the browsed and the applied category.
            @Override
            public int getSelectedIndex() {
                return openedCategory;
            }

            @Override
            public void setCurrentIndex(int index) {
                // Moves the applied category and redraws the category row's highlight to match.
                selectedCategory = index;
                categoryAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                setPanelVisible(true);
            }
        });
        itemList.setAdapter(itemAdapter);
        // The back button goes through onClick to handleBack.
        contentView.findViewById(ResourceIds.styleBackButton).setOnClickListener(this);
    }

    /** The layer the filter goes on, null when there is none. */
    protected abstract EraserLayer getLayer();

    /** Renders the layer again after its filter changed. */
    protected abstract void render(EraserLayer layer);

    /** Gives the layer the picked filter at the level and renders it again. */
    private void applyFilter(int level) {
        EraserLayer layer = getLayer();
        // Without a layer nothing is applied, though the selection has already changed.
        if (layer == null) {
            return;
        }
        layer.applyOption(activity, selectedItem, level);
        render(layer);
    }

    /**
     * The seek bar row shows only for a filter other than the default one; INVISIBLE keeps the
     * page height.
     */
    public void setPanelVisible(boolean visible) {
        // Compared with equals, so a layer whose filter equals the default item never shows the
        // bar.
        if (visible && selectedItem != null && !selectedItem.equals(filterManager.getDefaultItem())) {
            seekBarRow.setVisibility(View.VISIBLE);
        } else {
            seekBarRow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        handleBack();
    }

    /** Back while a category's filters show returns to the category row. */
    @Override
    public boolean handleBack() {
        // A visible item container means a category's filter list is open; the bar is hidden on
        // the way out, and returning true ends the back press here.
        if (itemContainer.getVisibility() == View.VISIBLE) {
            ViewAnimator2.switchViews(categoryList, itemContainer);
            setPanelVisible(false);
            return true;
        }
        // Returning false leaves the back press to the caller.
        return false;
    }

    /** Reads the layer's filter and level back into the lists and the seek bar. */
    @Override
    public void refresh() {
        EraserLayer layer = getLayer();
        FilterItem item = layer == null ? null : layer.getSecondaryEffect();
        // A layer without a secondary effect shows the default filter; with one, selectedCategory
        // keeps its last value, since nothing here derives it from the item.
        selectedItem = item == null ? filterManager.getDefaultItem() : item;
        if (item == null) {
            selectedCategory = 0;
        }
        // With no layer the bar shows level 100, the same level a fresh pick starts at.
        int level = layer == null ? 100 : layer.getLevel();
        seekBar.setProgress(level);
        valueText.setText(String.valueOf(level));
        categoryAdapter.refreshSelection();
        itemAdapter.refreshSelection();
        // The bar starts hidden after a refresh and returns once a filter is picked or the
        // selected one is tapped again.
        setPanelVisible(false);
    }
}
