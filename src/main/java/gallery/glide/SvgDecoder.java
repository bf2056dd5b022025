package gallery.glide;

import g3.k_2;

import j2.j_2;

import java.io.IOException;
import java.io.InputStream;

import l2.v_2;

import r2.m_2;

/**
 * accepts always returns true, so this decoder takes every stream it is offered.
 */
public class SvgDecoder implements j_2 {

    @Override
    public v_2 a(Object source, int width, int height, j2.h_2 options) throws IOException {
        // Width, height and options are ignored; the SVG keeps its own size.
        return decode((InputStream) source, width, height, options);
    }

    @Override
    public boolean b(Object source, j2.h_2 options) {
        return accepts((InputStream) source, options);
    }

    public v_2 decode(InputStream source, int width, int height, j2.h_2 options) throws IOException {
        try {
            g3.h_2 svg = g3.h_2.h(source);
            return new m_2(svg);
        } catch (k_2 ex) {
            // k_2 from parsing is rethrown as IOException, the only checked type the method
            // declares.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

    public boolean accepts(InputStream source, j2.h_2 options) {
        return true;
    }
}
