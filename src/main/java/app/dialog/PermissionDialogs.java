/*
 * Static helpers that turn string resources into the storage permission prompt: either a
 * DialogInfo.Builder with its title and message set, or the message text on its own.
 */
package app.dialog;

import android.app.Activity;

import prompt.DialogInfo;
import resources.R;

/**
 * The texts shown when the app asks for storage access again after a denial.
 */
public final class PermissionDialogs {

    /**
     * Private, so the class is used only through its static methods.
     */
    private PermissionDialogs() {
    }

    /** Title and message for the storage permission dialog; callers may replace the title. */
    public static DialogInfo.Builder createPermissionDialog(Activity activity) {
        DialogInfo.Builder builder = new DialogInfo.Builder();
        builder.title = activity.getString(R.string.permission_storage_title);
        // The same string createRationale returns, so both texts always match.
        builder.message = activity.getString(R.string.permission_storage_message);
        return builder;
    }

    /** The plain rationale text for the storage permission. */
    public static String createRationale(Activity activity) {
        return activity.getString(R.string.permission_storage_message);
    }
}
