/*
 * Runs as a started, unbound foreground service that keeps a playback notification in step with
 * the PlaylistPlayer singleton. onStartCommand maps notification actions to player calls, and
 * actions that change what the notification shows lead to scheduleNotificationUpdate. After 50 ms
 * that method loads the current entity's first frame with Glide into a CoverTarget, which calls
 * back into showNotification and syncPlayerEntity. The static running flag gates showNotification.
 * The cached VideoNotification is discarded when night mode or the style action changes it, so the
 * next update recreates it.
 */
package com.prisario.gallery.module.video.play.service;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.service.LifecycleService;

import notification.NotificationData;
import notification.PlaybackSession;
import notification.VideoNotification;

import common.FeatureSwitch;
import util.ScreenUtil;

import thread.ThreadUtils;

import app.player.PlaylistPlayer;
import app.player.PlayerPrefs;

public class VideoPlayService extends LifecycleService {
    /**
     * Set in onCreate and cleared by onDestroy and the exit action; showNotification does nothing
     * while it is false.
     */
    private static boolean running;
    /**
     * Cached builder; null makes showNotification create a new one with the current nightMode.
     */
    private VideoNotification notification;
    private boolean nightMode;

    public static boolean isRunning() {
        return running;
    }

    private boolean isNightMode(Configuration configuration) {
        // Night mode counts only where the feature switch supports it.
        return FeatureSwitch.isNightModeSupported() && (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newNight = isNightMode(newConfig);
        // Only an actual change of night mode discards the builder and refreshes.
        if (nightMode != newNight) {
            nightMode = newNight;
            notification = null;
            scheduleNotificationUpdate();
        }
    }

    @Override
    public void onCreate() {
        running = true;
        nightMode = isNightMode(getResources().getConfiguration());
        PlaybackSession.getInstance().start();
        // Posts a notification without cover art straight away; running is already true here, so
        // showNotification proceeds.
        if (FeatureSwitch.isForegroundStartRequired()) {
            showNotification(new NotificationData(PlaylistPlayer.getInstance().getCurrentEntity(),
                    PlaylistPlayer.getInstance().isPlayingNow(), null));
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        running = false;
        PlaybackSession.getInstance().release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which falls through to the last else and returns
        // without a refresh.
        String action = intent != null ? intent.getAction() : null;
        // ACTION_UPDATE_NOTIFICATION skips the whole chain and only refreshes the notification.
        if (!"ACTION_UPDATE_NOTIFICATION".equals(action)) {
            if ("video_action_play_pause".equals(action)) {
                PlaylistPlayer.getInstance().togglePlayback();
                return START_STICKY;
            } else if ("video_action_previous".equals(action)) {
                PlaylistPlayer.getInstance().playPrevious();
                return START_STICKY;
            } else if ("video_action_next".equals(action)) {
                PlaylistPlayer.getInstance().playNext();
                return START_STICKY;
            } else if ("video_action_random".equals(action)) {
                // Cycles the loop type 0 → 1 → 2 → 0, then falls through to refresh the
                // notification.
                int loopType = PlayerPrefs.getInstance().getLoopType();
                loopType++;
                if (loopType > 2) {
                    loopType = 0;
                }
                PlayerPrefs.getInstance().setLoopType(loopType);
            } else if ("video_action_stop".equals(action)) {
                PlaylistPlayer.getInstance().onPlaylistEmpty();
                return START_STICKY;
            } else if ("video_seek_to".equals(action)) {
                int position = intent.getIntExtra("position", 0);
                PlaylistPlayer.getInstance().seekTo(position);
                return START_STICKY;
            } else if ("ACTION_NOTIFICATION_STYLE".equals(action)) {
                // Drops the cached builder so the refresh below builds a new one.
                notification = null;
            } else if ("opraton_action_exit".equals(action)) {
                // running is cleared before stopSelf, so later cover loads reaching
                // showNotification return without posting.
                stopForeground(true);
                running = false;
                stopSelf();
                return START_STICKY;
            } else {
                return START_STICKY;
            }
        }
        scheduleNotificationUpdate();
        return START_STICKY;
    }

    private void loadCoverArt() {
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        // Caps the requested width at 720 px; frame(0L) asks Glide for the frame at time zero.
        int screenWidth = Math.min(ScreenUtil.getScreenWidth(this), 720);
        Glide.with(this)
                .asBitmap()
                .fitCenter()
                .frame(0L)
                .override(screenWidth)
                .load(entity.getPath())
                .into(new CoverTarget(this, entity));
    }

    private void scheduleNotificationUpdate() {
        ThreadUtils.runDelayed("updateNotification", this::loadCoverArt, 50L);
    }

    public void showNotification(NotificationData data) {
        if (!isRunning()) {
            return;
        }
        if (notification == null) {
            notification = VideoNotification.create(getApplicationContext(), data, nightMode);
        }
        // Reusing the same id on every call replaces the one posted notification instead of adding
        // another.
        startForeground(123061688, notification.build(data));
    }

    public void syncPlayerEntity(ImageEntity entity) {
        // Only an active session receives the entity and the current playing state.
        if (PlaybackSession.getInstance().isActive()) {
            PlaybackSession.getInstance().setEntity(entity);
            PlaybackSession.getInstance().setPlaying(PlaylistPlayer.getInstance().isPlayingNow());
        }
    }
}
