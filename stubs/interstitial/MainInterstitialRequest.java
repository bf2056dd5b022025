// Stands in for the ads library's MainInterstitialRequest: no ad is shown; the callback runs at once.
package interstitial;

import android.app.Activity;

/**
 * Request for the interstitial shown when the app starts.
 */
public class MainInterstitialRequest extends InterstitialRequest {

    private boolean showLoading;

    public MainInterstitialRequest(Activity activity) {
        super(activity);
    }

    public MainInterstitialRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public MainInterstitialRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MainInterstitialRequest setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }
}
