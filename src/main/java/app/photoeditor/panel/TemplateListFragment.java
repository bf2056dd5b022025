/*
 * Shows templates in a two-column staggered grid, downloads a template on tap, and posts it on the
 * event bus once its archive is unpacked. The template list comes from the "key_template" argument
 * and goes to an inner adapter whose view holders size each preview from the template's aspect
 * ratio. Each holder reads its download state from AppUpdater.compareWithHash, shows it on a
 * progress view, and acts as the download Callback for its template. onResume sends a "check"
 * payload so each holder re-reads only its state instead of binding everything again.
 */
package app.photoeditor.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.crop.TemplateProgressDialog;
import app.config2.AppUpdater;
import app.config2.AppPaths;
import gallery.glide.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.model2.TemplateHolder;
import ads.request.Callback;
import ads.request.RequestManager;
import util.NetworkUtil;
import util.DensityUtil;
import util.ScreenUtil;
import common.ToastUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import files.FileUtil;
import files.ArchiveUtil;
import app.gallery.event.EventBus;
import app.editor.loading.AccountManager;
import base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment extends BaseFragment2 {
    private List templates;
    private TemplateAdapter adapter;
    private RecyclerView recyclerView;
    private TemplateProgressDialog downloadDialog;

    public static TemplateListFragment newInstance(ArrayList templates) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("key_template", templates);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_template_list;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        templates = getArguments().getParcelableArrayList("key_template");
        recyclerView = rootView.findViewById(ResourceIds.recycler_view);
        int margin = DensityUtil.dp2px(activity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin));
        // Two spans with orientation 1, which is vertical. The empty override replaces the layout
        // manager's detach handling, so it does nothing when the list leaves the window.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1) {
            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            }
        });
        adapter = new TemplateAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setTemplates(templates);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes, each item re-reads its download state through the "check"
        // payload.
        adapter.notifyItemsChanged();
    }

    private class TemplateAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        /**
         * The same list the fragment passes to setTemplates. It is null until then, and
         * getItemCount returns 0 in that case.
         */
        private List templates;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        public void bindTemplate(TemplateViewHolder holder, int position) {
            holder.bindTemplate((TemplateBean.Template) templates.get(position));
        }

        public void bindPartial(TemplateViewHolder holder, int position, List payloads) {
            // With no payload, this falls back to RecyclerView's default, which calls
            // onBindViewHolder(holder, position) and so runs a full bindTemplate. Any payload,
            // such as "check", re-reads only the download state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState();
            }
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return new TemplateViewHolder(inflater.inflate(ResourceIdsMain.item_template, group, false));
        }

        public void setTemplates(List templateList) {
            templates = templateList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTemplate((TemplateViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPartial((TemplateViewHolder) holder, position, payloads);
        }

        private void notifyItemsChanged() {
            // Covers every item with the "check" payload, and with no templates the range is
            // empty.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {
        private TemplateBean.Template template;
        private ImageView previewImage;
        private DownloadProgressView progressView;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(ResourceIds.template_image);
            progressView = itemView.findViewById(ResourceIds.download_progress);
            itemView.setOnClickListener(this);
        }

        // Download callback methods
        @Override
        public void onProgress(String pathString, long downloaded, long total) {
            // Holders are recycled, so a callback is applied only while this holder still shows
            // the template whose download path matches.
            if (template != null && template.getDownloadPath().equals(pathString)) {
                progressView.setState(2);
                // Progress is a fraction here: 300 of 1200 bytes gives 0.25.
                progressView.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onComplete(String pathString) {
            if (template != null && template.getDownloadPath().equals(pathString)) {
                progressView.setState(2);
                progressView.setProgress(0.0f);
            }
        }

        @Override
        public void onError(String pathString, int errorType) {
            if (template != null && template.getDownloadPath().equals(pathString)) {
                // Error type 2 resets the view and opens the update dialog. Type 0 is handled as a
                // finished download: the state becomes 3 and the archive is unpacked. Any other
                // type resets the state to 0.
                if (errorType == 2) {
                    progressView.setState(0);
                    AppUpdater.showUpdateDialog(activity);
                } else if (errorType == 0) {
                    progressView.setState(3);
                    ArchiveUtil.unzip(template.getSavePath(), template.getUnzipPath());
                } else {
                    progressView.setState(0);
                }
            }
        }

        public void bindTemplate(TemplateBean.Template t) {
            template = t;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
            // Worked example: a 600×800 template gives a ratio of 0.75. On a 1080-pixel screen
            // where 32dp is 96 pixels, itemWidth is (1080 − 96) / 2 = 492 and itemHeight is 492 /
            // 0.75 = 656.
            float ratio = (float) template.getWidth() / template.getHeight();
            int screenWidth = ScreenUtil.getScreenWidth(activity);
            int itemWidth = (screenWidth - DensityUtil.dp2px(activity, 32.0F)) / 2;
            int itemHeight = (int) ((float) itemWidth / ratio);
            params.width = itemWidth;
            params.height = itemHeight;
            previewImage.setLayoutParams(params);
            ImageLoader.loadImage(activity, AppPaths.EDIT_BASE + template.getPreview(), previewImage, 8);
            // A saved archive in state 3 whose unzip folder is missing is unpacked again during
            // binding.
            if (AppUpdater.compareWithHash(template.getDownloadPath(), template.getSavePath()) == 3 && !FileUtil.exists(template.getUnzipPath())) {
                ArchiveUtil.unzip(template.getSavePath(), template.getUnzipPath());
            }
            refreshState();
        }

        public void refreshState() {
            int state = AppUpdater.compareWithHash(template.getDownloadPath(), template.getSavePath());
            progressView.setState(state);
            // Each refresh passes this holder to RequestManager.loadUrl as the Callback for the
            // template's download path.
            RequestManager.loadUrl(template.getDownloadPath(), this);
            // State 3 hides the progress view, and every other state leaves it visible.
            if (state == 3) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int state = AppUpdater.compareWithHash(template.getDownloadPath(), template.getSavePath());
            // Taps in states 1 and 2 are ignored. State 0 starts a download after a connection
            // check and the optional dialog. Any other state requires ensureUnzipped to succeed
            // before the template is posted.
            if (state != 2 && state != 1) {
                if (state == 0) {
                    if (!NetworkUtil.isConnected(activity)) {
                        ToastUtil.show(activity, StringRes.network_unavailable, 500);
                        return;
                    }
                    if (AccountManager.showDownloadDialog) {
                        downloadDialog = TemplateProgressDialog.newInstance(template);
                        downloadDialog.show(((BaseActivity) activity).getSupportFragmentManager(), downloadDialog.getTag());
                    }
                    // The view shows state 1 before startDownload is called, and this holder is
                    // passed as the callback.
                    progressView.setState(1);
                    AppUpdater.startDownload(template.getDownloadPath(), template.getSavePath(), true, this);
                    return;
                }
                if (!ArchiveUtil.ensureUnzipped(template.getSavePath(), template.getUnzipPath())) {
                    return;
                }
                EventBus.getDefault().post(new TemplateHolder(template));
            }
        }
    }

    // Static accessors for the download dialog field
    static TemplateProgressDialog getDownloadDialog(TemplateListFragment f) { return f.downloadDialog; }
    /**
     * Package-level read and write access to the private downloadDialog field.
     */
    static void setDownloadDialog(TemplateListFragment f, TemplateProgressDialog d) { f.downloadDialog = d; }
}
