/*
 * Adapts SortCallback so all text-field setup goes through the abstract onBind, reached from
 * onInit, which subclasses cannot override.
 */
package app.dialog;

import android.widget.EditText;

/**
 * Input dialog callback whose implementers set up the text field in onBind.
 */
public abstract class InputDialogListener extends SortCallback {

    public abstract void onBind(EditText editText);

    @Override
    public final void onInit(EditText editText) {
        onBind(editText);
    }
}
