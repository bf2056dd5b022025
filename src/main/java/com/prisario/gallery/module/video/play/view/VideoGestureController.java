/*
 * Connects the gesture layer and the control overlay to the shared PlaylistPlayer and to a set of
 * short-lived overlays. The constructor builds the overlays and registers itself as listener on
 * both views. onPause registers with the EventDispatcher and fills the controls, after which the
 * @Subscribe methods keep them current. onResume unregisters and cancels pending brightness hiding
 * and fast play. Each drag has three steps: onScrollStart takes the starting value, onScroll
 * updates it, and onScrollEnd commits a seek or schedules the brightness panel to hide.
 */
package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.prisario.gallery.activity.ActivitySubtitleList;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.R;
import app.dialog.SubtitleSearchDialog;
import app.event.EventDispatcher;
import app.ixritra.PermissionHelper;
import app.overlay.BrightnessOverlay;
import app.overlay.FastForwardOverlay;
import app.overlay.PanelOverlay;
import app.overlay.PlaybackSpeedOverlay;
import app.overlay.RewindOverlay;
import app.overlay.ScreenshotOverlay;
import app.overlay.ScrubPreviewOverlay;
import app.player.AudioVolumeController;
import app.player.PlayerPrefs;
import app.player.PlaylistPlayer;
import app.gallery.util.FileUtils;

import eventbus.Subscribe;

import events.SpeedChangedEvent;
import events.VideoProgressChangedEvent;
import events.VideoStateChangedEvent;

import math.MathUtil;

import panel.SubtitleSettingPanel;

import playevent.VideoChangedEvent;

/**
 * Runs the full-screen player's controls and gestures. Taps show or hide the controls; a double
 * tap at the sides skips back or forward by the fast-forward step (when enabled), elsewhere it
 * plays or pauses; a long press plays at 2x while held (when enabled); sideways drags seek, drags
 * up and down on the left change brightness and on the right the volume. Player events keep the
 * controls up to date while the controller is started.
 */
public class VideoGestureController implements SurfaceOverlayView.GestureListener, VideoOverlayView.Listener {
    /**
     * Position change of a sideways drag over the whole width, in ms.
     */
    private static final int SEEK_RANGE = 90000;
    /**
     * Loop of the ratio button: the layout modes VideoLayoutHelper.computeVideoSize knows.
     */
    private static final int RATIO_COUNT = 8;
    /**
     * This request code is sent with the overlay permission settings page, so the result comes
     * back under this value.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 10119;

    private final VideoPlayActivity activity;
    private final VideoOverlayView controls;
    private final SurfaceOverlayView surface;
    private final BrightnessOverlay brightnessOverlay;
    private final FastForwardOverlay fastForwardOverlay;
    private final RewindOverlay rewindOverlay;
    private final PanelOverlay fastPlayOverlay;
    private final PlaybackSpeedOverlay speedOverlay;
    private final ScrubPreviewOverlay scrubOverlay;
    private final ScreenshotOverlay screenshotOverlay;
    /**
     * One Runnable instance is kept so that the same object can be both posted and removed; a
     * fresh method reference each time could not be cancelled.
     */
    private final Runnable hideBrightnessTask;
    /**
     * The current layout mode, from 0 to RATIO_COUNT - 1; only setRatioIndex changes it, so the
     * ratio button steps on from whatever was last applied through it.
     */
    private int ratioIndex;
    /**
     * The position in ms at the start of a seek drag; scrubTarget is the position that release
     * will seek to.
     */
    private int scrubStart;
    private int scrubTarget;
    /**
     * Volume is kept as a float between drag steps so small moves add up, while the device volume
     * itself only takes whole steps.
     */
    private float volumeLevel;
    /**
     * Keeps the controller from registering with the dispatcher twice, or unregistering when it is
     * not registered.
     */
    private boolean started;

    public VideoGestureController(VideoPlayActivity activity, VideoOverlayView controls, SurfaceOverlayView surface) {
        this.activity = activity;
        this.controls = controls;
        this.surface = surface;
        brightnessOverlay = new BrightnessOverlay(activity);
        fastForwardOverlay = new FastForwardOverlay(activity);
        rewindOverlay = new RewindOverlay(activity);
        fastPlayOverlay = new PanelOverlay(activity);
        speedOverlay = new PlaybackSpeedOverlay(activity);
        scrubOverlay = new ScrubPreviewOverlay(activity);
        screenshotOverlay = new ScreenshotOverlay(activity);
        hideBrightnessTask = brightnessOverlay::hide;
        controls.setListener(this);
        // From here both views call back into this object; player events start arriving only after
        // onPause.
        surface.setGestureListener(this);
    }

