/*
 * Canvas ratio panel of the collage. A horizontal list shows the ratios from ColorPalette, and the
 * adapter marks as checked the entry that equals the activity's current ratio. A tap applies a
 * preset ratio through CollageActivity.applyRatio and refreshes the checks. The custom entry at
 * position 0 instead opens a dialog whose result is written into that entity before it is applied.
 */
package app.collage;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import app.crop.RatioInputDialog;
import app.panel.BasePanel;
import app.photoeditor.adapter.RatioAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import app.util.ClickHelper;
import util.DensityUtil;

/**
 * Canvas ratio panel of the collage: picks the ratio of the collage page; the first entry is a
 * custom ratio typed into a dialog (the collage ignores keyboard events while this panel shows).
 */
public class PhotoPanel extends BasePanel {
    private CollageActivity activity;
    private RatioAdapter ratioAdapter;

    public PhotoPanel(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleRatioLayout;
    }

    @Override
    public int getHeight() {
        // A 200dp panel, taller than the 72dp tool bars, to fit the ratio list.
        return DensityUtil.dp2px(activity, 200.0F);
    }

    /** ClickHelper blocks a rapid second tap from opening a second dialog. */
    private void showRatioDialog(final RatioEntity ratioEntity) {
        // canClick is false right after a recent click, so the tap is dropped.
        if (ClickHelper.canClick()) {
            RatioInputDialog dialog = RatioInputDialog.newInstance(ratioEntity);
            dialog.setOnRatioSetListener(new RatioInputDialog.OnRatioSetListener() {
                @Override
                public void onRatioSet(float width, float height) {
                    // The typed size is written into the list's own entity, so the custom entry
                    // keeps its last width and height for the next opening.
                    ratioEntity.setWidth(width);
                    ratioEntity.setHeight(height);
                    activity.applyRatio(ratioEntity);
                    // Must follow applyRatio: the checks compare each entry with the ratio the
                    // activity now holds.
                    ratioAdapter.refreshChecked();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), RatioInputDialog.class.getSimpleName());
        }
    }

    private void initViews() {
        view.findViewById(ResourceIds.ratioCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideModeMenu();
            }
        });
        RecyclerView recyclerView = view.findViewById(ResourceIds.ratioList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(activity, ColorPalette.getRatioList(activity), new RatioAdapter.RatioListener() {
            public boolean isSelected(RatioEntity ratioEntity) {
                // Selection is decided by equals with the activity's ratio, not by a stored index.
                return ratioEntity.equals(activity.getRatioEntity());
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                // Position 0 is the custom ratio: it opens at 1:1 unless it is already current.
                if (ratioEntity.getPosition() == 0) {
                    // Reopening the custom entry while it is already current keeps its typed
                    // values, e.g. 4:3 stays 4:3; otherwise it starts the dialog at 1:1.
                    if (!ratioEntity.equals(activity.getRatioEntity())) {
                        ratioEntity.setWidth(1.0F);
                        ratioEntity.setHeight(1.0F);
                    }
                    showRatioDialog(ratioEntity);
                } else if (!ratioEntity.equals(activity.getRatioEntity())) {
                    activity.applyRatio(ratioEntity);
                    ratioAdapter.refreshChecked();
                }
            }
        });
        recyclerView.setAdapter(ratioAdapter);
    }
}
