/*
 * Builds an AlertDialog from Params and shows it at once on the given activity's window.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a simple message dialog described by Params.
 */
public abstract class DialogHelper {

    /**
     * Texts and button listeners of a message dialog; null texts leave the part out.
     */
    public static class Params {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * Whether the back key closes the dialog; true unless changed.
         */
        public boolean cancelable = true;
    }

    public static void show(Activity activity, Params params) {
        // An activity that is finishing gets no dialog, and the call does nothing.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable);
        // A button exists only when it has a text; with a null listener the button still closes
        // the dialog.
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, params.negativeListener);
        }
        builder.show();
    }
}
