/*
 * Settings screen that shows the app's gallery, slideshow, video-player and language preferences,
 * and writes each change straight to the preference singletons. onViewCreated binds every row and
 * then calls initSelections, which copies the stored values into the switches and labels; onResume
 * then calls refreshStatus to show or hide the storage-dependent rows. Taps reach onStartClick,
 * which picks a branch by view id and either flips a preference or opens a dialog whose callback
 * updates a label. onDestroy compares a snapshot taken in initSelections with the current values
 * and posts events on EventBus so other screens can reload. The scroll position is saved as a
 * fraction of the content height and restored after layout.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.switchbutton.ColorSwitchButton;
import com.prisario.privacy.PrivacyPolicyActivity;

import app.dialog.PlayTimerDialog;
import app.dialog.ThemeDialog;
import app.dialog.CustomTimerDialog;
import app.dialog.ColorPickerDialog;
import app.dialog.ThemeStyleDialog;
import app.dialog.ColorThemeDialog;
import app.dialog.ThemeOptionDialog;
import app.dialog.ConfirmDialog;
import app.dialog.CountDialog;

import app.gallery.util.FileUtils;

import app.gallery.event.GalleryPreferences;
import app.gallery.event.DataChangeEvent4;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.gallery.event.MediaRefreshEvent;

import java.util.List;

import theme.ThemeColors2;
import app.theme2.ThemeManager;

import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;
import app.gallery.util.ActionDialogs;
import app.gallery.util.Settings2;
import app.gallery.util.DateUtil;

import slide.transform.OptionNames;

import observer.DataObservable;

import app.storage.MediaStoreUtils;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResourceIdsSmall;
import app.resources.StringRes;

import app.player.PlayerPrefs;

import app.theme.ColorPalette;
import app.theme.EditorPrefs;
import app.theme2.ThemeStyle;
import app.theme2.ThemeColors;
import app.update.FlagHolder;
import app.update.UpdateManager;
import app.belnefen.ImageDataManager;
import app.threading.ThreadPools;
import app.mediastore.ImageLoaderConfig;
import language.ConfigurationHelper;
import gift.GiftManager;
import policy.PrivacyParams;

/**
 * Implements Runnable so that applyLimit can hand this activity to a thread pool, and implements
 * OnDataChangedListener so GiftManager can tell it when the badge count changes.
 */
public class SettingActivity extends BaseGalleryActivity implements Runnable, DataObservable.OnDataChangedListener {

    private ScrollView scrollView;
    private ColorSwitchButton switchFour;
    private ColorSwitchButton switchHidden;
    private ColorSwitchButton switchOne;
    private ColorSwitchButton switchTwo;
    private ColorSwitchButton switchThree;
    private ColorSwitchButton switchFive;
    private ColorSwitchButton switchSix;
    private ColorSwitchButton switchSeven;
    private ColorSwitchButton switchEight;
    private ColorSwitchButton switchNine;
    private ColorSwitchButton switchTen;
    private ColorSwitchButton switchEleven;
    private ColorSwitchButton switchTwelve;
    private ColorSwitchButton switchSync;
    private ColorSwitchButton switchAnalytics;
    private TextView sortModeText;
    private TextView themeText;

    private TextView limitText;
    private TextView videoOverlayText;
    private TextView countText;
    private TextView orderText;
    private TextView layoutText;
    private TextView primaryCountText;
    private TextView secondaryCountText;
    private View secretFolderView;

    private ImageView adImage;
    /**
     * Values of Settings2.slideshowEnabled, vibrateOnAction and showTips captured in
     * initSelections; onDestroy compares them with the current values to decide which change
     * events to post.
     */
    private boolean initialFirstOption;
    private boolean initialSecondOption;
    private boolean initialThirdOption;

