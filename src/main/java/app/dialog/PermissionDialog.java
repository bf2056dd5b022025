/*
 * Explains a needed permission and offers to open system settings through the hosting
 * BaseActivity. The settings button dismisses, then starts a settings screen with
 * startActivityForResult so the activity receives a result when the user returns. Cancel only
 * dismisses.
 */
package app.dialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.util.DeviceUtil;

public class PermissionDialog extends BaseDialog {

    /**
     * Held as BaseActivity because startActivityForResult is called on it rather than on the plain
     * context.
     */
    private final BaseActivity activity;

    public PermissionDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogPermission, null);
        TextView settingsButton = rootView.findViewById(ResourceIds.dialogPositive);
        TextView cancelButton = rootView.findViewById(ResourceIds.dialogNegative);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                try {
                    // When DeviceUtil.isCustomSettings is true the general settings screen is
                    // opened; otherwise the security settings action is tried first.
                    Intent intent = new Intent(
                            DeviceUtil.isCustomSettings()
                                    ? "android.settings.SETTINGS"
                                    : "android.settings.SECURITY_SETTINGS");
                    activity.startActivityForResult(intent, 2005);
                } catch (Exception ignored) {
                    try {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        activity.startActivityForResult(intent, 2005);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }
}
