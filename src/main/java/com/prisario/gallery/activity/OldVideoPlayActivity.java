/*
 * Plays one video, passed as an ImageEntity extra, through a player built on the entity's path. A
 * controller panel is shown and hidden as the player's controller reports show and hide.
 * parseIntent closes the screen when the extra is missing and applies a requested orientation.
 * initView then builds the player, which finishes the activity when playback completes. Playback
 * is released in onPause and restored in onResume.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.AbstractVideoPlayer;
import com.prisario.gallery.module.video.MyController;

import app.gallery.util.FileUtils;

import app.ids2.LayoutIds;
import app.resources.ResourceIds;

public class OldVideoPlayActivity extends BaseActivity implements View.OnClickListener,
        MyController.ControllerVisibilityListener {
    /**
     * Intent extra key under which callers pass the ImageEntity to play.
     */
    public static String imageEntityExtra = "imageEntity";
    private ImageEntity entity;
    private LinearLayout controllerView;
    private AbstractVideoPlayer videoPlayer;

    @Override
    protected boolean parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no intent or no entity, the activity finishes and returns true at once, skipping
        // super.parseIntent.
        if (intent == null) {
            finish();
            return true;
        }
        entity = intent.getParcelableExtra(imageEntityExtra);
        if (entity == null) {
            finish();
            return true;
        }
        // An orientation in the screenOrientation extra is applied only when it differs from the
        // current request. getIntExtra gives -1 when the extra holds no int.
        if (intent.hasExtra("android.intent.extra.screenOrientation")) {
            int orientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
            }
        }
        return super.parseIntent(savedInstanceState);
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        View parentView = findViewById(ResourceIds.video_container);
        TextView textView = (TextView) findViewById(ResourceIds.video_title);
        textView.setText(FileUtils.getFileName(entity.getPath()));
        // The overlay and the back button share this listener, but onClick acts only on the back
        // button.
        findViewById(ResourceIds.video_overlay).setOnClickListener(this);
        findViewById(ResourceIds.back_button).setOnClickListener(this);
        (videoPlayer = new AbstractVideoPlayer(parentView, this, Uri.parse(entity.getPath())) {
            @Override
            public void onPlaybackCompleted() {
                OldVideoPlayActivity.this.finish();
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return super.onError(mediaPlayer, i, i1);
            }
        }).getController().setVisibilityListener(this);
        controllerView = (LinearLayout) findViewById(ResourceIds.controller_layout);
        // The panel starts hidden until the controller calls show.
        controllerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_old_video_play;
    }

    @Override
    public void hide() {
        controllerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.back_button) {
            finish();
        }
    }

    @Override
    public void onPause() {
        // Playback is released before super.onPause and restored before super.onResume.
        videoPlayer.releasePlayback();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.restorePlayback();
        super.onResume();
    }

    @Override
    public void show() {
        controllerView.setVisibility(View.VISIBLE);
    }
}
