/*
 * Lists brush options in a RecyclerView, each shown as a preview with a download progress
 * indicator and an outline when it equals the listener's selected item. Bundled options load their
 * icon from assets; downloadable ones go through AppUpdater, report progress to the view holder,
 * which is registered as the RequestManager callback for the option's URL, and must be unzipped
 * before they can be selected. A click either starts a download, is ignored while one runs, or
 * selects the option and redraws every row through the "check" payload.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.welmerix.common.view.square.SquareFrameLayout;

import common.ToastUtil;
import util.DensityUtil;
import util.NetworkUtil;
import ads.request.Callback;
import ads.request.RequestManager;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme.EditorPaths;
import gallery.glide.ImageLoader;
import files.ArchiveUtil;
import files.FileUtil;
import app.doodle.pen.BrushOption;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private List items;
    private GradientDrawable selectedDrawable;
    private DownloadSelectionListener listener;

    public DownloadAdapter(AppCompatActivity activity, List items, DownloadSelectionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        selectedDrawable = new GradientDrawable();
        selectedDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorRes.highlight));
        selectedDrawable.setCornerRadius(DensityUtil.dp2px(activity, 4.0F));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refreshSelection() {
        // The "check" payload makes RecyclerView call the payload bind, which runs updateState
        // instead of reloading previews.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadViewHolder) holder, position);
    }

    public void bindItem(DownloadViewHolder holder, int position) {
        holder.bind(position);
    }

    public void bindPartial(DownloadViewHolder holder, int position, List payloads) {
        // Empty payloads fall back to a full bind through the base class; any payload only
        // refreshes progress state and outline.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
        else holder.updateState(position);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsMain.downloadItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((DownloadViewHolder) holder, position, payloads);
    }

    public interface DownloadSelectionListener {
        BrushOption getSelectedItem();

        void onItemSelected(BrushOption item);
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {
        private SquareFrameLayout frame;
        private ImageView preview;
        private DownloadProgressView progressView;
        /**
         * The option bound last; it changes when the holder is recycled, which is why each
         * callback below first checks that the URL matches it.
         */
        private BrushOption item;

        public DownloadViewHolder(View view) {
            super(view);
            frame = view.findViewById(ResourceIds.itemFrame);
            preview = view.findViewById(ResourceIds.itemImage);
            progressView = view.findViewById(ResourceIds.downloadProgress);
            view.setOnClickListener(this);
        }

        @Override
        public void onProgress(String url, long downloaded, long total) {
            if (item != null && item.getUrl() != null && item.getUrl().equals(url)) {
                progressView.setState(2);
                // Fraction of bytes received, e.g. 512 of 2048 gives 0.25; the float cast keeps
                // the division from truncating to 0.
                progressView.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onComplete(String url) {
            if (item != null && item.getUrl() != null && item.getUrl().equals(url)) {
                progressView.setState(2);
                // In this holder only onError with result 0, or a later updateState, moves the
                // indicator to state 3.
                progressView.setProgress(0.0F);
            }
        }

        @Override
        public void onError(String url, int result) {
            if (item != null && item.getUrl() != null && item.getUrl().equals(url)) {
                // Result 2 resets the indicator and shows AppUpdater's failure notice; result 0
                // marks the option downloaded and unzips the saved archive to its unzip path; any
                // other result just resets the indicator.
                if (result == 2) {
                    progressView.setState(0);
                    AppUpdater.notifyDownloadFailed(activity);
                } else if (result == 0) {
                    progressView.setState(3);
                    ArchiveUtil.unzip(item.getSavePath(), item.getUnzipPath());
                } else
                    progressView.setState(0);
            }
        }

        public void bind(int position) {
            item = (BrushOption) items.get(position);
            if (item.isDownloadable()) {
                // Until the download is complete (state 3) the preview comes from the remote edit
                // base path; once downloaded but not yet extracted it still uses the remote
                // preview and unzips now; once extracted it loads the local icon file.
                if (AppUpdater.getDownloadState(item.getUrl(), item.getSavePath()) != 3)
                    ImageLoader.loadRemote(activity, AppPaths.EDIT_BASE + item.getPreviewPath(), preview, 5);
                else if (!FileUtil.exists(item.getUnzipPath())) {
                    ImageLoader.loadRemote(activity, AppPaths.EDIT_BASE + item.getPreviewPath(), preview, 5);
                    ArchiveUtil.unzip(item.getSavePath(), item.getUnzipPath());
                } else
                    ImageLoader.loadLocal(activity, item.getUnzipPath().concat("/icon"), preview, 5);
            } else
                ImageLoader.loadLocal(activity, EditorPaths.assetPrefix.concat(item.getUnzipPath()).concat("/icon"), preview, 5);
            // Each bind ends with updateState, so progress, callback registration and outline are
            // set for the new item.
            updateState(position);
        }

        public void updateState(int position) {
            if (item.isDownloadable()) {
                int state = AppUpdater.getDownloadState(item.getUrl(), item.getSavePath());
                progressView.setState(state);
                // Registered on every full or partial update, so the holder receives progress for
                // the URL of the option it currently shows.
                RequestManager.registerCallback(item.getUrl(), this);
                // The indicator is hidden only once the download state is 3.
                progressView.setVisibility(state != 3 ? View.VISIBLE : View.GONE);
            } else progressView.setVisibility(View.GONE);
            // Uses equals against the listener's selected item, so the outline follows the
            // option's value, not its row.
            frame.setForeground(item.equals(listener.getSelectedItem()) ? selectedDrawable : null);
        }

        @Override
        public void onClick(View view) {
            if (item.isDownloadable()) {
                // 0: not downloaded, 1 and 2: in progress, 3: downloaded
                int state = AppUpdater.getDownloadState(item.getUrl(), item.getSavePath());
                // A running download (states 1 and 2) swallows the click.
                if ((state == 2 || state == 1))
                    return;
                // A missing download starts one and returns without selecting; offline, a short
                // toast is shown instead.
                if (state == 0) {
                    if (NetworkUtil.isConnected(activity)) {
                        progressView.setState(1);
                        AppUpdater.startDownload(item.getUrl(), item.getSavePath(), true, this);
                    } else ToastUtil.show(activity, StringRes.networkUnavailable, 500);
                    return;
                } else if (!ArchiveUtil.ensureUnzipped(item.getSavePath(), item.getUnzipPath()))
                    return;
            }
            // Reached for bundled options and for downloaded ones whose archive ensureUnzipped
            // reports as extracted.
            listener.onItemSelected(item);
            // Redraws all rows so the previous selection loses its outline.
            refreshSelection();
        }
    }
}
