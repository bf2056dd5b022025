/*
 * Success and failure toast string ids, with the same values as the constants in ToastMessage.
 */
package messages;

import app.resources.R;
import app.resources.StringRes;

/**
 * String resources of the toasts that report whether an operation worked.
 */
public abstract class ResultMessages {

    public static final int SUCCESS = R.string.operation_success;
    public static final int FAILED = StringRes.operation_failed;
}
