// Stands in for the maker's com.lb.library.permission.PermissionDialog (utility library not served by any registry).
package com.lb.library.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog.CommonDialog;

/**
 * Tells the user that storage access is needed and opens the app's settings page for a result
 * under the given request code; the other button only closes the dialog.
 */
public class PermissionDialog {

    private static final String TITLE = "Permission required";
    private static final String MESSAGE = "Storage access is needed to show your photos and videos. "
            + "Open the app settings and allow it.";

    private final Activity activity;
    private final CommonDialog.Config config;
    private final int requestCode;

    private PermissionDialog(Builder builder) {
        this.activity = builder.activity;
        this.config = builder.config;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(TITLE)
                .setMessage(MESSAGE)
                .setCancelable(config == null || config.cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openAppSettings(activity, requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.Config config;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogConfig(CommonDialog.Config config) {
            this.config = config;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionDialog build() {
            return new PermissionDialog(this);
        }
    }
}
