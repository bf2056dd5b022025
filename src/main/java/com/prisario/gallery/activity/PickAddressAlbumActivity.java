/*
 * Shows a grid of address albums read from the media database and passes a picked result back to
 * its caller. The activity is its own Runnable: onInitView and both data-change events queue it on
 * the five-thread pool, where run queries the address albums off the main thread and posts them to
 * the adapter through updateAlbums. The grid's span count depends on orientation and tablet size,
 * and it is rebuilt on every configuration change. A child result under request code 5 with
 * RESULT_OK becomes this activity's own result before it ends.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.AlbumAdapter;

import app.gallery.data.MediaDatabase;

import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingItemDecoration;
import com.lb.library.AndroidUtil;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.threading.ThreadPools;

import util.ScreenUtil;

import eventbus.Subscribe;

import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;

import java.util.List;

/**
 * Each execute of this Runnable is a full reload, with nothing to merge repeated triggers, so
 * several events in a row queue several queries.
 */
public class PickAddressAlbumActivity extends BaseImageActivity implements Runnable {

    private AlbumAdapter albumAdapter;
    private GalleryRecyclerView recyclerView;

    /**
     * Static bridge called from the UI-thread task posted in run.
     */
    static void updateAlbums(PickAddressAlbumActivity activity, List albums) {
        activity.showAlbums(albums);
    }

    // One extra column on tablets, one more again in landscape.
    private int getSpanCount(boolean landscape) {
        // Worked values: phone portrait gives 1, phone landscape 2, tablet portrait 2, tablet
        // landscape 3.
        return landscape ? (ScreenUtil.isTablet(this) ? 3 : 2) : (ScreenUtil.isTablet(this) ? 2 : 1);
    }

    private void showAlbums(List albums) {
        albumAdapter.setGroups(albums);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The title is set in a posted task, so it is applied after onInitView returns rather than
        // during it.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(getString(StringRes.selectAddressAlbum));
            }
        });
        recyclerView = (GalleryRecyclerView) view.findViewById(ResourceIds.recyclerView);
        recyclerView.setEmptyView(view.findViewById(ResourceIds.emptyView));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(2));
        // The starting span count comes from the current orientation; onConfigurationChanged
        // replaces this layout manager later.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount(ScreenUtil.isLandscape(this))));
        albumAdapter = new AlbumAdapter(this);
        albumAdapter.setHasStableIds(true);
        recyclerView.setAdapter(albumAdapter);
        // First load; the adapter stays empty until run posts the album list back.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityPickAddressAlbum;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 is the request code PickImageActivity.start uses; the child's data Intent is handed on
        // unchanged.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press only leaves select mode; a back press outside select mode ends the
        // screen.
        if (albumAdapter.getSelectionManager().isSelectMode()) {
            albumAdapter.exitSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new GridLayoutManager is built with the span count for the new orientation instead of
        // changing the old one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)));
    }

    @Override
    public void run() {
        // Runs on a pool thread; the final list is captured by the task that updates the adapter
        // on the UI thread.
        final List albums = MediaDatabase.getInstance().getPhotoAddressAlbums();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PickAddressAlbumActivity.updateAlbums(PickAddressAlbumActivity.this, albums);
            }
        });
    }
}
