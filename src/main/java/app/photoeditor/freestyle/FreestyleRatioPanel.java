/*
 * Shows a horizontal list of aspect ratios and hands the chosen one to the activity, which holds
 * the current ratio. No selection is kept here: the adapter asks the activity through isSelected,
 * and refreshChecked redraws the checks after each change. The entry at position 0 gets its width
 * and height from a dialog before it is applied, while the others apply on a single click unless
 * they are already current.
 */
package app.photoeditor.freestyle;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.RatioInputDialog;
import app.panel.BasePanel;
import app.photoeditor.adapter.RatioAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import app.util.ClickHelper;
import util.DensityUtil;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.RatioEntity;

public class FreestyleRatioPanel extends BasePanel {
    private FreestyleActivity activity;
    private RatioAdapter ratioAdapter;

    public FreestyleRatioPanel(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        // initViews reads this.view, which this class never assigns itself.
        this.initViews();
    }

    private void showRatioDialog(RatioEntity ratioEntity) {
        // The dialog opens only when ClickHelper.canClick returns true, otherwise the tap is
        // ignored.
        if (ClickHelper.canClick()) {
            RatioInputDialog dialog = RatioInputDialog.newInstance(ratioEntity);
            dialog.setOnRatioSetListener(new RatioInputDialog.OnRatioSetListener() {
                @Override
                public void onRatioSet(float width, float height) {
                    // The dialog's values are written into the same entity the list holds, so the
                    // list entry itself changes before it is applied.
                    ratioEntity.setWidth(width);
                    ratioEntity.setHeight(height);
                    FreestyleRatioPanel.this.activity.applyRatio(ratioEntity);
                    FreestyleRatioPanel.this.ratioAdapter.refreshChecked();
                }
            });
            dialog.show(this.activity.getSupportFragmentManager(), RatioInputDialog.class.getSimpleName());
        }
    }

    public void initViews() {
        ((ImageView) this.view.findViewById(ResourceIds.ratioCloseButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button ends the current operation in the activity.
                FreestyleRatioPanel.this.activity.clearOperation();
            }
        });

        RecyclerView recyclerView = this.view.findViewById(ResourceIds.ratioList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.ratioAdapter = new RatioAdapter(this.activity, ColorPalette.getRatioList(this.activity), new RatioAdapter.RatioListener() {
            public boolean isSelected(RatioEntity ratioEntity) {
                return activity.getCurrentRatio().equals(ratioEntity);
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                // Position 0 is the custom ratio entered through a dialog
                if (ratioEntity.getPosition() == 0) {
                    // A custom entry that is not current restarts at 1 by 1 in the dialog; if it
                    // is current, its last width and height are offered for editing.
                    if (!activity.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1.0F);
                        ratioEntity.setHeight(1.0F);
                    }

                    showRatioDialog(ratioEntity);
                } else if (!activity.getCurrentRatio().equals(ratioEntity)) {
                    activity.applyRatio(ratioEntity);
                    ratioAdapter.refreshChecked();
                }

            }
        });
        recyclerView.setAdapter(this.ratioAdapter);
    }

    public int getHeight() {
        // Fixed panel height of 200 dp in pixels.
        return DensityUtil.dp2px(this.activity, 200.0F);
    }

    protected int getLayoutId() {
        return ResourceIdsMain.freestyleRatioLayout;
    }

    public boolean isRightSide() {
        return true;
    }
}
