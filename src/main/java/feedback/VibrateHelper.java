/*
 * A stateless singleton that asks a view for virtual-key haptic feedback. A null view is ignored,
 * so callers need no check of their own.
 */
package feedback;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Short haptic feedback on taps.
 */
public class VibrateHelper {

    private static final VibrateHelper INSTANCE = new VibrateHelper();

    public static VibrateHelper getInstance() {
        return INSTANCE;
    }

    private VibrateHelper() {
    }

    /**
     * A virtual-key click through the view, which honours the system's touch-feedback setting.
     */
    public void vibrate(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }
}
