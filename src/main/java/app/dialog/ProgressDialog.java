/*
 * Shows a progress bar while ImageDataManager hides a list of items, then closes itself. start
 * shows the dialog, runs the hide call, and on success sets the bar to 80 of 100 and posts a
 * delayed message. The main-thread handler then shows a success toast when a listener is set, and
 * dismisses. Any dismissal runs onDismissed, which calls the listener and drops a pending message.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.base.BaseDialog;

import java.util.List;

import app.belnefen.ImageDataManager;
import app.gallery.util.UiUtil;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import common.ToastUtil;

public class ProgressDialog extends BaseDialog {

    public interface CompleteListener {
        void onFinished();
    }

    private final CompleteListener listener;

    private ProgressBar progressBar;
    /**
     * Delay in milliseconds between setting the bar to 80 and the handler closing the dialog.
     */
    private final long delayMillis = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                ToastUtil.show(context, StringRes.progressSucceeded);
            }
            dismiss();
        }
    };

    public ProgressDialog(Context context, CompleteListener listener) {
        super(context);
        this.listener = listener;
    }

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Runs on every dismissal, including cancel and failure, so the listener is called whichever
     * way the dialog closes. Removing message 0 stops a success toast from appearing after an
     * early cancel.
     */
    private void onDismissed(DialogInterface dialog) {
        if (listener != null) {
            listener.onFinished();
        }
        handler.removeMessages(0);
    }

    public void start(List items) {
        show();
        // The hide call runs directly on the calling thread. A count above 0 is success; 0 or less
        // shows the failure toast and closes at once.
        if (ImageDataManager.getInstance().hideImages(items) > 0) {
            progressBar.setProgress(80);
            handler.sendEmptyMessageDelayed(0, delayMillis);
        } else {
            ToastUtil.show(context, StringRes.progressFailed);
            dismiss();
        }
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogProgress, null);
        progressBar = rootView.findViewById(ResourceIds.dialogProgressBar);
        if (progressBar != null) {
            progressBar.setProgressDrawable(UiUtil.createDefaultProgressDrawable(context));
            progressBar.setMax(100);
        }
        rootView.findViewById(ResourceIds.dialogNegative).setOnClickListener(view -> onCancel(view));
        setOnDismissListener(dialog -> onDismissed(dialog));
        return rootView;
    }
}
