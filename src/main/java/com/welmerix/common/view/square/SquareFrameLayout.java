/*
 * Lets a size calculator decide this FrameLayout's measure specs. The constructor builds one from
 * the XML attributes, and setSizeCalculator replaces it and asks for a new layout. onMeasure
 * passes the offered sizes through it before the usual FrameLayout measure of the children.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.gallery.view.square.SizeCalculatorFactory;

/**
 * A FrameLayout whose size comes from a size calculator (from the SquareLayout attributes, or
 * set in code): square by default, or of a given width to height ratio.
 */
public class SquareFrameLayout extends FrameLayout {
    private SizeCalculatorFactory.SizeCalculator sizeCalculator;

    public SquareFrameLayout(Context context) {
        this(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizeCalculator = SizeCalculatorFactory.createFromAttributes(context, attrs);
    }

    public void setSizeCalculator(SizeCalculatorFactory.SizeCalculator sizeCalculator) {
        this.sizeCalculator = sizeCalculator;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The calculator takes the offered sizes and gives back the width and height specs.
        int[] specs = sizeCalculator.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Only the sizes reach the calculator, so the incoming modes are dropped. Its two results
        // are used as the width and height specs.
        super.onMeasure(specs[0], specs[1]);
    }
}
