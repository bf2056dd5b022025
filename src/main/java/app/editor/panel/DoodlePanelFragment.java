/*
 * Runs the doodle screen. DrawView paints over the activity's current bitmap with a pen from
 * PenFactory's list, styled by one BrushSettings object that the size and alpha bars, the color
 * list and the color picker all update. Choosing a BrushGroupItem swaps the color list for the
 * brush option list and raises the size range; the toggle button switches to DefaultBrush and
 * hides both option panels. BrushManager's history callback enables undo and redo, and that state
 * decides whether back asks for confirmation and whether save renders a result bitmap on a
 * background thread or just dismisses.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import base.BaseFragment2;
import color.ColorRepository;
import color.ColorValue;
import app.crop.OptionCallback;
import decoration.SpaceItemDecoration2;
import drawing.BrushManager;
import drawing.BrushSettings;
import drawing.PenFactory;
import app.doodle.pen.BrushGroupItem;
import app.doodle.pen.BrushItem;
import app.doodle.pen.BrushOption;
import brush.DefaultBrush;
import executor.BackgroundExecutor;
import app.photoeditor.adapter.DownloadAdapter;
import app.photoeditor.adapter.IconAdapter;
import app.photoeditor.adapter.SizedColorAdapter;
import app.resources.ResourceColors;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import listener.SeekBarListener;
import app.theme.ConfigManager;
import common.ColorUtil;
import util.DensityUtil;
import app.view.ColorConverter;

import java.util.List;

/**
 * @ClassName DoodlePanelFragment
 * @Description 涂鸦编辑选项面板
 */
public class DoodlePanelFragment extends BaseFragment2 implements View.OnClickListener, BrushManager.DrawListener, ColorPickerView.ColorPickerListener {
    /**
     * Set in onAttach by a cast; initViews uses it, so attach must come first.
     */
    private PhotoEditorActivity activity;

    private View undoView;
    private View redoView;

    private DrawView drawView;
    /**
     * The one settings object handed to drawView; the seek bars, color adapter, picker and pen
     * selection all change it.
     */
    private BrushSettings penConfig;

    private DownloadAdapter brushAdapter;
    private IconAdapter typeAdapter;
    private SizedColorAdapter styleAdapter;
    private ImageView toggleButton;

    /**
     * Pen used while the toggle button is selected; created once in initViews.
     */
    private DefaultBrush defaultBrush;
    private DoodlePenPreviewView penPreview;
    private CustomSeekBar sizeSeekBar;
    private CustomSeekBar alphaSeekBar;
    private TextView sizeText;
    private TextView alphaText;
    /**
     * Both panels are hidden when the toggle selects the default brush and shown again when any
     * pen is chosen from the list.
     */
    private View panelA;
    private View panelB;
    private ColorPickerView colorPicker;

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumes every touch on the root so touches never fall through to views beneath the
        // fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        defaultBrush = new DefaultBrush(activity);

        // Group brush options; the first one becomes the default for a group brush that has no
        // option yet.
        List<BrushOption> brushOptions = ConfigManager.getInstance().getBrushGroups();
        List<BrushItem> brushList = PenFactory.createPens(activity);

