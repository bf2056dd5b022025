/*
 * Callbacks for a rename dialog: confirming the new name, and receiving the text editor.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.EditText;

public interface RenameDialogListener {
    void onConfirm(Dialog d, String newName);
    void onEditorReady(EditText editor);
}
