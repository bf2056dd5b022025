/*
 * Builds a panel with a horizontal list of adjust items and a seek bar that edits the chosen
 * item's value on the freestyle view. The item list is taken once from the shared filter manager
 * when the panel is built. initViews must run before refresh, because refresh uses the adapter,
 * label and seek bar. selectedItem is the state shared by the list callback, the seek bar listener
 * and refresh. Picking an item applies it, and a position other than 0 also resets the item to its
 * default; dragging stores a new value and applies it on release; refresh reloads the item from
 * the selected photo, or from the view when no photo is selected.
 */
package app.photoeditor.freestyle;

import app.pager.PagerPanel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration2;
import glitch.AdjustableFilter;
import filter.FilterItem;
import app.item.PhotoItem;
import app.editor.loading.AccountManager;
import app.photoeditor.adapter.OptionAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import app.panel.BasePanel;
import util.DensityUtil;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

public class FreestyleOpacityPanel extends BasePanel implements PagerPanel {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    private LinearLayout panelView;
    private RecyclerView itemList;
    private OptionAdapter itemAdapter;
    private FilterItem selectedItem;
    private FilterSeekBar opacitySeekBar;
    private TextView valueText;
    /**
     * Adjust items shown in the list; refresh falls back to element 0, so the list must not be
     * empty.
     */
    private List itemData;


    public FreestyleOpacityPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        this.itemData = AccountManager.getInstance().getFilterManager().getAdjustItems();
        initViews();
        refresh();
    }



    private void initViews() {
        this.view = this.activity.getLayoutInflater().inflate(ResourceIdsMain.freestyleOpacityLayout, null);
        this.panelView = ((LinearLayout) this.view.findViewById(ResourceIds.opacitySeekBarLayout));
        // The seek bar row is read by child position, with child 0 the seek bar and child 1 its
        // value label, so reordering that layout breaks these casts.
        this.valueText = ((TextView)this.panelView.getChildAt(1));
        this.opacitySeekBar = ((FilterSeekBar)this.panelView.getChildAt(0));
        this.opacitySeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only adjustable items carry a value; for any other item a drag changes nothing,
                // though the item is still applied on release.
                if ((FreestyleOpacityPanel.this.selectedItem instanceof AdjustableFilter)) {
                    ((AdjustableFilter)FreestyleOpacityPanel.this.selectedItem).setValue(progress);
                    FreestyleOpacityPanel.this.valueText.setText(String.valueOf(progress));
                }

            }

            @Override
            public void onStartTracking(SeekBar seekBar) {

            }

            @Override
            public void onStopTracking(SeekBar seekBar) {
                // The image is updated only on release, while the stored value and label follow
                // every progress step.
                FreestyleOpacityPanel.this.freeStyleView.applyAdjust(FreestyleOpacityPanel.this.selectedItem);
            }
        });


        // 2 dp converted to pixels for this screen, used for item gaps and edges.
        int spacing = DensityUtil.dp2px(this.activity, 2.0F);

        this.itemList = (RecyclerView) this.view.findViewById(ResourceIds.opacityItemList);
        this.itemList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false,spacing ,spacing ));
        this.itemList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.itemAdapter = new OptionAdapter(this.activity, this.itemData,
                new OptionAdapter.SelectionCallback() {

            @Override
            public void select(int position, FilterItem filterItem) {
                FreestyleOpacityPanel.this.selectedItem = filterItem;
                // Position 0 keeps its current value; any other item is cast to AdjustableFilter
                // and restarted at its default, so a default of 50 puts both the seek bar and the
                // label at 50 before the item is applied.
                if (position != 0) {
                    ((AdjustableFilter)FreestyleOpacityPanel.this.selectedItem).setValue(((AdjustableFilter)FreestyleOpacityPanel.this.selectedItem).getDefaultValue());
                    FreestyleOpacityPanel.this.opacitySeekBar.setProgress(((AdjustableFilter)FreestyleOpacityPanel.this.selectedItem).getDefaultValue());
                    FreestyleOpacityPanel.this.valueText.setText(String.valueOf(((AdjustableFilter)FreestyleOpacityPanel.this.selectedItem).getDefaultValue()));
                }
                FreestyleOpacityPanel.this.freeStyleView.applyAdjust(FreestyleOpacityPanel.this.selectedItem);
                // The seek bar row stays hidden if the new item is not adjustable.
                FreestyleOpacityPanel.this.setPanelVisible(true);
            }

            @Override
            public FilterItem getSelected() {

                // The adapter reads the selection back through this to mark its checked entry.
                return FreestyleOpacityPanel.this.selectedItem;
            }

        });
        this.itemList.setAdapter(this.itemAdapter);
    }

    @Override
    public void refresh() {
        PhotoItem photoItem = this.freeStyleView.getSelectedPhoto();
        if(photoItem == null){
            // With no photo selected, the view's own adjust item is used, else the first list
            // entry.
            this.selectedItem = (this.freeStyleView.getAdjustItem() != null ? this.freeStyleView.getAdjustItem() : (FilterItem)this.itemData.get(0));
        }else{
            this.selectedItem = (photoItem.getAdjustItem() != null ? photoItem.getAdjustItem() :(FilterItem)this.itemData.get(0) );
        }
        // Runs after selectedItem is set so the adapter's checked entry matches it.
        this.itemAdapter.refreshSelection();
        // A non-adjustable item leaves the seek bar and label at their previous values.
        if ((this.selectedItem instanceof AdjustableFilter)) {
            this.valueText.setText(String.valueOf(((AdjustableFilter)this.selectedItem).getValue()));
            this.opacitySeekBar.setProgress(((AdjustableFilter)this.selectedItem).getValue());
        }
    }

    public void setPanelVisible(boolean visible) {

        if ((visible) && ((this.selectedItem instanceof AdjustableFilter))) {
            this.panelView.setVisibility(View.VISIBLE);
            return;
        }
        // GONE removes the row from the layout, so it takes no space while hidden.
        this.panelView.setVisibility(View.GONE);
    }
}
