/*
 * Lets the user choose one of four slide modes. The constructor seeds selectedIndex from
 * SettingsStore. createContentView wires the four option rows and the two buttons and marks the
 * stored choice, and option clicks move the mark without saving. Confirm saves the index through
 * setSlideMode, passes the matching name from OptionNames.SLIDE_MODE_NAMES to the listener if one
 * is set, and closes; cancel closes without saving.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.util.SettingsStore;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import slide.transform.OptionNames;

public class ThemeOptionDialog extends BaseDialog implements View.OnClickListener {

    private final OnThemeOptionListener listener;
    private ColorImageView option3View;
    /**
     * Index 0 to 3 shared by the check views and SLIDE_MODE_NAMES; it holds the pending pick until
     * confirm.
     */
    private int selectedIndex;
    private ColorImageView option1View;
    private ColorImageView option2View;
    private ColorImageView option0View;

    public interface OnThemeOptionListener {
        void onThemeOptionSelected(String str);
    }

    public ThemeOptionDialog(Context context, OnThemeOptionListener listener) {
        super(context);
        this.listener = listener;
        this.selectedIndex = SettingsStore.getInstance().getSlideMode();
    }

    private void clearSelection() {
        this.option0View.setSelected(false);
        this.option1View.setSelected(false);
        this.option2View.setSelected(false);
        this.option3View.setSelected(false);
    }

    /**
     * Clearing first keeps at most one mark; an index outside 0 to 3 shows none. It needs the view
     * fields filled by createContentView.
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
            case 3:
                this.option3View.setSelected(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(ResourceIdsMain.dialog_slide_mode, null);
        inflate.findViewById(ResourceIds.slide_mode_option_0).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_mode_option_1).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_mode_option_2).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_mode_option_3).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        // The check views are distinct from the clickable rows and only display the mark.
        this.option0View = (ColorImageView) inflate.findViewById(ResourceIds.slide_mode_check_0);
        this.option1View = (ColorImageView) inflate.findViewById(ResourceIds.slide_mode_check_1);
        this.option2View = (ColorImageView) inflate.findViewById(ResourceIds.slide_mode_check_2);
        this.option3View = (ColorImageView) inflate.findViewById(ResourceIds.slide_mode_check_3);
        updateSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.slide_mode_option_0) {
            this.selectedIndex = 0;
        } else if (id == ResourceIds.slide_mode_option_1) {
            this.selectedIndex = 1;
        } else if (id == ResourceIds.slide_mode_option_2) {
            this.selectedIndex = 2;
        } else if (id == ResourceIds.slide_mode_option_3) {
            this.selectedIndex = 3;
        } else {
            if (id == ResourceIds.dialog_confirm) {
                // The index is saved before the listener runs. For example, tapping row 2 and then
                // confirming stores 2 and reports the string for SLIDE_MODE_NAMES[2].
                SettingsStore.getInstance().setSlideMode(this.selectedIndex);
                OnThemeOptionListener onThemeOptionListener = this.listener;
                if (onThemeOptionListener != null) {
                    onThemeOptionListener.onThemeOptionSelected(this.context.getString(OptionNames.SLIDE_MODE_NAMES[this.selectedIndex]));
                }
            } else if (id != ResourceIds.dialog_cancel) {
                return;
            }
            dismiss();
            return;
        }
        // Only option rows reach this line.
        updateSelection();
    }
}
