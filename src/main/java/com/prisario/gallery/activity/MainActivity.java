/*
 * Hosts the main screen: four pages in a view pager bound to a navigation layout, plus a
 * ViewFlipper whose second child holds the current page's footer view while that page is in select
 * mode. Receivers, the image scanner listener and the cursor mapper are registered in onPreCreate
 * and released in onDestroy. On creation, a worker thread fetches new folders and the UI thread
 * shows them in a dialog. The current page, kept in currentPageAdapter, answers menu, preview and
 * list requests.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import common.AppContext;
import common.ClassUtil;
import common.ToastUtil;
import common.ViewUtils2;
import app.gallery.adapter.ContentPagerAdapter;
import app.gallery.core.GalleryAds;
import app.gallery.data.CursorMapper;
import event.EventPoster;
import app.gallery.event.ResumeEvent;
import app.gallery.util.ActionDialogs;
import app.gallery.util.SettingsStore;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;
import app.belnefen.ImageDataManager;
import media.scan.ImageScanner;
import media.scan.ScanListener;
import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.TertiaryPopupMenu;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import theme.ThemeColors2;
import app.theme2.ThemeManager;
import app.threading.ThreadPools;
import app.update.UpdateManager;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.receiver.DataChangeReceiver;
import com.prisario.gallery.receiver.LocaleChangeReceiver;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.album.AlbumFragment;
import app.album.AlbumGroupPage;
import app.album.BaseAlbumPage;
import app.album.MainTabsPage;
import app.album.PreviewPage;
import app.album.SearchHomeView;

public class MainActivity extends BasePreviewActivity implements ListPopupMenu.ItemChosenListener, Runnable, ScanListener {

    private ViewFlipper contentFlipper;

    private MyViewPager viewPager;

    private NavigationLayout navigationLayout;

    private ViewGroup previewContainer;

    MainTabsPage albumPage;

    /**
     * Index of the shown page. It is read from settings in onViewCreated and saved on every page
     * change, so the screen reopens on the last tab.
     */
    private int startPage;

    /**
     * Set when scanned images change; onResume consumes it.
     */
    private boolean needRefresh;

    private List pages;

    private BaseAlbumPage currentPageAdapter;

    /**
     * Media count reported by the image pages; the select menu item needs at least 1.
     */
    private int selectedCount;

    private int currentIndex;

    private TertiaryPopupMenu mainPopup;

    /**
     * Builds the four pages in tab order 0 to 3 and wires the pager. An offscreen limit of 3 keeps
     * the current page plus the other three alive, so switching tabs does not rebuild them.
     */
    private void initPages() {
        SettingsStore.getInstance().setFirstEnter(false);
        albumPage = new MainTabsPage(this);
        AlbumFragment albumFragment = new AlbumFragment(this);
        SearchHomeView searchPage = new SearchHomeView(this);
        AlbumGroupPage groupPage = new AlbumGroupPage(this);
        pages = new ArrayList(4);
        pages.add(albumPage);
        pages.add(albumFragment);
        pages.add(searchPage);
        pages.add(groupPage);
        currentPageAdapter = (BaseAlbumPage) pages.get(0);
        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(pages, null);
        viewPager.setVisibility(View.GONE);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int leftPosition, float positionOffset, int positionOffsetPixels) {

            }

            // Each page change updates the current page, hides the keyboard, saves the index and
            // re-evaluates the status bar, because the tabs page uses a different status bar
            // style.
            @Override
            public void onPageSelected(int position) {
                startPage = position;
                currentPageAdapter = (BaseAlbumPage) pages.get(position);
                UiUtil.hideKeyboard(MainActivity.this);
                SettingsStore.getInstance().setMainPageIndex(startPage);
                applyStatusBarStyle();
            }
        });
        // A saved non-zero page is applied later through post, and the pager stays GONE until then
        // so page 0 is never shown first. In both branches the navigation is bound only after the
        // current item is set.
        if (startPage != 0) {
            viewPager.post(MainActivity.this::switchToStartPage);
        } else {
            currentPageAdapter = (BaseAlbumPage) pages.get(startPage);
            navigationLayout.setupWithViewPager(viewPager);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    private void switchToStartPage() {
        viewPager.setCurrentItem(startPage, false);
        navigationLayout.setupWithViewPager(viewPager);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * The tabs page always passes false; every other page follows the current theme's
     * light-status-bar flag.
     */
    private void applyStatusBarStyle() {
        boolean lightText =
                currentPageAdapter != null && currentPageAdapter instanceof MainTabsPage ? false
                        : ThemeManager.getInstance().getCurrentTheme().isLightStatusBar();
        ViewUtils2.setLightStatusBar(this, lightText);
    }

    /**
     * Static so it can be handed to the exit interstitial as its callback.
     */
    private static void resetStateOnExit() {
        Settings2.showNames = false;
        AppContext.getInstance().exit();
    }

    private void onScanFinished(List list) {
        openFolderList(list);
    }

    private void openFolderList(List list) {
        ActionDialogs.showNewFolders(this, list, null);
    }

    /**
     * Registers the broadcast receivers, the scanner listener and the cursor mapper, each undone
     * in onDestroy; the update check also receives the saved state.
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        DataChangeReceiver.getInstance().register(this);
        LocaleChangeReceiver.getInstance().register(this);
        ImageScanner.getInstance().addListener(this);
        CursorMapper.getInstance().register(getApplicationContext());
        UpdateManager.getInstance().checkUpdate(this, savedInstanceState);
        return super.onPreCreate(savedInstanceState);
    }

    public void markNeedRefresh() {
        this.needRefresh = true;
    }

    @Override
    protected boolean shouldTrackActivity() {
        return true;
    }

    @Override
    public void onThemeChanged(ThemeColors2 colors) {
        super.onThemeChanged(colors);
        applyStatusBarStyle();
    }

    /**
     * Menu items are matched by title resource. Camera, select, folders and settings are handled
     * here, and any other item goes to the current page. Select with a count of 0 only shows a
     * hint toast.
     */
    @Override
    public void onItemChosen(MenuItem2 item, View view) {
        if (item.getTitleRes() == StringRes.menu_camera) {
            requestCameraPermission();
        } else if (item.getTitleRes() == StringRes.menu_select) {
            if (selectedCount < 1) {
                ToastUtil.show(this, StringRes.no_media_hint);
            } else {
                ActionDialogs.openSelect(this, new ArrayList<>());
            }
        } else if (item.getTitleRes() == StringRes.menu_folders) {
            ActionDialogs.openFolders(this);
        } else if (item.getTitleRes() == StringRes.settings) {
            SettingActivity.launch(MainActivity.this);
        } else {
            PreviewPage currentPage = currentPageAdapter;
            if (currentPage != null) {
                currentPage.onItemChosen(item, view);
            }
        }
    }

    /**
     * Keeps the preview's position within the current page's list.
     */
    @Override
    public void onImageChanged(ImageEntity image) {
        PreviewPage currentPage = currentPageAdapter;
        if (currentPage != null) {
            currentIndex = currentPage.indexOf(image);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public List getSelectedItems() {
        return currentPageAdapter.getHeaderList();
    }

    @Override
    public List getDisplayList() {
        return currentPageAdapter.getFooterList();
    }

    /**
     * Ready means the page under the pager's current item is not in select mode; a null page
     * counts as ready.
     */
    public boolean isPageReady() {
        BaseAlbumPage currentPage = (BaseAlbumPage) pages.get(viewPager.getCurrentItem());
        return currentPage != null ? !currentPage.isSelectable() : true;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    /**
     * Number of media items the image pages loaded; same as setSelectedCount.
     */
    public void setImageCount(int count) {
        setSelectedCount(count);
    }

    /**
     * Ads wait while the current page is in select mode.
     */
    public boolean canShowAd() {
        // No ad before the pages exist.
        return pages != null && isPageReady();
    }

    /**
     * The scanned image set changed: the album page reloads on the next resume.
     */
    @Override
    public void onImagesChanged() {
        markNeedRefresh();
    }

    /**
     * A page's select mode started or ended; same as setSelectMode.
     */
    public void onSelectModeChanged(boolean selectable) {
        setSelectMode(selectable);
    }

    public void setSearchActive(boolean selectable) {
        setSelectMode(selectable);
    }

    /**
     * A shortcut was added from the album page's select menu, which then leaves select mode.
     */
    public void onShortcutCreated() {
        if (currentPageAdapter != null) {
            currentPageAdapter.exitSelectMode();
        }
    }

    /**
     * True while the tabs page is shown, whose status bar keeps dark text off.
     */
    public boolean isDarkStatusBar() {
        return isAlbumPageShown();
    }

    @Override
    public List getExtraList() {
        return currentPageAdapter.getSelectedList();
    }

    /**
     * Entering select mode locks pager and tab swiping and flips to child 1, which holds the
     * page's footer view; leaving flips back to child 0. The container is emptied first so only
     * one footer is attached, and clearAnimation stops any running animation before the shown
     * child changes.
     */
    public void setSelectMode(boolean selectable) {
        viewPager.setScrollable(!selectable);
        if (albumPage != null) {
            albumPage.setSwipeLocked(selectable);
        }
        if (selectable) {
            View footerView = currentPageAdapter.getFooterView();
            previewContainer.removeAllViews();
            previewContainer.addView(footerView);
            previewContainer.clearAnimation();
            previewContainer.setVisibility(View.VISIBLE);
            contentFlipper.setDisplayedChild(1);
        } else {
            previewContainer.clearAnimation();
            contentFlipper.setDisplayedChild(0);
        }
        // On the tabs page the navigation is hidden during select mode and shown again when it
        // ends.
        if (currentPageAdapter instanceof MainTabsPage) {
            ((MainTabsPage) currentPageAdapter).setNavigationHidden(selectable);
        }
    }

    public boolean isAlbumPageShown() {
        return currentPageAdapter != null && currentPageAdapter instanceof MainTabsPage;
    }

    /**
     * Ad consent is requested only on a fresh start, not after recreation. Views are looked up
     * before initPages, which needs the pager and navigation layout. The theme is applied last
     * because applyStatusBarStyle reads the page that initPages chose.
     */
    @Override
    protected void onViewCreated(View contentView, Bundle state) {
        super.onViewCreated(contentView, state);
        if (state == null) {
            GalleryAds.showAdConsent(this);
        }
        startPage = SettingsStore.getInstance().getMainPageIndex();
        contentFlipper = (ViewFlipper) contentView.findViewById(ResourceIds.main_view_flipper);
        navigationLayout = (NavigationLayout) findViewById(ResourceIds.navigation_layout);
        previewContainer = (ViewGroup) contentFlipper.findViewById(ResourceIds.main_selection_container);
        viewPager = (MyViewPager) contentView.findViewById(ResourceIds.main_view_pager);
        initPages();
        ThreadPools.getFiveThreadPool().execute(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.activity_main;
    }

    /**
     * Requests 2 and 3 end select mode whatever the result, while 6, 7 and 8 do so only on
     * RESULT_OK. For example, GroupOperationActivity returns RESULT_OK for request 8 after a
     * successful move or a tap on its done button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 2) {
            PreviewPage currentPage = currentPageAdapter;
            if (currentPage != null) {
                currentPage.exitSelectMode();
            }
        } else if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            PreviewPage currentPage = currentPageAdapter;
            if (currentPage != null) {
                currentPage.exitSelectMode();
            }
        }
    }

    /**
     * Each step consumes back when it handles it: an open preview goes first, then the page
     * leaving select mode. Otherwise the exit ad is shown, with resetStateOnExit passed as its
     * callback.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }

        PreviewPage page = currentPageAdapter;
        if (page != null && page.exitSelectMode()) {
            return;
        }

        GalleryAds.showExitInterstitialAd(MainActivity.this, MainActivity::resetStateOnExit);
    }

    /**
     * Detaches every page, then undoes each registration made in onPreCreate.
     */
    @Override
    protected void onDestroy() {
        Iterator<PreviewPage> iterator = pages.iterator();
        while (iterator.hasNext()) {
            iterator.next().detach();
        }
        CursorMapper.getInstance().unregister(getApplicationContext());
        DataChangeReceiver.getInstance().unregister(this);
        LocaleChangeReceiver.getInstance().unregister(this);
        ImageScanner.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventPoster.getInstance().post(ResumeEvent.create());
        GalleryAds.showPendingAdOnResume(this);
        // The flag is cleared first, and only an AlbumFragment page reloads; if another page is
        // current, this resume does not reload anything.
        if (needRefresh) {
            needRefresh = false;
            if (currentPageAdapter instanceof AlbumFragment) {
                currentPageAdapter.reloadData();
            }
        }
    }

    public void openMainPopup(View anchorView) {
        mainPopup = new TertiaryPopupMenu(this, this);
        mainPopup.show(anchorView);
    }

    /**
     * Runs on the worker pool started in onViewCreated, so the folder query stays off the UI
     * thread while the dialog is shown back on it.
     */
    @Override
    public void run() {
        List list = ImageDataManager.getInstance().getNewFolders();
        runOnUiThread(() -> onScanFinished(list));
    }

    /**
     * After a launch for result, an explicit target that subclasses BaseGalleryActivity sets the
     * show-ad-on-resume flag; intents without a component are skipped.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName component = intent.getComponent();
        if (component != null && ClassUtil.isSubclassOf(component.getClassName(), BaseGalleryActivity.class)) {
            GalleryAds.setShowAdOnResume(true);
        }
    }

}
