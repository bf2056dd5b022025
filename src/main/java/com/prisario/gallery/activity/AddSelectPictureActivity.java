/*
 * Lets the user pick photos and videos to add to an album passed as a GroupEntity in the intent.
 * Two tabs share one multi-select SelectionManager. Both fragments receive the target group and
 * the view mode from the intent, with Settings2.viewMode as the default. Selection changes return
 * through onSelectionUpdated and onCountChanged, which refresh both tabs, the title and the
 * select-all check. On confirm, an album id of 2 sends the selection to
 * ActionDialogs.addToSpecialAlbum and closes the screen; any other album goes to
 * ActionDialogs.addToAlbum together with the group.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.gallery.adapter.ContentPagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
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

import java.util.ArrayList;
import java.util.List;

import theme.ThemeColors2;
import app.theme2.ThemeManager;

import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import android.view.ViewGroup;

/**
 * Inherits toolbar and previewLayout, used for the header and for back handling.
 */
public class AddSelectPictureActivity extends BasePreviewActivity
        implements SelectionManager.SelectionListener, View.OnClickListener {
    private ImageView checkButton;
    private MyViewPager viewPager;
    private TextView titleView;
    private PagerSlidingTabStrip tabStrip;
    private SelectionManager selector;
    private PhotoFragment photoFragment;
    private VideoFragment videoFragment;
    private List fragments;
    private ImageView confirmButton;
    /**
     * Target album from key_target_album; it supplies the title text and the album id checked on
     * confirm.
     */
    private GroupEntity group;

    /**
     * Same as start.
     */
    public static void open(BaseActivity baseActivity, GroupEntity group, int viewMode) {
        start(baseActivity, group, viewMode);
    }

    /**
     * The group and view mode travel as the extras key_target_album and data_type, which initPages
     * reads back.
     */
    public static void start(BaseActivity baseActivity, GroupEntity group, int viewMode) {
        Intent intent = new Intent(baseActivity, AddSelectPictureActivity.class);
        intent.putExtra("key_target_album", group);
        intent.putExtra("data_type", viewMode);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onThemeChanged(ThemeColors2 themeColors) {
        super.onThemeChanged(themeColors);
        ThemeStyle themeStyle = (ThemeStyle) themeColors;
        if (checkButton != null) {
            ImageViewCompat.setImageTintList(checkButton, ColorUtil.createSelectorColors(themeStyle.getIconColor(), themeStyle.getThemeColor()));
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityAddSelect;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Select-all and confirm start hidden; onCountChanged shows them while anything is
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
        group = getIntent().getParcelableExtra("key_target_album");
        // Without a group the title is not set here.
        if (group != null) {
            titleView.setText(getString(StringRes.addToAlbum, group.getBucketName()));
        }
        // A missing data_type falls back to the global view mode.
        int viewMode = getIntent().getIntExtra("data_type", Settings2.viewMode);

        selector = new SelectionManager();
        selector.setMultiSelect(true);
        selector.setListener(this);

        // Both fragments get the target group and view mode; the shared selector carries picks
        // across the two tabs.
        photoFragment = new PhotoFragment(this, selector, group, viewMode);
        videoFragment = new VideoFragment(this, selector, group, viewMode);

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

            // Re-evaluates the check and title for the new tab using the shared count.
            public void onPageSelected(int i) {
                if (selector != null && selector.getSelectedItems() != null) {
                    onCountChanged(selector.getSelectedItems().size());
                }
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onSelectionUpdated() {
        photoFragment.notifyDataChanged();
        videoFragment.notifyDataChanged();
    }

    @Override
    public void onCountChanged(int count) {
        // 0 and 8 are View.VISIBLE and View.GONE, so the buttons show only with a non-empty
        // selection.
        checkButton.setVisibility(count != 0 ? 0 : 8);
        confirmButton.setVisibility(count != 0 ? 0 : 8);
        // At 0 the title returns to the album name, which requires group to be set; otherwise it
        // shows the count.
        if (count == 0) {
            titleView.setText(getString(StringRes.addToAlbum, group.getBucketName()));
        } else {
            titleView.setText(getString(StringRes.selectedCount, count));
        }

        // The check compares against the open video group, the whole video tab or the photo tab.
        // With an open group of 4 videos and 4 selected, all from that group, 4 >= 4 and
        // isAllSelected is true, so the check is set and the photo tab refreshes.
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
     * Opens a group inside the video tab; select-all and the check then work on that group's
     * items.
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
        // Back goes first to an open preview, then to the video tab when it is current, and only
        // then leaves the screen.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && videoFragment != null && videoFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void setCheckState(boolean selected) {
        checkButton.setSelected(selected);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.selectAll) {
            // In an open video group, select-all flips just that group and returns after
            // refreshing the video tab. Elsewhere it clears the whole selection when the current
            // tab is fully selected, or else selects all of that tab's items.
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
            if (selector.getSelectedItems().isEmpty()) {
                ToastUtil.show(this, getString(StringRes.selectNone));
            } else if (group.getAlbumId() == 2) {
                ActionDialogs.addToSpecialAlbum(this, selector.getSelectedItems(), true);
                finish();
            } else {
                ActionDialogs.addToAlbum(this, selector.getSelectedItems(), group);
            }
        }
    }
}
