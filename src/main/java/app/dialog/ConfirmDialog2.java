/*
 * Asks the user to confirm an action on count items named itemName, with a checkbox whose state is
 * reported on confirm. The message switches between singular and plural strings when count exceeds
 * 1. It also switches between checked and unchecked variants each time the checkbox toggles.
 * Confirm dismisses first and then passes the checkbox state to ConfirmListener; the cancel button
 * only dismisses and reports nothing.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

public class ConfirmDialog2 extends BaseDialog {

    public interface ConfirmListener {
        /**
         * Called from the confirm button with whether the checkbox was checked at that moment; the
         * cancel button never calls it.
         */
        void onSelectionChanged(boolean selected);
    }

    private final ConfirmListener listener;
    private final String itemName;
    private final int count;

    public ConfirmDialog2(Context context, int count, String itemName, ConfirmListener listener) {
        super(context);
        this.count = count;
        this.itemName = itemName;
        this.listener = listener;
    }

    /**
     * Flips the checkbox and rewrites the message to match, e.g. count 3 and checked picks
     * confirmCheckedMessagePlural, while count 1 and unchecked picks confirmMessage; every format
     * receives count and itemName as arguments. The tint follows the selected state, so an
     * unchecked box stays untinted.
     */
    private void toggleSelection(ColorImageView checkbox, TextView messageView, View view) {
        boolean selected = !checkbox.isSelected();
        checkbox.setSelected(selected);
        checkbox.setTintEnabled(selected);
        String message = selected
                ? context.getString(count > 1 ? StringRes.confirmCheckedMessagePlural : StringRes.confirmCheckedMessage, count, itemName)
                : context.getString(count > 1 ? StringRes.confirmMessagePlural : StringRes.confirmMessage, count, itemName);
        messageView.setText(message);
    }

    private void onConfirm(ColorImageView checkbox, View view) {
        dismiss();
        if (listener != null) {
            listener.onSelectionChanged(checkbox.isSelected());
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogConfirmCheck, null);
        TextView messageView = rootView.findViewById(ResourceIds.dialogMessage);
        TextView titleView = rootView.findViewById(ResourceIds.dialogCheckText);
        titleView.setText(context.getString(StringRes.confirmCheckLabel));
        // Starts with the unchecked message, in line with the checkbox tint being turned off just
        // below.
        messageView.setText(context.getString(count > 1 ? StringRes.confirmMessagePlural : StringRes.confirmMessage, count, itemName));
        ColorImageView checkbox = rootView.findViewById(ResourceIds.dialogCheckBox);
        checkbox.setTintEnabled(false);
        checkbox.setOnClickListener(view -> toggleSelection(checkbox, messageView, view));
        rootView.findViewById(ResourceIds.dialogPositive).setOnClickListener(view -> onConfirm(checkbox, view));
        rootView.findViewById(ResourceIds.dialogNegative).setOnClickListener(view -> onCancel(view));
        return rootView;
    }
}
