/*
 * Saves a captured video frame and plays a short capture animation over the player. showScreenshot
 * shows the overlay, keeps the bitmap, and writes it as a PNG on a background executor. It then
 * tells the media scanner about the file. Meanwhile, a copy of the frame, sized to the video,
 * shrinks, fades and slides down over 700ms on the main thread. When the animation ends, the copy
 * is removed and a hide is scheduled one second later, which also drops the bitmap reference.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.gallery.activity.VideoPlayActivity;

import common.AppConfig;
import app.gallery.util.DateUtil;
import util.DensityUtil;
import app.gallery.util.FileUtils;
import util.ScreenUtil;
import app.common.StreamUtils;
import common.ToastUtil;

import executor.BackgroundExecutor;
import thread.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;

import app.player.VideoLayoutHelper;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

public class ScreenshotOverlay extends PlayOverlay {
    private Bitmap screenshot;
    private FrameLayout container;

    public ScreenshotOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    private void scheduleDetach() {
        // The one-second delay keeps the overlay attached briefly after the animation ends before
        // hide() removes it.
        ThreadUtils.postDelayed("detachFromWindow", new Runnable() {
            @Override
            public void run() {
                ScreenshotOverlay.this.hide();
            }
        }, 1000);
    }

    private void saveScreenshot(Bitmap bitmap) {
        // Resolved before the background task starts, so the task only concatenates the message
        // with the path.
        String savedMessage = this.activity.getString(StringRes.screenshotSavedTo);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    // The pattern yields names of the form year-month-day_hour-minute-second.png.
                    // Two captures within the same second therefore map to the same path.
                    String fileName = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/" + fileName;
                    // Queued 300ms ahead of the write, before the write runs.
                    ThreadUtils.postDelayed("toast", new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(ScreenshotOverlay.this.activity, savedMessage + path);
                        }
                    }, 300);
                    FileUtils.createFile(path, true);
                    outputStream = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    // Asks the media scanner to index the new file so that it appears in media
                    // listings.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(new File(path)));
                    ScreenshotOverlay.this.activity.sendBroadcast(intent);
                } catch (Exception e) {
                    AppConfig.logError("CaptureOverlay", e);
                    ToastUtil.showTextRes(ScreenshotOverlay.this.activity, StringRes.saveFailed);
                } finally {
                    // Runs on both success and failure. outputStream is still null if the stream
                    // was never opened.
                    StreamUtils.closeQuietly(outputStream);
                }
            }
        });
    }

    /**
     * Package-level static bridges that let the anonymous animation listener reach the private
     * container field and the private scheduleDetach method.
     */
    static FrameLayout getContainer(ScreenshotOverlay screenshotOverlay) {
        return screenshotOverlay.container;
    }

    static void detachOverlay(ScreenshotOverlay screenshotOverlay) {
        screenshotOverlay.scheduleDetach();
    }

    private void playCaptureAnimation() {
        final ImageView imageView = new ImageView(this.activity);
        // Sizes the frame copy to the computed video size at the current play position, so the
        // animation starts over the video image.
        float[] a = VideoLayoutHelper.computeVideoSize(this.activity, this.activity.getPlayPosition());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) a[0], (int) a[1]);
        layoutParams.gravity = 17;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(this.screenshot);
        this.container.addView(imageView);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        Animator ofFloat = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);
        Animator ofFloat2 = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f);
        Animator ofFloat3 = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f);
        // Example: on a 2000px tall screen where 120dp is 360px, the copy moves down by 1000 − 360
        // = 640px while shrinking to zero scale and fading to zero alpha.
        Animator ofFloat4 = ObjectAnimator.ofFloat(imageView, "translationY", 0.0f, (ScreenUtil.getScreenHeight(this.activity) / 2) - DensityUtil.dpToPx(this.activity, 120.0f));
        animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3, ofFloat4);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Removes the temporary ImageView first, then starts the delayed detach of the
                // whole overlay.
                ScreenshotOverlay.getContainer(ScreenshotOverlay.this).removeView(imageView);
                ScreenshotOverlay.detachOverlay(ScreenshotOverlay.this);
                super.onAnimationEnd(animator);
            }
        });
        animatorSet.start();
    }

    public void showScreenshot(Bitmap bitmap) {
        // A null bitmap shows the capture-failed message and returns before anything is shown or
        // saved.
        if (bitmap == null) {
            ToastUtil.showTextRes(this.activity, StringRes.captureFailed);
            return;
        }
        // show() runs before the animation so that createView has set the container used by
        // playCaptureAnimation.
        show();
        this.screenshot = bitmap;
        saveScreenshot(bitmap);
        playCaptureAnimation();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(ResourceIdsMain.screenshotOverlay, null);
        this.container = (FrameLayout) inflate.findViewById(ResourceIds.screenshotContainer);
        return inflate;
    }

    @Override
    public void hide() {
        super.hide();
        // Drops the bitmap reference when the overlay detaches. The background save keeps its own
        // reference, taken as a method argument.
        this.screenshot = null;
    }

    @Override
    protected Drawable createBackground() {
        // Returns no drawable, so show() does not apply the base rounded background to this
        // overlay.
        return null;
    }

    @Override
    protected boolean isTouchBlocking() {
        return super.isTouchBlocking();
    }
}
