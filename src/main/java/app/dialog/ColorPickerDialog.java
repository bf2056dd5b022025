/*
 * Three-way picker dialog that saves the chosen index as PlayerPrefs' loop type and hands the
 * listener a label string for it. selectedIndex starts from the stored loop type in the
 * constructor. The three option rows change it, and it is persisted only when the positive button
 * is pressed. updateSelection clears all three ColorImageViews and then marks the one matching the
 * index.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import app.player.PlayerPrefs;

import resources.R;

public class ColorPickerDialog extends BaseDialog implements View.OnClickListener {
    private ColorImageView firstColorView;
    private ColorImageView secondColorView;
    private ColorImageView thirdColorView;
    private final OnColorSelectedListener selectionListener;
    /**
     * Expected range is 0 to 2; any other stored value leaves all three views unmarked.
     */
    private int selectedIndex;

    public ColorPickerDialog(Context context, OnColorSelectedListener selectionListener) {
        super(context);
        this.selectionListener = selectionListener;
        selectedIndex = PlayerPrefs.getInstance().getLoopType();
    }

    /**
     * Resets both the selected and the checked state so that, for indices 0 to 2, exactly one view
     * ends up marked after updateSelection.
     */
    private void clearSelection() {
        firstColorView.setSelected(false);
        secondColorView.setSelected(false);
        thirdColorView.setSelected(false);
        firstColorView.setChecked(false);
        secondColorView.setChecked(false);
        thirdColorView.setChecked(false);
    }

    private void updateSelection() {
        clearSelection();
        switch (selectedIndex) {
            case 0:
                firstColorView.setSelected(true);
                firstColorView.setChecked(true);
                break;
            case 1:
                secondColorView.setSelected(true);
                secondColorView.setChecked(true);
                break;
            case 2:
                thirdColorView.setSelected(true);
                thirdColorView.setChecked(true);
                break;
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        view.findViewById(R.id.tv_color_1).setOnClickListener(ColorPickerDialog.this);
        view.findViewById(R.id.tv_color_2).setOnClickListener(ColorPickerDialog.this);
        view.findViewById(R.id.tv_color_3).setOnClickListener(ColorPickerDialog.this);

        view.findViewById(R.id.button_positive).setOnClickListener(ColorPickerDialog.this);
        view.findViewById(R.id.button_negative).setOnClickListener(ColorPickerDialog.this);
        firstColorView = view.findViewById(R.id.ic_color_1);
        secondColorView = view.findViewById(R.id.ic_color_2);
        thirdColorView = view.findViewById(R.id.ic_color_3);
        // Called only after the three views are found, because clearSelection dereferences each of
        // them.
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Option rows update the marks and keep the dialog open; cancel just dismisses; confirm
        // saves and then dismisses; unknown ids return.
        int id = v.getId();
        if (id == R.id.tv_color_1) {
            selectedIndex = 0;
            updateSelection();
            return;
        } else if (id == R.id.tv_color_2) {
            selectedIndex = 1;
            updateSelection();
            return;
        } else if (id == R.id.tv_color_3) {
            selectedIndex = 2;
            updateSelection();
            return;
        } else if (id == R.id.button_negative) {// cancel
        } else if (id == R.id.button_positive) {//  confirm
            // Saved before the listener runs, so listener code that reads PlayerPrefs sees the new
            // index. The label is taken from VideoOverlayView.scaleLabels at that same index; for
            // example, index 2 passes the string for scaleLabels[2].
            PlayerPrefs.getInstance().setLoopType(selectedIndex);
            // The listener is optional; without one, confirm only saves and closes.
            if (selectionListener != null) {
                selectionListener.onColorSelected(context.getString(VideoOverlayView.scaleLabels[selectedIndex]));
            }
        } else {
            return;
        }
        dismiss();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String colorName);
    }
}
