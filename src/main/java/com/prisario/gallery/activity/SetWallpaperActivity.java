/*
 * Shows an image in a crop view and sets the cropped result as the home, lock or both wallpapers.
 * The launch helpers put the target flags, a file URI and the orientation in the intent. onPrepare
 * reads them, ends the screen with a toast if no URI is given, and hides the system bars. initView
 * sets the title and loads the image, and the confirm control appears once loading is ready.
 * Confirming crops the image and applies the bitmap on a pool thread, which recycles it and
 * finishes the activity on the UI thread.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;

import common.AppContext;
import common.ToastUtil;
import util.SystemBarHelper;

import crop.CropCallback;
import crop.CropStateListener;

import java.io.File;

import app.player.SystemUiHelper;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.threading.ThreadPools;

public class SetWallpaperActivity extends BaseActivity {
    private Uri imageUri;
    private int imageOrientation;
    private MaxImageView imageView;
    private View progressView;
    private View confirmView;
    /**
     * Both screen flags default to true when the extras are missing.
     */
    private boolean isHomeScreen;
    private boolean isLockScreen;
    /**
     * Set on the worker thread while the wallpaper is written, and checked by applyBitmap before
     * it starts another apply.
     */
    private boolean isApplying;


    public static void startBoth(BaseActivity baseActivity, ImageEntity image) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        start(baseActivity, image, intent);
    }

    public static void startHome(BaseActivity baseActivity, ImageEntity image) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);

        start(baseActivity, image, intent);
    }

    public static void startLock(BaseActivity baseActivity, ImageEntity image) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        start(baseActivity, image, intent);
    }

    /**
     * The component is set here so the partial intents from the helpers above reach this activity.
     * A null intent is replaced with a fresh one.
     */
    public static void start(BaseActivity baseActivity, ImageEntity image, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(baseActivity, SetWallpaperActivity.class));
        intent.setData(Uri.fromFile(new File(image.getPath())));
        intent.putExtra("image_orientation", image.getOrientation());
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layout_set_wallpaper;
    }

    @Override
    protected boolean onPrepare(Bundle bundle) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        // Without a URI the screen shows a failure toast and ends, skipping the system-bar setup
        // below.
        if (imageUri == null) {
            ToastUtil.showToast(this, StringRes.set_wallpaper_failed);
            AndroidUtil.end(this);
            return true;
        }
        isHomeScreen = intent.getBooleanExtra("home_screen", true);
        isLockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        SystemBarHelper.apply(this);
        SystemUiHelper.setLowProfile(this, true);
        SystemUiHelper.setHideNavigation(this, true);
        SystemUiHelper.setImmersiveSticky(this, true);
        return super.onPrepare(bundle);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findViewById(ResourceIds.close_view).setOnClickListener(this::onBackClick);
        this.confirmView = findViewById(ResourceIds.confirm_view);
        confirmView.setOnClickListener(this::onConfirmClick);
        TextView wallpaperTitle = findViewById(ResourceIds.wallpaper_title);
        int title;
        // Below API 24 the title always says home, because only the flagless setBitmap is used
        // there.
        if (Build.VERSION.SDK_INT < 24) {
            title = StringRes.set_wallpaper_home;
        } else if (isHomeScreen && isLockScreen) {
            title = StringRes.set_wallpaper_all;
        } else if (isLockScreen) {
            title = StringRes.set_wallpaper_lock;
        } else {
            title = StringRes.set_wallpaper_home;
        }
        wallpaperTitle.setText(title);
        this.progressView = findViewById(ResourceIds.wallpaper_progress);
        imageView = findViewById(ResourceIds.wallpaper_image);
        // The progress view stays visible until onReady reveals the confirm control. A load
        // failure shows a toast and closes.
        this.imageView.loadImage(this, this.imageUri, this.imageOrientation, new CropStateListener() {
            @Override
            public void onReady() {
                progressView.setVisibility(View.GONE);
                confirmView.setVisibility(View.VISIBLE);
                findViewById(ResourceIds.confirm_view_label).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(SetWallpaperActivity.this, StringRes.set_wallpaper_failed);
                finish();
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onConfirmClick(View view) {
        setupCropper();
    }

    protected void setupCropper() {
        // Progress is shown while cropping. A crop error shows a toast and closes.
        this.progressView.setVisibility(View.VISIBLE);
        this.imageView.cropBitmap(new CropCallback() {

            @Override
            public void onError() {
                ToastUtil.showToast(SetWallpaperActivity.this, StringRes.set_wallpaper_failed);
                finish();
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                applyBitmap(bitmap);
            }
        });
    }

    public void applyBitmap(final Bitmap bitmap) {
        // A null bitmap or an apply already in progress shows a failure toast, hides progress and
        // leaves the screen open.
        if (this.isApplying || bitmap == null) {
            ToastUtil.showToast(this, StringRes.set_wallpaper_failed);
            progressView.setVisibility(View.GONE);
            return;
        }
        final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
        // The wallpaper is written on a pool thread so setBitmap does not block the UI thread.
        ThreadPools.getFiveThreadPool().execute(() -> applyWallpaper(wallpaperManager, bitmap));
    }

    private void applyWallpaper(WallpaperManager wallpaperManager, Bitmap bitmap) {
        int screenType;
        // The flag is raised only once the worker runs, not when the task is queued.
        this.isApplying = true;

        try {
            if (Build.VERSION.SDK_INT >= 24) {
                if (isHomeScreen && isLockScreen) {
                    // 3 is FLAG_SYSTEM (1) combined with FLAG_LOCK (2).
                    screenType = 3; // Both home and lock
                } else if (isLockScreen) {
                    screenType = WallpaperManager.FLAG_LOCK; // Lock screen only
                } else {
                    screenType = WallpaperManager.FLAG_SYSTEM; // Home screen only
                }
                // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                wallpaperManager.setBitmap(bitmap, null, true, screenType);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            // The toast uses the application context from AppContext rather than the activity,
            // since this runs on the worker thread.
            ToastUtil.showToast(AppContext.getInstance().getContext(), StringRes.set_wallpaper_success);
        } catch (Exception e) {
            ToastUtil.showToast(AppContext.getInstance().getContext(), StringRes.set_wallpaper_failed);
        } finally {
            // Whether the set succeeded or failed, the bitmap is recycled once, the flag is
            // cleared and the activity finishes on the UI thread.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            this.isApplying = false;
            runOnUiThread(this::finish);
        }
    }


}
