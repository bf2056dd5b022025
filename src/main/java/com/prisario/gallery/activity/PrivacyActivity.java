/*
 * Screen for the private album: it shows one album page at a time, the lock page, a folder page or
 * an image page, inside actionContainer, plus a bottom action menu that slides in while a page
 * needs it. privacyPresenter holds the current page; setPrivacyPresenter detaches the old page and
 * attaches the new one, and bus events drive the switches: unlock and view-as changes rebuild the
 * content page through refreshPresenter, ImageChangedEvent returns to the lock page,
 * CancelLockEvent closes the screen. Settings2.showNames is the shared unlocked flag: initViews
 * reads it, content pages set it, cancel clears it, and finish clears it when the lock-on-leave
 * setting is on. After the first resume the lock page shows its lock view again on each resume and
 * resets on stop.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.lb.library.AndroidUtil;

import app.common.AnimationListenerAdapter;

import app.album.BaseAlbumPage;
import app.album.PrivacyFolderPage;
import app.album.PrivacyContentPage;
import app.album.PrivacyImagePage;
import app.album.PrivacyLockPage;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.TertiaryPopupMenu;

import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;

import app.storage.MediaStoreUtils;

import app.resources.ResGroupA;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.gallery.event.CancelLockEvent;
import app.event.EventDispatcher;
import app.gallery.event.ImageChangedEvent;
import app.event.PrivacyViewAsChangeEvent;
import app.gallery.event.ResumeEvent;
import app.event.StorageAccessEvent;
import app.event.UnlockPrivateEvent;

import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

/**
 * Listens for both bottom-menu and toolbar clicks and for choices from the popup menu.
 */
public class PrivacyActivity extends BasePreviewActivity implements View.OnClickListener, ListPopupMenu.ItemChosenListener {
    private BaseAlbumPage privacyPresenter;
    private ViewFlipper flipper;
    private ViewGroup actionContainer;
    private ViewGroup contentContainer;
    private ViewGroup privacyContainer;
    /**
     * Both animations are loaded once in onInitView and reused by showPrivacyPanel.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Lets onResume skip showing the lock view on the very first resume.
     */
    private boolean firstResume = true;
    /**
     * Last popup opened from the toolbar; it is dismissed whenever the page changes.
     */
    private TertiaryPopupMenu popupMenu;

    private void initShowAnimation() {
        inAnimation = AnimationUtils.loadAnimation(this, ResGroupA.bottomMenuIn);
    }

    private void initHideAnimation() {
        outAnimation = AnimationUtils.loadAnimation(this, ResGroupA.bottomMenuOut);
        // The container is hidden only when the slide-out finishes, so the animation stays visible
        // until its end.
        outAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                PrivacyActivity.getPrivacyContainer(PrivacyActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Static accessor used by the animation listener.
     */
    static ViewGroup getPrivacyContainer(PrivacyActivity activity) {
        return activity.privacyContainer;
    }

    private void initViews() {
        if (toolbar != null) {
            toolbar.setTitle(getString(StringRes.privacy));
            // Toolbar menu clicks are routed to onOptionsItemSelected.
            toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }
        flipper = (ViewFlipper) findViewById(ResourceIds.viewFlipper);
        actionContainer = (ViewGroup) findViewById(ResourceIds.pageContainer);
        // Looked up inside the flipper; showPrivacyPanel puts the page's header view here.
        contentContainer = (ViewGroup) flipper.findViewById(ResourceIds.selectionBarContainer);
        privacyContainer = (ViewGroup) findViewById(ResourceIds.bottomMenu);
        // While unlocked, the view-as setting picks the page; otherwise the lock page is shown.
        privacyPresenter = Settings2.showNames ? (SettingsStore.getInstance().getPrivacyViewAs() == Settings2.sortByName ?
                new PrivacyFolderPage(this) : new PrivacyImagePage(this)) : new PrivacyLockPage(this);
        privacyPresenter.attachTo(actionContainer);
        addCustomToolbarView();
        // Bottom menu setup: lock and hide are hidden, unlock and restore are shown, and unlock,
        // delete, restore and more report to onClick.
        findViewById(ResourceIds.menuLock).setVisibility(View.GONE);
        findViewById(ResourceIds.menuUnlock).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.menuUnlock).setOnClickListener(this);
        findViewById(ResourceIds.menuDelete).setOnClickListener(this);
        findViewById(ResourceIds.menuRestore).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.menuRestore).setOnClickListener(this);
        findViewById(ResourceIds.menuMore).setOnClickListener(this);
        findViewById(ResourceIds.menuHide).setVisibility(View.GONE);
    }

