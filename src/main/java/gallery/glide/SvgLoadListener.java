package gallery.glide;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import a3.g_2;

import b3.j_2;

import l2.q_2;

/**
 * Switches the view to a software layer when a picture loads and back to none on failure. Assumes
 * the target is a b3.f_2 holding an ImageView; any other target throws ClassCastException.
 */
public class SvgLoadListener implements g_2<PictureDrawable> {
    @Override
    public boolean c(PictureDrawable resource, Object model, j_2<PictureDrawable> target, j2.a_2 dataSource, boolean isFirstResource) {
        ((ImageView) ((b3.f_2) target).e()).setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        return false;
    }

    @Override
    public boolean e(q_2 e, Object model, j_2<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((b3.f_2) target).e()).setLayerType(ImageView.LAYER_TYPE_NONE, null);
        return false;
    }
}
