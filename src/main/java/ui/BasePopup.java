/*
 * Overrides only dismiss, so closing can be requested any number of times and after the window has
 * gone.
 */
package ui;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Popup window that a screen keeps track of, so all open popups can be closed together (for
 * example when the screen is left).
 */
public class BasePopup extends PopupWindow {

    public BasePopup(Context context) {
        super(context);
    }

    /**
     * Closes the popup; one that is already closed is left alone.
     */
    @Override
    public void dismiss() {
        // After the first dismiss, isShowing is false, so any later call does nothing.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already detached.
            }
        }
    }
}
