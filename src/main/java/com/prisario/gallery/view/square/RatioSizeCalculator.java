/*
 * A SizeCalculator that turns an offered height into exact width and height measure specs, with
 * the width following the ratio.
 */
package com.prisario.gallery.view.square;

import android.view.View;

/**
 * Height-driven size: the offered height is kept and the width is the height times the width to
 * height ratio, as for the items of a horizontal strip. Example: height 400 with ratio 0.75 gives
 * 300 x 400.
 */
public class RatioSizeCalculator implements SizeCalculatorFactory.SizeCalculator {
    private final float xyRatio;

    RatioSizeCalculator(float xyRatio) {
        // A non-positive ratio is replaced by 1.
        this.xyRatio = xyRatio <= 0f ? 1f : xyRatio;
    }

    @Override
    public int[] measure(int wSize, int hSize) {
        // wSize is ignored and the width is truncated, so height 401 with ratio 0.75 gives 300.
        int width = (int) (hSize * xyRatio);
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(hSize, View.MeasureSpec.EXACTLY)};
    }
}
