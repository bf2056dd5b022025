/*
 * Content of the floating player window. It inflates the player layout, sends button clicks to the
 * PlaylistPlayer singleton, hands the TextureView's surface to the player, and shows title,
 * progress and subtitles. It is registered on EventHub only while attached; on attach it calls its
 * own handlers directly to match the current player state. The preparing flag and imageEntity
 * decide whether the spinner or the video texture is visible, and the controls panel hides itself
 * 3 seconds after a touch ends.
 */
package app.ixritra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import media.IoUtils;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import events.DisplayChangedEvent;
import events.MediaPreparedEvent;
import playevent.VideoChangedEvent;
import events.VideoProgressChangedEvent;
import events.VideoStateChangedEvent;

import util.DrawableUtil;
import app.gallery.util.FileUtils;
import common.ToastUtil;

import eventbus.Subscribe;

import bus.EventHub;

import app.subtitle.event.SubtitleDownloadEvent;
import subtitleevent.SubtitleLoadedEvent;
import subtitleevent.SubtitleSettingChangedEvent;

import subtitle.loader.SubtitleLoader;

import res.Layouts;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.player.PlayerPrefs;
import app.player.PlaylistPlayer;

public class VideoPlayerView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    private final View controlsPanel;
    private final ImageView playButton;
    private final TextView titleText;
    private final ProgressBar progressBar;
    private final ProgressBar progressSeek;
    private final TextureView textureView;
    private SubtitleView subtitleView;

    /**
     * True from each attach until the first MediaPreparedEvent; while true, onVideoChanged only
     * resizes the texture and leaves spinner visibility alone.
     */
    private boolean preparing = true;
    /**
     * Entity whose path, size and subtitles are shown; set by onVideoChanged and
     * onSubtitleDownloadResult.
     */
    private ImageEntity imageEntity;

    public VideoPlayerView(Context context) {
        super(context);
        inflate(context, Layouts.float_player, this);
        findViewById(ResourceIds.gallery_float_view_controls_previous).setOnClickListener(this);
        findViewById(ResourceIds.gallery_float_view_controls_next).setOnClickListener(this);
        findViewById(ResourceIds.gallery_float_view_controls_close).setOnClickListener(this);
        findViewById(ResourceIds.gallery_float_view_control_full).setOnClickListener(this);
        titleText = findViewById(ResourceIds.gallery_float_view_title);
        progressBar = findViewById(ResourceIds.gallery_float_view_progress);
        playButton = findViewById(ResourceIds.gallery_float_view_controls_play);
        playButton.setOnClickListener(this);
        textureView = findViewById(ResourceIds.gallery_float_view_texture);
        textureView.setSurfaceTextureListener(this);

        subtitleView = findViewById(ResourceIds.subtitle_view);
        progressSeek = findViewById(ResourceIds.gallery_float_view_control_progress);
        // Needs a current entity at construction time; its duration is cast to int for the seek
        // bar maximum.
        progressSeek.setMax((int) PlaylistPlayer.getInstance().getCurrentEntity().getDuration());
        progressSeek.setProgressDrawable(DrawableUtil.createProgressDrawable(Color.WHITE, 0xFF1FC46F, 0));
        controlsPanel = findViewById(ResourceIds.gallery_float_controls);
    }


    /**
     * Wide videos fill the view; other videos take the full height with a 9:16 width, e.g. height
     * 364 gives width 204. Nothing changes while the entity or either size is zero.
     */
    private void updateVideoLayout(int width, int height) {
        if (imageEntity == null || imageEntity.getWidth() == 0 || imageEntity.getHeight() == 0 || width == 0 || height == 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        if (imageEntity.getWidth() > imageEntity.getHeight()) {
            params.width = width;
            params.height = height;
        } else {
            params.height = height;
            if (imageEntity.getWidth() == 0 || imageEntity.getHeight() == 0) {
                params.width = width;
            } else {
                params.width = height * 9 / 16;
            }
        }
        textureView.setLayoutParams(params);
    }

    /**
     * The same callback serves the resize handle and the whole view; FloatingPlayer tells them
     * apart by view id.
     */
    public void setTouchListener(MediaRepository callback) {
        findViewById(ResourceIds.gallery_float_view_bottom_bar_resize).setOnTouchListener(callback);
        setOnTouchListener(callback);
    }


    public void toggleControls() {
        controlsPanel.setVisibility(controlsPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Runs on the view's handler; posted by dispatchTouchEvent.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlsPanel.setVisibility(GONE);
        }
    };

    /**
     * A new touch cancels any pending hide, and lifting the finger restarts the 3000 ms countdown,
     * so the panel stays while touched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(hideControlsTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 3000);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts playback if nothing is playing, then runs the event handlers directly so the view
     * reflects the current state before it subscribes. preparing is set first so that
     * onVideoChanged takes its first branch and sets imageEntity.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!PlaylistPlayer.getInstance().isPlayingNow()) {
            PlaylistPlayer.getInstance().playCurrent();
        }
        preparing = true;
        onVideoChanged(new VideoChangedEvent());
        onMediaPlayStateChanged(VideoStateChangedEvent.of(PlaylistPlayer.getInstance().isPlayingNow()));
        onSubtitleSettingChanged(new SubtitleSettingChangedEvent());
        EventHub.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        // Close empties the player state and ends the playlist, the same as dropping the window at
        // the bottom edge in FloatingPlayer.
        if (v.getId() == ResourceIds.gallery_float_view_controls_close) {
            PlaylistPlayer.getInstance().setPlayerState(IoUtils.empty());
            PlaylistPlayer.getInstance().onPlaylistEmpty();
        } else if (v.getId() == ResourceIds.gallery_float_view_controls_previous) {
            // With a single item there is nowhere to go, so a toast is shown instead.
            if (PlaylistPlayer.getInstance().getPlaylistSize() > 1) {
                PlaylistPlayer.getInstance().playPrevious();
            } else {
                ToastUtil.showToast(getContext(), StringRes.no_previous_video);
            }
        } else if (v.getId() == ResourceIds.gallery_float_view_controls_play) {
            PlaylistPlayer.getInstance().togglePlayback();
        } else if (v.getId() == ResourceIds.gallery_float_view_controls_next) {
            if (PlaylistPlayer.getInstance().getPlaylistSize() > 1) {
                PlaylistPlayer.getInstance().playNext();
            } else {
                ToastUtil.showToast(getContext(), StringRes.no_next_video);
            }
        } else if (v.getId() == ResourceIds.gallery_float_view_control_full) {
            VideoPlayActivity.start(getContext(), true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventHub.getInstance().unregister(this);
    }

    /**
     * Any state value other than 2 releases the overlay.
     */
    @Subscribe
    public void onMediaDisplayChanged(DisplayChangedEvent event) {
        if (event.getPlayerState().getValue() != 2) {
            PlaylistPlayer.getInstance().releaseOverlay();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(VideoStateChangedEvent event) {
        playButton.setSelected(event.isPlaying());
        subtitleView.setPlaying(event.isPlaying());
    }

    /**
     * preparing is cleared before the check, so a finished load always swaps the spinner for the
     * texture and then fits the texture to the view's size.
     */
    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        preparing = false;
        if (event.isLoading()) {
            progressBar.setVisibility(VISIBLE);
        } else {
            if (!preparing) {
                progressBar.setVisibility(GONE);
                textureView.setVisibility(VISIBLE);
            }
            updateVideoLayout(getWidth(), getHeight());
        }
    }

    /**
     * Resizing the floating window in FloatingPlayer arrives here and refits the texture.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateVideoLayout(w, h);
    }

    /**
     * Reloads subtitles for the current entity once a download finishes.
     */
    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        imageEntity = PlaylistPlayer.getInstance().getCurrentEntity();
        SubtitleLoader.loadSubtitle(imageEntity, subtitleView);
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadedEvent event) {
        subtitleView.setSubtitle(event.getEntity(), event.getSubtitle());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingChangedEvent event) {
        // Text size is fixed at 16 sp; all the other styling comes from PlayerPrefs.
        subtitleView.setTextColor(PlayerPrefs.getInstance().getSubtitleColor(), PlayerPrefs.getInstance().getSubtitleAlpha());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitleView.setAlignment(PlayerPrefs.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(PlayerPrefs.getInstance().isSubtitleEnabled() ? VISIBLE : GONE);
        subtitleView.setBackground(PlayerPrefs.getInstance().getSubtitleBackgroundColor(), PlayerPrefs.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.setBorder(PlayerPrefs.getInstance().getSubtitleBorderColor(), PlayerPrefs.getInstance().getSubtitleBorderSize());
        subtitleView.setShadow(PlayerPrefs.getInstance().isSubtitleShadowEnabled(), PlayerPrefs.getInstance().getSubtitleShadowSize());
        subtitleView.setVisibility(!PlayerPrefs.getInstance().isSubtitleEnabled() ? GONE : VISIBLE);
    }

    /**
     * When the state value is 2, the new texture is wrapped in a Surface for the player and the
     * view is refreshed as if a prepare event had arrived; otherwise the overlay is released.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PlaylistPlayer.getInstance().getPlayerState().getValue() == 2) {
            PlaylistPlayer.getInstance().setPlayerState(IoUtils.ofSurface(new Surface(surface)));
            onMediaPrepared(MediaPreparedEvent.of(PlaylistPlayer.getInstance().isPrepared()));
        } else {
            PlaylistPlayer.getInstance().releaseOverlay();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clears the player's surface only in state 2; returning true lets TextureView release the
        // SurfaceTexture itself.
        if (PlaylistPlayer.getInstance().getPlayerState().getValue() == 2) {
            PlaylistPlayer.getInstance().setPlayerState(IoUtils.ofSurface(null));
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * While preparing, the texture is only resized. After that, the same path as the entity
     * already shown hides the spinner and a new path shows it until MediaPreparedEvent. This
     * relies on imageEntity having been set by the call from onAttachedToWindow.
     */
    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        if (preparing) {
            updateVideoLayout(getWidth(), getHeight());
        } else {
            if (entity.getPath().equals(imageEntity.getPath())) {
                progressBar.setVisibility(GONE);
                textureView.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(VISIBLE);
                textureView.setVisibility(GONE);
            }
        }
        imageEntity = entity;
        titleText.setText(FileUtils.getFileName(entity.getPath()));
        progressSeek.setMax((int) imageEntity.getDuration());
        SubtitleLoader.loadSubtitle(imageEntity, subtitleView);
    }

    /**
     * Progress drives both the subtitle timing and the seek bar, whose maximum is the current
     * entity's duration.
     */
    @Subscribe
    public void onVideoProgressChanged(VideoProgressChangedEvent event) {
        subtitleView.setTime(event.getProgress());
        progressSeek.setProgress(event.getProgress());
    }
}
