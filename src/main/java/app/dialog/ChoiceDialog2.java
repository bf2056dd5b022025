/*
 * Two-option dialog whose labels depend on type and which reports a changed choice to its listener
 * only on confirm. The boolean checked is the whole state: the first option row sets true, the
 * second sets false, and updateSelection mirrors it onto the two image views. The starting value
 * is read from the listener's isChecked() when the content view is built. onChanged is called only
 * when the confirmed value differs from that value.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialog;

import resources.R;

import app.theme2.ThemeManager;

public class ChoiceDialog2 extends BaseDialog implements View.OnClickListener {

    private ImageView firstOption;
    private ImageView secondOption;
    private final OnOptionChangeListener choiceListener;
    private boolean checked;
    /**
     * A value of 1 or 2 selects a specific label pair; any other value falls back to the third
     * pair.
     */
    private final int type;

    public ChoiceDialog2(Context context, int type, OnOptionChangeListener choiceListener) {
        super(context);
        this.type = type;
        this.choiceListener = choiceListener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_2, null);
        view.findViewById(R.id.tv_plugin_disabled).setOnClickListener(this);
        view.findViewById(R.id.tv_plugin_enabled).setOnClickListener(this);

        view.findViewById(R.id.button_positive).setOnClickListener(this);
        view.findViewById(R.id.button_negative).setOnClickListener(this);
        firstOption = view.findViewById(R.id.iv_plugin_disabled);
        secondOption = view.findViewById(R.id.iv_plugin_enabled);
        TextView firstOptionTextView = view.findViewById(R.id.tv_plugin_disabled_title);
        TextView secondOptionTextView = view.findViewById(R.id.tv_plugin_enabled_title);
        if (type == 1) {
            firstOptionTextView.setText(context.getString(R.string.privacy_alert_enable));
            secondOptionTextView.setText(context.getString(R.string.privacy_alert_disable));
        } else if (type == 2) {
            firstOptionTextView.setText(context.getString(R.string.plugin_register_on));
            secondOptionTextView.setText(context.getString(R.string.once_per_boot));
        } else {
            firstOptionTextView.setText(context.getString(R.string.plugin_register_on));
            secondOptionTextView.setText(context.getString(R.string.privacy_alert_disable));
        }

        // Must come after firstOption and secondOption are assigned, because updateSelection
        // dereferences both.
        checked = choiceListener.isChecked();
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Option rows only move the selection and keep the dialog open; cancel falls through to
        // dismiss without reporting; confirm may report and then dismisses; unknown ids return
        // without dismissing.
        int id = v.getId();
        if (id == R.id.tv_plugin_disabled) {
            checked = true;
            updateSelection();
            return;
        } else if (id == R.id.tv_plugin_enabled) {
            checked = false;
            updateSelection();
            return;
        } else if (id == R.id.button_negative) {// cancel
        } else if (id == R.id.button_positive) {//  confirm
            // Compared with the listener's current value, so confirming true while isChecked()
            // still returns true fires nothing.
            if (checked != choiceListener.isChecked()) {
                choiceListener.onChanged(checked);
            }
        } else {
            return;
        }
        dismiss();
    }

    private void updateSelection() {
        firstOption.setSelected(checked);
        secondOption.setSelected(!checked);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.getDialogBackground(ThemeManager.getInstance().getCurrentTheme().isDark());
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * isChecked supplies both the starting value and the baseline for change detection; onChanged
     * receives the newly confirmed value.
     */
    public interface OnOptionChangeListener {
        void onChanged(boolean checked);

        boolean isChecked();
    }

}
