// Stands in for the ads library's ExitInterstitialRequest: no ad is shown; the callback runs at once.
package interstitial;

import android.app.Activity;

/**
 * Request for the interstitial shown when the user leaves the app.
 */
public class ExitInterstitialRequest extends InterstitialRequest {

    private int theme;
    private boolean showIcon;

    public ExitInterstitialRequest(Activity activity) {
        super(activity);
    }

    public ExitInterstitialRequest setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ExitInterstitialRequest setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public ExitInterstitialRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ExitInterstitialRequest setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }
}
