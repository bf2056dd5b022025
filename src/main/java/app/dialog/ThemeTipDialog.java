/*
 * Tip dialog whose header background, title and text are chosen by the dark flag given at
 * construction. Confirm dismisses and then calls the optional listener; cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import resources.R;

public class ThemeTipDialog extends BaseDialog {
    private final boolean dark;
    private final View.OnClickListener confirmListener;

    public ThemeTipDialog(Context context, boolean dark, View.OnClickListener confirmListener) {
        super(context);
        this.dark = dark;
        this.confirmListener = confirmListener;
    }

    /**
     * The listener may be null, in which case confirm only closes the dialog.
     */
    private void onConfirm(View view) {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme_tip, null);
        View header = view.findViewById(R.id.tip_header);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView content = view.findViewById(R.id.dialog_content);
        // True selects the dark header with the time_6 strings; false selects the light header
        // with the time_18 strings.
        if (dark) {
            header.setBackgroundResource(R.drawable.theme_tip_header_dark);
            title.setText(context.getString(R.string.lib_theme_tip_time_6));
            content.setText(context.getString(R.string.lib_theme_tip_time_6_detail));
        } else {
            header.setBackgroundResource(R.drawable.theme_tip_header_light);
            title.setText(context.getString(R.string.lib_theme_tip_time_18));
            content.setText(context.getString(R.string.lib_theme_tip_time_18_detail));
        }


        view.findViewById(R.id.button_confirm).setOnClickListener(view1 -> onConfirm(view1));
        view.findViewById(R.id.button_cancel).setOnClickListener(view12 -> onCancel(view12));
        return view;
    }
}
