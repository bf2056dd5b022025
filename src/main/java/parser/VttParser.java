/*
 * Scans WebVTT text by index. A line matching TIME_LINE starts a cue whose text is the lines up to
 * the next blank one. Every other line, the header and cue ids included, is passed over. NOTE,
 * STYLE and REGION blocks are skipped whole, so their lines cannot be taken for cues.
 */
package parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.range.SegmentNode;

/**
 * WebVTT (.vtt): a "WEBVTT" header, then cues of an optional id line, a
 * "00:01.000 --> 00:04.000 [settings]" line and text lines. NOTE, STYLE and REGION blocks are
 * skipped; voice, class and timestamp tags are removed and &lt;i&gt;, &lt;b&gt;, &lt;u&gt; kept.
 */
public class VttParser extends SubtitleParser {
    /**
     * There is no ',' in the time class, so SubRip-style "00:00:01,000" lines do not match. Cue
     * settings after the end time are ignored, since find needs no line end.
     */
    private static final Pattern TIME_LINE = Pattern.compile("^\\s*([\\d:.]+)\\s*-->\\s*([\\d:.]+)");

    @Override
    protected List<SegmentNode> parseText(String text) {
        List<SegmentNode> nodes = new ArrayList<>();
        String[] lines = lines(text);
        int i = 0;
        while (i < lines.length) {
            String line = lines[i];
            Matcher matcher = TIME_LINE.matcher(line);
            if (!matcher.find()) {
                String trimmed = line.trim();
                if (trimmed.startsWith("NOTE") || trimmed.equals("STYLE") || trimmed.equals("REGION")) {
                    // The block runs to the next blank line.
                    while (i < lines.length && lines[i].trim().length() > 0) {
                        i++;
                    }
                }
                i++;
                continue;
            }
            long start = parseClock(matcher.group(1));
            long end = parseClock(matcher.group(2));
            List<String> cue = new ArrayList<>();
            i++;
            while (i < lines.length && lines[i].trim().length() > 0) {
                cue.add(cleanTags(lines[i]));
                i++;
            }
            // A time that does not parse drops the cue, but its text lines are still consumed.
            if (start >= 0 && end >= 0) {
                nodes.add(node(start, end, joinLines(cue)));
            }
        }
        return nodes;
    }

    private static String cleanTags(String line) {
        // Timestamp tags such as <00:01.500> go first. Voice, class, language and ruby tags go
        // next, with their annotations, as in <v Bob> or <c.yellow>. Escaped brackets become
        // single angle quotes, so no new '<' or '>' appears in the text.
        return line.replaceAll("<\\d[\\d:.]*>", "")
                .replaceAll("</?(?:v|c|lang|ruby|rt)(?:[ .][^>]*)?>", "")
                .replace("&amp;", "&").replace("&lt;", "\u2039").replace("&gt;", "\u203A")
                .replace("&nbsp;", " ");
    }
}
