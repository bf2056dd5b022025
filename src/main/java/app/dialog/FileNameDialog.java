/*
 * Dialog for entering a new album folder name and choosing which storage root it goes under, then
 * handing the resulting path to a RenameDialogListener. When at least two storage paths exist and
 * the storage check passes, two root options are shown with their sizes and the first is
 * preselected; otherwise the chooser is hidden and the first root is used. Typed text passes a
 * 121-character length filter and an invalid-character filter, and a TextWatcher trims anything
 * over 120. Confirm validates the name, builds the target path and rejects existing albums, but
 * leaves dismissing to the callback.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import java.io.File;
import java.util.List;

import app.gallery.core.AlbumManager;

import util.AlbumFolders;
import util.FileNameChecker;
import app.gallery.util.GalleryPaths;

import common.EditTextUtils;
import common.StorageUtil;
import common.ToastUtil;

import app.theme2.ThemeManager;

import app.storage.MediaStoreUtils;

import resources.R;

public class FileNameDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameInput;
    /**
     * Second storage path; assigned only when the chooser is shown, and read only when
     * useFirstRoot is false, which only the second option row can set.
     */
    private String parentPath;
    /**
     * True places the album through AlbumFolders; false places it under parentPath.
     */
    private boolean useFirstRoot = true;
    private ColorImageView firstOption;
    private ColorImageView secondOption;
    /**
     * Used without a null check in createContentView, so it must be non-null there despite the
     * check in onClick.
     */
    private final RenameDialogListener callback;

    public FileNameDialog(Context context, RenameDialogListener callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Following the InputFilter contract, returning an empty string drops the whole inserted text
     * and returning null accepts it unchanged. One bad character in a pasted string therefore
     * rejects the entire paste, and the toast lists the offending characters.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String invalidChars = FileNameChecker.findInvalidChars(source.toString());
        if (invalidChars != null && !"".equals(invalidChars)) {
            ToastUtil.show(context, String.format(context.getString(R.string.illegal_character),
                    invalidChars));
            return "";
        }
        return null;
    }

    /**
     * Runs on every dismiss, including cancel and back, so the soft keyboard never outlives the
     * dialog.
     */
    private void hideKeyboard(DialogInterface dialog) {
        EditTextUtils.hideSoftInput(nameInput, context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_music_name, null);
        View folderTypes = view.findViewById(R.id.layout_folder_types);
        List folderPaths = StorageUtil.getStoragePaths(context);
        // Both conditions are needed: at least two roots, and either an API level below 30 or
        // accessible storage.
        if (folderPaths.size() >= 2 && (Build.VERSION.SDK_INT < 30 || MediaStoreUtils.isStorageAccessible())) {
            parentPath = (String) folderPaths.get(1);
            StorageUtil.StorageInfo rootFolder = StorageUtil.getStorageInfo((String) folderPaths.get(0));
            StorageUtil.StorageInfo secondaryFolder = StorageUtil.getStorageInfo((String) folderPaths.get(1));


            folderTypes.findViewById(R.id.ll_folder_type_1).setOnClickListener(this);
            folderTypes.findViewById(R.id.ll_folder_type_2).setOnClickListener(this);

            TextView tvFolderType1 = folderTypes.findViewById(R.id.tv_folder_type_1);
            firstOption = folderTypes.findViewById(R.id.ic_folder_1);
            tvFolderType1.setText(context.getString(R.string.folder_type_1, Formatter.formatFileSize(context, rootFolder.size)));
            // Preselecting the first root matches the initial value of useFirstRoot.
            firstOption.setSelected(true);
            firstOption.setChecked(true);


            TextView tvFolderType2 = folderTypes.findViewById(R.id.tv_folder_type_2);
            secondOption = folderTypes.findViewById(R.id.ic_folder_2);
            secondOption.setChecked(false);
            tvFolderType2.setText(context.getString(R.string.folder_type_2, Formatter.formatFileSize(context, secondaryFolder.size)));


        } else {
            folderTypes.setVisibility(View.GONE);
        }


        nameInput = view.findViewById(R.id.et_name);
        int colorRes;
        // Night mode uses the alternate highlight color for selected text.
        if (ThemeManager.getInstance().getCurrentTheme().isNightMode()) {
            colorRes = nameInput.getResources().getColor(R.color.highlight_color_alt);
        } else {
            colorRes = nameInput.getResources().getColor(R.color.highlight_color);
        }
        nameInput.setHighlightColor(colorRes);
        nameInput.addTextChangedListener(new TextWatcher() {
            // Last text passed to onTextChanged; afterTextChanged checks its length.
            private CharSequence currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = nameInput.getSelectionStart();
                int selectionEnd = nameInput.getSelectionEnd();
                // Up to 121 characters get through the length filter, so the overflow lands here.
                // The character before the cursor is deleted and the cursor moves to the end. For
                // example, 121 characters with the cursor at 121 drops index 120 and leaves 120. A
                // cursor at 0 trims the last character instead.
                if (currentText.length() > 120) {
                    ToastUtil.show(context, context.getString(R.string.input_length, 120));
                    // With the 121-character filter in place, text that reaches this point is 121
                    // long, so excess is 1.
                    int excess = s.length() - 120;
                    int end = selectionEnd >= excess ? selectionEnd : s.length();
                    s.delete(end - excess, end);
                    // setText runs this watcher again, but with 120 characters the check fails and
                    // it does not recurse; setSelection then restores the cursor that setText
                    // reset.
                    nameInput.setText(s);
                    nameInput.setSelection(s.length());
                }
            }
        });
        // Filters run in array order: the length cap first, then the character check on what
        // remains.
        nameInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(121),
                (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend)
        });
        // Called after the filters are installed, so any text the caller presets passes through
        // them as well.
        callback.onEditorReady(nameInput);
        view.findViewById(R.id.button_positive).setOnClickListener(this);
        view.findViewById(R.id.button_negative).setOnClickListener(this);
        setOnDismissListener(dialog -> hideKeyboard(dialog));
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_positive) {
            if (callback != null) {
                String fileName = nameInput.getText().toString();
                // Names starting with a dot are rejected first; names that are empty after
                // trimming, such as three spaces, are rejected next.
                if (fileName.startsWith(".")) {
                    ToastUtil.show(context, R.string.illegal_input);
                    return;
                }
                if (TextUtils.isEmpty(fileName.trim())) {
                    ToastUtil.show(context, R.string.file_name_hint);
                    return;
                }

                String targetPath;
                // Otherwise the path is parentPath, then the relative album path, then a
                // separator, then the name.
                if (useFirstRoot) {
                    targetPath = AlbumFolders.getAlbumFolder(fileName).getAbsolutePath();
                } else {
                    targetPath = parentPath + GalleryPaths.getAlbumRelativePath() + File.separator + fileName;
                }
                // An existing album path stops here with a toast and keeps the dialog open for
                // another name.
                if (AlbumManager.hasAlbumPath(targetPath)) {
                    ToastUtil.show(context, R.string.folder_exists);
                    return;
                }
                // The dialog is passed along and not dismissed here, so the callback decides when
                // to close it.
                callback.onConfirm(this, targetPath);
                return;
            }
            return;
        } else if (id == R.id.button_negative) {
            // Any failure while dismissing is ignored.
            try {
                dismiss();
            } catch (Exception ignored) {
            }
            return;
        } else if (id == R.id.ll_folder_type_2) {
            // select non-default folder
            useFirstRoot = false;
            // Reached only from the option rows, which get listeners only when the chooser is
            // shown, so firstOption and secondOption are set here.
            firstOption.setSelected(false);
            firstOption.setChecked(false);
            secondOption.setSelected(true);
            secondOption.setChecked(true);
            return;
        } else if (id == R.id.ll_folder_type_1) {
            // select default folder
            useFirstRoot = true;
            firstOption.setSelected(true);
            firstOption.setChecked(true);
            secondOption.setSelected(false);
            secondOption.setChecked(false);
        }
    }

    /**
     * Lets the back key cancel the dialog.
     */
    @Override
    protected boolean isCancelableOnBack() {
        return true;
    }

}
