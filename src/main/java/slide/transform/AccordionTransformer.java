/*
 * Flips each page about its vertical centre line, turning it 180 degrees per page of offset. It
 * also shrinks the page toward the middle of the swipe.
 */
package slide.transform;

import android.view.View;

public class AccordionTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View page, float position) {
        float rotation = 180f * position;
        // Past ±90 degrees (|position| > 0.5) the page would show its back, so it is made
        // invisible.
        page.setAlpha(rotation > 90f || rotation < -90f ? 0 : 1);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        float scale;
        // Scale is 1 at position 0, drops to 0.7 at ±0.5 and returns to 1 at ±1; e.g. position
        // 0.25 gives 1 - 0.3*0.25/0.5 = 0.85.
        if (position < 0) {
            if (position > -0.5f) {
                scale = 1.0f - 0.3f * position / -0.5f;
            } else {
                scale = 0.7f + 0.3f * (position + 0.5f) / -0.5f;
            }
        } else {
            if (position > 0.5f) {
                scale = 0.7f + 0.3f * (position - 0.5f) / 0.5f;
            } else {
                scale = 1.0f - 0.3f * position / 0.5f;
            }
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setRotationY(rotation);
    }
}
