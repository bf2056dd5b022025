/*
 * Turns the smaller of two sizes into a square exact measure spec, shrunk by a factor chosen from
 * that size in dp.
 */
package com.prisario.gallery.view.square;

import android.view.View;

import common.AppContext;
import util.DensityUtil;

public class ThresholdSizeCalculator implements SizeCalculatorFactory.SizeCalculator {
    private final float minRatio;

    ThresholdSizeCalculator(float minRatio) {
        // A ratio of 0 or less is replaced by 1.
        this.minRatio = minRatio <= 0f ? 1f : minRatio;
    }

    @Override
    public int[] measure(int wSpec, int hSpec) {
        int hpx = Math.min(wSpec, hSpec);
        int dpi = (int) DensityUtil.pxToDp(AppContext.getInstance().getApplication(), hpx);
        // Below 240 dp the factor is 0.95, below 300 dp it is 0.8, and from there on it is
        // minRatio. For example, 600 px at density 3 is 200 dp, which gives 570 px.
        float factor = dpi < 240 ? .95f : dpi < 300 ? .8f : minRatio;
        int spec = View.MeasureSpec.makeMeasureSpec((int) (hpx * factor), View.MeasureSpec.EXACTLY);
        return new int[]{spec, spec};
    }
}
