/*
 * Receives the Glide bitmap load of one entity's cover and turns it into the service's
 * notification. Each callback (ready, cleared, failed) first checks that the player state is not 2
 * and that this entity is still the player's current one, so loads for an earlier item are
 * dropped. It then shows the notification, with the bitmap or with null, and syncs the playback
 * session.
 */
package com.prisario.gallery.module.video.play.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.prisario.gallery.entity.ImageEntity;

import notification.NotificationData;

import app.player.PlaylistPlayer;

class CoverTarget extends CustomTarget {
    final ImageEntity entity;
    final VideoPlayService service;

    CoverTarget(VideoPlayService service, ImageEntity entity) {
        this.service = service;
        this.entity = entity;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        // The target is raw-typed, so the resource arrives as Object and is cast to Bitmap,
        // matching the asBitmap request that creates this target.
        onBitmapLoaded((Bitmap) obj, transition);
    }

    public void onBitmapLoaded(Bitmap bitmap, Transition transition) {
        if (PlaylistPlayer.getInstance().getPlayerState().getValue() != 2
                && entity.equals(PlaylistPlayer.getInstance().getCurrentEntity())) {
            service.showNotification(new NotificationData(entity, PlaylistPlayer.getInstance().isPlayingNow(), bitmap));
            service.syncPlayerEntity(entity);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (PlaylistPlayer.getInstance().getPlayerState().getValue() != 2
                && entity.equals(PlaylistPlayer.getInstance().getCurrentEntity())) {
            service.showNotification(new NotificationData(entity, PlaylistPlayer.getInstance().isPlayingNow(), null));
            service.syncPlayerEntity(entity);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (PlaylistPlayer.getInstance().getPlayerState().getValue() != 2
                && entity.equals(PlaylistPlayer.getInstance().getCurrentEntity())) {
            service.showNotification(new NotificationData(entity, PlaylistPlayer.getInstance().isPlayingNow(), null));
            service.syncPlayerEntity(entity);
        }
    }
}
