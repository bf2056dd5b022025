/*
 * Always returns a charset, so as the last link it guarantees the chain an answer: UTF-8 when
 * checkUtf8 gives 0 or 1, and otherwise windows-1252.
 */
package charset;

import java.nio.charset.Charset;

/**
 * The last detector of the chain: UTF-8 for text that is valid UTF-8 (plain ASCII included),
 * windows-1252 for anything else, since that reads every byte as some character.
 */
public class DefaultDetector extends CharsetDetector {
    private static final DefaultDetector INSTANCE = new DefaultDetector();

    private DefaultDetector() {
    }

    public static DefaultDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detect(byte[] sample, int length) {
        if (checkUtf8(sample, length) >= 0) {
            return forName("UTF-8");
        }
        Charset charset = forName("windows-1252");
        // ISO-8859-1 is one of the charsets every Java platform must support.
        return charset != null ? charset : forName("ISO-8859-1");
    }
}
