/*
 * Wraps Play's in-app update API in a lazily created singleton. Every check goes through the
 * package-private checkUpdate(UpdateCallback), which asks Play for update info and hands it on, or
 * null on failure. Three public entry points use it: the automatic check when the main screen
 * starts, the check the user asks for, and a plain availability query. The instance registers
 * itself as install-state listener when the Play manager is first built, so download progress
 * reaches onStateUpdate, which shows toasts and finishes a downloaded update. The on/off flag for
 * the automatic check lives in private shared preferences.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import common.AppConfig;
import common.AppContext;
import app.common.ThrowableUtils;
import common.ToastUtil;
import util.MarketUtil;

/**
 * Manage updates and their visual representation.
 */

public class UpdateManager implements InstallStateUpdatedListener {

    /** Request code of the Play update flow; the result goes to the activity's onActivityResult. */
    public static final int UPDATE_REQUEST_CODE = 1001;

    /**
     * File and key behind the auto-check flag. Renaming either makes choices already saved
     * unreadable, so the check would fall back to on.
     */
    private static final String PREFS_NAME = "app_update";
    private static final String KEY_AUTO_CHECK = "auto_check";

    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /** Receives whether an update is available (FlagHolder enabled) after queryUpdateState. */
    public interface UpdateStateCallback {

        void onUpdateState(FlagHolder flagHolder);
    }

    /**
     * Built on first use by getAppUpdateManager. onStateUpdate reads this field directly, which
     * works because it only gets callbacks after this field is set and the listener registered.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Builds the Play manager from the application object rather than an activity, so it can
     * outlive any screen. The listener is registered only here, right after creation, and later
     * calls return the same manager, so registrations do not stack up.
     */
    public AppUpdateManager getAppUpdateManager() {
        if (appUpdateManager == null) {
            Context context = AppContext.getInstance().getApplication();
            // Where the Play Store cannot be had (tests), the system property "gallery.update.fake"
            // selects Play's own fake manager: no update until a test calls setUpdateAvailable.
            appUpdateManager = Boolean.getBoolean("gallery.update.fake")
                    ? new FakeAppUpdateManager(context) : AppUpdateManagerFactory.create(context);
            appUpdateManager.registerListener(this);
        }
        return appUpdateManager;
    }
    interface UpdateCallback {
        