    /**
     * Set when a hide-video, hide-picture or switchHidden toggle really changes its value;
     * together with hiddenChanged it makes onDestroy post one MediaRefreshEvent.
     */
    private boolean mediaChanged;
    private boolean hiddenChanged;
    private ColorSwitchButton switchGrid;
    private ColorSwitchButton switchFlag;
    private ColorSwitchButton switchSecretFolder;
    private TextView badgeText;

    private void setThemeText(String str) {
        themeText.setText(str);
    }

    /**
     * Callback for CountDialog: first == true updates secondaryCountText (opened from the secret
     * folder row), false updates primaryCountText. A count whose text starts with "0" is ignored,
     * so 0 leaves the label as it was, while 5 is shown through StringRes.countFormat.
     */
    private void updateCountText(boolean first, int count) {
        String montre = String.valueOf(count);
        if (!TextUtils.isEmpty(montre) && !montre.startsWith("0")) {
            if (first) {
                secondaryCountText.setText(String.format(getString(StringRes.countFormat), count));
            } else {
                primaryCountText.setText(String.format(getString(StringRes.countFormat), count));
            }
        }
    }

    /**
     * Runs on the UI thread, called through setDataList from run(), and passes the list from
     * ImageDataManager.getRecycledImages to ActionDialogs.cleanOldImages.
     */
    private void showList(List dataList) {
        ActionDialogs.cleanOldImages(
                SettingActivity.this, dataList, null);
    }

    /**
     * Same as launch.
     */
    public static void start(Context context) {
        launch(context);
    }

    /**
     * Alias of launch, like start.
     */
    public static void open(Context context) {
        launch(context);
    }

    /**
     * Adds no intent flags, so the context passed in has to be able to start an activity as it
     * stands, such as an Activity.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Stores the new limit both in the static Settings2.autoHideSeconds and in SettingsStore,
     * before updating the label. It then runs run() on a pool thread, which reloads the recycled
     * image list and shows it. The static field is written first because formatLimitText reads it.
     */
    private void applyLimit(int num) {
        Settings2.autoHideSeconds = num;
        SettingsStore.getInstance().setTrashTime(num);
        limitText.setText(formatLimitText(num));
        ThreadPools.getFiveThreadPool().execute(this);
    }

    /**
     * The null check allows calls before badgeText is bound, for example a GiftManager callback. A
     * count of 0 hides the badge, and any other count is shown as its number.
     */
    private void refreshBadge() {
        if (badgeText != null) {
            int num = GiftManager.getInstance().getNewGiftCount();
            badgeText.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
            badgeText.setText(String.valueOf(num));
        }
    }

    /**
     * Reached directly when storage access is already there, or from onActivityResult with request
     * code 128 once access has been granted; the chosen string becomes the themeText label.
     */
    private void showThemeDialog() {
        new ThemeStyleDialog(
                SettingActivity.this,
                str -> setThemeText(str))
                .show();
    }

    private void showCountDialog(boolean first) {
        new CountDialog(
                SettingActivity.this,
                first,
                num -> updateCountText(first, num))
                .show();
    }

