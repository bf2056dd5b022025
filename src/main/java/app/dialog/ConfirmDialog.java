/*
 * General confirm/cancel dialog with an optional title and message. The shorter constructors chain
 * into the full one with a null title, a null message and the cancel button shown. Confirm
 * dismisses and then calls the supplied listener; cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import resources.R;

public class ConfirmDialog extends BaseDialog {
    private final View.OnClickListener confirmListener;
    private final String title;
    private final String message;
    private final boolean hideCancel;

    /**
     * Title and message both end up null, so the layout's own texts stay in place.
     */
    public ConfirmDialog(Context context, View.OnClickListener confirmListener) {
        this(context, null, confirmListener);
    }

    public ConfirmDialog(Context context, String message, View.OnClickListener confirmListener) {
        this(context, null, message, confirmListener);
    }

    public ConfirmDialog(Context context, String title, String message, View.OnClickListener confirmListener) {
        this(context, title, message, false, confirmListener);
    }

    public ConfirmDialog(Context context, String title, String message, boolean hideCancel, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        this.title = title;
        this.message = message;
        this.hideCancel = hideCancel;
    }

    /**
     * The listener may be null, in which case confirm only closes the dialog.
     */
    private void onConfirm(View view) {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_primary, null);


        // A null or empty title or message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.dialog_content)).setText(message);
        }
        TextView confirmButton =  view.findViewById(R.id.button_confirm);
        TextView cancelButton =  view.findViewById(R.id.button_cancel);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        if (hideCancel) {
            cancelButton.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(view1 -> onConfirm(view1));
        cancelButton.setOnClickListener(view12 -> onCancel(view12));
        return view;
    }
}
