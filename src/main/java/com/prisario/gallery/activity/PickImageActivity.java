/*
 * Shows the photos of one album, received as a parcelable GroupEntity under "group_entity", in a
 * sectioned grid for picking, and is started for a result with request code 5. The activity is its
 * own Runnable: onInitView and both data-change events queue it on the five-thread pool, run reads
 * that album's photos from MediaDatabase, and applyList hands them to the adapter on the UI
 * thread. pendingScroll makes the first load, and the first load after a DataChangeEvent, scroll
 * once; scrollToBottom clears it again. The column count follows Settings2.columnCountLarge, at
 * start and on each AlternatePreference event.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.GroupedImageAdapter3;

import app.gallery.data.MediaDatabase;

import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import app.threading.ThreadPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import eventbus.Subscribe;

import app.gallery.event.AlternatePreference;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;

import java.util.List;

public class PickImageActivity extends BaseActivity implements Runnable {
    private AutoRefreshLayout refreshLayout;
    private View emptyView;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private GroupedImageAdapter3 adapter;
    private GroupEntity groupEntity;
    /**
     * Starts true so the first load scrolls; DataChangeEvent sets it again, DataChangeEvent2 does
     * not.
     */
    private boolean pendingScroll = true;

    private void scrollToBottom() {
        // With showHidden on the target is the last item, otherwise the top; for 40 items and
        // showHidden on it scrolls to position 39.
        recyclerView.scrollToPosition(Settings2.showHidden ? adapter.getItemCount() - 1 : 0);
        pendingScroll = false;
        // The empty view is attached only once a list has arrived, here or in applyList's else
        // branch, so it does not flash before the first load.
        recyclerView.setEmptyView(emptyView);
    }

    private void handleLoadedList(List list) {
        applyList(list);
    }

    private void applyList(List list) {
        // An empty album of these two kinds has nothing to pick from, so close the screen.
        if (list.size() == 0 && (groupEntity.getAlbumId() == 0 || groupEntity.getAlbumId() == 6)) {
            // Ends the screen without setting a result.
            finish();
            return;
        }
        adapter.setGroups(list);
        if (pendingScroll) {
            // Posted so the scroll runs after the adapter's new groups are laid out.
            recyclerView.post(() -> scrollToBottom());
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        // Local copy of refreshLayout, checked for null before stopping the refresh spinner.
        AutoRefreshLayout refresh = refreshLayout;
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
    }

    public static void start(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        // The same request code 5 that PickAddressAlbumActivity and PickPhotoActivity check in
        // onActivityResult.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Subscribe
    public void onColumnsChange(AlternatePreference event) {
        // layoutManager is null until onInitView has run, so an early event is ignored.
        if (layoutManager != null) {
            layoutManager.setSpanCount(Settings2.columnCountLarge);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // The album passed by start; run and applyList both read it, so it must be present in the
        // intent.
        groupEntity = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout))
                .setupWithTitle(this, groupEntity.getBucketName());
        refreshLayout = (AutoRefreshLayout) rootView.findViewById(ResourceIds.refreshLayout);
        recyclerView = (GalleryRecyclerView) findViewById(ResourceIds.recyclerView);
        refreshLayout.attachTarget(recyclerView);
        recyclerView.addItemDecoration(new SpacingItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(ResourceIds.emptyView);
        // The empty view's header is bound to a new blank GroupEntity, not to the album being
        // shown.
        UiUtil.bindAlbumHeader(emptyView, new GroupEntity());
        layoutManager = new GridLayoutManager(this, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created only once and reused if onInitView runs again.
        if (adapter == null) {
            adapter = new GroupedImageAdapter3(this);
            recyclerView.setAdapter(adapter);
        }
        // The header decoration reads the adapter, so it is added only after the adapter exists.
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityPickImage;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // An outside data change scrolls again once the reload arrives.
        pendingScroll = true;
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    public void run() {
        List list = MediaDatabase.getInstance().getAlbumPhotos(groupEntity);
        // The list is passed to the UI thread, where applyList may finish the screen if it is
        // empty.
        runOnUiThread(() -> handleLoadedList(list));
    }
}
