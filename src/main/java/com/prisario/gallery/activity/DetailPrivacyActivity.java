/*
 * Opens the shared detail screen for one image and ties how long it stays open to lock events on
 * the event bus. start hands the image over through MemoryStore as a one-element list under
 * "preview_detail", the same key the preview variant uses, rather than through Intent extras. A
 * CancelLockEvent closes the screen. An ImageChangedEvent runs the inherited lockIfNeeded check.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import app.gallery.event.CancelLockEvent;
import app.gallery.event.ImageChangedEvent;
import app.gallery.util.MemoryStore;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DetailPrivacyActivity extends DetailActivity {

    @Override
    protected boolean shouldRegisterEvents() {
        // Returns true so the @Subscribe handlers below can receive events.
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(ImageChangedEvent event) {
        lockIfNeeded();
    }

    /**
     * Same as start.
     */
    public static void open(BaseActivity activity, ImageEntity entity) {
        start(activity, entity);
    }

    public static void start(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent(activity, DetailPrivacyActivity.class);
        List<ImageEntity> entityList = new ArrayList<>();
        entityList.add(entity);
        MemoryStore.put("preview_detail", entityList);
        activity.startActivity(intent);
    }
}
