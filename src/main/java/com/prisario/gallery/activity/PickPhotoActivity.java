/*
 * Hosts two picker pages, photos only and photos with videos, in a tabbed pager and makes sure
 * storage permission is granted before media is loaded through CursorMapper. initPages builds the
 * pages and their titles in matching order, wires the pager to the tab strip, then either requests
 * storage permissions with request code 2000 or loads at once. onPermissionResult loads or shows a
 * rationale, and onActivityResult under 2000 reloads once access exists or closes the screen. A
 * RESULT_OK under request code 5 becomes this activity's result. The pages list is kept so
 * onDestroy can detach each page.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gallery.adapter.ContentPagerAdapter;

import app.gallery.data.CursorMapper;

import app.album.PreviewPage;
import app.album.PhotoPickerPage;
import app.album.PhotoVideoPickerPage;

import app.dialog.PermissionDialogs;

import app.ixritra.PermissionHelper;
import app.permission.PermissionRequest;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.theme2.ThemeStyle;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;

import theme.ThemeColors2;
import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PickPhotoActivity extends BaseActivity {
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Filled by initPages and walked in onDestroy, where each entry is cast to PreviewPage.
     */
    private List pages;

    private void initPages() {
        PhotoPickerPage photoPickerPage = new PhotoPickerPage(this);
        PhotoVideoPickerPage photoVideoPickerPage = new PhotoVideoPickerPage(this);
        // Page order and title order must match: index 0 is the photo tab, index 1 the
        // photo-and-video tab.
        pages = new ArrayList(2);
        pages.add(photoPickerPage);
        pages.add(photoVideoPickerPage);
        List titles = new ArrayList(2);
        titles.add(getString(StringRes.photoTab));
        titles.add(getString(StringRes.photoVideoTab));
        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(pages, titles);
        // A limit of 2 keeps both pages alive while the other tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Request code 2000 is handled in onActivityResult.
        if (!PermissionHelper.hasPermissions(this, BaseActivity.getStoragePermissions())) {
            PermissionHelper.requestPermissions(new PermissionRequest.Builder(this, 2000, BaseActivity.getStoragePermissions())
                    .setRationale(PermissionDialogs.createRationale(this)).build());
        } else {
            CursorMapper.getInstance().load();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, List deniedPermissions) {
        // Permissions are checked again instead of relying on the denied list passed in.
        if (PermissionHelper.hasPermissions(this, BaseActivity.getStoragePermissions())) {
            CursorMapper.getInstance().load();
        } else {
            // Some storage permission is still missing, so the rationale is shown with the request
            // code and denied list.
            showPermissionRationale(requestCode, deniedPermissions);
        }
    }

    @Override
    public void onThemeChanged(ThemeColors2 theme) {
        super.onThemeChanged(theme);
        ThemeStyle style = (ThemeStyle) theme;
        // Selected tabs use the theme color, unselected tabs the secondary text color.
        tabStrip.setTabTextColors(style.getThemeColor(), style.getTextColorSecondary());
        tabStrip.setIndicatorColor(style.getThemeColor());
    }

    @Override
    protected boolean needsPermissionPrompt() {
        // Returns false; this activity requests storage permission itself in initPages.
        return false;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout))
                .setup(this, StringRes.selectPhoto);
        tabStrip = (PagerSlidingTabStrip) findViewById(ResourceIds.tabStrip);
        viewPager = (MyViewPager) findViewById(ResourceIds.viewPager);
        initPages();
        // Applied right after initPages because onThemeChanged writes to tabStrip, which must
        // already be found.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityPickPhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the one PickImageActivity.start uses; its data Intent is passed
        // through unchanged.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            AndroidUtil.end(this);
        } else if (requestCode == 2000) {
            if (PermissionHelper.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                CursorMapper.getInstance().reload();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Assumes initPages has filled pages; each page is detached before the base onDestroy
        // runs.
        Iterator it = pages.iterator();
        while (it.hasNext()) {
            ((PreviewPage) it.next()).detach();
        }
        super.onDestroy();
    }
}
