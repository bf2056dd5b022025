/*
 * Tests VideoPlayActivity through its controls. openPlayer and playVideo create videos, open the
 * videos page in its by-day mode, tap a video by its shown duration and then its play button,
 * build the player and hand its TextureView a surface. State is read back from the PlaylistPlayer
 * and AudioVolumeController singletons and from the window's attributes. The helpers find controls
 * by id, icon, class or text and send touch sequences. Tests that depend on settings change the
 * play mode or the double-tap step on the settings screen first.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.VideoFiles;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.gallery.util.SettingsStore;
import app.player.AudioVolumeController;
import app.player.PlaylistPlayer;
import app.popup.MenuItem2;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.R;

/** The video player, opened from a video of the videos page: play, pause, seek, skip, modes, speed, gestures. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * The temporary folder is served as the media root, so each test sees only the videos it
     * writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The lifecycle of the player that openPlayer or playVideo opened last. */
    public static ActivityController<VideoPlayActivity> playerController;

    /**
     * Puts three videos in the media folder (a.mp4 5 s newest, b.mp4 8 s, c.mp4 3 s oldest),
     * starts the program, opens the videos page (videos by day), taps the first video and its play
     * button: returns the player. Its picture's surface is handed over as the display does.
     */
    public static VideoPlayActivity openPlayer(File root) throws Exception {
        long now = System.currentTimeMillis();
        // The times of change set the order on the page: a.mp4 is newest and c.mp4 oldest. The
        // next and previous test relies on this order.
        VideoFiles.video(new File(root, "Movies"), "a.mp4", 5000, now);
        VideoFiles.video(new File(root, "Movies"), "b.mp4", 8000, now - 1000);
        VideoFiles.video(new File(root, "Movies"), "c.mp4", 3000, now - 2000);
        GalleryStart.serveMedia(root);
        // "0:05" picks a.mp4, the only 5-second video of the three.
        return playVideo(GalleryStart.start(), "0:05");
    }

    /** From the main screen: the videos page (videos by day), the video showing the duration, its play button. */
    public static VideoPlayActivity playVideo(Activity main, String duration) throws Exception {
        // Sets the by-day mode before the page opens, because the page reads it only then.
        SettingsStore.getInstance().setVideoAlbumShowType(true);
        VideoAlbumActivity page = VideoAlbumActivityTest.openVideosPage(main);
        View item = near(page.getWindow().getDecorView(), duration, R.id.image);
        assertNotNull(GalleryStart.visibleTexts(page).toString(), item);
        item.performClick();
        GalleryStart.settle(500);
        // The play button is searched only in visible subtrees, so the preview's own button is
        // found, not a hidden one.
        View play = visibleWithId(page.getWindow().getDecorView(), R.id.preview_item_play);
        assertNotNull(play);
        play.performClick();
        // The play click sends the player's intent; nothing starts the player until it is built
        // below.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        playerController = Robolectric.buildActivity(VideoPlayActivity.class, next).setup();
        VideoPlayActivity player = playerController.get();
        TextureView texture = player.getVideoTextureView();
        // The player is given a new SurfaceTexture, and its listener is told directly that the
        // surface is available at 320x180.
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);
        // Gives playback time to begin before the tests check position and playing state.
        GalleryStart.settle(300);
        return player;
    }

    /** The view with the id inside the nearest enclosing group of the text. */
    static View near(View root, String text, int id) {
        // When the text matches, the search walks up the ancestors and returns the first view with
        // the id under any of them, which is the nearest enclosing group's view.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // The walk stops at the top of the window, where the parent is no longer a View.
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                View found = v.findViewById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = near(((ViewGroup) root).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View visibleWithId(View root, int id) {
        // Prunes any subtree whose root is not VISIBLE. A hidden page's views are never returned,
        // even if a later isShown check could not see them.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visibleWithId(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The player's button showing the icon (the controls show icons, not texts). */
    public static ImageView button(View root, int iconRes) {
        // Compares the resource the drawable was created from, using Robolectric's drawable
        // shadow. When a button's icon changes, for example from pause to play, the same button is
        // found by its new icon.
        if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == iconRes) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = button(((ViewGroup) root).getChildAt(i), iconRes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T first(View root, Class<T> type) {
        // Returns the root itself when it is of the type, otherwise the first match in depth-first
        // order. The seek bar found is the first one in the tree.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put down at (x1, y1) of the view, moved in steps to (x2, y2) and lifted. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t, so together they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves, 20 ms apart, each a fifth further. Move i is at x1 + (x2 - x1) * i / 5,
            // so move 1 is a fifth of the way and move 5 reaches (x2, y2).
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        // The finger lifts at 120 ms, 20 ms after the last move, at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void playerPlaysTheVideoThenPausesAndSeeks() throws Exception {
        VideoPlayActivity player = openPlayer(folder.getRoot());
        View root = player.getWindow().getDecorView();
        PlaylistPlayer playing = PlaylistPlayer.getInstance();

        assertTrue(playing.isPlayingNow());
        assertEquals("a.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(GalleryStart.visibleTexts(player).toString(), GalleryStart.visibleTexts(player).contains("a.mp4"));
        GalleryStart.settle(1000);
        // After another 1000 ms of settling, a position of at least 900 ms shows playback is
        // really advancing.
        assertTrue(String.valueOf(playing.getCurrentPosition()), playing.getCurrentPosition() >= 900);

        // Pause: the play button (showing the pause icon while playing).
        button(root, android.R.drawable.ic_media_pause).performClick();
        assertFalse(playing.isPlayingNow());
        assertNotNull(button(root, android.R.drawable.ic_media_play));

        // Seek: the seek bar dragged to its middle, 2.5 s of 5 s.
        SeekBar seekBar = first(root, SeekBar.class);
        // The seek bar's maximum is the video's length in milliseconds: 5000 for a.mp4.
        assertEquals(5000, seekBar.getMax());
        float y = seekBar.getHeight() / 2f;
        // The middle of the track between the paddings. Dragging there asks for half of 5000 ms,
        // which is 2500 ms, and a tolerance of 250 ms is allowed.
        float middle = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        drag(seekBar, middle - 30, y, middle, y);
        GalleryStart.settle(100);
        assertTrue(String.valueOf(playing.getCurrentPosition()), Math.abs(playing.getCurrentPosition() - 2500) <= 250);
    }

    @Test
    public void nextAndPreviousPlayTheNeighboursInThePageOrderAndWrapAround() throws Exception {
        VideoPlayActivity player = openPlayer(folder.getRoot());
        View root = player.getWindow().getDecorView();
        PlaylistPlayer playing = PlaylistPlayer.getInstance();

        // From a.mp4 the next video is b.mp4, the second on the page. The seek bar's maximum
        // changes to b.mp4's 8000 ms.
        button(root, android.R.drawable.ic_media_next).performClick();
        GalleryStart.settle(300);
        assertEquals("b.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(playing.isPlayingNow());
        assertTrue(GalleryStart.visibleTexts(player).toString(), GalleryStart.visibleTexts(player).contains("b.mp4"));
        assertEquals(8000, first(root, SeekBar.class).getMax());

        // Previous twice goes from b.mp4 to a.mp4, then wraps from the first video to the last,
        // c.mp4. Next from c.mp4 wraps back to a.mp4.
        button(root, android.R.drawable.ic_media_previous).performClick();
        button(root, android.R.drawable.ic_media_previous).performClick();
        GalleryStart.settle(300);
        assertEquals("c.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(playing.isPlayingNow());
        button(root, android.R.drawable.ic_media_next).performClick();
        GalleryStart.settle(300);
        assertEquals("a.mp4", new File(playing.getCurrentEntity().getPath()).getName());
    }

    @Test
    public void speedPanelSetsThePlaybackSpeed() throws Exception {
        VideoPlayActivity player = openPlayer(folder.getRoot());
        View root = player.getWindow().getDecorView();

        // The speed label "1.0x" opens the speed panel; the panel's speed_2x entry then sets
        // double speed.
        clickText(root, "1.0x");
        GalleryStart.settle(100);
        player.findViewById(R.id.speed_2x).performClick();
        GalleryStart.settle(100);

        assertEquals(2.0f, PlaylistPlayer.getInstance().getSpeed(), 0.001f);
        assertTrue(GalleryStart.visibleTexts(player).toString(), GalleryStart.visibleTexts(player).contains("2.0x"));
        // Back closes the speed panel first and leaves the player open.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertNull(player.findViewById(R.id.speed_2x));
    }

    @Test
    public void draggingUpOnTheLeftRaisesTheBrightnessAndOnTheRightTheVolume() throws Exception {
        VideoPlayActivity player = openPlayer(folder.getRoot());
        View gestures = player.findViewById(R.id.surfaceOverlayView);
        float w = gestures.getWidth();
        float h = gestures.getHeight();
        AudioVolumeController volume = AudioVolumeController.getInstance();
        // The volume starts at 2, so an upward drag can be seen as a rise above it.
        volume.setVolume(2);

        // An upward drag in the left quarter, from 80% of the height to 30%, changes the window's
        // screenBrightness.
        drag(gestures, w * 0.25f, h * 0.8f, w * 0.25f, h * 0.3f);
        GalleryStart.settle(100);
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertTrue(String.valueOf(brightness), brightness > 0.45f && brightness <= 1f);

        // The same drag in the right quarter changes the volume instead.
        drag(gestures, w * 0.75f, h * 0.8f, w * 0.75f, h * 0.3f);
        GalleryStart.settle(100);
        assertTrue(volume.getCurrentVolume() + " of " + volume.getMaxVolume(), volume.getCurrentVolume() > 2);

        // Dragging down on the left dims it again.
        drag(gestures, w * 0.25f, h * 0.3f, w * 0.25f, h * 0.8f);
        GalleryStart.settle(100);
        // Dragging down on the left lowers the brightness below the value reached before.
        assertTrue(player.getWindow().getAttributes().screenBrightness < brightness);
    }

    @Test
    public void screenshotButtonWritesTheCurrentFrameToAPicture() throws Exception {
        VideoPlayActivity player = openPlayer(folder.getRoot());
        View root = player.getWindow().getDecorView();

        // The camera icon marks the screenshot button.
        button(root, android.R.drawable.ic_menu_camera).performClick();
        // Writing the picture takes time, hence the long settle.
        GalleryStart.settle(1500);

        // Screenshots go under DCIM/Screenshots in the media root. Exactly one PNG is expected.
        File[] shots = new File(folder.getRoot(), "DCIM/Screenshots").listFiles();
        assertNotNull(shots);
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png"));
        // Reads only the image's size, without decoding its pixels.
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(shots[0].getPath(), size);
        TextureView texture = player.getVideoTextureView();
        // The picture has the TextureView's size, not the 320x180 size given to the surface.
        assertEquals(texture.getWidth(), size.outWidth);
        assertEquals(texture.getHeight(), size.outHeight);
    }

    static void clickText(View root, String text) {
        // Unlike the other helpers, this one does not stop after a child's click. It clicks every
        // shown TextView with the text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Main screen, Albums tab, its menu, "Settings": returns the settings screen. */
    public static SettingActivity openSettings(Activity main) throws Exception {
        NavigationLayout navigation = main.findViewById(ResourceIds.navigation_layout);
        // Child 1 of the navigation layout is the Albums tab, whose toolbar menu holds Settings.
        navigation.getChildAt(1).performClick();
        GalleryStart.settle(300);
        visibleWithId(main.getWindow().getDecorView(), ResourceIds.toolbarMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = first(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem2 item = (MenuItem2) list.getAdapter().getItem(i);
            // Items are matched by their title resource, not their shown text. performItemClick is
            // given no row view, and every item that matches is clicked.
            if (item.getTitleRes() == StringRes.settings) {
                list.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // The settings screen is built from the intent sent by the menu click.
        GalleryStart.settle(600);
        return settings;
    }

    /** In the settings, the video play mode row and its dialog: the row of the choice, then OK. */
    static void choosePlayMode(Activity main, int choiceId) throws Exception {
        SettingActivity settings = openSettings(main);
        // The video play mode row opens the dialog that choiceId picks a row from. Which mode each
        // tv_color id means is given by the comments in the test.
        settings.findViewById(ResourceIds.videoOverlayItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choiceId).performClick();
        // The choice is saved only when the positive button is clicked.
        dialog.findViewById(R.id.button_positive).performClick();
        GalleryStart.settle(100);
    }

    @Test
    public void playModesChosenInTheSettingsDecideWhatFollowsTheEndOfAVideo() throws Exception {
        File root = folder.getRoot();
        GalleryStart.serveMedia(root);
        long now = System.currentTimeMillis();
        VideoFiles.video(new File(root, "Movies"), "a.mp4", 2000, now);
        VideoFiles.video(new File(root, "Movies"), "b.mp4", 3000, now - 1000);
        Activity main = GalleryStart.start();
        PlaylistPlayer playing = PlaylistPlayer.getInstance();

        // "Play the list in order": a.mp4 (2 s) ends, b.mp4 follows.
        choosePlayMode(main, R.id.tv_color_3);
        VideoPlayActivity player = playVideo(main, "0:02");
        assertEquals("a.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        GalleryStart.settle(2500);
        assertEquals("b.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(playing.isPlayingNow());

        // "Repeat the video": b.mp4 (3 s) ends and starts again.
        choosePlayMode(main, R.id.tv_color_2);
        GalleryStart.settle(3000);
        assertEquals("b.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(playing.isPlayingNow());
        assertTrue(String.valueOf(playing.getCurrentPosition()), playing.getCurrentPosition() < 2500);

        // "Stop after the video": b.mp4 ends, stays loaded at its start, paused; the player stays open.
        choosePlayMode(main, R.id.tv_color_1);
        // In stop mode, after 3500 ms b.mp4 has ended and stays loaded at position 0, paused. The
        // button shows the play icon again.
        GalleryStart.settle(3500);
        assertEquals("b.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertFalse(playing.isPlayingNow());
        assertEquals(0, playing.getCurrentPosition());
        assertFalse(player.isFinishing());
        assertNotNull(button(player.getWindow().getDecorView(), android.R.drawable.ic_media_play));
    }

    /** Two quick taps at (x, y) of the view. */
    static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each tap lasts 50 ms, and the second tap's down comes 100 ms after the first tap's up.
        // Both taps are sent with the same down time pattern as a real double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doubleTapAtTheSidesSkipsByTheStepChosenInTheSettings() throws Exception {
        File root = folder.getRoot();
        GalleryStart.serveMedia(root);
        VideoFiles.video(new File(root, "Movies"), "long.mp4", 60000, System.currentTimeMillis());
        Activity main = GalleryStart.start();

        // Settings: double tap on, then its step: 20 s.
        SettingActivity settings = openSettings(main);
        // The switchEight switch turns double-tap skipping on. The row below sets how far each
        // double tap skips.
        settings.findViewById(ResourceIds.switchEight).performClick();
        GalleryStart.settle(600);
        settings.findViewById(ResourceIds.countItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.Set<String> rows = new java.util.HashSet<>();
        // All six step rows must show different texts, so each row's label is tied to its own
        // step.
        for (int id : new int[]{ResourceIds.duration5Text, ResourceIds.duration10Text, ResourceIds.duration15Text,
                ResourceIds.duration20Text, ResourceIds.duration30Text, ResourceIds.duration60Text}) {
            rows.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        assertEquals("six different steps: " + rows, 6, rows.size());
        // The 20-second step is chosen, and OK closes the dialog.
        dialog.findViewById(ResourceIds.duration20Button).performClick();
        dialog.findViewById(ResourceIds.dialogOk).performClick();
        assertFalse(dialog.isShowing());

        VideoPlayActivity player = playVideo(main, "1:00");
        PlaylistPlayer playing = PlaylistPlayer.getInstance();
        View gestures = player.findViewById(R.id.surfaceOverlayView);
        int before = playing.getCurrentPosition();
        // A double tap at 90% of the width skips forward. From position before, the new position
        // must be in [before + 20000, before + 21000), which allows for play time.
        doubleTap(gestures, gestures.getWidth() * 0.9f, gestures.getHeight() / 2f);
        GalleryStart.settle(100);
        assertTrue(before + " -> " + playing.getCurrentPosition(), playing.getCurrentPosition() >= before + 20000 && playing.getCurrentPosition() < before + 21000);
        assertTrue(playing.isPlayingNow());

        // A double tap at 10% of the width skips back 20 s, to under before + 1500.
        doubleTap(gestures, gestures.getWidth() * 0.1f, gestures.getHeight() / 2f);
        GalleryStart.settle(100);
        assertTrue(String.valueOf(playing.getCurrentPosition()), playing.getCurrentPosition() < before + 1500);

        // In the middle a double tap pauses.
        doubleTap(gestures, gestures.getWidth() * 0.5f, gestures.getHeight() / 2f);
        GalleryStart.settle(100);
        assertFalse(playing.isPlayingNow());
    }

    @Test
    public void aSingleVideoHasNoNextOrPreviousAndKeepsPlaying() throws Exception {
        File root = folder.getRoot();
        GalleryStart.serveMedia(root);
        VideoFiles.video(new File(root, "Movies"), "only.mp4", 4000, System.currentTimeMillis());
        VideoPlayActivity player = playVideo(GalleryStart.start(), "0:04");
        View controls = player.getWindow().getDecorView();
        PlaylistPlayer playing = PlaylistPlayer.getInstance();

        // With one video on the page, next and previous each show a toast and keep the same video
        // playing.
        button(controls, android.R.drawable.ic_media_next).performClick();
        assertEquals("No next video", ShadowToast.getTextOfLatestToast());
        button(controls, android.R.drawable.ic_media_previous).performClick();
        assertEquals("No previous video", ShadowToast.getTextOfLatestToast());
        assertEquals("only.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(playing.isPlayingNow());
    }

    @Test
    public void aVideoTheDecoderCannotOpenShowsPlayFailed() throws Exception {
        File root = folder.getRoot();
        GalleryStart.serveMedia(root);
        // A file the decoder does not know: no media info for it in the MediaPlayer shadow.
        File broken = new File(root, "Movies/broken.mp4");
        broken.getParentFile().mkdirs();
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Only a 4000 ms duration is added, so the page lists the file as "0:04". Playing it still
        // fails.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(broken.getAbsolutePath()),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        playVideo(GalleryStart.start(), "0:04");

        // The failure toast names the file, and nothing is left playing.
        assertEquals("Cannot play broken.mp4", ShadowToast.getTextOfLatestToast());
        assertFalse(PlaylistPlayer.getInstance().isPlayingNow());
    }
}
