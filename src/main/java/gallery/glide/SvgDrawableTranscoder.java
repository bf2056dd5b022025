package gallery.glide;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import l2.v_2;

import r2.m_2;

/**
 * Wraps the Picture from svg.n() in a new PictureDrawable on every transcode.
 */
public class SvgDrawableTranscoder implements x2.e_2<g3.h_2, PictureDrawable> {

    @Override
    public v_2<PictureDrawable> a(v_2<g3.h_2> toTranscode, j2.h_2 options) {
        g3.h_2 svg = toTranscode.get();
        Picture picture = svg.n();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new m_2<>(drawable);
    }
}
