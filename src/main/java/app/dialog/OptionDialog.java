/*
 * Shows a fixed title and message with an action button and a cancel button. The action button
 * dismisses and then hands its click to the caller's View.OnClickListener, passing the button
 * itself as the view. Cancel just dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

public class OptionDialog extends BaseDialog {

    private final View.OnClickListener clickListener;

    public OptionDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogOption, null);
        TextView titleView = rootView.findViewById(ResourceIds.dialogTitle);
        // The title and the action button use the same string resource.
        titleView.setText(StringRes.optionAction);
        TextView messageView = rootView.findViewById(ResourceIds.dialogContent);
        messageView.setText(context.getString(StringRes.optionMessage));
        TextView eraseButton = rootView.findViewById(ResourceIds.dialogPositive);
        eraseButton.setText(StringRes.optionAction);
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the caller's listener runs, and a null listener
                // still closes it.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        rootView.findViewById(ResourceIds.dialogNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }
}
