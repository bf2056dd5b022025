package app.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import anim.ViewAnimator2;
import app.editor.loading.AccountManager;
import app.layer.EraserLayer;
import app.panel.BasePanel;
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
 * First page of the photo sticker tools: the category row opens a category's filters, and the
 * picked filter is applied to the current photo sticker with the level set on the seek bar.
 */
public class StickerToolPage extends BasePanel implements View.OnClickListener {
    private CollageActivity activity;
    private StickerView stickerView;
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

    public StickerToolPage(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        this.filterManager = AccountManager.getInstance().getFilterManager();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleStyleLayout;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 120.0f);
    }

    private void initViews() {
        seekBarRow = (LinearLayout) view.findViewById(ResourceIds.styleSeekBarLayout);
        // Child 0 of the row is the seek bar, child 1 the value label.
        seekBar = (FilterSeekBar) seekBarRow.getChildAt(0);
        valueText = (TextView) seekBarRow.getChildAt(1);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
        categoryList = (RecyclerView) view.findViewById(ResourceIds.styleCategoryList);
        categoryList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        categoryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(activity, filterManager, new CategoryAdapter.CategoryHost() {
            @Override
            public void onAllSelected() {
                // "None" puts back the default filter at once.
                selectedCategory = 0;
                selectedItem = filterManager.getDefaultItem();
                applyFilter(100);
                categoryAdapter.refreshSelection();
            }

            @Override
            public int getCurrentIndex() {
                return selectedCategory;
            }

            @Override
            public void onCategorySelected(int index) {
                openedCategory = index;
                itemAdapter.setItems(filterManager.getGroupItems(index));
                itemList.scrollToPosition(0);
                ViewAnimator2.switchViews(categoryList, itemContainer);
            }
        });
        categoryList.setAdapter(categoryAdapter);

        itemContainer = (FrameLayout) view.findViewById(ResourceIds.styleItemContainer);
        itemList = (RecyclerView) view.findViewById(ResourceIds.styleItemList);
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
                seekBar.setProgress(100);
                valueText.setText(String.valueOf(100));
                setPanelVisible(true);
                applyFilter(100);
            }

            @Override
            public int getCurrentIndex() {
                return selectedCategory;
            }

            @Override
            public int getSelectedIndex() {
                return openedCategory;
            }

            @Override
            public void setCurrentIndex(int index) {
                selectedCategory = index;
                categoryAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                setPanelVisible(true);
            }
        });
        itemList.setAdapter(itemAdapter);
        view.findViewById(ResourceIds.styleBackButton).setOnClickListener(this);
    }

    /** Gives the current photo sticker the picked filter at the level and renders it again. */
    private void applyFilter(int level) {
        EraserLayer layer = stickerView.getCurrentLayer();
        if (layer == null) {
            return;
        }
        layer.applyOption(activity, selectedItem, level);
        stickerView.updateBitmapSticker(activity, layer);
    }

    /**
     * The seek bar row shows only for a filter other than the default one; INVISIBLE keeps the
     * page height.
     */
    public void setPanelVisible(boolean visible) {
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
        if (itemContainer.getVisibility() == View.VISIBLE) {
            ViewAnimator2.switchViews(categoryList, itemContainer);
            setPanelVisible(false);
            return true;
        }
        return false;
    }

    /** Reads the current sticker's filter and level back into the lists and the seek bar. */
    @Override
    public void refresh() {
        EraserLayer layer = stickerView.getCurrentLayer();
        FilterItem item = layer == null ? null : layer.getSecondaryEffect();
        selectedItem = item == null ? filterManager.getDefaultItem() : item;
        if (item == null) {
            selectedCategory = 0;
        }
        int level = layer == null ? 100 : layer.getLevel();
        seekBar.setProgress(level);
        valueText.setText(String.valueOf(level));
        categoryAdapter.refreshSelection();
        itemAdapter.refreshSelection();
        setPanelVisible(false);
    }
}
