/*
 * Manages one downloadable group of background resources, passed in through the fragment
 * arguments. On view creation it derives the group's remote URLs and local file paths. updateViews
 * then asks AppUpdater for the group's state and shows a preview with a progress view, starts a
 * download, or shows the grid of local files. A tap on the progress view starts a download when
 * its state is 0, and a tap on the preview opens the shop page. The shop result and download
 * errors both re-run updateViews. Picking a grid item loads it into the parent view and posts a
 * BackgroundChangedEvent, which refreshes the selection here.
 */
package app.photoeditor.panel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.BackgroundAdapter;
import app.R;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.crop.GroupProgressDialog;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.model2.BackgroundChangedEvent;
import app.gallery.event.EventBus;
import base.BaseFragment2;
import app.theme.EditorUiUtils;
import gallery.glide.ImageLoader;
import app.editor.loading.AccountManager;
import ads.request.Callback;
import eventbus.Subscribe;
import target.BackgroundTarget;
import util.DensityUtil;
import util.NetworkUtil;
import common.ToastUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import java.util.ArrayList;
import java.util.List;

public class ResourceGroupFragment2 extends BaseFragment2 implements View.OnClickListener {
    private FreestyleActivity activity;
    private ImageView previewImage;
    private ButtonProgressView progressView;
    private RecyclerView recyclerView;
    private ResourceBean.GroupBean group;
    private String groupDir;
    private BackgroundAdapter adapter;
    /**
     * Holds the full remote URL of each group item, in data-list order. It is cleared and rebuilt
     * on every view creation.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Holds the local paths of the same items. They are handed to the adapter once the group is
     * ready and are used to find the selected position.
     */
    private List localFiles;
    private GroupProgressDialog dialog;

    public static ResourceGroupFragment2 newInstance(ResourceBean.GroupBean group) {
        ResourceGroupFragment2 fragment = new ResourceGroupFragment2();
        Bundle args = new Bundle();
        args.putParcelable("key_group_bean", group);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateViews() {
        // The result picks the layout. 1 shows the preview with progress reset, 2 shows it and
        // starts downloading, and 3 shows the local grid. Any other value shows the preview with
        // the progress view in state 0, the state onClick accepts for a new download.
        int updateType = AppUpdater.checkVersions(group.getGroup_name(), groupDir, urls);
        switch (updateType) {
            case 1:
                this.previewImage.setVisibility(View.VISIBLE);
                ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.previewImage, 8);
                this.progressView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                this.progressView.setProgress(0.0f);
                return;
            case 2:
                this.previewImage.setVisibility(View.VISIBLE);
                ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.previewImage, 8);
                this.progressView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                downloadGroup();
                return;
            case 3:
                this.previewImage.setVisibility(View.GONE);
                this.progressView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
                this.adapter.setItems(this.localFiles);
                return;
            default:
                this.previewImage.setVisibility(View.VISIBLE);
                ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.previewImage, 8);
                this.progressView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                this.progressView.setState(0);
                return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_photo_editor_panel_resource_group;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Requires creation through newInstance, which stores the group under this key.
        this.group = getArguments().getParcelable("key_group_bean");
        this.groupDir = AppPaths.backgroundDir + this.group.getGroup_name();
        this.urls.clear();
        for (ResourceBean.GroupBean.DataListBean data : this.group.getDataList()) {
            // Each item URL is prefixed with EDIT_BASE to form its download address.
            this.urls.add(AppPaths.EDIT_BASE + data.getUrl());
        }
        localFiles = EditorUiUtils.buildResourceUrls(group.getDataList(), group.getGroup_name(), 0);

        this.previewImage = view.findViewById(R.id.id_img_preview);
        this.previewImage.setOnClickListener(this);
        this.progressView = view.findViewById(R.id.download_progress);
        this.progressView.setOnClickListener(this);
        this.recyclerView = view.findViewById(R.id.id_recyclerView);
        int space = DensityUtil.dpToPx(this.activity, 8);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 5));
        this.adapter = new BackgroundAdapter(this.activity, new BackgroundAdapter.BackgroundAdapterListener() {
            @Override
            public int getSelectedPosition() {
                // indexOf gives -1 when the current resource path is not one of this group's
                // files, for example a background from another group.
                return ResourceGroupFragment2.this.localFiles.indexOf(ResourceGroupFragment2.this.activity.parentView.getResourcePath());
            }

            @Override
            public void onItemSelected(int position, String path) {
                ImageLoader.loadIntoTarget(ResourceGroupFragment2.this.activity, path, new BackgroundTarget(ResourceGroupFragment2.this.activity.parentView));
                // The path is stored and the event posted right after the load is requested. The
                // event drives the adapter refresh through onSelectedBg.
                ResourceGroupFragment2.this.activity.parentView.setResourcePath(path);
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // Both calls need the adapter, so they run after it is set. The null event is unused.
        onSelectedBg(null);
        updateViews();
    }

    @Override
    protected boolean isPanelRetained() {
        return true;
    }

    public void downloadGroup() {
        this.progressView.setProgress(0.0f);
        // Passes a copy, so the updater gets its own list rather than the field that is rebuilt on
        // the next view creation.
        List<String> paths = new ArrayList<>(this.urls);
        AppUpdater.checkAppUpdates(this.group.getGroup_name(), paths, this.groupDir, new Callback() {
            @Override
            public void onProgress(String url, long current, long total) {
                // Converts current/total to a percentage; for example, 512 of 2048 gives 25. With
                // float division, a total of 0 gives NaN or Infinity rather than an exception.
                ResourceGroupFragment2.this.progressView.setProgress(((float) current) / ((float) total) * 100.0f);
            }

            @Override
            public void onComplete(String path) {
            }

            @Override
            public void onError(String path, int errorCode) {
                // The layout is re-evaluated first. Then error code 2 shows the update dialog and
                // 1 shows a download-failed toast; other codes only refresh the layout.
                ResourceGroupFragment2.this.updateViews();
                if (errorCode == 2) {
                    AppUpdater.showUpdateDialog(ResourceGroupFragment2.this.activity);
                } else if (errorCode == 1) {
                    ToastUtil.show(ResourceGroupFragment2.this.activity, R.string.download_failed, 500);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 39 is the request code given to ShopDetailsActivity in onClick. The layout is re-checked
        // whatever the result code is.
        if (requestCode == 39) {
            updateViews();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FreestyleActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_img_preview) {
            // Without the shop enabled, taps on the preview do nothing.
            if (AccountManager.getInstance().getConfig().isShopEnabled()) {
                ShopDetailsActivity.startFromFragment(this, 0, this.group, 39);
            }
        } else if (this.progressView.getState() == 0) {
            if (!NetworkUtil.isNetworkAvailable(this.activity)) {
                ToastUtil.show(this.activity, R.string.network_unavailable, 500);
                return;
            }
            // The dialog is optional; the download starts either way.
            if (AccountManager.showDownloadDialog) {
                this.dialog = GroupProgressDialog.newInstance(this.group);
                this.dialog.show(this.activity.getSupportFragmentManager(), this.dialog.getTag());
            }
            downloadGroup();
        }
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        this.adapter.refresh();
    }
}
