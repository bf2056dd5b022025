/*
 * Lets the user pick images from the whole library and add them to a named private album.
 * onViewCreated builds the toolbar title bar and finds the views, then initData reads the album
 * name from the launching Intent, sets up the grid and adapter, and hands this activity to a
 * thread pool. run loads and groups the images off the main thread and passes them back to the UI
 * thread, which fills the adapter and turns on select mode. The SelectionManager callbacks keep
 * the title and the two toolbar buttons in step with the selection count. The confirm button
 * stores the selection in the album and moves on to the album page.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageGroupAdapter2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import common.ColorUtil;
import common.ToastUtil;

import app.belnefen.ImageDataManager;

import app.gallery.event.EventBus;
import app.gallery.event.ExifReader;
import app.gallery.event.ImageChangedEvent;

import eventbus.Subscribe;

import app.gallery.core.AlbumManager;
import app.gallery.core.SelectionManager;

import java.util.List;

import app.ids2.DrawableIds;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import theme.ThemeColors2;

import app.theme2.ThemeStyle;

import app.threading.ThreadPools;

import app.gallery.util.Settings2;
import android.view.ViewGroup;

public class AddSelectPrivacyActivity extends BasePrivacyActivity implements SelectionManager.SelectionListener, Runnable, View.OnClickListener {

    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private ImageGroupAdapter2 adapter;
    private GridLayoutManager layoutManager;
    private TextView titleView;
    private ImageView selectButton;
    private ImageView confirmButton;
    private boolean allSelected;
    private View emptyView;

    private String albumName;
    private boolean newAlbum;

    /**
     * Reads "key_album" and "key_new"; start() never puts "key_new", so newAlbum is false when
     * launched through it. The adapter is built only when it is still null, and its
     * SelectionManager reports back to this activity.
     */
    private void initData() {
        albumName = getIntent().getStringExtra("key_album");
        newAlbum = getIntent().getBooleanExtra("key_new", false);
        layoutManager = new GridLayoutManager(this, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        if (adapter == null) {
            adapter = new ImageGroupAdapter2(this, null);
            adapter.setup(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setSelectionListener(this);
        }
        // Section headers take the full row while images take one cell; with a span count of 4, a
        // header uses all 4 cells and each image uses 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header rows span the whole width
                if (adapter.isHeader(position))
                    return layoutManager.getSpanCount();
                return 1;
            }
        });
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        // Loading runs on a pool thread via run(); the grid stays empty until onDataLoaded arrives
        // on the UI thread.
        ThreadPools.getFiveThreadPool().execute(this);
    }


    public static void start(BaseActivity baseActivity, String albumName) {
        Intent intent = new Intent(baseActivity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album", albumName);
        baseActivity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    public void onThemeChanged(ThemeColors2 theme) {
        super.onThemeChanged(theme);
        ThemeStyle themeStyle = (ThemeStyle) theme;
        if (selectButton != null)
            ImageViewCompat.setImageTintList(selectButton, ColorUtil.createSelectorColors(themeStyle.getIconColor(), themeStyle.getAccentColor()));
    }

    @Override
    public void onSelectionUpdated() {
        adapter.refreshCheckState();
    }

    @Override
    public void onImageChanged(ImageEntity entity) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        int index = adapter.indexOfImage(entity);
        previewPosition = index;
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void onCountChanged(int count) {
        selectButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        if (count == 0) {
            titleView.setText(getString(StringRes.add_to_album_title, albumName));
        } else {
            titleView.setText(getString(StringRes.selected_count, count));
        }
        allSelected = count == adapter.getSelectableCount();
        selectButton.setSelected(allSelected);
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        titleView.setText(getString(StringRes.add_to_album_title, albumName));
    }


    @Subscribe
    public void onLockPrivate(ImageChangedEvent event) {
        lockIfNeeded();
    }

    public void releaseAdapter() {
        adapter.disableSelectMode();
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The select-all and confirm buttons start hidden and appear only once onCountChanged sees
        // a count above 0.
        if (toolbar != null) {
            View view2 = getLayoutInflater().inflate(LayoutIds.layout_select_privacy_title, null);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.addView(view2, layoutParams);
            selectButton = (ImageView) view2.findViewById(ResourceIds.select_all);
            selectButton.setOnClickListener(this);
            selectButton.setVisibility(View.GONE);
            confirmButton = (ImageView) view2.findViewById(ResourceIds.select_confirm);
            confirmButton.setOnClickListener(this);
            confirmButton.setVisibility(View.GONE);
            titleView = (TextView) view2.findViewById(ResourceIds.title);
        }
        selectLayout = (SlidingSelectLayout) findViewById(ResourceIds.sliding_select_layout);
        recyclerView = (GalleryRecyclerView) view.findViewById(ResourceIds.recycler_view);
        emptyView = rootView.findViewById(ResourceIds.empty_view);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        initData();
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.activity_add_select_privacy;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // An open preview handles back first, so back closes the preview before it closes the
        // activity.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.select_all) {
            // Flips the flag and passes it on as the new select-all state; the onCountChanged that
            // follows sets allSelected again from the real count.
            allSelected = !allSelected;
            adapter.setSelectionMode(allSelected);
        } else if (v.getId() == ResourceIds.select_confirm) {
            if (adapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtil.showText(this, getString(StringRes.select_image_tip));
            } else if (ImageDataManager.getInstance().addImages(adapter.getSelectionManager().getSelected(), albumName)) {
                ToastUtil.showText(this, getString(adapter.getSelectionManager().getSelected().size() > 1 ? StringRes.add_privacy_success_multiple : StringRes.add_privacy_success_single, adapter.getSelectionManager().getSelected().size()));
                if (newAlbum) {
                    ImageDataManager.getInstance().addAlbum(albumName);
                }
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setBucketName(albumName);
                AlbumPrivacyActivity.start(this, groupEntity);
                EventBus.getInstance().post(new ExifReader());
                finish();
            } else {
                ToastUtil.showRes(this, StringRes.operation_failed);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Select mode is turned off before the base class tears the activity down.
        releaseAdapter();
        super.onDestroy();
    }

    @Override
    public void run() {
        // Runs on the pool thread: fetches the images, groups them into sections, and then
        // switches to the UI thread, because adapter and view changes must happen there.
        List list = AlbumManager.groupImages(ImageDataManager.getInstance().getImages(true));
        runOnUiThread(() -> {
            onDataLoaded(list);
        });
    }

    private void onDataLoaded(List list) {
        updateList(list);
    }

    private void updateList(List list) {
        // The empty view is attached before the groups are set, and select mode is turned on after
        // them so the user can start picking right away.
        recyclerView.setEmptyView(emptyView);
        adapter.setGroups(list);
        adapter.enableSelectMode();
    }

}
