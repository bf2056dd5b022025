/*
 * Holds the single app-wide playlist, its current index and one PlaybackController, and turns the
 * controller's callbacks into EventDispatcher events. Navigation moves currentIndex with
 * wrap-around and hands the entry from getCurrentEntity to the controller; that method never
 * returns null and resets a bad index to 0. When called off the main thread, removeEntities,
 * updateEntity and onVideoStateChanged repost themselves to MainHandler. setPlaylist copies the
 * list at once and then reposts the whole call. Play-state changes also refresh VideoPlayService's
 * notification unless the player is floating.
 */
package app.player;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import app.event.EventDispatcher;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.service.VideoPlayService;

import effects.AudioEffects;

import events.MediaPreparedEvent;
import events.PlaybackStoppedEvent;
import events.PlayerEvent;
import events.PlayerStateChangedEvent;
import events.PlaylistChangedEvent;
import events.SpeedChangedEvent;
import events.VideoProgressChangedEvent;
import events.VideoStateChangedEvent;

import overlay.OverlayPlayer;

import playback.PlaybackController;
import playback.PlayerCallback;
import playback.PlayerError;
import playback.PlayerState;
import playback.PlayerStates;

import app.resources.StringRes;

import thread.ThreadUtil;

import common.AppContext;
import common.FeatureSwitch;
import app.gallery.util.FileUtils;
import util.MainHandler;
import common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPlayer implements PlayerCallback {
    private static PlaylistPlayer instance;
    private final PlaybackController controller;
    /**
     * Raw list of ImageEntity entries, cast on read. It is final and never null, though it may be
     * empty.
     */
    private final List playlist;
    private final Context appContext;
    /**
     * Kept as one Runnable instance so that cancelPlayTask can remove any queued run of
     * playCurrent from MainHandler.
     */
    private final Runnable playCurrentTask;
    /**
     * May be -1 after setPlaylist with an entity not in the list, or out of range after removals;
     * getCurrentEntity resets it to 0 on read.
     */
    private int currentIndex;
    private OverlayPlayer overlayPlayer;

    private PlaylistPlayer() {
        this.playCurrentTask = this::playCurrent;
        this.playlist = new ArrayList();
        PlaybackController playbackController = new PlaybackController();
        this.controller = playbackController;
        playbackController.setCallback(this);
        this.appContext = AppContext.getInstance().getContext();
    }

    private void applyEntityUpdate(ImageEntity imageEntity) {
        updateEntity(imageEntity);
    }

    public static PlaylistPlayer getInstance() {
        if (instance == null) {
            synchronized (PlaylistPlayer.class) {
                if (instance == null) {
                    instance = new PlaylistPlayer();
                }
            }
        }
        return instance;
    }

    private void dispatchPlayState(boolean z) {
        onVideoStateChanged(z);
    }

    private void dispatchRemove(ImageEntity imageEntity, ImageEntity imageEntity2) {
        removeEntities(imageEntity, imageEntity2);
    }

    private void dispatchSetPlaylist(List list, ImageEntity imageEntity, int i) {
        setPlaylist(list, imageEntity, i);
    }

    public void playNext() {
        // Wraps past the end: with 3 entries at index 2, the index becomes 3 and then 0. An empty
        // list also ends at 0, and the placeholder entry with an empty path is loaded.
        int i = this.currentIndex + 1;
        this.currentIndex = i;
        if (i >= this.playlist.size()) {
            this.currentIndex = 0;
        }
        this.controller.setDataSource(getCurrentEntity(), 1);
        notifyPlaylistChanged();
    }

    public void notifyPlaylistChanged() {
        EventDispatcher.getInstance().post(new PlaylistChangedEvent());
    }

    public void cancelPlayTask() {
        MainHandler.getInstance().remove(this.playCurrentTask);
        this.controller.pause();
    }

    public void playCurrent() {
        ImageEntity currentEntity = getCurrentEntity();
        // There are three cases. An entry with no path only shows the play_failed toast. The entry
        // the controller already has open, compared by equals, resumes where it stopped. Anything
        // else is loaded afresh.
        if (TextUtils.isEmpty(currentEntity.getPath())) {
            ToastUtil.showToastText(this.appContext, this.appContext.getString(StringRes.play_failed, currentEntity.getName()));
        } else if (this.controller.isOpened() && currentEntity.equals(this.controller.getEntity())) {
            this.controller.resume();
        } else {
            this.controller.setDataSource(currentEntity, 1);
        }
    }

    public void togglePlayback() {
        if (isPlayingNow()) {
            cancelPlayTask();
        } else {
            playCurrent();
        }
    }

    public void playPrevious() {
        // Wraps before the start: index 0 becomes size - 1. On an empty list that is -1, which
        // getCurrentEntity then resets to 0.
        int i = this.currentIndex - 1;
        this.currentIndex = i;
        if (i < 0) {
            this.currentIndex = this.playlist.size() - 1;
        }
        this.controller.setDataSource(getCurrentEntity(), 1);
        notifyPlaylistChanged();
    }

    public void removeEntities(ImageEntity imageEntity, ImageEntity imageEntity2) {
        // Both entities must be non-null and the first must not be an image, otherwise the call
        // does nothing; the second is not checked for being an image.
        if (imageEntity != null &&
                !imageEntity.isImage() &&
                imageEntity2 != null) {
            if (ThreadUtil.isMainThread()) {
                ImageEntity currentEntity = getCurrentEntity();
                boolean removed = false;
                List list = this.playlist;
                if (list != null) {
                    removed = this.playlist.remove(imageEntity);
                    removed |= this.playlist.remove(imageEntity2);
                }
                // The playing entry is read before removal, and only a removal that hits it
                // changes playback. currentIndex stays put, so the next entry slides into its
                // slot. In [A, B, C] at index 1, removing B plays C. At index 2, removing C leaves
                // the index out of range, and getCurrentEntity falls back to A.
                if (removed && isPlayingNow()) {
                    if (currentEntity.equals(imageEntity) || currentEntity.equals(imageEntity2)) {
                        if (this.playlist.isEmpty()) {
                            onPlaylistEmpty();
                        } else {
                            playCurrent();
                            notifyPlaylistChanged();
                        }
                    }
                }
            } else {
                MainHandler.getInstance().post(() -> this.dispatchRemove(imageEntity, imageEntity2));
            }
        }
    }

    public void seekTo(int position) {
        this.controller.seekTo(position);
    }

    public void setPlayerState(PlayerState state) {
        this.controller.setPlayerState(state);
        onPlaybackStateChanged(true);
        EventDispatcher.getInstance().post(PlayerStateChangedEvent.create(state));
    }

    public void setSpeed(float speed) {
        this.controller.setSpeed(speed);
        EventDispatcher.getInstance().post(SpeedChangedEvent.create(speed));
        AudioEffects.getInstance().setSpeed(speed);
    }

    public void startOverlay() {
        // Created once and reused; releaseOverlay only hides it, so a later startOverlay shows the
        // same instance.
        if (this.overlayPlayer == null) {
            this.overlayPlayer = new OverlayPlayer();
        }
        this.overlayPlayer.show();
    }

    /**
     * Nothing is left to play (the list ran out, or the floating window or the notification was
     * closed): playback stops and the playback notification goes.
     */
    public void onPlaylistEmpty() {
        cancelPlayTask();
        // The exit action goes only to a running service, so closing when nothing is shown does
        // not start the service just to stop it.
        if (VideoPlayService.isRunning()) {
            startPlayService("opraton_action_exit");
        }
    }

    /**
     * The playback notification (VideoPlayService) follows every change of the play state or of
     * the target while a video is loaded; the floating window shows its own controls instead.
     */
    public void onPlaybackStateChanged(boolean z) {
        // Passing false never updates anything. The empty-path test skips the placeholder entry of
        // an empty playlist.
        if (z && getPlayerState().getType() != PlayerState.TYPE_FLOATING
                && !TextUtils.isEmpty(getCurrentEntity().getPath())) {
            startPlayService("ACTION_UPDATE_NOTIFICATION");
        }
    }

    private static void startPlayService(String action) {
        Context context = AppContext.getInstance().getContext();
        Intent intent = new Intent(context, VideoPlayService.class).setAction(action);
        // The service puts its notification in the foreground as soon as it is created.
        if (FeatureSwitch.isForegroundStartRequired()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void setPlaylist(List list, ImageEntity entity, int i) {
        // The caller's entries are copied into this list, so later changes to the passed list do
        // not reach the playlist. The copy happens before the thread check, so an off-main call
        // fills the list at once and the reposted call fills it again.
        this.playlist.clear();
        this.playlist.addAll(list);
        // indexOf uses equals and gives -1 when the entity is absent; getCurrentEntity then plays
        // the first entry.
        this.currentIndex = list.indexOf(entity);
        if (isOnMainThread()) {
            // A non-empty playlist that arrives while the player state's mode is 4 switches to
            // PlayerStates.getPlaylistDefault first. That also refreshes the notification and
            // posts a PlayerStateChangedEvent.
            if (!list.isEmpty() && getInstance().getPlayerState().getMode() == 4) {
                setPlayerState(PlayerStates.getPlaylistDefault());
            }
            this.controller.setDataSource(getCurrentEntity(), i);
            notifyPlaylistChanged();
        } else {
            MainHandler.getInstance().post(() -> this.dispatchSetPlaylist(list, entity, i));
        }
    }

    /**
     * Copies the subtitle path, offset and position onto the matching playlist entry. The match is
     * found with indexOf, that is, by equals, not by identity.
     */
    public void updateEntity(ImageEntity imageEntity) {
        // Off the main thread the whole call is reposted. When no entry matches, nothing changes.
        if (ThreadUtil.isMainThread()) {
            int indexOf = this.playlist.indexOf(imageEntity);
            if (indexOf >= 0) {
                ImageEntity imageEntity2 = (ImageEntity) this.playlist.get(indexOf);
                imageEntity2.setSubtitlePath(imageEntity.getSubtitlePath());
                imageEntity2.setSubtitleOffset(imageEntity.getSubtitleOffset());
                imageEntity2.setSubtitleIndex(imageEntity.getSubtitleIndex());
            }
        } else {
            MainHandler.getInstance().post(() -> this.applyEntityUpdate(imageEntity));
        }
    }

    @Override
    public void postEvent(PlayerEvent playerEvent) {
        EventDispatcher.getInstance().post(playerEvent);
    }

    @Override
    public void onVideoStateChanged(boolean z) {
        // Off the main thread the callback reposts itself, so the notification refresh and the
        // VideoStateChangedEvent are both issued from the main thread.
        if (ThreadUtil.isMainThread()) {
            onPlaybackStateChanged(true);
            EventDispatcher.getInstance().post(VideoStateChangedEvent.create(z));
        } else {
            MainHandler.getInstance().post(() -> this.dispatchPlayState(z));
        }
    }

    @Override
    public void onError(PlayerError exceptionEvent) {
        ImageEntity currentEntity = getCurrentEntity();
        Context context = this.appContext;
        ToastUtil.showToastText(context, context.getString(StringRes.play_failed, FileUtils.getFileName(currentEntity.getPath())));
        // The toast above is shown for every error. Type 1 with code -19 or -38 returns straight
        // after it and leaves the controller as it is. Type 1 with Integer.MIN_VALUE also sets
        // errorOccurred, which isActive reports. Every other case resets the controller. Example:
        // type 1, code -38 gives a toast only; type 2, code -38 gives a toast and a reset.
        if (exceptionEvent.getType() == 1) {
            if (exceptionEvent.getCode() != -19 && exceptionEvent.getCode() != -38) {
                if (exceptionEvent.getCode() == Integer.MIN_VALUE) {
                    this.controller.errorOccurred = true;
                }
            } else {
                return;
            }
        }
        this.controller.reset();
    }

    @Override
    public void onPlaybackCompleted() {
        // Loop type 0 reloads the current entry with 0 as the second argument, rewinds it and
        // posts PlaybackStoppedEvent. Any other loop type acts only when the player state's mode
        // is not 0. Type 2 advances with wrap-around, e.g. from the last of 4 entries to index 0;
        // every other type reloads the same entry.
        int loopType = PlayerPrefs.getInstance().getLoopType();
        if (loopType == 0) {
            this.controller.setDataSource(getCurrentEntity(), 0);
            this.controller.seekTo(0);
            EventDispatcher.getInstance().post(new PlaybackStoppedEvent());
        } else if (getPlayerState().getMode() != 0) {
            if (loopType == 2) {
                int i = this.currentIndex + 1;
                this.currentIndex = i;
                if (i >= this.playlist.size()) {
                    this.currentIndex = 0;
                }
            }
            this.controller.setDataSource(getCurrentEntity(), 1);
        }
    }

    @Override
    public void onMediaPrepared(boolean z) {
        EventDispatcher.getInstance().post(MediaPreparedEvent.create(z));
    }

    @Override
    public void onVideoProgressChanged(VideoProgressChangedEvent videoProgressChangedEvent) {
        EventDispatcher.getInstance().post(videoProgressChangedEvent);
        AudioEffects.getInstance().onProgressChanged(videoProgressChangedEvent.getProgress());
    }

    public void releaseOverlay() {
        OverlayPlayer overlayPlayer2 = this.overlayPlayer;
        if (overlayPlayer2 != null) {
            overlayPlayer2.hide();
        }
    }

    public int getCurrentPosition() {
        return this.controller.getCurrentPosition();
    }

    public ImageEntity getCurrentEntity() {
        List list = this.playlist;
        // An empty list yields a fresh ImageEntity with an empty path on each call, never stored
        // in the list. playCurrent and onPlaybackStateChanged recognise it by that empty path.
        if (list == null || list.size() == 0) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setPath("");
            return imageEntity;
        }
        int i = this.currentIndex;
        // Reading has a side effect: an index outside 0..size-1 is written back as 0 before use.
        if (i < 0 || i >= this.playlist.size()) {
            this.currentIndex = 0;
        }
        return (ImageEntity) this.playlist.get(this.currentIndex);
    }

    public PlayerState getPlayerState() {
        PlayerState state = this.controller.getPlayerState();
        // Falls back to PlayerStates.getDefault while the controller has no state, so callers such
        // as getMode() never see null.
        if (state == null) {
            return PlayerStates.getDefault();
        }
        return state;
    }

    public boolean isActive() {
        return this.controller.errorOccurred;
    }

    public int getPlaylistSize() {
        return this.playlist.size();
    }

    public float getSpeed() {
        float speed = this.controller.getSpeed();
        // A negative controller speed is reported as the normal speed, 1.0.
        if (speed < 0.0f) {
            return 1.0f;
        }
        return speed;
    }

    public int getVideoHeight() {
        return this.controller.getVideoHeight();
    }

    public int getVideoWidth() {
        return this.controller.getVideoWidth();
    }

    public boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public boolean isPlayingNow() {
        return this.controller.isPlaying();
    }

    public boolean isPrepared() {
        return this.controller.isPrepared();
    }
}
