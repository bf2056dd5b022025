/*
 * Lets the user trim a video passed in the "video" extra, preview it on a SurfaceView and export
 * the chosen range. onInitView creates the VideoCutPlayer and FrameCaptureHelper and disables the
 * controls. onPrepared enables them, sets the full range and sizes the surface to the video's
 * aspect ratio. Range-view callbacks turn fractions of the duration into milliseconds for the
 * player and the time labels. Save opens CutNameDialog; startCutting then shows a progress dialog
 * and starts VideoCutter, whose ExportCallback methods report progress and the output path.
 * onDestroy releases the player and the frame loader and cancels the cut task.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.lb.library.AndroidUtil;

import common.ToastUtil;
import common.ViewUtils2;
import util.WindowUtil;

import app.gallery.event.EventBus;
import app.gallery.event.MediaScanner;

import media.FrameCaptureHelper;
import format.TimeFormatter;

import app.player.PlaylistPlayer;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.loading.StringStore;

import app.gallery.util.MediaUris;

import app.ui.CutNameDialog;
import app.ui.ExportCallback;
import app.ui.ProgressDialog;
import videocut.VideoCutPlayer;
import app.ui.VideoCutter;
import android.view.WindowManager;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnCutRangeListener, VideoCutPlayer.Listener, View.OnClickListener, FrameCaptureHelper.Callback, ExportCallback {
    private VideoCutRangeView rangeView;
    private FrameCaptureHelper thumbLoader;
    private TextView durationText;
    private ImageView saveButton;
    private TextView startTimeText;
    private View pauseButton;
    private ImageEntity videoEntity;
    private TextView endTimeText;
    private ImageView playButton;
    private ProgressDialog progressDialog;
    private SurfaceView surfaceView;
    private VideoCutPlayer player;
    private VideoCutter cutTask;

    /**
     * Opens with startActivityForResult, so the caller receives RESULT_OK when a cut is saved.
     */
    public static void start(Activity activity, ImageEntity video, int requestCode) {
        // 启动VideoCutActivity用于视频裁剪
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", video);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceIdsMain.activityVideoCut;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowUtil.init(this);
        ViewUtils2.applyStatusBar(this, false);
        // Black navigation bar to match the full-screen video view.
        applyNavigationBar(Color.BLACK, false);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // 从intent中获取视频实体
        this.videoEntity = (ImageEntity) getIntent().getParcelableExtra("video");
        // Without a video the activity finishes before any view is wired or the player is created.
        if (this.videoEntity == null) {
            finish();
            return;
        }
        ViewUtils2.applyTopPadding(findViewById(ResourceIds.topBar));
        // 返回按钮
        findViewById(ResourceIds.back).setOnClickListener(this);
        findViewById(ResourceIds.controlLayout).setAlpha(1.0f);

        // 初始化保存按钮
        this.saveButton = (ImageView) findViewById(ResourceIds.save);
        this.saveButton.setOnClickListener(this);
        // 播放按钮
        this.playButton = (ImageView) findViewById(ResourceIds.play);
        this.playButton.setOnClickListener(this);
        this.pauseButton = findViewById(ResourceIds.pause);
        this.pauseButton.setOnClickListener(this);
        // 初始化视频播放容器
        this.surfaceView = (SurfaceView) findViewById(ResourceIds.surfaceView);
        // This activity receives the surface callbacks, and surfaceCreated gives the holder to the
        // player as its display.
        this.surfaceView.getHolder().addCallback(this);
        // 初始化视频裁剪容器
        this.rangeView = (VideoCutRangeView) findViewById(ResourceIds.cutRangeView);
        this.rangeView.setOnCutRangeListener(this);
        // 初始化开始时间文本容器
        this.startTimeText = (TextView) findViewById(ResourceIds.startTime);
        // 初始化结束时间文本容器
        this.endTimeText = (TextView) findViewById(ResourceIds.endTime);
        // 初始化时长时间文本容器
        this.durationText = (TextView) findViewById(ResourceIds.duration);
        // 初始化视频播放器
        this.player = new VideoCutPlayer();
        this.player.setListener(this);
        this.player.setVideo(this.videoEntity);
        // 禁用所有控制控件，等待播放器准备好
        setControlsEnabled(false);

        // 初始化缩略图加载器
        this.thumbLoader = new FrameCaptureHelper();
        this.thumbLoader.setCallback(this);
        this.thumbLoader.load(this.rangeView, this.videoEntity);
        
        // 停止全局 PlaylistPlayer 的播放
        if (PlaylistPlayer.getInstance().isPlayingNow()) {
            PlaylistPlayer.getInstance().cancelPlayTask();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        // Returns false, turning off the base activity's swipe-back for this screen.
        return false;
    }

    private void setControlsEnabled(boolean enabled) {
        // 当播放器准备好时启用或禁用所有控制控件
        this.playButton.setEnabled(enabled);
        this.saveButton.setEnabled(enabled);
        this.rangeView.setEnabled(enabled);
        this.pauseButton.setEnabled(enabled);
    }

    @Override
    public void onPrepared(ImageEntity video) {
        // 播放器准备好后启用控制控件
        this.player.play();
        // 开始和结束位置默认为0和1
        onRangeChanged(this.rangeView, false, 0.0f, 1.0f);
        
        setControlsEnabled(true); 
        
        // 设置剪切范围视图的最小范围
        this.rangeView.setMinRange(1000.0f / ((float) video.getDuration()));
        
        Runnable runnable = () -> adjustSurfaceSize(video);
        // Posted so the resize runs once the parent has been laid out and has its size.
        this.surfaceView.post(runnable);
        
        this.player.pause();
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // 更新播放按钮可见性
        this.playButton.setVisibility(isPlaying ? 8 : 0);
    }

    @Override
    public void onPlayProgress(int position) {
        // 播放时更新进度位置
        this.rangeView.setProgress(((float) position) * 1.0f / ((float) this.videoEntity.getDuration()), false);
    }

    @Override
    public void onProgressChanged(float progress) {
        // Turns the 0..1 export progress into a percentage (0.42 becomes 42). Updates with zero
        // progress, or before a progress dialog exists, are ignored.
        if (this.progressDialog != null && progress > 0.0f) {
            this.progressDialog.updateProgress((int) (progress * 100.0f));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onRangeChanged(VideoCutRangeView rangeView, boolean rightPointerChanged, float startRange, float endRange) {
        // Turns the handle fractions into milliseconds. For a 60000 ms video with range 0.25 to
        // 0.75, that gives 15000 and 45000, and the duration label shows 30000 ms. The player's
        // start and end are written only when the flag is set and the value differs.
        int startMs = (int) (((float) this.videoEntity.getDuration()) * startRange);
        int endMs = (int) (((float) this.videoEntity.getDuration()) * endRange);
        if (rightPointerChanged) {
            if (this.player.getStartPosition() != startMs) {
                this.player.setStartPosition(startMs);
            }
            if (this.player.getEndPosition() != endMs) {
                this.player.setEndPosition(endMs);
            }
        }
        this.startTimeText.setText(TimeFormatter.format(startMs));
        this.endTimeText.setText(TimeFormatter.format(endMs));
        this.durationText.setText(getString(StringRes.durationFormat, TimeFormatter.format((long) (endMs - startMs))));
    }

    @Override
    public void onProgressChanged(VideoCutRangeView rangeView, boolean rightPointerChanged, float startRange) {
        // Seeks the preview to the given fraction of the duration only when the flag is set.
        if (rightPointerChanged) {
            this.player.seekTo(((int) (((float) this.videoEntity.getDuration()) * startRange)), false);
        }
    }

    @Override
    public void onFrameCaptured(int index, ImageEntity item, Bitmap bitmap) {
        // 将缩略图加载到视频裁剪容器上
        this.rangeView.setBackgroundBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.back) {
            onBackPressed();
        } else if (id == ResourceIds.play) {
            // Play always starts playback, while the pause button toggles between playing and
            // paused.
            this.player.play();
        } else if (id == ResourceIds.pause) {
            this.player.toggle();
        } else if (id == ResourceIds.save) {
            showCutDialog();
        }
    }

    private void showCutDialog() {
        // The dialog passes the chosen file name to startCutting.
        new CutNameDialog(this, this.videoEntity, this::startCutting).show();
    }

    private void startCutting(String newName) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.show();
        cutVideo(newName);
    }

    private void cutVideo(String newName) {
        // VideoCutter.isRunning is a static check, so a cut already in progress blocks starting
        // another one.
        if (VideoCutter.isRunning()) {
            return;
        }
        // Start and end times come from the range view's current fractions, in milliseconds of the
        // video's duration.
        long startTime = (long) (this.rangeView.getStartFraction() * ((float) this.videoEntity.getDuration()));
        long endTime = (long) (this.rangeView.getEndFraction() * ((float) this.videoEntity.getDuration()));
        this.cutTask = new VideoCutter();
        this.cutTask.start(this.videoEntity, newName, startTime, endTime, this);
        // Preview playback is paused once the export has started.
        this.player.pause();
    }

    @Override
    public void onFileChosen(String outputPath) {
        if (outputPath != null) {
            if (this.progressDialog == null) {
                return;
            }
            this.progressDialog.dismiss();
            StringStore.getInstance().setValue(outputPath);
            EventBus.getInstance().deliver(new MediaScanner());
            if (MediaUris.hasFullAccess(this.videoEntity.getPath())) {
                ToastUtil.showRes(this, StringRes.saveSuccess);
            } else {
                ToastUtil.showText(this, getString(StringRes.savedTo, outputPath));
            }
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // On failure, shows a toast and closes the activity without setting a result.
        ToastUtil.showRes(this, StringRes.saveFailed);
        AndroidUtil.end(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses preview playback whenever the activity leaves the foreground.
        this.player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each resource is checked for null, so teardown also runs cleanly after the early finish
        // in onInitView.
        if (this.player != null) {
            this.player.release();
        }
        if (this.thumbLoader != null) {
            this.thumbLoader.release();
        }
        if (this.cutTask != null) {
            this.cutTask.cancel();
        }
    }

    /**
     * Fits the surface inside its parent while keeping the video's aspect ratio, and shrinks
     * whichever side would overflow.
     */
    private void adjustSurfaceSize(ImageEntity video) {
        View parent = (View) this.surfaceView.getParent();
        int containerWidth = parent.getWidth();
        int containerHeight = parent.getHeight();
        int videoWidth = video.getWidth();
        int videoHeight = video.getHeight();
        // 按视频宽高比适配容器，缩小超出的一边
        int widthByVideoHeight = containerWidth * videoHeight;
        int heightByVideoWidth = containerHeight * videoWidth;
        if (widthByVideoHeight > heightByVideoWidth) {
            containerWidth = (int) ((float) heightByVideoWidth / videoHeight);
        } else {
            containerHeight = (int) ((float) widthByVideoHeight / videoWidth);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.surfaceView.getLayoutParams();
        params.width = containerWidth;
        params.height = containerHeight;
        this.surfaceView.setLayoutParams(params);
    }
}
