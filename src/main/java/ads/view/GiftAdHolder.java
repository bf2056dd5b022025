/*
 * Builds a list row that shows one promoted app (icon, title, details) and, in the same view, a
 * native ad when the ad controller can supply one. The row is created once through LazyView; each
 * getView call then passes the scroll flag to ViewUtils.applyState for the ad layout and the gift
 * content. Tapping the gift content opens the gift through GiftManager.
 */
package ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import app.util.ViewUtils;

import app.ids.AdController;
import app.ids.AdResIds;
import app.ids2.LayoutIds;
import app.image.ImageLoader;
import gift.GiftManager;

public class GiftAdHolder extends LazyView implements View.OnClickListener {
    private ViewGroup adLayout;
    private AdmobNativeLayout admobLayout;
    private String adId;
    private final GiftEntity gift;

    public GiftAdHolder(Context context, String adId, GiftEntity gift) {
        super(context);
        this.adId = adId;
        this.gift = gift;
    }

    @Override
    public View getView(boolean scroll) {
        View view = super.getView(scroll);
        // Both layouts are found in createView, which super.getView runs on the first call;
        // admobLayout stays null when no ad container was supplied.
        if (admobLayout != null) {
            ViewUtils.applyState(admobLayout, scroll);
        }
        if (adLayout != null) {
            ViewUtils.applyState(adLayout, scroll);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean scroll) {
        // Inflated without a parent; the caller attaches the returned view.
        View view = inflater.inflate(LayoutIds.giftAdLayout, null);
        adLayout = view.findViewById(AdResIds.giftContent);
        // Only the gift content block gets this click listener.
        adLayout.setOnClickListener(this);
        ImageView iconView = adLayout.findViewById(AdResIds.giftIcon);
        TextView nameTv = adLayout.findViewById(AdResIds.giftTitle);
        TextView descTv = adLayout.findViewById(AdResIds.giftDetails);
        ImageLoader.display(iconView, gift.getIconPath());
        nameTv.setText(gift.getTitle());
        descTv.setText(gift.getDetails());
        NativeAdsContainer container = AdController.getInstance().getNativeAdsContainer(adId, LayoutIds.nativeAdLayout);
        // A null container leaves the ad slot empty while the gift part is still returned.
        if (container != null) {
            admobLayout = container.findViewById(AdResIds.admobNativeLayout);
            container.setAdViewListener(new NativeAdsContainer.AdViewListener() {
                @Override
                public void onAdView(NativeAdView nativeAdView) {
                    // nothing to customize on the ad view
                }
            });
            LinearLayout adContainer = view.findViewById(AdResIds.nativeAdContainer);
            // Full width, height of the ad content.
            adContainer.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every click, whatever the view, opens the same gift.
        GiftManager.getInstance().openGift(gift);
    }
}
