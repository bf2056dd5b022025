/*
 * Lets the user choose one of three photo-edit save modes stored in EditorPrefs. The constructor
 * reads the current mode into selectedIndex, and createContentView wires the three option rows and
 * the buttons and marks that mode. Row clicks move the mark without saving. Confirm writes the
 * index with setEditPhotoSaveMode, reports the name from ColorPalette.SAVE_MODE_NAMES to the
 * listener when one is set, then closes; cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import app.theme.ColorPalette;
import app.theme.EditorPrefs;

public class ThemeStyleDialog extends BaseDialog implements View.OnClickListener {

    private ColorImageView option2View;
    private ColorImageView option1View;
    private ColorImageView option0View;
    private final ThemeStyleDialog.OnThemeStyleListener listener;
    /**
     * Index 0 to 2 into both the check views and SAVE_MODE_NAMES; it holds the pending pick until
     * confirm.
     */
    private int selectedIndex;

    public interface OnThemeStyleListener {
        void onThemeStyleSelected(String str);
    }

    public ThemeStyleDialog(Context context, OnThemeStyleListener listener) {
        super(context);
        this.listener = listener;
        this.selectedIndex = EditorPrefs.getInstance().getEditPhotoSaveMode();
    }

    private void clearSelection() {
        this.option0View.setSelected(false);
        this.option1View.setSelected(false);
        this.option2View.setSelected(false);
    }

    /**
     * Clears all three marks, then sets the one for selectedIndex; any other value marks none.
     */
    private void updateSelection() {
        clearSelection();
        switch (this.selectedIndex) {
            case 0:
                this.option0View.setSelected(true);
                return;
            case 1:
                this.option1View.setSelected(true);
                return;
            case 2:
                this.option2View.setSelected(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(ResourceIdsMain.dialog_edit_save_mode, null);
        inflate.findViewById(ResourceIds.save_mode_option_0).setOnClickListener(this);
        inflate.findViewById(ResourceIds.save_mode_option_1).setOnClickListener(this);
        inflate.findViewById(ResourceIds.save_mode_option_2).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        this.option0View = (ColorImageView) inflate.findViewById(ResourceIds.save_mode_check_0);
        this.option1View = (ColorImageView) inflate.findViewById(ResourceIds.save_mode_check_1);
        this.option2View = (ColorImageView) inflate.findViewById(ResourceIds.save_mode_check_2);
        // Shows the saved mode as soon as the view is built.
        updateSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.save_mode_option_0) {
            this.selectedIndex = 0;
        } else if (id == ResourceIds.save_mode_option_1) {
            this.selectedIndex = 1;
        } else if (id == ResourceIds.save_mode_option_2) {
            this.selectedIndex = 2;
        } else {
            if (id == ResourceIds.dialog_confirm) {
                // The mode is stored before the listener is notified, so a listener reading
                // EditorPrefs sees the new mode. For example, row 1 followed by confirm stores 1
                // and reports SAVE_MODE_NAMES[1].
                EditorPrefs.getInstance().setEditPhotoSaveMode(this.selectedIndex);
                ThemeStyleDialog.OnThemeStyleListener onThemeStyleListener = this.listener;
                if (onThemeStyleListener != null) {
                    onThemeStyleListener.onThemeStyleSelected(this.context.getString(ColorPalette.SAVE_MODE_NAMES[this.selectedIndex]));
                }
            } else if (id != ResourceIds.dialog_cancel) {
                return;
            }
            dismiss();
            return;
        }
        // Reached only after a row click; it moves the mark.
        updateSelection();
    }
}
