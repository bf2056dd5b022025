/*
 * Wires the app into the ad and consent libraries: initAds configures the gift manager and the ad
 * controller and starts loading the banner, features interstitial and native units, and the show
 * helpers display named interstitial slots with a callback to run afterwards. An external-launch
 * flag on the controller is raised by handleViewIntent and lowered after the exit interstitial,
 * while the static showAdOnResume flag is set by setShowAdOnResume and consumed by
 * showPendingAdOnResume.
 */
package app.gallery.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.ids.AdConfigBuilder;
import app.ids.AdController;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;

import common.AppConfig;
import common.AppContext;

import app.theme2.ThemeManager;

import interstitial.ExitInterstitialRequest;
import interstitial.FeaturesInterstitialRequest;
import interstitial.MainInterstitialRequest;

import gift.AdInitConfig;
import gift.GiftManager;

import consent.ConsentDialog;
import consent.ConsentDialogBuilder;

public abstract class GalleryAds {
    private static boolean showAdOnResume = false;

    public static void handleViewIntent(Intent intent) {
        // A null or non-VIEW intent leaves the external-launch flag as it was.
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction()) && !AdController.getInstance().isExternalLaunch()) {
            AdController.getInstance().setExternalLaunch(true);
        }
    }

    public static void showAdConsent(BaseActivity baseActivity) {
        ConsentDialog.show(baseActivity, new ConsentDialogBuilder().setCancelable(true).setListener(result -> onConsentResult(result)));
    }

    public static void initAds(final Context context) {
        GiftManager.getInstance().init(context, new AdInitConfig().setEnabled(true).setStyle(1).setShowOnStart(false).setShowBadge(false).setShowDialog(false));
        // The controller only considers BaseActivity screens, and only shows ads on a MainActivity
        // whose canShowAd returns true; the builder passes through GalleryAdConfig.apply before
        // init receives it.
        AdController.getInstance().init(context, GalleryAdConfig.apply(new AdConfigBuilder().setEnabled(true).setFlag(6, false).setFlag(2, true).setFlag(4, true)
                .setShowCondition(activity -> shouldShowAd(activity))
                .setActivityFilter(activity -> isAppActivity(activity))));
        AdController.getInstance().loadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        if (AppConfig.DEBUG) {
            AdController.getInstance().enableDebug();
        }
    }

    private static void onConsentResult(int result) {
        // Result 0 reloads the same three ad units as initAds; result 1 exits the app through
        // AppContext; any other result does nothing.
        if (result == 0) {
            AdController.getInstance().loadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        } else if (result == 1) {
            AppContext.getInstance().exit();
        }
    }

    private static boolean shouldShowAd(Activity activity) {
        return activity instanceof MainActivity && ((MainActivity) activity).canShowAd();
    }

    private static boolean isAppActivity(Activity activity) {
        return activity instanceof BaseActivity;
    }

    public static void setShowAdOnResume(boolean show) {
        showAdOnResume = show;
    }

    public static void showMainInterstitialAd(Activity activity, final Runnable runnable) {
        AdController.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialRequest(activity).setShowLoading(true).setCancelable(false).setCallback(runnable));
    }

    public static void showExitInterstitialAd(Activity activity, final Runnable runnable) {
        AdController.getInstance().show("ADMOB_INTERSTITIAL_EXIT", new ExitInterstitialRequest(activity).setTheme(ThemeManager.getInstance().getTheme().getStyle()).setCancelable(false).setShowIcon(false).setCallback(runnable));
        // The external-launch flag is cleared right after the exit ad is requested, so a later
        // VIEW intent can raise it again.
        AdController.getInstance().setExternalLaunch(false);
    }

    public static void showFeaturesInterstitialAd(Activity activity, final Runnable runnable) {
        AdController.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", new FeaturesInterstitialRequest(activity, "gallery").setInterval(20).setStartCount(1).setCallback(runnable));
    }

    public static void showPendingAdOnResume(MainActivity mainActivity) {
        // Shows at most one pending ad per request: the flag is cleared whether or not an ad was
        // shown, so a resume where canShowAd is false drops the request.
        if (showAdOnResume && mainActivity.canShowAd()) {
            AdController.getInstance().showPendingAd(mainActivity, null);
        }
        showAdOnResume = false;
    }
}
