/*
 * Runs the collage doodle panel: it builds one BrushSettings object, hands it to the DrawView, and
 * lets the size and alpha seek bars, the colour swatches and the brush-style lists change it live.
 * The panel registers as the BrushManager draw listener, so undo/redo history counts come back
 * through onHistoryChanged and drive the enabled state of the undo and redo buttons. That enabled
 * state decides what keepsOpen does: with no history the panel closes at once, otherwise a confirm
 * dialog appears. Applying commits the drawing and clears the shared BrushManager history;
 * discarding clears it and restores a null drawing.
 */
package app.collage;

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
import app.doodle.pen.BrushGroupItem;
import app.doodle.pen.BrushItem;
import app.doodle.pen.BrushOption;
import brush.DefaultBrush;
import color.ColorRepository;
import color.ColorValue;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;
import app.theme.ConfigManager;
import decoration.SpaceItemDecoration2;
import app.crop.AdOptionDialog;
import app.crop.OptionCallback;
import drawing.BrushManager;
import drawing.BrushSettings;
import drawing.PenFactory;
import listener.SeekBarListener;
import app.panel.BasePanel;
import app.resources.ColorRes;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.util.ClickHelper;
import common.ColorUtil;
import util.DensityUtil;

import java.util.List;

public class CollageDrawPanel extends BasePanel
        implements View.OnClickListener, BrushManager.DrawListener {

    /**
     * The activity doubles as the host for the colour picker, the mode menu and the fragment
     * manager used by the confirm dialog.
     */
    private CollageActivity activity;
    private View root;
    private DrawView drawView;

    private View undoButton;
    private View redoButton;
    private ImageView toggleStyleButton;
    private View layoutStyle;
    private View layoutList;
    private DoodlePenPreviewView penPreview;
    private CustomSeekBar sizeSeekBar;
    private TextView sizeProgressText;
    private CustomSeekBar alphaSeekBar;
    private TextView alphaProgressText;
    private SizedColorAdapter customColorAdapter;
    private DownloadAdapter brushColorAdapter;
    private IconAdapter brushStyleAdapter;
    /**
     * The DefaultBrush the style toggle switches the DrawView to; it is not one of the brushes
     * listed in the style adapter.
     */
    private DefaultBrush manager;
    /**
     * The single settings object shared by the DrawView, the seek bars and both colour adapters,
     * so a change from any control reaches the next stroke.
     */
    private BrushSettings penSettings;

    public CollageDrawPanel(CollageActivity activity, DrawView drawView) {
        super(activity);
        this.activity = activity;
        this.drawView = drawView;
        initViews();
    }

    // Asks whether to discard the current drawing before leaving.
    private void confirmExit() {
        // Returns without showing a dialog whenever ClickHelper refuses the click.
        if (!ClickHelper.isClickAllowed()) return;
        AdOptionDialog dialog = AdOptionDialog.newInstance();
        dialog.setOptionCallback(new OptionCallback() {
            @Override
            public void onConfirm() {
                // The history is cleared before the drawing is reset, so the next onHistoryChanged
                // reports zero counts and the buttons go back to their disabled look.
                BrushManager.getInstance().clear();
                drawView.restoreDrawing(null);
                activity.hideModeMenu();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), AdOptionDialog.class.getSimpleName());
    }

    @Override
    public void onHistoryChanged(int undoCount, int redoCount) {
        // Posted to the UI thread because the view changes below must run there; runOnUiThread
        // runs the block at once when already on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Alpha 0.4 is the disabled look also set in initViews; keepsOpen reads the
                // enabled flag set here to decide whether there is anything to lose.
                undoButton.setAlpha(undoCount > 0 ? 1.0F : 0.4F);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1.0F : 0.4F);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    public void initViews() {
        // Instance brush, separate from the PenFactory list, used only by the style toggle in
        // onClick.
        manager = new DefaultBrush(activity);
        List<BrushOption> drawCollageList = ConfigManager.getInstance().getBrushOptions();
        final List<BrushItem> drawList = PenFactory.createBrushes(activity);

        // root comes from the activity's view tree, while the seek bars and lists below come from
        // the inherited panel view.
        root = activity.findViewById(ResourceIds.layout_draw);
        // Consume touches so they don't reach the views underneath.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        root.findViewById(ResourceIds.btn_back).setOnClickListener(this);
        root.findViewById(ResourceIds.btn_apply).setOnClickListener(this);
        undoButton = root.findViewById(ResourceIds.btn_undo);
        undoButton.setOnClickListener(this);
        // Both buttons start disabled, matching zero undo and zero redo before the first history
        // callback.
        undoButton.setAlpha(0.4F);
        undoButton.setEnabled(false);
        redoButton = root.findViewById(ResourceIds.btn_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4F);
        redoButton.setEnabled(false);

        // Default pen: the colour at index 5 of the repository list, alpha 100, size 20, within a
        // 2dp to 30dp range; the same 2dp to 30dp range is restored whenever a plain brush is
        // chosen.
        penSettings = new BrushSettings()
                .setSpacing(4.0F)
                .setTolerance(0.3F)
                .setColor(((ColorValue) ColorRepository.getInstance(activity).getColors().get(5)).getColor(), false)
                .setAlpha(100)
                .setMinSize(DensityUtil.dp2px(activity, 2.0F))
                .setMaxSize(DensityUtil.dp2px(activity, 30.0F))
                .setSize(20);

        drawView.setBrushSettings(penSettings);
        // The first PenFactory brush is the starting brush, which the style adapter highlights
        // through getSelectedItem.
        drawView.setBrush(drawList.get(0));
        // Registering here means every undo, redo and new stroke reports back through
        // onHistoryChanged.
        BrushManager.getInstance().setDrawListener(this);

        penPreview = activity.findViewById(ResourceIds.pen_preview);
        sizeSeekBar = view.findViewById(ResourceIds.seek_bar_size);
        sizeProgressText = view.findViewById(ResourceIds.text_size);
        sizeSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeProgressText.setText(String.valueOf(progress));
                penSettings.setSize(progress);
                // The preview gets the stroke width from the settings rather than the raw
                // progress, because the settings map size onto the current min/max range.
                penPreview.setPenSize(penSettings.getStrokeWidth());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                activity.hideColorPicker();
                penPreview.setPenSize(penSettings.getStrokeWidth());
                // The pen preview is shown only while the thumb is being dragged and hidden again
                // on release.
                penPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                penPreview.setVisibility(View.GONE);
            }
        });

        // The seek bars start from the settings' defaults, so the bar and penSettings agree from
        // the start.
        sizeSeekBar.setProgress(penSettings.getSize());
        alphaSeekBar = view.findViewById(ResourceIds.seek_bar_alpha);
        alphaProgressText = view.findViewById(ResourceIds.text_alpha);
        alphaSeekBar.setProgressListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaProgressText.setText(String.valueOf(progress));
                penSettings.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                activity.hideColorPicker();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alphaSeekBar.setProgress(penSettings.getAlpha());
        layoutStyle = view.findViewById(ResourceIds.layout_style);
        layoutList = view.findViewById(ResourceIds.layout_list);
        RecyclerView sizeList = view.findViewById(ResourceIds.size_list);
        int space = DensityUtil.dp2px(activity, 4.0F);
        sizeList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        // This local LinearLayoutManager shadows the DefaultBrush field of the same name; the
        // field itself is left unchanged.
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        sizeList.setLayoutManager(manager);
        customColorAdapter = new SizedColorAdapter(activity, new SizedColorAdapter.SizedColorListener() {
            @Override
            public void onColorSelected(int type, int color) {
                // Type 0 is the swatch that opens the colour picker; the picked colour comes back
                // later through onColorPicked. Any other type is a preset, stored with the custom
                // flag off.
                if (type == 0) {
                    activity.showColorPicker();
                } else {
                    activity.hideColorPicker();
                    penSettings.setColor(color, false);
                    // Refreshes the highlight, which the adapter reads back through
                    // getSelectedColor and isCustomColor.
                    customColorAdapter.refreshSelection();
                }
            }

            @Override
            public int getSelectedColor() {
                return penSettings.getColor();
            }

            @Override
            public boolean isCustomColor() {
                return penSettings.isCustomColor();
            }
        });

        sizeList.setAdapter(customColorAdapter);
        int spac2 = DensityUtil.dp2px(activity, 4.0F);
        RecyclerView colorList = view.findViewById(ResourceIds.color_list);
        colorList.addItemDecoration(new SpaceItemDecoration2(spac2, true, false, spac2, spac2));
        LinearLayoutManager manag2 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(manag2);
        brushColorAdapter = new DownloadAdapter(activity, drawCollageList, new DownloadAdapter.DownloadSelectionListener() {
            @Override
            public BrushOption getSelectedItem() {
                // Brush options only apply to group brushes; for any other brush this returns
                // null, so no option is highlighted.
                if (drawView.getBrush() instanceof BrushGroupItem) {
                    BrushGroupItem brushGroupItem = (BrushGroupItem) drawView.getBrush();
                    return brushGroupItem.getOption();
                }
                return null;
            }

            @Override
            public void onItemSelected(BrushOption item) {
                // Selecting an option while a non-group brush is active changes nothing.
                if (drawView.getBrush() instanceof BrushGroupItem) {
                    BrushGroupItem brushGroupItem = (BrushGroupItem) drawView.getBrush();
                    brushGroupItem.setOption(item);
                }
            }
        });

        colorList.setAdapter(brushColorAdapter);
        toggleStyleButton = view.findViewById(ResourceIds.btn_toggle_style);
        toggleStyleButton.setOnClickListener(this);
        // The tint follows the button's selected state, one colour at -1 (opaque white as ARGB)
        // and one from color_selected, so the toggle's look tracks setSelected in onClick and
        // onSelected.
        ImageViewCompat.setImageTintList(toggleStyleButton, ColorUtil.createSelectedStateList(-1, ContextCompat.getColor(activity, ColorRes.color_selected)));
        int spac3 = DensityUtil.dp2px(activity, 8.0F);
        RecyclerView styleList = view.findViewById(ResourceIds.style_list);
        styleList.addItemDecoration(new SpaceItemDecoration2(spac3, true, false, spac3, spac3));
        LinearLayoutManager manag3 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        styleList.setLayoutManager(manag3);
        brushStyleAdapter = new IconAdapter(activity, drawList, new IconAdapter.IconListener() {
            @Override
            public void onSelected(BrushItem item) {
                activity.hideColorPicker();
                if (item instanceof BrushGroupItem) {
                    // Group brushes get a larger 30dp to 60dp size range, and the option list
                    // (colorList) replaces the colour swatches (sizeList).
                    penSettings.setMinSize(DensityUtil.dp2px(activity, 30.0F)).setMaxSize(DensityUtil.dp2px(activity, 60.0F));
                    layoutStyle.setVisibility(View.VISIBLE);
                    layoutList.setVisibility(View.VISIBLE);
                    sizeList.setVisibility(View.GONE);
                    colorList.setVisibility(View.VISIBLE);
                    BrushGroupItem groupItem = (BrushGroupItem) item;
                    // A group brush picked for the first time gets the first configured option, so
                    // it is never drawn without one.
                    if (groupItem.getOption() == null) {
                        groupItem.setOption(drawCollageList.get(0));
                    }
                } else {
                    // Plain brushes return to the default 2dp to 30dp range and show the colour
                    // swatches instead of the option list.
                    penSettings.setMinSize(DensityUtil.dp2px(activity, 2.0F)).setMaxSize(DensityUtil.dp2px(activity, 30.0F));
                    layoutStyle.setVisibility(View.VISIBLE);
                    layoutList.setVisibility(View.VISIBLE);
                    sizeList.setVisibility(View.VISIBLE);
                    colorList.setVisibility(View.GONE);
                }
                drawView.setBrush(item);
                // Picking any listed style leaves toggle mode, so the toggle can switch back to
                // the DefaultBrush later.
                toggleStyleButton.setSelected(false);
            }

            @Override
            public BrushItem getSelectedItem() {
                return drawView.getBrush();
            }
        });

        styleList.setAdapter(brushStyleAdapter);
    }

    /**
     * The true flag marks the colour as custom, which the swatch adapter reports through
     * isCustomColor to highlight the picker entry instead of a preset.
     */
    public void applyPenStyle(int color) {
        penSettings.setColor(color, true);
        customColorAdapter.refreshSelection();
    }

    /** The activity's name for {@link #applyPenStyle(int)}: a colour from the picker. */
    public void onColorPicked(int color) {
        applyPenStyle(color);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.panel_collage_draw;
    }

    @Override
    public void onShown() {
        root.setVisibility(View.VISIBLE);
        drawView.setDrawEnabled(true);
    }

    @Override
    public void onHide() {
        root.setVisibility(View.GONE);
        drawView.setDrawEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Any click closes an open colour picker first.
        activity.hideColorPicker();
        int id = v.getId();
        if (id == ResourceIds.btn_back) {
            activity.onBackPressed();
        } else if (id == ResourceIds.btn_undo) {
            // undo and redo return the drawing state to show, and the DrawView replaces its
            // current content with it.
            drawView.restoreDrawing(BrushManager.getInstance().undo());
        } else if (id == ResourceIds.btn_redo) {
            drawView.restoreDrawing(BrushManager.getInstance().redo());
        } else if (id == ResourceIds.btn_apply) {
            // The history is cleared before the drawing is committed, so the applied result cannot
            // be undone from this panel.
            BrushManager.getInstance().clear();
            drawView.applyDrawing();
            activity.hideModeMenu();
        } else if (id == ResourceIds.btn_toggle_style) {
            // A second tap while already selected does nothing; only picking a style in the list
            // clears the selection.
            if (!toggleStyleButton.isSelected()) {
                drawView.setBrush(manager);
                // The style adapter reads the DrawView's brush, now the DefaultBrush, so after
                // this refresh no listed style is highlighted.
                brushStyleAdapter.refreshSelection();
                toggleStyleButton.setSelected(true);
                layoutStyle.setVisibility(View.GONE);
                layoutList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean keepsOpen() {
        // Having neither undo nor redo available counts as nothing to lose, so the panel resets
        // and returns false to let the close go ahead. Any history, even redo only, shows the
        // confirm dialog and returns true to stay open.
        if (!undoButton.isEnabled() && !redoButton.isEnabled()) {
            BrushManager.getInstance().clear();
            drawView.restoreDrawing(null);
            return false;
        }
        confirmExit();
        return true;
    }

    @Override
    public int getHeight() {
        // A fixed 200dp, converted to pixels for the current screen density.
        return DensityUtil.dp2px(activity, 200.0F);
    }
}
