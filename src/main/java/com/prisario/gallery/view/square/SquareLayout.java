/*
 * Measures a RelativeLayout so that its height equals its width times the ratio attribute, which
 * defaults to 1 and gives a square.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.resources.ResourceIds2;

public class SquareLayout extends RelativeLayout {
    private float aspectRatio = 1f;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds2.SquareLayout);
        aspectRatio = a.getFloat(ResourceIds2.SquareLayout_ratio, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // super.onMeasure sets the measured size again with the exact specs built below, so the
        // parent's height spec is ignored. For example, width 600 with ratio 0.75 gives a height
        // of 450.
        setMeasuredDimension(width, height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * aspectRatio),
                        MeasureSpec.EXACTLY));
    }
}
