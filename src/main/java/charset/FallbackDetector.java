/*
 * Reads the first 4096 bytes as text and looks for a declared encoding, trying the XML declaration
 * before any charset= attribute. The name found is turned into a Charset through forName.
 */
package charset;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a charset that the file declares itself: the encoding of an XML declaration
 * (TTML, DFXP) or a charset in an HTML-style header (SAMI). Null when there is none or it is not
 * supported.
 */
public class FallbackDetector extends CharsetDetector {
    private static final Pattern XML_ENCODING = Pattern.compile("<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._:-]+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Matches charset= anywhere, quoted or not; for example, content="text/html; charset=gb2312"
     * yields gb2312.
     */
    private static final Pattern META_CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)", Pattern.CASE_INSENSITIVE);

    private final boolean verbose;

    /**
     * verbose logs each declaration found.
     */
    public FallbackDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detect(byte[] sample, int length) {
        // Declarations are ASCII, so any ASCII-compatible reading finds them.
        String head = new String(sample, 0, Math.min(length, 4096), StandardCharsets.ISO_8859_1);
        Matcher matcher = XML_ENCODING.matcher(head);
        String name = matcher.find() ? matcher.group(1) : null;
        if (name == null) {
            matcher = META_CHARSET.matcher(head);
            name = matcher.find() ? matcher.group(1) : null;
        }
        if (name == null) {
            return null;
        }
        if (verbose) {
            Log.d("FallbackDetector", "declared charset: " + name);
        }
        // An unsupported name makes forName return null, so the chain moves on.
        return forName(name.toUpperCase(Locale.US));
    }
}
