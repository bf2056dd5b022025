package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;

import java.util.ArrayList;
import java.util.List;

import app.gallery.util.MediaUris;
import app.ids2.DrawableIds;
import app.photoeditor.save.SaveCallback;
import app.photoeditor.save.SaveTaskManager;
import app.resources.R;
import app.resources.StringRes;
import ea.ActivityStack;
import gallery.glide.ImageLoader;
import util.DensityUtil;
import android.view.ViewGroup;

/**
 * The editors' last screen, opened while their save task runs: a loading cover stays up until the
 * task has finished, then the saved picture shows with where it went, a share button (the system
 * chooser) and a home button. Home finishes the editor's screens, through the launching app's
 * {@link IGoHomeDelegate} when it gave one.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, SaveCallback {
    private ShareParams params;
    private ImageView previewView;
    private TextView pathView;
    private View backView;
    private View homeView;
    private Button shareButton;
    private final List<String> savedPaths = new ArrayList<>();
    private boolean resultShown;

    public static void start(Activity activity, ShareParams params) {
        open(activity, params);
    }

    public static void open(Context context, ShareParams params) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(ShareParams.TAG, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean beforeSetContent(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(ShareParams.TAG);
        if (params == null) {
            params = new ShareParams();
        }
        View root = buildContentView();
        rootView = root;
        setContentView(root);
        initView(root, savedInstanceState);
        return false;
    }

    /** A bar with back and home, the picture, the saved place and the share button. */
    private View buildContentView() {
        int barHeight = DensityUtil.dp2px(this, 56f);
        int padding = DensityUtil.dp2px(this, 16f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout bar = new FrameLayout(this);
        ImageView back = new ImageView(this);
        back.setImageResource(DrawableIds.ic_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        bar.addView(back, new FrameLayout.LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView backLabel = new TextView(this);
        backLabel.setText(R.string.button_back);
        backLabel.setTextSize(9);
        backLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        bar.addView(backLabel, new FrameLayout.LayoutParams(barHeight, -2, Gravity.START | Gravity.BOTTOM));
        TextView home = new TextView(this);
        home.setText(R.string.operation_success);
        home.setGravity(Gravity.CENTER);
        home.setPadding(padding, 0, padding, 0);
        bar.addView(home, new FrameLayout.LayoutParams(-2, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(bar, new LinearLayout.LayoutParams(-1, barHeight));
        backView = back;
        homeView = home;

        previewView = new ImageView(this);
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(-1, 0, 1f);
        previewParams.setMargins(padding, padding, padding, padding);
        root.addView(previewView, previewParams);

        pathView = new TextView(this);
        pathView.setPadding(padding, 0, padding, padding);
        root.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        shareButton = new Button(this);
        shareButton.setText(StringRes.share);
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareParams.setMargins(padding, 0, padding, padding);
        root.addView(shareButton, shareParams);
        return root;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        backView.setOnClickListener(this);
        homeView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareButton.setEnabled(false);
        // The callback goes in before the finished check, so a task ending in between still
        // reports; showResult runs once either way.
        showLoading(true);
        SaveTaskManager.getInstance().setCallback(this);
        if (SaveTaskManager.getInstance().isFinished()) {
            showResult();
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    /** Save tasks may report from a worker thread. */
    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyedCompat()) {
                    showResult();
                }
            }
        });
    }

    /** The pictures given in the params, else the ones the last save task wrote. */
    private void showResult() {
        if (resultShown) {
            return;
        }
        resultShown = true;
        showLoading(false);
        savedPaths.clear();
        if (params.getPhotos() != null && !params.getPhotos().isEmpty()) {
            for (ImageEntity photo : params.getPhotos()) {
                savedPaths.add(photo.getPath());
            }
        } else if (SaveTaskManager.getInstance().getSavedPaths() != null) {
            for (Object path : SaveTaskManager.getInstance().getSavedPaths()) {
                savedPaths.add(String.valueOf(path));
            }
        }
        if (savedPaths.isEmpty()) {
            pathView.setText(StringRes.saveFailed);
            return;
        }
        String last = savedPaths.get(savedPaths.size() - 1);
        ImageLoader.loadImage(this, last, previewView);
        pathView.setText(getString(StringRes.savedTo, last));
        shareButton.setEnabled(true);
    }

    private void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : savedPaths) {
            uris.add(MediaUris.getImageUri(this, path));
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        if (uris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(StringRes.share)));
    }

    /** Finishes every editor screen, this one included. */
    private void goHome() {
        Runnable goHome = new Runnable() {
            @Override
            public void run() {
                for (Activity activity : ActivityStack.getInstance().getActivities()) {
                    if (activity instanceof BaseActivity) {
                        activity.finish();
                    }
                }
            }
        };
        IGoHomeDelegate delegate = params.getGoHomeDelegate();
        if (delegate != null) {
            delegate.goHome(this, goHome);
        } else {
            goHome.run();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == homeView) {
            goHome();
        } else if (v == shareButton) {
            share();
        }
    }
}
