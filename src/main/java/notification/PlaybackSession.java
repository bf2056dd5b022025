/*
 * Lazily created singleton around one MediaSession. start() builds and activates the session once
 * and routes its transport callbacks to PlaylistPlayer. setEntity and setPlaying push metadata and
 * playback state into the session, and both do nothing when no session exists. getToken lets
 * VideoNotification link its media style to the session.
 */
package notification;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.util.FileUtils;
import app.player.PlaylistPlayer;

import common.AppContext;

/**
 * The media session of background video playback: it shows the current video to the system
 * (lock screen, Bluetooth, headset buttons) and passes their play, pause, skip and seek commands
 * to PlaylistPlayer. Active between start() and release().
 */
public class PlaybackSession {
    private static volatile PlaybackSession instance;
    private MediaSession session;

    private PlaybackSession() {
    }

    public static PlaybackSession getInstance() {
        if (instance == null) {
            synchronized (PlaybackSession.class) {
                if (instance == null) {
                    instance = new PlaybackSession();
                }
            }
        }
        return instance;
    }

    public void start() {
        // Calling start() again keeps the existing session and its callback.
        if (session != null) {
            return;
        }
        session = new MediaSession(AppContext.getInstance().getContext(), "VideoPlayback");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                PlaylistPlayer.getInstance().playCurrent();
            }

            @Override
            public void onPause() {
                // Pause and stop both map to cancelPlayTask.
                PlaylistPlayer.getInstance().cancelPlayTask();
            }

            @Override
            public void onSkipToNext() {
                PlaylistPlayer.getInstance().playNext();
            }

            @Override
            public void onSkipToPrevious() {
                PlaylistPlayer.getInstance().playPrevious();
            }

            @Override
            public void onSeekTo(long position) {
                // The session gives the position as a long in milliseconds, and the cast narrows
                // it to the int that PlaylistPlayer.seekTo takes.
                PlaylistPlayer.getInstance().seekTo((int) position);
            }

            @Override
            public void onStop() {
                PlaylistPlayer.getInstance().cancelPlayTask();
            }
        });
        // The session must be active for the system to route media buttons to it.
        session.setActive(true);
    }

    public void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            // Clearing the field lets a later start() build a new session.
            session = null;
        }
    }

    public boolean isActive() {
        return session != null && session.isActive();
    }

    public MediaSession.Token getToken() {
        // Returns null before start() or after release(); VideoNotification checks for this before
        // attaching the token.
        return session != null ? session.getSessionToken() : null;
    }

    public void setEntity(ImageEntity entity) {
        if (session == null || entity == null) {
            return;
        }
        // The title is the file name from the entity's path, and the duration is the entity's
        // value unchanged.
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, FileUtils.getFileName(entity.getPath()))
                .putLong(MediaMetadata.METADATA_KEY_DURATION, entity.getDuration())
                .build());
    }

    public void setPlaying(boolean playing) {
        if (session == null) {
            return;
        }
        // Every transport action is advertised in both states, so controllers always offer play,
        // pause, skip, seek and stop.
        long actions = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_STOP;
        // The paused state reports speed 0 so that controllers stop advancing the position. The
        // playing state reports the player's current speed.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(actions)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        PlaylistPlayer.getInstance().getCurrentPosition(), playing ? PlaylistPlayer.getInstance().getSpeed() : 0f)
                .build());
    }
}
