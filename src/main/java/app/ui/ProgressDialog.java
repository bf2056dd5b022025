/*
 * Shows a progress bar with a percentage label and closes itself once progress reaches exactly
 * 100. createView must run before updateProgress, since it sets both views that updateProgress
 * writes to.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.BaseDialog;

import app.gallery.util.UiUtil;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

public class ProgressDialog extends BaseDialog {
    private ProgressBar progressBar;
    private TextView tvProgress;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutRes.dialog_progress, null);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(IdRes.progress_bar);
        this.progressBar = progressBar;
        progressBar.setProgressDrawable(UiUtil.createDefaultProgressDrawable(this.context));
        this.tvProgress = (TextView) inflate.findViewById(IdRes.progress_text);
        return inflate;
    }

    /**
     * i is a percentage shown in both the label and the bar. Only exactly 100 dismisses the
     * dialog, so 99 or a value past 100 leaves it open.
     */
    public void updateProgress(int i) {
        this.tvProgress.setText(this.context.getString(StringRes.progress_percent, new Object[]{Integer.valueOf(i)}));
        this.progressBar.setProgress(i);
        if (i == 100) {
            try {
                dismiss();
            } catch (Exception unused) {
            }
        }
    }
}
