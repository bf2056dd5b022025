/*
 * Builds the picker layout in onCreateView and handles both buttons in onClick. The picker is
 * seeded from the Settings2 field that first selects, and OK writes the pick back to that same
 * field and to the matching SettingsStore setter, so the two flows never mix. Cancel writes
 * nothing, and both buttons dismiss.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import app.base.BaseDialog;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.resources.StringRes;

/**
 * Lets the user pick a slideshow interval in seconds: the interval of the slideshow (first false)
 * or of the automatic slide (first true). The choice is saved, kept in Settings2 and reported
 * when OK is tapped.
 */
public class CountDialog extends BaseDialog implements View.OnClickListener {

    public interface CountListener {
        void onCountSelected(int count);
    }

    private static final int MIN_SECONDS = 1;
    private static final int MAX_SECONDS = 60;

    /**
     * Picks the pair of stored values used throughout: maxSelection with setAutoSlideTime when
     * true, columnCountSmall with setSlideTime when false.
     */
    private final boolean first;
    /**
     * May be null; onClick then saves the value without reporting it.
     */
    private final CountListener listener;
    private NumberPicker picker;
    /**
     * Kept so onClick can tell OK from Cancel, which shares this click listener.
     */
    private Button okButton;

    public CountDialog(Context context, boolean first, CountListener listener) {
        super(context);
        this.first = first;
        this.listener = listener;
    }

    @Override
    protected View onCreateView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Half of the value computeMargin returns, applied on every side.
        int padding = computeMargin() / 2;
        root.setPadding(padding, padding, padding, padding);

        picker = new NumberPicker(context);
        picker.setMinValue(MIN_SECONDS);
        picker.setMaxValue(MAX_SECONDS);
        // Without wrapping, scrolling stops at 60 instead of rolling over to 1.
        picker.setWrapSelectorWheel(false);
        picker.setFormatter(value -> context.getString(StringRes.countFormat, value));
        int current = first ? Settings2.maxSelection : Settings2.columnCountSmall;
        // Clamps stored values that lie outside the picker range, e.g. 90 opens at 60 and 0 opens
        // at 1.
        picker.setValue(Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, current)));
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(picker, pickerParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancelButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        okButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            int seconds = picker.getValue();
            // Saved before the listener runs, so the slideshow and the row text read the new value.
            if (first) {
                Settings2.maxSelection = seconds;
                SettingsStore.getInstance().setAutoSlideTime(seconds);
            } else {
                Settings2.columnCountSmall = seconds;
                SettingsStore.getInstance().setSlideTime(seconds);
            }
            if (listener != null) {
                listener.onCountSelected(seconds);
            }
        }
        // Cancel reaches this line too, having saved and reported nothing.
        dismiss();
    }

    @Override
    protected boolean isCancelableOnBack() {
        return true;
    }
}
