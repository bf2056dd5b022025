/*
 * Helpers that walk a test through the player as a user would and read back what it shows.
 * openPlayer registers the video with the MediaPlayer shadow, starts the program and taps the
 * thumbnail, then the play button. It keeps the main screen in a static field that playAgain
 * needs, so openPlayer must come first. The find methods search the view tree depth first and skip
 * any branch that is not VISIBLE; seekTo, playTo and subtitle act on the opened player.
 */
package com.prisario.gallery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.stubs.server.SubtitleServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.player.PlaylistPlayer;

/**
 * The steps a user takes to reach the player and watch: from the main screen a tap on the video's
 * thumbnail, then the play button of the preview; the MediaPlayer shadow stands in for the decoder.
 */
public final class PlayerSteps {

    /**
     * Main screen from the last openPlayer call; it is null until then, and playAgain reads it.
     */
    private static Activity main;

    private PlayerSteps() {
    }

    /**
     * Starts the subtitle server on the folder and points the app at it. The app's XML-RPC client
     * keeps the first URL it is given, so every test of a run serves on the same port.
     */
    public static void serveSubtitles(SubtitleServer server, File folder) throws IOException {
        String url = System.getProperty("gallery.subtitle.server");
        // On the first run there is no property yet, so the port is 0. Later runs reuse the port
        // of the stored URL, so a URL on port 8123 makes the server start on 8123 again.
        int port = url == null ? 0 : new URL(url).getPort();
        // Stores the server's URL where the app reads it; the same property feeds the next call.
        System.setProperty("gallery.subtitle.server", server.start(folder, port));
    }

    /** Writes a stand-in video file of a few KB (its bytes are what the server's hash search reads). */
    public static File video(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is the low 8 bits of i * 31 plus the name's hash, so files with different
            // names get different contents, and the same name always gives the same bytes.
            bytes[i] = (byte) (i * 31 + name.hashCode());
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Starts the program on the media folder and opens the player on its only video. */
    public static VideoPlayActivity openPlayer(File video, int durationMs) throws Exception {
        // Registered before start so the MediaPlayer shadow knows this path, with duration
        // durationMs and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        main = GalleryStart.start();
        // Taps the main screen's first visible thumbnail; with one video served, that is the
        // video's thumbnail.
        find(main.getWindow().getDecorView(), "imageThumb").performClick();
        GalleryStart.settle(500);
        return playAgain();
    }

    /** Taps the play button of the video's preview in the main screen again. */
    public static VideoPlayActivity playAgain() throws Exception {
        // Reads main, which openPlayer has set.
        find(main.getWindow().getDecorView(), "preview_item_play").performClick();
        GalleryStart.settle(200);
        // Takes the intent that the play button started; each call removes the next one from the
        // shadow's queue.
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        GalleryStart.settle(300);
        return player;
    }

    /**
     * The intent as the started activity receives it: through a parcel, as the system passes it,
     * so the extras it reads are copies.
     */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start of the parcel; otherwise reading would begin where writing
            // stopped and find nothing.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Lets the copy unmarshal extras whose classes come from the test's class loader.
            copy.setExtrasClassLoader(PlayerSteps.class.getClassLoader());
            return copy;
        } finally {
            // Returns the parcel to the pool whether or not reading succeeded.
            parcel.recycle();
        }
    }

    /** Drags the player's seek bar to ms, as the user does. */
    public static void seekTo(Activity player, int ms) throws InterruptedException {
        SeekBar bar = (SeekBar) findType(player.getWindow().getDecorView(), SeekBar.class);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Wrapping setProgress in start and stop tracking reproduces what a drag delivers;
        // setProgress alone reports onProgressChanged with fromUser false.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        listener.onStopTrackingTouch(bar);
        GalleryStart.settle(50);
    }

    /** Lets playback run until the position reaches ms. */
    public static void playTo(int ms) throws InterruptedException {
        // Runs at most 400 rounds of settle(50), about 20 seconds in total. It returns quietly if
        // the position never reaches ms, so callers must check the state themselves.
        for (int i = 0; i < 400 && PlaylistPlayer.getInstance().getCurrentPosition() < ms; i++) {
            GalleryStart.settle(50);
        }
    }

    /** The line the subtitle view shows now. */
    public static String subtitle(Activity player) {
        return ((TextView) find(player.getWindow().getDecorView(), "subtitleView")).getText().toString();
    }

    /** The first visible view with that id name. */
    public static View find(View v, String idName) {
        // An INVISIBLE or GONE view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The id name is resolved in the app's package at each view; views without an id are
        // skipped before that lookup.
        if (v.getId() != View.NO_ID && v.getId() == v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible view of that class. */
    public static View findType(View v, Class<? extends View> type) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findType(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible view showing that text. */
    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // its plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
