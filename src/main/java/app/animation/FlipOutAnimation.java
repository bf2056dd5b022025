/*
 * Animates a view swinging out about its vertical axis, the reverse of flipping in. Depth grows
 * from 0 to the view's width, and the rotation runs from 360 (same as 0) down to 270. With width
 * 200 the pivot x slides from 100 at t=0 to 0 at t=1, that is from the centre to the left edge.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class FlipOutAnimation extends Animation {
    private final Camera camera = new Camera();
    private int pivotX;
    private int pivotY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // both pivots are derived from half the width
        this.pivotX = width / 2;
        this.pivotY = this.pivotX;
        // initialize runs when the animation starts, so this replaces any interpolator the caller
        // set beforehand.
        this.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        this.camera.translate(0.0F, 0.0F, (float) (this.pivotX * 2) * interpolatedTime);
        this.camera.rotateY(360.0F - 90.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        // At t=1 the offset is zero, so the last frame rotates about the left edge at the pivot's
        // height.
        float offset = (float) this.pivotX * (1.0F - interpolatedTime);
        matrix.preTranslate(-offset, (float) (-this.pivotY));
        matrix.postTranslate(offset, (float) this.pivotY);
    }
}
