/*
 * Runs the doodle drawing panel. It builds one BrushSettings object and hands it to the activity's
 * DrawView. Size and opacity seek bars, a color strip, a brush-option strip, a brush-type strip
 * and an eraser button then either change that object or swap the DrawView's brush. BrushManager
 * keeps the stroke history, and this panel registers as its listener so the undo and redo buttons
 * follow its counts. Those button states later decide whether leaving needs a discard
 * confirmation. Done commits the drawing and clears history; discard clears history and restores
 * the view with a null state.
 */
package templatepanel;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.DownloadAdapter;
import app.photoeditor.adapter.IconAdapter;
import app.photoeditor.adapter.SizedColorAdapter;
import app.theme.ConfigManager;
import app.crop.AdOptionDialog;
import app.crop.OptionCallback;
import app.panel.BasePanel;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import listener.SeekBarListener;

import color.ColorRepository;
import color.ColorValue;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.draw.DrawView;

import app.util.ClickHelper;
import common.ColorUtil;
import util.DensityUtil;

import drawing.BrushManager;
import drawing.BrushSettings;
import drawing.PenFactory;

import app.doodle.pen.BrushGroupItem;
import app.doodle.pen.BrushItem;
import app.doodle.pen.BrushOption;
import brush.DefaultBrush;

import decoration.SpaceItemDecoration2;

import java.util.List;

/**
 * The root, DrawView and preview are looked up in the activity layout, while the seek bars, lists
 * and eraser are looked up in the panel's own inherited view.
 */
public class DoodlePanel extends BasePanel implements View.OnClickListener, BrushManager.DrawListener {

    private TemplateActivity templateActivity;
    private View rootView;
    private View redoButton;
    private ImageView eraserButton;
    private DrawView drawView;
    private View undoButton;
    private View leftOptionsView;
    private View rightOptionsView;
    private IconAdapter brushTypeAdapter;
    private SizedColorAdapter brushAdapter;
    private CustomSeekBar opacitySeekBar;
    private DownloadAdapter colorAdapter;
    private CustomSeekBar sizeSeekBar;
    /**
     * Single settings instance given to the DrawView once in initViews; every control below edits
     * it in place, and setBrushSettings is never called again.
     */
    private BrushSettings penConfig;
    /**
     * Brush installed when the eraser is selected; it is created once and reused on every eraser
     * tap.
     */
    private DefaultBrush paintFactory;
    private DoodlePenPreviewView previewView;
    private TextView opacityValueText;
    private TextView sizeValueText;

    public DoodlePanel(TemplateActivity templateActivity) {
        super(templateActivity);
        this.templateActivity = templateActivity;
        initViews();
    }

    /**
     * Asks for confirmation before throwing the strokes away. On confirm, history is cleared, the
     * DrawView is restored with a null state and the bottom panel closes. If
     * ClickHelper.canClick() refuses, nothing is shown, yet keepsOpen has already returned true,
     * so the panel stays open.
     */
    private void showDiscardDialog() {
        if (ClickHelper.canClick()) {
            AdOptionDialog optionDialog = AdOptionDialog.newInstance();
            optionDialog.setOptionCallback(new OptionCallback() {
                @Override
                public void onConfirm() {
                    BrushManager.getInstance().clearHistory();
                    drawView.restoreState(null);
                    templateActivity.closeBottomPanel();
                }
            });
            optionDialog.show(templateActivity.getSupportFragmentManager(), AdOptionDialog.class.getSimpleName());
        }
    }

