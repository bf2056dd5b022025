/*
 * Wraps one MediaPlayer at a time. setDataSource releases the old player, builds a new one and
 * prepares it asynchronously; onPrepared then applies what was stored meanwhile, a pending seek
 * and whether to start. resume, pause and seekTo act on the player only once it is prepared, and
 * otherwise just record what to do. While playing, a main-thread Handler repeats a progress tick
 * every PROGRESS_INTERVAL ms, and each state change restarts or stops that chain. Callbacks from a
 * player that has since been replaced are ignored by comparing it with mediaPlayer.
 */
package playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import app.player.AudioVolumeController;

import common.AppContext;

import events.VideoProgressChangedEvent;

import playevent.VideoChangedEvent;
import playevent.VideoPlayCompleteEvent;

/**
 * Drives one MediaPlayer for the current entity and reports to a PlayerCallback. The picture goes
 * to the surface of the current PlayerState. Positions are milliseconds.
 */
public class PlaybackController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * How often a progress event is sent while playing.
     */
    private static final long PROGRESS_INTERVAL = 250L;

    /**
     * Set by PlaylistPlayer on a system error (code Integer.MIN_VALUE); cleared when a new source
     * is opened.
     */
    public boolean errorOccurred;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable so removeCallbacks can match and cancel every queued tick.
     */
    private final Runnable progressTask = this::tickProgress;
    private PlayerCallback callback;
    private MediaPlayer mediaPlayer;
    private ImageEntity entity;
    private PlayerState playerState;
    private boolean opened;
    /**
     * True only between onPrepared and release; calls that MediaPlayer allows only after preparing
     * are guarded by it.
     */
    private boolean prepared;
    /**
     * What the caller asked for; onPrepared starts playback when it is true.
     */
    private boolean playWhenReady;
    /**
     * Position asked for before preparing; it is reported as the current position until then.
     */
    private int pendingSeek;
    private float speed = 1.0f;
    /**
     * Taken from the entity at open, then replaced by the player's own size once it reports one
     * above 0.
     */
    private int videoWidth;
    private int videoHeight;

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens entity and starts loading it. autoPlay 1 starts playback once loaded, 0 only loads it.
     * Any previous source is released first.
     */
    public void setDataSource(ImageEntity entity, int autoPlay) {
        // Stops the progress chain and frees the old player, whose late callbacks then fail the mp
        // != mediaPlayer checks.
        release();
        this.entity = entity;
        this.errorOccurred = false;
        // Any autoPlay other than 1 only loads.
        this.playWhenReady = autoPlay == 1;
        this.pendingSeek = 0;
        this.videoWidth = entity != null ? entity.getWidth() : 0;
        this.videoHeight = entity != null ? entity.getHeight() : 0;
        if (callback != null) {
            // Posted on every call, even when nothing can be opened.
            callback.postEvent(new VideoChangedEvent());
        }
        // With no entity or path nothing is opened, so isOpened stays false and no error is
        // reported.
        if (entity == null || TextUtils.isEmpty(entity.getPath())) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        // Stored before setDataSource so that a failure below frees it through release.
        mediaPlayer = player;
        opened = true;
        try {
            String path = entity.getPath();
            // Entities opened from an Intent carry their content Uri as the path.
            if (path.contains("://")) {
                Context context = AppContext.getInstance().getContext();
                player.setDataSource(context, Uri.parse(path));
            } else {
                player.setDataSource(path);
            }
            // If there is no surface yet, setPlayerState attaches one later.
            if (playerState != null && playerState.getSurface() != null) {
                player.setSurface(playerState.getSurface());
            }
            if (callback != null) {
                // false means loading has begun; onPrepared sends true when it is done.
                callback.onMediaPrepared(false);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // The entity stays set after a failed open; the error carries code 0.
            release();
            if (callback != null) {
                callback.onError(new PlayerError(PlayerError.TYPE_SOURCE, 0));
            }
        }
    }

    public ImageEntity getEntity() {
        return entity;
    }

    /**
     * True from setDataSource until reset, also while the source is still loading.
     */
    public boolean isOpened() {
        return opened && mediaPlayer != null;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        try {
            // A player in an illegal state counts as not playing instead of throwing.
            return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Starts or continues playback; before the source is loaded it only asks for playback once it
     * is.
     */
    public void resume() {
        // Set first so a resume while loading is honoured by onPrepared.
        playWhenReady = true;
        if (prepared && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Audio focus is asked for before every start. applySpeed follows start because it
            // skips a paused player.
            AudioVolumeController.getInstance().requestAudioFocus();
            mediaPlayer.start();
            applySpeed();
            onPlayStateChanged();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Called even when nothing was playing, so the callback always hears false after a pause.
        onPlayStateChanged();
    }

    /**
     * Seeks to position ms; before the source is loaded the position is kept and applied then.
     */
    public void seekTo(int position) {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.seekTo(position);
            if (callback != null) {
                // The target is reported at once as the position, so listeners need not wait for
                // the next tick.
                callback.onVideoProgressChanged(new VideoProgressChangedEvent(position, mediaPlayer.getDuration()));
            }
        } else {
            // Overwrites any earlier pending seek and waits for onPrepared, which applies it only
            // when it is above 0.
            pendingSeek = position;
        }
    }

    /**
     * The current position in ms.
     */
    public int getCurrentPosition() {
        if (prepared && mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                // Before preparing, or when the player rejects the call, the pending seek is
                // returned. After seekTo(5000) while loading, this gives 5000.
                return pendingSeek;
            }
        }
        return pendingSeek;
    }

    public void setPlayerState(PlayerState state) {
        this.playerState = state;
        if (mediaPlayer != null) {
            try {
                // A null state detaches the picture from the player.
                mediaPlayer.setSurface(state != null ? state.getSurface() : null);
            } catch (IllegalStateException ignored) {
                // The player is being released; the next source gets the surface.
            }
        }
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setSpeed(float speed) {
        // Stored even when paused; it takes effect at the next start.
        this.speed = speed;
        applySpeed();
    }

    public float getSpeed() {
        return speed;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Drops the current source; the entity is kept, so playCurrent can open it again.
     */
    public void reset() {
        // Read before release, which clears prepared and would make isPlaying false.
        boolean wasPlaying = isPlaying();
        release();
        if (wasPlaying) {
            onPlayStateChanged();
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        opened = false;
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // The field is cleared before player.release runs, so isOpened and the prepared guards
            // see no player even if release throws.
            mediaPlayer = null;
            try {
                player.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * PlaybackParams exist from API 23; on a paused player setting them would start playback, so
     * the speed is applied only while playing and again on every start.
     */
    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= 23 && prepared && mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    PlaybackParams params = mediaPlayer.getPlaybackParams();
                    mediaPlayer.setPlaybackParams(params.setSpeed(speed));
                }
            } catch (Exception ignored) {
                // Some decoders reject a speed; playback goes on at the old one.
            }
        }
    }

    private void onPlayStateChanged() {
        boolean playing = isPlaying();
        // Any queued tick is removed first, so at most one chain runs. The first tick is posted
        // rather than run, so it comes on the next pass of the main loop.
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        }
        if (callback != null) {
            callback.onVideoStateChanged(playing);
        }
    }

    private void tickProgress() {
        if (isPlaying()) {
            if (callback != null) {
                callback.onVideoProgressChanged(new VideoProgressChangedEvent(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
            }
            // The chain ends by itself once playback stops, since no new tick is posted. At 250 ms
            // it gives about four progress events a second.
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        // Sizes of 0, as from a source without video, keep the entity's size.
        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
        }
        // A pending 0 needs no seek, since a prepared player starts at the beginning.
        if (pendingSeek > 0) {
            mp.seekTo(pendingSeek);
        }
        if (callback != null) {
            callback.onMediaPrepared(true);
        }
        if (playWhenReady) {
            AudioVolumeController.getInstance().requestAudioFocus();
            mp.start();
            applySpeed();
        }
        // Runs even without autoplay, so the callback hears false and no tick chain starts.
        onPlayStateChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        // Ticks are stopped here directly, since no state change runs on completion.
        handler.removeCallbacks(progressTask);
        if (callback != null) {
            // The position is reported as the duration so progress reaches the end. prepared stays
            // true, so a later resume calls start on the completed player.
            callback.onVideoProgressChanged(new VideoProgressChangedEvent(mp.getDuration(), mp.getDuration()));
            callback.onVideoStateChanged(false);
            callback.postEvent(new VideoPlayCompleteEvent());
            callback.onPlaybackCompleted();
        }
    }

    /**
     * The code is what unless that is the unspecific MEDIA_ERROR_UNKNOWN, then extra (for example
     * MEDIA_ERROR_SYSTEM, Integer.MIN_VALUE).
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            // Errors from a replaced player are swallowed without being reported.
            return true;
        }
        // Example: MEDIA_ERROR_UNKNOWN with extra 0 keeps MEDIA_ERROR_UNKNOWN as the code; any
        // other what is passed on as it is.
        int code = (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra != 0) ? extra : what;
        if (callback != null) {
            callback.onError(new PlayerError(PlayerError.TYPE_PLAYER, code));
        }
        // Handled here, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reports of 0 by 0 are ignored, keeping the last known size.
        if (mp == mediaPlayer && width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
        }
    }
}
