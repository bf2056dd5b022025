/*
 * Finds and parses the subtitle for one media entity, choosing a parser by file extension, and
 * delivers one SubtitleLoadedEvent on each normal run. The event's result is null when no file or
 * parser is found. If the entity's subtitle path exists, its extension selects the parser.
 * Otherwise, files named like the media file with each supported extension are probed beside it,
 * and the first one that exists is parsed. Each parser receives the encoding reported by
 * EncodingDetector.
 */
package subtitle.loader;

import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.event.EventBus;
import subtitleevent.SubtitleLoadedEvent;
import app.range.SegmentSearch;
import parser.AssParser;
import parser.DfxpParser;
import parser.SbvParser;
import parser.SmiParser;
import parser.SrtParser;
import parser.StlParser;
import parser.SubtitleParser;
import parser.TtmlParser;
import parser.VttParser;
import parser.XmlParser;
import app.gallery.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 字幕加载任务，负责查找字幕文件并解析为 {@link SegmentSearch}。
 */
public class SubtitleLoadTask implements Runnable {
    private final ImageEntity entity;
    /**
     * Keys are lower-case extensions, and ass/ssa and smi/sami map to the same parser types.
     * HashMap iteration order is unspecified, so the lists below and the probing order in run
     * follow no fixed sequence.
     */
    public static final HashMap<String, SubtitleParser> parsers = new HashMap<>();

    static {
        parsers.put("srt", new SrtParser());
        parsers.put("ass", new AssParser());
        parsers.put("ssa", new AssParser());
        parsers.put("ttml", new TtmlParser());
        parsers.put("stl", new StlParser());
        parsers.put("vtt", new VttParser());
        parsers.put("sbv", new SbvParser());
        parsers.put("smi", new SmiParser());
        parsers.put("sami", new SmiParser());
        parsers.put("dfxp", new DfxpParser());
        parsers.put("xml", new XmlParser());
    }

    public SubtitleLoadTask(ImageEntity entity) {
        this.entity = entity;
    }

    public static List getSupportedExtensions(boolean includeXml) {
        List list = new ArrayList();
        Iterator it = parsers.keySet().iterator();
        while (it.hasNext()) {
            String ext = (String) it.next();
            if (!"xml".equals(ext) || includeXml) {
                list.add(ext);
            }
        }
        return list;
    }

    private String stripExtension(String path) {
        // 46 is the char code of '.'. Null is returned when there is no dot, no separator, or no
        // file-name character before the last dot. Example: "/a/movie.mp4" gives "/a/movie", while
        // "/a/.srt" and "/a.b/movie" give null.
        int dotIndex = path.lastIndexOf(46);
        int slashIndex = path.lastIndexOf(File.separatorChar);
        if (dotIndex == -1 || slashIndex == -1 || dotIndex <= slashIndex + 1) {
            return null;
        }
        return path.substring(0, dotIndex);
    }

    /**
     * 返回支持的字幕后缀列表。
     *
     * @param includeXml 是否返回 XML 字幕后缀
     * @return 形如 ".srt" 的后缀列表
     */
    public static List getSupportedSuffixes(boolean includeXml) {
        List list = new ArrayList();
        Iterator it = parsers.keySet().iterator();
        while (it.hasNext()) {
            String ext = (String) it.next();
            if (!"xml".equals(ext) || includeXml) {
                list.add("." + ext);
            }
        }
        return list;
    }

    private void postResult(SegmentSearch result) {
        EventBus.getInstance().deliver(new SubtitleLoadedEvent(entity, result));
    }

    private SegmentSearch parseFile(String str, String extension) {
        // The extension is lower-cased before lookup, so "SRT" finds the srt parser; an unknown
        // extension yields null.
        SubtitleParser subtitleParser = parsers.get(extension.toLowerCase());
        if (subtitleParser != null) {
            return subtitleParser.parse(str, EncodingDetector.detectEncoding(str));
        }
        return null;
    }

    @Override
    public void run() {
        String name;
        String mediaPath = this.entity.getSubtitlePath();
        if (!FileUtils.exists(mediaPath)) {
            // 没有指定的字幕文件时，在媒体文件旁查找同名且后缀受支持的文件
            String subtitlePrefix = stripExtension(this.entity.getPath());
            if (subtitlePrefix != null) {
                Iterator<String> it = parsers.keySet().iterator();
                while (it.hasNext()) {
                    String extension = it.next();
                    // Only lower-case extensions are probed, and the first existing file in map
                    // order wins.
                    String subtitlePath = subtitlePrefix + "." + extension;
                    if (FileUtils.exists(subtitlePath)) {
                        postResult((TextUtils.isEmpty(extension) || subtitlePath == null) 
                                ? null : parseFile(subtitlePath, extension));
                        return;
                    }
                }
            }
            name = null;
        } else {
            name = FileUtils.getExtension(mediaPath, false);
        }
        postResult((TextUtils.isEmpty(name) || mediaPath == null) 
                ? null : parseFile(mediaPath, name));
    }
}
