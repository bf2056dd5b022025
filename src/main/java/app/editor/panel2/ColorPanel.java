/*
 * Page that sets the fit view's background colour from four sources. These are a "no colour"
 * option, a picker option, an image-colour list built by the editor, and a preset colour list. The
 * selection state lives in fitView as bgColor plus the pickerColor and imageColor flags. Each
 * selection path here sets at most one of those flags. Each path then refreshes both option
 * borders and both adapters, and each adapter's getSelected reads the flags to decide whether it
 * shows a highlight. The seek bar writes the background intensity. EditorTabPanel drives this page
 * through selectOption, reloadItems and setSeekBarEnabled.
 */
package app.editor.panel2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.photoeditor.adapter.ColorAdapter;
import color.ColorRepository;
import decoration.SpaceItemDecoration2;
import app.editor.panel.CropFragment2;
import listener.SeekBarListener;
import page.BasePagePanel;
import app.resources.ResGroupC;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;

import java.util.List;

public class ColorPanel extends BasePagePanel implements View.OnClickListener, SeekBarListener {
    private FrameLayout firstOption;
    private FrameLayout secondOption;
    /**
     * Rounded drawable with a 2dp stroke and 4dp corners. It is set as the foreground of whichever
     * option box is active, and only one box can hold it at a time.
     */
    private GradientDrawable selectionBorder;
    private PhotoEditorActivity activity;
    private CropFragment2 editor;
    private FitView fitView;
    private EditorTabPanel tabPanel;
    private ColorAdapter firstAdapter;
    /**
     * Image-colour items produced by the editor's buildRatioList and shown in the first list.
     */
    private List items;
    private CustomSeekBar seekBar;
    private ColorButton firstColorButton;
    private ColorButton secondColorButton;
    private RecyclerView firstList;
    private RecyclerView secondList;
    private ColorAdapter secondAdapter;

