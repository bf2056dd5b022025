/*
 * Bottom menu panel that edits a stitch image's border. A horizontal colour list sets the
 * StitchView's border colour, and a seek bar from the activity's own layout sets its border ratio.
 * Picking the first list entry stores colour 0 and disables the seek bar; any other entry stores
 * that colour and enables it. The adapter reads the colour back from StitchView to mark its
 * selection, so StitchView is the only holder of the border state.
 */
package app.stitch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.panel.BasePanel;

import app.photoeditor.adapter.ColorAdapter;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import listener.SeekBarListener;

import util.DensityUtil;

import decoration.SpaceItemDecoration2;

public class BorderPanel extends BasePanel implements View.OnClickListener, SeekBarListener {
    private StitchActivity activity;
    private ColorAdapter adapter;
    private CenterLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CustomSeekBar seekBar;
    private StitchView stitchView;

    @Override
    public int getHeight() {
        // Fixed panel height of 152dp, converted to pixels for the current screen.
        return DensityUtil.dp2px(this.activity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.stitch_border_menu;
    }

    /**
     * Nothing to do on release, because every progress change is already pushed to StitchView in
     * onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onHide() {
        // The seek bar belongs to the activity, so the panel has to hide and
        // show it itself.
        this.seekBar.setVisibility(View.GONE);
    }

    /**
     * Counterpart of onHide: the activity-owned seek bar is shown only while this panel is.
     */
    @Override
    public void onShown() {
        this.seekBar.setVisibility(View.VISIBLE);
    }

    public BorderPanel(StitchActivity stitchActivity, StitchView stitchView2) {
        super(stitchActivity);
        // activity and stitchView must be assigned before setupViews, which reads the border ratio
        // and colour from the view.
        this.activity = stitchActivity;
        this.stitchView = stitchView2;
        setupViews();
    }

    public void setupViews() {
        this.view.findViewById(ResourceIds.border_menu_close).setOnClickListener(this);
        this.recyclerView = (RecyclerView) this.view.findViewById(ResourceIds.color_recycler_view);
        int a = DensityUtil.dp2px(this.activity, 16.0f);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, a, a));
        this.layoutManager = new CenterLayoutManager(this.activity, 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new ColorAdapter(this.activity, new ColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorSelected(int i, int i2) {
                boolean z;
                CustomSeekBar bar;
                // position 0 means no border, which disables the width slider
                if (i == 0) {
                    BorderPanel.this.stitchView.setBorderColor(0);
                    bar = BorderPanel.this.seekBar;
                    z = false;
                } else {
                    BorderPanel.this.stitchView.setBorderColor(i2);
                    bar = BorderPanel.this.seekBar;
                    z = true;
                }
                bar.setEnabled(z);
                // The adapter redraws its selection through getSelectedColor and isNoneSelected,
                // which now return the new StitchView state.
                BorderPanel.this.adapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                return BorderPanel.this.stitchView.getBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                // Colour 0 is the value that marks "no border".
                return BorderPanel.this.stitchView.getBorderColor() == 0;
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // The seek bar is looked up in the activity, not in this panel's view, which is why onHide
        // and onShown toggle it here.
        this.seekBar = (CustomSeekBar) this.activity.findViewById(ResourceIds.border_seek_bar);
        this.seekBar.setProgressListener(this);
        // The bar starts at the stored ratio but disabled whatever the current colour is; only a
        // colour pick enables it.
        this.seekBar.setProgress(this.stitchView.getBorderRatio());
        this.seekBar.setEnabled(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
        // The ratio is sent on every change, whether or not the user caused it, since the third
        // argument is not checked.
        this.stitchView.setBorderRatio(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onClick(View view) {
        // Only the close button has this listener, so any click here closes the menu.
        this.activity.hideMenu();
    }
}
