/*
 * Shared base of the subtitle readers. parse reads the whole file into a string, hands it to the
 * subclass's parseText and turns the returned cues into a sorted, linked list via build. The
 * static helpers split lines, parse clock times, create nodes and join cue text for subclasses.
 * Any exception from reading, decoding or parsing ends in a null result, the same as a file with
 * no usable cue.
 */
package parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.range.SegmentNode;
import app.range.SegmentSearch;

/**
 * Reads one subtitle file format into a SegmentSearch: one SegmentNode per cue (start and end in
 * ms, text with '\n' between lines), linked left to right in start order. The search is named by
 * the file's path.
 */
public abstract class SubtitleParser {

    /**
     * Null when the file cannot be read or holds no cue.
     */
    public SegmentSearch parse(String path, String encoding) {
        // Catching Exception covers IOException as well as runtime errors from parseText such as
        // NumberFormatException, so callers get a search or null.
        try {
            List<SegmentNode> nodes = parseText(readText(path, encoding));
            return build(path, nodes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the cues of the whole file text.
     */
    protected abstract List<SegmentNode> parseText(String text) throws Exception;

    protected static String readText(String path, String encoding) throws IOException {
        StringBuilder builder = new StringBuilder();
        // An unknown encoding name throws here and so also yields null from parse. The whole file
        // is held in memory.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), encoding))) {
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        }
        // A byte order mark decodes to U+FEFF at the start.
        if (builder.length() > 0 && builder.charAt(0) == '\uFEFF') {
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

    /**
     * Splits into lines, for \n, \r\n and \r line ends alike.
     */
    protected static String[] lines(String text) {
        // The limit -1 keeps trailing empty strings. "\r\n" is listed first so it counts as one
        // break, not two.
        return text.split("\r\n|\r|\n", -1);
    }

    protected static SegmentNode node(long start, long end, String text) {
        SegmentNode node = new SegmentNode();
        node.setStart(start);
        node.setEnd(end);
        node.setText(text);
        return node;
    }

    /**
     * Sorts the cues by start, drops empty ones and links them; null for no cue.
     */
    protected static SegmentSearch build(String name, List<SegmentNode> nodes) {
        List<SegmentNode> list = new ArrayList<>();
        for (SegmentNode node : nodes) {
            // Cues with blank text, or with an end before the start, are left out; an end of -1
            // from a failed parse is one such case.
            if (node.getText() != null && node.getText().trim().length() > 0 && node.getEnd() >= node.getStart()) {
                list.add(node);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        // Collections.sort is stable, so cues with the same start keep their order from the file.
        Collections.sort(list, (a, b) -> Long.compare(a.getStart(), b.getStart()));
        for (int i = 0; i < list.size(); i++) {
            // Each node points to its neighbours in start order; the first has no left and the
            // last has no right.
            list.get(i).setLeft(i > 0 ? list.get(i - 1) : null);
            list.get(i).setRight(i < list.size() - 1 ? list.get(i + 1) : null);
        }
        // The search is given only the first node and reaches the rest through the links.
        return new SegmentSearch(name, list.get(0));
    }

    /**
     * Parses clock times "h:mm:ss.fff", "mm:ss.fff", "hh:mm:ss,fff" and the like; the fraction
     * has any number of digits ("1.5" is 500 ms). -1 when it is not a time.
     */
    protected static long parseClock(String value) {
        // Commas become dots so SubRip times take the same path.
        String s = value.trim().replace(',', '.');
        if (s.isEmpty()) {
            return -1;
        }
        String[] parts = s.split(":");
        if (parts.length < 2 || parts.length > 3) {
            return -1;
        }
        try {
            long hours = parts.length == 3 ? Long.parseLong(parts[0].trim()) : 0;
            long minutes = Long.parseLong(parts[parts.length - 2].trim());
            String secPart = parts[parts.length - 1].trim();
            long millis = 0;
            int dot = secPart.indexOf('.');
            long seconds;
            if (dot >= 0) {
                seconds = Long.parseLong(secPart.substring(0, dot));
                // The fraction is padded to three digits and cut there, so "5" gives 500, "05"
                // gives 50 and "12345" gives 123 ms.
                String fraction = (secPart.substring(dot + 1) + "000").substring(0, 3);
                millis = Long.parseLong(fraction);
            } else {
                seconds = Long.parseLong(secPart);
            }
            // Example: "1:02:03,5" splits into 1, 02 and 03.5, giving ((1 * 60 + 2) * 60 + 3) *
            // 1000 + 500 = 3723500.
            return ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Joins the lines of a cue with '\n', dropping trailing empty lines.
     */
    protected static String joinLines(List<String> lines) {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
        // trim removes blank lines and spaces at both ends, so a cue of only blank lines becomes
        // empty and build drops it.
        return builder.toString().trim();
    }
}
