/*
 * Splash screen that checks the storage permissions, starts a full media scan, waits 1.5 s and
 * then shows an interstitial before opening MainActivity. Permission handling goes through request
 * code 2000: a denial shows a rationale dialog, and the return from that dialog either starts the
 * splash timer or closes the screen. The Handler is the only timer; goToMain and onDestroy both
 * clear it, so a leftover delayed message cannot fire after navigation or destruction.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionDialog;

import app.dialog.DialogConfigs;

import app.gallery.core.GalleryAds;

import app.gallery.data.CursorMapper;

import util.WindowUtil;

import java.util.List;

import app.permission.PermissionRequest;
import permission.PermissionUtils;

import app.resources.ResourceIdsMain;

public class WelcomeActivity extends BaseGalleryActivity {
    /**
     * Created on the constructing thread's looper; message 8520 shows the main interstitial, whose
     * callback goes on to MainActivity.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        private void finishSplash() {
            goToMain();
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 8520) {
                GalleryAds.showMainInterstitialAd(WelcomeActivity.this, this::finishSplash);
            }
        }
    };

    private void checkPermissionsAndStart() {
        if (!PermissionUtils.hasPermissions(this, BaseActivity.getStoragePermissions())) {
            PermissionUtils.request(new PermissionRequest.Builder(this, 2000, BaseActivity.getStoragePermissions())
                    .setDialogConfig(DialogConfigs.buildDialogConfig(this))
                    .build());
        } else {
            startSplashTimer();
        }
    }

    private void goToMain() {
        // Pending messages are dropped first, so any other scheduled splash message cannot open
        // MainActivity again.
        handler.removeCallbacksAndMessages(null);
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    private void startSplashTimer() {
        // Starts the media scan and schedules message 8520 after 1500 ms.
        CursorMapper.getInstance().scanAll();
        handler.sendEmptyMessageDelayed(8520, 1500L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        WindowUtil.setup(this);
        // When this is not the task root, the instance closes at once instead of showing the
        // splash.
        if (!isTaskRoot()) {
            AndroidUtil.end(this);
            return true;
        }
        setupWindowFlags();
        return super.onPreCreate(bundle);
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected boolean needsPermissionPrompt() {
        return false;
    }

    public void setupWindowFlags() {
        Window window = getWindow();
        // Clears translucent navigation, makes the navigation bar transparent and lays content out
        // behind it with stable insets.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(Integer.MIN_VALUE);
        window.setNavigationBarColor(0);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    public void onPermissionResult(int requestCode, List<String> list) {
        // Starts the timer only if the storage permissions are now held; otherwise the rationale
        // dialog opens again with code 2000.
        if (PermissionUtils.hasPermissions(this, BaseActivity.getStoragePermissions())) {
            startSplashTimer();
        } else {
            showPermissionRationale(requestCode, list);
        }
    }

    @Override
    public void showPermissionRationale(int i10, List<String> list) {
        new PermissionDialog.Builder(this)
                .setDialogConfig(DialogConfigs.buildDialogConfig(this))
                .setRequestCode(2000)
                .build()
                .show();
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        enterFullScreen();
        checkPermissionsAndStart();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsMain.activityWelcome;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the rationale dialog's code 2000: the timer starts if permission was granted
        // in the meantime, and otherwise the splash closes.
        if (requestCode == 2000) {
            if (PermissionUtils.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                startSplashTimer();
            } else {
                finish();
            }
        }
    }
}
