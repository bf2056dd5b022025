/*
 * Turns pages like the faces of a cube: pages stay in place and rotate 90 degrees per page of
 * offset.
 */
package slide.transform;

import android.view.View;

public class CubeTransformer extends BasePageTransformer {

    @Override
    public boolean keepsPagePosition() {
        return true;
    }

    @Override
    protected void applyTransform(View page, float position) {
        float rotation = 90f * position;

        // A page on the left pivots on its right edge, a page on the right on its left edge.
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(rotation);
    }
}
