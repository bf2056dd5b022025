// Stands in for the ads library's BannerAdsContainer: an empty frame that loads no banner.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.OnSizeChangedListener;

/**
 * Container for a banner ad. No banner is ever loaded, so it stays empty; its size listener is
 * still told when the container itself is resized.
 */
public class BannerAdsContainer extends FrameLayout {
    private OnSizeChangedListener sizeChangedListener;

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }
}
