/*
 * Lists server images behind two fixed rows: position 0 is a header item, position 1 shows a
 * preview path supplied by the listener, and positions from 2 map to the repository list shifted
 * by two, with entries flagged as lines drawn as plain dividers. Image rows read their state from
 * AppUpdater.compareWithHash, start a download on click when that state is 0, and act as the
 * download Callback that drives a progress view. After an archive is unzipped, the image is handed
 * to the listener through onItemClick. Selection on any row is shown by putting one shared stroke
 * drawable in the row's FrameLayout foreground.
 */
package app.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.AppUpdater;
import app.config2.PathCache;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import gallery.glide.ImageLoader;
import app.theme.ServerImageRepository;

import ads.request.Callback;
import ads.request.RequestManager;

import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.common.UiThread;
import util.DensityUtil;
import util.NetworkUtil;
import common.ToastUtil;

import files.ArchiveUtil;
import files.FileUtil;

import java.util.List;

//展示服务器图片的适配器，前两项分别为首项和预览项
public class ServerImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity activity;
    /**
     * Taken from the ServerImageRepository singleton once in the constructor; each element is cast
     * to ServerImage.
     */
    private List items;
    private ServerImageListener listener;
    private GradientDrawable selectedBg;

    public ServerImageAdapter(AppCompatActivity activity, ServerImageListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.items = ServerImageRepository.getInstance().getImages();
        // One rounded 2dp stroke drawable with 8dp corners, shared as the foreground of whichever
        // rows are selected.
        selectedBg = new GradientDrawable();
        int radius = DensityUtil.dpToPx(activity, 8.0F);
        selectedBg.setStroke(DensityUtil.dpToPx(activity, 2.0F), ContextCompat.getColor(activity, ColorRes.selected));
        selectedBg.setCornerRadius(radius);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and the preview, so five images give seven items.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 header, 1 preview, 2 divider for line entries and 3 image; position 4 reads
        // items[2].
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (((ServerImage)items.get(position - 2)).isLine()) {
            return 2;
        } else {
            return 3;
        }
    }

    public void refreshChecked() {
        // A non-empty payload makes onBindViewHolder only refresh selection and download state
        // instead of reloading images.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemServerHeader, parent, false));
        } else if (viewType == 1) {
            return new PreviewViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemServerPreview, parent, false));
        } else {
            return viewType == 2 ? new DividerViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemServerDivider, parent, false)) : new ServerImageViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemServerImage, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dividers, type 2, have nothing to bind.
        if (getItemViewType(position) == 0) {
            ((HeaderViewHolder)holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((PreviewViewHolder)holder).bind(position);
        } else if (getItemViewType(position) != 2) {
            ((ServerImageViewHolder)holder).bind(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without a payload the base class routes the call to the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (getItemViewType(position) == 0) {
            ((HeaderViewHolder)holder).updateSelection();
        } else if (getItemViewType(position) == 1) {
            ((PreviewViewHolder)holder).updateSelection();
        } else if (getItemViewType(position) != 2) {
            ((ServerImageViewHolder)holder).updateState();
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        private View divider;

        public DividerViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(ResourceIds.divider);
            // A white bar at alpha 50 of 255 with 1dp corners, set once because dividers carry no
            // data.
            GradientDrawable bg = new GradientDrawable();
            int radius = DensityUtil.dpToPx(activity, 1.0F);
            bg.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 50));
            bg.setCornerRadius(radius);
            divider.setBackground(bg);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.itemIcon);
            itemView.setOnClickListener(this);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(ContextCompat.getColor(activity, ColorRes.itemBackground));
            bg.setCornerRadius(DensityUtil.dpToPx(activity, 5.0F));
            icon.setBackground(bg);
        }

        public void bind(int position) {
            updateSelection();
        }

        /**
         * Selection is shown only through the foreground; a null foreground clears it.
         */
        public void updateSelection() {
            ((FrameLayout)itemView).setForeground(listener.isHeaderSelected() ? selectedBg : null);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Header and preview clicks pass a null image, so the listener must tell them apart by
            // position.
            listener.onItemClick(position, null);
        }
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView preview;
        private ImageView border;
        private GradientDrawable mask;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(ResourceIds.itemImage);
            border = itemView.findViewById(ResourceIds.itemIcon);
            itemView.setOnClickListener(this);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(ContextCompat.getColor(activity, ColorRes.itemBackground));
            bg.setCornerRadius(DensityUtil.dpToPx(activity, 5.0F));
            preview.setBackground(bg);
            mask = new GradientDrawable();
            // A black layer at alpha 200 of 255, placed on the border view only while a preview
            // path is set.
            mask.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 200));
            mask.setCornerRadius(DensityUtil.dpToPx(activity, 5.0F));
        }

        public void bind(int position) {
            updateSelection();
        }

        public void updateSelection() {
            // An empty or null path clears both the preview image and its mask.
            if (TextUtils.isEmpty(listener.getPreviewPath())) {
                preview.setImageDrawable(null);
                border.setBackground(null);
            } else {
                ImageLoader.loadRounded(activity, listener.getPreviewPath(), preview, 5);
                border.setBackground(mask);
            }
            ((FrameLayout)itemView).setForeground(listener.isPreviewSelected() ? selectedBg : null);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            listener.onItemClick(position, null);
        }
    }

    class ServerImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {

        private ImageView thumb;
        private DownloadProgressView progress;
        private ServerImage image;

        public ServerImageViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ResourceIds.itemImage);
            progress = itemView.findViewById(ResourceIds.downloadProgress);
            itemView.setOnClickListener(this);
        }


        //绑定服务器图片
        public void bind(int position) {
            // Adapter positions run two ahead of the item list.
            image = (ServerImage)items.get(position - 2);
            // For state 3 the thumbnail comes from the unzip folder's thumb file when that folder
            // exists; otherwise the remote thumbnail is shown and the saved archive is unzipped,
            // so a later bind can use the local file.
            if (AppUpdater.compareWithHash(image.getDownloadPath(), image.getSavePath()) == 3) {
                if (FileUtil.exists(image.getUnzipPath())) {
                    ImageLoader.loadRounded(activity, image.getUnzipPath().concat("/thumb"), thumb, 5);
                } else {
                    ImageLoader.loadThumb(activity, image.getThumb(), thumb, 5);
                    ArchiveUtil.unzip(image.getSavePath(), image.getUnzipPath());
                }
            } else {
                ImageLoader.loadThumb(activity, image.getThumb(), thumb, 5);
            }
            updateState();
        }

        //刷新下载状态和选中状态
        public void updateState() {
            // Recomputes the state on every refresh rather than keeping the one from bind, and
            // passes this holder as the Callback for the image's download path.
            int state = AppUpdater.compareWithHash(image.getDownloadPath(), image.getSavePath());
            progress.setState(state);
            RequestManager.loadUrl(image.getDownloadPath(), this);
            // The progress view is hidden only in state 3.
            progress.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            ((FrameLayout)itemView).setForeground(image.equals(listener.getSelectedImage()) ? selectedBg : null);
        }

        @Override
        public void onProgress(String url, long bytesRead, long contentLength) {
            // Holders are recycled, so events are ignored unless their URL matches the image this
            // holder currently shows.
            if (image != null && image.getDownloadPath() != null) {
                if (image.getDownloadPath().equals(url)) {
                    progress.setState(2);
                    // Fraction of the download, e.g. 512 of 2048 bytes gives 0.25.
                    progress.setProgress((float) bytesRead / (float) contentLength);
                }
            }
        }

        @Override
        public void onComplete(String url) {
            if (image != null && image.getDownloadPath() != null) {
                if (image.getDownloadPath().equals(url)) {
                    // Completion resets the bar to state 2 at zero; the switch to state 3 happens
                    // in onError with code 0.
                    progress.setState(2);
                    progress.setProgress(0.0F);
                }
            }
        }

        @Override
        public void onError(final String url, int errorCode) {
            if (image != null && image.getDownloadPath() != null) {
                if (image.getDownloadPath().equals(url)) {
                    // Error code 2 resets the bar and shows the update dialog, code 0 marks state
                    // 3 and unzips, and any other code resets the bar to state 0.
                    if (errorCode == 2) {
                        progress.setState(0);
                        AppUpdater.showUpdateDialog(activity);
                    } else if (errorCode == 0) {
                        progress.setState(3);
                        // Image and position are copied now because the holder may be rebound to
                        // another item before the unzip finishes.
                        final ServerImage target = image;
                        final int position = getAdapterPosition();
                        ArchiveUtil.unzipAsync(image.getSavePath(), image.getUnzipPath(), new ArchiveUtil.Callback() {
                            @Override
                            public void onUnzipped() {
                                // The result is used only if PathCache reports this URL as its
                                // last entry, and the listener call is posted to the UI thread
                                // from the unzip callback.
                                if (PathCache.getInstance().matchesLast(url)) {
                                    UiThread.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onItemClick(position, target);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        progress.setState(0);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            int state = AppUpdater.compareWithHash(image.getDownloadPath(), image.getSavePath());
            // States 1 and 2 ignore the click; state 0 starts a download when a network is
            // available, and any other state selects the image once its archive is unzipped.
            if (state != 2 && state != 1) {
                if (state == 0) {
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        ToastUtil.showToast(activity, StringRes.noNetwork, 500);
                    } else {
                        // State 1 is shown at once, before any progress callback arrives.
                        progress.setState(1);
                        AppUpdater.startDownload(image.getDownloadPath(), image.getSavePath(), true, this);
                    }
                } else if (ArchiveUtil.isUnzipped(image.getSavePath(), image.getUnzipPath())) {
                    listener.onItemClick(position, image);
                }
            }
        }
    }

    /**
     * Supplies the selection state that the rows only read, and receives clicks with the adapter
     * position.
     */
    public interface ServerImageListener {

        void onItemClick(int position, ServerImage serverImage);

        boolean isHeaderSelected();

        boolean isPreviewSelected();

        String getPreviewPath();

        ServerImage getSelectedImage();
    }
}
