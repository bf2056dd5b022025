/*
 * Tests the video player's subtitle settings panel on a 60-second video with a sidecar SRT that
 * holds one cue, Hello, from 1000 to 3000 ms. The panel is reached through the CC button's popup
 * menu. Its delay, size, colour and alignment take effect as soon as the panel is closed. The
 * delay and the dragged position are saved in the video's database row. The style and the position
 * come back when the video is played again. The tests seek and advance the player by time, then
 * read the subtitle view.
 */
package panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowPopupMenu;

import app.gallery.data.MediaDatabase;

/** The player's subtitle settings: delay, text style and the dragged position, applied at once and kept. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleSettingPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by openPlayerWithSubtitle and used later to look up this video's row by its path.
     */
    private File video;

    private VideoPlayActivity openPlayerWithSubtitle() throws Exception {
        File movies = new File(folder.getRoot(), "Movies");
        video = PlayerSteps.video(movies, "film.mp4");
        Files.write(new File(movies, "film.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:03,000\nHello\n".getBytes(StandardCharsets.UTF_8));
        GalleryStart.serveMedia(folder.getRoot());
        // 60000 is the length given to the served video, so every seek the tests make falls inside
        // it.
        return PlayerSteps.openPlayer(video, 60000);
    }

    private static View openSettings(VideoPlayActivity player) throws Exception {
        PlayerSteps.findText(player.getWindow().getDecorView(), "CC").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The settings entry is the third item of the CC popup; its listener is called directly
        // through the shadow, because a popup is not clicked in this test setup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        GalleryStart.settle(100);
        // The panel is shown in fragmentContainer after the looper has run the fragment
        // transaction.
        return PlayerSteps.find(player.getWindow().getDecorView(), "fragmentContainer");
    }

    @Test
    public void delayShowsTheLinesLaterAndIsKeptInTheVideosRow() throws Exception {
        VideoPlayActivity player = openPlayerWithSubtitle();
        View panel = openSettings(player);
        PlayerSteps.findText(panel, "+0.5 s").performClick();
        // Two taps of +0.5 s add up to a 1.0 s delay, which the panel displays.
        PlayerSteps.findText(panel, "+0.5 s").performClick();
        assertTrue(GalleryStart.visibleTexts(player).contains("1.0 s"));
        player.onBackPressed();

        PlayerSteps.seekTo(player, 0);
        // With a 1000 ms delay, the cue that starts at 1000 ms now runs from 2000 to 4000, so it
        // is still blank at 1500 ms.
        PlayerSteps.playTo(1500);
        assertEquals("", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(2100);
        assertEquals("Hello", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(3500);
        // At 3500 ms, after the original end of 3000, the line is still shown only because of the
        // delay.
        assertEquals("Hello", PlayerSteps.subtitle(player));
        PlayerSteps.playTo(4100);
        assertEquals("", PlayerSteps.subtitle(player));
        // The offset is stored in milliseconds in the video's row, so 1.0 s is saved as 1000.
        assertEquals(1000, MediaDatabase.getInstance().getImageByPath(video.getPath()).getSubtitleOffset());
    }

    @Test
    public void styleAndDraggedPositionApplyAtOnceAndStayForTheNextPlay() throws Exception {
        VideoPlayActivity player = openPlayerWithSubtitle();
        View panel = openSettings(player);
        PlayerSteps.findText(panel, "A+").performClick();
        PlayerSteps.findText(panel, "Yellow").performClick();
        PlayerSteps.findText(panel, "Left").performClick();
        player.onBackPressed();
        PlayerSteps.seekTo(player, 0);
        // At 1500 ms the cue is on screen, so the subtitle view holds styled text to check.
        PlayerSteps.playTo(1500);
        TextView subtitle = (TextView) PlayerSteps.find(player.getWindow().getDecorView(), "subtitleView");
        assertStyle(subtitle);

        // Drag the line up by 60 dp.
        float density = subtitle.getResources().getDisplayMetrics().density;
        View layout = (View) subtitle.getParent();
        // The gesture starts at the centre of the subtitle view, in its parent's coordinates,
        // because the events are sent to the parent layout.
        float x = (subtitle.getLeft() + subtitle.getRight()) / 2f;
        float y = (subtitle.getTop() + subtitle.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves are given in pixels, 30 dp and then 60 dp upwards (density times dp), and the
        // up event ends at the second one.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - 30 * density, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y - 60 * density, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y - 60 * density, 0));
        // The line follows the finger exactly: its translation is -60 dp in pixels, within half a
        // pixel.
        assertEquals(-60 * density, subtitle.getTranslationY(), 0.5f);
        GalleryStart.settle(200);
        // The stored position is in dp, so the 60 dp drag is saved as 60 whatever the screen
        // density is.
        assertEquals(60, MediaDatabase.getInstance().getImageByPath(video.getPath()).getSubtitleIndex());

        player.finish();
        VideoPlayActivity again = PlayerSteps.playAgain();
        TextView subtitleAgain = (TextView) PlayerSteps.find(again.getWindow().getDecorView(), "subtitleView");
        assertStyle(subtitleAgain);
        // The new player restores the drag from the row: 60 dp becomes a translation of -60 *
        // density.
        assertEquals(-60 * density, subtitleAgain.getTranslationY(), 0.5f);
    }

    private static void assertStyle(TextView subtitle) {
        // Text size is in sp, so the expected pixels use scaledDensity rather than density: 18 sp
        // is the size expected after one A+.
        float density = subtitle.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(18 * density, subtitle.getTextSize(), 0.01f);
        assertEquals(Color.YELLOW, subtitle.getCurrentTextColor());
        // The mask keeps only the horizontal bits, so START is compared without the vertical
        // gravity that the view also has.
        assertEquals(Gravity.START, subtitle.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }
}
