/*
 * Drives the freehand drawing panel laid over a DrawView. One BrushSettings object is shared by
 * the size and alpha seek bars, the colour list and the brush-type list, and the DrawView draws
 * with it. Stroke history lives in the BrushManager singleton: this panel registers as its draw
 * listener to grey out or enable undo and redo, and pairs each undo, redo or clearHistory call
 * with DrawView.restoreState. initViews, called from the constructor, assigns every field, so the
 * other methods rely on it having run. onShown and onHide swap this panel with the activity's
 * bottom layout and turn drawing on or off.
 */
package app.photoeditor.freestyle;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drawing.BrushManager;
import drawing.BrushSettings;
import drawing.PenFactory;
import color.ColorRepository;
import color.ColorValue;
import app.crop.AdOptionDialog;
import app.crop.OptionCallback;
import decoration.SpaceItemDecoration2;
import app.panel.BasePanel;
import app.doodle.pen.BrushGroupItem;
import app.doodle.pen.BrushItem;
import app.doodle.pen.BrushOption;
import brush.DefaultBrush;
import app.photoeditor.adapter.DownloadAdapter;
import app.photoeditor.adapter.IconAdapter;
import app.photoeditor.adapter.SizedColorAdapter;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import app.theme.ConfigManager;
import app.util.ClickHelper;
import common.ColorUtil;
import util.DensityUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import java.util.List;

public class FreestyleDoodlePanel extends BasePanel implements View.OnClickListener, BrushManager.DrawListener {

    private FreestyleActivity activity;
    private DrawView drawView;
    private View rootView;
    private DoodlePenPreviewView penPreview;
    private CustomSeekBar sizeSeekBar;
    private CustomSeekBar alphaSeekBar;
    private TextView sizeText;
    private TextView alphaText;
    private View undoView;
    private View redoView;
    private View undoRow;
    private View redoRow;
    private ImageView toggleButton;
    private SizedColorAdapter brushSizeAdapter;
    private DownloadAdapter brushColorAdapter;
    private IconAdapter panelTypeAdapter;
    /**
     * Shared brush state: the seek bars, colour list and type list write into it, and DrawView is
     * given the same instance, so changes reach drawing without being copied.
     */
    private BrushSettings paintConfig;
    /**
     * Brush set on the DrawView by the toggle button; it is created here and is not one of the
     * PenFactory brushes shown in the type list.
     */
    private DefaultBrush brushPreviewHelper;

    public FreestyleDoodlePanel(FreestyleActivity activity, DrawView drawView) {
        super(activity);
        this.activity = activity;
        this.drawView = drawView;
        // Every field used by the other methods is assigned in initViews, so nothing may call them
        // before the constructor finishes.
        this.initViews();
    }

