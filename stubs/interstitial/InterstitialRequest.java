// Stands in for the ads library's interstitial request base: holds the callback that runs when the ad is gone.
package interstitial;

import android.app.Activity;

/**
 * What the interstitial requests share: the activity, whether the ad can be cancelled, and the
 * callback that continues the caller's flow once the ad is closed or failed.
 */
public abstract class InterstitialRequest {

    protected final Activity activity;
    protected boolean cancelable;
    protected Runnable callback;

    protected InterstitialRequest(Activity activity) {
        this.activity = activity;
    }

    /** The ad is closed (or was never shown): the caller's flow goes on. */
    public void onAdClosed() {
        if (callback != null) callback.run();
    }
}
