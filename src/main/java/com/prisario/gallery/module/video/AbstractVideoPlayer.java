/*
 * Wires the CustomVideoView and progress view found under a root view to one video URI. It
 * registers itself for error, completion, prepare and play/pause callbacks and attaches a
 * MyController. For http and rtsp URIs the progress view stays visible while a runnable polls
 * every 250 ms until the video reports playing, then hides it; other schemes hide it at once.
 * Playback normally starts in onPrepared, and restorePlayback acts only after releasePlayback has
 * stored a position. Subclasses supply onPlaybackCompleted.
 */
package com.prisario.gallery.module.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import app.resources.ResourceIds;

public abstract class AbstractVideoPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, CustomVideoView.PlayPauseListener {
    private BaseActivity activity;
    private Handler handler = new Handler();
    private final View progressView;
    /**
     * Reposts itself every 250 ms until the video view reports playing; it is started only for
     * http and rtsp sources and is cancelled by releasePlayback and onError.
     */
    private Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            if (AbstractVideoPlayer.this.videoView.isPlaying()) {
                AbstractVideoPlayer.this.progressView.setVisibility(View.GONE);
            } else {
                AbstractVideoPlayer.this.handler.postDelayed(AbstractVideoPlayer.this.visibilityChecker, 250);
            }
        }
    };
    private MyController controller;
    private boolean prepared = false;
    /**
     * -1 means no position has been saved, so restorePlayback does nothing until releasePlayback
     * has run.
     */
    private int savedPosition = -1;
    private final CustomVideoView videoView;
    private final Uri videoUri;

    @Override
    public void onPlay() {

    }

    public MyController getController() {
        return controller;
    }

    public void releasePlayback() {
        // Drops any pending visibility check so the poller does not keep running against a stopped
        // view.
        handler.removeCallbacksAndMessages(null);
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    public void restorePlayback() {
        if (savedPosition >= 0) {
            videoView.setVideoURI(videoUri);
            videoView.seekTo(savedPosition);
            // Starts at once only if onPrepared has fired before; otherwise start is left to
            // onPrepared.
            if (prepared) {
                videoView.start();
            }
        }
    }

    protected AbstractVideoPlayer(View root, BaseActivity activity, Uri videoUri) {
        this.activity = activity;
        videoView = root.findViewById(ResourceIds.video_view);
        progressView = root.findViewById(ResourceIds.progress_view);
        this.videoUri = videoUri;
        // With a null URI the constructor stops here, so no listeners are set and getController
        // returns null.
        if (videoUri == null) {
            return;
        }
        String scheme = videoUri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme)) {
            handler.postDelayed(visibilityChecker, 250);
        } else {
            progressView.setVisibility(View.GONE);
        }
        videoView.setPlayPauseListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(videoUri);
        controller = new MyController(activity);
        videoView.setMediaController(controller);
        videoView.requestFocus();
        // Broadcasts a pause command on the music service command action, so a music player
        // listening for it pauses before the video plays.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        activity.sendBroadcast(intent);
        // prepared starts false, so unless onPrepared has already run, playback begins from
        // onPrepared instead.
        if (prepared)
            videoView.start();
    }

    public abstract void onPlaybackCompleted();

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlaybackCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Stops the poller and hides the progress view; returning false reports the error as
        // unhandled, which for MediaPlayer leads to the completion listener being called.
        handler.removeCallbacksAndMessages(null);
        progressView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Records preparation so that a later restorePlayback resumes right away.
        prepared = true;
        videoView.start();
    }
}
