/*
 * Runs a fingerprint check through FingerprintManagerCompat and reports the result as events. The
 * static methods check the hardware, enrolled fingerprints and the app's own enable setting.
 * startListening builds the manager, a cancellation signal and a single callback as needed, then
 * starts authentication. stopListening cancels the check. The callback posts
 * FingerprintFailedEvent or FingerprintSucceededEvent on the app's EventBus and shows toasts for
 * failed reads and for selected errors.
 */
package app.security;

import android.content.Context;

import androidx.core.os.CancellationSignal;

import app.gallery.util.SettingsStore;
import app.resources.StringRes;

import common.ToastUtil;

import app.gallery.event.EventBus;
import app.gallery.event.FingerprintFailedEvent;
import event.FingerprintSucceededEvent;

public class FingerprintAuthHelper {

    /**
     * Used to get the manager and also to show toasts from inside the callback.
     */
    private final Context context;

    private androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager;

    private CancellationSignal cancellationSignal;

    private androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback authCallback;

    public FingerprintAuthHelper(Context context) {
        this.context = context;
    }

    // 获取设备是否支持指纹
    public static boolean isHardwareDetected(Context context) {
        return androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    // 设备是否开启指纹
    public static boolean isFingerprintAvailable(Context context) {
        // True only when fingerprints are enrolled and the SettingsStore switch is on. Hardware
        // presence is checked separately by isHardwareDetected.
        return hasEnrolledFingerprints(context) && SettingsStore.getInstance().isFingerprintEnabled();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        return androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    // 开始指纹验证
    public void startListening() {
        // The manager is fetched again whenever there is no live signal. That is the state
        // stopListening leaves behind, since it clears both fields together.
        if ((fingerprintManager == null) || cancellationSignal == null || cancellationSignal.isCanceled()) {
            fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context);
        }
        if ((cancellationSignal == null) || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        // The callback is built once and kept through stop and start, so every session reports
        // through the same instance.
        if (authCallback == null) {
            authCallback = new androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    // Only error codes 7 and 9 show the system's error text as a toast; any other
                    // error is ignored here.
                    if (errMsgId == 7 || errMsgId == 9) {
                        ToastUtil.showToast(context, errString);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    EventBus.getDefault().post(new FingerprintFailedEvent());
                    ToastUtil.showToastRes(context, StringRes.fingerprintFailed);
                }

                @Override
                public void onAuthenticationSucceeded(androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {
                    // The success event is posted before the superclass callback runs.
                    EventBus.getDefault().post(new FingerprintSucceededEvent());
                    super.onAuthenticationSucceeded(result);
                }
            };
        }
        // No crypto object is passed, so success only confirms that an enrolled finger matched and
        // does not unlock any key.
        fingerprintManager.authenticate(null, 0, cancellationSignal, authCallback, null);
    }

    // 停止指纹验证
    public void stopListening() {
        // Nothing happens if the signal is absent or already cancelled. Clearing the signal and
        // the manager makes the next startListening create fresh ones.
        if ((cancellationSignal != null) && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            fingerprintManager = null;
        }
    }

}
