/*
 * Shows one downloadable background group, taken from the fragment arguments that newInstance
 * sets. updateView asks AppUpdater.checkVersions about the group. State 3 shows a five-column grid
 * of local image paths; every other state shows the preview and download button, and state 2
 * starts downloadGroup at once. Tapping a grid image loads its bitmap and stores it and its path
 * in bgParams, then calls refreshBackground and posts BackgroundChangedEvent. onSelectedBg
 * receives that event and refreshes the adapter, whose selection is the index of the stored path
 * in localPaths.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.crop.GroupProgressDialog;
import app.model2.BackgroundChangedEvent;
import app.photoeditor.adapter.BackgroundAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme.EditorUiUtils;
import gallery.glide.ImageLoader;
import app.editor.loading.AccountManager;

import ads.request.Callback;
import com.bumptech.glide.request.target.CustomTarget;
import base.BaseFragment2;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import eventbus.Subscribe;
import app.gallery.event.EventBus;
import util.DensityUtil;
import util.NetworkUtil;
import common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundFragment extends BaseFragment2 implements View.OnClickListener {
    private BackgroundAdapter adapter;
    private SolnoRoActivity activity;
    /**
     * Created only on a download tap while AccountManager.ready is true.
     */
    private GroupProgressDialog dialog;
    private ResourceBean.GroupBean group;
    /**
     * The group's local directory: AppPaths.backgroundDir followed by the group name. It is passed
     * to both checkVersions and checkAppUpdates.
     */
    private String groupName;
    /**
     * Local file paths for the group's images. Both the grid contents and the selected index come
     * from this list.
     */
    private List<String> localPaths;

    private ImageView previewView;
    private ButtonProgressView progressView;
    private RecyclerView recyclerView;

    /**
     * Remote URLs, each AppPaths.EDIT_BASE plus an item URL. It is cleared in onViewCreated so a
     * recreated view does not duplicate entries.
     */
    private final List<String> urls = new ArrayList<>();

    public static ImageBackgroundFragment newInstance(ResourceBean.GroupBean groupBean) {
        ImageBackgroundFragment imageBackgroundFragment = new ImageBackgroundFragment();
        Bundle arrguments = new Bundle();
        arrguments.putParcelable("key_group_bean", groupBean);
        imageBackgroundFragment.setArguments(arrguments);
        return imageBackgroundFragment;
    }

    private void updateView() {
        int checkVersions = AppUpdater.checkVersions(group.getGroup_name(), this.groupName, this.urls);
        //刷新按钮状态。本地是否有保存，需要下载还是其他的
        if (checkVersions != 1) {
            if (checkVersions != 2) {
                if (checkVersions != 3) {
                    this.previewView.setVisibility(View.VISIBLE);
                    ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.previewView, 8);
                    this.progressView.setVisibility(View.VISIBLE);
                    this.recyclerView.setVisibility(View.GONE);
                    // State 0 is the only state in which a tap on the button starts a download.
                    this.progressView.setState(0);
                    return;
                }
                this.previewView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
                this.adapter.setItems(this.localPaths);
                return;
            }
            this.previewView.setVisibility(View.VISIBLE);
            ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.previewView, 8);
            this.progressView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            // In this state the download starts without a tap.
            downloadGroup();
            return;
        }
        this.previewView.setVisibility(View.VISIBLE);
        ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.previewView, 8);
        this.progressView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.progressView.setProgress(0.0f);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceIdsMain.fragmentImageBg;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        this.group = (ResourceBean.GroupBean) getArguments().getParcelable("key_group_bean");
        this.groupName = AppPaths.backgroundDir + this.group.getGroup_name();
        this.urls.clear();
        for (ResourceBean.GroupBean.DataListBean dataList : this.group.getDataList()) {
            this.urls.add(AppPaths.EDIT_BASE + dataList.getUrl());
        }
        this.localPaths = EditorUiUtils.buildResourceUrls(this.group.getDataList(), this.group.getGroup_name(), 0);
        this.previewView = rootView.findViewById(ResourceIds.previewImage);
        this.previewView.setOnClickListener(this);
        this.progressView = rootView.findViewById(ResourceIds.downloadButton);
        this.progressView.setOnClickListener(this);
        this.recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        int dp2px = DensityUtil.dp2px(ImageBackgroundFragment.this.activity, 8.0f);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(dp2px));
        this.recyclerView.setLayoutManager(new GridLayoutManager(activity, (int) 5));
        this.adapter = new BackgroundAdapter(this.activity, new BackgroundAdapter.BackgroundAdapterListener() {
            @Override
            public void onItemSelected(final int position, final String path) {
                ImageLoader.loadBitmap(ImageBackgroundFragment.this.activity, path, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition transition) {
                        ImageBackgroundFragment.this.activity.bgParams.setImageBg(bitmap);
                        ImageBackgroundFragment.this.activity.bgParams.setImagePath(path);
                        ImageBackgroundFragment.this.activity.refreshBackground();
                        EventBus.getDefault().post(new BackgroundChangedEvent());
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                // Returns -1 when the current image background is not one of this group's local
                // files.
                return ImageBackgroundFragment.this.localPaths.indexOf(ImageBackgroundFragment.this.activity.bgParams.getImagePath());
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        onSelectedBg(null);
        // Runs after the adapter is set, because state 3 passes localPaths to adapter.setItems.
        updateView();
    }

    @Override
    protected boolean isBlockingBack() {
        return true;
    }

    public void downloadGroup() {
        this.progressView.setProgress(0.0f);
        // The updater gets its own copy of the URL list, so it does not share the field.
        ArrayList arrayList = new ArrayList(this.urls);
        AppUpdater.checkAppUpdates(this.group.getGroup_name(), arrayList, this.groupName, new Callback() {
            @Override
            public void onComplete(String url) {
            }

            @Override
            public void onError(String url, int code) {
                // The view is re-evaluated first. Then code 2 shows the update dialog and code 1
                // shows a download-failed toast.
                ImageBackgroundFragment.this.updateView();
                if (code == 2) {
                    AppUpdater.showUpdateDialog(ImageBackgroundFragment.this.activity);
                } else if (code == 1) {
                    ToastUtil.show(ImageBackgroundFragment.this.activity, StringRes.downloadFailed, 500);
                }
            }

            @Override
            public void onProgress(String url, long current, long total) {
                // Converts bytes to a percentage; for example, 512 of 2048 gives 25.0.
                ImageBackgroundFragment.this.progressView.setProgress((float) current / total * 100.0f);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 39 is the request code passed to ShopDetailsActivity, so the state is re-checked on
        // return whatever the result code.
        if (requestCode == 39) {
            updateView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (SolnoRoActivity) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.previewImage) {
            // The details screen opens only for a logged-in account; otherwise a preview tap does
            // nothing.
            if (AccountManager.getParams().getAccount().isLoggedIn()) {
                ShopDetailsActivity.startFromFragment(this, 0, this.group, 39);
            }
        } else if (this.progressView.getState() == 0) {
            if (!NetworkUtil.isConnected(this.activity)) {
                ToastUtil.show(this.activity, StringRes.networkUnavailable, 500);
                return;
            }
            // The progress dialog depends on AccountManager.ready, but the download starts either
            // way.
            if (AccountManager.ready) {
                this.dialog = GroupProgressDialog.newInstance(this.group);
                this.dialog.show(this.activity.getDialogFragmentManager(), this.dialog.getTag());
            }
            downloadGroup();
        }
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        this.adapter.refresh();
    }
}