    private void addCustomToolbarView() {
        if (toolbar != null) {
            // Inflated without a parent; the Toolbar.LayoutParams below give it full width when
            // added.
            View titleView = getLayoutInflater().inflate(ResourceIdsMain.layoutPrivacyTitle, null);
            Toolbar.LayoutParams container = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView titleTextView = (TextView) titleView.findViewById(ResourceIds.toolbarTitle);
            titleTextView.setText(StringRes.privacy);
            toolbar.addView(titleView, container);
            // This more button is matched by ResourceIds.toolbarMore in onClick and opens the
            // popup.
            titleView.findViewById(ResourceIds.toolbarMore).setOnClickListener(this);
        }
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    public void onItemChosen(MenuItem2 item, View anchor) {
        // Items are matched by title resource; any title not handled here goes to the current
        // page.
        if (item.getTitleRes() == StringRes.select) {
            enterSelectMode();
        } else if (item.getTitleRes() == StringRes.importFiles) {
            // Opens the import dialog with an empty list.
            ActionDialogs.showImportDialog(this, new ArrayList());
        } else if (item.getTitleRes() == StringRes.securitySettings) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (item.getTitleRes() == StringRes.settings) {
            SettingActivity.open(this);
        } else {
            privacyPresenter.onItemChosen(item, anchor);
        }
    }

    @Override
    public void onPreviewChanged(ImageEntity entity) {
        if (privacyPresenter != null) {
            // Keeps previewPosition in step with the previewed entity's index in the current page.
            previewPosition = privacyPresenter.indexOf(entity);
        }
    }

    /**
     * Showing moves the page's header into the flipper's child 1 and slides the menu in; hiding
     * flips back to child 0 and slides out, with the listener hiding the menu at the end.
     * clearAnimation first cancels any slide still running.
     */
    public void showPrivacyPanel(boolean show) {
        if (show) {
            View pageView = privacyPresenter.getHeaderView();
            // Cleared first so only the current page's header is in the container.
            contentContainer.removeAllViews();
            contentContainer.addView(pageView);
            flipper.setDisplayedChild(1);
            privacyContainer.clearAnimation();
            privacyContainer.setVisibility(View.VISIBLE);
            privacyContainer.startAnimation(inAnimation);
        } else {
            flipper.setDisplayedChild(0);
            privacyContainer.clearAnimation();
            privacyContainer.startAnimation(outAnimation);
        }
    }

    /**
     * Only the restore button is affected; 0.4 alpha marks it disabled.
     */
    public void setPrivacyButtonDisabled(boolean disable) {
        if (disable) {
            privacyContainer.findViewById(ResourceIds.menuRestore).setEnabled(false);
            privacyContainer.findViewById(ResourceIds.menuRestore).setAlpha(0.4f);
        } else {
            privacyContainer.findViewById(ResourceIds.menuRestore).setEnabled(true);
            privacyContainer.findViewById(ResourceIds.menuRestore).setAlpha(1.0f);
        }
    }

    public void setPrivacyPresenter(BaseAlbumPage page) {
        // The old page is detached before the new one attaches to the same container.
        if (this.privacyPresenter != null) {
            this.privacyPresenter.detach();
        }
        this.privacyPresenter = page;
        this.privacyPresenter.attachTo(actionContainer);
        if (this.privacyPresenter instanceof PrivacyContentPage) {
            // A content page means the album is unlocked, so the shared flag is set.
            Settings2.showNames = true;
        }
        if (this.popupMenu != null) {
            // The open popup belonged to the old page, so it is dismissed.
            this.popupMenu.onDismiss();
        }
    }

    /**
     * The "select" entry: the page enters select mode as its own select entry does (a toast when
     * there is nothing to select).
     */
    private void enterSelectMode() {
        privacyPresenter.onItemChosen(MenuItem2.ofResource(StringRes.menuSelect), null);
    }

    /**
     * Back to the plain toolbar without the bottom menu, as the lock page has no selection.
     */
    private void refreshViews() {
        // Hides only when the panel is showing (child 1), so the slide-out never runs on an
        // already hidden menu.
        if (flipper.getDisplayedChild() != 0) {
            showPrivacyPanel(false);
        }
    }

    public void refreshPresenter() {
        // Android 11+ needs all-files access first; the result arrives with request code 2002.
        if (Build.VERSION.SDK_INT >= 30 && !MediaStoreUtils.isStorageAccessible()) {
            MediaStoreUtils.requestAllFilesAccess(this, 2002);
            // Leaves the current page in place; the 2002 result posts StorageAccessEvent in
            // onActivityResult.
            return;
        }
        // sortByDate gives the image page, any other view-as value the folder page.
        setPrivacyPresenter(SettingsStore.getInstance().getPrivacyViewAs() == Settings2.sortByDate ?
                new PrivacyImagePage(this) : new PrivacyFolderPage(this));
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // The flag is cleared before the screen closes, so the next open starts on the lock page.
        Settings2.showNames = false;
        this.privacyPresenter.exitSelectMode();
        finish();
    }

    @Subscribe
    public void onLockPrivate(ImageChangedEvent event) {
        // Selection is left on the old page before it is replaced, then the bottom panel is
        // hidden.
        this.privacyPresenter.exitSelectMode();
        setPrivacyPresenter(new PrivacyLockPage(this));
        refreshViews();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent event) {
        refreshPresenter();
    }

    @Subscribe
    public void onUnLockPrivate(UnlockPrivateEvent event) {
        refreshPresenter();
    }

    @Override
    public List getSelectedItems() {
        // Returns the page's header list; getExtraList below returns its selected list.
        return privacyPresenter.getHeaderList();
    }

    @Override
    public List getExtraList() {
        return privacyPresenter.getSelectedList();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initViews();
        initShowAnimation();
        initHideAnimation();
        // The theme is applied only after the views and animations exist.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityPrivacy;
    }

    @Override
    public void finish() {
        // With lock-on-leave on, clearing the flag makes initViews pick the lock page next time.
        if (SettingsStore.getInstance().isLockWhenLeaveFolder()) {
            Settings2.showNames = false;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 leaves select mode whatever the result; 6, 7 and 8 only on RESULT_OK.
        if (requestCode == 3) {
            if (privacyPresenter != null) {
                privacyPresenter.exitSelectMode();
            }
        } else if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            if (privacyPresenter != null) {
                privacyPresenter.exitSelectMode();
            }
        } else if (requestCode == 2002 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            EventDispatcher.getInstance().post(StorageAccessEvent.create());
        }
    }

    @Override
    public void onBackPressed() {
        // Order of back handling: an open preview first, then the page's select mode, then the
        // default.
        if (previewLayout != null) {
            if (previewLayout.handleBack()) {
                return;
            }
        }
        if (privacyPresenter == null || !privacyPresenter.exitSelectMode()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.toolbarMore) {
            // A new popup is built on every tap and kept so setPrivacyPresenter can dismiss it.
            popupMenu = new TertiaryPopupMenu(this, this);
            popupMenu.show(v);
        } else if (privacyPresenter instanceof PrivacyContentPage) {
            privacyPresenter.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        if (privacyPresenter != null) {
            privacyPresenter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ResumeEvent is posted on every resume, the first included.
        EventDispatcher.getInstance().post(ResumeEvent.create());
        if (!firstResume) {
            // Later resumes, such as a return from the background, show the lock view again.
            if (privacyPresenter instanceof PrivacyLockPage) {
                ((PrivacyLockPage) privacyPresenter).showLockView();
            }
        }
        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop resets the lock page, so the lock view is fresh on the next resume.
        if (privacyPresenter instanceof PrivacyLockPage) {
            ((PrivacyLockPage) privacyPresenter).resetLock();
        }
    }
}
