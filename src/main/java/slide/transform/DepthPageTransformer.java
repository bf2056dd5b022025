/*
 * The page leaving to the left fades out, while the page coming from the right grows from its
 * centre.
 */
package slide.transform;

import android.view.View;

public class DepthPageTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View page, float position) {
        if (position > -1 && position < 0) {
            page.setAlpha(1 + position);
            page.setTranslationX(page.getWidth() * position);
        } else if (position > 0 && position < 1) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);

            float scale = 1 - position;
            page.setScaleX(scale);
            page.setScaleY(scale);
            // For 0 < position < 1, floor gives 0, so alpha equals scale; e.g. position 0.3 gives
            // scale and alpha 0.7.
            page.setAlpha((float) (scale + Math.floor(position)));
        }
    }
}
