/*
 * Common base for the slideshow page effects. transformPage first resets each page's rotation,
 * scale, pivot and vertical offset, then runs the subclass's applyTransform and then the empty
 * applyCustomTransform hook, so every frame starts from the same state. The base step also cancels
 * the pager's own horizontal slide unless keepsPagePosition returns true.
 */
package slide.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    private float lastPosition;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 1 && position >= 0) {
            lastPosition = position;
        }

        applyBaseTransform(page, position);

        applyTransform(page, position);

        applyCustomTransform(page, position);
    }

    protected boolean shouldDisableOffscreen() {
        return true;
    }

    protected boolean keepsPagePosition() {
        return false;
    }

    protected void applyCustomTransform(View page, float position) {
    }

    protected abstract void applyTransform(View page, float position);

    protected void applyBaseTransform(View page, float position) {
        int pageWidth = page.getWidth();

        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setRotation(0f);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);

        float translationX;
        if (keepsPagePosition()) {
            translationX = 0;
        } else {
            // Example: width 1000 at position 0.3 gives -300, which offsets the page's 300 px
            // slide so that the effect alone shows the motion.
            translationX = -pageWidth * position;
        }

        page.setTranslationX(translationX);

        // With the default true, pages at |position| of 1 or more get alpha 0 and the page is
        // disabled. Returning false keeps pages visible and enabled.
        if (shouldDisableOffscreen()) {
            page.setAlpha((position <= -1.0f || position >= 1.0f) ? 0 : 1);
            page.setEnabled(false);
        } else {
            page.setEnabled(true);
            page.setAlpha(1f);
        }
    }

}
