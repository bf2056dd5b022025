/*
 * Shows a bottom confirmation dialog that closes itself three seconds after show(). Its tip action
 * closes it and then opens either a settings dialog or the privacy screen, depending on
 * Settings2.showTips. show() posts one stored Runnable on the root view. The dismiss listener set
 * in createContentView removes that Runnable, so a manual close or an outside touch cancels the
 * pending timer.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.util.Settings2;

import resources.R;

public class AutoDismissDialog extends BaseDialog {
    /**
     * Kept in a field so the same instance is both posted and removed; removeCallbacks matches by
     * reference, so a new lambda would not cancel the timer.
     */
    private final Runnable dismissRunnable;

    public AutoDismissDialog(Context context) {
        super(context);
        this.dismissRunnable = () -> dismissSafely();
    }

    /**
     * Dismisses first, printing and ignoring any failure, so the follow-up dialog or activity
     * opens with this one already closed.
     */
    private void onPrivacyClick(View v) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Settings2.showTips) {
            new SettingsDialog(context).show();
        } else {
            // Casts context, so this branch requires the dialog to have been built with a
            // BaseActivity.
            DialogUtils.startPrivacyActivity((BaseActivity) context);
        }
    }

    private void onDismissed(DialogInterface dialog) {
        if (this.rootView != null) {
            this.rootView.removeCallbacks(this.dismissRunnable);
        }
    }

    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_bottom, null);
        view.findViewById(R.id.tv_tip_action).setOnClickListener(v -> onPrivacyClick(v));
        setOnDismissListener(dialog -> onDismissed(dialog));
        return view;
    }

    @Override
    protected boolean shouldCancelOnTouchOutside() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        if (this.rootView != null) {
            // Delay is 3000 ms; when rootView is null nothing is posted and the dialog stays open
            // until closed by hand.
            this.rootView.postDelayed(this.dismissRunnable, 3000L);
        }
    }
}
