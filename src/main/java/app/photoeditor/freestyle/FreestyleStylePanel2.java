/*
 * Lets the user pick a style for the freestyle view in two steps: a list of categories, then, in a
 * container swapped in by animation, the items of one category, with a seek bar for the chosen
 * item's intensity. selectedStyle and colorIndex are shared by the callbacks of both adapters, the
 * seek bar and refresh, and each apply call passes both to freeStyleView.applyStyle. selectedIndex
 * only decides which group's items the item list shows. refresh reloads the pair from the selected
 * photo or the view and hides the seek bar, and back from the item container returns to the
 * category list.
 */
package app.photoeditor.freestyle;

import app.pager.PagerPanel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anim.ViewAnimator2;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import manager.FilterManager;
import filter.FilterItem;
import app.item.PhotoItem;
import app.editor.loading.AccountManager;
import app.photoeditor.adapter.CategoryAdapter;
import app.photoeditor.adapter.MaterialAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import app.panel.BasePanel;
import util.DensityUtil;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

public class FreestyleStylePanel2 extends BasePanel implements View.OnClickListener, PagerPanel {
    private FreeStyleView freeStyleView;
    private FreestyleActivity activity;
    private LinearLayout panelView;

    private FilterSeekBar opacitySeekBar;
    private TextView valueText;
    private RecyclerView colorList,styleList;
    private FilterManager freeStyleData;
    /**
     * selectedIndex is the group listed in the item list; colorIndex is sent to the view with the
     * style and reported to both adapters as the current index.
     */
    private int selectedIndex,colorIndex;
    private FilterItem selectedStyle;
    private MaterialAdapter styleAdapter;
    private CategoryAdapter colorAdapter;
    private FrameLayout colorContainer;


    public FreestyleStylePanel2(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        this.freeStyleData = AccountManager.getInstance().getFilterManager();
        // initViews must come first, because refresh refreshes both adapters it creates.
        initViews();
        refresh();
    }


