/*
 * Animates a view swinging in about its vertical axis. It starts turned 90 degrees and pushed back
 * by the view's width, then ends flat and in place. The pivot's x moves from the right edge to the
 * centre, so with width 200 the pivot x goes from 200 at t=0 to 100 at t=1.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipInAnimation extends Animation {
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
        this.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        this.camera.translate(0.0F, 0.0F, (float) (this.pivotX * 2) * (1.0F - interpolatedTime));
        // Each frame's rotation and depth are built on a saved Camera state and restored
        // afterwards, so frames never accumulate.
        this.camera.rotateY(90.0F - 90.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        float offset = (float) this.pivotX * (2.0F - interpolatedTime);
        matrix.preTranslate(-offset, (float) (-this.pivotY));
        matrix.postTranslate(offset, (float) this.pivotY);
    }
}
