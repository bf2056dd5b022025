/*
 * Describes one runtime permission request, assembled by the nested Builder and then fixed. The
 * Builder's constructor takes the activity, request code and permissions. Its chained setters add
 * the optional dialog, dialog style and rationale, and build() copies everything into final
 * fields. Because the permission array is cloned at build and again on every read, neither the
 * caller's varargs array nor a returned array can change the request.
 */
package app.permission;

import android.app.Activity;

import app.dialog.CommonDialog;
import prompt.DialogInfo;

/**
 * One runtime permission request: the activity that asks, its request code, the permissions, and
 * what to show before asking again after a denial (a dialog text, a dialog style, or a plain
 * rationale text).
 */
public class PermissionRequest {

    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final DialogInfo.Builder dialog;
    private final CommonDialog.Config dialogConfig;
    private final String rationale;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        // Later changes to the array passed to the Builder do not reach the request. The
        // permissions must not be null here, or clone throws a NullPointerException.
        this.permissions = builder.permissions.clone();
        this.dialog = builder.dialog;
        this.dialogConfig = builder.dialogConfig;
        this.rationale = builder.rationale;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        // Each call returns a fresh copy, so a caller may change the result freely.
        return permissions.clone();
    }

    public DialogInfo.Builder getDialog() {
        return dialog;
    }

    public CommonDialog.Config getDialogConfig() {
        return dialogConfig;
    }

    public String getRationale() {
        return rationale;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        /**
         * These three stay null unless their setter is called, and build() accepts any mix of them
         * being unset.
         */
        private DialogInfo.Builder dialog;
        private CommonDialog.Config dialogConfig;
        private String rationale;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialog(DialogInfo.Builder dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setDialogConfig(CommonDialog.Config dialogConfig) {
            this.dialogConfig = dialogConfig;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