    /**
     * Runs on every onResume and after the storage access screen returns with request code 2001,
     * so the rows follow a permission the user may have changed outside the app. It also re-reads
     * the four labels from their stores. Each stored value is used as an index into a resource
     * array, so it has to stay within that array's range.
     */
    private void refreshStatus() {
        // Without full storage access the storage permission row is shown instead of the storage-dependent rows
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaStoreUtils.isStorageAccessible()) {
            findViewById(ResourceIds.storageAccessItem).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.storageAccessDivider).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.hiddenItem).setVisibility(View.GONE);
            findViewById(ResourceIds.limitDivider).setVisibility(View.GONE);
            findViewById(ResourceIds.limitItem).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.storageAccessItem).setVisibility(View.GONE);
            findViewById(ResourceIds.storageAccessDivider).setVisibility(View.GONE);
            findViewById(ResourceIds.hiddenItem).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.limitDivider).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.limitItem).setVisibility(View.VISIBLE);
            // Reloaded here because this branch makes the row visible again after access is
            // granted.
            switchHidden.setSelected(Settings2.keepExif);

        }
        sortModeText.setText(
                getString(ThemeColors.colors[SettingsStore.getInstance().getThemeMode()]));
        videoOverlayText.setText(getString(VideoOverlayView.scaleLabels[PlayerPrefs.getInstance().getLoopType()]));
        countText.setText(
                String.format(
                        getString(StringRes.countFormat),
                        PlayerPrefs.getInstance().getFastForwardTime()));
        // Overwrites any text set by the ThemeStyleDialog callback with the label of EditorPrefs'
        // saved photo save mode each time the screen resumes.
        themeText.setText(getString(ColorPalette.saveModeNames[EditorPrefs.getInstance().getEditPhotoSaveMode()]));
    }

    /**
     * Shows or hides the countItem row and its divider together; it follows the double-tap switch
     * (switchEight) both at start-up and when that switch is toggled.
     */
    private void setSecretVisible(boolean visible) {
        View view = findViewById(ResourceIds.countItem);
        int visibility = View.VISIBLE;
        view.setVisibility(visible ? visibility : View.GONE);
        findViewById(ResourceIds.countDivider).setVisibility(visible ? visibility : View.GONE);
    }

    /**
     * -1 gives the "never" text, 0 and any other negative value give "off", and positive values
     * are formatted with num. The singular or plural choice reads Settings2.autoHideSeconds rather
     * than num. For example, after applyLimit(1) it picks limitSingle, and after applyLimit(7) it
     * picks limitMultiple with "7".
     */
    private String formatLimitText(int num) {
        if (num == -1) {
            return getString(StringRes.limitNever);
        } else if (num <= 0) {
            return getString(StringRes.limitOff);
        } else {
            return getString(Settings2.autoHideSeconds < 2 ? StringRes.limitSingle : StringRes.limitMultiple,
                    String.valueOf(num));
        }
    }

    /**
     * Has to run after every view field has been bound in onViewCreated, because it dereferences
     * all of them. It registers this activity with GiftManager, and onDestroy unregisters it. It
     * also asks UpdateManager for a flag that decides whether adImage is shown.
     */
    private void initSelections() {
        initialFirstOption = Settings2.slideshowEnabled;
        initialSecondOption = Settings2.vibrateOnAction;
        initialThirdOption = Settings2.showTips;
        videoOverlayText.setText(getString(VideoOverlayView.scaleLabels[PlayerPrefs.getInstance().getLoopType()]));
        orderText.setText(getString(OptionNames.transitionTitleIds[SettingsStore.getInstance().getSlideMode()]));
        limitText.setText(formatLimitText(Settings2.autoHideSeconds));
        layoutText.setText(getString(OptionNames.effectTitleIds[SettingsStore.getInstance().getSlideAnimType()]));
        primaryCountText.setText(String.format(getString(StringRes.countFormat), Settings2.columnCountSmall));
        secondaryCountText.setText(String.format(getString(StringRes.countFormat), Settings2.maxSelection));
        switchGrid.setSelected(SettingsStore.getInstance().isHideVideo());
        switchFlag.setSelected(SettingsStore.getInstance().isHidePic());
        switchSecretFolder.setSelected(SettingsStore.getInstance().isAutoSlide());
        switchHidden.setSelected(Settings2.keepExif);
        switchOne.setSelected(SettingsStore.getInstance().isShowPicTime());
        switchTwo.setSelected(SettingsStore.getInstance().isShowPicAddr());
        switchThree.setSelected(SettingsStore.getInstance().isShowLocation());
        switchFive.setSelected(Settings2.showTips);
        switchFour.setSelected(Settings2.confirmDelete);
        switchSix.setSelected(SettingsStore.getInstance().isAutoPlayVideo());
        switchNine.setSelected(PlayerPrefs.getInstance().isRememberBrightness());
        switchSeven.setSelected(PlayerPrefs.getInstance().isLongPressSpeedEnabled());
        boolean enabled = PlayerPrefs.getInstance().isDoubleTapEnabled();
        switchEight.setSelected(enabled);
        setSecretVisible(enabled);
        switchTen.setSelected(Settings2.slideshowEnabled);
        switchEleven.setSelected(Settings2.vibrateOnAction);
        switchSync.setSelected(SettingsStore.getInstance().isUseEnglish());
        switchAnalytics.setSelected(UpdateManager.getInstance().isAutoCheckEnabled());
        GiftManager.getInstance().addListener(this);
        refreshBadge();
        UpdateManager.getInstance().queryUpdateState(this, flagHolder -> updateAdVisibility(flagHolder));
    }

    /**
     * Checks for the ARC device-management system feature. A null context returns false instead of
     * throwing.
     */
    public static boolean isChromeOs(Context ctx) {
        if (ctx != null) {
            return ctx.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        }
        return false;
    }

    /**
     * Inverse of onSaveInstanceState: f is the bottom edge of the visible area as a fraction of
     * the content height, so subtracting the viewport height gives the top offset. For example,
     * content 2000, viewport 800 and f 0.6 give 2000*0.6-800 = 400.
     */
    private void restoreScroll(float f) {
        int height = scrollView.getHeight();
        int scrollHeight = scrollView.getChildAt(0).getHeight();
        int max = (int) (scrollHeight * f - height);
        scrollView.scrollTo(0, max);
    }

    @Override
    protected boolean useCustomToolbar() {
        return true;
    }

    /**
     * Casts the parameters to ThemeStyle, so any other ThemeColors2 subtype would throw a
     * ClassCastException. It configures the shared ImageLoaderConfig with the theme's accent,
     * error, empty and placeholder images and colors.
     */
    @Override
    public void onSettingsLoaded(ThemeColors2 themeParams) {
        super.onSettingsLoaded(themeParams);
        ThemeStyle style = (ThemeStyle) themeParams;
        ImageLoaderConfig.getInstance().setLoadingDrawable(UiUtil.createDefaultProgressDrawable(this))
                .setProgressColor(style.getAccentColor())
                .setErrorImage(style.getErrorImage())
                .setEmptyImage(style.getEmptyImage())
                .setPlaceholderColor(style.getPlaceholderColor());
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) view.findViewById(ResourceIds.toolbar);
        toolbarLayout.setup(this, StringRes.settingsTitle);
        scrollView = (ScrollView) findViewById(ResourceIds.scrollView);
        // On Chrome OS the vertical scroll bar is turned off.
        if (isChromeOs(this)) {
            scrollView.setVerticalScrollBarEnabled(false);
        }
        switchHidden = (ColorSwitchButton) view.findViewById(ResourceIds.switchHidden);
        switchOne = (ColorSwitchButton) view.findViewById(ResourceIds.switchOne);
        switchTwo = (ColorSwitchButton) view.findViewById(ResourceIds.switchTwo);
        switchThree = (ColorSwitchButton) view.findViewById(ResourceIds.switchThree);
        switchFive = (ColorSwitchButton) findViewById(ResourceIds.switchFive);
        switchFour = (ColorSwitchButton) findViewById(ResourceIds.switchFour);
        // The SD card row is shown only when FileUtils reports at least two storage roots and the
        // device is not Chrome OS.
        if (FileUtils.getStorageRoots(this).size() < 2 || isChromeOs(this)) {
            findViewById(ResourceIds.sdCardItem).setVisibility(View.GONE);
            findViewById(ResourceIds.sdCardDivider).setVisibility(View.GONE);
        }

        switchSix = (ColorSwitchButton) findViewById(ResourceIds.switchSix);
        switchNine = (ColorSwitchButton) findViewById(ResourceIds.switchNine);
        switchSeven = (ColorSwitchButton) findViewById(ResourceIds.switchSeven);
        switchEight = (ColorSwitchButton) findViewById(ResourceIds.switchEight);
        switchTen = (ColorSwitchButton) view.findViewById(ResourceIds.switchTen);
        switchEleven = (ColorSwitchButton) view.findViewById(ResourceIds.switchEleven);
        switchTwelve = (ColorSwitchButton) findViewById(ResourceIds.switchTwelve);
        // This switch always starts unselected; tapping it only opens the storage access request,
        // and the result comes back through onActivityResult with code 2001.
        switchTwelve.setSelected(false);
        switchSync = (ColorSwitchButton) view.findViewById(ResourceIds.switchSync);
        switchAnalytics = (ColorSwitchButton) view.findViewById(ResourceIds.switchAnalytics);
        adImage = (ImageView) view.findViewById(ResourceIds.adImage);
        sortModeText = (TextView) findViewById(ResourceIds.sortModeText);
        themeText = (TextView) view.findViewById(ResourceIds.themeText);
        limitText = (TextView) view.findViewById(ResourceIds.limitText);
        countText = (TextView) findViewById(ResourceIds.countText);
        videoOverlayText = (TextView) findViewById(ResourceIds.videoOverlayText);
        orderText = (TextView) findViewById(ResourceIds.orderText);
        layoutText = (TextView) findViewById(ResourceIds.layoutText);
        primaryCountText = (TextView) view.findViewById(ResourceIds.primaryCountText);
        secretFolderView = view.findViewById(ResourceIds.secretFolderItem);
        switchGrid = (ColorSwitchButton) findViewById(ResourceIds.switchGrid);
        switchFlag = (ColorSwitchButton) findViewById(ResourceIds.switchFlag);
        switchSecretFolder = (ColorSwitchButton) view.findViewById(ResourceIds.switchSecretFolder);
        secondaryCountText = (TextView) view.findViewById(ResourceIds.secondaryCountText);
        // The secret folder item starts hidden in the layout unless auto-slide is on; the
        // switchSecretFolder branch keeps it in step afterwards.
        if (SettingsStore.getInstance().isAutoSlide()) {
            secretFolderView.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.secretFolderDivider).setVisibility(View.VISIBLE);
        }
        // Bound before initSelections because initSelections calls refreshBadge, which reads this
        // field.
        badgeText = (TextView) findViewById(ResourceIds.badgeText);
        initSelections();

        // The scroll is restored in a posted runnable so the ScrollView and its child have been
        // measured before their heights are read.
        if (savedInstanceState != null) {
            float restored = savedInstanceState.getFloat("scrollPercent", 0f);
            scrollView.post(() -> restoreScroll(restored));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceIdsMain.settingLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 comes from the switchTwelve branch and 128 from the themeItem branch of
        // onStartClick. The theme dialog opens only if the user actually granted all-files access.
        if (requestCode == 2001) {
            refreshStatus();
        } else if (requestCode == 128 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            showThemeDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsSmall.settingMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataChanged() {
        refreshBadge();
    }

    /**
     * Each event is delivered at most once per visit to this screen, however many times a setting
     * was toggled, and only when the final value differs from the initial snapshot or one of the
     * media flags was set.
     */
    @Override
    protected void onDestroy() {
        if (initialThirdOption != Settings2.showTips) {
            EventBus.getInstance().deliver(GalleryPreferences.create());
        }
        if (initialFirstOption != Settings2.slideshowEnabled
                || initialSecondOption != Settings2.vibrateOnAction) {
            EventBus.getInstance().deliver(DataChangeEvent4.create());
        }
        if (hiddenChanged || mediaChanged) {
            EventBus.getInstance().deliver(new MediaRefreshEvent());
        }
        GiftManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the content height is zero nothing is saved, and onViewCreated then reads the default
        // 0f.
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int viewHeight = scrollView.getHeight();
            int contentHeight = scrollView.getChildAt(0).getHeight();
            if (contentHeight > 0) {
                // Bottom edge of the visible area as a fraction of the content height
                outState.putFloat("scrollPercent", (float) (scrollY + viewHeight) / contentHeight);
            }
        }
    }

    /**
     * UiUtil.isDoubleClick filters out rapid repeated taps before the view id is matched. Most
     * boolean branches follow one pattern: negate the switch's current selection, and write to the
     * stores only if that differs from the stored value, so the switch UI and the stored value
     * cannot drift apart.
     */
    public void onStartClick(View view) {
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.quickScanItem) {
            ScanActivity.startQuickScan(this);
        } else if (id == ResourceIds.scanItem) {
            ScanActivity.startScan(this);
        } else if (id == ResourceIds.sortModeItem) {
            new ThemeDialog(
                    this,
                    str -> setSortText(str))
                    .show();
        } else if (id == ResourceIds.themeItem) {
            // On API 30 and above the theme dialog needs all-files access; without it the system
            // request is launched with code 128 and the dialog opens from onActivityResult.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                MediaStoreUtils.requestStorageAccess(this, 128);
            } else {
                showThemeDialog();
            }
        } else if (id == ResourceIds.switchHidden) {
            // Updates the static Settings2.keepExif as well as the SettingsStore value, and marks
            // mediaChanged so onDestroy posts a MediaRefreshEvent.
            boolean selected = !switchHidden.isSelected();
            if (Settings2.keepExif != selected) {
                Settings2.keepExif = selected;
                SettingsStore.getInstance().setHideTrash(selected);
                switchHidden.setSelected(selected);
                mediaChanged = true;
            }
        } else if (id == ResourceIds.switchOne) {
            boolean enabled = !switchOne.isSelected();
            if (SettingsStore.getInstance().isShowPicTime() != enabled) {
                SettingsStore.getInstance().setShowPicTime(enabled);
                switchOne.setSelected(enabled);
            }
        } else if (id == ResourceIds.switchTwo) {
            boolean enabled = !switchTwo.isSelected();
            if (SettingsStore.getInstance().isShowPicAddr() != enabled) {
                SettingsStore.getInstance().setShowPicAddr(enabled);
                switchTwo.setSelected(enabled);
            }
        } else if (id == ResourceIds.switchThree) {
            boolean enabled = !switchThree.isSelected();
            if (SettingsStore.getInstance().isShowLocation() != enabled) {
                SettingsStore.getInstance().setShowLocation(enabled);
                switchThree.setSelected(enabled);
                // This is the only toggle that posts its event at once rather than in onDestroy.
                EventBus.getInstance().deliver(DataChangeEvent2.of(0));
            }
        } else if (id == ResourceIds.switchFive) {
            boolean enabled = !switchFive.isSelected();
            // The static field changes here, and onDestroy compares it with initialThirdOption to
            // decide on the GalleryPreferences event.
            if (Settings2.showTips != enabled) {
                Settings2.showTips = enabled;
                SettingsStore.getInstance().setShowSdLogo(enabled);
                switchFive.setSelected(enabled);
            }
        } else if (id == ResourceIds.videoOverlayItem) {
            new ColorPickerDialog(
                    this,
                    str -> setOverlayText(str))
                    .show();
        } else if (id == ResourceIds.countItem) {
            new PlayTimerDialog(
                    this,
                    num -> setCountText(num))
                    .show();
        } else if (id == ResourceIds.orderItem) {
            new ThemeOptionDialog(
                    this,
                    str -> setOrderText(str))
                    .show();
        } else if (id == ResourceIds.switchTen) {
            boolean enabled = !switchTen.isSelected();
            if (Settings2.slideshowEnabled != enabled) {
                Settings2.slideshowEnabled = enabled;
                SettingsStore.getInstance().setSlideExcludeGif(enabled);
                switchTen.setSelected(enabled);
            }
        } else if (id == ResourceIds.switchEleven) {
            boolean enabled = !switchEleven.isSelected();
            if (Settings2.vibrateOnAction != enabled) {
                Settings2.vibrateOnAction = enabled;
                SettingsStore.getInstance().setSlideExcludeVideo(enabled);
                switchEleven.setSelected(enabled);
            }
        } else if (id == ResourceIds.switchSix) {
            // Unlike the branches above, switchSix, switchNine, switchSeven, switchEight and
            // switchAnalytics write their new value without comparing it to the stored one.
            boolean enabled = !switchSix.isSelected();
            switchSix.setSelected(enabled);
            SettingsStore.getInstance().setAutoPlayVideo(enabled);
        } else if (id == ResourceIds.switchNine) {
            boolean enabled = !switchNine.isSelected();
            switchNine.setSelected(enabled);
            PlayerPrefs.getInstance().setRememberBrightness(enabled);
        } else if (id == ResourceIds.switchSeven) {
            boolean enabled = !switchSeven.isSelected();
            switchSeven.setSelected(enabled);
            PlayerPrefs.getInstance().setLongPressSpeedEnabled(enabled);
        } else if (id == ResourceIds.switchEight) {
            boolean enabled = !switchEight.isSelected();
            switchEight.setSelected(enabled);
            PlayerPrefs.getInstance().setDoubleTapEnabled(enabled);
            // Showing or hiding the countItem row keeps it in line with the double-tap setting.
            setSecretVisible(enabled);
        } else if (id == ResourceIds.limitItem) {
            // The picked value goes through chooseMode, which may ask for confirmation before
            // applyLimit runs.
            new CustomTimerDialog(
                    this,
                    num -> chooseMode(num))
                    .show();
        } else if (id == ResourceIds.switchFour) {
            boolean enabled = !switchFour.isSelected();
            if (Settings2.confirmDelete != enabled) {
                Settings2.confirmDelete = enabled;
                SettingsStore.getInstance().setHidePrivacyTab(enabled);
                switchFour.setSelected(enabled);
                // hiddenChanged leads to the same MediaRefreshEvent in onDestroy as mediaChanged.
                hiddenChanged = true;
            }
        } else if (id == ResourceIds.switchTwelve) {
            // Below API 30 this tap has no effect.
            if (Build.VERSION.SDK_INT >= 30) {
                MediaStoreUtils.requestStorageAccess(
                        this, 2001);
            }
        } else if (id == ResourceIds.layoutItem) {
            new ColorThemeDialog(
                    this,
                    str -> setLayoutText(str))
                    .show();
        } else if (id == ResourceIds.primaryCountItem) {
            showCountDialog(false);
        } else if (id == ResourceIds.secretFolderItem) {
            showCountDialog(true);
        } else if (id == ResourceIds.switchSecretFolder) {
            boolean enabled = !switchSecretFolder.isSelected();
            // Turning auto-slide on or off shows or hides the secret folder row and its divider,
            // matching what onViewCreated sets at start-up.
            if (SettingsStore.getInstance().isAutoSlide() != enabled) {
                SettingsStore.getInstance().setAutoSlide(enabled);
                if (enabled) {
                    secretFolderView.setVisibility(View.VISIBLE);
                    findViewById(ResourceIds.secretFolderDivider).setVisibility(View.VISIBLE);
                } else {
                    secretFolderView.setVisibility(View.GONE);
                    findViewById(ResourceIds.secretFolderDivider).setVisibility(View.GONE);
                }
                switchSecretFolder.setSelected(enabled);
            }
        } else if (id == ResourceIds.switchGrid) {
            boolean enabled = !switchGrid.isSelected();
            if (SettingsStore.getInstance().isHideVideo() != enabled) {
                SettingsStore.getInstance().setHideVideo(enabled);
                switchGrid.setSelected(enabled);
                mediaChanged = true;
            }
        } else if (id == ResourceIds.switchFlag) {
            boolean enabled = !switchFlag.isSelected();
            if (SettingsStore.getInstance().isHidePic() != enabled) {
                SettingsStore.getInstance().setHidePic(enabled);
                switchFlag.setSelected(enabled);
                mediaChanged = true;
            }
        } else if (id == ResourceIds.switchSync) {
            boolean enabled = !switchSync.isSelected();
            // DateUtil.reset runs on every tap of this switch, even when the stored language flag
            // does not change.
            DateUtil.reset();
            if (SettingsStore.getInstance().isUseEnglish() != enabled) {
                SettingsStore.getInstance().setUseEnglish(enabled);
                switchSync.setSelected(enabled);
                // The new language setting is applied to this activity as soon as it has been
                // stored.
                ConfigurationHelper.applyLanguage(this);
            }
        } else if (id == ResourceIds.switchAnalytics) {
            boolean enabled = !switchAnalytics.isSelected();
            switchAnalytics.setSelected(enabled);
            UpdateManager.getInstance().setAutoCheckEnabled(enabled);
        } else if (id == ResourceIds.updateItem) {
            UpdateManager.getInstance().checkUpdate(this);
        } else if (id == ResourceIds.giftItem) {
            GiftManager.getInstance().showGifts(this);
        } else if (id == ResourceIds.privacyPolicyItem) {
            // Opens the privacy policy page tinted with the colors of ThemeManager's current
            // theme, so it matches the rest of the app.
            PrivacyPolicyActivity.open(this,
                    new PrivacyParams()
                            .setUrl("https://policy.example/gallery/AppPrivacy.html")
                            .setChineseUrl("https://policy.example/gallery/AppPrivacy_cn.html")
                            .setToolbarBackground(new ColorDrawable(
                                    ThemeManager.getInstance().getCurrentTheme().getPrimaryColor()))
                            .setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor())
                            .setSecondaryTextColor(ThemeManager.getInstance().getCurrentTheme().getSecondaryTextColor())
                            .setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBackgroundColor())
                            .setAccentColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor())
                            .setTitle(getString(StringRes.privacyPolicyTitle)));
        }
    }

    /**
     * Runs on a ThreadPools pool thread after applyLimit, so the recycled image list is fetched
     * off the UI thread. The result is then sent back with runOnUiThread because showList opens
     * dialogs.
     */
    @Override
    public void run() {
        List dataList = ImageDataManager.getInstance().getRecycledImages();
        runOnUiThread(() -> setDataList(dataList));
    }

    /**
     * Callback for UpdateManager.queryUpdateState: adImage is shown only when the flag is enabled.
     */
    private void updateAdVisibility(FlagHolder flagHolder) {
        boolean enabled = flagHolder.getEnabled();
        adImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void setSortText(String str) {
        sortModeText.setText(str);
    }

    /**
     * Confirmation callback from chooseMode; the view argument is not used, and the limit is
     * applied exactly as in the unconfirmed path.
     */
    private void onModeConfirmed(int num, View view) {
        applyLimit(num);
    }

    /**
     * Only a limit of 0 with a non-empty recycled list needs confirmation. A null or empty list,
     * or any other value such as -1 or 7, goes straight to applyLimit.
     */
    private void chooseMode(int num) {
        List dataList = ImageDataManager.getInstance().getRecycledImages();
        // Turning the limit off while items are pending asks for confirmation first
        if (num == 0 && dataList != null && !dataList.isEmpty()) {
            new ConfirmDialog(
                    SettingActivity.this,
                    getString(StringRes.limitOffPrompt),
                    getString(StringRes.limitOffConfirm),
                    view -> onModeConfirmed(num, view))
                    .show();
        } else {
            applyLimit(num);
        }
    }

    private void setOverlayText(String str) {
        videoOverlayText.setText(str);
    }

    /**
     * Uses the getString overload that formats the resource itself, which gives the same text as
     * the String.format calls elsewhere.
     */
    private void setCountText(int num) {
        countText.setText(getString(StringRes.countFormat, num));
    }

    private void setOrderText(String str) {
        orderText.setText(str);
    }

    private void setLayoutText(String str) {
        layoutText.setText(str);
    }

    private void setDataList(List dataList) {
        showList(dataList);
    }
}
