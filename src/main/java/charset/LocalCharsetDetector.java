/*
 * Calls checkUtf8 first and answers UTF-8 at once for multi-byte UTF-8. For bytes that are not
 * UTF-8, on API 24 and later, it asks ICU for ranked matches. It takes the first confident match
 * in the device language, or else the top match if that one is confident.
 */
package charset;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Recognises UTF-8 text by its byte patterns, and other text by statistics (ICU, from API 24),
 * preferring a charset of the device language; for example a Chinese device reads an
 * undeclared GBK subtitle as GBK. Null when unsure.
 */
public class LocalCharsetDetector extends CharsetDetector {
    /**
     * ICU confidence, 0..100, below which a statistical guess is not trusted.
     */
    private static final int MIN_CONFIDENCE = 30;
    private static final LocalCharsetDetector INSTANCE = new LocalCharsetDetector();

    private LocalCharsetDetector() {
    }

    public static LocalCharsetDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detect(byte[] sample, int length) {
        int utf8 = checkUtf8(sample, length);
        if (utf8 == 1) {
            return forName("UTF-8");
        }
        if (utf8 == 0 || Build.VERSION.SDK_INT < 24) {
            // Plain ASCII is left to the later detectors, which may find a declaration.
            return null;
        }
        byte[] bytes = sample;
        // ICU's setText reads the whole array, so a sample longer than length is trimmed first.
        if (length < sample.length) {
            bytes = new byte[length];
            System.arraycopy(sample, 0, bytes, 0, length);
        }
        try {
            android.icu.text.CharsetDetector icu = new android.icu.text.CharsetDetector();
            icu.setText(bytes);
            android.icu.text.CharsetMatch[] matches = icu.detectAll();
            if (matches == null || matches.length == 0) {
                return null;
            }
            String language = Locale.getDefault().getLanguage();
            for (android.icu.text.CharsetMatch match : matches) {
                // A confident match in the device language wins over higher-ranked matches in
                // other languages. For example, on a zh device GBK at 40 beats windows-1252 at 60.
                if (match.getConfidence() >= MIN_CONFIDENCE && language.equals(match.getLanguage())) {
                    Charset charset = forName(match.getName());
                    if (charset != null) {
                        return charset;
                    }
                }
            }
            // detectAll lists matches by falling confidence, so matches[0] is the best overall
            // guess.
            if (matches[0].getConfidence() >= MIN_CONFIDENCE) {
                return forName(matches[0].getName());
            }
        } catch (Exception ignored) {
            // No guess.
        }
        return null;
    }
}
