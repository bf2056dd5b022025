/*
 * Shows a horizontal list of adjustable filter items with one seek bar and a value label, editing
 * the effect stored on the StickerView's first layer. Selecting an item loads its value and bar
 * style into the seek bar; dragging writes the value into the item and refreshes the label and
 * that row. The effect is applied to layer 0 again only when a drag ends or the reset control is
 * tapped. refresh ties the items to the layer, reusing its stored EffectConfig or wrapping default
 * items in a new one.
 */
package photoeditor.panels;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.layer.EraserLayer;
import app.photoeditor.adapter.ToolAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;

import listener.SeekBarListener;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.FilterUtils;

import app.panel.BasePanel;

import java.util.ArrayList;
import java.util.List;

import adjust.RainbowGradientItem;
import adjust.DefaultGradientItem;

import app.filter.EffectConfig;
import filter.FilterItem;

public class FilterPanel extends BasePanel implements SeekBarListener {
    private LinearLayout container;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;
    private ToolAdapter adapter;
    private PhotoEditorActivity activity;
    /**
     * Index into items of the selected entry; starts at 0 and survives refresh calls.
     */
    private int selectedIndex;
    private View rootView;
    private EffectConfig itemStore;
    /**
     * Items shown by the adapter and edited by the seek bar; set in refresh.
     */
    private List items;
    private StickerView stickerView;

    public FilterPanel(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.rootView = rootView;
        this.stickerView = stickerView;
        // initViews must run first, since refresh uses the adapter, seek bar and label it creates.
        initViews();
        refresh();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsMain.filterPanelLayout, null);
        container = (LinearLayout) contentView.findViewById(ResourceIds.seekBarLayout);
        // The container's children are used by position: 0 resets, 1 is the seek bar, 2 the value
        // label.
        container.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItem item = (FilterItem) items.get(selectedIndex);
                // Acts only when the value differs from the item's default, so an unchanged item
                // isn't applied again.
                if (seekBar.getProgress() != FilterUtils.getDefaultValue(item)) {
                    seekBar.setProgress(FilterUtils.getDefaultValue(item));
                    stickerView.applyEffect(activity, (EraserLayer) stickerView.getLayers().get(0), itemStore);
                }
            }
        });
        valueText = (TextView) container.getChildAt(2);
        seekBar = (FilterSeekBar) container.getChildAt(1);
        seekBar.setProgressListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(ResourceIds.filterRecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ToolAdapter(activity, new ToolAdapter.SelectionListener() {
            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }

            @Override
            public void onItemSelected(int position, FilterItem item) {
                // Stored first, because the adapter reads getSelectedPosition and
                // onProgressChanged writes to items at selectedIndex.
                selectedIndex = position;
                int value = FilterUtils.getValue(item);
                boolean fromCenter = FilterUtils.isFromCenter(item);
                seekBar.setFromCenter(fromCenter);
                seekBar.setProgress(value);
                // Gradient items get a coloured track with style 1; every other item uses style 0.
                if (item instanceof RainbowGradientItem) {
                    seekBar.setGradientColors(seekBar.getRainbowGradientColors());
                    seekBar.setStyle(1);
                } else if (item instanceof DefaultGradientItem) {
                    seekBar.setGradientColors(seekBar.getDefaultGradientColors());
                    seekBar.setStyle(1);
                } else {
                    seekBar.setStyle(0);
                }
                // Posted so the scroll runs after the current selection handling finishes.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setContainerVisible(boolean visible) {
        // INVISIBLE keeps the row's layout space, unlike GONE.
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes the value into the selected item and refreshes its row and label; applying the
        // effect waits for onStopTrackingTouch.
        synchronized (this) {
            FilterItem item = (FilterItem) items.get(selectedIndex);
            FilterUtils.setValue(item, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean fromCenter = FilterUtils.isFromCenter(item);
            valueText.setText(FilterUtils.formatValue(progress, fromCenter));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the whole effect config to layer 0 once per drag, when the finger lifts.
        stickerView.applyEffect(activity, (EraserLayer) stickerView.getLayers().get(0), itemStore);
    }

    @Override
    public void refresh() {
        EraserLayer layer = (EraserLayer) stickerView.getLayers().get(0);
        // No stored effect yet: start from default items wrapped in a new EffectConfig, which is
        // what applyEffect receives later.
        if (layer.getPrimaryEffect() == null) {
            items = ColorPalette.createDefaultItems(activity);
            itemStore = new EffectConfig((ArrayList) items);
        } else {
            itemStore = (EffectConfig) layer.getPrimaryEffect();
            items = itemStore.getItems();
        }
        adapter.setItems(items);
        // Brings the label and seek bar in line with the selected item's loaded value.
        FilterItem item = (FilterItem) items.get(selectedIndex);
        int progress = FilterUtils.getValue(item);
        boolean fromCenter = FilterUtils.isFromCenter(item);
        valueText.setText(FilterUtils.formatValue(progress, fromCenter));
        seekBar.setFromCenter(fromCenter);
        seekBar.setProgress(progress);
    }
}
