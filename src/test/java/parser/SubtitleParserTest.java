/*
 * Feeds each subtitle format through the same path the loader takes. The file's extension picks a
 * parser from SubtitleLoadTask.parsers, and EncodingDetector chooses the charset from the file.
 * The parsed SegmentSearch is turned into text by finding the node at a time inside a cue and
 * calling toString on it. In the expected strings, that text lists every cue as start - end - text
 * in start order, in milliseconds, with line breaks inside a cue kept. A null parse result is
 * returned as null.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.range.SegmentSearch;
import subtitle.loader.EncodingDetector;
import subtitle.loader.SubtitleLoadTask;

/**
 * Each subtitle format read from a file as the loader reads it (the parser its extension names,
 * the encoding the detectors find): the cues as "start - end - text" lines in start order.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String cues(String name, byte[] bytes, long someCueTime) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        // The extension is everything after the last dot, so a.srt selects the srt parser and
        // declared.ttml selects ttml.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        SegmentSearch search = SubtitleLoadTask.parsers.get(ext).parse(file.getPath(), EncodingDetector.detectEncoding(file.getPath()));
        // someCueTime must fall inside a cue; the tests use a cue's start time, such as 1500 for a
        // cue from 1500 to 2000.
        return search == null ? null : search.findNode(someCueTime).toString();
    }

    private String cues(String name, String text, long someCueTime) throws Exception {
        return cues(name, text.getBytes(StandardCharsets.UTF_8), someCueTime);
    }

    @Test
    public void srtCuesWithCountersLineEndsFractionsAndTags() throws Exception {
        // This mixes CRLF, LF and bare CR line ends; a one-digit fraction with a dot (01.5 is 1500
        // ms); an empty cue at one hour; and a cue whose text, 42, looks like a counter.
        String srt = "1\r\n00:00:05,500 --> 00:00:07,250\r\n{\\an8}<i>Top</i> line\r\nsecond\r\n\r\n"
                + "2\n00:00:01.5 --> 00:00:02,000\nEarlier, out of order\n\n"
                + "3\n01:00:00,000 --> 01:00:01,000\n\n\n"
                + "4\r00:00:08,000 --> 00:00:09,000\r42\r";
        // Cue 2 is listed first because it starts earlier. {\an8} is dropped but <i> is kept. The
        // empty cue at one hour is gone, and 42 stays as text.
        assertEquals("1500 - 2000 - Earlier, out of order\n"
                + "5500 - 7250 - <i>Top</i> line\nsecond\n"
                + "8000 - 9000 - 42\n", cues("a.srt", srt, 1500));
    }

    @Test
    public void assAndSsaFollowTheirFormatLineAndDropOverridesAndDrawings() throws Exception {
        // Only Dialogue lines under [Events] count: the one in [Script Info] and the Comment line
        // are skipped. Fields follow the Format line, so Text is everything after the ninth comma.
        String ass = "[Script Info]\nDialogue: 0,0:00:00.00,0:00:09.00,Default,,0,0,0,,not an event\n\n"
                + "[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Comment: 0,0:00:01.00,0:00:02.00,Default,,0,0,0,,a comment\n"
                + "Dialogue: 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,{\\b1\\c&H00FFFF&}One,{\\b0} two\\Nthree\\hfour\n"
                + "Dialogue: 0,0:00:04.00,0:00:05.00,Default,,0,0,0,,{\\p1}m 0 0 l 100 0 100 100{\\p0}\n"
                + "Dialogue: 0,1:02:03.45,1:02:04.00,Default,,0,0,0,,Late\n";
        // Override blocks are removed, \N becomes a line break and \h a space. The cue that holds
        // only a {\p1} drawing is dropped. 1:02:03.45 is 3600000 + 120000 + 3000 + 450 = 3723450.
        assertEquals("1500 - 3000 - One, two\nthree four\n3723450 - 3724000 - Late\n", cues("a.ass", ass, 1500));
        // SSA's own Format names Marked as the first field, and the parser still finds Start and
        // End by their positions in that line.
        String ssa = "[Events]\nFormat: Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: Marked=0,0:00:02.00,0:00:04.00,*Default,NTP,0000,0000,0000,,Old style\n";
        assertEquals("2000 - 4000 - Old style\n", cues("a.ssa", ssa, 2000));
    }

    @Test
    public void vttSkipsHeaderNoteAndStyleBlocksAndKeepsOnlySimpleTags() throws Exception {
        // The WEBVTT header, the STYLE block and the NOTE block are skipped, even though the NOTE
        // holds a timing arrow.
        String vtt = "WEBVTT\nKind: captions\n\nSTYLE\n::cue { color: yellow }\n\n"
                + "NOTE 00:00:09.000 --> 00:00:10.000 is not a cue\n\n"
                + "1\n00:01.000 --> 00:02.500 position:10%\n<v.loud Bob>Hi</v> &amp; <b>bye</b>\n\n"
                + "00:00:03.000 --> 00:00:04.000\nkaraoke <00:00:03.500>word\n";
        // 00:01.000 has no hour part and is 1000 ms, and the position setting after the time is
        // ignored. The voice tag and the inline timestamp are removed, &amp; is decoded, and <b>
        // is kept.
        assertEquals("1000 - 2500 - Hi & <b>bye</b>\n3000 - 4000 - karaoke word\n", cues("a.vtt", vtt, 1000));
    }

    @Test
    public void smiShowsEachSyncUntilTheNextAndTakesTheFirstLanguage() throws Exception {
        // Two SYNCs share Start=1000. Only the class listed first in STYLE, KRCC, is kept, so
        // ENCC's Hello is not a cue.
        String smi = "<SAMI><HEAD><STYLE><!-- .KRCC {Name:Korean; lang:ko-KR} .ENCC {lang:en-US} --></STYLE></HEAD><BODY>\n"
                + "<SYNC Start=1000><P Class=KRCC>\uc548\ub155<br>\ud558\uc138\uc694\n"
                + "<SYNC Start=1000><P Class=ENCC>Hello\n"
                + "<SYNC Start=2500><P Class=KRCC>&nbsp;\n"
                + "<SYNC Start=4000><P Class=KRCC><font color=\"red\">\ub05d</font>\n"
                + "</BODY></SAMI>";
        // Each SYNC lasts until the next one: the &nbsp; SYNC at 2500 ends the first cue and shows
        // nothing. The last SYNC, with none after it, gets 9000, 5000 ms after its start. <br>
        // becomes a line break and the font tag is kept.
        assertEquals("1000 - 2500 - \uc548\ub155\n\ud558\uc138\uc694\n4000 - 9000 - <font color=\"red\">\ub05d</font>\n",
                cues("a.smi", smi, 1000));
    }

    @Test
    public void sbvAndStlReadTheirTimeLinesAndLineBreaks() throws Exception {
        String sbv = "0:00:00.599,0:00:04.160\n>> Hi[br]there\nsecond line\n\n0:01:00.000,0:01:01.000\nLater\n";
        // The SBV time line gives 599 and 4160 ms, [br] splits a line, >> stays as text, and a
        // blank line ends the cue.
        assertEquals("599 - 4160 - >> Hi\nthere\nsecond line\n60000 - 61000 - Later\n", cues("a.sbv", sbv, 600));
        String stl = "//Font select and font size\n$FontName = Arial\n$TextContrast = 15\n"
                + "00:00:01:15 , 00:00:03:00 , ^IItalic^I start|then break\n"
                + "00:00:10:29 , 00:00:11:00 , Last\n";
        // The last field is frames, and the expected values fit 30 per second: 01:15 is 1000 + 500
        // = 1500, and 10:29 is 10000 + 966.7, rounded to 10967.
        assertEquals("1500 - 3000 - Italic start\nthen break\n10967 - 11000 - Last\n", cues("a.stl", stl, 1500));
    }

    @Test
    public void ttmlDfxpAndXmlTimesAreOffsetsClocksFramesOrTicks() throws Exception {
        // The frame rate of 25 and the tick rate of 10000000 on the tt element convert f and t
        // times, and the div's begin of 10s is added to each p inside it.
        String ttml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:ttp=\"http://www.w3.org/ns/ttml#parameter\" "
                + "ttp:frameRate=\"25\" ttp:tickRate=\"10000000\"><body><div begin=\"10s\">\n"
                + "<p begin=\"00:00:01.500\" end=\"00:00:02.000\">clock <span tts:color=\"red\">time</span></p>\n"
                + "<p begin=\"50f\" dur=\"500ms\">two<br/>lines</p>\n"
                + "<p begin=\"40000000t\" end=\"00:00:05:05\">ticks</p>\n"
                + "</div></body></tt>";
        // 1.500 + 10 s = 11500. 50f / 25 = 2 s, so 12000, and dur 500ms ends it at 12500.
        // 40000000t / 10000000 = 4 s, so 14000. 00:00:05:05 is 5 s + 5/25 s = 5200, so 15200.
        String expected = "11500 - 12000 - clock time\n12000 - 12500 - two\nlines\n14000 - 15200 - ticks\n";
        assertEquals(expected, cues("a.ttml", ttml, 11500));
        assertEquals(expected, cues("a.dfxp", ttml, 11500));
        // .dfxp and .xml use the same parser as .ttml and give the same cues.
        assertEquals(expected, cues("a.xml", ttml, 11500));
        // An .xml file whose root is not tt yields no SegmentSearch, and cues returns null.
        assertNull(cues("b.xml", "<?xml version=\"1.0\"?><rss><p begin=\"1s\" end=\"2s\">feed</p></rss>", 1000));
    }

    @Test
    public void encodingComesFromTheByteOrderMarkTheDeclarationOrTheBytes() throws Exception {
        String text = "1\n00:00:01,000 --> 00:00:02,000\nGr\u00fc\u00dfe \u00e0 tous\n";
        String expected = "1000 - 2000 - Gr\u00fc\u00dfe \u00e0 tous\n";
        // A byte order mark decides the charset: UTF-16LE here and UTF-16BE on the next line.
        byte[] utf16 = ("\uFEFF" + text).getBytes(StandardCharsets.UTF_16LE);
        assertEquals(expected, cues("le.srt", utf16, 1000));
        assertEquals(expected, cues("be.srt", ("\uFEFF" + text).getBytes(StandardCharsets.UTF_16BE), 1000));
        assertEquals(expected, cues("plain.srt", text.getBytes(StandardCharsets.UTF_8), 1000));
        // With no mark and no declaration, windows-1252 must be recognised from the bytes
        // themselves, and plain UTF-8 on the line above likewise.
        assertEquals(expected, cues("latin.srt", text.getBytes(Charset.forName("windows-1252")), 1000));
        String declared = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div>"
                + "<p begin=\"1s\" end=\"2s\">Gr\u00fc\u00dfe \u00e0 tous</p></div></body></tt>";
        // The XML declaration names ISO-8859-1, so the TTML file is decoded as that charset.
        assertEquals(expected, cues("declared.ttml", declared.getBytes(StandardCharsets.ISO_8859_1), 1000));
        String sami = "<SAMI><HEAD><META http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1251\"></HEAD><BODY>"
                + "<SYNC Start=1000><P Class=RUCC>\u041f\u0440\u0438\u0432\u0435\u0442<SYNC Start=2000><P Class=RUCC>&nbsp;</BODY></SAMI>";
        // The SAMI head's META charset, windows-1251, decodes the cue text. The &nbsp; SYNC at
        // 2000 ends it.
        assertEquals("1000 - 2000 - \u041f\u0440\u0438\u0432\u0435\u0442\n", cues("ru.smi", sami.getBytes(Charset.forName("windows-1251")), 1000));
    }
}
