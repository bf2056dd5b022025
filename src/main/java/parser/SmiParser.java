/*
 * Cuts the text at each SYNC tag and reads its start and optional end. The body is split at P tags
 * into cue lists per class, kept in the order each class first appears. Only the first class's
 * list becomes nodes: empty cues are dropped, and a missing end comes from the next cue's start,
 * or start plus LAST_CUE_LENGTH for the last cue.
 */
package parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.range.SegmentNode;

/**
 * SAMI (.smi, .sami): &lt;SYNC Start=ms&gt; blocks whose &lt;P Class=..&gt; text shows until the
 * next SYNC; a block of only &amp;nbsp; clears the screen. A file with several language classes
 * gives the cues of the first class. &lt;br&gt; breaks a line; &lt;i&gt;, &lt;b&gt;, &lt;u&gt; and
 * &lt;font&gt; are kept, other tags removed.
 */
public class SmiParser extends SubtitleParser {
    /**
     * How long the last cue stays when nothing ends it.
     */
    private static final long LAST_CUE_LENGTH = 5000;
    private static final Pattern SYNC = Pattern.compile("<sync\\s+[^>]*?start\\s*=\\s*[\"']?(\\d+)[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern END = Pattern.compile("\\bend\\s*=\\s*[\"']?(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern P_CLASS = Pattern.compile("<p\\s+[^>]*?class\\s*=\\s*[\"']?([\\w-]+)[^>]*>", Pattern.CASE_INSENSITIVE);

    @Override
    protected List<SegmentNode> parseText(String text) {
        // Per class: [start, end or -1, text] in file order.
        Map<String, List<Object[]>> byClass = new LinkedHashMap<>();
        Matcher sync = SYNC.matcher(text);
        List<int[]> bounds = new ArrayList<>();
        // The first pass only records where each SYNC tag starts and ends, so each body can run up
        // to the next tag.
        while (sync.find()) {
            bounds.add(new int[]{sync.start(), sync.end()});
        }
        for (int i = 0; i < bounds.size(); i++) {
            int tagStart = bounds.get(i)[0];
            int bodyStart = bounds.get(i)[1];
            int bodyEnd = i + 1 < bounds.size() ? bounds.get(i + 1)[0] : text.length();
            String tag = text.substring(tagStart, bodyStart);
            // The tag is matched again on its own, and END is searched only within the tag, so an
            // end= in the body text is never read.
            Matcher startMatcher = SYNC.matcher(tag);
            if (!startMatcher.find()) {
                continue;
            }
            long start = Long.parseLong(startMatcher.group(1));
            Matcher endMatcher = END.matcher(tag);
            long end = endMatcher.find() ? Long.parseLong(endMatcher.group(1)) : -1;
            String body = text.substring(bodyStart, bodyEnd);
            // Cuts off any text after </body> in the last block.
            int closeBody = body.toLowerCase(Locale.US).indexOf("</body>");
            if (closeBody >= 0) {
                body = body.substring(0, closeBody);
            }
            Matcher pClass = P_CLASS.matcher(body);
            boolean found = pClass.find();
            int paraStart = 0;
            // Runs at least once, so a body with no P tag is stored under the empty class name.
            // Text before the first P goes with the first class.
            do {
                String cls = found ? pClass.group(1).toUpperCase(Locale.US) : "";
                // found now tells whether another P follows; that decides both where this
                // paragraph ends and whether the loop goes on.
                found = found && pClass.find();
                int paraEnd = found ? pClass.start() : body.length();
                List<Object[]> cues = byClass.get(cls);
                if (cues == null) {
                    cues = new ArrayList<>();
                    byClass.put(cls, cues);
                }
                cues.add(new Object[]{start, end, cleanText(body.substring(paraStart, paraEnd))});
                paraStart = paraEnd;
            } while (found);
        }
        List<SegmentNode> nodes = new ArrayList<>();
        if (byClass.isEmpty()) {
            return nodes;
        }
        // LinkedHashMap keeps insertion order, so this is the class met first in the file.
        List<Object[]> cues = byClass.values().iterator().next();
        for (int i = 0; i < cues.size(); i++) {
            Object[] cue = cues.get(i);
            String body = (String) cue[2];
            // An empty cue is skipped but can still supply the previous cue's end, e.g. SYNC 1000
            // with text, then SYNC 3000 with only &nbsp;, gives one node from 1000 to 3000.
            if (TextUtils.isEmpty(body)) {
                continue;
            }
            long start = (Long) cue[0];
            long end = (Long) cue[1];
            if (end < 0) {
                end = i + 1 < cues.size() ? (Long) cues.get(i + 1)[0] : start + LAST_CUE_LENGTH;
            }
            nodes.add(node(start, end, body));
        }
        return nodes;
    }

    private static String cleanText(String body) {
        // Source line breaks become spaces first, so only <br> breaks a line; then tags other than
        // i, b, u and font are stripped, comments removed and &nbsp; made a space.
        String text = body.replaceAll("[\r\n\t]+", " ")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</?(?!(?:i|b|u|font)\\b)[a-z][^>]*>", "")
                .replaceAll("<!--.*?-->", "")
                .replaceAll("(?i)&nbsp;?", " ")
                .replace("&amp;", "&").replace("&quot;", "\"");
        StringBuilder builder = new StringBuilder();
        // Lines are trimmed and blank ones dropped, e.g. " a ", "" and " b" join as "a\nb".
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.length() > 0) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(trimmed);
            }
        }
        // A block left with only tags shows nothing.
        return builder.toString().replaceAll("<[^>]*>", "").trim().isEmpty() ? "" : builder.toString();
    }
}
