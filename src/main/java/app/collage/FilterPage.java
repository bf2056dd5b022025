/*
 * Shows the filter list for the sticker view's current layer, with a seek bar that edits the
 * selected filter's value. Picking an item in the horizontal list loads its progress and bar style
 * into the seek bar. Moving the bar writes the value back into that filter item, and releasing it
 * applies the whole EffectConfig to the current layer. refresh chooses the list: the layer's
 * existing effect config if it has one, otherwise a fresh list from ColorPalette wrapped in a new
 * config. selectedIndex is shared by the adapter, the seek bar callbacks and refresh, and refresh
 * must run before any callback that reads filters.
 */
package app.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adjust.DefaultGradientItem;
import adjust.RainbowGradientItem;
import app.filter.EffectConfig;
import filter.FilterItem;
import filter.FilterUtils;
import app.layer.EraserLayer;
import listener.SeekBarListener;
import app.panel.BasePanel;
import app.photoeditor.adapter.ToolAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

/** 拼图滤镜 */
public class FilterPage extends BasePanel implements SeekBarListener {

  private ToolAdapter filterAdapter;
  private FilterSeekBar filterSeekBar;
  private TextView valueText;
  private CenterLayoutManager layoutManager;
  /**
   * Filter items of the current config; each item holds its own progress.
   */
  private List filters;
  private RecyclerView filterRecycler;
  /**
   * Position of the selected filter in filters; it is kept across refresh calls.
   */
  private int selectedIndex;
  /**
   * Config passed to applyFilter; when the layer already has one, refresh takes filters from its
   * getFilters.
   */
  private EffectConfig filterModel;
  private LinearLayout container;
  private CollageActivity activity;
  private StickerView stickerView;

  public FilterPage(CollageActivity activity, StickerView stickerView) {
    super(activity);
    this.activity = activity;
    this.stickerView = stickerView;
    initViews();
  }

  private void initViews() {
    rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.filterPanel, null);
    // Row holding the reset button at child 0, the seek bar at child 1 and the value label at
    // child 2; the casts below depend on that order.
    container = rootView.findViewById(ResourceIds.filterSeekLayout);

    // 归位
    container
        .getChildAt(0)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                FilterItem item = (FilterItem) filters.get(selectedIndex);
                // Does nothing when the bar already sits at the item's default, so no needless
                // reapply happens.
                if (filterSeekBar.getProgress() != FilterUtils.getDefaultProgress(item)) {
                  filterSeekBar.setProgress(FilterUtils.getDefaultProgress(item));
                  // Reapplies right away, since this path has no drag end to reach
                  // onStopTrackingTouch.
                  stickerView.applyFilter(activity, stickerView.getCurrentLayer(), filterModel);
                }
              }
            });

    valueText = (TextView) container.getChildAt(2);
    filterSeekBar = (FilterSeekBar) container.getChildAt(1);
    filterSeekBar.setProgressListener(this);

    filterRecycler = rootView.findViewById(ResourceIds.filterRecycler);
    filterRecycler.setHasFixedSize(true);
    layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    filterRecycler.setLayoutManager(layoutManager);
    filterAdapter =
        new ToolAdapter(
            activity,
            new ToolAdapter.SelectionListener() {
              @Override
              public void onItemSelected(int position, FilterItem item) {
                selectedIndex = position;
                int progress = FilterUtils.getProgress(item);
                boolean fromCenter = FilterUtils.isFromCenter(item);
                filterSeekBar.setFromCenter(fromCenter);
                filterSeekBar.setProgress(progress);
                // Bar style follows the item type: gradient items use style 1 with rainbow or
                // default gradient colors, and all others use style 0.
                if (item instanceof RainbowGradientItem) {
                  filterSeekBar.setGradientColors(filterSeekBar.getRainbowGradientColors());
                  filterSeekBar.setStyle(1);
                } else if (item instanceof DefaultGradientItem) {
                  filterSeekBar.setGradientColors(filterSeekBar.getDefaultGradientColors());
                  filterSeekBar.setStyle(1);
                } else {
                  filterSeekBar.setStyle(0);
                }
                // Posted to the view's message queue so the scroll runs after this selection
                // handling finishes, bringing the chosen item into view via CenterLayoutManager.
                filterRecycler.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        layoutManager.smoothScrollToPosition(
                            filterRecycler, new RecyclerView.State(), selectedIndex);
                      }
                    });
              }

              @Override
              public int getSelectedPosition() {
                return selectedIndex;
              }
            });
    filterRecycler.setAdapter(filterAdapter);
  }

  public void setPanelVisible(boolean visible) {
    container.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Synchronized on the page so the item update, the list redraw and the label text happen as
    // one step for each change.
    synchronized (this) {
      FilterItem item = (FilterItem) filters.get(selectedIndex);
      FilterUtils.setProgress(item, progress);
      // Redraws only that list item so its shown value follows the bar.
      filterAdapter.notifyItemChanged(selectedIndex);

      boolean v = FilterUtils.isFromCenter(item);
      // The label format depends on whether the item's value is center-based; FilterUtils does the
      // formatting.
      valueText.setText(FilterUtils.formatProgress(progress, v));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The filter is applied once per drag, at release, rather than on every progress change.
    stickerView.applyFilter(activity, stickerView.getCurrentLayer(), filterModel);
  }

  @Override
  public void refresh() {
    EraserLayer layer = stickerView.getCurrentLayer();
    // A layer with no effect yet gets a fresh filter list; a layer with one reuses its config, so
    // its earlier settings come back.
    if (layer.getPrimaryEffect() == null) {
      filters = ColorPalette.getFilterItems(activity);
      filterModel = new EffectConfig((ArrayList) filters);
    } else {
      filterModel = (EffectConfig) layer.getPrimaryEffect();
      filters = filterModel.getFilters();
    }
    filterAdapter.setItems(filters);
    // selectedIndex is kept from before, so the same position is shown in the new list.
    FilterItem item = (FilterItem) filters.get(selectedIndex);
    int progress = FilterUtils.getProgress(item);
    boolean v = FilterUtils.isFromCenter(item);
    filterSeekBar.setFromCenter(v);
    filterSeekBar.setProgress(progress);
  }
}
