/*
 * Picks a SizeCalculator from a mode and a ratio: mode 1 gives a ratio calculator, mode 2 a
 * threshold calculator, and any other value the default. createFromAttributes reads the mode and
 * ratio from the SquareLayout attributes, using mode 0 and ratio 1 when no attributes are given.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources.ResourceIds2;

public abstract class SizeCalculatorFactory {

    public interface SizeCalculator {
        /**
         * ThresholdSizeCalculator compares the two arguments as plain sizes and returns two
         * identical exact measure specs.
         */
        int[] measure(int wSize, int hSize);
    }

    public static SizeCalculator create(int paramMode, float xyRatio) {
        return paramMode == 1 ?
                new RatioSizeCalculator(xyRatio) : paramMode == 2 ?
                new ThresholdSizeCalculator(xyRatio) :
                new DefaultSizeCalculator(xyRatio);
    }

    public static SizeCalculator createFromAttributes(Context context, AttributeSet attrs) {
        int paramMode = 0;
        float ratio = 1f;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds2.SquareLayout);
            paramMode = a.getInt(ResourceIds2.SquareLayout_mode, 0);
            ratio = a.getFloat(ResourceIds2.SquareLayout_ratio, 1f);
            a.recycle();
        }
        return create(paramMode, ratio);
    }
}
