/*
 * A transition with no visual effect: pages stay fully opaque at normal scale. translationX is set
 * back to 0, so the pager's own slide shows through.
 */
package slide.transform;

import android.view.View;

public class NonePageTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        page.setAlpha(1);
        page.setPivotX(pageWidth / 2f);
        page.setPivotY(pageHeight / 2f);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setTranslationX(0);
    }
}
