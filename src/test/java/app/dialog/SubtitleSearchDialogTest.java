package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.PlayerSteps;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.stubs.server.SubtitleServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.gallery.util.GalleryPaths;

/** Online subtitles: a search on the subtitle server lists its files for the video; the chosen one is downloaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleSearchDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SubtitleServer server = new SubtitleServer();

    @After
    public void stopServer() {
        server.stop();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void searchListsTheServersSubtitlesAndTheDownloadedOneShows() throws Exception {
        File media = folder.newFolder("media");
        File video = PlayerSteps.video(new File(media, "Movies"), "film.mp4");
        File served = folder.newFolder("server");
        Files.copy(video.toPath(), new File(served, "film.mp4").toPath());
        write(new File(served, "eng/film.en.srt"), "1\n00:00:01,000 --> 00:00:03,000\nFrom the server\n");
        write(new File(served, "eng/film.forced.srt"), "1\n00:00:05,000 --> 00:00:06,000\nForced\n");
        write(new File(served, "fre/film.fr.srt"), "1\n00:00:01,000 --> 00:00:03,000\nDu serveur\n");
        write(new File(served, "eng/other.srt"), "1\n00:00:01,000 --> 00:00:03,000\nOther film\n");
        PlayerSteps.serveSubtitles(server, served);
        GalleryStart.serveMedia(media);
        VideoPlayActivity player = PlayerSteps.openPlayer(video, 60000);

        PlayerSteps.findText(player.getWindow().getDecorView(), "CC").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(texts(search).contains("film.mp4"));
        PlayerSteps.find(search.getWindow().getDecorView(), "dialog_confirm").performClick();
        Dialog results = waitForDialog(SubtitleDialog.class);

        // The server's English subtitles for this video, found by the video file's hash.
        List<String> found = texts(results);
        assertEquals(found.toString(), 4, found.size());
        assertTrue(found.toString(), found.get(0).startsWith("film.en.srt en,") && found.get(1).startsWith("film.forced.srt en,"));
        ((View) PlayerSteps.findText(results.getWindow().getDecorView(), found.get(0)).getParent().getParent()).performClick();
        GalleryStart.settle(50);
        PlayerSteps.find(results.getWindow().getDecorView(), "subtitle_download").performClick();
        File downloaded = new File(GalleryPaths.getSubtitleDir(), "film.en.srt");
        for (int i = 0; i < 100 && !downloaded.exists(); i++) {
            GalleryStart.settle(50);
        }
        GalleryStart.settle(300);
        assertEquals("1\r\n00:00:01,000 --> 00:00:03,000\r\nFrom the server\r\n",
                new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
        // The download's progress dialog is gone with the download.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.getClass().getSimpleName(), shown.isShowing());
        }

        PlayerSteps.seekTo(player, 0);
        PlayerSteps.playTo(1500);
        assertEquals("From the server", PlayerSteps.subtitle(player));
    }

    private static Dialog waitForDialog(Class<? extends Dialog> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(ShadowDialog.getLatestDialog()); i++) {
            GalleryStart.settle(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog dialog) {
        List<String> out = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
