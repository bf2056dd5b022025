/*
 * Lets the user pick an album's cover image. The album arrives as a Parcelable extra, its images
 * are loaded on a pool thread through MediaDatabase and shown in a grid with section headers, then
 * the list scrolls to its end when showHidden is on or to its start otherwise. setCover stores the
 * chosen path as the album cover, announces a DataChangeEvent3 and closes the screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.GroupedImageAdapter3;
import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;
import app.gallery.util.Settings2;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.threading.ThreadPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;

import app.gallery.data.MediaDatabase;

import java.util.List;

public class SetCoverActivity extends BaseActivity implements Runnable {
    private GalleryRecyclerView galleryView;
    private GroupedImageAdapter3 adapter;
    private GroupEntity group;

    private void scrollToCurrent() {
        // With showHidden on, it scrolls to the last item, so with 40 items position 39; otherwise
        // to position 0.
        galleryView.scrollToPosition(Settings2.showHidden ? adapter.getItemCount() - 1 : 0);
    }

    private void onDataLoaded(List pathGroups) {
        updateList(pathGroups);
    }

    private void updateList(List items) {
        adapter.setGroups(items);
        // The scroll is posted so it runs after setGroups returns and the new items are queued for
        // layout.
        galleryView.post(() -> scrollToCurrent());
    }

    /**
     * Same as start.
     */
    public static void open(BaseActivity activity, GroupEntity group) {
        start(activity, group);
    }

    public static void start(BaseActivity activity, GroupEntity group) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        // The album travels as a Parcelable extra, read back in initView under the same key.
        intent.putExtra("group_entity", group);
        activity.startActivity(intent);
    }

    public void setCover(ImageEntity image) {
        // Writes the cover, notifies listeners through the event bus, then closes this screen.
        MediaDatabase.getInstance().setAlbumCover(group, image.getPath());
        EventBus.getInstance().deliver(new DataChangeEvent3());
        finish();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activity_set_cover;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Read before the background load is started, because run() uses it.
        group = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        CustomToolbarLayout action = findViewById(ResourceIds.toolbar_layout);
        action.setupToolbar(this, StringRes.set_cover);
        galleryView = findViewById(ResourceIds.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, Settings2.columnCountLarge);
        galleryView.setLayoutManager(layoutManager);
        adapter = new GroupedImageAdapter3(this);
        galleryView.setAdapter(adapter);
        galleryView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        // Started last, once the adapter exists, since the result is delivered to it.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    public void run() {
        // Runs on the pool thread; only the adapter update is sent back to the UI thread.
        List imageGroups = MediaDatabase.getInstance().getImagesForAlbum(group);
        runOnUiThread(() -> onDataLoaded(imageGroups));

    }
}
