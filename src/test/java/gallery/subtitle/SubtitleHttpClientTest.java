/*
 * Tests SubtitleHttpClient against a local SubtitleServer that serves a folder, with one subfolder
 * per three-letter language. A video copied into that folder becomes known to the server, so a
 * search can find it by its hash. A typed name finds files whose names match it. searchSubtitles
 * returns a raw list of SubtitleInfo that holds the file name, the encoding and the download link.
 * downloadFile uses that info to write into a target folder, returning the written path or null.
 * Each test starts the server through PlayerSteps.serveSubtitles and stops it afterwards.
 */
package gallery.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lb.country.Language;
import com.prisario.gallery.activity.PlayerSteps;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.prisario.stubs.server.SubtitleServer;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The subtitle server's client: what a search finds, and what a download writes or refuses. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleHttpClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One server per test instance, stopped in stopServer; the first test also stops it early to
     * simulate a missing server.
     */
    private final SubtitleServer server = new SubtitleServer();

    @After
    public void stopServer() {
        server.stop();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * Only the video path is set on the entity; the language's name and code both get the short
     * code, for example en, which matches the eng folder.
     */
    private static SubtitleRequest request(File video, String name, String languageCode) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(video.getPath());
        Language language = new Language();
        language.setName(languageCode);
        language.setCode(languageCode);
        return new SubtitleRequest().setEntity(entity).setQuery(name).setUserAgent("gallery test")
                .setLanguages(Collections.singletonList(language));
    }

    /**
     * Takes a raw List because searchSubtitles is used here without a type parameter; every
     * element is cast to SubtitleInfo.
     */
    private static List<String> names(List results) {
        List<String> names = new ArrayList<>();
        for (Object result : results) {
            names.add(((SubtitleInfo) result).getFileName());
        }
        return names;
    }

    @Test
    public void searchFindsByTheVideosHashAndByTheTypedNameInTheChosenLanguage() throws Exception {
        File video = PlayerSteps.video(folder.newFolder("media"), "film.mp4");
        File served = folder.newFolder("server");
        // Copying the video into the served folder is what lets the hash search find film.en.srt
        // for it.
        Files.copy(video.toPath(), new File(served, "film.mp4").toPath());
        byte[] srt = "1\n00:00:01,000 --> 00:00:02,000\nx\n".getBytes(StandardCharsets.UTF_8);
        write(new File(served, "eng/film.en.srt"), srt);
        write(new File(served, "eng/Holiday.2019.720p.srt"), srt);
        // The .sub file has the same text and a matching name, so leaving it out of the results is
        // a format rule, not a name mismatch.
        write(new File(served, "eng/Holiday.2019.sub"), srt);
        write(new File(served, "fre/film.fr.srt"), srt);
        write(new File(served, "fre/Holiday.2019.srt"), srt);
        PlayerSteps.serveSubtitles(server, served);

        // Hash and name, English: the video's own subtitles, then those named like the typed name
        // (a format the player cannot read is left out).
        assertEquals(List.of("film.en.srt", "Holiday.2019.720p.srt"),
                names(SubtitleHttpClient.searchSubtitles(request(video, "holiday 2019", "en"))));
        // A video the server does not know: only the name finds; French only.
        File unknown = PlayerSteps.video(folder.newFolder("other"), "clip.mp4");
        // clip.mp4 was never copied to the server, so only the name search can match; the typed
        // .mkv extension does not stop Holiday.2019.srt from matching.
        assertEquals(List.of("Holiday.2019.srt"),
                names(SubtitleHttpClient.searchSubtitles(request(unknown, "Holiday.2019.mkv", "fr"))));

        // No server: an empty list.
        server.stop();
        // Once the server is down, the search returns an empty list instead of throwing.
        assertTrue(SubtitleHttpClient.searchSubtitles(request(video, "holiday", "en")).isEmpty());
    }

    @Test
    public void downloadWritesUtf8LinesInTheFolderAndRefusesBadLinksAndNames() throws Exception {
        File served = folder.newFolder("server");
        // The text is stored as windows-1252, so its single non-ASCII byte is not valid UTF-8; the
        // search must report this encoding.
        write(new File(served, "ger/alt.srt"), "1\n00:00:01,000 --> 00:00:02,000\nSch\u00f6n\n".getBytes(Charset.forName("windows-1252")));
        PlayerSteps.serveSubtitles(server, served);
        File video = PlayerSteps.video(folder.newFolder("media"), "alt.mp4");
        List results = SubtitleHttpClient.searchSubtitles(request(video, "alt", "de"));
        SubtitleInfo info = (SubtitleInfo) results.get(0);
        assertEquals("CP1252", info.getEncoding());

        File out = folder.newFolder("subtitles");
        String path = SubtitleHttpClient.downloadFile(info, out.getPath());
        assertEquals(new File(out, "alt.srt").getPath(), path);
        // The written copy is UTF-8 with CRLF line ends: each of the three LF lines of the served
        // file now ends in \r\n.
        assertEquals("1\r\n00:00:01,000 --> 00:00:02,000\r\nSch\u00f6n\r\n",
                new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        // A link the server does not have, and a name that leaves the folder: nothing written.
        SubtitleInfo missing = new SubtitleInfo();
        missing.setFileName("missing.srt");
        missing.setDownloadLink(info.getDownloadLink().replace("alt.srt", "missing.srt"));
        // The link points at a file the server does not hold, so null comes back and nothing is
        // written.
        assertNull(SubtitleHttpClient.downloadFile(missing, out.getPath()));
        info.setFileName("../escape.srt");
        // A name with ../ would leave the target folder, so download returns null and no file
        // appears beside it.
        assertNull(SubtitleHttpClient.downloadFile(info, out.getPath()));
        assertFalse(new File(folder.getRoot(), "escape.srt").exists());
        // Only alt.srt from the first download is in the folder.
        assertEquals(1, out.list().length);
    }
}
