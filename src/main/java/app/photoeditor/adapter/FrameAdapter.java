/*
 * Lists the frames of one group as preview tiles and handles each frame's download, unpacking and
 * selection. Each FrameHolder binds a frame and also acts as the download Callback. updateState
 * reads a status from AppUpdater.compareWithHash, shows it on the progress view and registers the
 * holder with RequestManager for the frame's download path. A click starts a download when the
 * status is 0, is ignored for status 1 or 2 or for an archive not yet unpacked, and otherwise
 * passes the frame to the FrameHost. A callback with code 0 unpacks the archive in the background
 * and selects the frame, but only if PathCache still matches that path.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import ads.request.Callback;
import ads.request.RequestManager;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.config2.PathCache;
import app.crop.FrameProgressDialog;
import resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import gallery.glide.ImageLoader;
import app.common.UiThread;
import util.NetworkUtil;
import common.ToastUtil;
import app.editor.loading.AccountManager;
import frame.FilterUtil;
import files.ArchiveUtil;
import files.FileUtil;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private FrameHost callback;
    /**
     * Null until setFrames is called; getItemCount treats null as an empty list.
     */
    private List frames;
    private Drawable highlightDrawable;
    /**
     * Holds the progress dialog from the last download started while AccountManager.loggedIn was
     * set; nothing in this class reads it back.
     */
    private FrameProgressDialog selectedFrame;

    public interface FrameHost {
        void onFrameSelected(FrameBean.Frame frame);

        FrameBean.Frame getFrame();
    }

    public FrameAdapter(AppCompatActivity activity, FrameHost frameHost) {
        this.activity =  activity;
        this.callback = frameHost;
        this.highlightDrawable = ContextCompat.getDrawable(activity, Drawables.frameSelected);
    }

    class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {
        private FrameBean.Frame frame;
        private FrameLayout frameView;
        private ImageView imageView;
        private DownloadProgressView progressView;

        public FrameHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(ResourceIds.frameContainer);
            imageView = itemView.findViewById(ResourceIds.frameImage);
            progressView = itemView.findViewById(ResourceIds.downloadProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String path, long j, long j2) {
            // Holders are recycled, so every callback first checks that the path belongs to the
            // frame bound now; events for an earlier frame are ignored.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                // The fraction is j over j2, e.g. 512 of 2048 gives 0.25; float division makes a
                // j2 of 0 yield infinity or NaN rather than throw.
                progressView.setProgress((((float) j) * 1.0f) / ((float) j2));
            }
        }

        @Override
        public void onComplete(String path) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onError(final String path, int errorCode) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(path)) {
                // Code 2 resets the view and shows the update dialog, code 0 sets state 3 and
                // unpacks the archive, and any other code resets the view to state 0.
                if (errorCode == 2) {
                    progressView.setState(0);
                    AppUpdater.showUpdateDialog(activity);
                } else if (errorCode == 0) {
                    progressView.setState(3);
                    // Captured in a final local because bind may point the holder's frame field at
                    // another frame before the asynchronous unpack finishes.
                    final FrameBean.Frame downloadedFrame = frame;
                    ArchiveUtil.extractAsync(frame.getSavePath(), frame.getUnzipPath(), new ArchiveUtil.ExtractCallback() {
                        public void onExtracted() {
                            // PathCache decides whether this path is still the latest request; if
                            // it is not, the unpacked frame is not selected.
                            if (PathCache.getInstance().matchesLast(path)) {
                                // The host is called through UiThread.post rather than directly
                                // from the extract callback.
                                UiThread.getInstance().post(new Runnable() {
                                    public void run() {
                                        callback.onFrameSelected(downloadedFrame);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    progressView.setState(0);
                }
            }
        }

        public void bind(FrameBean.Frame frame2) {
            frame = frame2;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The preview path is appended to AppPaths.EDIT_BASE, the same base FrameGroupAdapter
            // uses for group previews.
            ImageLoader.load(activity, AppPaths.EDIT_BASE + frame2.getPreview(), imageView);
            // downloaded but not yet unpacked: unpack now
            if (!FilterUtil.isLocked(frame2) && AppUpdater.compareWithHash(frame2.getDownloadPath(), frame2.getSavePath()) == 3 && !FileUtil.exists(frame2.getUnzipPath())) {
                ArchiveUtil.extract(frame2.getSavePath(), frame2.getUnzipPath());
            }
            // Runs after the unpack check so the status and highlight reflect the frame just
            // bound.
            updateState();
        }

        public void updateState() {
            FrameLayout frameLayout;
            Drawable drawable = null;
            // Locked frames hide the progress view and skip both the status check and the callback
            // registration.
            if (FilterUtil.isLocked(frame)) {
                progressView.setVisibility(View.GONE);
            } else {
                int compareWithHash = AppUpdater.compareWithHash(frame.getDownloadPath(), frame.getSavePath());
                progressView.setState(compareWithHash);
                // Registering on every state update keeps the recycled holder tied to the path of
                // its current frame, which the callbacks above check.
                RequestManager.loadUrl(frame.getDownloadPath(), this);
                // Status 3 hides the progress view; every other status leaves it visible in the
                // state set above.
                progressView.setVisibility(compareWithHash == 3 ? View.GONE : View.VISIBLE);
            }
            // Uses equals, so an equal frame is highlighted even if it is a different object; a
            // null drawable clears a highlight left from a recycled row.
            if (frame.equals(callback.getFrame())) {
                frameLayout = frameView;
                drawable = highlightDrawable;
            } else {
                frameLayout = frameView;
            }
            frameLayout.setForeground(drawable);
        }

        public void onClick(View view) {
            FrameProgressDialog frameProgressDialog;
            // A null or locked frame skips every status check and goes straight to
            // onFrameSelected, which then receives that frame as is.
            if (!(frame == null || FilterUtil.isLocked(frame))) {
                int compareWithHash = AppUpdater.compareWithHash(frame.getDownloadPath(), frame.getSavePath());
                // Statuses 2 and 1 ignore the click entirely.
                if (compareWithHash == 2) {
                    return;
                }
                if (compareWithHash == 1) {
                    return;
                }
                if (compareWithHash == 0) {
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        ToastUtil.showToast(activity, StringRes.networkUnavailable, 500);
                        return;
                    }
                    // The dialog is shown only when AccountManager.loggedIn is set; the download
                    // below starts either way.
                    if (AccountManager.loggedIn) {
                        selectedFrame = FrameProgressDialog.newInstance(frame);
                        frameProgressDialog = selectedFrame;
                        frameProgressDialog.show(activity.getSupportFragmentManager(), frameProgressDialog.getTag());
                    }
                    progressView.setState(1);
                    // The holder is passed as the callback, so progress and the result come back
                    // through onProgress, onComplete and onError for this path.
                    AppUpdater.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    return;
                } else if (!ArchiveUtil.isExtracted(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }
            callback.onFrameSelected(frame);
        }
    }

    public int getItemCount() {
        List list = frames;
        return list == null ? 0 : list.size();
    }

    public void refreshSelection() {
        // The "check" payload makes bindItemPayload call only updateState, which re-reads status
        // and highlight without reloading the preview.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(@NonNull FrameHolder viewHolder, int i) {
        viewHolder.bind((FrameBean.Frame) frames.get(i));
    }

    public void bindItemPayload(@NonNull FrameHolder viewHolder, int i, @NonNull List list) {
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list);
        } else {
            viewHolder.updateState();
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((FrameHolder) viewHolder, i);
    }

    public FrameHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FrameHolder(activity.getLayoutInflater().inflate(ResourceIdsMain.itemFrame, viewGroup, false));
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List list) {
        bindItemPayload((FrameHolder) viewHolder, i, list);
    }

    public void setFrames(List list) {
        // The list is stored, not copied, so later changes to it need another notify call.
        frames = list;
        notifyDataSetChanged();
    }
}
