// Stands in for the ads library's NativeAdsContainer: an empty frame that reports "no ad" at once.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.OnAdsChangedListener;

/**
 * Container for native ads. No ad is ever loaded: listeners are told at once that there is no ad
 * view and no ads, so callers hide the ad area.
 */
public class NativeAdsContainer extends FrameLayout {

    /** Told which ad view is shown; null when there is none. */
    public interface AdViewListener {
        void onAdView(NativeAdView nativeAdView);
    }

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdViewListener(AdViewListener listener) {
        if (listener != null) listener.onAdView(null);
    }

    public void setOnAdViewChangedListener(AdViewListener listener) {
        if (listener != null) listener.onAdView(null);
    }

    public void setOnAdsChangedListener(OnAdsChangedListener listener) {
        if (listener != null) listener.onAdsChanged(0, 0);
    }

    /** Shows the ad, if there were one. */
    public void showAd() {
    }

    /** Hides the ad, if there were one. */
    public void hideAd() {
    }
}
