/*
 * Opens the player on a video, goes from its CC menu to the subtitle list and on to the folder
 * browser, building each screen by hand from the intent the previous one started. The picked
 * file's result is passed back with receiveResult, and playback is then advanced to check which
 * cue shows at each time.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import com.prisario.gallery.GalleryStart;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The folder browser behind the subtitle list: storage, folders, then an ASS file shown in step with playback. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubtitleBrowserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void assFilePickedInTheFolderBrowserShowsInStepWithPlayback() throws Exception {
        File video = PlayerSteps.video(new File(folder.getRoot(), "Movies"), "film.mp4");
        // Two cues: 1.00 to 3.00 s with italic override tags around the first word, and 4.00 to
        // 6.00 s with a \N break inside.
        ActivitySubtitleListTest.write(new File(folder.getRoot(), "Subs/anime.ass"), "[Script Info]\nScriptType: v4.00+\n\n"
                + "[V4+ Styles]\nFormat: Name, Fontname, Fontsize\nStyle: Default,Arial,20\n\n"
                + "[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: 0,0:00:01.00,0:00:03.00,Default,,0,0,0,,{\\i1}Konnichiwa{\\i0}, minna\n"
                + "Dialogue: 0,0:00:04.00,0:00:06.00,Default,,0,0,0,,Sayonara\\Nmata ne\n");
        // A text file in the same folder, expected to be left out of the listing.
        ActivitySubtitleListTest.write(new File(folder.getRoot(), "Subs/notes.txt"), "not a subtitle");
        GalleryStart.serveMedia(folder.getRoot());
        VideoPlayActivity player = PlayerSteps.openPlayer(video, 60000);

        PlayerSteps.findText(player.getWindow().getDecorView(), "CC").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never drawn, so its click listener is called directly for the first item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent intent = PlayerSteps.delivered(shadowOf(player).getNextStartedActivity());
        // Robolectric only records started intents, so each next screen is built from the recorded
        // one.
        ActivitySubtitleList list = Robolectric.buildActivity(ActivitySubtitleList.class, intent).setup().get();
        GalleryStart.settle(300);
        PlayerSteps.find(list.getWindow().getDecorView(), "subtitleBrowse").performClick();
        Intent browse = PlayerSteps.delivered(shadowOf(list).getNextStartedActivity());
        Activity browser = Robolectric.buildActivity(ActivitySubtitleBrowser.class, browse).setup().get();
        GalleryStart.settle(100);
        View screen = browser.getWindow().getDecorView();
        PlayerSteps.findText(screen, "Internal storage/").performClick();
        GalleryStart.settle(100);
        PlayerSteps.findText(screen, "Subs/").performClick();
        GalleryStart.settle(100);
        List<String> texts = GalleryStart.visibleTexts(browser);
        // The folder title reads Subs, and only the .ass file is listed.
        assertTrue(texts.toString(), texts.contains("Subs") && texts.contains("anime.ass") && !texts.contains("notes.txt"));
        PlayerSteps.findText(screen, "anime.ass").performClick();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // The browser's result is handed to the list by hand; the list then finishes too.
        shadowOf(list).receiveResult(browse, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
        GalleryStart.settle(300);

        PlayerSteps.seekTo(player, 0);
        PlayerSteps.playTo(1500);
        // At 1500 ms the first cue is active and its override tags are gone from the text.
        assertEquals("Konnichiwa, minna", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(3200);
        // 3200 ms falls in the gap between 3.00 and 4.00 s, so nothing is shown.
        assertEquals("", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(4500);
        // At 4500 ms the \N break comes out as a newline.
        assertEquals("Sayonara\nmata ne", PlayerSteps.subtitle(player));
    }
}