        void onUpdateInfo(AppUpdateInfo appUpdateInfo);
    }

    
    /**
     * Exactly one of the two task listeners runs for each query, so callback fires once: with the
     * info on success, or with null on failure. Callers must treat null as no update. Without an
     * executor argument, Task listeners run on the main thread, so callbacks may touch activities.
     */
    void checkUpdate(UpdateCallback callback) {
        AppUpdateManager appUpdateManager = getAppUpdateManager();
        Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(
                    AppUpdateInfo appUpdateInfo) {
                if (AppConfig.debug) {
                    String m = "checkUpdate"
                            + " onSuccess";
                    if (appUpdateInfo != null) {
                        m +=
                                " flexibleAllowed: " +
                                        String.valueOf(
                                                appUpdateInfo.isUpdateTypeAllowed(
                                                        AppUpdateType.FLEXIBLE)) +
                                        " immediateAllowed: " +
                                        String.valueOf(
                                                appUpdateInfo.isUpdateTypeAllowed(
                                                        AppUpdateType.IMMEDIATE)) +
                                        " versionCode: " +
                                        String.valueOf(appUpdateInfo.availableVersionCode()) +
                                        " downloadSize: " +
                                        String.valueOf(
                                                appUpdateInfo.totalBytesToDownload()) +
                                        " installStatus: " +
                                        String.valueOf(appUpdateInfo.installStatus()) +
                                        " updateAvailability: " +
                                        String.valueOf(appUpdateInfo.updateAvailability());
                    } else
                        m += ": null";
                    Log.i("UpdateManager", m);
                }
                callback.onUpdateInfo(appUpdateInfo);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (AppConfig.debug) {
                    Log.i("UpdateManager", "checkUpdate"
                            + " onFailure:" + ThrowableUtils.
                            stackTrace(e));
                }
                // The failure is turned into null instead of being passed on; isUpdateAvailable
                // then reads it as false.
                callback.onUpdateInfo(null);
            }
        });
    }

    /** Whether the update check runs when the main screen starts; on by default. */
    public boolean isAutoCheckEnabled() {
        return getPreferences().getBoolean(KEY_AUTO_CHECK, true);
    }

    public void setAutoCheckEnabled(boolean enabled) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // isAutoCheckEnabled call right after already sees the new value.
        getPreferences().edit().putBoolean(KEY_AUTO_CHECK, enabled).apply();
    }

    private SharedPreferences getPreferences() {
        return AppContext.getInstance().getApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Check at the start of the main screen: only on its first creation (no saved state) and when
     * the automatic check is on. An available update starts Play's flexible flow.
     */
    public void checkUpdate(Activity activity, Bundle savedInstanceState) {
        // A non-null saved state means the activity is being recreated, for example after
        // rotation. Returning then keeps the automatic check to one per real launch.
        if (savedInstanceState != null || !isAutoCheckEnabled())
            return;
        checkUpdate(appUpdateInfo -> {
            // The activity may have finished while Play was answering, so this is checked again
            // before starting a flow that needs it. Only a flexible update starts here, letting
            // the download run in the background.
            if (isUpdateAvailable(appUpdateInfo) && !activity.isFinishing()
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startUpdateFlow(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE);
            }
        });
    }

    /**
     * Check asked for by the user: an available update starts Play's flow (immediate when
     * allowed, else flexible); otherwise the app's store page is opened.
     */
    public void checkUpdate(Activity activity) {
        checkUpdate(appUpdateInfo -> {
            if (activity.isFinishing())
                return;
            if (isUpdateAvailable(appUpdateInfo)) {
                // Immediate is preferred when Play allows it. With both types allowed, the user
                // gets the full-screen immediate flow; with only flexible allowed, the background
                // download.
                int type = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                        ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
                // If the flow cannot start, including when startUpdateFlow caught an exception,
                // execution falls through to the store page, so the user still has a way to
                // update.
                if (startUpdateFlow(appUpdateInfo, type, activity, UPDATE_REQUEST_CODE))
                    return;
            }
            MarketUtil.openMarket(activity, MarketUtil.getMarketUri(activity.getPackageName()));
        });
    }

    /**
     * Calls back once with a FlagHolder that is enabled when Play reports an update; not called
     * when the context is an activity that is finishing by then.
     */
    public void queryUpdateState(Context context, UpdateStateCallback callback) {
        checkUpdate(appUpdateInfo -> {
            // Only an Activity is checked for finishing; any other context, such as the
            // application, always gets the callback.
            if (context instanceof Activity && ((Activity) context).isFinishing())
                return;
            FlagHolder flagHolder = new FlagHolder();
            flagHolder.setEnabled(isUpdateAvailable(appUpdateInfo));
            callback.onUpdateState(flagHolder);
        });
    }

    /**
     * Handles null: null info from a failed query counts as no update. Any other availability
     * value, such as an update already in progress, also gives false.
     */
    private static boolean isUpdateAvailable(AppUpdateInfo appUpdateInfo) {
        return appUpdateInfo != null
                && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
    }

    /**
     * Asks Play to install an update that has already downloaded. True means completeUpdate was
     * called without throwing, not that installation succeeded. Any exception is logged and not
     * passed on.
     */
    public boolean completeInstall() {
        boolean ret = false;
        try {
            AppUpdateManager appUpdateManager = getAppUpdateManager();
            appUpdateManager.completeUpdate();
            ret = true;
        } catch (Exception e) {
            AppConfig.logError("UpdateManager", e);
        }
        return ret;
    }

    
    @Override
    public void onStateUpdate(InstallState installState) {
        if (AppConfig.debug) {
            String m = "onStateUpdate"
                    + " installStatus: " +
                    String.valueOf(installState.installStatus()) +
                    " bytesDownloaded: " +
                    String.valueOf(installState
                            .bytesDownloaded()) +
                    " totalBytesToDownload: " +
                    String.valueOf(installState
                            .totalBytesToDownload()) +
                    " installErrorCode: " +
                    String.valueOf(installState
                            .installErrorCode());
            Log.i("UpdateManager", m);
        }
        // DOWNLOADED starts installation right away without asking the user; Play then restarts
        // the app to apply the update.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            // This state means the downloading
            // is completed but not installed
            // we can call completeUpdate()
            // to progress to installation stage
            if (AppConfig.debug)
                Log.i("UpdateManager", "completeUpdate");
            appUpdateManager.completeUpdate();
        } else {
            // 0 marks a status with no toast. INSTALLING, INSTALLED, CANCELED and any other status
            // not listed below leave it at 0 and return silently.
            int strID = 0;
            if (installState.installStatus() ==
                    InstallStatus.PENDING) {
                strID = UpdateMessages
                        .pendingMessage;
            } else if (installState.installStatus() ==
                    InstallStatus.DOWNLOADING) {
                strID = UpdateMessages
                        .downloadingMessage;
            } else if (installState.installStatus() ==
                    InstallStatus.UNKNOWN) {
                strID = UpdateMessages
                        .unknownStatusMessage;
            } else if (installState.installStatus() ==
                    InstallStatus.FAILED) {
                strID = UpdateMessages
                        .failedMessage;

            }
            if (strID == 0)
                return;
            Application app =
                    AppContext.getInstance().getApplication();
            // A toast needs a context, so with no application available the message is dropped.
            if (app == null) return;
            ToastUtil.show(app, strID);
        }
    }

    /**
     * Starts Play's update screen for the given type. Returns false when Play declines or an
     * exception was caught and logged, so callers can choose a fallback.
     */
    public boolean startUpdateFlow(AppUpdateInfo info,
                                   int updateType, Activity activity,
                                   int requestCode) {
        boolean ret = false;
        try {
            AppUpdateManager appUpdateManager = getAppUpdateManager();
            ret = appUpdateManager.startUpdateFlowForResult(info,
                    updateType, activity, requestCode);
        } catch (Exception e) {
            AppConfig.logError("UpdateManager", e);
        }
        return ret;
    }
}
