/*
 * Completion handler for the restore task that trashImages starts. It tells the optional
 * ResultCallback true when at least one item moved, then shows a restore-success toast and
 * delivers DataChangeEvent2 code 10; with no item moved, it shows a restore-failed toast.
 */
package app.gallery.util;

import com.prisario.gallery.base.BaseActivity;

import common.ToastUtil;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.resources.StringRes;
import app.store.task.WriteTask;

import java.util.List;

class ResultDoneCallback extends WriteTask.CompleteCallback {
  final ActionDialogs.ResultCallback callback;
  final BaseActivity activity;

  ResultDoneCallback(ActionDialogs.ResultCallback callback, BaseActivity activity) {
    this.callback = callback;
    this.activity = activity;
  }

  @Override
  public void onComplete(List tasks, int successCount) {
    if (callback != null) {
      callback.onResult(successCount > 0);
    }
    if (successCount > 0) {
      ToastUtil.show(activity, StringRes.restore_success);
      EventBus.getInstance().deliver(DataChangeEvent2.of(10));
    } else {
      ToastUtil.show(activity, StringRes.restore_failed);
    }
  }

}
