/*
 * Scans the script line by line, tracking whether it is inside [Events] and which field order the
 * latest Format line set. Each Dialogue line there goes to parseDialogue. Other lines are skipped,
 * and dialogue lines that can't be read are dropped without failing the file.
 */
package parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.range.SegmentNode;

/**
 * Advanced SubStation Alpha and SubStation Alpha (.ass, .ssa): the "Dialogue:" lines of the
 * [Events] section, read in the field order its "Format:" line gives (Start, End and Text).
 * Override blocks such as {\i1} are removed, \N and \n become line breaks, \h a space; drawings
 * ({\p1}) are skipped.
 */
public class AssParser extends SubtitleParser {
    /**
     * Used until a Format line is seen, so Dialogue lines that come before any Format line are
     * read in this order.
     */
    private static final List<String> DEFAULT_FORMAT = Arrays.asList(
            "layer", "start", "end", "style", "name", "marginl", "marginr", "marginv", "effect", "text");

    @Override
    protected List<SegmentNode> parseText(String text) {
        List<SegmentNode> nodes = new ArrayList<>();
        boolean inEvents = false;
        List<String> format = DEFAULT_FORMAT;
        for (String rawLine : lines(text)) {
            String line = rawLine.trim();
            if (line.startsWith("[")) {
                // Any section header resets the flag, so only the lines between [Events] and the
                // next header count.
                inEvents = line.equalsIgnoreCase("[Events]");
                continue;
            }
            if (!inEvents) {
                continue;
            }
            if (line.regionMatches(true, 0, "Format:", 0, 7)) {
                List<String> fields = new ArrayList<>();
                for (String field : line.substring(7).split(",")) {
                    fields.add(field.trim().toLowerCase(Locale.US));
                }
                format = fields;
            } else if (line.regionMatches(true, 0, "Dialogue:", 0, 9)) {
                SegmentNode node = parseDialogue(line.substring(9), format);
                if (node != null) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    private SegmentNode parseDialogue(String value, List<String> format) {
        // Text is the last field and may itself hold commas.
        String[] fields = value.split(",", format.size());
        // The indices come from the lowercased Format names, e.g. "Format: Layer, Start, End,
        // Style, Name, MarginL, MarginR, MarginV, Effect, Text" gives start 1, end 2 and text 9.
        int startIndex = format.indexOf("start");
        int endIndex = format.indexOf("end");
        int textIndex = format.indexOf("text");
        if (startIndex < 0 || endIndex < 0 || textIndex < 0 || fields.length <= Math.max(textIndex, Math.max(startIndex, endIndex))) {
            return null;
        }
        String text = fields[textIndex];
        // A \p1 to \p9 inside a brace block marks a drawing, so the whole line is dropped; \p0 is
        // not matched.
        if (text.matches(".*\\{[^}]*\\\\p[1-9][^}]*\\}.*")) {
            return null;
        }
        text = text.replaceAll("\\{[^}]*\\}", "")
                .replace("\\N", "\n").replace("\\n", "\n").replace("\\h", " ");
        long start = parseClock(fields[startIndex]);
        long end = parseClock(fields[endIndex]);
        // A negative value from parseClock is taken as an unreadable time, and the line is
        // dropped.
        if (start < 0 || end < 0) {
            return null;
        }
        return node(start, end, text.trim());
    }
}
