package app.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.editor.loading.AccountManager;
import app.layer.EraserLayer;
import app.panel.BasePanel;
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
 * Last page of the photo sticker tools: the list picks a special effect for the current photo
 * sticker; effects with a strength show the seek bar, which sets it. Item 0 is "no effect".
 */
public class StickerSettingsPage extends BasePanel {
    private CollageActivity activity;
    private StickerView stickerView;
    private LinearLayout seekBarRow;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private RecyclerView itemList;
    private OptionAdapter adapter;
    private List items;
    private FilterItem selectedItem;

    public StickerSettingsPage(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        // Item 0 is the fallback selection, so the list must not be empty.
        this.items = AccountManager.getInstance().getFilterManager().getAdjustItems();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleOpacityLayout;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 120.0f);
    }

    private void initViews() {
        seekBarRow = (LinearLayout) view.findViewById(ResourceIds.opacitySeekBarLayout);
        // Child 0 of the row is the seek bar, child 1 the value label.
        seekBar = (FilterSeekBar) seekBarRow.getChildAt(0);
        valueText = (TextView) seekBarRow.getChildAt(1);
        seekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
        itemList = (RecyclerView) view.findViewById(ResourceIds.opacityItemList);
        itemList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        itemList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new OptionAdapter(activity, items, new OptionAdapter.SelectionCallback() {
            @Override
            public void select(int position, FilterItem filterItem) {
                selectedItem = filterItem;
                // A picked effect starts from its default strength.
                if (selectedItem instanceof AdjustableFilter) {
                    AdjustableFilter filter = (AdjustableFilter) selectedItem;
                    filter.setValue(filter.getDefaultValue());
                    seekBar.setProgress(filter.getDefaultValue());
                    valueText.setText(String.valueOf(filter.getDefaultValue()));
                }
                applyEffect();
                setPanelVisible(true);
            }

            @Override
            public FilterItem getSelected() {
                return selectedItem;
            }
        });
        itemList.setAdapter(adapter);
    }

    /** Gives the current photo sticker the picked effect and renders it again; item 0 removes it. */
    private void applyEffect() {
        EraserLayer layer = stickerView.getCurrentLayer();
        if (layer == null) {
            return;
        }
        layer.applyEffect(activity, items.indexOf(selectedItem) == 0 ? null : selectedItem);
        stickerView.updateBitmapSticker(activity, layer);
        adapter.refreshSelection();
    }

    /** The seek bar row shows only for an effect with a strength; GONE takes no space. */
    public void setPanelVisible(boolean visible) {
        seekBarRow.setVisibility(visible && selectedItem instanceof AdjustableFilter ? View.VISIBLE : View.GONE);
    }

    /** Reads the current sticker's effect back into the list and the seek bar. */
    @Override
    public void refresh() {
        EraserLayer layer = stickerView.getCurrentLayer();
        FilterItem item = layer == null ? null : layer.getTertiaryEffect();
        selectedItem = item != null ? item : (FilterItem) items.get(0);
        adapter.refreshSelection();
        if (selectedItem instanceof AdjustableFilter) {
            int value = ((AdjustableFilter) selectedItem).getValue();
            seekBar.setProgress(value);
            valueText.setText(String.valueOf(value));
        }
    }
}
