/*
 * Tests the floating video window opened from the player's button with the ic_menu_upload icon.
 * With overlays refused, the button only starts the system's overlay-permission page for a result.
 * Both tests return RESULT_CANCELED, so what follows depends on whether drawing overlays is
 * allowed, not on the result code. When allowed, the activity finishes and playback goes on in a
 * VideoPlayerView added to the window manager, whose play, next, full-screen and close controls
 * are then exercised.
 */
package app.ixritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.activity.VideoPlayActivityTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.player.PlaylistPlayer;
import app.resources.ResourceIds;
import common.AppContext;

/** The floating player: asked for from the player, after the overlay permission is granted. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Searches the views held by the shadow of AppContext's window manager for the first
     * VideoPlayerView; null means no floating window is shown.
     */
    private static VideoPlayerView floatingWindow() {
        WindowManager windows = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof VideoPlayerView) {
                return (VideoPlayerView) view;
            }
        }
        return null;
    }

    @Test
    public void floatingButtonAsksForTheOverlayPermissionThenPlaysInAFloatingWindow() throws Exception {
        // Starts refused, so the first click has to go through the permission page.
        ShadowSettings.setCanDrawOverlays(false);
        VideoPlayActivity player = VideoPlayActivityTest.openPlayer(folder.getRoot());
        PlaylistPlayer playing = PlaylistPlayer.getInstance();

        // Without the permission the button opens the system page that grants it.
        VideoPlayActivityTest.button(player.getWindow().getDecorView(), android.R.drawable.ic_menu_upload).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertNull(floatingWindow());

        // The user allows it and comes back.
        VideoPlayActivityTest.playerController.pause().stop();
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED here, as in the refused case, so only the permission
        // flag set just above tells the two apart.
        shadowOf(player).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        VideoPlayActivityTest.playerController.restart().start().resume();
        GalleryStart.settle(800);

        VideoPlayerView window = floatingWindow();
        assertNotNull(window);
        assertTrue(player.isFinishing());
        // The player state type is 2 here and 1 in the refused case below, where playback stays in
        // the activity.
        assertEquals(2, playing.getPlayerState().getType());
        assertTrue(playing.isPlayingNow());
        assertEquals("a.mp4", ((android.widget.TextView) window.findViewById(ResourceIds.gallery_float_view_title)).getText().toString());

        // Its controls: pause, next (b.mp4 plays), full screen, close.
        window.findViewById(ResourceIds.gallery_float_view_controls_play).performClick();
        // The play control toggles, so one click on a playing video pauses it.
        assertFalse(playing.isPlayingNow());
        window.findViewById(ResourceIds.gallery_float_view_controls_next).performClick();
        // The next control needs time to open b.mp4 before the current entity, playback and title
        // are checked.
        GalleryStart.settle(300);
        assertEquals("b.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(playing.isPlayingNow());
        assertEquals("b.mp4", ((android.widget.TextView) window.findViewById(ResourceIds.gallery_float_view_title)).getText().toString());

        window.findViewById(ResourceIds.gallery_float_view_control_full).performClick();
        // The full-screen start is looked for among the application's started activities, not the
        // finishing player's.
        assertEquals(VideoPlayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        window.findViewById(ResourceIds.gallery_float_view_controls_close).performClick();
        GalleryStart.settle(300);
        // Closing removes the window from the window manager and stops playback.
        assertNull(floatingWindow());
        assertFalse(playing.isPlayingNow());
    }

    @Test
    public void withoutThePermissionNoWindowOpensAndThePlayerGoesOn() throws Exception {
        // Follows the first test's path up to the result, but the permission stays refused.
        ShadowSettings.setCanDrawOverlays(false);
        VideoPlayActivity player = VideoPlayActivityTest.openPlayer(folder.getRoot());

        VideoPlayActivityTest.button(player.getWindow().getDecorView(), android.R.drawable.ic_menu_upload).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        // The user comes back without allowing it.
        VideoPlayActivityTest.playerController.pause().stop();
        shadowOf(player).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        VideoPlayActivityTest.playerController.restart().start().resume();
        GalleryStart.settle(800);

        assertNull(floatingWindow());
        // The activity is not finishing and keeps playing, with state type 1.
        assertFalse(player.isFinishing());
        assertEquals(1, PlaylistPlayer.getInstance().getPlayerState().getType());
        assertTrue(PlaylistPlayer.getInstance().isPlayingNow());
    }
}
