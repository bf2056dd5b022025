/*
 * Starts the app's shared services when the process is created and reacts to process-wide changes.
 * onCreate sets up the context, crash handler, theme, ads and the AccountManager, whose data
 * source reads photos and albums from MediaDatabase and AlbumManager and saves edits on a pool
 * thread. It then copies saved settings into Settings2 and registers onForegroundChanged. That
 * listener uses the time spent in the background to decide whether to post a refresh event and
 * whether to rescan everything or only recent items. onConfigurationChanged switches between the
 * day and night themes when the theme mode follows the system.
 */
package com.prisario.gallery.base;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.editor.loading.AccountManager;
import app.editor.loading.GalleryDataSource;

import apptheme.ThemeFactory;
import app.theme2.ThemeStyle;

import common.AppConfig;
import common.AppContext;
import common.AppInitializer;

import app.mediastore.ImageLoaderConfig;

import app.gallery.core.ActionItems;
import app.gallery.core.AlbumManager;
import app.gallery.core.GalleryAds;
import app.gallery.core.GalleryResourceProvider;
import app.gallery.core.LazyResourceRepository;

import crash.CrashHandler;

import app.gallery.data.CursorMapper;
import app.gallery.data.MediaDatabase;

import app.gallery.event.DataChangeEvent2;
import app.gallery.event.EventBus;
import app.gallery.event.ImageChangedEvent;
import app.gallery.event.ImageUpdateEvent;

import gallery.glide.ImageLoader;

import java.util.List;

import language.ConfigurationHelper;

import loader.ImageLoaderBuilder;

import app.loading.LoadingOverlay;

import app.belnefen.ImageDataManager;

import app.resources.StringRes;

import app.theme2.ThemeManager;

import app.threading.ThreadPools;

import app.gallery.util.DateUtil;
import app.gallery.util.HideCountdown;
import app.gallery.util.Settings2;
import util.SettingsManager;
import app.gallery.util.UiUtil;

public class MyApplication extends MultiDexApplication {

    private long backgroundTime;
    private boolean firstLaunch;
    private int foregroundState;

