/*
 * Routes both entry points for a ready text field, onInputCreated and onEditTextReady, to the
 * single hook onInit. The confirm entry, onInputConfirmed, goes to onConfirm. A subclass therefore
 * serves either dialog by overriding those two methods.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.EditText;

/**
 * Callback of the name input dialogs: onInit prepares the text field once it is built, onConfirm
 * gets the entered text (the dialog stays open until the callback dismisses it).
 */
public abstract class SortCallback {

    /**
     * Fills or focuses the text field; does nothing unless overridden.
     */
    public void onInit(EditText editText) {
    }

    /**
     * The one method every subclass must supply; the text arrives exactly as the dialog passes it.
     */
    public abstract void onConfirm(Dialog dialog, String text);

    /**
     * Called by InputDialog once its text field exists.
     */
    public void onInputCreated(EditText editText) {
        onInit(editText);
    }

    /**
     * Called by InputDialog2 once its text field exists.
     */
    public void onEditTextReady(EditText editText) {
        onInit(editText);
    }

    /**
     * Called by the dialogs when the user confirms.
     */
    public void onInputConfirmed(Dialog dialog, String text) {
        onConfirm(dialog, text);
    }
}
