/*
 * Lists downloadable fonts. Each row has a preview image and a ButtonProgressView, which both
 * shows download progress and decides what a tap does. On bind, AppUpdater.compareWithHash checks
 * the saved file against the download path, and the status it returns picks the preview source and
 * the button state. A tap in state 0 starts a download with the holder as the Callback, and a tap
 * in state 2 hands an unzipped font to the hosting ShopActivity. Callbacks are matched by URL,
 * because a recycled holder may be showing another font by the time they arrive.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import ads.request.Callback;
import ads.request.RequestManager;
import app.crop.FontProgressDialog;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.editor.loading.AccountManager;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import gallery.glide.ImageLoader;
import files.ArchiveUtil;
import files.FileUtil;
import tools.RtlUtils;
import app.util.ListUtils;
import util.NetworkUtil;
import common.ToastUtil;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter
{

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private List fonts;
    /**
     * Holds the last progress dialog shown. It is replaced on each new download that starts while
     * AccountManager.ready is set.
     */
    private FontProgressDialog dialog;

    public FontAdapter(BaseActivity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount()
    {
        // The row count comes from ListUtils.getSize over fonts, which stays null until setFonts.
        return ListUtils.getSize(fonts);
    }

    public void setFonts(List fonts)
    {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((FontViewHolder) holder).bind((FontEntity) fonts.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new FontViewHolder(activity, inflater.inflate(
                                      ResourceIdsMain.item_font, parent, false));
    }

    private class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback
    {

        private ImageView thumb;
        private ButtonProgressView progress;
        private FontEntity font;
        private final BaseActivity activity;

        public FontViewHolder(BaseActivity activity, View itemView)
        {
            super(itemView);
            this.activity = activity;
            thumb = (ImageView) itemView.findViewById(ResourceIds.font_preview);
            // Anchors the preview to the start edge of the current layout direction: the right
            // edge in RTL, the left edge otherwise.
            thumb.setScaleType(RtlUtils.isRtl() ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
            progress = (ButtonProgressView) itemView.findViewById(ResourceIds.download_progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String url, long currentLength, long totalLength)
        {
            // Ignores events for any URL other than the current font's, since the holder may have
            // been rebound while a download ran. For example, 512 of 2048 bytes gives 0.25 * 100 =
            // 25. The float cast keeps the division from truncating to 0, and a totalLength of 0
            // gives infinity or NaN instead of an exception.
            if (font != null && font.getDownloadPath() != null && font
                    .getDownloadPath().equals(url)) {
                progress.setProgress((float) currentLength / totalLength * 100);
            }
        }

        @Override
        public void onComplete(String url)
        {
            if (font != null && font.getDownloadPath() != null && font
                    .getDownloadPath().equals(url)) {
                progress.setProgress(0f);
            }
        }

        @Override
        public void onError(String url, int code)
        {
            if (font != null && font.getDownloadPath() != null && font
                    .getDownloadPath().equals(url)) {
                // Code 2 resets the button and opens the update dialog. Code 0 unzips the saved
                // archive into the unzip path. Any other code shows a failure toast for 500 and
                // resets the button, so the row can be tapped again.
                if (code == 2) {
                    progress.setState(0);
                    AppUpdater.showUpdateDialog(activity);
                } else if (code == 0) {
                    ArchiveUtil.unzip(font.getSavePath(), font.getUnzipPath());
                } else {
                    ToastUtil.showToast(activity, StringRes.download_failed, 500);
                    progress.setState(0);
                }
            }
        }

        public void bind(FontEntity font)
        {
            this.font = font;
            // A font without a download path is given status 0 without hashing.
            int status = font.getDownloadPath() == null ? 0
                    : AppUpdater.compareWithHash(font.getDownloadPath(), font.getSavePath());
            // Status 3 prefers the local preview file inside the unzip folder. If that folder is
            // missing, the remote thumbnail is shown and the archive is unzipped now, so later
            // binds can use the local preview.
            if (status == 3) {
                if (FileUtil.exists(font.getUnzipPath())) {
                    ImageLoader.loadFile(activity, font.getUnzipPath().concat("/preview"), thumb);
                } else {
                    ImageLoader.loadUrl(activity, AppPaths.EDIT_BASE + font.getThumbPath(), thumb);
                    ArchiveUtil.unzip(font.getSavePath(), font.getUnzipPath());
                }
            } else {
                ImageLoader.loadUrl(activity, AppPaths.EDIT_BASE + font.getThumbPath(), thumb);
            }
            updateProgress();
        }

        /**
         * Turns the compareWithHash status into a button state. Statuses 0 and 3 set states 0 and
         * 2, the two states onClick acts on. Status 1 shows zero progress, and status 2 reattaches
         * this holder as the callback for the URL.
         */
        public void updateProgress()
        {
            switch (AppUpdater.compareWithHash(font.getDownloadPath(), font
                                               .getSavePath())) {
            case 0:
                progress.setState(0);
                break;
            case 1:
                progress.setProgress(0f);
                break;
            case 2:
                // follow the updates of the running download
                RequestManager.loadUrl(font.getDownloadPath(), this);
                break;
            case 3:
                progress.setState(2);
                break;
            }
        }

        @Override
        public void onClick(View v)
        {
            // Taps are acted on only in states 0 and 2. Any other button state falls through and
            // does nothing.
            if (progress.getState() == 0) {
                // Connectivity is checked before anything changes, so an offline tap leaves the
                // row in state 0.
                if (!NetworkUtil.isConnected(activity)) {
                    ToastUtil.showToast(activity, StringRes.network_unavailable, 500);
                    return;
                }
                // The dialog is optional; the download starts whether or not it is shown.
                if (AccountManager.ready) {
                    dialog = FontProgressDialog.newInstance(font);
                    dialog.show(activity.obtainFragmentManager(), dialog.getTag());
                }
                progress.setProgress(0f);
                // Passing this holder as the Callback sends progress and errors back through the
                // URL checks in the callback methods above.
                AppUpdater.startDownload(font.getDownloadPath(), font.getSavePath(), true, this);
            } else if (progress.getState() == 2) {
                // If the archive is not unzipped, the row goes back to state 0 so the next tap
                // downloads again. The cast in the other branch requires the hosting activity to
                // be a ShopActivity.
                if (ArchiveUtil.isUnzipped(font.getSavePath(), font.getUnzipPath())) {
                    ((ShopActivity) activity).onFontSelected(font);
                } else {
                    progress.setState(0);
                }
            }
        }
    }
}
