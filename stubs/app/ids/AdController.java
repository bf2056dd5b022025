// Stands in for the ads library's AdController: loads and shows no ads; interstitial callbacks run at once as if the ad closed.
package app.ids;

import android.app.Activity;
import android.content.Context;

import com.prisario.adv.NativeAdsContainer;

import interstitial.InterstitialRequest;

/**
 * Entry point of the ads. Nothing is loaded or shown: a request's callback runs right away, as
 * after a closed or failed ad, so the caller goes on; native ads are never available.
 */
public class AdController {

    private static final AdController INSTANCE = new AdController();

    private AdConfigBuilder config;
    private boolean externalLaunch;
    private boolean debug;

    private AdController() {
    }

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfigBuilder config) {
        this.config = config;
    }

    /** Loads the given ad units; there is no ads SDK, so nothing is loaded. */
    public void loadAds(String... adIds) {
    }

    public void enableDebug() {
        debug = true;
    }

    /** Whether the app was opened by another app (a VIEW intent). */
    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    /** Shows an interstitial; with no ad to show, the request's callback runs at once. */
    public void show(String adId, InterstitialRequest request) {
        request.onAdClosed();
    }

    /** Shows an ad held back for later; none is ever pending, so only the callback runs. */
    public void showPendingAd(Activity activity, Runnable callback) {
        if (callback != null) callback.run();
    }

    /** No native ad is ever loaded. */
    public NativeAdsContainer getNativeAdsContainer(String adId, int layoutId) {
        return null;
    }
}
