/*
 * Edits the style colour and size of a FreeStyleView. A horizontal colour list and a size seek bar
 * write to the view. Their current values are read from the selected FreeStyleItem that onShown
 * captures, or from the view's own values when nothing is selected. In the colour list, entry 0
 * clears the colour to 0 and disables the size bar, entry 1 opens the activity's colour picker,
 * and any later entry sets a preset colour. The seek bar writes the size back only for changes the
 * user makes.
 */
package app.photoeditor.freestyle;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration2;
import app.model.FreeStyleItem;
import app.panel.BasePanel;
import app.photoeditor.adapter.ExtendedColorAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import util.DensityUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

public class FreestyleStylePanel extends BasePanel implements SeekBarListener {

    private FreestyleActivity activity;
    private FreeStyleView styleView;
    private CustomSeekBar seekBar;
    private RecyclerView recyclerView;
    private ExtendedColorAdapter styleAdapter;
    private CenterLayoutManager layoutManager;
    /**
     * Item that was selected in the view when the panel was last shown, or null; the adapter
     * callbacks read colour state from it first.
     */
    private FreeStyleItem currentStyle;

    public FreestyleStylePanel(FreestyleActivity activity, FreeStyleView styleView) {
        super(activity);
        this.activity = activity;
        this.styleView = styleView;
        this.initViews();
    }

    public void initViews() {
        // This button ends the operation without changing the style.
        ImageView clearView = view.findViewById(ResourceIds.confirmButton);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closePopups();
                activity.clearOperation();
            }
        });
        this.seekBar = (CustomSeekBar) view.findViewById(ResourceIds.styleSeekBar);
        this.seekBar.setProgressListener(this);
        this.recyclerView = (RecyclerView) view.findViewById(ResourceIds.styleRecyclerView);
        int spaceDp = DensityUtil.dp2px(activity, 16f);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(
                new SpaceItemDecoration2(0, true, false, spaceDp, spaceDp));
        this.layoutManager = new CenterLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Each callback prefers currentStyle and falls back to the view, so the highlight reflects
        // the selected item when there is one.
        this.styleAdapter = new ExtendedColorAdapter(this.activity,
                new ExtendedColorAdapter.ExtendedColorListener() {
                    @Override
                    public void onColorSelected(int i, int color) {
                        // Entry 0 sets colour 0, which the other code compares with
                        // Color.TRANSPARENT, so a size would have no visible effect and the seek
                        // bar is disabled.
                        if (i == 0) {
                            activity.closePopups();
                            styleView.setStyleColor(0, false);
                            seekBar.setEnabled(false);
                        } else if (i == 1) {
                            // The picker entry returns early: nothing changes and the highlight is
                            // not refreshed until a colour comes back.
                            activity.showColorPicker();
                            return;
                        } else {
                            activity.closePopups();
                            styleView.setStyleColor(color, false);
                            seekBar.setEnabled(true);
                        }
                        // Makes the adapter re-read the selected colour and custom flag from the
                        // callbacks below.
                        styleAdapter.refreshSelection();
                    }

                    @Override
                    public int getSelectedColor() {
                        // currentStyle is only updated in onShown, so while the panel stays open
                        // these reads show the state captured when it opened, not colour changes
                        // made since.
                        return currentStyle != null ? currentStyle.getStyleColor() : styleView.getStyleColor();
                    }

                    @Override
                    public boolean isCustomColor() {
                        return currentStyle != null ? currentStyle.isCustomStyleColor() : styleView.isCustomStyleColor();
                    }

                    @Override
                    public boolean isNoneSelected() {
                        return currentStyle != null ? currentStyle.getStyleColor() == Color.TRANSPARENT : styleView.getStyleColor() == Color.TRANSPARENT;
                    }
                });
        this.recyclerView.setAdapter(this.styleAdapter);
    }

    /**
     * The value is passed to the view as the style colour with the custom flag set; 0 disables the
     * size bar, as entry 0 of the list does.
     */
    public void onStyleIndexChanged(int index) {
        this.seekBar.setEnabled(index != 0);
        this.styleView.setStyleColor(index, true);
        this.styleAdapter.refreshSelection();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 200f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layoutFreestyleStyle;
    }

    @Override
    public boolean isRightSide() {
        return true;
    }

    @Override
    public void onShown() {
        // Refreshes currentStyle each time the panel appears. Both branches then fill the seek
        // bar, its enabled state and the list position the same way, from the selected item or
        // from the view.
        this.currentStyle = this.styleView.getSelectedItem();
        if (this.currentStyle == null) {
            this.seekBar.setProgress(this.styleView.getStyleSize());
            this.seekBar.setEnabled(this.styleView.getStyleColor() != Color.TRANSPARENT);
            int position = this.styleAdapter.positionOf(this.styleView.getStyleColor(), this.styleView.isCustomStyleColor());
            // Posted so that the scroll and the highlight refresh run on a later UI-thread pass,
            // after the list has had a chance to lay out its items.
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    FreestyleStylePanel.this.layoutManager.smoothScrollToPosition(FreestyleStylePanel.this.recyclerView, new RecyclerView.State(), position);
                    FreestyleStylePanel.this.styleAdapter.refreshSelection();
                }
            });
        } else {
            this.seekBar.setProgress(this.currentStyle.getStyleSize());
            this.seekBar.setEnabled(this.currentStyle.getStyleColor() != Color.TRANSPARENT);
            int position = this.styleAdapter.positionOf(this.currentStyle.getStyleColor(), this.currentStyle.isCustomStyleColor());
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    FreestyleStylePanel.this.layoutManager.smoothScrollToPosition(FreestyleStylePanel.this.recyclerView, new RecyclerView.State(), position);
                    FreestyleStylePanel.this.styleAdapter.refreshSelection();
                }
            });
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user resize the style; values set in code, such as by onShown, are not
        // written back.
        if (fromUser) {
            this.styleView.setStyleSize(progress);
        }
    }

    @Override
    public void onStartTracking(SeekBar seekBar) {
    }

    @Override
    public void onStopTracking(SeekBar seekBar) {
    }
}
