/*
 * Drives a panel that edits four color effects of the selected sticker in a StickerView:
 * background, shadow, outline and glow, chosen by four radio modes, through a horizontal swatch
 * list and up to four seek bars. updatePanel reads the current sticker and the checked mode, picks
 * the swatch list, scrolls to the active swatch, shows the rows that mode uses and loads their
 * slider values. Swatch taps, preset colors and slider drags write back to the sticker and
 * invalidate the view. Undo history is kept as StickerSnapshot before/after pairs handed to
 * HistoryManager when recordHistory is set, and the host activity's color picker is opened by
 * showPanel and closed by dismiss, which also commits the snapshot taken on open.
 */
package app.panel2;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.SeekBarListener;

import color.ColorRepository;
import color.ColorValue;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.radio.RadioCustomGroup;
import com.welmerix.common.view.radio.RadioTextView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import common.ColorUtil;
import util.DensityUtil;
import util.ScreenUtil;

import app.panel.BasePanel;

import app.history.HistoryManager;
import app.history.StickerSnapshot;

import java.util.ArrayList;
import java.util.List;

import app.layer.StickerItem;
import app.layer.TextLayerUtils;

import app.resources.ResourceColors;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import panel.ToolPanel;

import checkable.SelectionEvent;
import checkable.SelectionListener;

import decoration.SpaceItemDecoration2;

/**
 * Listens to the four seek bars through SeekBarListener and to the mode group through
 * SelectionListener; every handler reads the current sticker again rather than caching it, so a
 * sticker change in the view is picked up on the next event.
 */
public class StickerColorPanel extends BasePanel implements SeekBarListener, SelectionListener {
    private ToolPanel callback;
    private StickerView stickerView;
    private RadioCustomGroup modeGroup;
    private RadioTextView modeOne, modeTwo2, modeThree, modeFour;
    /**
     * When false, snapshots are still taken in showPanel and on swatch taps but are never added to
     * HistoryManager.
     */
    private boolean recordHistory;
    /**
     * Holds the pending before-state between showPanel or onStartTrackingTouch and the matching
     * dismiss or onStopTrackingTouch. A slider drag commits any unfinished one before taking its
     * own; showPanel replaces it.
     */
    private StickerSnapshot snapshot;
    private RecyclerView colorList;
    private LinearLayoutManager layoutManager;
    private ColorAdapter adapter;
    /**
     * Swatches for glow mode. bindModel fills this list with two leading ColorValue(0, 0) slots,
     * so real colors start at index 2.
     */
    private List solidColors = new ArrayList<>();
    /**
     * Swatches for background, shadow and outline, laid out the same way as solidColors with two
     * placeholder slots first.
     */
    private List gradientColors = new ArrayList<>();
    /**
     * Slider rows; each mode shows its own subset: background row one, shadow rows one and two,
     * outline row three, glow rows one and four.
     */
    private LinearLayout layoutOne, layoutTwo, layoutThree, layoutFour;
    private CustomSeekBar seekBarOne, seekBarTwo, seekBarThree, seekBarFour;
    /**
     * Labels pair with rows out of name order: row one writes to valueLabelTwo, row two to
     * valueLabelThree, row three to valueLabelFour and row four to valueLabelOne. setRowEnabled
     * and onProgressChanged both depend on this pairing.
     */
    private TextView valueLabelTwo, valueLabelThree, valueLabelFour, valueLabelOne;

    /**
     * initViews builds the views and loads the color model, then updatePanel fills them from the
     * current sticker; stickerView must be non-null because updatePanel uses it at once.
     */
    public StickerColorPanel(AppCompatActivity activity, ToolPanel callback, StickerView stickerView, boolean recordHistory) {
        super(activity);
        this.callback = callback;
        this.stickerView = stickerView;
        this.recordHistory = recordHistory;
        initViews();
        updatePanel();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.layout_sticker_color, null);
        modeGroup = rootView.findViewById(ResourceIds.mode_group);
        // Mode changes arrive in onSelectionChanged, which closes the picker and rebuilds the
        // panel for the new mode.
        modeGroup.setOnCheckedChangeListener(this);
        modeOne = rootView.findViewById(ResourceIds.mode_one);
        modeTwo2 = rootView.findViewById(ResourceIds.mode_two);
        modeThree = rootView.findViewById(ResourceIds.mode_three);
        modeFour = rootView.findViewById(ResourceIds.mode_four);

