/*
 * Turns SubRip text into cues by scanning line by line. A time line closes the cue collected so
 * far and opens a new one. Every later line is gathered as that cue's text until the next time
 * line or the end of the text.
 */
package parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.range.SegmentNode;

/**
 * SubRip (.srt): blocks of a counter line, a "00:00:01,000 --> 00:00:04,000" line and text lines,
 * separated by blank lines. Simple tags such as &lt;i&gt; are kept for the view; {\anN} position
 * codes are dropped.
 */
public class SrtParser extends SubtitleParser {
    /**
     * Both ',' and '.' are accepted in times. Anything after the end time is ignored, since only
     * the line start is anchored.
     */
    private static final Pattern TIME_LINE = Pattern.compile("^\\s*([\\d:.,]+)\\s*-->\\s*([\\d:.,]+)");

    @Override
    protected List<SegmentNode> parseText(String text) {
        List<SegmentNode> nodes = new ArrayList<>();
        // Stays -1 until a time line with a parsable start is read. Lines before it, and lines
        // after a time line whose start does not parse, are skipped.
        long start = -1;
        long end = -1;
        List<String> cue = new ArrayList<>();
        for (String line : lines(text)) {
            Matcher matcher = TIME_LINE.matcher(line);
            if (matcher.find()) {
                // A counter line just read belongs to this cue, not to the text of the last one.
                if (start >= 0) {
                    if (!cue.isEmpty() && cue.get(cue.size() - 1).trim().matches("\\d+")) {
                        cue.remove(cue.size() - 1);
                    }
                    nodes.add(node(start, end, joinLines(cue)));
                }
                cue.clear();
                start = parseClock(matcher.group(1));
                // A failed parse leaves end at -1, and build later drops that cue because its end
                // is before its start.
                end = parseClock(matcher.group(2));
            } else if (start >= 0) {
                cue.add(line.replaceAll("\\{\\\\an?\\d+\\}", ""));
            }
        }
        // The last cue has no time line after it, so it is added here.
        if (start >= 0) {
            nodes.add(node(start, end, joinLines(cue)));
        }
        return nodes;
    }
}