    public ColorPanel(PhotoEditorActivity activity, CropFragment2 editor, FitView fitView, EditorTabPanel editorTabPanel) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.tabPanel = editorTabPanel;
        this.selectionBorder = new GradientDrawable();
        int radius = DensityUtil.dp2px(activity, 4.0f);
        this.selectionBorder.setStroke(DensityUtil.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ResGroupC.selectionBorderColor));
        this.selectionBorder.setCornerRadius((float) radius);
        initViews();
    }

    /**
     * Returns to the "no colour" state: colour 0 with both flags cleared. The seek bar is
     * disabled, the picker is closed, and every border and highlight is redrawn.
     */
    private void resetSelection() {
        this.fitView.setBgColor(0);
        this.fitView.setPickerColor(false);
        this.fitView.setImageColor(false);
        this.editor.hideColorPicker();
        setSeekBarEnabled(false);
        updateForeground();
        updateSecondOption();
        this.secondAdapter.notifyDataChanged();
        this.firstAdapter.notifyDataChanged();
    }

    private void updateForeground() {
        // The no-colour box gets the border only when no flag is set and the colour is 0. A preset
        // choice leaves the flags clear but has a non-zero colour, so it removes this border.
        if (this.fitView.isPickerColor() || this.fitView.isImageColor() || this.fitView.getBgColor() != 0) {
            this.firstOption.setForeground(null);
        } else {
            this.firstOption.setForeground(this.selectionBorder);
        }
    }

    private void updateSecondOption() {
        // In picker state the picker box is bordered and its button shows the picked colour.
        // Otherwise the button is reset to colour 0.
        if (this.fitView.isPickerColor()) {
            this.secondOption.setForeground(this.selectionBorder);
            this.secondColorButton.setColor(this.fitView.getBgColor(), true);
            return;
        }
        this.secondOption.setForeground(null);
        this.secondColorButton.setColor(0, false);
    }

    /**
     * Rebuilds the image colours from the editor and hands them to the first adapter.
     */
    public void reloadItems() {
        this.items = this.editor.buildRatioList();
        this.firstAdapter.setData(this.items);
    }

    /**
     * Applies the colour i from the picker by setting pickerColor and clearing imageColor. It then
     * redraws in the same order as the list listeners use.
     */
    public void selectOption(int i) {
        this.fitView.setBgColor(i);
        this.fitView.setPickerColor(true);
        this.fitView.setImageColor(false);
        setSeekBarEnabled(true);
        updateForeground();
        updateSecondOption();
        this.secondAdapter.notifyDataChanged();
        this.firstAdapter.notifyDataChanged();
    }

    public void setSeekBarEnabled(boolean z) {
        // The seek bar is enabled only when all three conditions hold. For example, picking a
        // preset while bgType is 2 still leaves it disabled, and so does colour 0 with bgType 1.
        this.seekBar.setEnabled(z && this.fitView.getBgType() == 1 && this.fitView.getBgColor() != 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Background intensity is written only when the third argument is true. Calls with false
        // leave fitView unchanged.
        if (z) {
            this.fitView.setBgIntensity(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onAttach(ViewGroup viewGroup) {
        super.onAttach(viewGroup);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.noColorOption) {
            resetSelection();
            updateForeground();
        } else if (id == ResourceIds.pickerOption) {
            // The picker option only opens the editor's colour picker. The selection state changes
            // later, when selectOption is called.
            this.editor.showColorPicker();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRelease() {
    }

    public void initViews() {
        // Inflates its own layout with no parent. Every findViewById below depends on this view.
        this.view = this.activity.getLayoutInflater().inflate(ResourceIdsMain.layoutColorPanel, null);
        this.firstOption = (FrameLayout) this.view.findViewById(ResourceIds.noColorOption);
        this.secondOption = (FrameLayout) this.view.findViewById(ResourceIds.pickerOption);
        this.firstOption.setOnClickListener(this);
        this.secondOption.setOnClickListener(this);
        this.firstColorButton = (ColorButton) this.view.findViewById(ResourceIds.noColorButton);
        this.firstColorButton.setType(0);
        this.secondColorButton = (ColorButton) this.view.findViewById(ResourceIds.pickerColorButton);
        this.secondColorButton.setType(1);
        this.firstList = (RecyclerView) this.view.findViewById(ResourceIds.imageColorList);
        this.secondList = (RecyclerView) this.view.findViewById(ResourceIds.presetColorList);
        this.seekBar = (CustomSeekBar) this.view.findViewById(ResourceIds.intensitySeekBar);
        this.seekBar.setProgressListener(this);
        // The seek bar starts at the fit view's current intensity.
        this.seekBar.setProgress(this.fitView.getBgIntensity());
        this.items = this.editor.buildRatioList();
        this.firstList.setNestedScrollingEnabled(false);
        this.firstList.setFocusableInTouchMode(false);
        this.firstList.setHasFixedSize(true);
        this.firstList.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        // First list listener: a tap sets imageColor and clears pickerColor, then closes the
        // picker and redraws everything.
        this.firstAdapter = new ColorAdapter(this.activity, this.items, new ColorAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position, int color) {
                ColorPanel.this.fitView.setBgColor(color);
                ColorPanel.this.fitView.setPickerColor(false);
                ColorPanel.this.fitView.setImageColor(true);
                ColorPanel.this.editor.hideColorPicker();
                ColorPanel.this.setSeekBarEnabled(true);
                ColorPanel.this.updateForeground();
                ColorPanel.this.updateSecondOption();
                ColorPanel.this.firstAdapter.notifyDataChanged();
                ColorPanel.this.secondAdapter.notifyDataChanged();
            }

            @Override
            public int getSelected() {
                // This list highlights the current colour only in image-colour state. Otherwise it
                // reports 0.
                return ColorPanel.this.fitView.isImageColor() ? ColorPanel.this.fitView.getBgColor() : 0;
            }
        });
        this.firstList.setAdapter(this.firstAdapter);
        int spacing = DensityUtil.dp2px(this.activity, 8.0f);
        this.secondList.setNestedScrollingEnabled(false);
        this.secondList.setFocusableInTouchMode(false);
        this.secondList.setHasFixedSize(true);
        // Preset items are spaced 8dp apart, and the last argument gives a 16dp value.
        this.secondList.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing * 2));
        this.secondList.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.secondAdapter = new ColorAdapter(this.activity, ColorRepository.getInstance(this.activity).getColors(), new ColorAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position, int color) {
                ColorPanel.this.fitView.setBgColor(color);
                ColorPanel.this.fitView.setPickerColor(false);
                ColorPanel.this.fitView.setImageColor(false);
                ColorPanel.this.editor.hideColorPicker();
                ColorPanel.this.setSeekBarEnabled(true);
                ColorPanel.this.updateForeground();
                ColorPanel.this.updateSecondOption();
                ColorPanel.this.firstAdapter.notifyDataChanged();
                ColorPanel.this.secondAdapter.notifyDataChanged();
            }

            @Override
            public int getSelected() {
                // The preset list reports the colour only when neither flag is set. In the reset
                // state this returns colour 0.
                return (ColorPanel.this.fitView.isPickerColor() || ColorPanel.this.fitView.isImageColor()) ? 0 : ColorPanel.this.fitView.getBgColor();
            }
        });
        this.secondList.setAdapter(this.secondAdapter);
        // The initial borders reflect the fitView state at construction time.
        updateForeground();
        updateSecondOption();
    }

}
