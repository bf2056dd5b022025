/*
 * Shows a grid of frame previews passed in through fragment arguments, and lets the user download,
 * unpack and pick one. newInstance stores the list as a parcelable array under "key_frame", and
 * initView reads it back and hands it to FrameAdapter, which creates one FrameViewHolder per row.
 * Each holder reads its frame's download state from AppUpdater and registers itself with
 * RequestManager as the Callback for that frame's download path. It then updates its
 * DownloadProgressView as progress, completion and error calls arrive. A click starts a download,
 * is ignored, or passes the frame to the hosting activity, which the click handler casts to
 * ShopActivity.
 */
package app.photoeditor.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.crop.FrameProgressDialog;
import app.editor.loading.AccountManager;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import gallery.glide.ImageLoader;
import ads.request.Callback;
import ads.request.RequestManager;
import util.DensityUtil;
import util.NetworkUtil;
import util.ScreenUtil;
import common.ToastUtil;
import base.BaseFragment2;
import frame.FilterUtil;
import files.ArchiveUtil;
import files.FileUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FrameListFragment extends BaseFragment2 {
    private RecyclerView recyclerView;
    private FrameAdapter adapter;
    /**
     * Raw list read from the arguments in initView; elements are cast to FrameBean.Frame only when
     * a row is bound.
     */
    private List frames;

    /**
     * Holds the last FrameProgressDialog shown; it is assigned only when a download starts while
     * AccountManager.ready is true.
     */
    private FrameProgressDialog detailDialog;

    /**
     * The list travels through the Bundle so the framework can recreate the fragment with the same
     * frames; the key must match the one read in initView.
     */
    public static FrameListFragment newInstance(ArrayList frames) {
        FrameListFragment fragment = new FrameListFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("key_frame", frames);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        frames = getArguments().getParcelableArrayList("key_frame");
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        // Landscape screens get three columns and portrait screens two, with 8dp of spacing
        // converted to pixels between items.
        int spanCount = ScreenUtil.isLandscape(activity) ? 3 : 2;
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(activity, 8)));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        adapter = new FrameAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setFrames(frames);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragmentFrameList;
    }

    private class FrameAdapter extends RecyclerView.Adapter {
        private List frames;
        private LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // A null list, as before setFrames runs, reports zero items instead of failing.
            return frames == null ? 0 : frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;
            holder.bind((FrameBean.Frame) frames.get(i));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // An empty payload list means a full rebind, which the base class routes to the
            // two-argument overload. Any payload only refreshes the download state and keeps the
            // loaded preview.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            FrameViewHolder t = (FrameViewHolder) holder;
            t.refreshState();
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(inflater.inflate(
                    ResourceIdsMain.itemFrame, parent, false));
        }

        public void setFrames(List frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progress;
        private FrameBean.Frame frame;

        public FrameViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(ResourceIds.itemContainer);
            preview = (ImageView) itemView.findViewById(ResourceIds.previewImage);
            progress = (DownloadProgressView) itemView.findViewById(
                    ResourceIds.downloadProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String src, long downloaded, long total) {
            // The event is applied only when its source equals the bound frame's download path, so
            // a holder rebound to another frame ignores reports for the earlier one.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(src)) {
                progress.setState(2);
                // The cast to float comes before the division so the fraction is not truncated to
                // zero; for example, 250 of 1000 bytes gives 0.25.
                progress.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onComplete(String src) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(src)) {
                progress.setState(2);
                progress.setProgress(0.0f);
            }
        }

        @Override
        public void onError(String src, int result) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(src)) {
                // Result 2 resets the view to state 0 and shows the update dialog. Result 0 sets
                // state 3 and unpacks the saved archive into the unzip path. Any other result sets
                // the view back to state 0.
                if (result == 2) {
                    progress.setState(0);
                    AppUpdater.showUpdateDialog(activity);
                } else if (result == 0) {
                    progress.setState(3);
                    ArchiveUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                } else {
                    progress.setState(0);
                }
            }
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            // The preview URL is the frame's preview path appended to AppPaths.EDIT_BASE.
            ImageLoader.loadImage(activity, AppPaths.EDIT_BASE + frame.getPreview(), preview);
            // Frames that FilterUtil reports as local skip all download handling. For the others,
            // when the state is 3 and the unpack folder is missing, the archive is unpacked again
            // before the state is shown.
            if (!FilterUtil.isLocal(frame)) {
                if (AppUpdater.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                    if (!FileUtil.exists(frame.getUnzipPath())) {
                        ArchiveUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
            }
            refreshState();
        }

        public void refreshState() {
            if (FilterUtil.isLocal(frame)) {
                progress.setVisibility(View.GONE);
                return;
            }
            // Each refresh reads the state again and registers this holder as the Callback for the
            // current download path; the progress view is hidden only in state 3.
            int state = AppUpdater.getState(frame.getDownloadPath(), frame.getSavePath());
            progress.setState(state);
            RequestManager.loadUrl(frame.getDownloadPath(), this);
            progress.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Local frames go straight to selection. For downloadable frames, states 1 and 2
            // ignore the click, state 0 starts a download, and any other state selects the frame
            // only if ensureUnzipped succeeds.
            if (!FilterUtil.isLocal(frame)) {
                int state = AppUpdater.getState(frame.getDownloadPath(), frame.getSavePath());
                if (state == 2 || state == 1) {
                    return;
                } else if (state == 0) {
                    // With no network, a toast is shown and no download starts.
                    if (!NetworkUtil.isConnected(activity)) {
                        ToastUtil.show(activity, StringRes.networkUnavailable, 500);
                        return;
                    }
                    if (AccountManager.ready) {
                        detailDialog = FrameProgressDialog.newInstance(frame);
                        detailDialog.show(((BaseActivity) activity).getSupportFragmentManager(), detailDialog.getTag());
                    }
                    // The view is put into state 1 before the download starts; this holder is
                    // passed as the callback, so its onProgress, onComplete and onError methods
                    // receive the results.
                    progress.setState(1);
                    AppUpdater.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    return;
                } else {
                    if (!ArchiveUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
            }
            ((ShopActivity) activity).onFrameSelected(frame);
        }
    }
}
