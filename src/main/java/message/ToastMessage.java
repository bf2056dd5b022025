/*
 * Two toast string ids, success and failure, each taken from a different resource class.
 */
package message;

import app.resources.R;
import app.resources.StringRes;

/**
 * String resources of the toasts shown after a group operation.
 */
public abstract class ToastMessage {

    public static final int SUCCESS = R.string.operation_success;
    public static final int FAILURE = StringRes.operation_failed;
}
