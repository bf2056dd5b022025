/*
 * Shows the address-based albums in a grid and lets the user select them to delete or view
 * details. Loading always runs through run(), which reads the groups from MediaDatabase on a pool
 * thread and passes them to showAlbums on the UI thread. It starts when the view is created and
 * runs again on each DataChangeEvent or DataChangeEvent2. GroupSelection callbacks switch the
 * toolbar flipper between its normal and selection faces and slide the bottom action bar in or
 * out. Actions from the overflow popup are told apart by the title resource of each chosen item.
 */
package com.prisario.gallery.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.AlbumAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import common.AppContext;
import common.ColorUtil;
import util.ScreenUtil;
import common.ToastUtil;

import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;

import eventbus.Subscribe;

import app.gallery.core.GalleryAds;
import app.gallery.core.GroupSelection;

import java.util.ArrayList;
import java.util.List;

import app.gallery.data.MediaDatabase;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.TertiaryPopupMenu;

import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import theme.ThemeColors2;

import app.theme2.ThemeStyle;

import app.threading.ThreadPools;

import app.gallery.util.UiUtil;

public class AddressAlbumActivity extends BasePreviewActivity implements View.OnClickListener, Runnable,
        GroupSelection.GroupSelectionListener, ListPopupMenu.ItemChosenListener {

    private ViewFlipper flipper;
    private TextView titleView;
    private ImageView selectButton;
    private GalleryRecyclerView recyclerView;
    private AlbumAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private View emptyView;

    /**
     * Gives the column count from orientation and screen size: landscape gives 3 on large screens
     * and 2 otherwise; portrait gives 2 on large screens and 1 otherwise.
     */
    private int getSpanCount(boolean inLandscape) {
        if (inLandscape) {
            return ScreenUtil.isLargeScreen(this) ? 3 : 2;
        } else {
            return ScreenUtil.isLargeScreen(this) ? 2 : 1;
        }
    }

    private void clearSelection() {
        adapter.exitSelectMode();
    }

    private static void start(BaseActivity activity) {
        AndroidUtil.start(activity, AddressAlbumActivity.class);
    }

    private void onAlbumsLoaded(List list) {
        showAlbums(list);
    }

    private void onBottomButtonClick(View v) {
        // With nothing selected, only a tip is shown. Delete passes the selected groups with all
        // their images and clears the selection when done. Detail opens the first selected group.
        List list = adapter.getSelectionManager().getSelected();
        if (list.isEmpty()) {
            ToastUtil.showRes(this, StringRes.select_album_tip);
            return;
        }
        int vid = v.getId();
        if (vid == ResourceIds.bottom_delete) {
            deleteImages(list, MediaDatabase.getInstance().getImagesOfGroups(list), this::clearSelection);
        } else if (vid == ResourceIds.bottom_detail) {
            DetailAlbumActivity.start(this, (GroupEntity) adapter.getSelectionManager().getSelected().get(0), false);
        }
    }

    private void showAlbums(List list) {
        adapter.setBeans(list);
        recyclerView.setEmptyView(emptyView);
        // Stops the pull-to-refresh indicator once data is shown, if a refresh layout exists.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    public static void startWithPermission(BaseActivity activity) {
        // Opens the activity only from the callback that follows the interstitial ad, not straight
        // away.
        GalleryAds.showFeaturesInterstitialAd(activity, new Runnable() {
            @Override
            public void run() {
                AddressAlbumActivity.start(activity);
            }
        });
    }

    @Override
    protected boolean shouldTrackActivity() {
        return true;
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
    public void onItemChosen(MenuItem2 item, View anchor) {
        // Items are matched by the string resources used to build them in getExtraList. Slideshow
        // plays every image in the database, not just those in this screen's albums, and shows a
        // message when there are none.
        if (item.getTitleRes() == StringRes.camera) {
            requestCameraPermission();
        } else if (item.getTitleRes() == StringRes.select) {
            if (adapter.getBeans().isEmpty()) {
                ToastUtil.showRes(this, StringRes.no_content);
            } else {
                adapter.enterSelectMode();
            }
        } else if (item.getTitleRes() == StringRes.slideshow) {
            List list = MediaDatabase.getInstance().getAllImages();
            if (list.size() == 0) {
                ToastUtil.showRes(this, StringRes.no_content);
            } else {
                showPreviewGroup(list, null);
            }
        } else if (item.getTitleRes() == StringRes.settings) {
            SettingActivity.launch(this);
        }
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(getString(StringRes.selected_count, count));
        boolean selectedAll = count == adapter.getGroupCount();
        selectButton.setSelected(selectedAll);
        // the detail action only works on a single album
        if (count > 1) {
            bottomBar.findViewById(ResourceIds.bottom_detail).setEnabled(false);
            bottomBar.findViewById(ResourceIds.bottom_detail).setAlpha(0.3f);
        } else {
            bottomBar.findViewById(ResourceIds.bottom_detail).setEnabled(true);
            bottomBar.findViewById(ResourceIds.bottom_detail).setAlpha(1);

        }
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        // Entering select mode shows flipper child 1 and animates the bottom bar in; leaving shows
        // child 0 and animates it out. In both cases the count title, select-all state and detail
        // button go back to their starting values.
        refreshLayout.setSelectMode(selectMode);
        if (selectMode) {
            flipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            flipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        titleView.setText(getString(StringRes.selected_count, 0));
        selectButton.setSelected(false);
        bottomBar.findViewById(ResourceIds.bottom_detail).setEnabled(true);
        bottomBar.findViewById(ResourceIds.bottom_detail).setAlpha(1);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    public List getExtraList() {
        List list = new ArrayList<>();
        list.add(MenuItem2.ofResource(StringRes.camera));
        list.add(MenuItem2.ofResource(StringRes.select));
        list.add(MenuItem2.ofResource(StringRes.slideshow));
        list.add(MenuItem2.ofResource(StringRes.settings));
        return list;
    }

    @Override
    protected void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (toolbar != null) {
            // The toolbar holds a custom title view whose overflow button opens the popup menu.
            View view2 = getLayoutInflater().inflate(LayoutIds.layout_address_album_title, null);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.addView(view2, layoutParams);
            view2.findViewById(ResourceIds.menu_more).setOnClickListener(this);
            ((TextView) view2.findViewById(ResourceIds.title)).setText(StringRes.address_album);
        }
        flipper = (ViewFlipper) view.findViewById(ResourceIds.view_flipper);
        view.findViewById(ResourceIds.select_cancel).setOnClickListener(this);
        selectButton = (ImageView) view.findViewById(ResourceIds.select_all);
        selectButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(ResourceIds.select_count);
        refreshLayout = (AutoRefreshLayout) findViewById(ResourceIds.refresh_layout);
        recyclerView = (GalleryRecyclerView) findViewById(ResourceIds.recycler_view);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setLayoutManager(new GridLayoutManager(this,
                getSpanCount(ScreenUtil.isLandscape(this))));
        emptyView = view.findViewById(ResourceIds.empty_view);
        // The empty view is bound to a header built from the address album's own title, so an
        // empty list still shows it.
        UiUtil.bindAlbumHeader(emptyView, new GroupEntity(6, getString(StringRes.address_album)));
        adapter = new AlbumAdapter(this);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        adapter.getSelectionManager().setListener(this);
        bottomBar = (ViewGroup) view.findViewById(ResourceIds.bottom_bar);
        bottomBar.findViewById(ResourceIds.bottom_delete).setOnClickListener(this);
        // Only delete and detail are offered here; share, copy and move are hidden.
        bottomBar.findViewById(ResourceIds.bottom_share).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds.bottom_copy).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds.bottom_move).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds.bottom_detail).setVisibility(View.VISIBLE);
        bottomBar.findViewById(ResourceIds.bottom_detail).setOnClickListener(this);
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.activity_address_album;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ThreadPools.getFiveThreadPool().execute(this);
    }


    @Override
    public void onBackPressed() {
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelectMode();
            return;
        }
        // relaunch the app when this is the last activity on the stack
        if (AppContext.getInstance().getActivityCount() <= 1) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are dropped, so a double tap cannot open two popups or run an
        // action twice.
        if (UiUtil.isFastClick()) {
            return;
        }
        int vId = v.getId();
        if (vId == ResourceIds.menu_more) {
            new TertiaryPopupMenu(this, this)
                    .show(v);
        } else if (vId == ResourceIds.select_cancel) {
            if (adapter.getSelectionManager().isSelectMode()) {
                adapter.exitSelectMode();
            }
        } else if (vId == ResourceIds.select_all) {
            // Passes the opposite of the button's current state: when everything is selected, a
            // tap clears the selection, and otherwise it selects all.
            adapter.setSelectMode(!v.isSelected());
        } else {
            // Any other clicked view, such as delete or detail, goes to the bottom-bar handler.
            onBottomButtonClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets a new layout manager so the column count follows the new orientation, e.g. portrait
        // 1 becomes landscape 2 on a normal screen.
        recyclerView.setLayoutManager(new GridLayoutManager(this,
                getSpanCount(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)));
    }

    @Override
    public void run() {
        // Reads the address groups on the pool thread and passes them to the UI thread, where the
        // adapter can be changed.
        List list = MediaDatabase.getInstance().getAddressGroups();
        runOnUiThread(() -> {
            onAlbumsLoaded(list);
        });
    }
}