    /**
     * Only acts when ClickHelper.canClick() allows it. Confirming in the dialog throws away all
     * strokes: history is cleared, restoreState(null) resets the DrawView, and the operation is
     * closed.
     */
    private void showExitConfirm() {
        if (ClickHelper.canClick()) {
            AdOptionDialog dialog = AdOptionDialog.newInstance();
            dialog.setOptionCallback(new OptionCallback() {
                @Override
                public void onConfirm() {
                    BrushManager.getInstance().clearHistory();
                    drawView.restoreState(null);
                    activity.clearOperation();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), AdOptionDialog.class.getSimpleName());
        }
    }

    /**
     * Wires each control to paintConfig or the DrawView. downloadBrushes must not be empty,
     * because the first entry becomes the default option for a group brush.
     */
    public void initViews() {
        brushPreviewHelper = new DefaultBrush(activity);
        List<BrushOption> downloadBrushes = ConfigManager.getInstance().getBrushOptions();
        List<BrushItem> brushItem = PenFactory.createBrushes(activity);
        rootView = activity.findViewById(ResourceIds.doodleLayout);
        // Returning true consumes every touch on the panel's root, so touches on its empty areas
        // do not fall through to views beneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds.backButton).setOnClickListener(this);
        rootView.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        this.undoView = rootView.findViewById(ResourceIds.undoButton);
        this.undoView.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 alpha and disabled; onHistoryChanged is the only code
        // here that enables them.
        this.undoView.setAlpha(0.4f);
        this.undoView.setEnabled(false);
        this.redoView = rootView.findViewById(ResourceIds.redoButton);
        this.redoView.setOnClickListener(this);
        this.redoView.setAlpha(0.4f);
        this.redoView.setEnabled(false);

        // Initialize paint config
        paintConfig = new BrushSettings()
                .setStepScale(4f)
                .setSmoothness(0.3f)
                .setColor(((ColorValue) ColorRepository.getInstance(activity).getColors().get(5)).getColor(), false)
                .setAlpha(100)
                .setMinWidth(DensityUtil.dp2px(activity, 2f))
                .setMaxWidth(DensityUtil.dp2px(activity, 30f))
                .setSize(20);

        // Connect DrawView to our config and listen for changes
        drawView.setBrushSettings(paintConfig);
        // The first PenFactory brush is active when the panel opens, which matches the 2–30 dp
        // width range set just above.
        drawView.setBrush(brushItem.get(0));
        // From here on BrushManager reports undo and redo counts to onHistoryChanged.
        BrushManager.getInstance().setDrawListener(this);
        penPreview = (DoodlePenPreviewView) activity.findViewById(ResourceIds.penPreviewView);

        // Setup brush size seekbar
        this.sizeSeekBar = (CustomSeekBar) view.findViewById(ResourceIds.sizeSeekBar);
        this.sizeText = (TextView) view.findViewById(ResourceIds.sizeText);
        this.sizeSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.valueOf(progress));
                // The preview width is read back from paintConfig.getStrokeWidth() after setSize,
                // so the preview follows whatever width BrushSettings derives from the size and
                // its min and max widths, not the raw progress.
                paintConfig.setSize(progress);
                penPreview.setPenWidth(paintConfig.getStrokeWidth());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The size preview is shown only while the bar is being dragged and is hidden
                // again when the drag stops.
                activity.closePopups();
                penPreview.setPenWidth(paintConfig.getStrokeWidth());
                penPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                penPreview.setVisibility(View.GONE);
            }
        });
        // Starts the bar at the configured size, 20.
        this.sizeSeekBar.setProgress(paintConfig.getSize());

        // Setup alpha seekbar
        this.alphaSeekBar = (CustomSeekBar) view.findViewById(ResourceIds.alphaSeekBar);
        this.alphaText = (TextView) view.findViewById(ResourceIds.alphaText);
        this.alphaSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaText.setText(String.valueOf(progress));
                // Only the alpha value changes; the chosen colour stays as it is.
                paintConfig.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                activity.closePopups();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Starts the bar at the configured alpha, 100.
        this.alphaSeekBar.setProgress(paintConfig.getAlpha());
        this.undoRow = view.findViewById(ResourceIds.undoRow);
        this.redoRow = view.findViewById(ResourceIds.redoRow);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds.colorRecyclerView);
        int spacingDp = DensityUtil.dp2px(activity, 4f);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration2(spacingDp, true, false, spacingDp, spacingDp));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.brushSizeAdapter = new SizedColorAdapter(activity, new SizedColorAdapter.SizedColorListener() {
            @Override
            public void onColorSelected(int index, int colorInt) {
                // Entry 0 opens the colour picker instead of being a colour; its result comes back
                // through applyColor. Any other entry sets a preset colour, with the custom flag
                // false.
                if (index == 0) {
                    activity.showColorPicker();
                } else {
                    activity.closePopups();
                    // refreshSelection makes the adapter re-read getSelectedColor and
                    // isCustomColor, which both come from paintConfig.
                    paintConfig.setColor(colorInt, false);
                    brushSizeAdapter.refreshSelection();
                }
            }

            @Override
            public int getSelectedColor() {
                return paintConfig.getColor();
            }

            @Override
            public boolean isCustomColor() {
                return paintConfig.isCustomColor();
            }
        });
        recyclerView.setAdapter(this.brushSizeAdapter);

        // Setup brush option adapter
        int dp4 = DensityUtil.dp2px(activity, 4f);
        RecyclerView alphaRecyclerView = (RecyclerView) view.findViewById(ResourceIds.brushOptionRecyclerView);
        alphaRecyclerView.addItemDecoration(new SpaceItemDecoration2(dp4, true, false, dp4, dp4));
        alphaRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.brushColorAdapter = new DownloadAdapter(activity, downloadBrushes, new DownloadAdapter.DownloadSelectionListener() {
            @Override
            public BrushOption getSelectedItem() {
                // Only a BrushGroupItem has an option; for any other brush this returns null and
                // no option is highlighted.
                return drawView.getBrush() instanceof BrushGroupItem ?
                        ((BrushGroupItem) drawView.getBrush()).getOption() : null;
            }

            @Override
            public void onItemSelected(BrushOption option) {
                // A selection made while a non-group brush is active is ignored.
                if (drawView.getBrush() instanceof BrushGroupItem) {
                    ((BrushGroupItem) drawView.getBrush()).setOption(option);
                }

            }
        });
        alphaRecyclerView.setAdapter(this.brushColorAdapter);

        // Setup brush type selector
        this.toggleButton = (ImageView) view.findViewById(ResourceIds.brushToggleButton);
        toggleButton.setOnClickListener(this);
        ImageViewCompat.setImageTintList(toggleButton, ColorUtil.createColorStateList(Color.WHITE,
                ContextCompat.getColor(activity, ColorRes.selectedTint)));
        int dp8 = DensityUtil.dp2px(activity, 8f);
        RecyclerView panelTypeRecyclerView = (RecyclerView) view.findViewById(ResourceIds.brushTypeRecyclerView);
        panelTypeRecyclerView.addItemDecoration(new SpaceItemDecoration2(dp8, true, false, dp8, dp8));
        panelTypeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.panelTypeAdapter = new IconAdapter(activity, brushItem, new IconAdapter.IconListener() {
            @Override
            public BrushItem getSelectedItem() {
                return drawView.getBrush();
            }

            @Override
            public void onSelected(BrushItem item) {
                activity.closePopups();
                // Group brushes get a wider 30–60 dp width range and show the option list in place
                // of the colour list. Other brushes go back to 2–30 dp and the colour list. Both
                // paths show the undo and redo rows again, which the toggle button hides.
                if (item instanceof BrushGroupItem) {
                    paintConfig.setMinWidth(DensityUtil.dp2px(activity, 30f))
                            .setMaxWidth(DensityUtil.dp2px(activity, 60f));
                    undoRow.setVisibility(View.VISIBLE);
                    redoRow.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    alphaRecyclerView.setVisibility(View.VISIBLE);
                    // Default to the first option if none chosen
                    BrushGroupItem groupItem = (BrushGroupItem) item;
                    // A group brush picked for the first time gets the first downloaded option, so
                    // it always has an option to draw with.
                    if (groupItem.getOption() == null) {
                        groupItem.setOption(downloadBrushes.get(0));
                    }
                } else {
                    paintConfig.setMinWidth(DensityUtil.dp2px(activity, 2f))
                            .setMaxWidth(DensityUtil.dp2px(activity, 30f));
                    undoRow.setVisibility(View.VISIBLE);
                    redoRow.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    alphaRecyclerView.setVisibility(View.GONE);
                }
                drawView.setBrush(item);
                // Selecting a listed brush clears the toggle button, which lets the toggle act
                // again on its next click.
                toggleButton.setSelected(false);
            }
        });
        panelTypeRecyclerView.setAdapter(this.panelTypeAdapter);
    }

    /**
     * Stores the value as the brush colour with the custom flag set, so the colour list can mark
     * the picker entry rather than a preset.
     */
    public void applyAlpha(int a) {
        paintConfig.setColor(a, true);
        this.brushSizeAdapter.refreshSelection();
    }

    /** The activity's name for {@link #applyAlpha(int)}: a colour from the picker. */
    public void applyColor(int color) {
        applyAlpha(color);
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 200 dp, converted to pixels for the current screen density.
        return DensityUtil.dp2px(activity, 200f);
    }

    @Override
    public void onClick(View v) {
        // Every click first closes any open popups, whatever the button.
        activity.closePopups();
        int id = v.getId();
        if (id == ResourceIds.backButton) {
            activity.onBackPressed();
        } else if (id == ResourceIds.undoButton) {
            // BrushManager returns the state to show after the step, and the DrawView is reset to
            // it; the button states then follow through onHistoryChanged.
            drawView.restoreState(BrushManager.getInstance().undo());
        } else if (id == ResourceIds.redoButton) {
            drawView.restoreState(BrushManager.getInstance().redo());
        } else if (id == ResourceIds.confirmButton) {
            // History is cleared before the drawing is applied, so leaving afterwards finds undo
            // and redo disabled and needs no confirmation.
            BrushManager.getInstance().clearHistory();
            drawView.applyDrawing();
            activity.clearOperation();
        } else if (id == ResourceIds.brushToggleButton && !toggleButton.isSelected()) {
            // Acts only while the toggle is not selected. It switches to the DefaultBrush, makes
            // the type list re-read the current brush for its highlight, and hides the undo and
            // redo rows until a listed brush is picked.
            drawView.setBrush(brushPreviewHelper);
            panelTypeAdapter.refreshSelection();
            toggleButton.setSelected(true);
            undoRow.setVisibility(View.GONE);
            redoRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHistoryChanged(int undoCount, int redoCount) {
        // The buttons are updated through runOnUiThread, so BrushManager may report from any
        // thread. For example, undoCount 3 and redoCount 0 make undo fully opaque and enabled, and
        // redo 0.4 alpha and disabled.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoView.setAlpha(undoCount > 0 ? 1f : 0.4f);
                undoView.setEnabled(undoCount > 0);
                redoView.setAlpha(redoCount > 0 ? 1f : 0.4f);
                redoView.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layoutFreestyleDoodle;
    }

    @Override
    public void onHide() {
        activity.findViewById(ResourceIds.bottomLayout).setVisibility(View.VISIBLE);
        rootView.setVisibility(View.GONE);
        this.drawView.setDrawEnabled(false);
    }

    @Override
    public boolean keepsOpen() {
        // The buttons' enabled state is used to tell whether there is unsaved work. With history
        // the panel stays open and asks first. Without it, history is cleared and the view reset,
        // and false lets the panel close.
        if (undoView.isEnabled() || redoView.isEnabled()) {
            showExitConfirm();
            return true;
        }
        BrushManager.getInstance().clearHistory();
        drawView.restoreState(null);
        return false;
    }

    @Override
    public void onShown() {
        // Hides the activity's bottom layout while this panel is up; onHide restores it and turns
        // drawing off again.
        activity.findViewById(ResourceIds.bottomLayout).setVisibility(View.GONE);
        this.rootView.setVisibility(View.VISIBLE);
        this.drawView.setDrawEnabled(true);
    }
}
