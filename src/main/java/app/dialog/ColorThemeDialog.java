/*
 * Lets the user pick one of six slide animation types. The constructor seeds selectedIndex from
 * the stored setting. createContentView wires clicks on the option rows and on the confirm and
 * cancel buttons, keeps the six check views and marks the current choice. Option clicks change
 * only selectedIndex and the marks. Confirm stores the index, reports the matching display name to
 * the listener and closes; cancel closes without storing anything.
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

public class ColorThemeDialog extends BaseDialog implements View.OnClickListener {

    private ColorImageView option3View;
    private ColorImageView option2View;
    private ColorImageView option5View;
    private ColorImageView option4View;
    /**
     * May be null; confirm then still stores the choice but notifies no one.
     */
    private final ColorThemeDialog.OnColorThemeListener listener;
    private ColorImageView option0View;
    /**
     * Index 0 to 5 into both the option views and OptionNames.SLIDE_ANIM_NAMES; it holds
     * unconfirmed picks while the dialog is open.
     */
    private int selectedIndex;
    private ColorImageView option1View;

    public interface OnColorThemeListener {
        void onColorThemeSelected(String str);
    }

    public ColorThemeDialog(Context context, OnColorThemeListener listener) {
        super(context);
        this.listener = listener;
        // Read once here, so a newly created dialog shows the last confirmed value rather than a
        // pick that was cancelled.
        this.selectedIndex = SettingsStore.getInstance().getSlideAnimType();
    }

    private void clearSelection() {
        this.option0View.setSelected(false);
        this.option1View.setSelected(false);
        this.option2View.setSelected(false);
        this.option3View.setSelected(false);
        this.option4View.setSelected(false);
        this.option5View.setSelected(false);
    }

    /**
     * Clears all six marks first so at most one row is marked; an index outside 0 to 5 leaves none
     * marked. It relies on createContentView having filled the view fields.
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
            case 4:
                this.option4View.setSelected(true);
                return;
            case 5:
                this.option5View.setSelected(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(ResourceIdsMain.dialog_slide_anim, null);
        inflate.findViewById(ResourceIds.slide_anim_option_0).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_anim_option_1).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_anim_option_2).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_anim_option_3).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_anim_option_4).setOnClickListener(this);
        inflate.findViewById(ResourceIds.slide_anim_option_5).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        // The check views are separate from the clickable option rows wired above: the rows
        // receive clicks, and these views only show the mark.
        this.option0View = (ColorImageView) inflate.findViewById(ResourceIds.slide_anim_check_0);
        this.option1View = (ColorImageView) inflate.findViewById(ResourceIds.slide_anim_check_1);
        this.option2View = (ColorImageView) inflate.findViewById(ResourceIds.slide_anim_check_2);
        this.option3View = (ColorImageView) inflate.findViewById(ResourceIds.slide_anim_check_3);
        this.option4View = (ColorImageView) inflate.findViewById(ResourceIds.slide_anim_check_4);
        this.option5View = (ColorImageView) inflate.findViewById(ResourceIds.slide_anim_check_5);
        // Marks the stored setting before the view is first shown.
        updateSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.slide_anim_option_0) {
            this.selectedIndex = 0;
        } else if (id == ResourceIds.slide_anim_option_1) {
            this.selectedIndex = 1;
        } else if (id == ResourceIds.slide_anim_option_2) {
            this.selectedIndex = 2;
        } else if (id == ResourceIds.slide_anim_option_3) {
            this.selectedIndex = 3;
        } else if (id == ResourceIds.slide_anim_option_4) {
            this.selectedIndex = 4;
        } else if (id == ResourceIds.slide_anim_option_5) {
            this.selectedIndex = 5;
        } else {
            // The index is stored before the listener is called, so a listener that reads the
            // setting back sees the new value. For example, picking row 3 and then confirming
            // stores 3 and passes the string for SLIDE_ANIM_NAMES[3].
            if (id == ResourceIds.dialog_confirm) {
                SettingsStore.getInstance().setSlideAnimType(this.selectedIndex);
                OnColorThemeListener onColorThemeListener = this.listener;
                if (onColorThemeListener != null) {
                    onColorThemeListener.onColorThemeSelected(this.context.getString(OptionNames.SLIDE_ANIM_NAMES[this.selectedIndex]));
                }
            } else if (id != ResourceIds.dialog_cancel) {
                return;
            }
            dismiss();
            return;
        }
        // Reached only from an option row: redraws the marks for the new index.
        updateSelection();
    }
}
