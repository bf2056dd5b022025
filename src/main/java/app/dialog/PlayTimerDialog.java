/*
 * Lets the user choose a play duration of 5, 10, 15, 20, 30 or 60 minutes, starting from the value
 * stored in PlayerPrefs. Four arrays line up by index: button id, label id, check icon id and
 * minute value, so index 4 is the 30-minute row. Taps change selectedMinutes and redraw the icons.
 * OK saves to PlayerPrefs, notifies DurationListener and dismisses, while cancel discards the
 * choice.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.player.PlayerPrefs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

public class PlayTimerDialog extends BaseDialog implements View.OnClickListener {

    public interface DurationListener {
        void onDurationSelected(int minutes);
    }

    private final DurationListener callback;

    /**
     * Read from PlayerPrefs in the constructor; if it matches none of durationMinutes, no icon is
     * selected until the user taps a row.
     */
    private int selectedMinutes;

    private static final int[] durationButtonIds = {
            ResourceIds.duration5Button, ResourceIds.duration10Button, ResourceIds.duration15Button,
            ResourceIds.duration20Button, ResourceIds.duration30Button, ResourceIds.duration60Button
    };

    private static final int[] durationLabelIds = {
            ResourceIds.duration5Text, ResourceIds.duration10Text, ResourceIds.duration15Text,
            ResourceIds.duration20Text, ResourceIds.duration30Text, ResourceIds.duration60Text
    };

    private static final int[] durationIconIds = {
            ResourceIds.duration5Check, ResourceIds.duration10Check, ResourceIds.duration15Check,
            ResourceIds.duration20Check, ResourceIds.duration30Check, ResourceIds.duration60Check
    };

    /**
     * Must keep the same order and length as the three id arrays, because updateSelection and the
     * label loop index them together.
     */
    private static final int[] durationMinutes = {5, 10, 15, 20, 30, 60};

    public PlayTimerDialog(Context context, DurationListener listener) {
        super(context);
        this.callback = listener;
        this.selectedMinutes = PlayerPrefs.getInstance().getPlayDuration();
    }

    /**
     * Persists the choice first, then notifies the callback with the same value, then dismisses.
     */
    private void confirm() {
        PlayerPrefs.getInstance().setPlayDuration(selectedMinutes);
        if (callback != null) {
            callback.onDurationSelected(selectedMinutes);
        }
        dismiss();
    }

    /**
     * Selects the icon whose minute value equals selectedMinutes and clears the other five.
     */
    private void updateSelection(View rootView) {
        for (int i = 0; i < durationMinutes.length; i++) {
            ColorImageView icon = rootView.findViewById(durationIconIds[i]);
            icon.setSelected(selectedMinutes == durationMinutes[i]);
        }
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogPlayTimer, null);
        for (int buttonId : durationButtonIds) {
            rootView.findViewById(buttonId).setOnClickListener(this);
        }
        for (int i = 0; i < durationLabelIds.length; i++) {
            TextView textView = rootView.findViewById(durationLabelIds[i]);
            // Each label is formatted from durationFormat with its minute value, e.g. 15 for index
            // 2.
            textView.setText(context.getString(StringRes.durationFormat, durationMinutes[i]));
        }
        rootView.findViewById(ResourceIds.dialogOk).setOnClickListener(this);
        rootView.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        updateSelection(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These ids and minute values repeat the parallel arrays and must stay in step with them.
        if (id == ResourceIds.duration5Button) {
            selectedMinutes = 5;
        } else if (id == ResourceIds.duration10Button) {
            selectedMinutes = 10;
        } else if (id == ResourceIds.duration15Button) {
            selectedMinutes = 15;
        } else if (id == ResourceIds.duration20Button) {
            selectedMinutes = 20;
        } else if (id == ResourceIds.duration30Button) {
            selectedMinutes = 30;
        } else if (id == ResourceIds.duration60Button) {
            selectedMinutes = 60;
        } else if (id == ResourceIds.dialogOk) {
            confirm();
            return;
        } else if (id == ResourceIds.dialogCancel) {
            dismiss();
            return;
        } else {
            return;
        }
        // Reached only after a duration button changed selectedMinutes.
        updateSelection(contentView);
    }
}
