/*
 * Reads Spruce STL text one line at a time. Each line matching ENTRY gives one cue; all other
 * lines, including '$' commands and '//' comments, are skipped. toMillis turns the four timecode
 * groups into milliseconds, counting the last field as frames.
 */
package parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.range.SegmentNode;

/**
 * Spruce STL (.stl), the text format of DVD authoring tools: entries
 * "00:00:12:04 , 00:00:14:12 , Text|second line" with timecodes in frames at 30 fps. Lines
 * starting with '$' are commands and "//" comments; '|' breaks a line; ^I, ^B and ^U style codes
 * are removed.
 */
public class StlParser extends SubtitleParser {
    /**
     * Fixed rate for the frame field; settings in '$' lines are never read, since those lines are
     * skipped.
     */
    private static final double FRAME_RATE = 30.0;
    private static final Pattern ENTRY = Pattern.compile(
            "^\\s*(\\d{1,2}):(\\d{2}):(\\d{2})[:.](\\d{2})\\s*,\\s*(\\d{1,2}):(\\d{2}):(\\d{2})[:.](\\d{2})\\s*,(.*)$");

    @Override
    protected List<SegmentNode> parseText(String text) {
        List<SegmentNode> nodes = new ArrayList<>();
        for (String line : lines(text)) {
            String trimmed = line.trim();
            if (trimmed.startsWith("$") || trimmed.startsWith("//")) {
                continue;
            }
            Matcher matcher = ENTRY.matcher(line);
            if (!matcher.find()) {
                continue;
            }
            long start = toMillis(matcher, 1);
            long end = toMillis(matcher, 5);
            // Group 9 is everything after the second comma, so commas inside the text stay. Tabs
            // go first, then the style codes, and '|' becomes a line break.
            String body = matcher.group(9).replace("\t", "").trim()
                    .replaceAll("\\^[IBU]", "")
                    .replace("|", "\n");
            nodes.add(node(start, end, body));
        }
        return nodes;
    }

    private static long toMillis(Matcher matcher, int group) {
        long hours = Long.parseLong(matcher.group(group));
        long minutes = Long.parseLong(matcher.group(group + 1));
        long seconds = Long.parseLong(matcher.group(group + 2));
        long frames = Long.parseLong(matcher.group(group + 3));
        // Example: 00:00:12:04 gives 12 * 1000 + round(4 * 1000 / 30.0) = 12000 + 133 = 12133 ms.
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + Math.round(frames * 1000 / FRAME_RATE);
    }
}
