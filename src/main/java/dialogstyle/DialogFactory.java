/*
 * Returns fresh DialogHelper.Params with cancelable set and every text and listener null. The
 * dialog therefore shows no buttons until callers fill them in.
 */
package dialogstyle;

import android.app.Activity;

import dialog.DialogHelper;

/**
 * Starts the parameters of the app's message dialogs.
 */
public abstract class DialogFactory {

    /**
     * Empty, cancelable parameters for a dialog on the given screen.
     */
    public static DialogHelper.Params create(Activity activity) {
        DialogHelper.Params params = new DialogHelper.Params();
        params.cancelable = true;
        return params;
    }
}
