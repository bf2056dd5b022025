/*
 * Shows one downloadable background group: a preview and download button until its files are
 * present, then a five-column grid of the local files. updateState asks AppUpdater about the group
 * and switches views, and it may start startDownload itself. Download progress moves the button,
 * and errors call updateState again. Tapping a local file sets the editor's background path and
 * posts a BackgroundChangedEvent, which refreshes the grid's selection. The preview opens a
 * details screen for logged-in users, and returning from it re-checks the state.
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

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import java.util.ArrayList;
import java.util.List;

import app.editor.loading.AccountManager;
import app.photoeditor.adapter.BackgroundAdapter;
import eventbus.Subscribe;
import base.BaseFragment2;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.crop.GroupProgressDialog;
import ads.request.Callback;
import app.editor.panel.CropFragment2;
import app.gallery.event.EventBus;
import app.listener.EditorStateListener;
import app.model2.BackgroundChangedEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme.EditorUiUtils;
import gallery.glide.ImageLoader;
import util.DensityUtil;
import util.NetworkUtil;
import common.ToastUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

public class ResourceGroupFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Absolute download URLs, one per group entry, rebuilt in initViews by prefixing
     * AppPaths.EDIT_BASE.
     */
    private final List<String> urls = new ArrayList<>();
    private ResourceBean.GroupBean group;
    private ImageView previewView;
    private ButtonProgressView downloadButton;
    private RecyclerView listView;
    private BackgroundAdapter adapter;
    private String groupDir;
    private GroupProgressDialog dialog;
    /**
     * Local file paths built from the same data list; they feed the grid and locate the selected
     * item.
     */
    private List localFiles;
    private PhotoEditorActivity editorActivity;
    private CropFragment2 editor;

    /**
     * The group must arrive through this factory, since initViews reads it from the arguments
     * under "key_group_bean".
     */
    public static ResourceGroupFragment newInstance(ResourceBean.GroupBean group) {
        ResourceGroupFragment fragment = new ResourceGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_group_bean", group);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateState() {

        // The state code comes from the group name, its local directory and the URL list.
        int state = AppUpdater.checkVersions(group.getGroup_name(), groupDir, urls);
        switch (state) {
            // Code 1: preview and download button with progress reset to 0, grid hidden.
            case 1:
                previewView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithOption(editorActivity, AppPaths.EDIT_BASE + group.getPreview_bg_url(), previewView, 8);
                downloadButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                downloadButton.setProgress(0);
                break;
            // Code 2: same views as 1, but a download starts at once.
            case 2:
                previewView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithOption(editorActivity, AppPaths.EDIT_BASE + group.getPreview_bg_url(), previewView, 8);
                downloadButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                startDownload();
                break;
            case 3:
                // the group's files are available locally, show them in the list
                previewView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setItems(localFiles);
                break;
            // Any other code: preview and button, with the button state set to 0, the state that
            // onClick needs before it will start a download.
            default:
                previewView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithOption(editorActivity, AppPaths.EDIT_BASE + group.getPreview_bg_url(), previewView, 8);
                downloadButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                downloadButton.setState(0);
        }

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragmentBackgroundGroup;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Requires arguments set by newInstance; the group name also names the folder under
        // AppPaths.backgroundDir.
        group = getArguments().getParcelable("key_group_bean");
        groupDir = AppPaths.backgroundDir + group.getGroup_name();

        urls.clear();
        for (ResourceBean.GroupBean.DataListBean dataList : group.getDataList()) {
            urls.add(AppPaths.EDIT_BASE + dataList.getUrl());
        }
        // Built from the same data list and group name as the URLs, so both lists follow the same
        // entry order.
        localFiles = EditorUiUtils.buildResourceUrls(group.getDataList(), group.getGroup_name(), 0);
        previewView = (ImageView) rootView.findViewById(ResourceIds.previewImage);
        previewView.setOnClickListener(this);

        downloadButton = (ButtonProgressView) rootView.findViewById(ResourceIds.downloadButton);
        downloadButton.setOnClickListener(this);
        listView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        int dp_8 = DensityUtil.dp2px(editorActivity, 8);
        listView.addItemDecoration(new SpaceItemDecoration(dp_8));
        listView.setLayoutManager(new GridLayoutManager(editorActivity, 5));
        adapter = new BackgroundAdapter(editorActivity, new BackgroundAdapter.BackgroundAdapterListener() {
            @Override
            public int getSelectedPosition() {
                // Gives -1 when the editor's background path is not one of this group's local
                // files, for example when another group's file is in use.
                return localFiles.indexOf(editor.fitView.getBackgroundPath());
            }

            @Override
            public void onItemSelected(int i, String str) {
                // Starts loading the file with a listener bound to fitView and records the path at
                // once, so the posted event already sees the new path while the image is still
                // loading.
                ImageLoader.loadImageWithListener(editorActivity, str, new EditorStateListener(editor.fitView));
                editor.fitView.setBackgroundPath(str);
                EventBus.getDefault().post(new BackgroundChangedEvent());
            }
        });
        listView.setAdapter(adapter);
        // The grid's selection is synced before updateState, which may fill the adapter with local
        // files.
        onSelectedBg(null);
        updateState();

    }


    public void startDownload() {
        downloadButton.setProgress(0);


        // AppUpdater gets its own copy of the URL list, so later changes to urls in initViews do
        // not affect a download in progress.
        final ArrayList list = new ArrayList<>(urls);
        AppUpdater.checkAppUpdates(group.getGroup_name(), list, groupDir, new Callback() {

            @Override
            public void onProgress(String url, long bytesRead, long totalBytes) {
                // Percent as a float; for example, 512 of 2048 bytes gives 25.
                downloadButton.setProgress((((float) bytesRead) / ((float) totalBytes)) * 100);
            }

            @Override
            public void onComplete(String url) {

            }

            @Override
            public void onError(String err, int msg_type) {
                // The views are restored first. Message type 2 shows the update dialog, type 1
                // shows a failure toast, and other types show nothing more.
                updateState();
                if (msg_type == 2) {
                    AppUpdater.showUpdateDialog(editorActivity);
                } else if (msg_type == 1) {
                    ToastUtil.showToast(editorActivity, StringRes.downloadFailed, 500);
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 39 is the request code given to ShopDetailsActivity from the preview; the group may have
        // changed there, so its state is checked again.
        if (requestCode == 39) {
            updateState();

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.editorActivity = (PhotoEditorActivity) context;
        editor = (CropFragment2) this.editorActivity.getSupportFragmentManager().findFragmentById(ResourceIds.editorFragment);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.previewImage) {
            // Only logged-in users open the details screen; for others the tap does nothing.
            if (AccountManager.getInstance().getUser().isLoggedIn()) {
                ShopDetailsActivity.startFromFragment(this, 0, group, 39);
            }

        } else if (downloadButton.getState() == 0) {
            if (!NetworkUtil.isNetworkAvailable(editorActivity)) {
                ToastUtil.showToast(editorActivity, StringRes.networkUnavailable, 500);
                return;

            }

            // The progress dialog is optional; the download starts whether or not it is shown.
            if (AccountManager.canShowProgress) {

                dialog = GroupProgressDialog.newInstance(group);
                dialog.show(editorActivity.getSupportFragmentManager(), dialog.getTag());

            }
            startDownload();

        }


    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        adapter.refresh();
    }

}
