/*
 * Shows one privacy album group in one of two page layouts chosen from the stored privacy view
 * mode, and rebuilds the page whenever a view-mode event arrives. Opening goes through an
 * interstitial-ad callback that starts the activity with the group parcelled under "group_entity",
 * which readIntentExtras reads back. onInitView wires the toolbar, selection bar and bottom bar
 * clicks, then creates the page. Menu choices and clicks act on the page's items and selection,
 * and event-bus subscriptions reload, refresh or rebuild the page, or close the screen. The shared
 * state is the page field: createPage releases and replaces it, and onDestroy releases it.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.dialog.ChoiceDialog2;
import app.dialog.GridColumnDialog;
import app.dialog.SortDialog;

import common.ColorUtil;
import common.ToastUtil;

import app.gallery.core.AlbumManager;
import app.gallery.core.GalleryAds;

import eventbus.Subscribe;

import app.gallery.event.AlternatePreference;
import app.gallery.event.CancelLockEvent;
import app.gallery.event.DataChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.ExifReader;
import event.ExitAlbumEvent;
import app.gallery.event.FolderEntry;
import app.gallery.event.ImageChangedEvent;
import app.gallery.event.EventBus;
import app.gallery.event.PermissionChecker;
import app.gallery.event.ViewModeEvent;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeColors2;

import app.album.BaseAlbumPage2;
import app.album.PrivacyAlbumPage;
import app.album.PrivacyGroupPage;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.popup.TertiaryPopupMenu;

import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.StringUtils;
import app.gallery.util.UiUtil;

import app.belnefen.ImageDataManager;

import app.theme2.ThemeStyle;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

public class AlbumPrivacyActivity extends BasePreviewActivity implements View.OnClickListener, ListPopupMenu.ItemChosenListener {

    public static void start(BaseActivity baseActivity, GroupEntity groupEntity) {
        // The screen is launched only from the callback handed to the ad helper, so nothing opens
        // until GalleryAds runs that callback.
        GalleryAds.showFeaturesInterstitialAd(baseActivity, () -> startPage(baseActivity, groupEntity));
    }

    /**
     * Same as start.
     */
    public static void open(BaseActivity baseActivity, GroupEntity groupEntity) {
        start(baseActivity, groupEntity);
    }

    /**
     * Replaced by createPage and released in onDestroy. Most handlers dereference it without a
     * null check, so they rely on onInitView having already run.
     */
    private BaseAlbumPage2 page;
    private GroupEntity group;
    private ViewGroup contentContainer;
    private ViewFlipper flipper;
    private TextView subtitleView;

    /**
     * The previous page is released before the new one is built, so switching view mode never
     * leaves two pages alive. NORMAL selects PrivacyAlbumPage and any other stored mode selects
     * PrivacyGroupPage. contentContainer must already be set by initViews before attachTo is
     * called.
     */
    public void createPage() {
        if (page != null) {
            page.release();
        }
        page = SettingsStore.getInstance().getPrivacyViewMode() == Settings2.NORMAL ? new PrivacyAlbumPage(this, group) : new PrivacyGroupPage(this, group);
        page.attachTo(contentContainer);
    }

    /**
     * The page's counts, videos first; same as updateSelectionText with the photos first.
     */
    public void updateCountText(int videos, int photos) {
        // Only swaps the argument order: updateCountText(2, 5) becomes updateSelectionText(5, 2).
        updateSelectionText(photos, videos);
    }

    /**
     * Builds the subtitle from a photo part and a video part joined by ", ". For example, photos=3
     * and videos=1 give the plural photo text, then the singular video text. photos=2 and videos=0
     * give only the photo text. When both are 0, the singular photo string is formatted with 0, so
     * the subtitle is never blank. Negative counts add no text. Nothing happens when the toolbar
     * header was not inflated.
     */
    public void updateSelectionText(int photos, int videos) {
        if (subtitleView != null) {
            StringBuilder builder = new StringBuilder();
            String photoText = "";
            if (photos > 1) {
                photoText = getString(StringRes.photo_count_plural, StringUtils.formatNumber(photos));
            } else if (photos == 1) {
                photoText = getString(StringRes.photo_count, StringUtils.formatNumber(photos));
            }
            if (!TextUtils.isEmpty(photoText)) {
                builder.append(photoText);
            }
            String videoText = "";
            if (videos > 1) {
                videoText = getString(StringRes.video_count_plural, StringUtils.formatNumber(videos));
            } else if (videos == 1) {
                videoText = getString(StringRes.video_count, StringUtils.formatNumber(videos));
            } else if (videos == 0 && photos == 0) {
                videoText = getString(StringRes.photo_count, StringUtils.formatNumber(photos));
            }
            if (!TextUtils.isEmpty(videoText)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(videoText);
            }
            if (subtitleView != null) {
                subtitleView.setText(builder.toString());
            }
        }
    }

    private ImageView selectAllView;
    private TextView selectCountText;

    /**
     * Depends on rootView, toolbar and bottomLayout from the base class, so it must run after
     * super.onInitView. Without a toolbar, subtitleView stays null and the subtitle updates are
     * skipped.
     */
    private void initViews() {
        flipper = rootView.findViewById(ResourceIds.view_flipper);
        if (toolbar != null) {
            // Inflated without a parent, so the layout params are supplied explicitly when the
            // view is added to the toolbar.
            View view = getLayoutInflater().inflate(ResourceIdsMain.privacy_toolbar, null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.addView(view, params);
            view.findViewById(ResourceIds.toolbar_menu).setOnClickListener(this);
            ImageView moreView = view.findViewById(ResourceIds.toolbar_add);
            moreView.setVisibility(View.VISIBLE);
            view.findViewById(ResourceIds.toolbar_add_label).setVisibility(View.VISIBLE);
            moreView.setOnClickListener(this);
            TextView titleView = view.findViewById(ResourceIds.toolbar_title);
            titleView.setText(group.getBucketName());
            subtitleView = view.findViewById(ResourceIds.toolbar_subtitle);
        }
        rootView.findViewById(ResourceIds.select_cancel).setOnClickListener(this);
        selectAllView = rootView.findViewById(ResourceIds.select_all);
        selectAllView.setOnClickListener(this);
        selectCountText = rootView.findViewById(ResourceIds.select_count);
        contentContainer = findViewById(ResourceIds.content_container);
        // The bottom bar's extra action is hidden here. Restore, share, copy and more are routed
        // to onClick.
        bottomLayout.findViewById(ResourceIds.bottom_extra).setVisibility(View.GONE);
        bottomLayout.findViewById(ResourceIds.bottom_restore).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds.bottom_share).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds.bottom_copy).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds.bottom_more).setOnClickListener(this);
    }

    @Override
    protected boolean readIntentExtras(Bundle argument) {
        // Read from the activity's own intent rather than the argument bundle. The key must match
        // the one used in startPage.
        group = getIntent().getParcelableExtra("group_entity");
        return super.readIntentExtras(argument);
    }

    private static void startPage(BaseActivity baseActivity, GroupEntity groupEntity) {
        Intent intent = new Intent(baseActivity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", groupEntity);
        baseActivity.startActivity(intent);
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
        // The cast assumes the theme passed in is a ThemeStyle; any other ThemeColors2 would throw
        // ClassCastException.
        ThemeStyle themeStyle = (ThemeStyle) theme;
        if (selectAllView != null) {
            // The select-all tint is a state list built from the icon and accent colors. Its
            // selected flag is toggled by onCountChanged and resetSelection.
            ImageViewCompat.setImageTintList(selectAllView, ColorUtil.createStateList(themeStyle.getIconColor(), themeStyle.getAccentColor()));
        }
    }

    @Override
    public void onItemChosen(MenuItem2 menuItem2, View view2) {
        int id = menuItem2.getTitleRes();
        if (menuItem2.getTitleRes() == StringRes.select) {
            if (page.getSelectedItems().size() != 0) {
                page.updateData();
            } else {
                ToastUtil.show(this, StringRes.no_images);
            }
        } else if (menuItem2.getTitleRes() == StringRes.view_as) {
            // A checked result stores GROUPED and an unchecked result stores NORMAL. The
            // PermissionChecker event is delivered only when the stored mode actually changes, and
            // onPrivacyViewAsChange turns that event into createPage.
            new ChoiceDialog2(this, 1, new ChoiceDialog2.OnOptionChangeListener() {
                @Override
                public void onChanged(boolean readExif) {
                    if (readExif && SettingsStore.getInstance().getPrivacyViewMode() != Settings2.GROUPED) {
                        SettingsStore.getInstance().setPrivacyViewMode(Settings2.GROUPED);
                        EventBus.getInstance().deliver(new PermissionChecker());
                    }
                    if (!readExif && SettingsStore.getInstance().getPrivacyViewMode() != Settings2.NORMAL) {
                        SettingsStore.getInstance().setPrivacyViewMode(Settings2.NORMAL);
                        EventBus.getInstance().deliver(new PermissionChecker());
                    }
                }

                @Override
                public boolean isChecked() {
                    return SettingsStore.getInstance().getPrivacyViewMode() == Settings2.GROUPED;
                }
            }).show();
        } else if (menuItem2.getTitleRes() == StringRes.sort_by) {
            // The flag is 1 for the flat album page and 0 for the grouped page.
            new SortDialog(this, group, !(page instanceof PrivacyGroupPage) ? 1 : 0).show();
        } else if (menuItem2.getTitleRes() == StringRes.columns) {
            new GridColumnDialog(this, 1).show();
        } else if (menuItem2.getTitleRes() == StringRes.preview) {
            if (page.getSelectedItems().size() != 0) {
                showPreviewGroup(page.getSelectedItems(), null);
            } else {
                ToastUtil.show(this, StringRes.no_images);
            }
        } else if (menuItem2.getTitleRes() == StringRes.restore_all) {
            List<ImageEntity> entities = page.getSelectedItems();
            if (!entities.isEmpty()) {
                ActionDialogs.restoreFromPrivacy(this, entities, result -> AlbumPrivacyActivity.this.onRestoreResult(result));
            } else {
                ToastUtil.show(this, StringRes.no_selection);
            }
        } else if (menuItem2.getTitleRes() == StringRes.security_settings) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (menuItem2.getTitleRes() == StringRes.settings) {
            SettingActivity.launch(this);
        } else if (id == StringRes.set_as_wallpaper) {
            // Uses the first item. getSelectedItems offers this entry only when getItems holds
            // exactly one item with no unsupported image.
            ImageEntity entity = (ImageEntity) page.getItems().get(0);
            ActionDialogs.setAsWallpaper(this, entity);
        } else if (id == StringRes.move_to_privacy) {
            MoveToPrivacyAlbumActivity.start(this, page.getItems());
        } else if (id == StringRes.move_out) {
            List<ImageEntity> deleteList = page.getItems();
            // The list is moved to the album named by an empty string. On success it toasts the
            // count (plural text when more than one), leaves selection mode, reloads, and delivers
            // ExifReader. onAlbumChange also receives that event and reloads again.
            if (ImageDataManager.getInstance().moveToAlbum(deleteList, "")) {
                ToastUtil.showText(this, getString(page.getItems().size() > 1 ? StringRes.move_out_success_plural : StringRes.move_out_success, page.getItems().size()));
                page.onHide();
                page.loadData();
                EventBus.getInstance().deliver(new ExifReader());
            }
        }
    }

    @Override
    public void onImageChanged(ImageEntity image) {
        if (page != null) {
            // Keeps the preview position in line with the image's index in the current page.
            currentPosition = page.indexOf(image);
        }
    }

    public void onCountChanged(int count) {
        selectCountText.setText(getString(StringRes.selected_count, count));
        // The select-all icon shows as selected only when the count equals the size of the page's
        // selected list.
        selectAllView.setSelected(count == page.getSelectedItems().size());
    }

    /**
     * Edit mode shows flipper child 1 and animates the bottom bar in; leaving shows child 0 and
     * animates it out. clearAnimation stops any running animation before the new one starts.
     * Visibility is only set when showing. Either way, the selection text is reset to zero.
     */
    public void onModeChanged(boolean editMode) {
        if (editMode) {
            flipper.setDisplayedChild(1);
            bottomLayout.clearAnimation();
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(showAnimation);
        } else {
            flipper.setDisplayedChild(0);
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(hideAnimation);
        }
        resetSelection();
    }

    @Subscribe
    public void onAlbumChange(ExifReader exifReader) {
        page.loadData();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @Subscribe
    public void onColumnsChange(AlternatePreference albumColumnEvent) {
        if (page != null) {
            page.refreshData();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 dataChangeEvent) {
        page.loadData();
    }

    @Subscribe
    public void onDateViewChange(FolderEntry dateViewChangeEvent) {
        page.loadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        page.loadData();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitPrivacyAlbumEvent) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(ImageChangedEvent selectPrivateImageEvent) {
        lockIfNeeded();
    }

    @Subscribe
    public void onPrivacySortChange(ViewModeEvent privacySortEvent) {
        page.loadData();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PermissionChecker groupByDateEvent) {
        createPage();
    }

    @Override
    public List getSelectedItems() {
        List list = new ArrayList();
        List<ImageEntity> list2 = page.getItems();
        if (list2.size() == 1 && !AlbumManager.hasUnsupportedImage(list2)) {
            list.add(MenuItem2.ofResource(StringRes.set_as_wallpaper));
        }
        list.add(MenuItem2.ofResource(StringRes.move_to_privacy));
        list.add(MenuItem2.ofResource(StringRes.move_out));
        return list;
    }

    @Override
    public List getExtraList() {
        List list = new ArrayList();
        list.add(MenuItem2.ofResource(StringRes.select));
        list.add(MenuItem2.ofSeparator(StringRes.view_as));
        list.add(MenuItem2.ofSeparator(StringRes.sort_by));
        list.add(MenuItem2.ofSeparator(StringRes.columns));
        list.add(MenuItem2.ofResource(StringRes.preview));
        list.add(MenuItem2.ofResource(StringRes.restore_all));
        list.add(MenuItem2.ofResource(StringRes.security_settings));
        list.add(MenuItem2.ofResource(StringRes.settings));
        return list;
    }

    @Override
    protected void onInitView(View contentView, Bundle bundle) {
        // Order matters: the base views must exist before initViews, and initViews sets
        // contentContainer before createPage attaches to it.
        super.onInitView(contentView, bundle);
        initViews();
        createPage();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activity_album_privacy;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Leave selection mode once the started screen reports success
        if ((requestCode == 6 || requestCode == 8) && responseCode == Activity.RESULT_OK) {
            page.onHide();
        }
    }

    @Override
    public void onBackPressed() {
        // An open preview gets the back press first. While the page is editable, the press is
        // consumed without leaving the screen.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (page.isEditable()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Repeated taps are ignored so one tap cannot open a dialog or screen twice.
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.toolbar_add) {
            // Loads the image list only to check that there is something to add before opening the
            // picker.
            if (ImageDataManager.getInstance().loadImages(true).size() != 0) {
                AddSelectPrivacyActivity.start(this, group.getBucketName());
            } else {
                ToastUtil.show(this, StringRes.no_images);
            }
        } else if (id == ResourceIds.toolbar_menu) {
            ListPopupMenu popupMenu = new TertiaryPopupMenu(this, this);
            popupMenu.show(view);
        } else if (id == ResourceIds.select_cancel) {
            if (page != null) {
                page.onHide();
            }
        } else if (id == ResourceIds.select_all) {
            if (page != null) {
                // Passes the inverse of the button's selected state: a selected button calls
                // setEditMode(false) and an unselected one calls setEditMode(true).
                page.setEditMode(!view.isSelected());
            }
        } else if (id == ResourceIds.bottom_restore) {
            // A new ArrayList copy is taken, so the dialog works on a snapshot of the page's
            // items.
            List<ImageEntity> list = new ArrayList(page.getItems());
            if (!list.isEmpty()) {
                ActionDialogs.restoreFromPrivacy(this, list, result -> AlbumPrivacyActivity.this.onMoveResult(result));
            } else {
                ToastUtil.show(this, StringRes.no_selection);
            }
        } else if (id == ResourceIds.bottom_share) {
            List<ImageEntity> list = new ArrayList(page.getItems());
            if (!list.isEmpty()) {
                // The emptiness check uses getItems, but the share screen receives
                // getSelectedItems together with the page's selector.
                ShareActivity.launchShareForResult(this, page.getSelectedItems(), page.getSelector());
            } else {
                ToastUtil.show(this, StringRes.no_selection);
            }
        } else if (id == ResourceIds.bottom_copy) {
            List<ImageEntity> list = new ArrayList(page.getItems());
            if (!list.isEmpty()) {
                ActionDialogs.showHideOrCopyDialog(this, list, result -> AlbumPrivacyActivity.this.onCopyResult(result));
            } else {
                ToastUtil.show(this, StringRes.no_selection);
            }
        } else if (id == ResourceIds.bottom_more) {
            if (!page.getItems().isEmpty()) {
                ModelPopupMenu popupMenu = new ModelPopupMenu(this, this);
                popupMenu.show(view);
            } else {
                ToastUtil.show(this, StringRes.no_selection);
            }
        }
    }

    /**
     * Copy, restore and move results all leave selection mode only when the action reports
     * success.
     */
    private void onCopyResult(boolean result) {
        if (result) {
            page.onHide();
        }
    }

    private void onRestoreResult(boolean result) {
        if (result) {
            page.onHide();
        }
    }

    private void onMoveResult(boolean result) {
        if (result) {
            page.onHide();
        }
    }

    private void resetSelection() {
        // Shows a count of zero and clears the select-all state, matching a fresh selection.
        selectCountText.setText(getString(StringRes.selected_count, 0));
        selectAllView.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // The page may be null if the activity is destroyed before onInitView runs.
        if (null != page) {
            page.release();
        }
        super.onDestroy();
    }
}
