/*
 * The page moving left grows and fades as it leaves, and the page coming from the right fades in
 * at the base scale of 1.
 */
package slide.transform;

import android.view.View;

public class ZoomOutPageTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View page, float position) {

        float scaleFactor = 0.5f;
        float alphaFactor = 1.0f;

        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        page.setPivotX(pageWidth / 2f);
        page.setPivotY(pageHeight / 2f);

        if (position < 0) {
            // Example: position -0.4 gives scale 1 + 0.5*0.4 = 1.2 and alpha 0.6.
            scaleFactor = 1 - (scaleFactor * position);
            alphaFactor = 1 + position;

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(alphaFactor);
        } else {
            alphaFactor = 1 - position;
            page.setAlpha(alphaFactor);
        }
    }
}
