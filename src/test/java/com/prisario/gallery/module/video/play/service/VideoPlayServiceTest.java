/*
 * Runs the video player's background service end to end under Robolectric: a player is opened,
 * each start request the program queues is handed to one VideoPlayService, and the test reads that
 * service's last foreground notification. A button press fires the notification action's
 * PendingIntent and then delivers the starts it caused, so each press takes the same path as a
 * real tap. The service controller is built from the first delivered intent and reused afterwards,
 * so deliverStarts must run before notification() or press() are used.
 */
package com.prisario.gallery.module.video.play.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.activity.VideoPlayActivityTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.player.PlayerPrefs;
import app.player.PlaylistPlayer;

/** Background play: the playback notification, and its buttons driving the player with no screen open. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stays null until deliverStarts sees a start request, then is reused for every later intent;
     * calling notification() before that throws a NullPointerException on service.get().
     */
    private ServiceController<VideoPlayService> service;

    /** Hands the service the start requests the program made since the last call, as the system does. */
    private void deliverStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every queued start in order, so a press that queues several starts has them all
        // delivered; each intent must target VideoPlayService or the test fails.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(VideoPlayService.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(VideoPlayService.class, intent).create();
            }
            // Every delivery goes through onStartCommand with flags 0 and start id 1; the test
            // never checks start ids.
            service.withIntent(intent).startCommand(0, 1);
        }
        // The settle runs once the queue is empty, so checks after a delivery see the state the
        // commands left behind.
        GalleryStart.settle(500);
    }

    private Notification notification() {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /** Presses the notification's button with the title, as the user does. */
    private void press(String title) throws Exception {
        // Titles are compared with contentEquals, so a CharSequence title matches by its
        // characters; only the first matching action is sent.
        for (Notification.Action action : notification().actions) {
            if (title.contentEquals(action.title)) {
                action.actionIntent.send();
                deliverStarts();
                return;
            }
        }
        // A missing button fails the test here instead of letting the later checks pass by chance.
        throw new AssertionError("no button " + title);
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void leavingThePlayerLeavesTheNotificationWhoseButtonsPlayInTheBackground() throws Exception {
        VideoPlayActivity player = VideoPlayActivityTest.openPlayer(folder.getRoot());
        PlaylistPlayer playing = PlaylistPlayer.getInstance();
        deliverStarts();
        assertNotNull(service);
        assertEquals("a.mp4", title(notification()));
        assertTrue(VideoPlayService.isRunning());

        // Back leaves the player; the video pauses and its notification stays. (On a device the
        // back press ends in the player's own finish(); Robolectric's Activity shadow ends it
        // without calling it, so the test calls it as the framework would.)
        player.onBackPressed();
        player.finish();
        assertTrue(player.isFinishing());
        deliverStarts();
        assertFalse(playing.isPlayingNow());
        assertEquals("a.mp4", title(notification()));
        // While paused the notification has no ongoing flag, so the user can dismiss it.
        assertFalse((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Play from the notification: the video goes on with no screen showing it.
        int position = playing.getCurrentPosition();
        press("play");
        assertTrue(playing.isPlayingNow());
        GalleryStart.settle(1000);
        // After a 1000 ms settle the position must have moved at least 900 ms, which leaves 100 ms
        // of slack; starting at 2000 it must read 2900 or more.
        assertTrue(playing.getCurrentPosition() >= position + 900);
        // Once playing again, the notification becomes ongoing.
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        press("next");
        // The skip moves the playlist on to b.mp4, and playback carries on without a pause.
        assertEquals("b.mp4", new File(playing.getCurrentEntity().getPath()).getName());
        assertTrue(playing.isPlayingNow());
        assertEquals("b.mp4", title(notification()));

        // The loop button steps through the play modes.
        int mode = PlayerPrefs.getInstance().getLoopType();
        press("loop");
        // The loop modes wrap around among three values, so mode 2 goes back to 0.
        assertEquals((mode + 1) % 3, PlayerPrefs.getInstance().getLoopType());

        // Close ends the playback too: the position stops and the notification goes.
        press("close");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(VideoPlayService.isRunning());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertFalse(playing.isPlayingNow());
        // The position is sampled after close; another second must leave it unchanged, which shows
        // the player itself stopped and not only the service.
        position = playing.getCurrentPosition();
        GalleryStart.settle(1000);
        assertEquals(position, playing.getCurrentPosition());
    }
}
