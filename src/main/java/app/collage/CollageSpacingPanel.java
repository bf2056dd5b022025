/*
 * Drives the spacing between collage cells: a seek bar sets the spacing amount and a horizontal
 * list picks the spacing colour, both written straight to the CollageView. A spacing colour of 0
 * means no spacing colour; in that state the seek bar is disabled, and choosing a real colour
 * enables it again. Colours from the activity's colour picker come back through applySpacing.
 */
package app.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.ExtendedColorAdapter;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import app.page.BasePage;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import util.DensityUtil;

/**
 * Acts as its own seek-bar listener, so every progress change goes straight to the CollageView.
 */
public class CollageSpacingPanel extends BasePage implements SeekBarListener {
    private CollageActivity activity;
    private CollageView collageView;
    private CustomSeekBar spacingSeekBar;
    private RecyclerView presetList;
    private ExtendedColorAdapter presetAdapter;

    public CollageSpacingPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        setupViews();
        // refresh runs only after setupViews, so the views it may touch already exist.
        refresh();
    }

    private void setupViews() {
        // Inflated with no parent; the page's host attaches the view later.
        view = activity.getLayoutInflater().inflate(LayoutIds.panel_collage_spacing, null);
        spacingSeekBar = view.findViewById(ResourceIds.seek_bar_spacing);
        spacingSeekBar.setProgress(collageView.getSpacingProgress());
        // 0 is the no-colour value, so the seek bar starts disabled when the collage has no
        // spacing colour.
        spacingSeekBar.setEnabled(collageView.getSpacingColor() != 0);
        spacingSeekBar.setProgressListener(this);

        presetList = view.findViewById(ResourceIds.spacing_list);
        int space = DensityUtil.dp2px(activity, 16.0F);
        presetList.setHasFixedSize(true);
        presetList.addItemDecoration(new SpaceItemDecoration2(0, true, false, space, space));
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        presetList.setLayoutManager(manager);
        presetAdapter = new ExtendedColorAdapter(activity, new ExtendedColorAdapter.ExtendedColorListener() {
            @Override
            public void onColorSelected(int itemType, int colorValue) {
                // Item type 0 is the no-colour entry, 1 opens the colour picker, and any other
                // type is a preset colour.
                if (itemType == 0) {
                    activity.hideColorPicker();
                    collageView.setSpacingColor(0, false);
                    spacingSeekBar.setEnabled(false);
                } else if (itemType == 1) {
                    activity.showColorPicker();
                    // Returns without refreshing, since nothing changed yet; the picked colour
                    // arrives later through applySpacing.
                    return;
                } else {
                    activity.hideColorPicker();
                    collageView.setSpacingColor(colorValue, false);
                    spacingSeekBar.setEnabled(true);
                }
                presetAdapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                return collageView.getSpacingColor();
            }

            @Override
            public boolean isCustomColor() {
                return collageView.isCustomSpacingColor();
            }

            @Override
            public boolean isNoneSelected() {
                // Selection of the no-colour entry follows the stored value rather than a separate
                // flag, so any path that sets colour 0 also selects it.
                return collageView.getSpacingColor() == 0;
            }
        });
        presetList.setAdapter(presetAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        collageView.setSpacingProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void applySpacing(int percent) {
        // The argument is passed to setSpacingColor as a custom colour, so a nonzero value enables
        // the seek bar and 0 disables it, as for the presets.
        spacingSeekBar.setEnabled(percent != 0);
        collageView.setSpacingColor(percent, true);
        presetAdapter.refreshSelection();
    }
}
