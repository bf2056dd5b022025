/*
 * Lets the user pick an auto-hide value from fixed options (off, 30, 60, unlimited) or a typed
 * custom number, and reports it through TimerListener on OK. selectedValue holds the choice as an
 * int, with 0 for off and -1 for unlimited. refreshSelection maps it onto one check icon, and any
 * value other than -1, 0, 30 or 60 lights the custom icon. Typing in the custom field selects the
 * custom option through the TextWatcher. With custom selected, OK reads the field rather than
 * selectedValue.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.util.Settings2;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme2.ThemeManager;
import common.ToastUtil;

public class CustomTimerDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    public interface TimerListener {
        void onTimerSelected(int minutes);
    }

    private final TimerListener listener;

    /**
     * Current choice: -1 unlimited, 0 off, 30 or 60 for those options, anything else a custom
     * value; seeded from Settings2.autoHideSeconds in onCreateView.
     */
    private int selectedValue;

    private ColorImageView offOption;
    private ColorImageView option30;
    private ColorImageView option60;
    private ColorImageView optionUnlimited;
    private ColorImageView customOption;
    private EditText customInput;

    public CustomTimerDialog(Context context, TimerListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Clears all five icons, then selects one, e.g. 45 falls to the default branch and selects the
     * custom icon. The views must already be bound by onCreateView.
     */
    private void refreshSelection() {
        clearSelection();
        ColorImageView target;
        switch (selectedValue) {
            case -1:
                target = optionUnlimited;
                break;
            case 0:
                target = offOption;
                break;
            case 30:
                target = option30;
                break;
            case 60:
                target = option60;
                break;
            default:
                target = customOption;
                break;
        }
        target.setSelected(true);
    }

    private void clearSelection() {
        offOption.setSelected(false);
        option30.setSelected(false);
        option60.setSelected(false);
        customOption.setSelected(false);
        optionUnlimited.setSelected(false);
    }

    /**
     * Marks custom without touching selectedValue; the custom number is only read from the input
     * field when OK is pressed.
     */
    private void selectCustom() {
        clearSelection();
        customOption.setSelected(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogCustomTimer, null);
        rootView.findViewById(ResourceIds.timerOffItem).setOnClickListener(this);
        rootView.findViewById(ResourceIds.timer30Item).setOnClickListener(this);
        rootView.findViewById(ResourceIds.timer60Item).setOnClickListener(this);
        rootView.findViewById(ResourceIds.timerUnlimitedItem).setOnClickListener(this);
        rootView.findViewById(ResourceIds.timerCustomItem).setOnClickListener(this);
        rootView.findViewById(ResourceIds.dialogOk).setOnClickListener(this);
        rootView.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        offOption = rootView.findViewById(ResourceIds.timerOffCheck);
        option30 = rootView.findViewById(ResourceIds.timer30Check);
        option60 = rootView.findViewById(ResourceIds.timer60Check);
        optionUnlimited = rootView.findViewById(ResourceIds.timerUnlimitedCheck);
        customOption = rootView.findViewById(ResourceIds.timerCustomCheck);
        customInput = rootView.findViewById(ResourceIds.timerCustomInput);
        if (ThemeManager.getInstance().getCurrentStyle().isDark()) {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorRes.highlightDark));
        } else {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorRes.highlightLight));
        }
        // The watcher is attached before the initial setText below, so that call also fires
        // afterTextChanged and reselects custom, which is already the selected option in that
        // case.
        customInput.addTextChangedListener(this);
        selectedValue = Settings2.autoHideSeconds;
        refreshSelection();
        // Only a stored value that matched no fixed option is copied into the input, e.g. 45 shows
        // "45", fully selected on focus so typing replaces it.
        if (customOption.isSelected()) {
            customInput.setText(String.valueOf(selectedValue));
            customInput.setSelectAllOnFocus(true);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.timerOffItem) {
            selectedValue = 0;
        } else if (id == ResourceIds.timer30Item) {
            selectedValue = 30;
        } else if (id == ResourceIds.timer60Item) {
            selectedValue = 60;
        } else if (id == ResourceIds.timerUnlimitedItem) {
            selectedValue = -1;
        } else if (id == ResourceIds.timerCustomItem) {
            selectCustom();
            return;
        } else if (id == ResourceIds.dialogOk) {
            // With custom selected the field overrides selectedValue. Empty or non-numeric text
            // leaves value at 0, as does a typed 0; either way a toast is shown and the dialog
            // stays open.
            if (customOption.isSelected()) {
                int value = 0;
                try {
                    value = Integer.parseInt(customInput.getText().toString());
                } catch (Exception ignored) {
                }
                if (value == 0) {
                    ToastUtil.show(context, StringRes.invalidTimerValue);
                    return;
                }
                selectedValue = value;
            }
            // Dismisses before calling the listener with the final value, e.g. 60 for the 60
            // option or the parsed number for custom.
            dismiss();
            if (listener != null) {
                listener.onTimerSelected(selectedValue);
            }
            return;
        } else {
            // Cancel closes without calling the listener; any other unrecognised id is ignored.
            if (id == ResourceIds.dialogCancel) {
                dismiss();
            }
            return;
        }
        // Reached only after a fixed option has set selectedValue.
        refreshSelection();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
