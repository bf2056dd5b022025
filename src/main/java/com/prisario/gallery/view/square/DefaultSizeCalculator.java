/*
 * A SizeCalculator that turns an offered width into exact width and height measure specs for a
 * view of fixed aspect.
 */
package com.prisario.gallery.view.square;

import android.view.View;

/**
 * Width-driven size: the offered width is kept and the height follows from the width to height
 * ratio, so a ratio of 1 gives a square. Example: width 300 with ratio 1.5 gives 300 x 200.
 */
public class DefaultSizeCalculator implements SizeCalculatorFactory.SizeCalculator {
    private final float xyRatio;

    DefaultSizeCalculator(float xyRatio) {
        // A non-positive ratio is replaced by 1.
        this.xyRatio = xyRatio <= 0f ? 1f : xyRatio;
    }

    @Override
    public int[] measure(int wSize, int hSize) {
        // hSize is ignored and the height is truncated, so width 301 with ratio 1.5 gives 200.
        int height = (int) (wSize / xyRatio);
        return new int[]{View.MeasureSpec.makeMeasureSpec(wSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
