/*
 * Shows one downloadable sticker group. Until AppUpdater.checkVersions reports state 3 it shows a
 * preview image and a download button; in state 3 it shows the group's stickers in a four-column
 * grid. bind sets the group, its folder under AppPaths.stickerDir, the download URLs and the
 * adapter items, then calls refresh, which picks the view for the current state. The button calls
 * startDownload, which reports progress to the button and calls refresh again on error. Tapping
 * the preview opens the shop page when the shop is enabled, and tapping a downloaded sticker posts
 * its path with code 2 on the event bus.
 */
package app.sticker2;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.EditorUiUtils;
import gallery.glide.ImageLoader;

import app.adapter.ImagePathAdapter;

import app.config2.AppPaths;
import app.config2.AppUpdater;

import app.crop.GroupProgressDialog;

import app.model2.CodeNameBean;

import app.resources.ResourceIds;
import app.resources.StringRes;

import ads.request.Callback;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import util.NetworkUtil;
import common.ToastUtil;

import app.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.editor.loading.AccountManager;

import app.gallery.event.EventBus;

public class ResourceGroupPage extends BaseViewHolder implements View.OnClickListener {
    private ImageView bgImage;
    private RecyclerView recycler;
    private ButtonProgressView progressButton;

    private ImagePathAdapter adapter;
    private ResourceBean.GroupBean group;
    private GroupProgressDialog dialog;
    private String groupDir;
    /**
     * Built by EditorUiUtils.buildResourceUrls in bind and given to the adapter only in state 3.
     */
    private List items;
    /**
     * Final and reused across binds: bind clears and refills it, so it always holds the current
     * group's URLs.
     */
    private final List urls = new ArrayList();

    public ResourceGroupPage(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        this.bgImage = (ImageView) itemView.findViewById(ResourceIds.groupPreview);
        this.bgImage.setOnClickListener(this);
        this.recycler = (RecyclerView) itemView.findViewById(ResourceIds.groupStickerRecycler);
        this.progressButton = (ButtonProgressView) itemView.findViewById(ResourceIds.downloadButton);
        this.progressButton.setOnClickListener(this);
        this.recycler.setHasFixedSize(true);
        this.recycler.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.adapter = new ImagePathAdapter(this.activity, new ImagePathAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String path) {
                EventBus.getDefault().post(new CodeNameBean(2, path));
            }
        });
        this.recycler.setAdapter(this.adapter);
    }

    @Override
    public void bind(int position, Object item) {
        // Only a different group resets the scroll. Rebinding the same group keeps the position,
        // and the first bind, with group still null, does not scroll.
        if (this.group != null && !this.group.equals(item)) {
            this.recycler.scrollToPosition(0);
        }
        this.group = (ResourceBean.GroupBean) item;
        this.groupDir = AppPaths.stickerDir + this.group.getGroup_name();
        this.urls.clear();
        for (ResourceBean.GroupBean.DataListBean dataListBean : this.group.getDataList()) {
            // Each entry's relative url gets the AppPaths.EDIT_BASE prefix, in the order of
            // getDataList.
            this.urls.add(AppPaths.EDIT_BASE + dataListBean.getUrl());
        }
        this.items = EditorUiUtils.buildResourceUrls(this.group.getDataList(), this.group.getGroup_name(), 1);
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // Only state 3 shows the group's stickers; the others show the preview and the download button
        switch (AppUpdater.checkVersions(this.group.getGroup_name(), this.groupDir, this.urls)) {
            // State 1 shows the download view with the progress reset to 0.
            case 1:
                this.bgImage.setVisibility(View.VISIBLE);
                ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.bgImage, 8);
                this.progressButton.setVisibility(View.VISIBLE);
                this.recycler.setVisibility(View.GONE);
                this.progressButton.setProgress(0.0f);
                return;
            case 2:
                this.bgImage.setVisibility(View.VISIBLE);
                ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.bgImage, 8);
                this.progressButton.setVisibility(View.VISIBLE);
                this.recycler.setVisibility(View.GONE);
                // State 2 starts downloading as soon as the page is bound, without waiting for a
                // tap.
                startDownload();
                return;
            case 3:
                this.bgImage.setVisibility(View.GONE);
                this.progressButton.setVisibility(View.GONE);
                this.recycler.setVisibility(View.VISIBLE);
                // Items reach the adapter only here, so the grid fills only when the files are
                // reported present.
                this.adapter.setItems(this.items);
                return;
            default:
                this.bgImage.setVisibility(View.VISIBLE);
                ImageLoader.loadPreview(this.activity, AppPaths.EDIT_BASE + this.group.getPreview_bg_url(), this.bgImage, 8);
                this.progressButton.setVisibility(View.VISIBLE);
                this.recycler.setVisibility(View.GONE);
                // Any other state sets the button to state 0, the only state in which onClick
                // starts a download.
                this.progressButton.setState(0);
                return;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click not on the preview comes from the download button, the only other view given
        // this listener.
        if (v.getId() != ResourceIds.groupPreview) {
            // Clicks in any button state other than 0 are ignored, so a download already running
            // is not started again.
            if (this.progressButton.getState() == 0) {
                if (!NetworkUtil.isConnected(this.activity)) {
                    ToastUtil.show(this.activity, StringRes.networkUnavailable, 500);
                } else if (AccountManager.showDownloadDialog) {
                    this.dialog = GroupProgressDialog.newInstance(this.group);
                    this.dialog.show(this.activity.getSupportFragmentManager(), this.dialog.getTag());
                    startDownload();
                } else {
                    startDownload();
                }
            }
        } else if (AccountManager.getInstance().getConfig().isShopEnabled()) {
            ShopDetailsActivity.start(this.activity, 1, this.group, 38);
        }
    }

    public void startDownload() {
        this.progressButton.setProgress(0.0f);
        // A copy, so the download gets a list separate from urls, which the next bind clears and
        // refills.
        List downloads = new ArrayList(this.urls);
        AppUpdater.checkAppUpdates(this.group.getGroup_name(), downloads, this.groupDir, new Callback() {
            @Override
            public void onProgress(String id, long current, long total) {
                // Progress as a percentage: current 512 of total 2048 gives 0.25 × 100 = 25.0.
                progressButton.setProgress((((float) current) / ((float) total)) * 100.0f);
            }

            @Override
            public void onError(String id, int errorCode) {
                // refresh rechecks the state so the view falls back to what checkVersions now
                // reports. Error code 2 then opens the update dialog, code 1 shows a toast, and
                // other codes only refresh.
                ResourceGroupPage.this.refresh(0);
                if (errorCode == 2) {
                    AppUpdater.showUpdateDialog(ResourceGroupPage.this.activity);
                } else if (errorCode == 1) {
                    ToastUtil.show(ResourceGroupPage.this.activity, StringRes.downloadFailed, 500);
                }
            }

            @Override
            public void onComplete(String id) {
            }
        });
    }
}
