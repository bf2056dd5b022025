/*
 * Provides a list row made only of a native ad container from the ad controller, and on each
 * getView call passes the scroll flag to ViewUtils.applyState for the inner ad layout.
 */
package ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.adv.NativeAdsContainer;

import app.util.ViewUtils;

import app.ids.AdController;
import app.ids.AdResIds;
import app.ids2.LayoutIds;

public class NativeAdHolder extends LazyView {
    private View adView;
    private String adId;
    private NativeAdsContainer adContainer;

    public NativeAdHolder(Context context, String adId) {
        super(context);
        this.adId = adId;
    }

    @Override
    public View getView(boolean scroll) {
        View view = super.getView(scroll);
        View adView = this.adView;
        if (adView != null) {
            ViewUtils.applyState(adView, scroll);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean scroll) {
        adContainer = AdController.getInstance().getNativeAdsContainer(adId, LayoutIds.nativeAdLayout);
        if (adContainer != null) {
            adContainer.setId(AdResIds.nativeAdContainer);
            adView = adContainer.findViewById(AdResIds.admobNativeLayout);
        }
        // Returns the container itself as the row; when the controller supplies none this is null,
        // so LazyView asks again on the next getView.
        return adContainer;
    }
}
