/*
 * Clips a FrameLayout's children to a rounded rectangle whose corner radii come from XML
 * attributes or from setRadii. The radii are kept in the eight-value x/y order that
 * Path.addRoundRect takes: top-left, top-right, bottom-right, bottom-left. The clip path is
 * rebuilt from the current size whenever the size changes or the radii are set, and dispatchDraw
 * applies it around the drawing of the children.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

import app.resources.ResourceIds2;

public class CornerFrameLayout extends FrameLayout {
    /**
     * Eight floats, one x/y pair per corner, and both values of a pair are always equal when they
     * come from attributes.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds2.CornerFrameLayout);
            // A single radius attribute overrides the four per-corner attributes.
            if (a.hasValue(ResourceIds2.CornerFrameLayout_radius)) {
                Arrays.fill(radii, a.getDimension(ResourceIds2.CornerFrameLayout_radius, 0f));
            } else {
                float topLeft = a.getDimension(ResourceIds2.CornerFrameLayout_topLeftRadius, 0f);
                float topRight = a.getDimension(ResourceIds2.CornerFrameLayout_topRightRadius, 0f);
                float bottomLeft = a.getDimension(ResourceIds2.CornerFrameLayout_bottomLeftRadius, 0f);
                float bottomRight = a.getDimension(ResourceIds2.CornerFrameLayout_bottomRightRadius, 0f);
                // Writing each corner's value to both x and y makes every corner a circular arc.
                radii[0] = radii[1] = topLeft;
                radii[2] = radii[3] = topRight;
                radii[4] = radii[5] = bottomRight;
                radii[6] = radii[7] = bottomLeft;
            }
            a.recycle();
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Sets the corner radii: eight values as x/y pairs in Path order (top-left, top-right,
     * bottom-right, bottom-left), or four values, one per corner in the same order.
     */
    public void setRadii(float[] values) {
        // Arrays of eight or more values copy their first eight. Shorter arrays give one radius
        // per corner, and missing corners become 0; for example, {12, 12} rounds only the top
        // corners.
        if (values.length >= 8) {
            System.arraycopy(values, 0, radii, 0, 8);
        } else {
            for (int i = 0; i < 4; i++) {
                radii[i * 2] = radii[i * 2 + 1] = i < values.length ? values[i] : 0f;
            }
        }
        clipPath.reset();
        // Before layout the width and height are 0 and the path is empty, so onSizeChanged has to
        // rebuild it once a size is known.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the clip limited to the children, so anything drawn after
        // dispatchDraw is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }
}
