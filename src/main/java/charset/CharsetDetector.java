/*
 * The base class is also the chain: the shared instance holds the added detectors, and its
 * detect(byte[], int) tries each one in insertion order. Subclasses replace that method with a
 * single test. detect(URL) reads at most SAMPLE_SIZE bytes and passes them on, so on the shared
 * instance the order of add calls decides which detector wins. readSample, forName and checkUtf8
 * are helpers shared by subclasses.
 */
package charset;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Guesses the charset of a text file. A detector looks at the first bytes of the file; the shared
 * instance from getInstance() is a chain that asks the detectors added to it in order and returns
 * the first answer.
 */
public class CharsetDetector {
    /**
     * How many leading bytes the detectors see.
     */
    protected static final int SAMPLE_SIZE = 64 * 1024;

    /**
     * volatile, together with the double-checked lock in getInstance, makes other threads see a
     * fully built object.
     */
    private static volatile CharsetDetector instance;
    private final List<CharsetDetector> detectors = new ArrayList<>();

    protected CharsetDetector() {
    }

    public static CharsetDetector getInstance() {
        if (instance == null) {
            synchronized (CharsetDetector.class) {
                if (instance == null) {
                    instance = new CharsetDetector();
                }
            }
        }
        return instance;
    }

    public void add(CharsetDetector detector) {
        synchronized (detectors) {
            // Rejects the chain itself, which would make detect call itself endlessly, and rejects
            // duplicates. The list is locked because add and detect may run on different threads.
            if (detector != this && !detectors.contains(detector)) {
                detectors.add(detector);
            }
        }
    }

    /**
     * Reads the start of the file at url; null when no detector knows or the file cannot be read.
     */
    public Charset detect(URL url) throws IOException {
        InputStream in = new BufferedInputStream(url.openStream());
        try {
            byte[] sample = readSample(in, SAMPLE_SIZE);
            // The stream is closed in finally whether reading succeeds or throws.
            return detect(sample, sample.length);
        } finally {
            in.close();
        }
    }

    /**
     * Detects from the first length bytes of sample. This chain asks its detectors; subclasses
     * override it with their own test.
     */
    public Charset detect(byte[] sample, int length) {
        List<CharsetDetector> copy;
        synchronized (detectors) {
            // Iterates over a snapshot, so detectors added meanwhile do not disturb the loop and
            // the lock is not held during detection.
            copy = new ArrayList<>(detectors);
        }
        for (CharsetDetector detector : copy) {
            Charset charset = detector.detect(sample, length);
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }

    protected static byte[] readSample(InputStream in, int max) throws IOException {
        byte[] buffer = new byte[max];
        int total = 0;
        int read;
        // read may return fewer bytes than asked, so the loop continues until max bytes or end of
        // stream; for example, a 10-byte file gives a 10-byte sample.
        while (total < max && (read = in.read(buffer, total, max - total)) != -1) {
            total += read;
        }
        byte[] sample = new byte[total];
        System.arraycopy(buffer, 0, sample, 0, total);
        return sample;
    }

    /**
     * The charset of that name, or null when the platform does not support it.
     */
    protected static Charset forName(String name) {
        try {
            // Charset.forName throws on illegal names, so those names also yield null through the
            // catch.
            return name != null && Charset.isSupported(name) ? Charset.forName(name) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 1 when the bytes are valid UTF-8 with at least one multi-byte character, 0 when they are
     * plain ASCII, -1 when they are not UTF-8. A sequence cut off at the end of the sample counts
     * as valid.
     */
    protected static int checkUtf8(byte[] bytes, int length) {
        boolean multiByte = false;
        int i = 0;
        while (i < length) {
            int b = bytes[i] & 0xFF;
            int extra;
            if (b < 0x80) {
                i++;
                continue;
            } else if (b >= 0xC2 && b <= 0xDF) {
                extra = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                extra = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                extra = 3;
            } else {
                return -1;
            }
            for (int k = 1; k <= extra; k++) {
                // Handles a sequence cut off at the sample end. For example, a trailing E4 B8
                // returns 1 if an earlier multi-byte character was seen, and 0 otherwise.
                if (i + k >= length) {
                    return multiByte ? 1 : 0;
                }
                if ((bytes[i + k] & 0xC0) != 0x80) {
                    return -1;
                }
            }
            multiByte = true;
            i += extra + 1;
        }
        return multiByte ? 1 : 0;
    }
}
