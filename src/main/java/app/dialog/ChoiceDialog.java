/*
 * Shows a two-button choice dialog and forwards each tap to a ChoiceListener, whose boolean answer
 * decides whether the dialog closes. onCreateView inflates the layout and sends both button taps
 * to this class's onClick. Under a dark theme style, both button layouts have their theme color
 * turned off.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme2.ThemeManager;

public class ChoiceDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Each method returns true to close the dialog after the tap; returning false leaves it
     * showing.
     */
    public interface ChoiceListener {
        boolean onPositive();

        boolean onNegative();
    }

    private final ChoiceListener listener;

    public ChoiceDialog(Context context, ChoiceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogChoice, null);
        rootView.findViewById(ResourceIds.choiceNegative).setOnClickListener(this);
        rootView.findViewById(ResourceIds.choicePositive).setOnClickListener(this);
        ColorLinearLayout positiveButton = rootView.findViewById(ResourceIds.choicePositiveLayout);
        ColorLinearLayout negativeButton = rootView.findViewById(ResourceIds.choiceNegativeLayout);
        // In dark styles the two button backgrounds stop following the theme color; in light
        // styles they are left as the layout defines them.
        if (ThemeManager.getInstance().getCurrentStyle().isDark()) {
            positiveButton.setThemeColorEnabled(false);
            negativeButton.setThemeColorEnabled(false);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // With no listener a tap does nothing, not even dismiss, so the dialog stays open.
        if (listener == null) {
            return;
        }
        // Any view id other than the positive button is treated as a negative tap.
        boolean shouldDismiss = view.getId() == ResourceIds.choicePositive
                ? listener.onPositive()
                : listener.onNegative();
        if (shouldDismiss) {
            dismiss();
        }
    }
}