        // The 16 dp spacing is converted to pixels for the swatch decoration, e.g. 32 px on a
        // screen with density 2.
        int dimensionPixelSize = DensityUtil.dp2px(activity, 16f);
        colorList = rootView.findViewById(ResourceIds.color_list);
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new SpaceItemDecoration2(0, true, false, dimensionPixelSize, dimensionPixelSize));
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        adapter = new ColorAdapter();
        colorList.setAdapter(adapter);

        layoutOne = rootView.findViewById(ResourceIds.layout_one);
        seekBarOne = rootView.findViewById(ResourceIds.seekbar_one);
        valueLabelTwo = rootView.findViewById(ResourceIds.text_one);
        valueLabelTwo.setTextColor(ColorUtil.createColorStateList(-1, -7829368));
        // This panel receives progress for all four bars; onProgressChanged tells them apart by
        // reference and by the checked mode.
        seekBarOne.setProgressListener(this);
        layoutTwo = rootView.findViewById(ResourceIds.layout_two);
        seekBarTwo = rootView.findViewById(ResourceIds.seekbar_two);
        valueLabelThree = rootView.findViewById(ResourceIds.text_two);
        valueLabelThree.setTextColor(ColorUtil.createColorStateList(-1, -7829368));
        seekBarTwo.setProgressListener(this);
        layoutThree = rootView.findViewById(ResourceIds.layout_three);
        seekBarThree = rootView.findViewById(ResourceIds.seekbar_three);
        valueLabelFour = rootView.findViewById(ResourceIds.text_three);
        valueLabelFour.setTextColor(ColorUtil.createColorStateList(-1, -7829368));
        seekBarThree.setProgressListener(this);
        layoutFour = rootView.findViewById(ResourceIds.layout_four);
        seekBarFour = rootView.findViewById(ResourceIds.seekbar_four);
        valueLabelOne = rootView.findViewById(ResourceIds.text_four);
        valueLabelOne.setTextColor(ColorUtil.createColorStateList(-1, -7829368));
        seekBarFour.setProgressListener(this);
        // loadModel is inherited; createModel and bindModel below are this panel's model hooks and
        // fill the swatch lists.
        loadModel();
    }

    /**
     * Marks each mode button selected when TextLayerUtils reports that effect as changed on the
     * current sticker, independent of which mode is checked, so several buttons can show as
     * selected at once. With no sticker the buttons keep their old state.
     */
    private void syncRadioStates() {
        if (stickerView.getCurrentSticker() != null) {
            this.modeOne.setSelected(TextLayerUtils.hasBackgroundChanged(stickerView.getCurrentSticker()));
            this.modeTwo2.setSelected(TextLayerUtils.hasShadowChanged(stickerView.getCurrentSticker()));
            this.modeThree.setSelected(TextLayerUtils.hasOutlineChanged(stickerView.getCurrentSticker()));
            this.modeFour.setSelected(TextLayerUtils.hasGlowChanged(stickerView.getCurrentSticker()));
        }
    }

    /**
     * Enables or disables one row's seek bar and its paired label; any view other than the four
     * row layouts returns without changing anything.
     */
    private void setRowEnabled(View view, boolean enabled) {
        TextView valueLabel;
        if (view == layoutOne) {
            seekBarOne.setEnabled(enabled);
            valueLabel = valueLabelTwo;
        } else if (view == layoutTwo) {
            seekBarTwo.setEnabled(enabled);
            valueLabel = valueLabelThree;
        } else if (view == layoutThree) {
            seekBarThree.setEnabled(enabled);
            valueLabel = valueLabelFour;
        } else if (view == layoutFour) {
            seekBarFour.setEnabled(enabled);
            valueLabel = valueLabelOne;
        } else {
            return;
        }
        valueLabel.setEnabled(enabled);
    }

    /**
     * Rebuilds the panel for the checked mode. The scroll offset is half the screen width, so on a
     * 1080 px wide screen the active swatch's left edge lands 540 px in. A custom color scrolls to
     * slot 1; a preset missing from the list gives -1 from indexOf, which Math.max turns into slot
     * 0.
     */
    private void updatePanel() {
        if (stickerView.getCurrentSticker() != null) {
            StickerItem sticker = stickerView.getCurrentSticker();
            int offset = ScreenUtil.getScreenWidth(activity) / 2;
            if (modeOne.isChecked()) {
                adapter.setItems(gradientColors);
                // Background is the only mode that scrolls conditionally: without a background the
                // list keeps its current scroll position.
                if (sticker.hasBackground()) {
                    if (sticker.isBackgroundCustomColor()) {
                        layoutManager.scrollToPositionWithOffset(1, offset);
                    } else {
                        ColorValue color = sticker.getBackgroundColor();
                        layoutManager.scrollToPositionWithOffset(Math.max(adapter.indexOfColor(color), 0), offset);
                    }
                }
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.GONE);
                layoutThree.setVisibility(View.GONE);
                layoutFour.setVisibility(View.GONE);
                // The row is disabled only when the background is the none value and hasBackground
                // is true. A disabled row shows the saved level, the one stored when the none
                // swatch was tapped in onClick.
                boolean visible = sticker.getBackgroundColor().equals(new ColorValue(0, 0)) && sticker.hasBackground() ? false : true;
                setRowEnabled(layoutOne, visible);
                seekBarOne.setProgress(visible ? sticker.getBackgroundLevel() : sticker.getSavedBackgroundLevel());
            } else if (modeTwo2.isChecked()) {
                adapter.setItems(gradientColors);
                if (sticker.isShadowCustomColor()) {
                    layoutManager.scrollToPositionWithOffset(1, offset);
                } else {
                    ColorValue color = sticker.getShadowColor();
                    layoutManager.scrollToPositionWithOffset(Math.max(adapter.indexOfColor(color), 0), offset);
                }
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.VISIBLE);
                layoutThree.setVisibility(View.GONE);
                layoutFour.setVisibility(View.GONE);
                boolean visible = !sticker.getShadowColor().equals(new ColorValue(0, 0));
                setRowEnabled(layoutOne, visible);
                seekBarOne.setProgress(visible ? sticker.getShadowLevel() : sticker.getSavedShadowLevel());
                // Shadow size is editable only for stickers whose drawable is a GradientDrawable
                // and only while a shadow color is set; otherwise the second bar shows the saved
                // size.
                setRowEnabled(layoutTwo, (sticker.getShadowColor().equals(new ColorValue(0, 0)) || !(sticker.getDrawable() instanceof GradientDrawable)) ? false : true);
                seekBarTwo.setProgress((sticker.getShadowColor().equals(new ColorValue(0, 0)) || !(sticker.getDrawable() instanceof GradientDrawable)) ? sticker.getSavedShadowSize() : sticker.getShadowSize());
            } else if (modeThree.isChecked()) {
                adapter.setItems(gradientColors);
                if (sticker.isOutlineCustomColor()) {
                    layoutManager.scrollToPositionWithOffset(1, offset);
                } else {
                    ColorValue color = sticker.getOutlineColor();
                    layoutManager.scrollToPositionWithOffset(Math.max(adapter.indexOfColor(color), 0), offset);
                }
                layoutOne.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.GONE);
                layoutThree.setVisibility(View.VISIBLE);
                layoutFour.setVisibility(View.GONE);
                boolean visible = !sticker.getOutlineColor().equals(new ColorValue(0, 0));
                setRowEnabled(layoutThree, visible);
                seekBarThree.setProgress(visible ? sticker.getOutlineLevel() : sticker.getSavedOutlineLevel());
            } else {
                adapter.setItems(solidColors);
                if (sticker.isGlowCustomColor()) {
                    layoutManager.scrollToPositionWithOffset(1, offset);
                } else {
                    ColorValue color = sticker.getGlowColor();
                    layoutManager.scrollToPositionWithOffset(Math.max(adapter.indexOfColor(color), 0), offset);
                }
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.GONE);
                layoutThree.setVisibility(View.GONE);
                // Glow uses row one for its level and row four for its angle.
                layoutFour.setVisibility(View.VISIBLE);
                boolean visible = !sticker.getGlowColor().equals(new ColorValue(0, 0));
                setRowEnabled(layoutOne, visible);
                seekBarOne.setProgress(visible ? sticker.getGlowLevel() : sticker.getSavedGlowLevel());
                setRowEnabled(layoutFour, visible);
                seekBarFour.setProgress(visible ? sticker.getGlowAngle() : sticker.getSavedGlowAngle());
            }
            syncRadioStates();
        }
    }

    /**
     * Takes the before-state of the current sticker, replacing any pending snapshot without
     * committing it, then asks the host to show its color picker. Only the four listed activity
     * types are handled; any other host gets no picker, but the snapshot is still taken.
     */
    public void showPanel() {
        snapshot = new StickerSnapshot(stickerView.getCurrentSticker());
        snapshot.recordBefore();

        AppCompatActivity activity = this.activity;
        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).showColorPicker();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).showColorPicker();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).showColorPicker();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).showColorPicker();
        }
    }

    /**
     * Hides the picker in the host, then commits the snapshot from showPanel or an unfinished drag
     * as one history record and clears it. dismiss runs on every non-custom swatch tap and every
     * mode change, so either action ends a picker session.
     */
    public void dismiss() {
        AppCompatActivity activity = this.activity;
        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).hideColorPicker();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).hideColorPicker();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).hideColorPicker();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).hideColorPicker();
        }

        // With recordHistory off the snapshot is left pending here until the next showPanel
        // replaces it.
        if (recordHistory && stickerView.getCurrentSticker() != null && snapshot != null) {
            snapshot.recordAfter();
            HistoryManager.getInstance().addRecord(snapshot);
            snapshot = null;
        }
    }

    /**
     * Applies an int color as a solid ColorValue(0, color) to the checked mode's effect. It first
     * enables that mode's rows and copies their current slider values onto the sticker, so an
     * effect switched off by the none swatch comes back at the slider's level. The setters get
     * true here, where swatch taps pass false. No record is added here; the snapshot from
     * showPanel captures the change when dismiss commits it.
     */
    public void applyPresetColor(int color) {
        if (stickerView.getCurrentSticker() != null) {
            StickerItem sticker = stickerView.getCurrentSticker();
            if (modeOne.isChecked()) {
                setRowEnabled(layoutOne, true);
                sticker.setBackgroundLevel(seekBarOne.getProgress());
                // Only the background branch calls refresh here; the other three rely on the
                // invalidate call below.
                sticker.setBackgroundColor(new ColorValue(0, color), true).refresh();
            } else if (modeTwo2.isChecked()) {
                setRowEnabled(layoutOne, true);
                sticker.setShadowLevel(seekBarOne.getProgress());
                if (sticker.getDrawable() instanceof GradientDrawable) {
                    setRowEnabled(layoutTwo, true);
                    sticker.setShadowSize(seekBarTwo.getProgress());
                }
                sticker.setShadowColor(new ColorValue(0, color), true);
            } else if (modeThree.isChecked()) {
                setRowEnabled(layoutThree, true);
                sticker.setOutlineLevel(seekBarThree.getProgress());
                sticker.setOutlineColor(new ColorValue(0, color), true);
            } else if (modeFour.isChecked()) {
                setRowEnabled(layoutOne, true);
                sticker.setGlowLevel(seekBarOne.getProgress());
                setRowEnabled(layoutFour, true);
                sticker.setGlowAngle(seekBarFour.getProgress());
                sticker.setGlowColor(new ColorValue(0, color), true);
            }
            stickerView.invalidate();
            // Rebinds only the selection state of every swatch, so the custom slot picks up and
            // shows the new color.
            adapter.notifyChecked();
            syncRadioStates();
        }
    }

    /**
     * Each drag gets its own snapshot. If one is still pending, for example from showPanel while
     * the picker is open, it is committed first, so the picker edits and the drag become two
     * separate undo steps.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (recordHistory && stickerView.getCurrentSticker() != null) {
            if (snapshot != null) {
                snapshot.recordAfter();
                HistoryManager.getInstance().addRecord(snapshot);
            }
            snapshot = new StickerSnapshot(stickerView.getCurrentSticker());
            snapshot.recordBefore();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Commits the drag's before/after pair as one record, so a drag that fires many
        // onProgressChanged calls is undone in a single step.
        if (recordHistory && stickerView.getCurrentSticker() != null && snapshot != null) {
            snapshot.recordAfter();
            HistoryManager.getInstance().addRecord(snapshot);
            snapshot = null;
        }
        // Radio states are refreshed after every drag, whatever recordHistory is set to.
        syncRadioStates();
    }

    /**
     * Writes to the sticker only for user changes. setProgress calls from updatePanel arrive with
     * fromUser false and only update the label. In shadow and glow modes seekBarOne is the level,
     * and any other bar is the second property, size or angle.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView valueLabel;
        StickerItem sticker = stickerView.getCurrentSticker();
        if (fromUser && sticker != null) {
            if (modeOne.isChecked()) {
                sticker.setBackgroundLevel(progress);
            } else if (modeTwo2.isChecked()) {
                if (seekBar == seekBarOne) {
                    sticker.setShadowLevel(progress);
                } else {
                    sticker.setShadowSize(progress);
                }
            } else if (modeThree.isChecked()) {
                sticker.setOutlineLevel(progress);
            } else if (modeFour.isChecked()) {
                if (seekBar == seekBarOne) {
                    sticker.setGlowLevel(progress);
                } else {
                    sticker.setGlowAngle(progress);
                }
            }
            sticker.refresh();
            stickerView.invalidate();
        }
        // The label choice follows the same row-to-label pairing as setRowEnabled; with no mode
        // checked, no label is updated.
        if (modeOne.isChecked()) {
            valueLabel = valueLabelTwo;
        } else if (modeTwo2.isChecked()) {
            valueLabel = seekBar == seekBarOne ? valueLabelTwo : valueLabelThree;
        } else if (modeThree.isChecked()) {
            valueLabel = valueLabelFour;
        } else if (modeFour.isChecked()) {
            valueLabel = valueLabelTwo;
            // Only the displayed value is scaled, with integer division: 25 shows 90 and 33 shows
            // 118 (11880 / 100). The sticker receives the raw 0–100 progress above.
            if (seekBar != seekBarOne) {
                // The second bar is shown in degrees.
                progress = (progress * 360) / 100;
                valueLabel = valueLabelOne;
            }
        } else {
            return;
        }
        valueLabel.setText(String.valueOf(progress));
    }

    @Override
    public void onSelectionChanged(SelectionEvent itemState, int itemType) {
        dismiss();
        updatePanel();
    }

    @Override
    public void onRefresh() {
        // Re-reads everything from the current sticker; nothing here records history.
        updatePanel();
    }

    @Override
    protected Object createModel(Object obj) {
        // Returns the repository singleton and ignores the argument.
        return ColorRepository.getInstance(activity);
    }

    @Override
    protected void bindModel(Object obj, Object obj2) {
        // The first two entries are the "none" and custom-color slots.
        solidColors.clear();
        solidColors.addAll(ColorRepository.getInstance(activity).getSolidColors());
        // Inserting at 0 and then 1 puts both placeholders ahead of the repository colors; for
        // example, three solid colors become five entries with the real ones at indexes 2 to 4.
        solidColors.add(0, new ColorValue(0, 0));
        solidColors.add(1, new ColorValue(0, 0));

        gradientColors.clear();
        gradientColors.addAll(ColorRepository.getInstance(activity).getGradientColors());
        gradientColors.add(0, new ColorValue(0, 0));
        gradientColors.add(1, new ColorValue(0, 0));
        updatePanel();
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        super.attachView(viewGroup);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * One swatch cell. It keeps the ColorValue it was bound to, which onClick applies and
     * updateChecked compares against the sticker.
     */
    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorButton solidButton;
        private ColorGradientButton gradientButton;
        private ColorValue color;

        public ColorViewHolder(View view) {
            super(view);
            solidButton = view.findViewById(ResourceIds.color_button);
            gradientButton = view.findViewById(ResourceIds.gradient_button);
            gradientButton.setRadius(4);
            view.setOnClickListener(this);
        }

        /**
         * Picks the button by position and value: a (0, 0) value at position 0 gets solid mode 0,
         * at position 1 it gets mode 1, any other type-0 value gets mode 3 with its color, and any
         * other type gets the gradient button. A (0, 0) value at any other position falls through
         * to mode 3.
         */
        public void bindColor(int position, ColorValue value) {
            color = value;
            if (position == 0 && color.getType() == 0 && color.getColor() == 0) {
                solidButton.setVisibility(View.VISIBLE);
                gradientButton.setVisibility(View.GONE);
                solidButton.setMode(0);
            } else if (position == 1 && color.getType() == 0 && color.getColor() == 0) {
                solidButton.setVisibility(View.VISIBLE);
                gradientButton.setVisibility(View.GONE);
                solidButton.setMode(1);
            } else if (color.getType() == 0) {
                solidButton.setVisibility(View.VISIBLE);
                gradientButton.setVisibility(View.GONE);
                solidButton.setMode(3);
                solidButton.setColor(color.getColor(), false);
            } else {
                solidButton.setVisibility(View.GONE);
                gradientButton.setVisibility(View.VISIBLE);
                gradientButton.setColors(color.getColors());
            }
            // The selection check uses getAdapterPosition, not the position passed in.
            updateChecked(getAdapterPosition());
        }

        /**
         * Decides whether this cell gets the shared border as its foreground. A preset cell is
         * selected when the effect does not use a custom color and its value equals the effect's
         * color. Slot 1 is selected when the effect uses a custom color and then shows that color;
         * otherwise its color is reset. Background also requires hasBackground. With no sticker or
         * no checked mode, nothing is selected.
         */
        public void updateChecked(int position) {
            boolean selected = false;
            StickerItem sticker = stickerView.getCurrentSticker();
            if (sticker != null) {
                sticker = stickerView.getCurrentSticker();
                if (modeOne.isChecked()) {
                    if (position != 1) {
                        if (!sticker.isBackgroundCustomColor() && color.equals(sticker.getBackgroundColor()) && sticker.hasBackground()) {
                            selected = true;
                        }
                    } else {
                        if (sticker.isBackgroundCustomColor() && sticker.hasBackground()) {
                            selected = true;
                        }
                        if (!selected) {
                            solidButton.setColor(-1, false);
                        } else {
                            solidButton.setColor(sticker.getBackgroundColor().getColor(), true);
                        }
                    }
                } else if (modeTwo2.isChecked()) {
                    if (position != 1) {
                        if (!sticker.isShadowCustomColor() && color.equals(sticker.getShadowColor())) {
                            selected = true;
                        }
                    } else {
                        selected = sticker.isShadowCustomColor();
                        if (!selected) {
                            solidButton.setColor(-1, false);
                        } else {
                            solidButton.setColor(sticker.getShadowColor().getColor(), true);
                        }
                    }
                } else if (modeThree.isChecked()) {
                    if (position != 1) {
                        if (!sticker.isOutlineCustomColor() && color.equals(sticker.getOutlineColor())) {
                            selected = true;
                        }
                    } else {
                        selected = sticker.isOutlineCustomColor();
                        if (!selected) {
                            solidButton.setColor(-1, false);
                        } else {
                            solidButton.setColor(sticker.getOutlineColor().getColor(), true);
                        }
                    }
                } else if (modeFour.isChecked()) {
                    if (position != 1) {
                        if (!sticker.isGlowCustomColor() && color.equals(sticker.getGlowColor())) {
                            selected = true;
                        }
                    } else {
                        selected = sticker.isGlowCustomColor();
                        if (!selected) {
                            solidButton.setColor(-1, false);
                        } else {
                            solidButton.setColor(sticker.getGlowColor().getColor(), true);
                        }
                    }
                }
            }
            ((FrameLayout) itemView).setForeground(selected ? adapter.borderDrawable : null);
        }

        /**
         * Applies this swatch to the checked mode's effect. A before-snapshot is taken first; on
         * the custom slot it is dropped because showPanel takes its own. Tapping the swatch
         * already applied, with no custom color in use, returns without changes or history.
         */
        @Override
        public void onClick(View view) {
            if (stickerView.getCurrentSticker() != null) {
                StickerItem sticker = stickerView.getCurrentSticker();
                StickerSnapshot record = new StickerSnapshot(sticker);
                record.recordBefore();
                // Position 1 opens the custom color picker.
                if (getAdapterPosition() == 1) {
                    showPanel();
                    return;
                }
                // Closes the picker and commits any pending snapshot before the swatch replaces
                // the color, so picker edits and this tap stay separate undo steps.
                dismiss();
                if (modeOne.isChecked()) {
                    if (!color.equals(sticker.getBackgroundColor()) || !sticker.hasBackground() || sticker.isBackgroundCustomColor()) {
                        // The none value disables the row, stores the slider value as the saved
                        // level and zeroes the level. For example, a slider at 60 saves 60 and
                        // sets the level to 0, and updatePanel later shows 60 on the disabled bar.
                        if (color.getType() == 0 && color.getColor() == 0) {
                            setRowEnabled(layoutOne, false);
                            sticker.setSavedBackgroundLevel(seekBarOne.getProgress());
                            sticker.setBackgroundLevel(0);
                        } else {
                            // A real color re-enables the row and applies the slider's value, so a
                            // level zeroed by an earlier none tap comes back.
                            setRowEnabled(layoutOne, true);
                            sticker.setBackgroundLevel(seekBarOne.getProgress());
                        }
                        sticker.setBackgroundColor(color, false).refresh();
                    } else {
                        return;
                    }
                } else if (modeTwo2.isChecked()) {
                    // Unlike background, the shadow check does not consider hasBackground.
                    if (!color.equals(sticker.getShadowColor()) || sticker.isShadowCustomColor()) {
                        if (color.getType() == 0 && color.getColor() == 0) {
                            setRowEnabled(layoutOne, false);
                            sticker.setSavedShadowLevel(seekBarOne.getProgress());
                            sticker.setShadowLevel(0);
                            // Shadow size is only changed for GradientDrawable stickers, matching
                            // the rule for row two in updatePanel.
                            if (sticker.getDrawable() instanceof GradientDrawable) {
                                setRowEnabled(layoutTwo, false);
                                sticker.setSavedShadowSize(seekBarTwo.getProgress());
                                sticker.setShadowSize(0);
                            }
                        } else {
                            setRowEnabled(layoutOne, true);
                            sticker.setShadowLevel(seekBarOne.getProgress());
                            if (sticker.getDrawable() instanceof GradientDrawable) {
                                setRowEnabled(layoutTwo, true);
                                sticker.setShadowSize(seekBarTwo.getProgress());
                            }
                        }
                        sticker.setShadowColor(color, false);
                    } else {
                        return;
                    }
                } else if (modeThree.isChecked()) {
                    if (!color.equals(sticker.getOutlineColor()) || sticker.isOutlineCustomColor()) {
                        if (color.getType() == 0 && color.getColor() == 0) {
                            setRowEnabled(layoutThree, false);
                            sticker.setSavedOutlineLevel(seekBarThree.getProgress());
                            sticker.setOutlineLevel(0);
                        } else {
                            setRowEnabled(layoutThree, true);
                            sticker.setOutlineLevel(seekBarThree.getProgress());
                        }
                        sticker.setOutlineColor(color, false);
                    } else {
                        return;
                    }
                } else if (modeFour.isChecked()) {
                    if (!color.equals(sticker.getGlowColor()) || sticker.isGlowCustomColor()) {
                        if (color.getType() == 0 && color.getColor() == 0) {
                            setRowEnabled(layoutOne, false);
                            sticker.setSavedGlowLevel(seekBarOne.getProgress());
                            sticker.setGlowLevel(0);
                            setRowEnabled(layoutFour, false);
                            sticker.setSavedGlowAngle(seekBarFour.getProgress());
                            sticker.setGlowAngle(0);
                        } else {
                            setRowEnabled(layoutOne, true);
                            sticker.setGlowLevel(seekBarOne.getProgress());
                            setRowEnabled(layoutFour, true);
                            sticker.setGlowAngle(seekBarFour.getProgress());
                        }
                        sticker.setGlowColor(color, false);
                    } else {
                        return;
                    }
                }
                stickerView.invalidate();
                // The after-state is taken even with recordHistory off, but it is only added to
                // history when the flag is on.
                record.recordAfter();
                if (recordHistory) {
                    HistoryManager.getInstance().addRecord(record);
                }
                adapter.notifyChecked();
                syncRadioStates();
            }
        }
    }

    /**
     * Shows whichever list setItems last gave it. The list is held by reference, so bindModel's
     * clear-and-refill changes what is shown without calling setItems.
     */
    private class ColorAdapter extends RecyclerView.Adapter {
        /**
         * A single border drawable, a 2 dp stroke in the selected_border color with 4 dp corners,
         * is shared as the foreground of the selected cell.
         */
        private final GradientDrawable borderDrawable = new GradientDrawable();
        private List items;

        public ColorAdapter() {
            int radius = DensityUtil.dp2px(activity, 4.0f);
            borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ResourceColors.selected_border));
            borderDrawable.setCornerRadius(radius);
        }

        /**
         * Sends the "check" payload for every item, so bindPayload reruns only updateChecked and
         * does not rebind the colors.
         */
        private void notifyChecked() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Before the first setItems the adapter reports no items.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ColorViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPayload((ColorViewHolder) holder, position, payloads);
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.item_sticker_color, parent, false));
        }

        public void setItems(List colorList) {
            items = colorList;
            notifyDataSetChanged();
        }

        /**
         * Uses the list's equals-based indexOf, which returns the first match or -1. Call it only
         * after setItems, because items starts out null.
         */
        public int indexOfColor(ColorValue colorValue) {
            return items.indexOf(colorValue);
        }

        public void bindItem(ColorViewHolder holder, int position) {
            holder.bindColor(position, (ColorValue) items.get(position));
        }

        /**
         * With no payload, the default adapter method passes the call to the two-argument
         * onBindViewHolder for a full bind; any payload triggers only the selection update.
         */
        public void bindPayload(ColorViewHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateChecked(position);
            }
        }
    }
}