    /**
     * Starts the controller: called once when the player screen is built. It fills the controls
     * from the player and from then on follows the player events.
     */
    public void onPause() {
        if (!started) {
            started = true;
            EventDispatcher.getInstance().register(this);
        }
        // Every control is refreshed on each call, not only the first, so calling it again brings
        // the overlay back in line with the player.
        PlaylistPlayer player = PlaylistPlayer.getInstance();
        controls.setTitle(FileUtils.getFileName(player.getCurrentEntity().getPath()));
        controls.setPlaying(player.isPlayingNow());
        controls.setSpeed(player.getSpeed());
        // The entity's duration is narrowed to an int count of ms.
        controls.setProgress(player.getCurrentPosition(), (int) player.getCurrentEntity().getDuration());
        controls.showControls();
    }

    /**
     * Stops the controller: called when the player screen is destroyed.
     */
    public void onResume() {
        if (started) {
            started = false;
            EventDispatcher.getInstance().unregister(this);
        }
        // Removes a queued hide of the brightness panel, so none is left on the surface.
        surface.removeCallbacks(hideBrightnessTask);
        // Also closes the fast-play panel if a long press was still in progress.
        fastPlayOverlay.dismiss();
    }

    public void applyBrightness(Activity activity, float brightness) {
        // A static call, so it applies to whichever activity is passed, not only the one this
        // controller holds.
        BrightnessOverlay.setScreenBrightness(activity, brightness);
    }

    /**
     * True when a panel was open and has been closed, so the press goes no further.
     */
    public boolean onBackPressed() {
        // Only the speed panel is checked; with any other overlay open, the back press is left to
        // the caller.
        if (speedOverlay.isShowing()) {
            speedOverlay.hide();
            return true;
        }
        return false;
    }

    /**
     * Shows the layout mode on the ratio button; animate also shows it as a short message.
     */
    public void setRatioIndex(int index, boolean animate) {
        ratioIndex = index;
        // The label comes from the index, so an out-of-range value shows the fit label while
        // ratioIndex keeps the raw number.
        String label = activity.getString(getRatioLabel(index));
        controls.setRatioText(label);
        if (animate) {
            Toast.makeText(activity, label, Toast.LENGTH_SHORT).show();
        }
    }

    public void onConfigChanged(Configuration configuration) {
        // Passed to every overlay built in the constructor; a new overlay needs a line here too.
        brightnessOverlay.onConfigurationChanged(configuration);
        fastForwardOverlay.onConfigurationChanged(configuration);
        rewindOverlay.onConfigurationChanged(configuration);
        fastPlayOverlay.onConfigurationChanged(configuration);
        speedOverlay.onConfigurationChanged(configuration);
        scrubOverlay.onConfigurationChanged(configuration);
        screenshotOverlay.onConfigurationChanged(configuration);
    }

    /**
     * The volume keys: up true raises the media volume one step, false lowers it.
     */
    public void applyPlaybackState(boolean up) {
        AudioVolumeController volume = AudioVolumeController.getInstance();
        // Clamped to 0..max: for example, with max 15 and current 15, pressing up asks for 15
        // again.
        volume.setVolume(MathUtil.clamp(volume.getCurrentVolume() + (up ? 1 : -1), 0, volume.getMaxVolume()));
    }

    private static int getRatioLabel(int index) {
        // Index 0 and any value outside 1 to 7 get the fit label.
        switch (index) {
            case 1:
                return R.string.video_ratio_fill;
            case 2:
                return R.string.video_ratio_original;
            case 3:
                return R.string.video_ratio_2_1;
            case 4:
                return R.string.video_ratio_16_9;
            case 5:
                return R.string.video_ratio_4_3;
            case 6:
                return R.string.video_ratio_fit_width;
            case 7:
                return R.string.video_ratio_fit_height;
            default:
                return R.string.video_ratio_fit;
        }
    }

    @Subscribe
    public void onVideoProgressChanged(VideoProgressChangedEvent event) {
        // A zero or negative duration in the event falls back to the current entity's stored
        // duration.
        int duration = event.getDuration() > 0 ? event.getDuration() : (int) PlaylistPlayer.getInstance().getCurrentEntity().getDuration();
        controls.setProgress(event.getPosition(), duration);
    }

    @Subscribe
    public void onPlayStateChanged(VideoStateChangedEvent event) {
        controls.setPlaying(event.isPlaying());
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        // Progress resets to 0 with the new entity's duration until the next progress event
        // arrives.
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        controls.setTitle(FileUtils.getFileName(entity.getPath()));
        controls.setProgress(0, (int) entity.getDuration());
    }

    @Subscribe
    public void onSpeedChanged(SpeedChangedEvent event) {
        controls.setSpeed(event.getSpeed());
    }

