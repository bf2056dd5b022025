/*
 * Creates an InputDialog with 4 as its second argument and the caller's callback; everything else
 * comes from InputDialog.
 */
package app.dialog;

import android.content.Context;

/**
 * Input dialog for the name of a new folder: titled as a create dialog, with the file-name checks
 * of InputDialog.
 */
public class NameInputDialog extends InputDialog {

    public NameInputDialog(Context context, SortCallback callback) {
        super(context, 4, callback);
    }
}
