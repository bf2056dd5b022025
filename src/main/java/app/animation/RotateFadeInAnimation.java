/*
 * Turns a view half a turn about its vertical centre line, from 180 degrees to 0, and shows it
 * only once its front faces the viewer. No interpolator is set here, so the base Animation's
 * default or one the caller set applies. The camera sits further back along negative z than the
 * origin.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateFadeInAnimation extends Animation {
    private final Camera camera = new Camera();
    private int pivotX;
    private int pivotY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // both pivots are derived from half the width
        this.pivotX = width / 2;
        this.pivotY = this.pivotX;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        this.camera.setLocation(0.0F, 0.0F, -16.0F);
        // Example: t=0.25 gives 135 degrees and alpha 0, and t=0.75 gives 45 degrees and alpha 1.
        // At exactly t=0.5 the view is edge-on at 90 degrees and already opaque.
        this.camera.rotateY(180.0F - 180.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        matrix.preTranslate((float) (-this.pivotX), (float) (-this.pivotY));
        matrix.postTranslate((float) this.pivotX, (float) this.pivotY);
        // hidden during the first half, when the back side faces the viewer
        if (interpolatedTime < 0.5F) {
            t.setAlpha(0.0F);
        } else {
            t.setAlpha(1.0F);
        }

    }
}
