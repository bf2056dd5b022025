/*
 * Shows a one-field text prompt that screens input as it is typed and hands the result to a
 * SortCallback on confirm. createContentView sets the title from type, then installs a length
 * filter, a character filter and a watcher on the EditText. It passes the field to the callback
 * before wiring the buttons. Type 3 skips both the invalid-character check and the leading-dot
 * check; types 2 and 4 pick the rename and create titles.
 */
package app.dialog;

import android.app.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseDialog;

import app.gallery.util.StringUtils;

import app.resources.ColorRes;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import common.EditTextUtils;
import common.ToastUtil;

import app.theme2.ThemeManager;

public class InputDialog extends BaseDialog {

    private final SortCallback listener; // обратный вызов
    private EditText input;
    private final int maxLength = 120; // максимум символов
    /**
     * Chooses the title and which checks run; the two-argument constructor passes 1.
     */
    private final int type; // тип диалога

    public InputDialog(Context context, SortCallback listener) {
        this(context, 1, listener);
    }

    public InputDialog(Context context, int type, SortCallback listener) {
        super(context);
        this.listener = listener;
        this.type = type;
    }

    /** For callers that implement RenameDialogListener: its two methods answer the same calls. */
    public InputDialog(Context context, int type, final RenameDialogListener listener) {
        // Wraps the given listener in a SortCallback whose onInit forwards to onEditorReady and
        // whose onConfirm forwards to the listener's onConfirm.
        this(context, type, new SortCallback() {
            @Override
            public void onInit(EditText editText) {
                listener.onEditorReady(editText);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                listener.onConfirm(dialog, text);
            }
        });
    }

    // ========== ВАЛИДАЦИЯ ВВОДА ==========
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Runs on each inserted chunk (source), not on the whole text. Returning "" drops the
        // entire chunk, and returning null keeps it as typed.
        String invalid = StringUtils.findInvalidChars(source.toString());
        if (type != 3 && invalid != null && !"".equals(invalid)) {
            ToastUtil.showToast(context, String.format(context.getString(StringRes.invalid_chars_message), invalid));
            return "";
        }
        return null;
    }

    private void onConfirm(View v) {
        String result = input.getText().toString();
        // A name starting with a dot only shows a toast and leaves the dialog open. Otherwise the
        // text goes to the listener together with this dialog, and this method does not dismiss
        // it.
        if (type != 3 && result.startsWith(".")) ToastUtil.showToast(context, StringRes.name_starts_with_dot);
        else listener.onInputConfirmed(this, result);
    }

    private void onCancel(View v) {
        dismiss();
    }

    private void onDismiss(DialogInterface dialog) {
        // Hides the soft keyboard whenever the dialog closes, by any path.
        EditTextUtils.hideKeyboard(input, context);
    }

    // ========== ПОСТРОЕНИЕ INTERFACE ==========

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_input, null);

        TextView title = view.findViewById(ResourceIds.dialog_title);
        if (type == 2) title.setText(StringRes.input_title_rename);
        else if (type == 4) title.setText(StringRes.input_title_create);

        // поле ввода
        input = view.findViewById(ResourceIds.input_edit);
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) input.setHighlightColor(input.getResources().getColor(ColorRes.highlight_dark));
        else input.setHighlightColor(input.getResources().getColor(ColorRes.highlight_light));
        input.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int start = input.getSelectionStart(), end = input.getSelectionEnd();
                // LengthFilter allows maxLength + 1 characters so the watcher can see the
                // overflow, warn, and remove the character before the cursor. At cursor 0 the
                // last character is removed instead.
                if (text.length() > maxLength) {
                    ToastUtil.showToast(context, context.getString(StringRes.text_too_long, maxLength));
                    // Example: with maxLength 120, 121 characters and the cursor at 50, excess is
                    // 1, cut is 50 and index 49 is deleted. The setText below runs this watcher
                    // again, but the length is then 120, so it does nothing. The cursor is always
                    // moved to the end.
                    int excess = s.length() - maxLength;
                    int cut = end >= excess ? end : s.length();
                    s.delete(cut - excess, cut);
                    input.setText(s);
                    input.setSelection(s.length());
                }
            }
        });
        // The filters run in array order, so filterInput sees the chunk after the length cap has
        // trimmed it.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength + 1),
                this::filterInput
        });

        // The callback gets the field after its filters are in place, so any text it sets passes
        // through them.
        listener.onInputCreated(input);

        view.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this::onConfirm);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this::onCancel);
        // Registered here, so the keyboard is hidden only for dialogs whose content view was
        // built.
        setOnDismissListener(this::onDismiss);
        return view;
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }
}
