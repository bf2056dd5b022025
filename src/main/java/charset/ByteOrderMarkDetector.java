/*
 * A singleton link in the CharsetDetector chain that matches only leading byte order marks. Any
 * other sample returns null and is left to later detectors.
 */
package charset;

import java.nio.charset.Charset;

/**
 * Knows the charset when the file starts with a byte order mark (UTF-8, UTF-16, UTF-32).
 */
public class ByteOrderMarkDetector extends CharsetDetector {
    private static final ByteOrderMarkDetector INSTANCE = new ByteOrderMarkDetector();

    private ByteOrderMarkDetector() {
    }

    public static ByteOrderMarkDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detect(byte[] b, int length) {
        // UTF-32 is tested first because the UTF-32LE mark FF FE 00 00 begins with the UTF-16LE
        // mark FF FE. Masking with 0xFF turns signed bytes into 0..255 so they compare with the
        // hex constants.
        if (length >= 4 && (b[0] & 0xFF) == 0x00 && (b[1] & 0xFF) == 0x00 && (b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF) {
            return forName("UTF-32BE");
        }
        if (length >= 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE && (b[2] & 0xFF) == 0x00 && (b[3] & 0xFF) == 0x00) {
            return forName("UTF-32LE");
        }
        if (length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            return forName("UTF-8");
        }
        if (length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return forName("UTF-16BE");
        }
        if (length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
            return forName("UTF-16LE");
        }
        return null;
    }
}
