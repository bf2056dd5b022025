/*
 * Builds a horizontal effect list and a strength seek bar over the filter manager's adjust items.
 * One selectedItem is shared by the list adapter, the seek bar listener and refresh. Picking an
 * item resets an adjustable effect to its default, applies it and shows the bar; dragging updates
 * the value live and applies it on release. refresh reads the layer's tertiary effect back,
 * falling back to item 0. Subclasses supply the layer and its rendering.
 */
package app.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.editor.loading.AccountManager;
import app.layer.EraserLayer;
import app.photoeditor.adapter.OptionAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import decoration.SpaceItemDecoration2;
import filter.FilterItem;
import glitch.AdjustableFilter;
import listener.SeekBarListener;
import util.DensityUtil;

import java.util.List;

/**
 * Effect page of a photo sticker: the list picks a special effect for the sticker's layer (see
 * getLayer); effects with a strength show the seek bar, which sets it. Item 0 is "no effect".
 */
public abstract class StickerEffectPanel extends BasePanel {
    protected StickerView stickerView;
    private LinearLayout seekBarRow;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private RecyclerView itemList;
    private OptionAdapter adapter;
    /**
     * A raw List of the adjust items; indexOf against selectedItem decides whether item 0, the
     * no-effect entry, is picked.
     */
    private List items;
    /**
     * Null until the first pick or refresh; the adapter reads it through getSelected.
     */
    private FilterItem selectedItem;

    public StickerEffectPanel(AppCompatActivity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
        // Item 0 is the fallback selection, so the list must not be empty.
        this.items = AccountManager.getInstance().getFilterManager().getAdjustItems();
        // initViews must run after items is set, because the adapter is built over this list.
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleOpacityLayout;
    }

    private void initViews() {
        seekBarRow = (LinearLayout) contentView.findViewById(ResourceIds.opacitySeekBarLayout);
        // Child 0 of the row is the seek bar, child 1 the value label.
        seekBar = (FilterSeekBar) seekBarRow.getChildAt(0);
        valueText = (TextView) seekBarRow.getChildAt(1);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only adjustable effects take a value; for any other effect the bar's movement is
                // ignored and the label keeps its text.
                if (selectedItem instanceof AdjustableFilter) {
                    ((AdjustableFilter) selectedItem).setValue(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The sticker is rendered again only once the drag ends.
                applyEffect();
            }
        });

        int spacing = DensityUtil.dp2px(activity, 2.0f);
        itemList = (RecyclerView) contentView.findViewById(ResourceIds.opacityItemList);
        itemList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        itemList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter reads the selection back through getSelected, so selectedItem is the single
        // source for the list's highlight.
        adapter = new OptionAdapter(activity, items, new OptionAdapter.SelectionCallback() {
            @Override
            public void select(int position, FilterItem filterItem) {
                selectedItem = filterItem;
                // A picked effect starts from its default strength.
                if (selectedItem instanceof AdjustableFilter) {
                    AdjustableFilter filter = (AdjustableFilter) selectedItem;
                    // For example, with a default of 50, the filter, the bar and the label all
                    // hold 50 before the effect is applied.
                    filter.setValue(filter.getDefaultValue());
                    seekBar.setProgress(filter.getDefaultValue());
                    valueText.setText(String.valueOf(filter.getDefaultValue()));
                }
                applyEffect();
                // setPanelVisible(true) still hides the row when the picked item is not
                // adjustable.
                setPanelVisible(true);
            }

            @Override
            public FilterItem getSelected() {
                return selectedItem;
            }
        });
        itemList.setAdapter(adapter);
    }

    /** The layer the effect goes on, null when there is none. */
    protected abstract EraserLayer getLayer();

    /** Renders the layer again after its effect changed. */
    protected abstract void render(EraserLayer layer);

    /** Gives the layer the picked effect and renders it again; item 0 removes it. */
    private void applyEffect() {
        // With no layer there is nothing to draw on, so the selection stays but nothing is applied
        // and the highlight is not refreshed.
        EraserLayer layer = getLayer();
        if (layer == null) {
            return;
        }
        // indexOf uses equals, so an item equal to item 0 also counts as no effect and null is
        // passed.
        layer.applyEffect(activity, items.indexOf(selectedItem) == 0 ? null : selectedItem);
        render(layer);
        adapter.refreshSelection();
    }

    /** The seek bar row shows only for an effect with a strength; GONE takes no space. */
    public void setPanelVisible(boolean visible) {
        seekBarRow.setVisibility(visible && selectedItem instanceof AdjustableFilter ? View.VISIBLE : View.GONE);
    }

    /** Reads the layer's effect back into the list and the seek bar. */
    @Override
    public void refresh() {
        EraserLayer layer = getLayer();
        FilterItem item = layer == null ? null : layer.getTertiaryEffect();
        // With no layer or no tertiary effect, the selection falls back to item 0, which relies on
        // items being non-empty.
        selectedItem = item != null ? item : (FilterItem) items.get(0);
        adapter.refreshSelection();
        // For a non-adjustable effect, the bar and the label keep their previous values.
        if (selectedItem instanceof AdjustableFilter) {
            int value = ((AdjustableFilter) selectedItem).getValue();
            seekBar.setProgress(value);
            valueText.setText(String.valueOf(value));
        }
    }
}
