/*
 * Lets the user pick photos and videos to move either into private storage or into a named album.
 * The two tabs share one SelectionManager. With no album name in the intent, confirm calls
 * moveImagesTo; otherwise it calls moveToAlbum with that name, and either way the screen closes
 * 100 ms after the move completes. Selection changes return through onSelectionUpdated and
 * onCountChanged to refresh both tabs, the title and the select-all check. The activity finishes
 * on CancelLockEvent and calls lockIfNeeded on ImageChangedEvent.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.gallery.adapter.ContentPagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import album.PhotoFragment;
import app.album.PreviewPage;
import album.VideoFragment;

import app.gallery.core.SelectionManager;

import app.theme2.ThemeStyle;

import common.ColorUtil;
import common.ToastUtil;

import eventbus.Subscribe;

import app.gallery.event.CancelLockEvent;
import app.gallery.event.ImageChangedEvent;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeColors2;
import app.theme2.ThemeManager;

import app.gallery.util.Settings2;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import android.view.ViewGroup;

/**
 * Inherits toolbar, previewLayout, moveImagesTo, moveToAlbum and lockIfNeeded, all used below.
 */
public class AddPrivacyActivity extends BasePrivacyActivity
        implements SelectionManager.SelectionListener, View.OnClickListener {
    private ImageView checkButton, confirmButton;
    private MyViewPager viewPager;
    private TextView titleView;
    private PagerSlidingTabStrip tabStrip;
    private SelectionManager selector;
    private PhotoFragment photoFragment;
    private VideoFragment videoFragment;
    private List fragments;
    /**
     * Album name from the intent; null or empty selects the private-storage path on confirm and
     * the count-based title.
     */
    private String targetAlbum;

    /**
     * A null album starts the picker in private-storage mode.
     */
    public static void start(BaseActivity baseActivity, String album) {
        Intent intent = new Intent(baseActivity, AddPrivacyActivity.class);
        intent.putExtra("key_target_album", album);
        baseActivity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityAddSelect;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Select-all and confirm start hidden; onCountChanged shows them only while something is
        // selected.
        if (toolbar != null) {
            View customView = getLayoutInflater().inflate(ResourceIdsMain.toolbarSelect, null);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.addView(customView, layoutParams);
            checkButton = customView.findViewById(ResourceIds.selectAll);
            checkButton.setOnClickListener(this);
            checkButton.setVisibility(View.GONE);
            confirmButton = customView.findViewById(ResourceIds.selectConfirm);
            confirmButton.setOnClickListener(this);
            confirmButton.setVisibility(View.GONE);
            titleView = customView.findViewById(ResourceIds.selectTitle);
        }

        tabStrip = findViewById(ResourceIds.tabStrip);
        ThemeColors2 themeColors = ThemeManager.getInstance().getTheme();
        tabStrip.setTextColors(themeColors.getThemeColor(), themeColors.getSecondaryColor());
        tabStrip.setIndicatorColor(themeColors.getThemeColor());
        viewPager = findViewById(ResourceIds.viewPager);
        viewPager.setScrollable(false);
        initPages();
    }

    private void initPages() {
        targetAlbum = getIntent().getStringExtra("key_target_album");
        // In private mode the title starts as a count of 0; in album mode it names the album.
        if (TextUtils.isEmpty(targetAlbum)) {
            titleView.setText(getString(StringRes.selectedCount, 0));
        } else {
            titleView.setText(getString(StringRes.addToAlbum, targetAlbum));
        }

        selector = new SelectionManager();
        // One multi-select manager serves both fragments, so items picked on either tab add to the
        // same count and the same confirm.
        selector.setMultiSelect(true);
        selector.setListener(this);

        // Both fragments share one new, empty GroupEntity rather than a real album; the view mode
        // comes from Settings2.
        GroupEntity emptyGroup = new GroupEntity();
        photoFragment = new PhotoFragment(this, selector, emptyGroup, Settings2.viewMode);
        videoFragment = new VideoFragment(this, selector, emptyGroup, Settings2.viewMode);

        fragments = new ArrayList(2);
        fragments.add(photoFragment);
        fragments.add(videoFragment);

        List titles = new ArrayList(2);
        titles.add(getString(StringRes.photos));
        titles.add(getString(StringRes.videos));

        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float f, int i2) {
            }

            // Switching tabs re-runs onCountChanged, so the select-all check reflects the items of
            // the tab now shown.
            public void onPageSelected(int i) {
                if (selector != null && selector.getSelectedItems() != null) {
                    onCountChanged(selector.getSelectedItems().size());
                }
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Finish is posted on the pager 100 ms later instead of being called directly inside the move
     * callback.
     */
    private void finishAfterPrivate() {
        viewPager.postDelayed(new Runnable() {
            public final void run() {
                finish();
            }
        }, 100L);
    }

    /**
     * Same delayed finish, used after a move into an album.
     */
    private void finishAfterMove() {
        viewPager.postDelayed(new Runnable() {
            public final void run() {
                AddPrivacyActivity.this.finish();
            }
        }, 100L);
    }

    @Override
    public void onSelectionUpdated() {
        photoFragment.notifyDataChanged();
        videoFragment.notifyDataChanged();
    }

    @Override
    public void onCountChanged(int count) {
        // 0 and 8 are View.VISIBLE and View.GONE: both buttons show only while at least one item
        // is selected.
        checkButton.setVisibility(count != 0 ? 0 : 8);
        confirmButton.setVisibility(count != 0 ? 0 : 8);
        // The album title comes back only at count 0 in album mode; in private mode even 0 is
        // shown as a count.
        if (!TextUtils.isEmpty(targetAlbum) && count == 0) {
            titleView.setText(getString(StringRes.addToAlbum, targetAlbum));
        } else {
            titleView.setText(getString(StringRes.selectedCount, count));
        }

        // The check compares the count against whichever list is visible: the open video group,
        // the whole video tab or the photo tab. With 5 photos on the photo tab, 3 selected gives 3
        // < 5, so the check clears without calling isAllSelected. Because the count spans both
        // tabs, the count test alone cannot set the check, and isAllSelected decides.
        if (videoFragment.isGroupOpened() && viewPager.getCurrentItem() == 1) {
            boolean selected = count >= videoFragment.getGroupItemCount() && selector.isAllSelected(videoFragment.getGroupItems());
            setCheckState(selected);
            photoFragment.notifyDataChanged();
        } else if (viewPager.getCurrentItem() == 1) {
            boolean selected = videoFragment.getItems() != null
                    && count >= videoFragment.getItems().size()
                    && selector.isAllSelected(videoFragment.getItems());
            setCheckState(selected);
        } else {
            boolean selected = count >= photoFragment.getItemCount()
                    && selector.isAllSelected(photoFragment.getItems());
            setCheckState(selected);
            if (videoFragment.isGroupOpened()) {
                videoFragment.notifyDataChanged();
            }
        }
    }

    @Override
    public void onModeChanged(boolean showList) {
    }

    /**
     * Opens a group inside the video tab; while it stays open, counts and select-all work on the
     * group's items.
     */
    public void applyGroup(GroupEntity group) {
        videoFragment.openGroup(group);
    }

    @Override
    protected void onDestroy() {
        // Each fragment is released before the base teardown.
        if (fragments != null) {
            for (Object fragment : fragments) {
                PreviewPage previewPage = (PreviewPage) fragment;
                previewPage.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first goes to an open preview, then to the video tab when it is current, and leaves
        // the screen only if neither consumes it.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && videoFragment != null && videoFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onThemeChanged(ThemeColors2 themeColors) {
        super.onThemeChanged(themeColors);
        // The theme is cast to ThemeStyle for its icon colour; the check icon is tinted from a
        // selector built from the icon and theme colours.
        ThemeStyle themeStyle = (ThemeStyle) themeColors;
        if (checkButton != null) {
            ImageViewCompat.setImageTintList(checkButton, ColorUtil.createSelectorColors(themeStyle.getIconColor(), themeStyle.getThemeColor()));
        }
    }

    private void setCheckState(boolean selected) {
        checkButton.setSelected(selected);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.selectAll) {
            // In an open video group, select-all flips only that group's items, refreshes the
            // video tab and returns. On either tab otherwise, it clears the whole selection when
            // that tab is fully selected, or else selects all of the tab's items, so clearing also
            // drops picks made on the other tab.
            if (videoFragment.isGroupOpened() && viewPager.getCurrentItem() == 1) {
                selector.setSelected(videoFragment.getGroupItems(), !selector.isAllSelected(videoFragment.getGroupItems()));
                videoFragment.notifyDataChanged();
                return;
            } else if (viewPager.getCurrentItem() == 1 && selector.isAllSelected(videoFragment.getItems())) {
                selector.clearSelection();
            } else if (viewPager.getCurrentItem() == 1 && !selector.isAllSelected(videoFragment.getItems())) {
                selector.selectAll(videoFragment.getItems());
            } else if (selector.isAllSelected(photoFragment.getItems())) {
                selector.clearSelection();
            } else {
                selector.selectAll(photoFragment.getItems());
            }
            photoFragment.notifyDataChanged();
        } else if (view.getId() == ResourceIds.selectConfirm) {
            // Confirming with nothing selected only shows a toast and keeps the screen open.
            if (selector.getSelectedItems().isEmpty()) {
                ToastUtil.show(this, getString(StringRes.selectNone));
            } else if (TextUtils.isEmpty(targetAlbum)) {
                moveImagesTo(selector.getSelectedItems(), new CompleteCallback() {
                    public final void onComplete() {
                        finishAfterPrivate();
                    }
                });
            } else {
                moveToAlbum(targetAlbum, selector.getSelectedItems(), true, new CompleteCallback() {
                    public final void onComplete() {
                        finishAfterMove();
                    }
                });
            }
        }
    }

    /**
     * Closes the picker when the lock is cancelled.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    /**
     * Any image change re-checks the privacy lock.
     */
    @Subscribe
    public void onLockPrivate(ImageChangedEvent event) {
        lockIfNeeded();
    }
}
