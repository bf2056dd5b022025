/*
 * Bar for the selected photo sticker in the collage, with three states that exclude one another:
 * the bar itself, the erase mode run by StickerMenu, and the tool pager in ToolPanel. Entering
 * erase mode or the tools hides the bar, and leaving them shows it again. Back and
 * setVisible(false) unwind the states from the inside out. Every button passes the shared click
 * throttle and works on StickerView's current bitmap sticker; with none selected the tap does
 * nothing.
 */
package app.collage;

import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.R;
import app.layer.EraserLayer;
import app.theme.ImageIntents;
import app.util.ClickHelper;

/**
 * Bar for the selected photo sticker of the collage: erase (through StickerMenu), crop, the
 * filter and effect tools (through ToolPanel) and delete. It is shown while a photo sticker is
 * selected; back closes the erase mode or the tools first, then the bar.
 */
public class PickerPanel implements StickerEditController, View.OnClickListener {
    /** Request code that CollageActivity handles for a cropped photo sticker. */
    private static final int REQ_ERASER_CROP = 97;

    private CollageActivity activity;
    private StickerView stickerView;
    private View barView;
    private StickerMenu stickerMenu;
    private ToolPanel toolPanel;
    /**
     * True while the erase session is active. It mirrors StickerView's erase mode and the
     * visibility of StickerMenu's panels.
     */
    private boolean editMode;

    public PickerPanel(CollageActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        barView = activity.findViewById(R.id.collage_picker_panel);
        // Consuming every touch keeps taps on the bar from reaching the sticker view below.
        barView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        barView.findViewById(R.id.picker_erase).setOnClickListener(this);
        barView.findViewById(R.id.picker_crop).setOnClickListener(this);
        barView.findViewById(R.id.picker_tools).setOnClickListener(this);
        barView.findViewById(R.id.picker_delete).setOnClickListener(this);
        stickerMenu = new StickerMenu(activity, stickerView, this);
        // Both sub-panels start hidden; only the bar is a starting state.
        stickerMenu.setPanelsVisible(false);
        toolPanel = new ToolPanel(activity, stickerView);
        toolPanel.setPanelVisible(false);
    }

    /** Shows or hides the bar; hiding also leaves the erase mode and closes the tools. */
    public void setVisible(boolean visible) {
        if (!visible) {
            if (editMode) {
                // Leaving erase mode shows the bar again, so the visibility set afterwards must
                // come last to hide it.
                setEditMode(false);
            }
            toolPanel.setPanelVisible(false);
        }
        barView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        stickerView.setEraseMode(editMode);
        stickerMenu.setPanelsVisible(editMode);
        // The bar and the erase panels never show together.
        barView.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /** Closes the innermost open part; true when something was closed. */
    public boolean onBackPressed() {
        if (editMode) {
            // Back drops the unsaved strokes of the erase session.
            EraserLayer layer = stickerView.getCurrentLayer();
            if (layer != null) {
                // History is cleared before leaving the mode and the view is redrawn, so the drawn
                // strokes disappear at once.
                layer.clearHistory();
                stickerView.invalidate();
            }
            setEditMode(false);
            return true;
        }
        if (toolPanel.isPanelShown()) {
            toolPanel.setPanelVisible(false);
            // Closing the tools goes back one step to the bar, not to the collage.
            barView.setVisibility(View.VISIBLE);
            return true;
        }
        if (barView.getVisibility() == View.VISIBLE) {
            barView.setVisibility(View.GONE);
            // Hiding the bar by back also drops the sticker selection.
            stickerView.setCurrentSticker(null);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        EraserLayer layer = stickerView.getCurrentBitmapSticker();
        // Every action works on the selected photo sticker.
        if (layer == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.picker_erase) {
            setEditMode(true);
        } else if (id == R.id.picker_crop) {
            // The crop starts from the layer's source path with its last crop settings;
            // CollageActivity applies the result under the request code.
            ImageIntents.openCrop(activity, REQ_ERASER_CROP, layer.getSourcePath(), layer.getCropConfig());
        } else if (id == R.id.picker_tools) {
            // The tab type is set before the panel is shown, so the panel opens on that page.
            toolPanel.setTabType(100);
            toolPanel.setPanelVisible(true);
            barView.setVisibility(View.GONE);
        } else if (id == R.id.picker_delete) {
            // The sticker is removed first; setVisible(false) then closes the tools and hides the
            // bar.
            stickerView.removeSticker(layer);
            setVisible(false);
        }
    }
}