    @Override
    public void onAction(int action) {
        PlaylistPlayer player = PlaylistPlayer.getInstance();
        switch (action) {
            case VideoOverlayView.ACTION_BACK:
                activity.onBackPressed();
                break;
            case VideoOverlayView.ACTION_PLAY:
                player.togglePlayback();
                break;
            case VideoOverlayView.ACTION_PREVIOUS:
                // With one item or an empty playlist, a toast is shown instead of switching.
                if (player.getPlaylistSize() > 1) {
                    player.playPrevious();
                } else {
                    Toast.makeText(activity, R.string.no_previous_video, Toast.LENGTH_SHORT).show();
                }
                break;
            case VideoOverlayView.ACTION_NEXT:
                if (player.getPlaylistSize() > 1) {
                    player.playNext();
                } else {
                    Toast.makeText(activity, R.string.no_next_video, Toast.LENGTH_SHORT).show();
                }
                break;
            case VideoOverlayView.ACTION_RATIO:
                // Cycles through 0 to 7, so from 7 the next press gives (7 + 1) % 8 = 0;
                // ratioIndex itself is not changed here, only through setRatioIndex.
                activity.applyPosition((ratioIndex + 1) % RATIO_COUNT, false, true);
                break;
            case VideoOverlayView.ACTION_SPEED:
                // The controls are hidden first so they do not cover the speed panel; back closes
                // the panel through onBackPressed.
                controls.hideControls();
                speedOverlay.show();
                break;
            case VideoOverlayView.ACTION_SUBTITLE:
                showSubtitleMenu();
                break;
            case VideoOverlayView.ACTION_SCREENSHOT:
                // Without a texture view, null is passed to the screenshot overlay.
                Bitmap bitmap = activity.getVideoTextureView() != null ? activity.getVideoTextureView().getBitmap() : null;
                screenshotOverlay.showScreenshot(bitmap);
                break;
            case VideoOverlayView.ACTION_FLOATING:
                openFloatingWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Local files open the subtitle list; the online search pauses playback, and the search
     * dialogs resume it when they close (the activity's controls-locked flag); the settings open
     * the subtitle settings panel.
     */
    private void showSubtitleMenu() {
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        // Anchored to the controls view, so the menu opens next to the overlay.
        PopupMenu menu = new PopupMenu(activity, controls);
        // The click handler switches on ids 0, 1 and 2; any other id falls into the online search
        // branch.
        menu.getMenu().add(0, 0, 0, R.string.video_subtitle_local);
        menu.getMenu().add(0, 1, 1, R.string.video_subtitle_online);
        menu.getMenu().add(0, 2, 2, R.string.video_subtitle_settings);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                // The entity is read when the menu is built, so a video change while the menu is
                // open still uses the earlier entity.
                ActivitySubtitleList.start(activity, entity);
            } else if (item.getItemId() == 2) {
                activity.showFragment(new SubtitleSettingPanel(), true);
            } else {
                // Only a playing video is paused and locked, so one that was already paused is not
                // resumed later.
                if (PlaylistPlayer.getInstance().isPlayingNow()) {
                    PlaylistPlayer.getInstance().cancelPlayTask();
                    activity.setControlsLocked(true);
                }
                new SubtitleSearchDialog(activity, entity).show();
            }
            return true;
        });
        menu.show();
    }

