package subtitle.loader;

import static org.junit.Assert.assertEquals;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.PlayerSteps;
import com.prisario.gallery.activity.VideoPlayActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gallery.data.MediaDatabase;

/** A subtitle file named like the video, beside it, loads by itself when the video plays. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleLoadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void vttBesideTheVideoShowsInStepWithPlayback() throws Exception {
        File movies = new File(folder.getRoot(), "Movies");
        File video = PlayerSteps.video(movies, "film.mp4");
        // UTF-8 with a byte order mark, a NOTE block, cue ids, cue settings and voice tags.
        String vtt = "\uFEFFWEBVTT - film\n\nNOTE made by hand\nfor the test\n\n"
                + "intro\n00:01.000 --> 00:03.000 align:start line:90%\n<v Anna>Caf\u00e9 au lait</v>\n\n"
                + "00:00:04.000 --> 00:00:06.000\n<i>Deux</i> lignes\n<c.yellow>ici</c>\n";
        Files.write(new File(movies, "film.vtt").toPath(), vtt.getBytes(StandardCharsets.UTF_8));
        GalleryStart.serveMedia(folder.getRoot());
        VideoPlayActivity player = PlayerSteps.openPlayer(video, 60000);

        PlayerSteps.seekTo(player, 0);
        PlayerSteps.playTo(1500);
        assertEquals("Caf\u00e9 au lait", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(3300);
        assertEquals("", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(4500);
        assertEquals("Deux lignes\nici", PlayerSteps.subtitle(player));
        // The file found is remembered in the video's row of the gallery.
        assertEquals(new File(movies, "film.vtt").getPath(), MediaDatabase.getInstance().getImageByPath(video.getPath()).getSubtitlePath());
    }
}
