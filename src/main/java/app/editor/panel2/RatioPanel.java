/*
 * Right-side panel listing aspect ratios from ColorPalette; tapping one applies it to the editor.
 * The entry at position 0 is a custom ratio whose width and height come from a RatioInputDialog.
 * The editor's current ratio, compared through equals, decides which entry is checked.
 */
package app.editor.panel2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import app.crop.RatioInputDialog;
import app.editor.panel.CropFragment2;
import app.panel.BasePanel;
import app.photoeditor.adapter.RatioAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import app.util.ClickHelper;
import util.DensityUtil;

public class RatioPanel extends BasePanel implements View.OnClickListener {

    private CropFragment2 editor;
    private PhotoEditorActivity activity;
    private RatioAdapter adapter;

    public RatioPanel(PhotoEditorActivity activity, CropFragment2 editor) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.panelRatio;
    }

    @Override
    public boolean isRightSide() {
        return true;
    }

    public void initViews() {
        view.findViewById(ResourceIds.panelClose).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(ResourceIds.ratioRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new RatioAdapter(activity, ColorPalette.getRatios(activity), new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                // The checked state comes from comparing with the editor's current ratio, so the
                // adapter keeps no selection of its own.
                return editor.getRatio().equals(ratio);
            }

            @Override
            public void onRatioClick(RatioEntity ratio) {
                // Position 0 is the custom ratio, edited through a dialog
                if (ratio.getPosition() == 0) {
                    // When the custom entry is not the current ratio it is reset to 1 by 1 before
                    // the dialog opens; when it is current, its existing values are kept for
                    // editing.
                    if (!editor.getRatio().equals(ratio)) {
                        ratio.setWidth(1.0f);
                        ratio.setHeight(1.0f);
                    }
                    showRatioDialog(ratio);
                } else if (!editor.getRatio().equals(ratio)) {
                    editor.applyRatio(ratio);
                    adapter.refreshChecked();
                }
            }
        }));
    }

    @Override
    public int getHeight() {
        return DensityUtil.dpToPx(activity, 200.0F);
    }

    @Override
    public void onClick(View v) {
        editor.resetTool();
    }

    /**
     * Opens the dialog only when ClickHelper.isAllowed returns true; the callback mutates the same
     * entity the adapter passed in, applies it to the editor and refreshes the checked marks.
     */
    private void showRatioDialog(final RatioEntity ratio) {
        if (ClickHelper.isAllowed()) {
            final RatioInputDialog ratioInputDialog = RatioInputDialog.newInstance(ratio);
            ratioInputDialog.setOnRatioSetListener(new RatioInputDialog.OnRatioSetListener() {
                @Override
                public void onRatioSet(float widthRatio, float heightRatio) {
                    ratio.setWidth(widthRatio);
                    ratio.setHeight(heightRatio);
                    editor.applyRatio(ratio);
                    adapter.refreshChecked();
                }
            });
            // Tagged with the dialog class's simple name in the activity's fragment manager.
            ratioInputDialog.show(activity.getSupportFragmentManager(), RatioInputDialog.class.getSimpleName());
        }
    }
}
