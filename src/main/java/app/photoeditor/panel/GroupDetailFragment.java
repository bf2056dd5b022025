/*
 * Shows one background group: either a preview image with a download button, or, once the group's
 * files check out, a five-column grid of backgrounds that can be applied to the collage. initViews
 * reads the group from the arguments, builds the download URLs (groupItems) and the adapter's item
 * list (bgUrls), then calls updateViewState, which switches views on the value from
 * AppUpdater.checkVersions. Download progress drives the button, and a download error runs
 * updateViewState again. Choosing a background changes collageActivity.parentView and posts
 * BackgroundChangedEvent, and onSelectedBg answers that event by refreshing the grid.
 * collageActivity is set in onAttach and must be set before initViews runs.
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

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import app.photoeditor.adapter.BackgroundAdapter;
import app.crop.GroupProgressDialog;
import app.config2.AppUpdater;
import app.config2.AppPaths;
import app.theme.EditorUiUtils;
import gallery.glide.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.model2.BackgroundChangedEvent;
import common.ToastUtil;
import util.NetworkUtil;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.listener.EditorStateListener;
import app.gallery.event.EventBus;
import app.editor.loading.AccountManager;
import ads.request.Callback;
import eventbus.Subscribe;
import base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Read from "key_group_bean" in initViews, and newInstance is what puts it under that key.
     */
    private ResourceBean.GroupBean groupBean;

    private RecyclerView recyclerView;
    private BackgroundAdapter backgroundAdapter;
    private ButtonProgressView downloadButton;
    private ImageView previewImage;
    private GroupProgressDialog downloadDialog;
    private List bgUrls;
    /**
     * Holds full URLs made of EDIT_BASE plus each data item's url. The list is final, so initViews
     * clears it before refilling it, which keeps a second view creation from adding duplicates.
     */
    private final List groupItems = new ArrayList<>();
    private CollageActivity collageActivity;
    /**
     * AppPaths.backgroundDir followed by the group name. It is passed to both checkVersions and
     * checkAppUpdates.
     */
    private String groupDir;

    public static GroupDetailFragment newInstance(ResourceBean.GroupBean group) {
        GroupDetailFragment fragment = new GroupDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_group_bean", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean keepTitle() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_group_detail;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        groupBean = getArguments().getParcelable("key_group_bean");
        groupDir = AppPaths.backgroundDir + groupBean.getGroup_name();
        groupItems.clear();
        for (ResourceBean.GroupBean.DataListBean dataList : groupBean.getDataList()) {
            groupItems.add(AppPaths.EDIT_BASE + dataList.getUrl());
        }
        bgUrls = EditorUiUtils.buildResourceUrls(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        previewImage = rootView.findViewById(ResourceIds.preview_image);
        previewImage.setOnClickListener(this);
        downloadButton = rootView.findViewById(ResourceIds.download_button);
        downloadButton.setOnClickListener(this);
        recyclerView = rootView.findViewById(ResourceIds.recycler_view);
        int spacing = DensityUtil.dp2px(collageActivity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setLayoutManager(new GridLayoutManager(collageActivity, 5));
        backgroundAdapter = new BackgroundAdapter(collageActivity, new BackgroundAdapter.BackgroundAdapterListener() {
            @Override
            public int getSelectedPosition() {
                // Returns -1 when the current background path is not in this group's bgUrls, so no
                // item is highlighted.
                return bgUrls.indexOf(collageActivity.parentView.getBackgroundPath());
            }

            @Override
            public void onItemSelected(int position, String path) {
                // Loads the chosen bitmap for parentView and records its path, then posts the
                // event so subscribers such as onSelectedBg redraw the selection.
                ImageLoader.loadBitmap(collageActivity, path, new EditorStateListener(collageActivity.parentView));
                collageActivity.parentView.setBackgroundPath(path);
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }
        });
        recyclerView.setAdapter(backgroundAdapter);
        // Called directly with a null event. The method ignores its argument, so this only
        // refreshes the new adapter.
        onSelectedBg(null);
        updateViewState();
    }

    private void updateViewState() {
        // State 3 shows the grid. States 1 and 2 and any other value show the preview and download
        // button. State 2 also starts the download at once, state 1 resets the progress to 0, and
        // the default case sets the button state to 0, the only state onClick reacts to.
        int state = AppUpdater.checkVersions(groupBean.getGroup_name(), groupDir, groupItems);
        switch (state) {
            case 1:
                previewImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(collageActivity, AppPaths.EDIT_BASE + groupBean.getPreview_bg_url(), previewImage, 8);
                downloadButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                downloadButton.setProgress(0.0f);
                break;
            case 2:
                previewImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(collageActivity, AppPaths.EDIT_BASE + groupBean.getPreview_bg_url(), previewImage, 8);
                downloadButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                downloadGroup();
                break;
            case 3:
                previewImage.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                backgroundAdapter.setItems(bgUrls);
                break;
            default:
                previewImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(collageActivity, AppPaths.EDIT_BASE + groupBean.getPreview_bg_url(), previewImage, 8);
                downloadButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                downloadButton.setState(0);
                break;
        }
    }

    public void downloadGroup() {
        downloadButton.setProgress(0.0F);
        // Copies groupItems into a new ArrayList before handing it to checkAppUpdates.
        ArrayList<String> urls = new ArrayList<String>(groupItems);
        AppUpdater.checkAppUpdates(groupBean.getGroup_name(), urls, groupDir, new Callback() {
            @Override
            public void onProgress(String urlString, long downloaded, long total) {
                // Turns bytes into a percentage: 512 of 2048 bytes gives 0.25 × 100 = 25.0.
                downloadButton.setProgress((float) downloaded / total * 100);
            }

            @Override
            public void onComplete(String path) {
            }

            @Override
            public void onError(String path, int errorType) {
                // The state is checked again before any message so the views match the files left
                // after the failure. Error type 2 also opens the update dialog, type 1 shows a
                // toast, and other types get only the refresh.
                refreshGroupState(GroupDetailFragment.this);
                if (errorType == 2) {
                    AppUpdater.showUpdateDialog(collageActivity);
                } else if (errorType == 1) {
                    ToastUtil.show(collageActivity, StringRes.download_failed, 500);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 39 is the request code that onClick passes to ShopDetailsActivity.startFromFragment, so
        // returning from that screen checks the group state again.
        if (requestCode == 39) {
            updateViewState();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CollageActivity, and any other host fails this cast.
        collageActivity = (CollageActivity) context;
    }

    @Override
    public void onClick(View v) {
        // A tap on the preview opens the details screen only for VIP accounts and otherwise does
        // nothing. Either way, the download logic below is skipped.
        if (v.getId() == ResourceIds.preview_image) {
            boolean isVip = AccountManager.getInstance().getAccount().isVip();
            if (isVip) {
                ShopDetailsActivity.startFromFragment(this, 0, groupBean, 39);
            }
            return;
        }
        // Any other clicked view is handled as the download button and acts only while its state
        // is 0. Without a connection, a toast is shown and nothing is downloaded.
        if (downloadButton.getState() == 0) {
            if (!NetworkUtil.isConnected(collageActivity)) {
                ToastUtil.show(collageActivity, StringRes.network_unavailable, 500);
                return;
            }
            // The progress dialog depends on AccountManager.showDownloadDialog, and the download
            // starts whether or not it is shown.
            if (AccountManager.showDownloadDialog) {
                downloadDialog = GroupProgressDialog.newInstance(groupBean);
                downloadDialog.show(collageActivity.getSupportFragmentManager(), downloadDialog.getTag());
            }
            downloadGroup();
        }
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        backgroundAdapter.refresh();
    }

    // Static accessors for the fields used by the callbacks
    static ButtonProgressView getDownloadButton(GroupDetailFragment f) { return f.downloadButton; }
    static List getBgUrls(GroupDetailFragment f) { return f.bgUrls; }
    static CollageActivity getCollageActivity(GroupDetailFragment f) { return f.collageActivity; }
    /**
     * The download callback's onError uses refreshGroupState to run updateViewState.
     */
    static void refreshGroupState(GroupDetailFragment f) { f.updateViewState(); }
}
