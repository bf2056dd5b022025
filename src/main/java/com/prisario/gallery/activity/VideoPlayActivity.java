/*
 * Runs full-screen video playback for the shared PlaylistPlayer. It renders into a TextureView and
 * layers gesture overlays, subtitles, an ad panel and fragment panels on top. initViews looks up
 * the views, creates the VideoGestureController, builds the TextureView and pulls the current
 * entity from the player. When the surface becomes available it is handed to the player, and
 * @Subscribe handlers react to prepare, progress, play-state, video-change and subtitle bus
 * events. currentPosition is a layout index shared by applyPosition, onConfigurationChanged and
 * the prepare handler, while playbackSpeed is the scale passed to VideoLayoutHelper. autoPlay
 * carries the wish to play across pause, stop and resume.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import playevent.VideoSubtitleChangedEvent;
import events.VideoStateChangedEvent;
import playevent.MediaDisplayChangedEvent;
import events.MediaPreparedEvent;
import playevent.VideoChangedEvent;
import playevent.VideoPlayCompleteEvent;
import events.VideoProgressChangedEvent;

import playfragment.PlayFragment;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.module.video.play.view.VideoGestureController;
import com.prisario.gallery.module.video.subtitle.view.SubtitleDragLayout;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import common.AppConfig;
import common.AppContext;
import common.ToastUtil;
import util.WindowUtil;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import subtitleevent.SubtitleDownloadResultEvent;
import subtitleevent.SubtitleLoadedEvent;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingChangedEvent;

import subtitle.loader.SubtitleLoader;

import app.gallery.util.SettingsStore;

import panel.PlayerFragments;

import target.PlayerTargets;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.player.PlaylistPlayer;
import app.player.PlayerPrefs;
import app.player.SystemUiHelper;
import app.player.VideoLayoutHelper;

import app.ixritra.PermissionHelper;

import app.belnefen.ImageDataManager;

import executor.BackgroundExecutor;

import app.popup.MenuItem2;

public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    protected FrameLayout videoContainer;
    protected TextureView videoTextureView;
    /**
     * Scale value handed to VideoLayoutHelper.layoutVideoView; applyPosition resets it to 1.0 when
     * asked to.
     */
    protected float playbackSpeed;
    /**
     * Not a playback time: it holds the layout mode index passed to layoutVideoView and to
     * setRatioIndex, and is reset to 0 for a new TextureView or a video with a different path.
     */
    protected int currentPosition;
    protected View controlPanel;
    public VideoGestureController overlayController;
    /**
     * Bound to the ad panel view in initViews; hideToolbar and showAdContainer toggle it together
     * with the ads.
     */
    protected View toolbar;
    protected long startTime;
    protected View adLayout;
    protected NativeAdsContainer adContainer;
    /**
     * Set when a result with request code 10119 arrives; onRestart then schedules resumePlayback,
     * which clears it once the overlay permission is present.
     */
    protected boolean returnedFromSettings;
    /**
     * Read from KEY_AUTO_PLAY in onPreCreate and set again by onPause or onStop when they cut off
     * a playing video; onResume consumes it once and calls playCurrent.
     */
    protected boolean autoPlay;
    /**
     * Last reported multi-window state, kept across recreation through the saved instance state so
     * onPause can detect leaving multi-window mode.
     */
    protected boolean inMultiWindowMode;
    /**
     * onPause and onStop reset this to false whenever they cancel playback.
     */
    public boolean controlsLocked;

    protected ImageEntity currentEntity;
    protected SubtitleView subtitleView;
    protected SubtitleDragLayout subtitleDragLayout;

    public VideoPlayActivity() {
        this.currentPosition = 0;
        this.playbackSpeed = 1.0f;
        this.startTime = 0L;
        this.returnedFromSettings = false;
        this.autoPlay = true;
        this.controlsLocked = false;
        this.currentEntity = null;
    }

    /**
     * Listener for ad view changes: the ad layout is shown only while an ad view exists, and null
     * hides it with GONE so it takes no space.
     */
    private void setAdVisible(NativeAdView adView) {
        this.adLayout.setVisibility(adView != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the player; z10 becomes the KEY_AUTO_PLAY extra that onPreCreate reads back.
     */
    public static void start(Context context, boolean z10) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", z10);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        Window win = getWindow();
        // Keeps the display on for as long as this window is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoLayoutHelper.setSystemBarsColor(this, 0x4D000000); // 77 alpha black
        SystemUiHelper.setLayoutHideNavigation(this, true);
        WindowUtil.setup(this);
        if (getIntent() != null) {
            // Any player state whose type is not 1 is replaced with a target built from a null
            // surface; the real Surface is supplied later in onSurfaceTextureAvailable.
            if (PlaylistPlayer.getInstance().getPlayerState().getType() != 1) {
                PlaylistPlayer.getInstance().setPlayerState(PlayerTargets.of(null));
            }
            // Defaults to false when the extra is missing, which overrides the constructor's true
            // whenever an intent exists.
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }
        return super.onPreCreate(savedInstanceState);
    }


    /**
     * Click handler for the ad close button; it closes the ad panel through hideToolbar.
     */
    private void onPlayerTap(View view) {
        hideToolbar();
    }

    /**
     * Runs 500 ms after onRestart on the way back from settings. It starts the overlay only if the
     * overlay permission is now granted, and otherwise leaves returnedFromSettings set.
     */
    private void resumePlayback() {
        if (PermissionHelper.hasOverlayPermission(this)) {
            PlaylistPlayer.getInstance().startOverlay();
            returnedFromSettings = false;
        }
    }

    /**
     * Persists the entity; onSubtitleLoadResult runs this on the background executor.
     */
    private static void updateEntity(ImageEntity entity) {
        ImageDataManager.getInstance().save(entity);
    }

    private void hideAdContainer() {
        adContainer.hideAd();
    }

    /**
     * The panel is revealed only when the ad container actually holds a child view, so an empty
     * container never shows a blank panel.
     */
    private void showAdContainer() {
        adContainer.showAd();
        if (adContainer.getChildCount() > 0) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void showAdContainerLater() {
        // Posted to the container's message queue, so the ad is shown after the caller's current
        // work rather than inside it.
        adContainer.post(this::showAdContainer);
    }

    /**
     * Replaces whatever fragment is in the container and tags the new one with its simple class
     * name. With z10 true the change goes on the back stack, so Back undoes it before anything
     * else.
     */
    public void showFragment(PlayFragment fragment, boolean z10) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(ResourceIds.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        if (z10) {
            beginTransaction.addToBackStack(null);
        }
        beginTransaction.commit();
    }

    public void showDefaultFragment() {
        showFragment(PlayerFragments.create(), false);
    }

    // Same as showFragment, but never added to the back stack
    public void replaceFragment(PlayFragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(ResourceIds.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        beginTransaction.commit();
    }

    public void removeFragment() {
        // Removes the fragment currently in the container, if there is one, without touching the
        // back stack.
        PlayFragment fragment = (PlayFragment) getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        if (fragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(fragment);
            beginTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops a fragment from the back stack. Only when the stack is empty does the
        // gesture controller get to consume it, and the default handling runs when the controller
        // returns false.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (!overlayController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    public List<MenuItem2> getExtraList() {
        // Two menu entries; VideoPlayIntentActivity overrides this to keep only the common one.
        ArrayList<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.ofResource(StringRes.extraMenuPrimary));
        list.add(MenuItem2.ofResource(StringRes.extraMenuCommon));
        return list;
    }

    public boolean isControlsLocked() {
        return controlsLocked;
    }

    public boolean isControlPanelVisible() {
        return controlPanel.getVisibility() == View.VISIBLE;
    }

    public int getPlayPosition() {
        return currentPosition;
    }

    public TextureView getVideoTextureView() {
        return videoTextureView;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    /**
     * The container the play overlays are added to, above the video.
     */
    public ViewGroup getOverlayContainer() {
        return videoContainer;
    }

    /**
     * While the control panel is shown it takes the size of the video.
     */
    public boolean shouldMatchVideoSize() {
        return isControlPanelVisible();
    }

    /**
     * Syncs the screen with the player's current entity. A null entity or empty path ends the
     * activity; then the play state and subtitle styling are replayed by calling the handlers with
     * freshly created events, and the subtitle for the entity is loaded.
     */
    protected void loadCurrentEntity() {
        currentEntity = PlaylistPlayer.getInstance().getCurrentEntity();
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getPath())) {
            finish();
        }
        onMediaPlayStateChanged(VideoStateChangedEvent.create(PlaylistPlayer.getInstance().isPlayingNow()));
        // The default fragment appears only for the first video ever opened, because the flag is
        // cleared before it is shown.
        if (PlayerPrefs.getInstance().isFirstTimeVideo()) {
            PlayerPrefs.getInstance().clearFirstTimeVideo();
            showDefaultFragment();
        }
        onSubtitleSettingChanged(SubtitleSettingChangedEvent.create());
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setEntity(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    /**
     * Replaces the TextureView with a fresh one; the old view's listener is removed first so its
     * surface callbacks no longer reach this activity.
     */
    protected void setupTextureView() {
        if (videoTextureView != null && videoTextureView.getParent() != null) {
            videoTextureView.setSurfaceTextureListener(null);
            ((ViewGroup) videoTextureView.getParent()).removeView(videoTextureView);
        }
        videoTextureView = new TextureView(this);
        // Index 0 puts the video beneath the container's other children, which is where the
        // overlays go.
        videoContainer.addView(videoTextureView, 0);
        this.currentPosition = 0;
        videoTextureView.setSurfaceTextureListener(this);
        // Kept invisible until onMediaPrepared sets alpha to 1, so no frame shows before the
        // layout has been applied.
        videoTextureView.setAlpha(0.0f);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayChangedEvent event) {
        if (event.getPlayerState().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(VideoStateChangedEvent event) {
        // Also called directly from loadCurrentEntity; once playback starts, the ad panel is
        // hidden.
        subtitleView.setPlaying(event.isPlaying());
        if (event.isPlaying()) {
            hideToolbar();
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // A non-pending prepare lays the video out with the current index, resets the scale to
        // 1.0, and only then reveals the TextureView.
        if (!event.isPending()) {
            applyPosition(this.currentPosition, true, false);
            videoTextureView.setAlpha(1.0f);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResultEvent event) {
        // Reports success when the event carries a subtitle and failure otherwise, naming the
        // entity, then reloads the subtitle for whatever entity the player now holds.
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
    public void onSubtitleLoadResult(SubtitleLoadedEvent event) {
        subtitleView.setSubtitle(event.getEntity(), event.getSubtitle());
        // A subtitle found for an entity flagged as unsaved has its name stored as the entity's
        // subtitle path. The entity is then written on the background executor, off the calling
        // thread.
        if (event.getEntity() != null && event.getEntity().isSubtitleUnsaved() && event.getSubtitle() != null) {
            ImageEntity entity = event.getEntity();
            entity.setSubtitlePath(event.getSubtitle().getName());
            BackgroundExecutor.getInstance().execute(() -> updateEntity(entity));
        }
        // Dragging the subtitle is allowed only while subtitles are enabled and one is loaded.
        subtitleDragLayout.setEnabled(PlayerPrefs.getInstance().isSubtitleEnabled() && event.getSubtitle() != null);
    }

    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        // After an offset change the subtitle is re-timed against the player's current position at
        // once, rather than at the next progress event.
        subtitleView.updatePosition(PlaylistPlayer.getInstance().getCurrentPosition());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingChangedEvent event) {
        // Reapplies every subtitle preference in one pass: text color and alpha, size in sp,
        // alignment, visibility, background, border and shadow. Visibility and dragging both
        // follow the enabled flag.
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
    public void onVideoChanged(VideoChangedEvent event) {
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        // Switching to a different path resets the layout index and hides the TextureView until
        // the next prepare; the same path keeps both.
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

    @Subscribe
    public void onVideoPlayComplete(VideoPlayCompleteEvent event) {
        // Closes the screen at the end of a video only when the auto-play setting is on.
        if (SettingsStore.getInstance().isAutoPlayVideo()) {
            finish();
        }
    }

    @Subscribe
    public void onVideoProgressChanged(VideoProgressChangedEvent event) {
        subtitleView.updatePosition(event.getPosition());
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangedEvent event) {
        currentEntity = PlaylistPlayer.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setEntity(currentEntity);
            SubtitleLoader.loadSubtitle(currentEntity, subtitleView);
        }
    }

    public void hideToolbar() {
        // Hides the ad panel only if it is visible; the ad itself is then hidden on a task posted
        // to the ad container.
        if (this.toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            adContainer.post(this::hideAdContainer);
        }
    }

    public void setControlsLocked(boolean z10) {
        this.controlsLocked = z10;
    }

    public void setSubtitleDragEnabled(boolean z10) {
        subtitleDragLayout.setEnabled(!z10);
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        // Order matters: the subtitle views, gesture controller, ad views, video container and
        // control panel are all looked up before setupTextureView and loadCurrentEntity, which
        // dereference them.
        VideoLayoutHelper.applyImmersiveMode(this, true);
        VideoLayoutHelper.setOrientationLock(this);

        subtitleDragLayout = findViewById(ResourceIds.subtitleDragLayout);
        subtitleView = findViewById(ResourceIds.subtitleView);

        overlayController = new VideoGestureController(this,
                (VideoOverlayView) findViewById(ResourceIds.videoOverlayView),
                (SurfaceOverlayView) findViewById(ResourceIds.surfaceOverlayView));
        overlayController.onPause();

        // Restores the saved brightness only when the remember-brightness preference is on.
        if (PlayerPrefs.getInstance().isRememberBrightness()) {
            overlayController.applyBrightness(this, PlayerPrefs.getInstance().getPlayBrightness());
        }

        toolbar = findViewById(ResourceIds.adPanel);
        adLayout = findViewById(ResourceIds.adLayout);
        adContainer = findViewById(ResourceIds.adContainer);
        adContainer.setOnAdViewChangedListener(this::setAdVisible);
        VideoLayoutHelper.adjustAdContainerSize(this, adContainer);
        findViewById(ResourceIds.adClose).setOnClickListener(this::onPlayerTap);
        videoContainer = findViewById(ResourceIds.videoContainer);
        controlPanel = v.findViewById(ResourceIds.controlPanel);
        // The control panel starts hidden, so isControlPanelVisible and shouldMatchVideoSize start
        // out false.
        controlPanel.setVisibility(View.GONE);

        setupTextureView();
        loadCurrentEntity();
    }

    /**
     * mode becomes the new layout index. With resetSpeed the scale first returns to 1.0; then the
     * TextureView is laid out and the gesture controller is given the same index, animated if
     * requested. Example: applyPosition(2, true, false) stores 2, uses scale 1.0 and calls
     * setRatioIndex(2, false).
     */
    public void applyPosition(int mode, boolean resetSpeed, boolean animate) {
        if (resetSpeed) {
            playbackSpeed = 1.0f;
        }
        currentPosition = mode;
        VideoLayoutHelper.layoutVideoView(this, videoTextureView, controlPanel, currentPosition, getPlaybackSpeed());
        overlayController.setRatioIndex(currentPosition, animate);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsMain.activityVideoPlay;
    }

    /**
     * Lays the video out at the given scale for the current index without storing it, so the next
     * applyPosition uses playbackSpeed again.
     */
    public void applyScale(float scale) {
        VideoLayoutHelper.layoutVideoView(this, videoTextureView, controlPanel, currentPosition, scale);
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    @Override
    public void finish() {
        // When the player state is type 1, it is cleared to an empty target and the pending play
        // task is cancelled before the activity closes.
        if (PlaylistPlayer.getInstance().getPlayerState().getType() == 1) {
            PlaylistPlayer.getInstance().setPlayerState(PlayerTargets.empty());
            PlaylistPlayer.getInstance().cancelPlayTask();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10119 marks the return that onRestart checks before retrying the overlay.
        if (requestCode == 10119) {
            returnedFromSettings = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The gesture controller reacts first; then the view is laid out again with the same index
        // and current scale, so a rotation keeps the chosen mode.
        overlayController.onConfigChanged(newConfig);
        applyPosition(currentPosition, false, false);
    }

    @Override
    protected void onDestroy() {
        overlayController.onResume();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here by returning true, so the system does not handle them.
        // They are forwarded to the gesture controller as true for up and false for down.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            overlayController.applyPlaybackState(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            overlayController.applyPlaybackState(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
        this.inMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isInMultiWindowMode exists only from API 24. This catches the pause that comes with
        // leaving multi-window mode, records whether the video was playing so onResume restarts
        // it, cancels the play task and unlocks the controls.
        if (Build.VERSION.SDK_INT >= 24 && inMultiWindowMode && !isInMultiWindowMode()) {
            inMultiWindowMode = false;
            if (PlaylistPlayer.getInstance().isPlayingNow()) {
                autoPlay = true;
            }
            PlaylistPlayer.getInstance().cancelPlayTask();
            setControlsLocked(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Acts only after a 10119 result while PermissionHelper still reports waiting; the flag is
        // cleared and the retry is delayed by 500 ms.
        if (returnedFromSettings && PermissionHelper.isWaitingForPermission()) {
            PermissionHelper.setWaitingForPermission(false);
            getContentView().postDelayed(this::resumePlayback, 500L);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Any exception is logged and leaves the field as it was.
            this.inMultiWindowMode = savedInstanceState.getBoolean("isInMultiWindowMode");
        } catch (Exception e) {
            AppConfig.log(e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only while the player state is type 1: immersive mode is reapplied, and if autoPlay is
        // set it is cleared before playCurrent, so playback starts once per resume.
        if (PlaylistPlayer.getInstance().getPlayerState().getType() == 1) {
            VideoLayoutHelper.applyImmersiveMode(this, true);
            if (autoPlay) {
                autoPlay = false;
                PlaylistPlayer.getInstance().playCurrent();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            bundle.putBoolean("isInMultiWindowMode", inMultiWindowMode);
        } catch (Exception e) {
            AppConfig.log(e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the player state is type 1 and AppContext counts no activities, playback is
        // cancelled as in onPause, remembering to resume it if it was playing.
        if (PlaylistPlayer.getInstance().getPlayerState().getType() == 1 && AppContext.getInstance().getActivityCount() == 0) {
            if (PlaylistPlayer.getInstance().isPlayingNow()) {
                autoPlay = true;
            }
            PlaylistPlayer.getInstance().cancelPlayTask();
            setControlsLocked(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A surface arriving while the player state is not type 1 ends the activity instead of
        // being used.
        if (!(PlaylistPlayer.getInstance().getPlayerState().getType() == 1)) {
            finish();
            return;
        }
        // Gives the player a Surface wrapping the new texture, then passes the player's
        // isPrepared() result through onMediaPrepared, so the layout and visibility update without
        // waiting for a separate prepare event.
        PlaylistPlayer.getInstance().setPlayerState(PlayerTargets.of(new Surface(surfaceTexture)));
        onMediaPrepared(MediaPreparedEvent.create(PlaylistPlayer.getInstance().isPrepared()));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
