/*
 * Parses an SVG document from the stream with AndroidSVG for the InputStream-to-SVG step
 * registered in ImageLoader.init. The requested width and height are ignored.
 */
package gallery.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public boolean handles(InputStream source, Options options) {
        // accepts always answers true, so every stream Glide offers for an SVG result reaches the
        // parser, and non-SVG data fails there as an IOException.
        return accepts(source, options);
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            // SVGParseException from parsing is rethrown as IOException, the only checked type the method
            // declares.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

    public boolean accepts(InputStream source, Options options) {
        return true;
    }
}
