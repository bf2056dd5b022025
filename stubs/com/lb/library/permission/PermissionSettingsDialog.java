// Stands in for the maker's com.lb.library.permission.PermissionSettingsDialog (utility library not served by any registry).
package com.lb.library.permission;

import android.app.Activity;
import android.app.AlertDialog;

import prompt.DialogInfo;

/**
 * Shows the given title and message and opens the app's settings page for a result under the
 * given request code; the other button only closes the dialog.
 */
public class PermissionSettingsDialog {

    private final Activity activity;
    private final DialogInfo.Builder dialog;
    private final int requestCode;

    private PermissionSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.dialog = builder.dialog;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, (d, which) -> PermissionDialog.openAppSettings(activity, requestCode))
                .setNegativeButton(android.R.string.cancel, null);
        if (dialog != null) {
            builder.setTitle(dialog.title).setMessage(dialog.message);
        }
        builder.show();
    }

    public static class Builder {
        private final Activity activity;
        private DialogInfo.Builder dialog;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialog(DialogInfo.Builder dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
