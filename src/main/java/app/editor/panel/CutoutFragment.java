/*
 * Runs a two-tab screen that cuts a region out of the editor's source bitmap, either by brushing
 * keep or erase strokes on a CutoutView (tab 0) or by choosing a free or preset shape on a
 * CutoutShapeView (tab 1). Both views get the same source bitmap from the host activity during
 * setup, and the navigation bar decides which one is visible. Later steps read the result from
 * whichever view is visible. The Next button renders that result off the UI thread and hands it to
 * a new CutoutPanel, while Save scales it to a 300 by 300 PNG sticker file and posts an app event.
 * Undo and redo state comes from the CutoutManager singleton through the history listener, which
 * is registered in setup and released when the view is destroyed. Each tab keeps its own flag for
 * whether Save is allowed, and tab switches reapply it.
 */
package app.editor.panel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.ParamFactory;
import resources.Colors;
import resources.Drawables;
import res.Layouts;
import app.resources.ResourceIds;
import app.res.Strings;
import app.theme.EditorPaths;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import listener.SeekBarListener;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.cutout.AiSegmentButton;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import common.ColorUtil;
import util.DensityUtil;
import common.ToastUtil;

import executor.BackgroundExecutor;
import base.BaseFragment2;
import callback.ConfirmCallback;
import popup.ModeMenu;
import shape.StickerItem;
import shape.StickerProvider;
import cutout.CutoutManager;
import drawable.HintBackgroundDrawable;
import app.gallery.event.AppEventBus;
import photoeditor.cutout.CutoutPanel;
import image.BitmapUtil;
import listener.OnImageSelectListener;
import decoration.SpaceItemDecoration2;

import java.io.File;
import java.util.List;

/**
 * Implements the click, image-select, history, seek bar and shape-view callbacks itself, so one
 * instance is registered with every widget and manager it uses.
 */
