/*
 * Adapts SortCallback's onInit into initInput; onInit is final, so subclasses cannot bypass that
 * path.
 */
package dialog;

import android.widget.EditText;

import app.dialog.SortCallback;

/**
 * Input dialog callback whose implementers set up the text field in initInput.
 */
public abstract class InputCallback extends SortCallback {

    public abstract void initInput(EditText editText);

    @Override
    public final void onInit(EditText editText) {
        initInput(editText);
    }
}
