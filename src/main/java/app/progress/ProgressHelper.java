/*
 * Keeps the one indicator dialog in a static field. show() first dismisses any earlier dialog,
 * then builds a transparent dialog around a centred ProgressBar for the given activity, records
 * it, and shows it. dismiss() clears the field before closing the dialog, so a second call finds
 * nothing to close. dismissProgress and isShowing work on the same field.
 */
package app.progress;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * One app-wide busy indicator: a spinner in a modal, non-cancelable dialog over an activity.
 * show() replaces an earlier indicator; dismiss() may be called any number of times.
 */
public abstract class ProgressHelper {
    /**
     * Null while no indicator is shown, and also after dismiss().
     */
    private static Dialog dialog;

    public static void show(Activity activity) {
        dismiss();
        // A null or finishing activity gets no new indicator, but the earlier one has already been
        // dismissed above.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog progress = new Dialog(activity);
        FrameLayout content = new FrameLayout(activity);
        ProgressBar bar = new ProgressBar(activity);
        content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress.setContentView(content);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        if (progress.getWindow() != null) {
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog = progress;
        progress.show();
    }

    public static void dismiss() {
        Dialog progress = dialog;
        // Cleared before dismissing, so isShowing reports false even if dismiss throws.
        dialog = null;
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (Exception ignored) {
                // The activity is already gone, and its window with it.
            }
        }
    }

    /**
     * Same effect as dismiss().
     */
    public static void dismissProgress() {
        dismiss();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