        rootView.findViewById(ResourceIds.btnClose).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btnSave).setOnClickListener(this);
        undoView = rootView.findViewById(ResourceIds.btnUndo);
        undoView.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; onHistoryChanged turns them on when BrushManager
        // reports history.
        undoView.setAlpha(0.4f);
        undoView.setEnabled(false);
        redoView = rootView.findViewById(ResourceIds.btnRedo);
        redoView.setOnClickListener(this);
        redoView.setAlpha(0.4f);
        redoView.setEnabled(false);
        drawView = rootView.findViewById(ResourceIds.drawView);
        drawView.setEditEnabled(true);
        // The starting color is entry 5 of the color repository, so that list needs at least six
        // values; false marks it as a preset rather than a custom color.
        penConfig = new BrushSettings()
                .setSpacing(4.0f)
                .setHardness(0.3f)
                .setColor(((ColorValue) ColorRepository.getInstance(activity).getColorValues().get(5)).getColor(), false)
                .setAlpha(100)
                .setMinSize(DensityUtil.dpToPx(activity, 2))
                .setMaxSize(DensityUtil.dpToPx(activity, 30))
                .setSize(20);
        drawView.setBrushSettings(penConfig);
        // The first pen from PenFactory is active at start.
        drawView.setPen(brushList.get(0));

        Bitmap image = activity.getCurrentBitmap();
        drawView.setBitmap(image);
        // Registered here and removed in onDestroyView; any undo/redo count from BrushManager
        // reaches onHistoryChanged through this listener.
        BrushManager.getInstance().addListener(this);
        penPreview = rootView.findViewById(ResourceIds.penPreview);

        sizeSeekBar = rootView.findViewById(ResourceIds.sizeSeekBar);
        sizeText = rootView.findViewById(ResourceIds.sizeText);
        // Each change updates the label, the settings size and the preview; the preview is visible
        // only while the bar is being dragged.
        sizeSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.valueOf(progress));
                penConfig.setSize(progress);
                penPreview.updatePreview(penConfig.getSettings());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hideColorPicker();
                penPreview.updatePreview(penConfig.getSettings());
                penPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                penPreview.setVisibility(View.GONE);
            }
        });
        // Moves the bar to the starting size from penConfig.
        sizeSeekBar.setProgress(penConfig.getSize());

        alphaSeekBar = rootView.findViewById(ResourceIds.alphaSeekBar);
        alphaText = rootView.findViewById(ResourceIds.alphaText);
        alphaSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaText.setText(String.valueOf(progress));
                penConfig.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hideColorPicker();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Moves the bar to the starting alpha from penConfig.
        alphaSeekBar.setProgress(penConfig.getAlpha());

        panelA = rootView.findViewById(ResourceIds.doodlePanelA);
        panelB = rootView.findViewById(ResourceIds.doodlePanelB);

        RecyclerView styleView = rootView.findViewById(ResourceIds.colorList);
        int space = DensityUtil.dpToPx(activity, 4);
        styleView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        styleView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        styleView.setAdapter(styleAdapter = new SizedColorAdapter(activity, new SizedColorAdapter.SizedColorListener() {
            @Override
            public void onColorSelected(int type, int color) {
                // An item of type 0 opens the color picker; any other item sets its color as a
                // preset color and refreshes the selection highlight.
                if (type == 0) {
                    showColorPicker();
                } else {
                    hideColorPicker();
                    penConfig.setColor(color, false);
                    styleAdapter.refreshSelection();
                }
            }

            @Override
            public int getSelectedColor() {
                return penConfig.getColor();
            }

            @Override
            public boolean isCustomColor() {
                return penConfig.isCustomColor();
            }
        }));

        space = DensityUtil.dpToPx(activity, 4);
        RecyclerView switchScrollView = rootView.findViewById(ResourceIds.brushOptionList);
        switchScrollView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        switchScrollView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        switchScrollView.setAdapter(brushAdapter = new DownloadAdapter(activity, brushOptions, new DownloadAdapter.DownloadSelectionListener() {
            @Override
            public BrushOption getSelectedItem() {
                // Returns the current option only when the active pen is a BrushGroupItem, and
                // null otherwise.
                return drawView.getPen() instanceof BrushGroupItem ? ((BrushGroupItem) drawView.getPen()).getOption() : null;
            }

            @Override
            public void onItemSelected(BrushOption option) {
                // Choosing an option changes only a group brush; it has no effect for other pens.
                if (drawView.getPen() instanceof BrushGroupItem) {
                    BrushGroupItem brush = (BrushGroupItem) drawView.getPen();
                    brush.setOption(option);
                }
            }
        }));

        toggleButton = rootView.findViewById(ResourceIds.toggleButton);
        toggleButton.setOnClickListener(this);
        ImageViewCompat.setImageTintList(toggleButton, ColorUtil.createStateList(Color.WHITE, ContextCompat.getColor(activity, ResourceColors.accent)));

        space = DensityUtil.dpToPx(activity, 8);
        RecyclerView typeView = rootView.findViewById(ResourceIds.penList);
        typeView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        typeView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        typeView.setAdapter(typeAdapter = new IconAdapter(activity, brushList, new IconAdapter.IconListener() {
            @Override
            public void onSelected(BrushItem item) {
                hideColorPicker();
                if (item instanceof BrushGroupItem) {
                    // Group brushes use a 30 to 60 dp size range; other pens use 2 to 30 dp, the
                    // same range set at start.
                    penConfig.setMinSize(DensityUtil.dpToPx(activity, 30)).setMaxSize(DensityUtil.dpToPx(activity, 60));
                    panelA.setVisibility(View.VISIBLE);
                    panelB.setVisibility(View.VISIBLE);
                    styleView.setVisibility(View.GONE);
                    switchScrollView.setVisibility(View.VISIBLE);
                    BrushGroupItem brushItem = (BrushGroupItem) item;
                    // A group brush chosen for the first time gets the first option so it always
                    // has one to draw with.
                    if (brushItem.getOption() == null) {
                        brushItem.setOption(brushOptions.get(0));
                    }
                } else {
                    penConfig.setMinSize(DensityUtil.dpToPx(activity, 2)).setMaxSize(DensityUtil.dpToPx(activity, 30));
                    panelA.setVisibility(View.VISIBLE);
                    panelB.setVisibility(View.VISIBLE);
                    styleView.setVisibility(View.VISIBLE);
                    switchScrollView.setVisibility(View.GONE);
                }
                drawView.setPen(item);
                // Clears the toggle so a later tap on it switches back to the default brush.
                toggleButton.setSelected(false);
            }

            @Override
            public BrushItem getSelectedItem() {
                return drawView.getPen();
            }
        }));

        colorPicker = rootView.findViewById(ResourceIds.colorPicker);
        colorPicker.setColorPickerListener(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.doodleLayout;
    }

    @Override
    public boolean onBackPressed() {
        // Any undo or redo history counts as unsaved work. Back is consumed and the confirm dialog
        // shown until closeConfirmed is set; with no history, false lets back proceed.
        if (undoView.isEnabled() || redoView.isEnabled()) {
            if (!closeConfirmed) {
                showExitConfirmDialog(new OptionCallback() {
                    @Override
                    public void onConfirm() {
                        closeConfirmed = true;
                        dismiss();
                    }
                });
            }
            return !closeConfirmed;
        }
        return false;
    }

    @Override
    public void onHistoryChanged(int undo, int redo) {
        // Posted to the UI thread so the buttons change there whatever thread BrushManager calls
        // from; a zero count dims its button to 0.4 and disables it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoView.setAlpha(undo > 0 ? 1.0f : 0.4f);
                undoView.setEnabled(undo > 0);
                redoView.setAlpha(redo > 0 ? 1.0f : 0.4f);
                redoView.setEnabled(redo > 0);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onPenColorChanged(int color) {
        // A transparent pick is ignored; any other color is stored as a custom color, and the list
        // refreshes its highlight.
        if (color != Color.TRANSPARENT) {
            penConfig.setColor(color, true);
            styleAdapter.refreshSelection();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click closes the color picker before it is handled.
        hideColorPicker();
        int viewId = v.getId();
        if (viewId == ResourceIds.btnClose) {
            dismiss();
        } else if (viewId == ResourceIds.btnUndo) {
            // The path is taken from BrushManager and replayed by the view; the counts come back
            // later through onHistoryChanged.
            drawView.applyHistory(BrushManager.getInstance().getUndoPath());
        } else if (viewId == ResourceIds.btnRedo) {
            drawView.applyHistory(BrushManager.getInstance().getRedoPath());
        } else if (viewId == ResourceIds.btnSave) {
            // Rendering happens only when there is something to undo. closeConfirmed is set first
            // so back no longer shows the dialog while the bitmap is built; with nothing to undo,
            // save just dismisses.
            if (undoView.isEnabled()) {
                closeConfirmed = true;
                activity.showLoading(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The result bitmap is built on the executor thread, and applying it and
                        // dismissing run back on the UI thread.
                        final Bitmap bitmap = drawView.createResultBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showLoading(false);
                                activity.applyBitmap(bitmap);
                                dismiss();
                            }
                        });
                    }
                });
            } else {
                dismiss();
            }
        } else if (viewId == ResourceIds.toggleButton) {
            // Acts only when the toggle is not already selected; choosing a pen from the list
            // clears it again.
            if (!toggleButton.isSelected()) {
                drawView.setPen(defaultBrush);
                // The pen list refreshes because getSelectedItem now reports defaultBrush.
                typeAdapter.refreshSelection();
                toggleButton.setSelected(true);
                panelA.setVisibility(View.GONE);
                panelB.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in initViews, so history callbacks stop once the view is gone.
        BrushManager.getInstance().removeListener();
    }

    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        // The picker samples colors from a conversion of drawView, so it sees the current drawing.
        colorPicker.setSource(ColorConverter.fromView(drawView));
        colorPicker.startPicking();
    }

    @Override
    public void hideColorPicker() {
        colorPicker.setVisibility(View.GONE);
        colorPicker.setSource(null);
    }
}
