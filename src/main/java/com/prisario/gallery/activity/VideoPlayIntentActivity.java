/*
 * Plays a video handed to the app as an intent data URI, reusing the parent's player screen but
 * building the playlist itself. loadCurrentEntity reads the URI and calls startDataLoad. loadData
 * turns the URI into a list of entities, with initialIndex pointing at the opened one, and
 * onDataLoaded passes that list to PlaylistPlayer and starts playback through
 * startPlaybackFromEntity. currentEntity stays null until then, which is why onVideoChanged checks
 * it first. The other event handlers behave like the inherited ones.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import playevent.MediaDisplayChangedEvent;
import events.MediaPreparedEvent;
import playevent.VideoChangedEvent;
import playevent.VideoPlayCompleteEvent;
import events.VideoProgressChangedEvent;
import events.VideoStateChangedEvent;
import playevent.VideoSubtitleChangedEvent;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import common.ToastUtil;

import app.gallery.core.AlbumManager;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import subtitleevent.SubtitleDownloadResultEvent;
import subtitleevent.SubtitleLoadedEvent;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingChangedEvent;

import subtitle.loader.SubtitleLoader;

import app.gallery.data.MediaDatabase;

import app.gallery.util.SettingsStore;
import app.gallery.util.Settings2;

import app.resources.StringRes;

import app.player.PlaylistPlayer;
import app.player.PlayerPrefs;

import app.belnefen.ImageDataManager;

import executor.BackgroundExecutor;

import app.popup.MenuItem2;

public class VideoPlayIntentActivity extends VideoPlayActivity {
    private Uri intentUri;
    /**
     * Position of the opened item in the loaded list; it stays 0 when the URI could not be
     * resolved, which matches the single-item list.
     */
    private int initialIndex = 0;

    /**
     * Linear search by path that returns 0 when nothing matches, so playback falls back to the
     * first item. Example: paths [a, b, c] with entity b gives 1.
     */
    private int findEntityIndex(ImageEntity entity, List<ImageEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(entity.getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Saves the entity; onSubtitleLoadResult runs it on the background executor.
     */
    private static void updateEntity2(ImageEntity entity) {
        ImageDataManager.getInstance().save(entity);
    }

    /**
     * Works like the inherited loadCurrentEntity, but it returns right after finish on a missing
     * entity or empty path and skips the first-time fragment. It also starts playback directly
     * with playCurrent instead of waiting for onResume.
     */
    private void startPlaybackFromEntity() {
        currentEntity = PlaylistPlayer.getInstance().getCurrentEntity();
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getPath())) {
            finish();
            return;
        }
        onMediaPlayStateChanged(VideoStateChangedEvent.create(PlaylistPlayer.getInstance().isPlayingNow()));
        onSubtitleSettingChanged(SubtitleSettingChangedEvent.create());
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setEntity(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }

        PlaylistPlayer.getInstance().playCurrent();
    }

    @Override
    protected Object loadData(Object obj) {
        List<ImageEntity> arrayList = new ArrayList<>();
        ImageEntity imageFromUri = AlbumManager.getImageFromUri(this, intentUri);
        // A URI that AlbumManager cannot resolve becomes a one-item playlist whose path is the URI
        // string, with media type 3.
        if (imageFromUri == null) {
            ImageEntity imageEntity2 = new ImageEntity();
            imageEntity2.setPath(intentUri.toString());
            imageEntity2.setMediaType(3);
            arrayList.add(imageEntity2);
        } else {
            // A resolved item missing from MediaDatabase under its path is upserted before the
            // album is queried.
            if (MediaDatabase.getInstance().getImageByPath(imageFromUri.getPath()) == null) {
                MediaDatabase.getInstance().upsertImage(imageFromUri);
            }
            // Only the bucket id is set on the group, and the whole album is loaded in
            // Settings2.sortDirection order, so the opened video's album becomes the playlist.
            GroupEntity albumEntity = new GroupEntity();
            albumEntity.setBucketId(imageFromUri.getBucketId());
            arrayList.addAll(MediaDatabase.getInstance().getAlbumImages(albumEntity, Settings2.sortDirection));
            initialIndex = findEntityIndex(imageFromUri, arrayList);
        }
        return arrayList;
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        List<ImageEntity> list = (List<ImageEntity>) obj2;
        // initialIndex, set by loadData, selects the entity playback starts from.
        ImageEntity imageEntity = list.get(initialIndex);
        PlaylistPlayer.getInstance().setPlaylist(list, imageEntity, 0);
        startPlaybackFromEntity();
    }

    @Override
    protected void loadCurrentEntity() {
        Intent intent = getIntent();
        // With no intent at all nothing is loaded. A missing data URI shows a toast and ends the
        // activity; otherwise startDataLoad runs instead of reading the player's current entity as
        // the parent does.
        if (intent != null) {
            intentUri = intent.getData();
            if (intentUri == null) {
                ToastUtil.show(this, StringRes.invalidVideoUri);
                AndroidUtil.end(this);
            } else {
                startDataLoad();
            }
        }
    }

    @Subscribe
    @Override
    public void onMediaDisplayChanged(MediaDisplayChangedEvent event) {
        if (event.getPlayerState().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    @Override
    public void onMediaPlayStateChanged(VideoStateChangedEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        if (event.isPlaying()) {
            hideToolbar();
        }
    }

    @Subscribe
    @Override
    public void onMediaPrepared(MediaPreparedEvent event) {
        if (!event.isPending()) {
            applyPosition(currentPosition, true, false);
            videoTextureView.setAlpha(1.0f);
        }
    }

    @Subscribe
    @Override
    public void onSubtitleDownloadResult(SubtitleDownloadResultEvent event) {
        // The toast names the entity and reports success only when a subtitle came back; then the
        // subtitle is reloaded for the player's current entity.
        ToastUtil.show(this, event.getSubtitle() != null ?
                getString(StringRes.subtitleDownloadSuccess, event.getEntity().getName())
                : getString(StringRes.subtitleDownloadFailed, event.getEntity().getName()));
        currentEntity = PlaylistPlayer.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setEntity(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Subscribe
    @Override
    public void onSubtitleLoadResult(SubtitleLoadedEvent event) {
        subtitleView.setSubtitle(event.getEntity(), event.getSubtitle());
        if (event.getEntity() != null && event.getEntity().isSubtitleUnsaved() && event.getSubtitle() != null) {
            ImageEntity entity = event.getEntity();
            entity.setSubtitlePath(event.getSubtitle().getName());
            // Persists the subtitle path off the calling thread, as the parent does.
            BackgroundExecutor.getInstance().execute(() -> updateEntity2(entity));
        }
        subtitleDragLayout.setEnabled(PlayerPrefs.getInstance().isSubtitleEnabled() && event.getSubtitle() != null);
    }

    @Subscribe
    @Override
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        subtitleView.updatePosition(PlaylistPlayer.getInstance().getCurrentPosition());
    }

    @Subscribe
    @Override
    public void onSubtitleSettingChanged(SubtitleSettingChangedEvent event) {
        subtitleView.setTextStyle(
                PlayerPrefs.getInstance().getSubtitleColor(),
                PlayerPrefs.getInstance().getSubtitleAlpha());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerPrefs.getInstance().getSubtitleSize());
        subtitleDragLayout.setAlignment(PlayerPrefs.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(PlayerPrefs.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        subtitleView.setBackgroundStyle(PlayerPrefs.getInstance().getSubtitleBackgroundColor(), PlayerPrefs.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.setBorderStyle(PlayerPrefs.getInstance().getSubtitleBorderColor(), PlayerPrefs.getInstance().getSubtitleBorderSize());
        subtitleView.setShadowStyle(PlayerPrefs.getInstance().isSubtitleShadowEnabled(), PlayerPrefs.getInstance().getSubtitleShadowSize());
        subtitleDragLayout.setEnabled(PlayerPrefs.getInstance().isSubtitleEnabled());
    }

    @Subscribe
    @Override
    public void onVideoChanged(VideoChangedEvent event) {
        // Events that arrive before the data load finishes find currentEntity null and are
        // ignored.
        if (currentEntity != null) {
            ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
            // A different path resets the layout index to 0 and hides the view until the next
            // prepare.
            if (!currentEntity.getPath().equals(entity.getPath())) {
                this.currentPosition = 0;
                videoTextureView.setAlpha(0.0f);
            }
            currentEntity = entity;
            if (subtitleDragLayout != null && subtitleView != null) {
                subtitleDragLayout.setEntity(currentEntity);
                SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
            }
        }
    }

    @Subscribe
    @Override
    public void onVideoPlayComplete(VideoPlayCompleteEvent event) {
        if (SettingsStore.getInstance().isAutoPlayVideo()) {
            finish();
        }
    }

    @Subscribe
    @Override
    public void onVideoProgressChanged(VideoProgressChangedEvent event) {
        subtitleView.updatePosition(event.getPosition());
    }

    @Subscribe
    @Override
    public void onVideoSubtitleChange(VideoSubtitleChangedEvent event) {
        currentEntity = PlaylistPlayer.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setEntity(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Override
    public List<MenuItem2> getExtraList() {
        // Only the common entry; the parent's primary entry is left out.
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.ofResource(StringRes.extraMenuCommon));
        return list;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs loadCurrentEntity again, which reads getIntent() and restarts the data load each
        // time a new intent is delivered.
        super.onNewIntent(intent);
        loadCurrentEntity();
    }
}