    /**
     * The DrawView receives penConfig and the first pen type before the seek bars are seeded. Each
     * seek bar gets its listener before setProgress, so any change callback it fires also updates
     * the value text and the config.
     */
    public void initViews() {
        paintFactory = new DefaultBrush(templateActivity);
        List<BrushOption> brushOptions = ConfigManager.getInstance().getBrushOptions();
        List<BrushItem> typeItems = PenFactory.createPens(templateActivity);
        rootView = templateActivity.findViewById(ResourceIds.doodle_layout);
        // Returning true consumes every touch on the panel root, so taps on empty panel areas are
        // not handled by views beneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds.doodle_back).setOnClickListener(this);
        rootView.findViewById(ResourceIds.doodle_done).setOnClickListener(this);
        undoButton = rootView.findViewById(ResourceIds.doodle_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 alpha and disabled; onHistoryChanged is the only place
        // that enables them.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = rootView.findViewById(ResourceIds.doodle_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);
        drawView = templateActivity.findViewById(ResourceIds.draw_view);
        // Default pen: the color is the palette entry at index 5, so the palette needs at least
        // six colors. Opacity is 100, size is 20, and the stroke width range is 2 to 30 dp;
        // picking a group brush later swaps this range for 30 to 60 dp.
        penConfig = new BrushSettings()
                .setStrokeScale(4)
                .setMinStrokeScale(0.3f)
                .setColor(((ColorValue) ColorRepository.getInstance(templateActivity).getColors().get(5)).getColor(), false)
                .setOpacity(100)
                .setMinWidth(DensityUtil.dp2px(templateActivity, 2))
                .setMaxWidth(DensityUtil.dp2px(templateActivity, 30))
                .setSize(20);
        drawView.setBrushSettings(penConfig);
        // The first pen type is the starting brush, so PenFactory must return at least one type.
        drawView.setBrush(typeItems.get(0));
        // BrushManager is a singleton; registering here makes this panel receive its history-count
        // changes.
        BrushManager.getInstance().setDrawListener(this);
        previewView = templateActivity.findViewById(ResourceIds.pen_preview);
        sizeSeekBar = view.findViewById(ResourceIds.pen_size_seek_bar);
        sizeValueText = view.findViewById(ResourceIds.pen_size_text);
        // The preview shows the stroke width during a drag: it appears on touch start, is updated
        // on each change after setSize so the width reflects the new size, and is hidden on
        // release.
        sizeSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
                previewView.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
                sizeValueText.setText(String.valueOf(progress));
                penConfig.setSize(progress);
                previewView.setStrokeWidth(penConfig.getStrokeWidth());
            }

            @Override
            public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
                templateActivity.dismissPopups();
                previewView.setStrokeWidth(penConfig.getStrokeWidth());
                previewView.setVisibility(View.VISIBLE);
            }
        });
        sizeSeekBar.setProgress(penConfig.getSize());
        opacitySeekBar = view.findViewById(ResourceIds.pen_opacity_seek_bar);
        opacityValueText = view.findViewById(ResourceIds.pen_opacity_text);
        opacitySeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
                opacityValueText.setText(String.valueOf(progress));
                penConfig.setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
                templateActivity.dismissPopups();
            }
        });
        opacitySeekBar.setProgress(penConfig.getOpacity());
        leftOptionsView = view.findViewById(ResourceIds.left_options_layout);
        rightOptionsView = view.findViewById(ResourceIds.right_options_layout);
        RecyclerView recyclerView = view.findViewById(ResourceIds.pen_color_recycler);
        int horizontalSpacing = DensityUtil.dp2px(templateActivity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(horizontalSpacing, true, false, horizontalSpacing, horizontalSpacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(templateActivity, LinearLayoutManager.HORIZONTAL, false));
        // Color strip for plain pens. groupType 0 opens the activity's color picker instead of
        // choosing a color. Any other group sets the color from the given position with the picked
        // flag false, whereas applyBrushIndex passes true. The adapter reads back both the color
        // and isPickedColor to mark the selection.
        brushAdapter = new SizedColorAdapter(templateActivity, new SizedColorAdapter.SizedColorListener() {

            @Override
            public void onColorSelected(int groupType, int position) {
                if (groupType == 0) {
                    templateActivity.showColorPicker();
                } else {
                    templateActivity.dismissPopups();
                    penConfig.setColor(position, false);
                    brushAdapter.refreshSelection();
                }
            }

            @Override
            public int getSelectedColor() {
                return penConfig.getColor();
            }

            @Override
            public boolean isCustomColor() {
                return penConfig.isPickedColor();
            }
        });
        recyclerView.setAdapter(brushAdapter);
        int paddingSpacing = DensityUtil.dp2px(templateActivity, 4);
        RecyclerView colorRecyclerView = view.findViewById(ResourceIds.brush_option_recycler);
        colorRecyclerView.addItemDecoration(new SpaceItemDecoration2(paddingSpacing, true, false, paddingSpacing, paddingSpacing));
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(templateActivity, LinearLayoutManager.HORIZONTAL, false));
        // Option strip for group brushes. A choice is applied only while the DrawView holds a
        // BrushGroupItem; with any other brush, getSelectedItem returns null and nothing is
        // marked.
        colorAdapter = new DownloadAdapter(templateActivity, brushOptions, new DownloadAdapter.DownloadSelectionListener() {
            @Override
            public void onItemSelected(BrushOption item) {
                if (drawView.getBrush() instanceof BrushGroupItem) {
                    ((BrushGroupItem) drawView.getBrush()).setBrushOption(item);
                }
            }

            @Override
            public BrushOption getSelectedItem() {
                return drawView.getBrush() instanceof BrushGroupItem ? ((BrushGroupItem) drawView.getBrush()).getBrushOption() : null;
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);
        eraserButton = view.findViewById(ResourceIds.eraser_button);
        eraserButton.setOnClickListener(this);
        // The tint is a state list built from white and the selected_tint color, so the icon's
        // look follows the selected state that onClick checks.
        ImageViewCompat.setImageTintList(eraserButton, ColorUtil.createStateList(Color.WHITE, ContextCompat.getColor(templateActivity, ColorRes.selected_tint)));
        int brushSpacing = DensityUtil.dp2px(templateActivity, 8);
        RecyclerView brushRecyclerView = view.findViewById(ResourceIds.pen_type_recycler);
        brushRecyclerView.addItemDecoration(new SpaceItemDecoration2(brushSpacing, true, false, brushSpacing, brushSpacing));
        brushRecyclerView.setLayoutManager(new LinearLayoutManager(templateActivity, LinearLayoutManager.HORIZONTAL, false));
        // Picking a type dismisses popups and sets the width range. It shows the left and right
        // option areas that the eraser hides, and shows either the color strip or the option
        // strip. It then installs the brush and clears the eraser's selected state.
        brushTypeAdapter = new IconAdapter(templateActivity, typeItems, new IconAdapter.IconListener() {

            @Override
            public void onSelected(BrushItem item) {
                templateActivity.dismissPopups();
                if (item instanceof BrushGroupItem) {
                    // Group brushes widen the range to 30 to 60 dp and use the option strip in
                    // place of the color strip.
                    penConfig.setMinWidth(DensityUtil.dp2px(templateActivity, 30)).setMaxWidth(DensityUtil.dp2px(templateActivity, 60));
                    leftOptionsView.setVisibility(View.VISIBLE);
                    rightOptionsView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    colorRecyclerView.setVisibility(View.VISIBLE);
                    BrushGroupItem groupItem = (BrushGroupItem) item;
                    // A group brush without an option gets the first configured one, so
                    // brushOptions must be non-empty when such a brush is picked.
                    if (groupItem.getBrushOption() == null) {
                        groupItem.setBrushOption(brushOptions.get(0));
                    }
                } else {
                    // Plain pens go back to the 2 to 30 dp range of the initial config.
                    penConfig.setMinWidth(DensityUtil.dp2px(templateActivity, 2)).setMaxWidth(DensityUtil.dp2px(templateActivity, 30));
                    leftOptionsView.setVisibility(View.VISIBLE);
                    rightOptionsView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    colorRecyclerView.setVisibility(View.GONE);
                }
                drawView.setBrush(item);
                eraserButton.setSelected(false);
            }

            @Override
            public BrushItem getSelectedItem() {
                // The selection is read from the DrawView's current brush rather than stored here,
                // so after the eraser replaces the brush the adapter compares against that brush.
                return drawView.getBrush();
            }
        });
        brushRecyclerView.setAdapter(brushTypeAdapter);
    }

    /**
     * Sets the pen color with the picked flag true, then refreshes the strip so its custom-color
     * mark follows.
     */
    public void applyBrushIndex(int index) {
        penConfig.setColor(index, true);
        brushAdapter.refreshSelection();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.panel_doodle;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(templateActivity, 200);
    }

    @Override
    public void onShown() {
        rootView.setVisibility(View.VISIBLE);
        // Drawing accepts touch only while the panel is shown; onHide turns it off again.
        drawView.setTouchEnabled(true);
    }

    @Override
    public void onHide() {
        rootView.setVisibility(View.GONE);
        drawView.setTouchEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Every button first dismisses any open popup.
        templateActivity.dismissPopups();
        int id = v.getId();
        if (id == ResourceIds.doodle_back) {
            templateActivity.onBackPressed();
        } else if (id == ResourceIds.doodle_undo) {
            // undo() and redo() supply the state to restore. The buttons are not updated here;
            // only onHistoryChanged changes them.
            drawView.restoreState(BrushManager.getInstance().undo());
        } else if (id == ResourceIds.doodle_redo) {
            drawView.restoreState(BrushManager.getInstance().redo());
        } else if (id == ResourceIds.doodle_done) {
            // Done clears history, commits the drawing and closes the panel; unlike the discard
            // path, there is no restoreState(null).
            BrushManager.getInstance().clearHistory();
            drawView.commit();
            templateActivity.closeBottomPanel();
        } else if (id == ResourceIds.eraser_button) {
            // Acts only when the eraser is not yet selected, so tapping it again does nothing.
            // Only picking a brush type deselects it and shows the option areas again.
            if (!eraserButton.isSelected()) {
                drawView.setBrush(paintFactory);
                brushTypeAdapter.refreshSelection();
                eraserButton.setSelected(true);
                leftOptionsView.setVisibility(View.GONE);
                rightOptionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * runOnUiThread runs the update at once on the UI thread and posts it otherwise, so
     * BrushManager may call this from any thread. Example: undoCount 3 and redoCount 0 give an
     * enabled undo at alpha 1 and a disabled redo at alpha 0.4.
     */
    @Override
    public void onHistoryChanged(final int undoCount, final int redoCount) {
        templateActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setAlpha(undoCount > 0 ? 1f : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    /**
     * The buttons' enabled state stands in for the history counts. With neither enabled, history
     * is cleared, the DrawView is restored with a null state, and false lets the panel close.
     * Otherwise the discard dialog is shown, and true keeps the panel open until the user
     * confirms.
     */
    @Override
    public boolean keepsOpen() {
        if (!undoButton.isEnabled() && !redoButton.isEnabled()) {
            BrushManager.getInstance().clearHistory();
            drawView.restoreState(null);
            return false;
        }
        showDiscardDialog();
        return true;
    }
}
