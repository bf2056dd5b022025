/*
 * Wraps a single MediaPlayer that plays a chosen span of a video onto a SurfaceHolder and reports
 * to a Listener. setVideo builds a new player and prepares it asynchronously; onPrepared marks it
 * ready. Until then, seeking and playing do nothing, and the span setters only store their values.
 * Playing posts a main-thread Runnable that polls the position every 50 ms. tickProgress reports
 * the position and, at the span's end, pauses and seeks back to the start. Callbacks from a player
 * that has since been replaced are ignored by comparing it with the current one.
 */
package videocut;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Preview player of the trim screen. It plays only the chosen span: play() starts at the span's
 * start when the position lies outside it, and reaching the span's end pauses and goes back to
 * its start. Positions are ms.
 */
public class VideoCutPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Polling period of tickProgress while playing, in ms.
     */
    private static final long PROGRESS_INTERVAL = 50L;

    /**
     * Told about loading, play state and position.
     */
    public interface Listener {
        void onPrepared(ImageEntity video);

        void onPlayStateChanged(boolean isPlaying);

        void onPlayProgress(int position);
    }

    /**
     * A main-looper handler, so progress ticks run on the UI thread and release can remove them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::tickProgress;
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private ImageEntity video;
    private SurfaceHolder display;
    /**
     * Set only by onPrepared for the current player and cleared by release; every call into
     * mediaPlayer that needs a prepared player checks it first.
     */
    private boolean prepared;
    private int startPosition;
    private int endPosition;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts loading the video; the span is the whole video until set.
     */
    public void setVideo(ImageEntity video) {
        // Releasing first drops the old player and any queued tick, so late callbacks from the old
        // player fail the mp == mediaPlayer check.
        release();
        this.video = video;
        startPosition = 0;
        // The entity's duration; if it is zero or less, onPrepared uses the player's own duration
        // instead.
        endPosition = (int) video.getDuration();
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        mediaPlayer = player;
        try {
            player.setDataSource(video.getPath());
            // A holder given earlier through setDisplay is attached here; one given later is
            // attached by setDisplay itself.
            if (display != null) {
                player.setDisplay(display);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure while setting up leaves no player, so prepared stays false and the
            // playback calls do nothing.
            release();
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        this.display = holder;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (IllegalStateException ignored) {
                // Released meanwhile.
            }
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int position) {
        startPosition = position;
        // A playback position before the new start is moved up to it. For example, at 1200 ms with
        // a new start of 3000 the player seeks to 3000.
        if (prepared && mediaPlayer.getCurrentPosition() < position) {
            seekTo(position, false);
        }
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int position) {
        endPosition = position;
        // This applies only while playing. A paused position past the new end is left as it is
        // until play, whose check restarts at the span's start.
        if (prepared && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() >= position) {
            pause();
            seekTo(startPosition, false);
        }
    }

    /**
     * exact seeks to the very frame (API 26+) instead of the nearest key frame.
     */
    public void seekTo(int position, boolean exact) {
        if (!prepared) {
            return;
        }
        // SEEK_CLOSEST exists from API 26; older versions fall back to the default seek.
        if (exact && Build.VERSION.SDK_INT >= 26) {
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(position);
        }
        if (listener != null) {
            // The listener gets the requested position at once, not the position the player
            // actually lands on.
            listener.onPlayProgress(position);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void play() {
        if (!prepared || mediaPlayer.isPlaying()) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        // A position outside the span restarts at its start. The 100 ms margin also restarts near
        // the end: with an end of 5000, a position of 4950 seeks back to startPosition.
        if (position < startPosition || position >= endPosition - 100) {
            mediaPlayer.seekTo(startPosition);
        }
        mediaPlayer.start();
        onStateChanged();
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // The state is reported even when nothing was playing, so the listener always hears the
        // current state and any tick chain is stopped.
        onStateChanged();
    }

    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }

    private void onStateChanged() {
        boolean playing = isPlaying();
        // Removing first keeps a single tick chain; posting straight away starts polling without
        // waiting a full interval.
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        }
        if (listener != null) {
            listener.onPlayStateChanged(playing);
        }
    }

    private void tickProgress() {
        if (!isPlaying()) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        // The end is found by polling, so playback can run up to about one interval past it before
        // pausing.
        if (position >= endPosition) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(startPosition);
            position = startPosition;
            // After the pause, onStateChanged reports false and removes any queued tick.
            onStateChanged();
        } else {
            // The next tick is queued only while inside the span, which ends the chain otherwise.
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
        if (listener != null) {
            listener.onPlayProgress(position);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        // Falls back to the player's own duration when the entity gave none.
        if (endPosition <= 0) {
            endPosition = mp.getDuration();
        }
        if (listener != null) {
            listener.onPrepared(video);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback that reaches the end of the file returns to the span's start, then reports the
        // state and the position.
        if (mp == mediaPlayer && prepared) {
            mp.seekTo(startPosition);
            onStateChanged();
            if (listener != null) {
                listener.onPlayProgress(startPosition);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            release();
            if (listener != null) {
                listener.onPlayStateChanged(false);
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }
}
