/*
 * Static helpers for runtime permissions. request checks the current grants, then either answers
 * at once, shows an explanation dialog or opens the system prompt. onRequestResult turns the
 * system's answer into the same Callback call, while notifyResult reaches the activity only when
 * it implements Callback. Denied lists are built from checkSelfPermission or from the grant
 * results, and an empty list means all are granted.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionRequest;

/**
 * Checks and requests runtime permissions. After a denial the system may want an explanation:
 * then the request's dialog text or rationale is shown first, and the system prompt follows its
 * positive button. The asking activity hears the outcome through Callback.
 */
public final class PermissionUtils {

    /** Implemented by activities that request permissions. */
    public interface Callback {
        /** deniedPermissions is empty when everything asked for is granted. */
        void onPermissionResult(int requestCode, List<String> deniedPermissions);

        /** Asked to explain, usually by pointing to the app's settings. */
        void showPermissionRationale(int requestCode, List<String> deniedPermissions);
    }

    private PermissionUtils() {
    }

    /**
     * False for a null context; true for an empty permission list, since no check can fail.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void request(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        final String[] permissions = request.getPermissions();
        // When all are granted, the callback hears an empty list at once and no prompt or dialog
        // appears.
        if (hasPermissions(activity, permissions)) {
            notifyResult(activity, request.getRequestCode(), new ArrayList<String>());
            return;
        }
        CharSequence title = null;
        // The dialog's message replaces the rationale only when it is not empty; the title comes
        // only from the dialog.
        CharSequence message = request.getRationale();
        if (request.getDialog() != null) {
            title = request.getDialog().title;
            if (!TextUtils.isEmpty(request.getDialog().message)) {
                message = request.getDialog().message;
            }
        }
        // The dialog needs two things: the system's wish to explain at least one permission, and
        // some text to show. Otherwise the system prompt opens directly.
        if (shouldShowRationale(activity, permissions) && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message))) {
            // OK opens the system prompt with the same request code. Cancel reports the
            // permissions still missing at that moment, checked again rather than taken from the
            // request.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, permissions, request.getRequestCode()))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                            notifyResult(activity, request.getRequestCode(), denied(activity, permissions)));
            if (request.getDialogConfig() != null) {
                // Without a dialog config, the builder's default cancelable setting stays.
                builder.setCancelable(request.getDialogConfig().cancelable);
            }
            builder.show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, request.getRequestCode());
        }
    }

    /**
     * Passes the system's answer on to the callback with the permissions that were not granted.
     */
    public static void onRequestResult(int requestCode, String[] permissions, int[] grantResults, Callback callback) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result, as when the result array is shorter,
            // counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // With no callback, the result is dropped.
        if (callback != null) {
            callback.onPermissionResult(requestCode, denied);
        }
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Returns true as soon as one permission needs an explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    private static void notifyResult(Activity activity, int requestCode, List<String> denied) {
        // Activities that do not implement Callback get no result from this path.
        if (activity instanceof Callback) {
            ((Callback) activity).onPermissionResult(requestCode, denied);
        }
    }
}
