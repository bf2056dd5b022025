/*
 * Writes two subtitles next to a video and one in the program's subtitle folder, opens the
 * subtitle list from the player's CC menu, and checks which files each spinner choice and search
 * text show. The picked French file is then checked against playback times.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.prisario.gallery.GalleryStart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPopupMenu;

import app.gallery.util.GalleryPaths;

/** Local subtitles: the player's subtitle list with its source spinner and search box; the picked file shows in step with playback. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubtitleListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedSrtShowsItsLinesInStepWithPlayback() throws Exception {
        File movies = new File(folder.getRoot(), "Movies");
        File video = PlayerSteps.video(movies, "film.mp4");
        write(new File(movies, "film.en.srt"), "1\n00:00:01,000 --> 00:00:03,000\nHello\n");
        // Windows line ends and two cues, 1.000 to 3.000 s and 4.000 to 6.500 s, so the test
        // covers CRLF text as well as LF.
        write(new File(movies, "film.fr.srt"), "1\r\n00:00:01,000 --> 00:00:03,000\r\nBonjour\r\n\r\n"
                + "2\r\n00:00:04,000 --> 00:00:06,500\r\nAu revoir\r\n");
        // holiday.srt lies outside the video's folder: absent from the first listing, present once
        // all subtitle files are chosen.
        File subtitleDir = new File(GalleryPaths.getSubtitleDir());
        write(new File(subtitleDir, "holiday.srt"), "1\n00:00:01,000 --> 00:00:03,000\nSun\n");
        GalleryStart.serveMedia(folder.getRoot());
        VideoPlayActivity player = PlayerSteps.openPlayer(video, 60000);

        // The subtitle button's menu: local subtitles.
        PlayerSteps.findText(player.getWindow().getDecorView(), "CC").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent intent = PlayerSteps.delivered(shadowOf(player).getNextStartedActivity());
        ActivitySubtitleList list = Robolectric.buildActivity(ActivitySubtitleList.class, intent).setup().get();
        GalleryStart.settle(500);
        View screen = list.getWindow().getDecorView();
        List<String> texts = GalleryStart.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("film.en.srt") && texts.contains("film.fr.srt"));
        assertFalse(texts.toString(), texts.contains("holiday.srt"));

        // The source spinner: all subtitle files, then back to this video's.
        PlayerSteps.find(screen, "subtitleSpinner").performClick();
        // Spinner item 1 lists all subtitle files; item 0 returns to this video's own.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        GalleryStart.settle(500);
        assertTrue(GalleryStart.visibleTexts(list).contains("holiday.srt"));
        PlayerSteps.find(screen, "subtitleSpinner").performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        GalleryStart.settle(500);

        // The search box narrows the list, whatever the case typed.
        ((EditText) PlayerSteps.find(screen, "searchEdit")).setText("FR");
        GalleryStart.settle(100);
        // Upper-case FR still matched film.fr.srt, so the filter ignores case.
        texts = GalleryStart.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("film.fr.srt") && !texts.contains("film.en.srt"));
        ((View) PlayerSteps.findText(screen, "film.fr.srt").getParent().getParent()).performClick();
        // The click went to the view two levels above the name's text; picking a file finishes the
        // list.
        assertTrue(list.isFinishing());
        GalleryStart.settle(300);

        // Seeking to 0 first makes the following times count from the start of the video.
        PlayerSteps.seekTo(player, 0);

        PlayerSteps.playTo(2000);
        // 2000 ms lies in the French first cue, so the English file's line must not show.
        assertEquals("Bonjour", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(3500);
        // 3500 ms falls between 3.000 and 4.000 s, so the line is empty.
        assertEquals("", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(4200);
        // 4200 ms lies in the second cue, 4.000 to 6.500 s.
        assertEquals("Au revoir", PlayerSteps.subtitle(player));
    }

    /**
     * Creates missing parent folders and writes the text as UTF-8, replacing any file there; the
     * browser test uses it too.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
