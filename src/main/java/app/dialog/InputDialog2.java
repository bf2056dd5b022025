/*
 * Shows a text input dialog whose title reads as either adding or editing, and hands the typed
 * text to a SortCallback. The callback first receives the EditText while the view is built, then
 * the dialog and the text on confirm. Confirm does not close the dialog itself, so closing is left
 * to the callback. A text watcher caps the text at 500 characters, and the soft keyboard is hidden
 * whenever the dialog is dismissed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseDialog;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import common.EditTextUtils;
import common.ToastUtil;

import app.theme2.ThemeManager;

public class InputDialog2 extends BaseDialog {
    
    private final int maxLength = 500;
    private final SortCallback callback;
    private EditText inputView;
    /**
     * Set to 1 when constructed with haveTitle false, which selects the add title, and to 0 when
     * haveTitle is true, which selects the edit title.
     */
    private final int titleMode;

    public InputDialog2(Context context, boolean haveTitle, SortCallback callback) {
        super(context);
        this.callback = callback;
        this.titleMode = !haveTitle?1:0;
    }

    private void onConfirm(View view) {
        String input = this.inputView.getText().toString();
        // Non-empty input made only of whitespace is rejected; empty input is passed on
        if (input.length() != 0 && TextUtils.isEmpty(input.trim())) {
            ToastUtil.show(this.context, StringRes.input_invalid);
        } else {
            // For example, "  " shows the toast and keeps the dialog open, while "" or " a " reach
            // the callback as typed, untrimmed.
            this.callback.onInputConfirmed(this, input);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        // Runs on every dismissal, including when the callback closes the dialog after a confirm.
        EditTextUtils.hideSoftInput(this.inputView, this.context);
    }

    @Override
    protected boolean isSoftInputAdjustable() {
        // Answers true to the BaseDialog soft-input hook, since this dialog contains an EditText.
        return true;
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(ResourceIdsMain.dialog_input, null);
        TextView titleView = (TextView) inflate.findViewById(ResourceIds.dialog_title);
        // Any other titleMode would leave the layout's own title text; the constructor produces
        // only 0 and 1.
        if (this.titleMode == 1) {
            titleView.setText(StringRes.input_title_add);
        } else if (this.titleMode == 0) {
            titleView.setText(StringRes.input_title_edit);
        }
        this.inputView = (EditText) inflate.findViewById(ResourceIds.dialog_input_edit);
        // The selection highlight colour follows the theme's dark or light variant.
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            this.inputView.setHighlightColor(this.inputView.getResources().getColor(ColorRes.text_highlight_dark));
        } else {
            this.inputView.setHighlightColor(this.inputView.getResources().getColor(ColorRes.text_highlight_light));
        }
        this.inputView.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int p2, int p3, int p4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int p2, int p3, int p4) {
                // Keeps the latest text so afterTextChanged can check its length.
                this.lastText = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The cursor positions are read before trimming so the cut can target the
                // characters just inserted at the cursor.
                int selectionStart = InputDialog2.this.inputView.getSelectionStart();
                int selectionEnd = InputDialog2.this.inputView.getSelectionEnd();
                // Over the limit: warn and remove the excess characters just typed
                if (this.lastText.length() > 500) {
                    ToastUtil.showText(InputDialog2.this.context, InputDialog2.this.context.getString(StringRes.input_max_length_format, new Object[]{500}));
                    // Removes the excess characters ending at the cursor, or ending at the end of
                    // the text when the cursor sits before position excess. For example, 498
                    // characters plus a 5-character paste at the end gives length 503, excess 3
                    // and end 503, so characters 500 to 503 are deleted. The cursor is then moved
                    // to the end.
                    int excess = editable.length() - 500;
                    int end = selectionEnd >= excess ? selectionEnd : editable.length();
                    editable.delete(end - excess, end);
                    InputDialog2.this.inputView.setText(editable);
                    InputDialog2.this.inputView.setSelection(editable.length());
                }
            }
        });
        // Handed over before the buttons are wired, so the callback gets the field while the
        // content view is still being built.
        this.callback.onEditTextReady(this.inputView);
        inflate.findViewById(ResourceIds.dialog_confirm).setOnClickListener(view -> onConfirm(view));
        inflate.findViewById(ResourceIds.dialog_cancel).setOnClickListener(view -> onCancel(view));
        setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
        return inflate;
    }
}