    private void initViews() {
        this.view = this.context.getLayoutInflater().inflate(ResourceIdsMain.freestyleStyleLayout, null);
        this.panelView = ((LinearLayout)this.view.findViewById(ResourceIds.styleSeekBarLayout));
        // Child 1 of the seek bar row is the value label and child 0 the seek bar, so this
        // layout's order is fixed.
        this.valueText = ((TextView)this.panelView.getChildAt(1));
        this.opacitySeekBar = ((FilterSeekBar)this.panelView.getChildAt(0));
        this.opacitySeekBar.setProgressListener(new SeekBarListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Intensity is stored on every progress step, but the view is restyled only when
                // tracking stops.
                FreestyleStylePanel2.this.valueText.setText(String.valueOf(progress));
                FreestyleStylePanel2.this.selectedStyle.setIntensity(progress);
            }

            @Override
            public void onStartTracking(SeekBar seekBar) {

            }

            @Override
            public void onStopTracking(SeekBar seekBar) {
                FreestyleStylePanel2.this.freeStyleView.applyStyle(FreestyleStylePanel2.this.selectedStyle, FreestyleStylePanel2.this.colorIndex);
            }
        });

        this.colorList = ((RecyclerView)this.view.findViewById(ResourceIds.styleCategoryList));
        int spacing = DensityUtil.dp2px(this.context, 2.0F);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(spacing, true, false,spacing ,spacing );
        this.colorList.addItemDecoration(spaceItemDecoration);
        this.colorList.setLayoutManager(new LinearLayoutManager(this.context,  LinearLayoutManager.HORIZONTAL, false));
        this.colorAdapter = new CategoryAdapter(this.context, this.freeStyleData, new CategoryAdapter.CategoryHost() {
            @Override
            public int getCurrentIndex() {

                return FreestyleStylePanel2.this.colorIndex;
            }

            @Override
            public void onAllSelected() {
                // The all-entry callback resets the index to 0 with the default item and applies
                // it at once, without opening the item container.
                FreestyleStylePanel2.this.colorIndex = 0;
                FreestyleStylePanel2.this.selectedStyle = FreestyleStylePanel2.this.freeStyleData.getDefaultItem();
                FreestyleStylePanel2.this.freeStyleView.applyStyle(FreestyleStylePanel2.this.selectedStyle, FreestyleStylePanel2.this.colorIndex);


            }

            @Override
            public void onCategorySelected(int position) {
                FreestyleStylePanel2.this.selectedIndex = position;
                // The item list is filled with the chosen group and scrolled to its start before
                // it is swapped in, so it never opens at the previous group's offset.
                FreestyleStylePanel2.this.styleAdapter.setItems(FreestyleStylePanel2.this.freeStyleData.getGroupItems(FreestyleStylePanel2.this.selectedIndex));
                FreestyleStylePanel2.this.styleList.scrollToPosition(0);
                // onBackPressed swaps the same pair of views back.
                ViewAnimator2.switchViews(FreestyleStylePanel2.this.colorList, FreestyleStylePanel2.this.colorContainer);

            }
        });
        this.colorList.setAdapter(this.colorAdapter);
        this.colorContainer = ((FrameLayout)this.view.findViewById(ResourceIds.styleItemContainer));

        this.styleList = (RecyclerView) this.view.findViewById(ResourceIds.styleItemList);
        this.styleList.addItemDecoration(new EdgeSpacingDecoration(spacing, true, false,spacing ,spacing , DensityUtil.dp2px(this.context, 56.0F)));
        this.styleList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        this.styleAdapter = new MaterialAdapter(this.context,this.freeStyleData, new MaterialAdapter.MaterialHost() {
            @Override
            public int getCurrentIndex() {
                return FreestyleStylePanel2.this.colorIndex;
            }

            @Override
            public FilterItem getSelectedItem() {
                return FreestyleStylePanel2.this.selectedStyle;
            }

            @Override
            public void setSelectedItem(FilterItem filterItem) {
                // A tap is taken only when canApply(0) is true and the item container is on
                // screen; otherwise the selection stays as it was.
                if((FreestyleStylePanel2.this.canApply(0)) && (FreestyleStylePanel2.this.colorContainer.isShown())){
                    FreestyleStylePanel2.this.selectedStyle = filterItem;
                    // A newly picked style starts at full intensity, so the seek bar and the label
                    // both show 100 before the style is applied.
                    FreestyleStylePanel2.this.selectedStyle.setIntensity(100);
                    FreestyleStylePanel2.this.setPanelVisible(true);
                    FreestyleStylePanel2.this.opacitySeekBar.setProgress(FreestyleStylePanel2.this.selectedStyle.getIntensity());
                    FreestyleStylePanel2.this.valueText.setText(String.valueOf(FreestyleStylePanel2.this.selectedStyle.getIntensity()));
                    FreestyleStylePanel2.this.freeStyleView.applyStyle(FreestyleStylePanel2.this.selectedStyle, FreestyleStylePanel2.this.colorIndex);

                }
            }

            @Override
            public int getSelectedIndex() {
                return FreestyleStylePanel2.this.selectedIndex;
            }

            @Override
            public void setCurrentIndex(int index) {
                // The item adapter reports a new index, and the category adapter is refreshed so
                // its highlight follows it.
                FreestyleStylePanel2.this.colorIndex = index;
                FreestyleStylePanel2.this.colorAdapter.refreshSelection();

            }

            @Override
            public void onSelectedClick() {
                // Tapping the item that is already chosen restores the seek bar to its stored
                // intensity and shows the row again.
                FreestyleStylePanel2.this.opacitySeekBar.setProgress(FreestyleStylePanel2.this.selectedStyle.getIntensity());
                FreestyleStylePanel2.this.setPanelVisible(true);
            }


        });

        this.styleList.setAdapter(this.styleAdapter);
        this.view.findViewById(ResourceIds.styleBackButton).setOnClickListener(this);

    }

    public void setPanelVisible(boolean visible) {

        // The seek bar is never shown for the default item; INVISIBLE keeps the row's space in the
        // layout.
        if ((visible) && (!this.selectedStyle.equals(this.freeStyleData.getDefaultItem()))) {
            this.panelView.setVisibility(View.VISIBLE);
            return;
        }
        this.panelView.setVisibility(View.INVISIBLE);
    }

    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the item container is visible, returning to the categories
        // and hiding the seek bar; false leaves back handling to the caller.
        if (this.colorContainer.getVisibility() == View.VISIBLE) {
            ViewAnimator2.switchViews(this.colorList, this.colorContainer);
            setPanelVisible(false);

            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        PhotoItem photoItem = this.freeStyleView.getSelectedPhoto();
        if (photoItem == null) {
            // With no photo selected, the view's own style and index are used, with the default
            // item as fallback.
            this.selectedStyle = (this.freeStyleView.getStyleItem() == null ? this.freeStyleData.getDefaultItem() : this.freeStyleView.getStyleItem());
            this.colorIndex = this.freeStyleView.getStyleIndex();
        } else {

            this.selectedStyle = (photoItem.getStyleItem() == null ? this.freeStyleData.getDefaultItem() : photoItem.getStyleItem());
            this.colorIndex = photoItem.getStyleIndex();
        }
        this.colorAdapter.refreshSelection();
        this.styleAdapter.refreshSelection();
        // The seek bar starts hidden after each refresh, even when a non-default style is loaded.
        setPanelVisible(false);
    }
}
