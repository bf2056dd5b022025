/*
 * Passes text to the TTML parser only when it contains a tt element, prefixed or not. Other XML
 * yields an empty list, which build turns into null.
 */
package parser;

import java.util.List;

import app.range.SegmentNode;

/**
 * Subtitles in a plain .xml file. Such files are TTML documents (as saved by most sites and
 * tools); any other XML gives no cue.
 */
public class XmlParser extends TtmlParser {
    @Override
    protected List<SegmentNode> parseText(String text) throws Exception {
        if (!text.contains("<tt") && !text.contains(":tt")) {
            return new java.util.ArrayList<>();
        }
        return super.parseText(text);
    }
}
