/*
 * Resolves the character set of a subtitle file with one shared CharsetDetector, configured once
 * when the class loads. It falls back to "UTF-8" when detection yields nothing or throws.
 */
package subtitle.loader;

import charset.ByteOrderMarkDetector;
import charset.CharsetDetector;
import charset.DefaultDetector;
import charset.FallbackDetector;
import charset.LocalCharsetDetector;

import java.net.URL;
import java.nio.charset.Charset;

/**
 * 负责探测字幕文件编码，并在异常情况下使用兜底编码。
 */
public abstract class EncodingDetector {
    private static final CharsetDetector detector;

    static {
        detector = CharsetDetector.getInstance();
        detector.add(ByteOrderMarkDetector.getInstance());
        detector.add(LocalCharsetDetector.getInstance());
        detector.add(new FallbackDetector(false));
        detector.add(DefaultDetector.getInstance());
    }

    /**
     * 探测字幕文件的编码集，若无法识别则回退到 UTF-8。
     *
     * @param path 字幕文件绝对路径
     * @return 编码字符串，始终返回有效值
     */
    public static String detectEncoding(String path) {
        try {
            URL url = new URL("file://" + path);
            Charset charset = detector.detect(url);
            if (charset != null) {
                return charset.name();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }
}
