// Stands in for the ads library's FeaturesInterstitialRequest: no ad is shown; the callback runs at once.
package interstitial;

import android.app.Activity;

/**
 * Request for the interstitial shown before a feature opens.
 */
public class FeaturesInterstitialRequest extends InterstitialRequest {

    private final String group;
    private int interval;
    private int startCount;

    public FeaturesInterstitialRequest(Activity activity, String group) {
        super(activity);
        this.group = group;
    }

    /** Shows the ad only every interval-th time. */
    public FeaturesInterstitialRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** The first time counted towards the interval. */
    public FeaturesInterstitialRequest setStartCount(int startCount) {
        this.startCount = startCount;
        return this;
    }

    public FeaturesInterstitialRequest setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }
}