    /**
     * A missing Resources object is logged as the app being replaced while it runs, and the
     * process kills itself instead of continuing.
     */
    private void killIfReplaced() {
        if (MyApplication.this.getResources() == null) {
            if (AppConfig.debug)
                Log.e("MyApplication", "app is replacing...kill");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Copies saved settings into Settings2's static fields once at start-up.
     */
    private void initConfig() {
        Settings2.zoomLevel = SettingsManager.getInstance().getDateViewType();
        Settings2.autoHideSeconds = SettingsManager.getInstance().getTrashTime();
        Settings2.columnCountSmall = SettingsManager.getInstance().getSlideTime();
        Settings2.maxSelection = SettingsManager.getInstance().getAutoSlideTime();
        Settings2.slideshowEnabled = SettingsManager.getInstance().isHidePic();
        Settings2.vibrateOnAction = SettingsManager.getInstance().isHideVideo();
        Settings2.confirmDelete = SettingsManager.getInstance().isHidePrivacyTab();
        Settings2.keepExif = SettingsManager.getInstance().isHideTrash();
        Settings2.showTips = SettingsManager.getInstance().isShowSdLogo();
        // lockOrientation is only ever set to true here, when no question is saved and the tip has
        // been closed fewer than 3 times. Otherwise it keeps its current value.
        if (TextUtils.isEmpty(SettingsManager.getInstance().getQuestion()) && SettingsManager.getInstance().getCloseTip() < 3) {
            Settings2.lockOrientation = true;
        }
        // A zero auto column count falls back to the view size. For example, auto 0 and view size
        // 4 gives 4, while auto 3 gives 3.
        Settings2.columnCountLarge = SettingsManager.getInstance().getImageAutoColumn() != 0 ? SettingsManager.getInstance().getImageAutoColumn() : SettingsManager.getInstance().getViewSize();
        Settings2.columnCountPhone = SettingsManager.getInstance().getAlbumViewSize();
    }

    private static boolean isPasswordProtected() {
        return SettingsManager.getInstance().isUseEnglish();
    }

    private static boolean isPasswordProtectedForLock() {
        return SettingsManager.getInstance().isUseEnglish();
    }

    /**
     * Called with the new state by the foreground listener. foregroundState starts at 0, so the
     * first call with 1 takes the return branch with backgroundTime still 0, and because
     * firstLaunch is set it does a full scan.
     */
    private void onForegroundChanged(int fgState) {
        // State 1 means foreground, 0 means background
        if (foregroundState == 1 && fgState == 0) {
            backgroundTime = SystemClock.elapsedRealtime();
        } else if (foregroundState == 0 && fgState == 1) {
            long now = SystemClock.elapsedRealtime();
            boolean isLock = (SettingsManager.getInstance().isLockImmediately() || SettingsManager.getInstance().isLockWhenLeaveFolder());
            // With a lock setting on, any time away posts ImageChangedEvent; otherwise it takes
            // more than 60 s. Example: 90 s away with no lock gives 90000 > 60000, so the event is
            // posted, and since 90000 lies between 3000 and 300000 only scanRecent runs.
            if ((now - backgroundTime) > (isLock ? 0 : 60000)) {
                EventBus.getDefault().post(new ImageChangedEvent());
            }
            if (firstLaunch || (now - backgroundTime) > 300000L) {
                firstLaunch = false;
                CursorMapper.getInstance().scanAll();
            } else if (now - backgroundTime > 3000) {
                CursorMapper.getInstance().scanRecent();
            }
        }
        // Stored after the checks above, so they compare against the previous state. A repeated
        // state changes nothing.
        if (foregroundState != fgState) {
            foregroundState = fgState;
        }
    }

    /**
     * Theme mode 0 follows the system night flag. Other modes keep the current theme.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DateUtil.reset();
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            boolean isNight = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            ThemeFactory factory = (ThemeFactory) ThemeManager.getInstance().getThemeFactory();
            ThemeManager.getInstance().setTheme(isNight ? factory.getNightTheme() : factory.getDayTheme());
        }
        ConfigurationHelper.applyConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        AndroidUtil.init(this, -1775582864);
        firstLaunch = true;
        AppConfig.debug = false;
        AppInitializer.getInstance().init(this);
        killIfReplaced();
        CrashHandler.init();
        ThemeManager.getInstance().init(new ThemeFactory(), true);
        GalleryAds.initAds(this);
        // Registered again further down with isPasswordProtectedForLock, which reads the same
        // setting.
        ConfigurationHelper.setEnglishChecker(() -> isPasswordProtected());
        AccountManager.init(this, new ImageLoaderBuilder().setResourceProvider(new GalleryResourceProvider()).setActionItems(new ActionItems()).setResourceRepository(new LazyResourceRepository(this)).setLoadingOverlay(new LoadingOverlay()).setDataSource(new GalleryDataSource() {
            @Override
            public List<ImageEntity> getAllImages() {
                return MediaDatabase.getInstance().getPhotos();
            }

            @Override
            public List<ImageEntity> getImagesInGroup(GroupEntity group) {
                return AlbumManager.getImagesInAlbum(group, Settings2.sortOrder);
            }

            @Override
            public List<GroupEntity> getAlbums() {
                List<GroupEntity> albums = AlbumManager.getFavoriteAlbums(MyApplication.this);
                // The default album with id 14 is built fresh on each call, filled by
                // fillAlbumStats and put first, ahead of the favourite albums.
                GroupEntity defaultAlbum = new GroupEntity(14, getString(StringRes.defaultAlbum));
                MediaDatabase.getInstance().fillAlbumStats(defaultAlbum, Settings2.sortOrder);
                albums.add(0, defaultAlbum);
                return albums;
            }

            @Override
            public void updateImage(ImageEntity image, boolean updateDatabase) {
                // A null image is ignored. Otherwise saving runs on the pool thread so the caller
                // is not blocked, and the two events are posted from that thread after the save.
                if (image != null) {
                    ThreadPools.getFiveThreadPool().execute(() -> saveImageAndNotify(image, updateDatabase));
                }
            }

            private static void saveImageAndNotify(ImageEntity image, boolean updateDatabase) {
                // Private images go to ImageDataManager, and all others go to MediaDatabase.
                if (image.isPrivate()) {
                    ImageDataManager.getInstance().updateImage(image);
                } else {
                    MediaDatabase.getInstance().saveImage(image);
                }
                EventBus.getDefault().post(ImageUpdateEvent.create(image, updateDatabase));
                EventBus.getDefault().post(DataChangeEvent2.create(0));
            }
        }));

        // Reads the theme set up by ThemeManager.init above, so it must run after that call.
        ThemeStyle style = (ThemeStyle) ThemeManager.getInstance().getTheme();
        ImageLoaderConfig.getInstance().setScreenWidth(UiUtil.getScreenWidth(this))
                .setPrimaryColor(style.getPrimaryColor())
                .setSubtitleColor(style.getSubtitleColor())
                .setAccentColor(style.getAccentColor())
                .setDialogDrawable(style.getDialogDrawable());
        ConfigurationHelper.setEnglishChecker(() -> isPasswordProtectedForLock());
        initConfig();
        HideCountdown.getInstance().start();
        ImageLoader.init(this);
        // Registered last, once the settings and image loader are in place.
        AppContext.getInstance().addForegroundListener(fgState -> onForegroundChanged(fgState));
    }
}
