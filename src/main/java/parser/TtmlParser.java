/*
 * Walks a TTML document with a pull parser, keeping a stack of begin offsets so each element's
 * begin is measured from its parent's start. A <p> opens a cue whose text collects TEXT events and
 * <br> breaks until its end tag. At that end tag the cue is kept if it has an end. Frame and tick
 * rates come from the <tt> element and are used by parseTime for every later time attribute.
 */
package parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.range.SegmentNode;

/**
 * Timed Text Markup Language (.ttml): every &lt;p&gt; with begin and end (or dur) is a cue, its
 * times added to the begin of the enclosing &lt;body&gt; and &lt;div&gt;. Times are clock times
 * ("00:00:01.500", "00:00:01:12" in frames) or offsets ("1.5s", "1500ms", "90f", "12000t") using
 * the document's ttp:frameRate and ttp:tickRate. &lt;br/&gt; breaks a line; spans are flattened.
 */
public class TtmlParser extends SubtitleParser {
    /**
     * Number plus unit. "ms" is tried after "m" fails at the end anchor, so "1500ms" reads as 1500
     * ms.
     */
    private static final Pattern OFFSET = Pattern.compile("^([\\d.]+)(h|m|s|ms|f|t)$");
    /**
     * Four fields h:mm:ss:frames, the last one possibly with a fraction; three-field clock times
     * go to parseClock instead.
     */
    private static final Pattern CLOCK_FRAMES = Pattern.compile("^(\\d+):(\\d{2}):(\\d{2}):(\\d+(?:\\.\\d+)?)$");

    @Override
    protected List<SegmentNode> parseText(String text) throws Exception {
        List<SegmentNode> nodes = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, names keep their prefix, so every comparison goes through
        // localName.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(text));
        // Defaults when the document gives no rates: 30 frames per second and one tick per second.
        double frameRate = 30;
        double tickRate = 1;
        // Begin offsets of the open elements, innermost last.
        List<Long> offsets = new ArrayList<>();
        // Root entry so top-level elements have a parent offset of 0. Each START_TAG pushes and
        // each END_TAG pops, which keeps the list in step with the nesting.
        offsets.add(0L);
        // Non-null only between a <p> start tag and its end tag.
        StringBuilder cueText = null;
        long cueStart = 0;
        long cueEnd = 0;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = localName(parser.getName());
                if (name.equals("tt")) {
                    String rate = attribute(parser, "frameRate");
                    if (rate != null) {
                        frameRate = Double.parseDouble(rate);
                        String multiplier = attribute(parser, "frameRateMultiplier");
                        if (multiplier != null && multiplier.trim().split("\\s+").length == 2) {
                            String[] parts = multiplier.trim().split("\\s+");
                            // Example: frameRate 30 with frameRateMultiplier "1000 1001" gives 30
                            // * 1000 / 1001, about 29.97.
                            frameRate = frameRate * Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
                        }
                    }
                    String ticks = attribute(parser, "tickRate");
                    if (ticks != null) {
                        tickRate = Double.parseDouble(ticks);
                    } else if (rate != null) {
                        // Without tickRate, ticks follow the frame rate when one is given;
                        // otherwise they stay at 1.
                        tickRate = frameRate;
                    }
                }
                long parentOffset = offsets.get(offsets.size() - 1);
                long begin = parseTime(attribute(parser, "begin"), frameRate, tickRate);
                // A missing or unreadable begin (-1) counts as 0, so the element starts with its
                // parent.
                long start = parentOffset + Math.max(begin, 0);
                if (name.equals("p")) {
                    long end = parseTime(attribute(parser, "end"), frameRate, tickRate);
                    long dur = parseTime(attribute(parser, "dur"), frameRate, tickRate);
                    cueStart = start;
                    // end is measured from the parent's offset and dur from this cue's start. With
                    // a div begin of 10s and a p begin of 1s, an end of 3s and a dur of 2s both
                    // give 13000. With neither attribute, -1 marks the cue as unusable.
                    cueEnd = end >= 0 ? parentOffset + end : (dur >= 0 ? start + dur : -1);
                    cueText = new StringBuilder();
                } else if (name.equals("br") && cueText != null) {
                    cueText.append('\n');
                }
                // Every element is pushed, br and span included, so the matching END_TAG pop
                // always removes this entry.
                offsets.add(start);
            } else if (event == XmlPullParser.TEXT && cueText != null) {
                // Layout whitespace between tags collapses to single spaces.
                cueText.append(parser.getText().replaceAll("\\s+", " "));
            } else if (event == XmlPullParser.END_TAG) {
                offsets.remove(offsets.size() - 1);
                if (localName(parser.getName()).equals("p") && cueText != null) {
                    if (cueEnd >= 0) {
                        // Spaces around breaks are removed, so "a <br/> b" becomes "a\nb".
                        nodes.add(node(cueStart, cueEnd, cueText.toString().replaceAll(" *\n *", "\n").trim()));
                    }
                    // Text after the </p> is ignored until the next <p>.
                    cueText = null;
                }
            }
            event = parser.next();
        }
        return nodes;
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /**
     * The attribute with that local name, whatever its prefix.
     */
    private static String attribute(XmlPullParser parser, String localName) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (localName(parser.getAttributeName(i)).equals(localName)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Milliseconds, or -1 when value is absent or not a time expression.
     */
    static long parseTime(String value, double frameRate, double tickRate) {
        if (value == null) {
            return -1;
        }
        String s = value.trim();
        Matcher offset = OFFSET.matcher(s);
        if (offset.matches()) {
            double number = Double.parseDouble(offset.group(1));
            switch (offset.group(2)) {
                case "h":
                    return Math.round(number * 3600000);
                case "m":
                    return Math.round(number * 60000);
                case "s":
                    // Example: "1.5s" gives 1500.
                    return Math.round(number * 1000);
                case "ms":
                    return Math.round(number);
                case "f":
                    // At 30 fps, "90f" is 3000 ms.
                    return Math.round(number * 1000 / frameRate);
                default:
                    // Only "t" reaches here; for example, "12000t" at a tick rate of 10000 is 1200
                    // ms.
                    return Math.round(number * 1000 / tickRate);
            }
        }
        Matcher frames = CLOCK_FRAMES.matcher(s);
        if (frames.matches()) {
            long seconds = (Long.parseLong(frames.group(1)) * 60 + Long.parseLong(frames.group(2))) * 60 + Long.parseLong(frames.group(3));
            // Example at 30 fps: "00:00:01:12" is 1000 + round(12 * 1000 / 30) = 1400 ms.
            return seconds * 1000 + Math.round(Double.parseDouble(frames.group(4)) * 1000 / frameRate);
        }
        // Plain clock times such as "00:00:01.500", and anything else, go to parseClock, which
        // gives -1 for non-times.
        return parseClock(s);
    }
}
