/*
 * Shows a grid of poster templates passed in through arguments, downloads and unpacks them on
 * demand, and applies the chosen one to the PosterTemplateFragment found in the host activity.
 * onAttach looks up that editor fragment. initView reads the templates and hands them to
 * TemplateAdapter, whose TemplateViewHolder rows track download state through AppUpdater and
 * RequestManager callbacks. The template the editor reports as selected gets a checked foreground.
 * onResume, a TemplateSelectedEvent, or applying a template triggers a partial rebind with the
 * "check" payload.
 */
package app.photoeditor.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.editor.panel.PosterTemplateFragment;
import app.crop.TemplateProgressDialog;
import app.editor.loading.AccountManager;
import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.config2.PathCache;
import app.model2.TemplateSelectedEvent;
import app.ids2.DrawableIds;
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
import eventbus.Subscribe;
import base.BaseFragment2;
import files.ArchiveUtil;
import files.FileUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment2 extends BaseFragment2 {
    private List templates;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    private TemplateProgressDialog detailDialog;
    /**
     * Found in onAttach by container id; refreshState and the click handler both call it, so the
     * host must contain that fragment.
     */
    private PosterTemplateFragment editor;

    public static TemplateListFragment2 newInstance(ArrayList templates) {
        TemplateListFragment2 fragment = new TemplateListFragment2();
        Bundle b = new Bundle();
        b.putParcelableArrayList("key_templates", templates);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        templates = getArguments().getParcelableArrayList("key_templates");
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        // Six columns in landscape and four in portrait, with 4dp of spacing between items.
        int spanCount = ScreenUtil.isLandscape(activity) ? 6 : 4;
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(activity, 4)));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        adapter = new TemplateAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setTemplates(templates);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragmentTemplateList;
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to PhotoEditorActivity, so attaching to any other activity throws
        // ClassCastException.
        this.activity = (PhotoEditorActivity) context;
        this.editor = (PosterTemplateFragment) ((BaseActivity) activity).getSupportFragmentManager()
                .findFragmentById(ResourceIds.templateFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every row on return so the checked marks follow the editor's current
        // selection.
        adapter.refreshCheckState();
    }

    @Subscribe
    public void onSetPoster(TemplateSelectedEvent event) {
        adapter.refreshCheckState();
    }

    private class TemplateAdapter extends RecyclerView.Adapter {
        private List templates;
        private Drawable checkedForeground;
        private LayoutInflater inflater;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            // Loaded once and shared by all holders as the foreground of the selected item.
            this.checkedForeground = ContextCompat.getDrawable(TemplateListFragment2.this.activity,
                    DrawableIds.itemCheckedForeground);
        }

        private void refreshCheckState() {
            // The "check" payload sends every row through the partial onBindViewHolder path, so
            // previews are not reloaded.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            TemplateViewHolder holder = (TemplateViewHolder) viewHolder;
            holder.bind((TemplateBean.Template) templates.get(i));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            // Partial rebind: only the download state and the checked foreground
            TemplateViewHolder t = (TemplateViewHolder) holder;
            t.refreshState();
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateViewHolder(inflater.inflate(
                    ResourceIdsMain.itemTemplate, parent, false));
        }

        public void setTemplates(List templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progress;
        private TemplateBean.Template template;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.itemContainer);
            preview = itemView.findViewById(ResourceIds.previewImage);
            progress = itemView.findViewById(ResourceIds.downloadProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String path, long downloaded, long total) {
            // Only events for the bound template's download path are applied. For example, 250 of
            // 1000 bytes sets the progress to 0.25.
            if (template != null && template.getDownloadPath().equals(path)) {
                progress.setState(2);
                progress.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onComplete(String path) {
            if (template != null && template.getDownloadPath().equals(path)) {
                progress.setState(2);
                progress.setProgress(0);
            }
        }

        @Override
        public void onError(final String path, int result) {
            if (template != null && template.getDownloadPath().equals(path)) {
                // Result 2 resets the view to state 0 and shows the update dialog. Result 0 sets
                // state 3 and unpacks the archive. Any other result sets the view back to state 0.
                if (result == 2) {
                    progress.setState(0);
                    AppUpdater.showUpdateDialog(activity);
                } else if (result == 0) {
                    progress.setState(3);
                    // The template is captured so the callback uses the template that was
                    // downloaded even if this holder's template field has changed by then.
                    final TemplateBean.Template downloaded = template;
                    ArchiveUtil.unzipWithCallback(downloaded.getSavePath(), downloaded.getUnzipPath(), new ArchiveUtil.UnzipCallback() {
                        @Override
                        public void onUnzipped() {
                            // The template is applied only if this fragment is still visible and
                            // PathCache's last entry matches the downloaded path.
                            if (TemplateListFragment2.this.isVisible() && PathCache.getInstance().matchesLast(path)) {
                                // applyTemplate lays out the poster view: on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        editor.applyTemplate(downloaded);
                                        adapter.refreshCheckState();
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

        public void bind(TemplateBean.Template template) {
            this.template = template;
            // Templates have no local case, so each one goes through the state check. When the
            // state is 3 and the unpack folder is missing, the archive is unpacked again.
            ImageLoader.loadRoundImage(activity, AppPaths.EDIT_BASE + this.template.getPreview(), preview, 8);
            if (AppUpdater.getState(template.getDownloadPath(), template.getSavePath()) == 3) {
                if (!FileUtil.exists(template.getUnzipPath())) {
                    ArchiveUtil.unzip(template.getSavePath(), template.getUnzipPath());
                }
            }
            refreshState();
        }

        public void refreshState() {
            // The state is read again and this holder is registered as the Callback for the
            // current path; the progress view is hidden only in state 3.
            int state = AppUpdater.getState(template.getDownloadPath(), template.getSavePath());
            progress.setState(state);
            RequestManager.loadUrl(template.getDownloadPath(), this);
            progress.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // The foreground is set only on the template equal to the editor's selection and
            // cleared otherwise, so a reused row does not keep an old mark.
            container.setForeground(template.equals(editor.getSelectedTemplate())
                    ? adapter.checkedForeground : null);
        }

        @Override
        public void onClick(View v) {
            // States 1 and 2 ignore the click. State 0 needs a network connection, shows
            // TemplateProgressDialog when AccountManager.ready is true, and starts a download that
            // reports back through this holder. Any other state applies the template only if
            // ensureUnzipped succeeds.
            int state = AppUpdater.getState(template.getDownloadPath(), template.getSavePath());
            if (state == 2 || state == 1) {
                return;
            } else if (state == 0) {
                if (!NetworkUtil.isConnected(activity)) {
                    ToastUtil.show(activity, StringRes.networkUnavailable, 500);
                    return;
                }
                if (AccountManager.ready) {
                    detailDialog = TemplateProgressDialog.newInstance(template);
                    detailDialog.show(((BaseActivity) activity).getSupportFragmentManager(), detailDialog.getTag());
                }
                progress.setState(1);
                AppUpdater.startDownload(template.getDownloadPath(), template.getSavePath(), true, this);
                return;
            } else {
                if (!ArchiveUtil.ensureUnzipped(template.getSavePath(), template.getUnzipPath())) {
                    return;
                }
            }
            // Applying the template and then refreshing every row moves the checked foreground to
            // the newly applied template.
            editor.applyTemplate(template);
            adapter.refreshCheckState();
        }
    }
}
