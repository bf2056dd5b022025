/*
 * Two-button prompt: the negative button dismisses and then opens the settings screen through
 * SettingActivity.launch, and the positive button only dismisses. The constructor is protected, so
 * instances come from this package or subclasses, as in AutoDismissDialog.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

import com.prisario.gallery.activity.SettingActivity;

import resources.R;

public class SettingsDialog extends BaseDialog {

    protected SettingsDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_settings, null);
        view.findViewById(R.id.button_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before launching, so the dialog is already gone when the settings
                // screen opens.
                dismiss();
                SettingActivity.launch(context);
            }
        });
        view.findViewById(R.id.button_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