    /**
     * Without the overlay permission the system settings page is opened first; the activity
     * starts the window when the user comes back with it granted.
     */
    private void openFloatingWindow() {
        if (PermissionHelper.hasOverlayPermission(activity)) {
            PlaylistPlayer.getInstance().startOverlay();
            return;
        }
        // Below API 23 nothing is done when the permission check fails.
        if (Build.VERSION.SDK_INT >= 23) {
            // The flag is set before launching so the return can be recognized, and cleared again
            // if starting the settings page throws.
            PermissionHelper.setWaitingForPermission(true);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            } catch (Exception e) {
                PermissionHelper.setWaitingForPermission(false);
            }
        }
    }

    @Override
    public void onSeekStart() {
        // A snapshot for the seek bar drag; onSeekEnd seeks to the bar's own position, not to an
        // offset from this value.
        scrubStart = PlaylistPlayer.getInstance().getCurrentPosition();
        scrubOverlay.show();
    }

    @Override
    public void onSeekChanged(int position) {
        scrubOverlay.updateProgress(PlaylistPlayer.getInstance().getCurrentEntity(), position);
    }

    @Override
    public void onSeekEnd(int position) {
        scrubOverlay.hide();
        // The seek happens once on release; during the drag only the preview moves.
        PlaylistPlayer.getInstance().seekTo(position);
    }

    @Override
    public void onSingleTap() {
        controls.toggleControls();
    }

    @Override
    public void onDoubleTap(float xFraction) {
        PlaylistPlayer player = PlaylistPlayer.getInstance();
        // The outer 35% on each side skips; the middle 30%, or any double tap when the setting is
        // off, toggles playback. For example, 0.8 skips forward and 0.5 plays or pauses.
        if (PlayerPrefs.getInstance().isDoubleTapEnabled() && (xFraction < 0.35f || xFraction > 0.65f)) {
            // The preference is in seconds, so 10 becomes a 10000 ms step.
            int step = PlayerPrefs.getInstance().getFastForwardTime() * 1000;
            int duration = (int) player.getCurrentEntity().getDuration();
            if (xFraction < 0.35f) {
                rewindOverlay.seek(false);
                player.seekTo(Math.max(0, player.getCurrentPosition() - step));
            } else {
                fastForwardOverlay.seek(false);
                // Clamped to the duration when it is known; with a duration of 0 or less, the step
                // is added without an upper bound. For example, at 58000 of 60000 with a 10000
                // step, the seek goes to 60000.
                player.seekTo(duration > 0 ? Math.min(duration, player.getCurrentPosition() + step) : player.getCurrentPosition() + step);
            }
            return;
        }
        player.togglePlayback();
    }

    @Override
    public void onLongPress() {
        // Starts only while playing; onLongPressEnd dismisses the panel even if nothing was shown.
        if (PlayerPrefs.getInstance().isLongPressSpeedEnabled() && PlaylistPlayer.getInstance().isPlayingNow()) {
            fastPlayOverlay.saveAndShow();
        }
    }

    @Override
    public void onLongPressEnd() {
        fastPlayOverlay.dismiss();
    }

    @Override
    public void onScrollStart(int type) {
        if (type == SurfaceOverlayView.SCROLL_SEEK) {
            // Starts from the live position, and scrubTarget starts equal to it, so a drag with no
            // movement seeks back to the same place.
            scrubStart = PlaylistPlayer.getInstance().getCurrentPosition();
            scrubTarget = scrubStart;
            scrubOverlay.show();
        } else if (type == SurfaceOverlayView.SCROLL_BRIGHTNESS) {
            // A new brightness drag removes the pending hide from the previous one, so the panel
            // stays up.
            surface.removeCallbacks(hideBrightnessTask);
        } else if (type == SurfaceOverlayView.SCROLL_VOLUME) {
            AudioVolumeController volume = AudioVolumeController.getInstance();
            // Starts from the device's current step, held as a float.
            volumeLevel = volume.getCurrentVolume();
        }
    }

    @Override
    public void onScroll(int type, float fraction) {
        if (type == SurfaceOverlayView.SCROLL_SEEK) {
            int duration = (int) PlaylistPlayer.getInstance().getCurrentEntity().getDuration();
            // fraction is the total offset, so the target is always the start plus the offset.
            // With SEEK_RANGE 90000, a quarter of the width is 22500 ms; from 30000 in a 40000 ms
            // video that gives 52500, which is clamped to 40000. With an unknown duration, only
            // the lower bound applies.
            scrubTarget = duration > 0 ? MathUtil.clamp(scrubStart + (int) (fraction * SEEK_RANGE), 0, duration) : Math.max(0, scrubStart + (int) (fraction * SEEK_RANGE));
            scrubOverlay.updateProgress(PlaylistPlayer.getInstance().getCurrentEntity(), scrubTarget);
            controls.setProgress(scrubTarget, duration);
        } else if (type == SurfaceOverlayView.SCROLL_BRIGHTNESS) {
            brightnessOverlay.adjustBrightnessBy(fraction);
        } else if (type == SurfaceOverlayView.SCROLL_VOLUME) {
            AudioVolumeController volume = AudioVolumeController.getInstance();
            // fraction is the step since the last call, so it accumulates: with max 15, a step of
            // 0.05 adds 0.75. The device volume changes only when the rounded level differs from
            // it.
            volumeLevel = MathUtil.clamp(volumeLevel + fraction * volume.getMaxVolume(), 0f, volume.getMaxVolume());
            if (Math.round(volumeLevel) != volume.getCurrentVolume()) {
                volume.setVolume(Math.round(volumeLevel));
            }
        }
    }

    @Override
    public void onScrollEnd(int type) {
        if (type == SurfaceOverlayView.SCROLL_SEEK) {
            scrubOverlay.hide();
            PlaylistPlayer.getInstance().seekTo(scrubTarget);
        } else if (type == SurfaceOverlayView.SCROLL_BRIGHTNESS) {
            // The brightness panel stays 800 ms after the finger lifts, unless a new brightness
            // drag removes this task first; volume drags need no end step.
            surface.postDelayed(hideBrightnessTask, 800);
        }
    }
}
