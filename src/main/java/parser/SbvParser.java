/*
 * Walks the lines and skips any that isn't a start,end time pair. After a match it gathers the
 * following non-blank lines as the cue text, up to a blank line or the end.
 */
package parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.range.SegmentNode;

/**
 * YouTube SubViewer (.sbv): a "0:00:00.599,0:00:04.160" line, then text lines, then a blank line.
 */
public class SbvParser extends SubtitleParser {
    private static final Pattern TIME_LINE = Pattern.compile("^\\s*(\\d+:\\d+:\\d+\\.\\d+)\\s*,\\s*(\\d+:\\d+:\\d+\\.\\d+)\\s*$");

    @Override
    protected List<SegmentNode> parseText(String text) {
        List<SegmentNode> nodes = new ArrayList<>();
        String[] lines = lines(text);
        int i = 0;
        while (i < lines.length) {
            Matcher matcher = TIME_LINE.matcher(lines[i]);
            // i moves past the time line before the text loop, so a time line followed directly by
            // a blank line still yields a node, built from an empty list.
            i++;
            if (!matcher.find()) {
                continue;
            }
            List<String> cue = new ArrayList<>();
            while (i < lines.length && lines[i].trim().length() > 0) {
                // [br] is the SubViewer line break.
                cue.add(lines[i].replace("[br]", "\n"));
                i++;
            }
            nodes.add(node(parseClock(matcher.group(1)), parseClock(matcher.group(2)), joinLines(cue)));
        }
        return nodes;
    }
}
