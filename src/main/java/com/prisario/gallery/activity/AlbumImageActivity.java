/*
 * Shows one album through a page object chosen by mode, and keeps the toolbar title in step with
 * it. The album comes either as a parcel with a mode, or as shortcut JSON with the saved mode, and
 * onPrepare finishes the screen without one. onInitView adds the title views to the toolbar and
 * attaches the page to the container. The page then reports counts, selection and select mode
 * through the public update methods. It also receives menu choices and preview changes, and is
 * detached on destroy. Back goes to the preview layout first, and does nothing while the page
 * reports isEditable.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.album.AlbumImageGroupPage;
import app.album.AlbumImageGroupView;
import app.album.AlbumImagePage;
import app.gallery.core.GalleryAds;
import app.gallery.util.Settings2;
import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.resources.R;
import app.resources.StringRes;
import common.AppContext;
import gallery.shortcut.ShortcutUtil;

/**
 * One album's images. The album comes in the intent, either as a parcel or, from a home-screen
 * shortcut, as the JSON the shortcut stored. Mode 1 shows the images grouped by type, any other
 * mode as one grid. The toolbar title flips to a selection count in select mode.
 */
public class AlbumImageActivity extends BasePreviewActivity implements ListPopupMenu.ItemChosenListener {

    private static final String EXTRA_GROUP = "album_group";
    private static final String EXTRA_MODE = "album_mode";

    private GroupEntity group;
    private int mode;
    private AlbumImagePage page;
    private ViewFlipper titleFlipper;
    private TextView titleView;
    private TextView countView;
    private TextView selectCountView;

    /**
     * Opens the album in the saved view mode.
     */
    public static void start(Activity activity, GroupEntity group) {
        // Settings2.viewMode is read at call time, so the mode saved at that moment is used.
        open(activity, group, Settings2.viewMode);
    }

    public static void open(Activity activity, GroupEntity group) {
        start(activity, group);
    }

    /**
     * Shows the features interstitial (when one is due) first, then opens the album in the given
     * mode; a null album opens nothing.
     */
    public static void startAfterCheck(Activity activity, GroupEntity group, int mode) {
        if (group == null) {
            return;
        }
        // open runs inside the callback given to showFeaturesInterstitialAd, so the album opens
        // only when that call invokes it.
        GalleryAds.showFeaturesInterstitialAd(activity, () -> open(activity, group, mode));
    }

    private static void open(Activity activity, GroupEntity group, int mode) {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    /**
     * A shortcut intent carries the album as JSON; a normal one as a parcel. Without an album the
     * screen closes.
     */
    @Override
    protected boolean onPrepare(Bundle bundle) {
        Intent intent = getIntent();
        // Either the shortcut marker or the JSON extra selects this path. The mode then always
        // comes from Settings2, never from the intent.
        if (ShortcutUtil.isShortcutIntent(intent) || intent.hasExtra("extra_data")) {
            group = ShortcutUtil.parseEntity(intent.getStringExtra("extra_data"));
            mode = Settings2.viewMode;
        } else {
            group = intent.getParcelableExtra(EXTRA_GROUP);
            // A missing mode falls back to the saved one.
            mode = intent.getIntExtra(EXTRA_MODE, Settings2.viewMode);
        }
        // This includes a null from parseEntity.
        if (group == null) {
            finish();
            // True stops the pre-create chain, so no views are built.
            return true;
        }
        return super.onPrepare(bundle);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Without a toolbar the title views stay null, and the update methods below then do
        // nothing.
        if (toolbar != null) {
            View title = getLayoutInflater().inflate(R.layout.album_image_title, null);
            toolbar.addView(title, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleFlipper = (ViewFlipper) title.findViewById(R.id.album_title_flipper);
            titleView = (TextView) title.findViewById(R.id.album_title);
            countView = (TextView) title.findViewById(R.id.album_count);
            selectCountView = (TextView) title.findViewById(R.id.album_select_count);
            titleView.setText(group.getBucketName());
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.album_page_container);
        // Mode 1 gets AlbumImageGroupView and any other mode AlbumImageGroupPage; both are also
        // given the mode.
        page = mode == 1 ? new AlbumImageGroupView(this, group, mode) : new AlbumImageGroupPage(this, group, mode);
        page.attachTo(container);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_album_image;
    }

    /**
     * Shows how many videos and images the album holds under its name.
     */
    public void updateCountText(int videoCount, int imageCount) {
        if (countView == null) {
            return;
        }
        // Example: 3 images and 2 videos give 3, a space, the photos string, a comma, then 2 and
        // the videos string. Images always come first, and 0 and 0 give empty text and hide the
        // view.
        StringBuilder text = new StringBuilder();
        if (imageCount > 0) {
            text.append(imageCount).append(' ').append(getString(StringRes.photos));
        }
        if (videoCount > 0) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(videoCount).append(' ').append(getString(StringRes.videos));
        }
        countView.setText(text);
        countView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void updateSelectionCount(int count) {
        if (selectCountView != null) {
            selectCountView.setText(getString(StringRes.selectedCount, count));
        }
    }

    public void setSelectMode(boolean selectMode) {
        if (titleFlipper != null) {
            // Child 1 is shown in select mode and child 0 otherwise, in the order the layout gives
            // them.
            titleFlipper.setDisplayedChild(selectMode ? 1 : 0);
        }
    }

    /**
     * Closes the emptied album, unless it was opened from outside the app (a shortcut), where the
     * empty album stays on screen.
     */
    public void finishIfNotExternal() {
        if (!ShortcutUtil.isShortcutIntent(getIntent())) {
            finish();
        }
    }

    @Override
    public void onItemChosen(MenuItem2 item, View anchorView) {
        if (page != null) {
            page.onItemChosen(item, anchorView);
        }
    }

    @Override
    public void onImageChanged(ImageEntity entity) {
        if (page != null) {
            // Keeps currentPosition, an index into the page's items, in step with the image the
            // preview shows.
            currentPosition = page.indexOf(entity);
        }
    }

    @Override
    public List<ImageEntity> getSelectedItems() {
        // Gives the base class the page's full item list, or null before the page exists.
        return page == null ? null : page.getAllItems();
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            // The page is detached before the base class is destroyed.
            page.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open preview handles back first.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (page != null && page.isEditable()) {
            return;
        }
        // Opened from a shortcut as the only screen: go to the main screen instead of leaving.
        if (AppContext.getInstance().getActivityCount() <= 1) {
            try {
                // Any failure to start the app's launch screen is only printed, and the album
                // still closes below.
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }
}