public class CutoutFragment extends BaseFragment2
        implements View.OnClickListener, OnImageSelectListener, CutoutManager.HistoryListener, SeekBarListener, CutoutShapeView.Listener {
    private PhotoEditorActivity editorActivity;
    private ModeMenu modeMenu;
    private CutoutView cutoutView;
    private CutoutShapeView shapeView;
    private LinearLayout hintLayout;
    private AlphaFrameLayout alphaLayout;
    private ImageView invertButton;
    private RecyclerView shapeList;
    private ImageView eraseButton;
    private LinearLayout editPanel;
    private StickerAdapter stickerAdapter;
    /**
     * Whether Save is allowed on the brush tab. Saving from that tab clears it, and any new
     * history update sets it again, so the same brush result cannot be saved twice without an edit
     * in between.
     */
    private boolean keepModeEnabled = true;
    /**
     * The result panel opened by Next. Each Next press replaces it with a new instance, and back
     * presses and picked images are sent to it while it is set.
     */
    private CutoutPanel currentPanel;
    /**
     * Created only when the save hint is shown. It stays null if the hint preference is off, which
     * is why the hide path checks for null.
     */
    private ValueAnimator pulseAnimator;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView saveButton;
    private CustomSeekBar brushSizeBar;
    private CustomSeekBar offsetBar;
    private TextView modeLabel;
    private TextView offsetValueText;
    private TextView sizeValueText;
    /**
     * Save flag for the shape tab. Saving from that tab clears it, and enableConfirmButton sets it
     * again when the user picks a shape.
     */
    private boolean secondMode = true;
    private NavigationLayout navigationLayout;
    private ImageView keepButton;
    private AiSegmentButton aiSegmentButton;

    /**
     * These static accessors expose private fields to the anonymous runnables and inner classes
     * below, which reach the fragment only through them.
     */
    static CutoutPanel getEditSession(CutoutFragment fragment) {
        return fragment.currentPanel;
    }

    static CutoutShapeView getShapeView(CutoutFragment fragment) {
        return fragment.shapeView;
    }

    static CutoutView getCutoutView(CutoutFragment fragment) {
        return fragment.cutoutView;
    }

    static LinearLayout getHintLayout(CutoutFragment fragment) {
        return fragment.hintLayout;
    }

    static PhotoEditorActivity getActivity(CutoutFragment fragment) {
        return fragment.editorActivity;
    }

    static ImageView getRedoButton(CutoutFragment fragment) {
        return fragment.redoButton;
    }

    static ImageView getConfirmButton(CutoutFragment fragment) {
        return fragment.saveButton;
    }

    static CustomSeekBar getBrushSizeBar(CutoutFragment fragment) {
        return fragment.brushSizeBar;
    }

    static StickerAdapter getStickerAdapter(CutoutFragment fragment) {
        return fragment.stickerAdapter;
    }

    static TextView getModeLabel(CutoutFragment fragment) {
        return fragment.modeLabel;
    }

    static ImageView getUndoButton(CutoutFragment fragment) {
        return fragment.undoButton;
    }

    static void setKeepModeEnabled(CutoutFragment fragment, boolean enabled) {
        fragment.keepModeEnabled = enabled;
    }

    static void setEditSession(CutoutFragment fragment, CutoutPanel panel) {
        fragment.currentPanel = panel;
    }

    @Override
    protected int getLayoutRes() {
        return Layouts.fragment_cutout;
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumes every touch that reaches the root, so taps on empty areas do not fall through
        // to views behind the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View touchedView, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIds.close).setOnClickListener(this);
        view.findViewById(ResourceIds.next).setOnClickListener(this);
        this.undoButton = (ImageView) view.findViewById(ResourceIds.undo);
        this.undoButton.setOnClickListener(this);
        // Undo and redo start dimmed at 0.4 alpha and disabled, and updateHistoryState turns them
        // on once the history reports steps.
        this.undoButton.setAlpha(0.4F);
        this.undoButton.setEnabled(false);
        this.redoButton = (ImageView) view.findViewById(ResourceIds.redo);
        this.redoButton.setOnClickListener(this);
        this.redoButton.setAlpha(0.4F);
        this.redoButton.setEnabled(false);
        this.saveButton = (ImageView) view.findViewById(ResourceIds.save);
        this.hintLayout = (LinearLayout) view.findViewById(ResourceIds.save_tip);
        this.saveButton.setOnClickListener(this);
        this.hintLayout.setOnClickListener(this);
        this.alphaLayout = (AlphaFrameLayout) view.findViewById(ResourceIds.alpha_layout);
        this.invertButton = (ImageView) view.findViewById(ResourceIds.alpha_toggle);
        this.invertButton.setOnClickListener(this);
        this.aiSegmentButton = (AiSegmentButton) view.findViewById(ResourceIds.ai_segment);
        this.aiSegmentButton.setOnClickListener(this);
        this.cutoutView = (CutoutView) view.findViewById(ResourceIds.cutout_view);
        // The source bitmap is read from the activity stored in onAttach, so this method relies on
        // attachment having already happened.
        this.cutoutView.setSourceBitmap(this.editorActivity.getSourceBitmap());
        // Registers for history changes on the shared manager. onDestroyView releases that manager
        // again.
        CutoutManager.getInstance().setHistoryListener(this);
        this.shapeView = (CutoutShapeView) view.findViewById(ResourceIds.cutout_shape_view);
        this.shapeView.setListener(this);
        this.shapeView.setSourceBitmap(this.editorActivity.getSourceBitmap());
        this.keepButton = (ImageView) view.findViewById(ResourceIds.keep);
        ImageViewCompat.setImageTintList(this.keepButton,
                ColorUtil.createSelectedList(-1, ContextCompat.getColor(this.editorActivity, Colors.accent)));
        // The keep tool starts selected. The keep and erase click branches later keep exactly one
        // of the two buttons selected.
        this.keepButton.setSelected(true);
        this.keepButton.setOnClickListener(this);
        this.eraseButton = (ImageView) view.findViewById(ResourceIds.erase);
        ImageViewCompat.setImageTintList(this.eraseButton,
                ColorUtil.createSelectedList(-1, ContextCompat.getColor(this.editorActivity, Colors.accent)));
        this.eraseButton.setOnClickListener(this);
        this.editPanel = (LinearLayout) view.findViewById(ResourceIds.edit_panel);
        this.shapeList = (RecyclerView) view.findViewById(ResourceIds.shape_list);
        int spacing = DensityUtil.dp2px(this.editorActivity, 10.0F);
        this.shapeList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.editorActivity, RecyclerView.HORIZONTAL, false);
        this.shapeList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        this.shapeList.setLayoutManager(layoutManager);
        // Must come after shapeView is assigned, because the adapter constructor sets the shape
        // view to mode 2 with the first preset shape.
        this.stickerAdapter = new StickerAdapter(this.editorActivity);
        this.shapeList.setAdapter(this.stickerAdapter);
        this.brushSizeBar = (CustomSeekBar) view.findViewById(ResourceIds.size_seek_bar);
        this.offsetBar = (CustomSeekBar) view.findViewById(ResourceIds.offset_seek_bar);
        this.modeLabel = (TextView) view.findViewById(ResourceIds.mode_label);
        this.modeLabel.setOnClickListener(this);
        // Progress values are set before the listeners are attached, so these initial values do
        // not reach this fragment's onProgressChanged.
        this.brushSizeBar.setProgress(this.cutoutView.brush.getDefaultSize());
        this.offsetBar.setProgress(this.cutoutView.brush.getOffset());
        this.brushSizeBar.setProgressListener(this);
        this.offsetBar.setProgressListener(this);
        this.offsetValueText = (TextView) view.findViewById(ResourceIds.offset_value);
        this.sizeValueText = (TextView) view.findViewById(ResourceIds.size_value);
        this.navigationLayout = (NavigationLayout) view.findViewById(ResourceIds.navigation);
        this.navigationLayout.setOnItemSelectedListener(this);
        // Shows the pulsing save hint only if the preference still allows it. See
        // setHintAnimating.
        this.setHintAnimating(true);
    }

    @Override
    public boolean onBackPressed() {
        // An open result panel takes the back press first and is only hidden. The fragment itself
        // stays.
        if (this.currentPanel != null && this.currentPanel.isShown2()) {
            this.currentPanel.hide();
            return true;
        } else {
            // The first back press asks for confirmation and returns true to consume the press.
            // After the user confirms, the flag is set and the fragment closes, and any later call
            // returns false so the press is passed on.
            if (!this.exitConfirmed) {
                this.confirmExit(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CutoutFragment.this.exitConfirmed = true;
                        CutoutFragment.this.closeFragment();
                    }
                });
            }

            return !this.exitConfirmed;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == ResourceIds.size_seek_bar) {
            // The size label shows progress plus one, so a progress of 0 reads as 1. The offset
            // label below shows the raw value.
            this.sizeValueText.setText(String.valueOf(progress + 1));
            // Changes made in code, such as switching brush modes, only refresh the label and are
            // not written back to the brush.
            if (!fromUser) {
                return;
            }

            // The mode is taken from the label text. While it equals the default-mode string the
            // bar edits the default size, and otherwise it edits the alternate size.
            if (this.modeLabel.getText().equals(this.editorActivity.getString(Strings.mode_default))) {
                this.cutoutView.brush.setDefaultSize(progress);
            } else {
                this.cutoutView.brush.setAlternateSize(progress);
            }
        } else {
            this.offsetValueText.setText(String.valueOf(progress));
            if (!fromUser) {
                return;
            }

            this.cutoutView.brush.setOffset(progress);
        }

        // Redraws so the brush preview follows the new size or offset at once.
        this.cutoutView.invalidate();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void updateHistoryState(int undoCount, int redoCount) {
        // May be called off the UI thread, so all widget changes are posted to it. Buttons are
        // enabled and fully opaque when their count is above zero, and disabled at 0.4 alpha at
        // zero.
        this.editorActivity.runOnUiThread(new Runnable() {
            public void run() {
                CutoutFragment.getUndoButton(CutoutFragment.this).setEnabled(undoCount > 0);
                CutoutFragment.getUndoButton(CutoutFragment.this).setAlpha(undoCount > 0 ? 1.0F : 0.4F);
                CutoutFragment.getRedoButton(CutoutFragment.this).setEnabled(redoCount > 0);
                CutoutFragment.getRedoButton(CutoutFragment.this).setAlpha(redoCount > 0 ? 1.0F : 0.4F);
                // Any history change means the brush result differs from the last save, so Save is
                // allowed again on the brush tab.
                CutoutFragment.setKeepModeEnabled(CutoutFragment.this, true);
                CutoutFragment.getConfirmButton(CutoutFragment.this).setEnabled(true);
            }
        });
    }

    @Override
    public void onItemSelected(int index) {
        // Selecting the tab that is already active does nothing.
        if (this.navigationLayout.getSelectedIndex() != index) {
            this.navigationLayout.setSelectedIndex(index);
            switch (index) {
                case 0:
                    this.undoButton.setVisibility(View.VISIBLE);
                    this.redoButton.setVisibility(View.VISIBLE);
                    this.editPanel.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the hidden bars' layout space, so the bottom area does not
                    // change height between tabs. The two drawing views use GONE because only one
                    // of them may be visible.
                    this.shapeList.setVisibility(View.INVISIBLE);
                    this.cutoutView.setVisibility(View.VISIBLE);
                    this.invertButton.setVisibility(View.VISIBLE);
                    this.aiSegmentButton.setVisibility(View.VISIBLE);
                    this.alphaLayout.setForceAlpha(false);
                    this.shapeView.setVisibility(View.GONE);
                    // Save availability comes back from the per-tab flag, so a tab that was just
                    // saved stays disabled until its content changes.
                    this.saveButton.setEnabled(this.keepModeEnabled);
                    break;
                case 1:
                    this.undoButton.setVisibility(View.INVISIBLE);
                    this.redoButton.setVisibility(View.INVISIBLE);
                    this.editPanel.setVisibility(View.INVISIBLE);
                    this.shapeList.setVisibility(View.VISIBLE);
                    this.cutoutView.setVisibility(View.GONE);
                    this.invertButton.setVisibility(View.GONE);
                    this.aiSegmentButton.setVisibility(View.GONE);
                    this.alphaLayout.setForceAlpha(true);
                    this.shapeView.setVisibility(View.VISIBLE);
                    this.saveButton.setEnabled(this.secondMode);
            }
            // The words under the buttons show and hide with them.
            ((View) this.undoButton.getParent()).findViewById(ResourceIds.undoLabel).setVisibility(this.undoButton.getVisibility());
            ((View) this.redoButton.getParent()).findViewById(ResourceIds.redoLabel).setVisibility(this.redoButton.getVisibility());
            ((View) this.invertButton.getParent()).findViewById(ResourceIds.alphaToggleLabel).setVisibility(this.invertButton.getVisibility());

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a PhotoEditorActivity. Every other method
        // relies on this cast having succeeded.
        this.editorActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.close) {
            this.closeFragment();
        } else if (id == ResourceIds.next) {
            // The loading indicator stays on until the runnable posted back to the UI thread turns
            // it off.
            this.editorActivity.showLoading(true);
            BackgroundExecutor.get().execute(new Runnable() {
                @Override
                public void run() {
                    Runnable showPanel;
                    // A value of 0 is View.VISIBLE. The brush view is visible only on tab 0, so
                    // this picks the result of the active tab.
                    if (CutoutFragment.getCutoutView(CutoutFragment.this).getVisibility() == 0) {
                        // The bitmap is rendered on the background thread. Only creating and
                        // showing the panel is posted back to the UI thread.
                        Bitmap cutoutBitmap = CutoutFragment.getCutoutView(CutoutFragment.this).getResultBitmap();
                        showPanel = new Runnable() {
                            @Override
                            public void run() {
                                CutoutFragment.getActivity(CutoutFragment.this).showLoading(false);
                                // A new panel is built on every Next press and replaces any
                                // earlier one held in currentPanel.
                                CutoutFragment.setEditSession(CutoutFragment.this, new CutoutPanel(CutoutFragment.getActivity(CutoutFragment.this), CutoutFragment.this));
                                CutoutFragment.getEditSession(CutoutFragment.this).show(cutoutBitmap);
                            }
                        };
                        CutoutFragment.getActivity(CutoutFragment.this).runOnUiThread(showPanel);
                    } else {
                        Bitmap shapeBitmap = CutoutFragment.getShapeView(CutoutFragment.this).getResultBitmap();
                        showPanel = new Runnable() {
                            @Override
                            public void run() {
                                CutoutFragment.getActivity(CutoutFragment.this).showLoading(false);
                                CutoutFragment.setEditSession(CutoutFragment.this, new CutoutPanel(CutoutFragment.getActivity(CutoutFragment.this), CutoutFragment.this));
                                CutoutFragment.getEditSession(CutoutFragment.this).show(shapeBitmap);
                            }
                        };
                        CutoutFragment.getActivity(CutoutFragment.this).runOnUiThread(showPanel);
                    }

                }
            });
        } else if (id == ResourceIds.undo) {
            // The manager returns the state to restore, and the history listener then updates the
            // button states.
            this.cutoutView.restoreState(CutoutManager.getInstance().undo());
        } else if (id == ResourceIds.redo) {
            this.cutoutView.restoreState(CutoutManager.getInstance().redo());
        } else if (id == ResourceIds.save) {
            this.saveSticker();
        } else if (id == ResourceIds.save_tip) {
            // Tapping the hint dismisses it for good, because hiding it also clears the
            // preference.
            this.setHintAnimating(false);
        } else if (id == ResourceIds.alpha_toggle) {
            this.alphaLayout.toggleAlpha();
            // Toggles first and then reads the new state, so the button highlight and the brush
            // alpha flag always match the layout.
            this.invertButton.setSelected(this.alphaLayout.isAlphaEnabled());
            this.cutoutView.brush.setAlphaEnabled(this.alphaLayout.isAlphaEnabled());
        } else if (id == ResourceIds.ai_segment) {
            EditorUiUtils.openAppOrInstall(this.editorActivity, "photo.editor.background.eraser");
        } else if (id == ResourceIds.keep) {
            // Paint mode 0 is used with the keep button and 1 with the erase button.
            this.cutoutView.setPaintMode(0);
            this.keepButton.setSelected(true);
            this.eraseButton.setSelected(false);
        } else if (id == ResourceIds.erase) {
            this.cutoutView.setPaintMode(1);
            this.keepButton.setSelected(false);
            this.eraseButton.setSelected(true);
        } else if (id == ResourceIds.mode_label) {
            // Created lazily on the first tap and reused after that. Its callback moves the size
            // bar to the size stored for the chosen mode, which refreshes the label through
            // onProgressChanged.
            if (this.modeMenu == null) {
                this.modeMenu = new ModeMenu(this.editorActivity, new ModeMenu.OnModeSelectListener() {
                    @Override
                    public void onModeSelected(int mode) {
                        if (mode == 1) {
                            CutoutFragment.getModeLabel(CutoutFragment.this).setText(CutoutFragment.getActivity(CutoutFragment.this).getString(Strings.mode_default));
                            CutoutFragment.getBrushSizeBar(CutoutFragment.this).setProgress(CutoutFragment.getCutoutView(CutoutFragment.this).brush.getDefaultSize());
                        } else {
                            CutoutFragment.getModeLabel(CutoutFragment.this).setText(CutoutFragment.getActivity(CutoutFragment.this).getString(Strings.mode_alternate));
                            CutoutFragment.getBrushSizeBar(CutoutFragment.this).setProgress(CutoutFragment.getCutoutView(CutoutFragment.this).brush.getAlternateSize());
                        }

                    }
                });
            }

            // While the label shows the default mode the menu is told mode 2, and otherwise mode
            // 1.
            if (this.modeLabel.getText().equals(this.editorActivity.getString(Strings.mode_default))) {
                this.modeMenu.setSelectedMode(2);
            } else {
                this.modeMenu.setSelectedMode(1);
            }

            // Avoids showing the popup a second time while it is already open.
            if (!this.modeMenu.isShowing()) {
                this.modeMenu.show(view);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared history manager that setupViews registered this fragment with.
        CutoutManager.getInstance().release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 49 with RESULT_OK (-1) and non-null data is handled. The picked path
        // goes to the open panel and is ignored if no panel exists.
        if (49 == requestCode && -1 == resultCode && data != null) {
            ImageEntity selectedImage = (ImageEntity) data.getParcelableExtra("key_selected_photo");
            if (selectedImage != null) {
                if (this.currentPanel != null) {
                    this.currentPanel.setCustomImage(selectedImage.getPath());
                }
            }
        }

    }

    /**
     * Builds a path in the CustomSticker directory named with the current time in milliseconds,
     * with no extension, and creates the parent directories if they are missing.
     */
    protected String createStickerPath() {
        String fileName = String.valueOf(System.currentTimeMillis());
        File file = new File(EditorPaths.resolvePath("CustomSticker"), fileName);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        return file.getPath();
    }

    private void saveSticker() {
        // Clears the Save flag of the active tab only, so the other tab can still save.
        if (this.navigationLayout.getSelectedIndex() == 0) {
            this.keepModeEnabled = false;
        } else {
            this.secondMode = false;
        }

        // Save is disabled and the hint hidden before the background work starts, so repeated taps
        // cannot start a second save.
        this.saveButton.setEnabled(false);
        this.setHintAnimating(false);
        this.editorActivity.showLoading(true);
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                if (CutoutFragment.getCutoutView(CutoutFragment.this).getVisibility() == 0) {
                    result = CutoutFragment.getCutoutView(CutoutFragment.this).getResultBitmap();
                } else {
                    result = CutoutFragment.getShapeView(CutoutFragment.this).getResultBitmap();
                }

                String path = CutoutFragment.this.createStickerPath();
                // The result is scaled to 300 by 300 and written as PNG to the new path on the
                // background thread.
                BitmapUtil.saveBitmap(BitmapUtil.scaleBitmap(result, 300, 300), path, Bitmap.CompressFormat.PNG, false);
                CutoutFragment.getActivity(CutoutFragment.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CutoutFragment.getActivity(CutoutFragment.this).showLoading(false);
                        ToastUtil.show(CutoutFragment.getActivity(CutoutFragment.this), CutoutFragment.getActivity(CutoutFragment.this).getString(Strings.save_success));
                        // After the file is written, an event is posted on the app bus, and the
                        // toast confirms success on the UI thread.
                        AppEventBus.getDefault().post(ParamFactory.create());
                    }
                });
            }
        });
    }

    private void setHintAnimating(boolean animate) {
        if (animate) {
            // Shows the hint only while the preference allows it, and turns the preference off
            // right after, so the hint appears at most once.
            if (!EditorPrefs.getInstance().isShowSaveStickerTips()) {
                return;
            }

            this.hintLayout.setVisibility(View.VISIBLE);
            this.hintLayout.setBackground(new HintBackgroundDrawable(this.editorActivity));
            // Moves the hint between 0 and 10 pixels vertically over 500 ms, reversing each time
            // (mode 2 is REVERSE), for up to 10000 repeats.
            this.pulseAnimator = ValueAnimator.ofInt(0, 10);
            this.pulseAnimator.setRepeatCount(10000);
            this.pulseAnimator.setRepeatMode(2);
            this.pulseAnimator.setDuration(500L);
            this.pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animator) {
                    int offset = (Integer) animator.getAnimatedValue();
                    CutoutFragment.getHintLayout(CutoutFragment.this).setTranslationY((float) offset);
                }
            });
            this.pulseAnimator.start();
            EditorPrefs.getInstance().setShowSaveStickerTips(false);
        } else {
            // Hiding always clears the preference, even if the hint was never shown.
            EditorPrefs.getInstance().setShowSaveStickerTips(false);
            this.hintLayout.setVisibility(View.GONE);
            if (this.pulseAnimator != null) {
                this.pulseAnimator.cancel();
                this.pulseAnimator.removeAllListeners();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so returning after the eraser app has been installed hides
        // the install hint.
        this.aiSegmentButton.setInstallHintVisible(!EditorUiUtils.isEraserInstalled());
    }

    @Override
    public void enableConfirmButton() {
        // Called when a shape is picked. It re-enables Save for the shape tab after an earlier
        // save disabled it.
        this.secondMode = true;
        this.saveButton.setEnabled(true);
    }

    /**
     * Binds one row of the shape list. Position 0 is the free item with a null sticker, and every
     * other row shows one preset shape.
     */
    private class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView stickerImage;
        private ShapeView stickerShape;
        private StickerItem sticker;

        public StickerHolder(View itemView) {
            super(itemView);
            this.stickerShape = (ShapeView) itemView.findViewById(ResourceIds.shape_view);
            this.stickerImage = (ImageView) itemView.findViewById(ResourceIds.shape_image);
            itemView.setOnClickListener(this);
        }

        public void bind(StickerItem item, int position) {
            this.sticker = item;
            // A null item marks the free row, which shows a fixed icon instead of a ShapeView.
            if (this.sticker == null) {
                this.stickerShape.setVisibility(View.GONE);
                this.stickerImage.setVisibility(View.VISIBLE);
                this.stickerImage.setImageResource(Drawables.ic_shape_free);
            } else {
                this.stickerShape.setVisibility(View.VISIBLE);
                this.stickerImage.setVisibility(View.GONE);
                this.stickerShape.setShape(item);
            }

            this.updateCheckState(position);
        }

        public void updateCheckState(int position) {
            // the first item stands for shape view mode 1, the others for a shape in mode 2
            if (position == 0) {
                // The free row's icon is tinted with the accent color while the shape view is in
                // mode 1, and the filter is cleared otherwise.
                this.stickerImage.setColorFilter(CutoutFragment.getShapeView(CutoutFragment.this).getMode() == 1 ? new LightingColorFilter(ContextCompat.getColor(CutoutFragment.getActivity(CutoutFragment.this), Colors.accent), 1) : null);
            } else {
                // A shape row is checked only in mode 2 and only when its sticker is the same
                // object as the view's current shape.
                this.stickerShape.setChecked(CutoutFragment.getShapeView(CutoutFragment.this).getMode() == 2 && this.sticker == CutoutFragment.getShapeView(CutoutFragment.this).getShape());
            }

        }

        public void onClick(View view) {
            // If the holder has no adapter position (NO_POSITION, -1), neither branch runs and
            // only the rows are refreshed.
            int position = this.getAdapterPosition();
            // Tapping the free row while already in mode 1 changes nothing apart from the refresh.
            if (position == 0 && CutoutFragment.getShapeView(CutoutFragment.this).getMode() != 1) {
                CutoutFragment.getShapeView(CutoutFragment.this).setMode(1);
                CutoutFragment.this.enableConfirmButton();
            } else if (position > 0) {
                CutoutFragment.getShapeView(CutoutFragment.this).setMode(2);
                CutoutFragment.getShapeView(CutoutFragment.this).setShape(this.sticker);
                CutoutFragment.this.enableConfirmButton();
            }

            // Every row is refreshed with a payload so that only the check marks are redrawn,
            // since one tap can uncheck another row.
            StickerAdapter.refreshItems(CutoutFragment.getStickerAdapter(CutoutFragment.this));
        }
    }

    /**
     * Lists the preset shapes behind one extra free row, so row n shows items[n-1]. For example, 5
     * shapes give 6 rows, and row 3 shows items[2].
     */
    private class StickerAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items = StickerProvider.getShapes();

        public StickerAdapter(Activity activity) {
            // Starts the shape view in mode 2 with the first preset selected, which checks row 1
            // on the first bind.
            CutoutFragment.getShapeView(CutoutFragment.this).setMode(2);
            CutoutFragment.getShapeView(CutoutFragment.this).setShape((StickerItem) this.items.get(0));
            this.inflater = activity.getLayoutInflater();
        }

        static void refreshItems(StickerAdapter adapter) {
            adapter.refreshCheckState();
        }

        private void refreshCheckState() {
            // The "check" payload sends each row through bindItemPartial, which updates only its
            // check state.
            this.notifyItemRangeChanged(0, this.getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // One more than the number of shapes, for the free row at position 0.
            return this.items.size() + 1;
        }

        public void bindItem(StickerHolder holder, int position) {
            StickerItem item = null;
            if (position != 0) {
                item = (StickerItem) this.items.get(position - 1);
            }

            holder.bind(item, position);
        }

        public void bindItemPartial(StickerHolder holder, int position, List payloads) {
            // Without payloads, the base class method falls back to the full
            // onBindViewHolder(holder, position).
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateCheckState(position);
            }

        }

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CutoutFragment.this.new StickerHolder(this.inflater.inflate(Layouts.item_cutout_shape, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((StickerHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            this.bindItemPartial((StickerHolder) holder, position, payloads);
        }
    }
}
