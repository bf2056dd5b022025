/*
 * Hosts the video library screen and hands its content to one of two page presenters:
 * AlbumGalleryPage when the saved view-mode flag is set, GalleryPage otherwise. switchPresenter
 * detaches the current page before attaching a new one to previewContainer. It runs at init and
 * whenever the view-mode dialog changes the flag, and onDestroy detaches the last page. Menu items
 * the activity does not handle, the selection and extra-menu queries, and the content shown by
 * switchAlbumView all come from the current presenter.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import common.AppContext;

import app.gallery.core.GalleryAds;

import app.dialog.ChoiceDialog2;
import app.dialog.GridColumnDialog;
import app.dialog.ImageSortDialog;

import app.gallery.event.EventBus;
import app.gallery.event.ResumeEvent;

import java.util.List;

import app.album.AlbumGalleryPage;
import app.album.BaseAlbumPage;
import page.GalleryPage;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.TertiaryPopupMenu;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.gallery.util.ActionDialogs;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;

public class VideoAlbumActivity extends BasePreviewActivity implements ListPopupMenu.ItemChosenListener {
    /**
     * Stays null until switchPresenter runs in onInitView, which is why the other methods check
     * for null before using it.
     */
    private BaseAlbumPage contentPresenter;
    private ViewGroup previewContainer;
    private ViewGroup listContainer;
    private ViewGroup albumContainer;
    private ViewFlipper flipper;

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    public void onItemChosen(MenuItem2 item, View anchorView) {
        if (item.getTitleRes() == StringRes.camera) {
            requestCameraPermission();
        } else if (item.getTitleRes() == StringRes.viewMode) {
            new ChoiceDialog2(this, 2, new ChoiceDialog2.OnOptionChangeListener() {
                @Override
                public void onChanged(boolean isChecked) {
                    // Saves the flag before swapping presenters, so the next launch opens in the
                    // mode chosen here.
                    SettingsStore.getInstance().setVideoAlbumShowType(isChecked);
                    switchPresenter(isChecked);
                }

                @Override
                public boolean isChecked() {
                    return SettingsStore.getInstance().isVideoAlbumShowType();
                }
            }).show();
        } else if (item.getTitleRes() == StringRes.sort) {
            new ImageSortDialog(this, 1).show();
        } else if (item.getTitleRes() == StringRes.columns) {
            // The column dialog opens on tab 0 while the GalleryPage presenter is active and on
            // tab 1 for the album page.
            int tabIndex = !(this.contentPresenter instanceof GalleryPage) ? 1 : 0;
            new GridColumnDialog(this, tabIndex).show();
        } else if (item.getTitleRes() == StringRes.slideshow) {
            ActionDialogs.openSlideshowMaker(this);
        } else if (item.getTitleRes() == StringRes.settings) {
            // 设置
            SettingActivity.launch(this);
        } else if (this.contentPresenter != null) {
            // Any menu item not matched above, such as the entries the presenter adds, goes to the
            // current presenter.
            this.contentPresenter.onItemChosen(item, anchorView);
        }
    }

    @Override
    public void onImageChanged(ImageEntity entity) {
        if (this.contentPresenter != null) {
            // Keeps currentPosition in step with the preview by asking the presenter where the
            // shown entity sits in its list.
            this.currentPosition = this.contentPresenter.indexOf(entity);
        }
    }

    /**
     * With true, puts the presenter's header view into the flipper's child 1 and its footer into
     * the bottom container, then plays the show animation. Each container is emptied first so
     * repeated calls do not pile up views. With false, the flipper returns to child 0 and the
     * bottom container plays the hide animation.
     */
    public void switchAlbumView(boolean isShow) {
        if (isShow) {
            View headerView = this.contentPresenter.getHeaderView();
            this.listContainer.removeAllViews();
            this.listContainer.addView(headerView);
            this.flipper.setDisplayedChild(1);
            View footerView = this.contentPresenter.getFooterView();
            this.albumContainer.removeAllViews();
            this.albumContainer.addView(footerView);
            this.albumContainer.clearAnimation();
            this.albumContainer.setVisibility(View.VISIBLE);
            this.albumContainer.startAnimation(this.showAnimation);
        } else {
            this.flipper.setDisplayedChild(0);
            this.albumContainer.clearAnimation();
            this.albumContainer.startAnimation(hideAnimation);
        }
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        if (this.toolbar != null) {
            View inflate = getLayoutInflater().inflate(ResourceIdsMain.toolbarTitleLayout, null);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.toolbar.addView(inflate, layoutParams);
            inflate.findViewById(ResourceIds.toolbarMore).setOnClickListener(this::onMoreClicked);
            ((TextView) inflate.findViewById(ResourceIds.toolbarTitle)).setText(getString(StringRes.videos));
        }
        this.flipper = (ViewFlipper) findViewById(ResourceIds.titleFlipper);
        this.listContainer = (ViewGroup) this.flipper.findViewById(ResourceIds.flipperSelect);
        this.previewContainer = (ViewGroup) findViewById(ResourceIds.pageContainer);
        this.albumContainer = (ViewGroup) findViewById(ResourceIds.bottomLayout);
        // Must run last, because the presenter attaches to previewContainer, which is looked up
        // just above.
        switchPresenter(SettingsStore.getInstance().isVideoAlbumShowType());
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceIdsMain.activityVideoAlbum;
    }

    private void onMoreClicked(View view) {
        if (!UiUtil.isDoubleClick()) {
            new TertiaryPopupMenu(this, this).show(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 6 || requestCode == 8)
                && this.contentPresenter != null) {
            this.contentPresenter.isEditable();
        }
    }

    @Override
    public List<ImageEntity> getSelectedItems() {
        // Both list queries come from the current presenter and return null while there is none.
        return this.contentPresenter == null ? null : this.contentPresenter.getHeaderList();
    }

    @Override
    public List<MenuItem2> getExtraList() {
        return this.contentPresenter == null ? null : this.contentPresenter.getSelectedList();
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the base class tears the activity down.
        if (this.contentPresenter != null) {
            this.contentPresenter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delivers a ResumeEvent on every resume so subscribers can refresh.
        EventBus.getInstance().deliver(ResumeEvent.create());
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes back first. After that, back stops here when the presenter's
        // isEditable returns true.
        if (this.previewLayout != null && this.previewLayout.handleBack()) {
            return;
        }
        if (this.contentPresenter == null || !this.contentPresenter.isEditable()) {
            // When this is the only activity left, the app's launch intent is started before the
            // activity closes. Any exception is printed, and back still goes on.
            if (AppContext.getInstance().getActivityCount() <= 1) {
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    public static void launch(BaseActivity baseActivity) {
        // Shows the interstitial first and starts the activity from its callback.
        GalleryAds.showFeaturesInterstitialAd(baseActivity, () -> startVideoAlbum(baseActivity));
    }

    private static void startVideoAlbum(BaseActivity baseActivity) {
        AndroidUtil.start(baseActivity, VideoAlbumActivity.class);
    }

    public void switchPresenter(boolean isShowAlbumView) {
        if (this.contentPresenter != null) {
            this.contentPresenter.detach();
        }
        this.contentPresenter = isShowAlbumView ? new AlbumGalleryPage(this) : new GalleryPage(this);
        this.contentPresenter.attachTo(this.previewContainer);
    }
}
