package parser;

/**
 * Distribution Format Exchange Profile (.dfxp), the earlier name of TTML: read as TTML.
 */
public class DfxpParser extends TtmlParser {
}
