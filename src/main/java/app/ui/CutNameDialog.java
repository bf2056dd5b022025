/*
 * Asks the user for the file name of a cut video, prefilled with a "Cut_" name that is still free
 * in the destination folder. createView inflates the layout, sets the highlight color for the
 * theme, and installs a length limit and a character filter. It then probes the destination for an
 * unused name. On confirm, onClick rejects names that start with a dot, are empty or already
 * exist. It then dismisses the dialog and passes the full destination path, with the remembered
 * extension, to the CutListener.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.base.BaseDialog;

import com.prisario.gallery.entity.ImageEntity;

import common.EditTextUtils;
import app.gallery.util.FileUtils;
import common.ToastUtil;

import java.io.File;

import app.gallery.util.StringUtils;

import app.resources.ColorRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.theme2.ThemeManager;

public class CutNameDialog extends BaseDialog implements View.OnClickListener {
    public interface CutListener {
        void onCutConfirmed(String path);
    }

    /**
     * Holds the extension with its leading dot, taken from the source path in createView, or
     * ".mp4" when the source has none. It stays null until createView runs with a non-null entity.
     */
    private String extension;
    private CutListener listener;
    private final ImageEntity entity;
    private EditText nameEditText;

    public CutNameDialog(Context context, ImageEntity entity, CutListener listener) {
        super(context);
        this.entity = entity;
        this.listener = listener;
    }

    private boolean cutFileExists(ImageEntity entity, String name) {
        String fileName = name + extension;
        return new File(app.gallery.util.FileUtils.getDestinationPath(entity, fileName)).exists();
    }

    /**
     * Returning "" drops the whole inserted text when it holds any invalid character and shows a
     * toast naming those characters. Returning null keeps the input as typed.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String invalidChar = StringUtils.findInvalidChars(source.toString());
        if (invalidChar != null && !"".equals(invalidChar)) {
            ToastUtil.showText(this.context, String.format(this.context.getString(StringRes.invalid_chars), invalidChar));
            return "";
        }
        return null;
    }

    @Override
    protected View createView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutRes.dialog_cut_name, null);
        this.nameEditText = (EditText) inflate.findViewById(IdRes.cut_name_edit);
        if (ThemeManager.getInstance().getTheme().isDark()) {
            this.nameEditText.setHighlightColor(this.nameEditText.getResources().getColor(ColorRes.highlight_dark));
        } else {
            this.nameEditText.setHighlightColor(this.nameEditText.getResources().getColor(ColorRes.highlight_light));
        }
        // Names are capped at 121 characters, and then every edit passes through filterInput.
        this.nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(121), (charSequence, i, i2, spanned, i3, i4) -> filterInput(charSequence, i, i2, spanned, i3, i4)});
        inflate.findViewById(IdRes.cut_name_cancel).setOnClickListener(this);
        inflate.findViewById(IdRes.cut_name_confirm).setOnClickListener(this);
        ImageEntity entity = this.entity;
        if (entity != null) {
            String name = FileUtils.getBaseName(entity.getPath());
            extension = FileUtils.getExtension(entity.getPath(), true);
            if (TextUtils.isEmpty(extension)) {
                extension = ".mp4";
            }
            // Append a counter until the name no longer collides with an existing file
            String baseName = "Cut_" + name;
            // Tries "Cut_name", then "Cut_name_1", "Cut_name_2" and so on. After 999 numbered
            // tries, the last candidate is shown even if it exists, and the check on confirm
            // catches it.
            for (int i = 1; i < 1000 && cutFileExists(entity, baseName); i++) {
                baseName = "Cut_" + name + "_" + i;
            }
            this.nameEditText.setText(baseName);
            // Selecting all on focus lets the first keystroke replace the whole suggestion.
            this.nameEditText.setSelectAllOnFocus(true);
            EditTextUtils.showSoftInput(this.nameEditText, this.context);
        }
        inflate.findViewById(IdRes.cut_name_confirm).setOnClickListener(this);
        inflate.findViewById(IdRes.cut_name_cancel).setOnClickListener(this);
        // Hides the keyboard on every dismissal, whether by cancel, by confirm or by the back key.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EditTextUtils.hideSoftInput(CutNameDialog.this.nameEditText, CutNameDialog.this.context);
            }
        });
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.cut_name_cancel) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        } else if (id == IdRes.cut_name_confirm) {
            String newName = nameEditText.getText().toString();
            if (newName.startsWith(".")) {
                ToastUtil.showTextRes(context, StringRes.name_starts_with_dot);
                return;
            }
            if (TextUtils.isEmpty(newName)) {
                ToastUtil.showTextRes(context, StringRes.name_empty);
                return;
            }
            // The collision is checked again here because the user may have edited the suggested
            // name.
            if (cutFileExists(entity, newName)) {
                ToastUtil.showTextRes(context, StringRes.file_exists);
                return;
            }
            try {
                dismiss();
            } catch (Exception e) {
            }
            // The dialog is dismissed before the listener receives the path, so the keyboard is
            // already hidden when the cut starts.
            if (listener != null) {
                listener.onCutConfirmed(app.gallery.util.FileUtils.getDestinationPath(entity, newName + extension));
            }
        }
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }
}
