/*
 * Shop home screen with four sections: a tab bar with a horizontally scrolling template grid, a
 * sticker preview, a background preview and a horizontal list of frames. Data comes from numbered
 * load tags: initView and the event handlers call startLoad with 0 to 3, loadInBackground turns
 * each tag into its data, and onLoadFinished pushes that data into the matching adapter or
 * preview. Clicks either open ShopActivity or ShopDetailsActivity, or start photo selection with a
 * listener that carries the chosen template, frame or group key. Frame items also follow their
 * download state through AppUpdater and RequestManager callbacks, and unzip archives once a
 * download is done.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.EditorPaths;
import gallery.glide.ImageLoader;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import ads.request.Callback;
import ads.request.RequestManager;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.crop.FrameProgressDialog;
import app.model2.BackgroundEvent;
import app.model2.FrameUpdateEvent;
import app.model2.StickerUpdateEvent;
import app.onlineconfig.ResourceConfigs;
import app.resources.ResGroupE;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import util.DensityUtil;
import util.NetworkUtil;
import common.ToastUtil;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.editor.loading.AccountManager;

import frame.FilterUtil;

import files.ArchiveUtil;
import files.FileUtil;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import decoration.SpaceItemDecoration2;

/**
 * 新版商店界面
 */
public class ShopNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags are compared with equals against boxed ints, so a match needs an Integer tag: 0 hot
     * templates, 1 sticker config, 2 background config, 3 frame config. Any other tag gives null,
     * which onLoadFinished drops.
     */
    @Override
    protected Object loadInBackground(Object tag) {
        if (tag.equals(0))
            return TemplateHelper.get().getHotTemplates();
        if (tag.equals(1))
            return ResourceConfigs.getStickerBean();
        if (tag.equals(2))
            return ResourceConfigs.getBackgroundResource();
        if (tag.equals(3))
            return ResourceConfigs.getFrameBean();
        return null;
    }

    /**
     * Each branch casts dataObj to the type its tag returns in loadInBackground. For stickers and
     * backgrounds only the first group's preview image is shown, so those group lists must not be
     * empty.
     */
    @Override
    protected void onLoadFinished(Object tag, Object dataObj) {
        if (dataObj == null)
            return;
        if (tag.equals(0)) {
            templateAdapter.setTemplates((List<Template>) dataObj);
        } else if (tag.equals(1)) {
            stickerResource = (ResourceBean) dataObj;
            ResourceBean.GroupBean groupBean = stickerResource.getStickers().get(0);
            ImageLoader.loadPreview(this, AppPaths.EDIT_BASE + groupBean.getPreview_bg_url(), stickerPreview);
        } else if (tag.equals(2)) {
            backgroundResource = (ResourceBean) dataObj;
            ResourceBean.GroupBean groupBean = backgroundResource.getBackgrounds().get(0);
            ImageLoader.loadPreview(this, AppPaths.EDIT_BASE + groupBean.getPreview_bg_url(), backgroundPreview);
        } else if (tag.equals(3)) {
            // The bean is kept in a field as well as being turned into the adapter list.
            frameBean = (FrameBean) dataObj;
            List<FrameBean.Frame> frames = new ArrayList<>();
            // the first frame of every type represents that type
            for (FrameBean.Type t : frameBean.getTypes()) {
                // get(0) needs at least one frame for every listed type. The cast is needed
                // because FilterUtil.getFramesByType's result is not typed to FrameBean.Frame
                // here.
                frames.add((FrameBean.Frame) FilterUtil.getFramesByType(frameBean, t.getType()).get(0));
            }
            frameAdapter.setFrames(frames);
        }
    }

    @Override
    protected boolean useEventBus() {
        // Returning true is what lets the @Subscribe handlers below receive update events.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activityShopNew;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(ResourceIds.templateMore).setOnClickListener(this);
        findViewById(ResourceIds.stickerMore).setOnClickListener(this);
        findViewById(ResourceIds.stickerDetail).setOnClickListener(this);


        stickerPreview = findViewById(ResourceIds.stickerPreview);
        findViewById(ResourceIds.groupMore).setOnClickListener(this);
        findViewById(ResourceIds.groupDetail).setOnClickListener(this);

        groupIcon = findViewById(ResourceIds.groupIcon);

        findViewById(ResourceIds.backgroundMore).setOnClickListener(this);
        findViewById(ResourceIds.backgroundDetail).setOnClickListener(this);
        backgroundPreview = findViewById(ResourceIds.backgroundPreview);

        findViewById(ResourceIds.frameMore).setOnClickListener(this);

        // 8 dp is turned into pixels for this device and used both as item spacing and as the edge
        // margins of the tab bar.
        int margin = DensityUtil.dp2px(this, 8);
        tabRecyclerView = view.findViewById(ResourceIds.tabRecyclerView);
        tabRecyclerView.addItemDecoration(new SpaceItemDecoration2(margin, true, false, margin, margin));
        tabLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
        tabAdapter = new TabAdapter();
        tabRecyclerView.setAdapter(tabAdapter);

        templateRecyclerView = view.findViewById(ResourceIds.templateRecyclerView);
        templateRecyclerView.addItemDecoration(new SpaceItemDecoration(margin));
        // With span count 2 and HORIZONTAL orientation the grid shows two rows and scrolls
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false);
        templateRecyclerView.setLayoutManager(gridLayoutManager);

        templateAdapter = new TemplateAdapter();
        templateRecyclerView.setAdapter(templateAdapter);

        startLoad(0);
        ImageLoader.loadResource(this, ResGroupE.shopGroupIcon, groupIcon);
        onStickerUpdate(null);
        ResourceConfigs.loadStickerConfig();

        onBackgroundUpdate(null);
        ResourceConfigs.loadBackgroundConfig();


        frameRecyclerView = view.findViewById(ResourceIds.frameRecyclerView);
        // Same 8 dp value as above, computed again for the frame list decoration.
        margin = DensityUtil.dp2px(this, 8);
        frameRecyclerView.addItemDecoration(new SpaceItemDecoration2(margin, true, false, margin, margin));
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frameAdapter = new FrameAdapter();
        frameRecyclerView.setAdapter(frameAdapter);
        onFrameUpdate(null);
        ResourceConfigs.loadFrameConfig();
    }

    private RecyclerView tabRecyclerView;
    private CenterLayoutManager tabLayoutManager;
    private TabAdapter tabAdapter;
    /**
     * Index of the highlighted tab. Its default of 0 is the hot tab, and it also picks which
     * templates are listed.
     */
    private int selectedTab;


    /**
     * Always 19 tabs: position 0 is labelled with the hot string, positions 1 to 18 with their own
     * number.
     */
    class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(ShopNewActivity.this).inflate(ResourceIdsMain.itemShopTab, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * A non-empty payload, such as the "check" sent by notifySelectionChanged, only refreshes
         * the selected flag and skips rebinding the text. An empty payload falls back to the full
         * bind.
         */
        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelected(position);
            }
        }

        @Override
        public int getItemCount() {
            return 19;
        }


        private void notifySelectionChanged() {
            // Marks every tab as changed with a payload so each bound holder re-checks selectedTab
            // without a full rebind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;

        public void bind(int position) {
            // Tab 0 shows the localized hot label; any other tab shows its position, e.g. "3".
            title.setText(position == 0 ? getString(StringRes.hot) : String.valueOf(position));
            updateSelected(position);
        }

        public void updateSelected(int position) {
            // Selection is read from the shared selectedTab field, so exactly the tab at that
            // index is shown as selected.
            title.setSelected(selectedTab == position);
        }

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(ResourceIds.tabTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tapping tab 3, for example, sets selectedTab to 3, refreshes every tab's highlight,
            // scrolls the tab bar to it, replaces the grid with getTemplatesByCount(3) and jumps
            // the grid back to its start. Tab 0 reloads getHotTemplates directly here instead of
            // through the background load.
            selectedTab = getAdapterPosition();
            tabAdapter.notifySelectionChanged();
            tabLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), selectedTab);
            templateAdapter.setTemplates(selectedTab == 0 ? TemplateHelper.get().getHotTemplates() : TemplateHelper.get().getTemplatesByCount(selectedTab));
            templateRecyclerView.scrollToPosition(0);
        }
    }

    private RecyclerView templateRecyclerView;
    private TemplateAdapter templateAdapter;

    class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
        /**
         * Stays null until the first setTemplates, so getItemCount reports 0 before then.
         */
        private List<Template> templates;

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateViewHolder(LayoutInflater.from(ShopNewActivity.this).inflate(ResourceIdsMain.itemShopTemplate, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        /**
         * The whole list is replaced and fully redrawn. No diff is computed.
         */
        public void setTemplates(List<Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Template template;
        private ImageView shape;
        private ImageView thumb;

        public void bind(Template template) {
            this.template = template;
            // Thumbnail paths are asset-relative and are prefixed with EditorPaths.assetPrefix
            // before loading.
            ImageLoader.loadThumbnail(ShopNewActivity.this, EditorPaths.assetPrefix.concat(template.getThumbPath()), thumb);
            // The shape overlay is shown only when the template has a shape path. Setting it GONE
            // otherwise stops a recycled holder from showing the previous template's shape.
            if (template.getShapePath() != null) {
                shape.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(ShopNewActivity.this, EditorPaths.assetPrefix.concat(template.getShapePath()), 0, shape);
            } else {
                shape.setVisibility(View.GONE);
            }
        }

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ResourceIds.templateThumb);
            shape = itemView.findViewById(ResourceIds.templateShape);
            // Tints every thumbnail with a fixed light gray filter.
            thumb.setColorFilter(0xffcccccc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener carries the tapped template, and the photo limit equals that template's
            // getAmount(), so the picker lets the user choose as many photos as the template
            // holds.
            PhotoSelectListener photoSelectListener = new PhotoSelectListener();
            photoSelectListener.setTemplate(template);
            AccountManager.startPhotoSelect(ShopNewActivity.this, 0,
                    new PhotoSelectParams().setOpenTag(-1).setMaxPhotoCount(template.getAmount())
                            .setPhotoSelectListener(photoSelectListener));
        }
    }

    @Override
    public void onClick(View view) {
        // Each "more" button opens ShopActivity on one section: 0 templates, 1 stickers, 2 group
        // (detail too), 3 backgrounds, 4 frames. The two detail buttons open ShopDetailsActivity
        // for the first group with request codes 38 and 39, which onActivityResult reads back.
        // They do nothing until that section's data has loaded.
        int id = view.getId();
        if (id == ResourceIds.templateMore) {
            ShopActivity.launchFromActivity(this, -1, 0, false, 0);
        } else if (id == ResourceIds.stickerMore) {
            ShopActivity.launchFromActivity(this, -1, 1, false, 0);
        } else if (id == ResourceIds.groupMore || id == ResourceIds.groupDetail) {
            ShopActivity.launchFromActivity(this, -1, 2, false, 0);
        } else if (id == ResourceIds.backgroundMore) {
            ShopActivity.launchFromActivity(this, -1, 3, false, 0);
        } else if (id == ResourceIds.frameMore) {
            ShopActivity.launchFromActivity(this, -1, 4, false, 0);
        } else if (id == ResourceIds.stickerDetail) {
            if (stickerResource != null) {
                ShopDetailsActivity.start(this, 1, stickerResource.getStickers().get(0), 38);
            }
        } else if (id == ResourceIds.backgroundDetail) {
            if (backgroundResource != null) {
                ShopDetailsActivity.start(this, 0, backgroundResource.getBackgrounds().get(0), 39);
            }
        }
    }

    private ImageView stickerPreview;
    private ResourceBean stickerResource;
    private ImageView backgroundPreview;
    private ImageView groupIcon;
    private ResourceBean backgroundResource;
    private FrameProgressDialog frameDialog;

    /**
     * The event argument is never read, which is why initView can call these handlers with null to
     * trigger the first load.
     */
    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        startLoad(1);
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundEvent event) {
        startLoad(2);
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        startLoad(3);
    }

    class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        /**
         * Holds one representative frame per type, set from onLoadFinished tag 3. It is null,
         * giving 0 items, before that.
         */
        private List<FrameBean.Frame> frames;

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(LayoutInflater.from(ShopNewActivity.this).inflate(ResourceIdsMain.itemShopFrame, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
            holder.bind(frames.get(position));
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size();
        }
    }

    // download states: 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded
    class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Callback {

        /**
         * Bound frame. The download callbacks compare its path with the reported URL because a
         * recycled holder may still receive events for an earlier frame.
         */
        private FrameBean.Frame frame;
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progress;

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            ImageLoader.loadRounded(ShopNewActivity.this, AppPaths.EDIT_BASE + frame.getPreview(), preview, 8);
            // Built-in frames need no download. For downloaded ones (state 3) whose unzip folder
            // is missing, the archive is unpacked here so the frame is usable once it is shown.
            if (!FilterUtil.isBuiltIn(frame)) {
                if (AppUpdater.getDownloadState(frame.getDownloadPath(), frame.getSavePath()) == 3 && !FileUtil.exists(frame.getUnzipPath())) {
                    ArchiveUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }
            refreshState();
        }

        public void refreshState() {
            // Re-registers this holder as the callback for the frame's download path on every
            // refresh, so progress for a download started earlier still reaches the view. The
            // indicator is hidden for built-in and fully downloaded frames.
            boolean free = FilterUtil.isBuiltIn(frame);
            if (!free) {
                int downloadStatus = AppUpdater.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                progress.setState(downloadStatus);
                RequestManager.registerCallback(frame.getDownloadPath(), this);
                progress.setVisibility(downloadStatus == 3 ? View.GONE : View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }

        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.frameContainer);
            preview = itemView.findViewById(ResourceIds.framePreview);
            progress = itemView.findViewById(ResourceIds.downloadProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String url, long downloadLength, long totalLength) {
            // Progress is a 0 to 1 fraction; for example 512 of 2048 bytes gives 0.25. Events for
            // any URL other than the bound frame's are ignored.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                progress.setState(2);
                progress.setProgress((float) downloadLength / totalLength);
            }
        }

        @Override
        public void onComplete(String url) {
            // Completion leaves the indicator in the downloading state with its progress reset to
            // 0. The downloaded state 3 is only set in onError when result is 0.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                progress.setState(2);
                progress.setProgress(0);
            }
        }

        @Override
        public void onError(String url, int result) {
            // Result 0 marks the frame as downloaded and unzips it. Result 2 resets it to not
            // downloaded and shows the download error. Any other result only resets the state.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                if (result == 2) {
                    progress.setState(0);
                    AppUpdater.showDownloadError(ShopNewActivity.this);
                } else if (result == 0) {
                    progress.setState(3);
                    ArchiveUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                } else {
                    progress.setState(0);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored for built-in frames and while a download is waiting (1) or running
            // (2).
            if (FilterUtil.isBuiltIn(frame))
                return;
            int downloadStatus = AppUpdater.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
            if (downloadStatus == 2 || downloadStatus == 1)
                return;
            // For a frame not yet downloaded (0), a network connection is required. The progress
            // dialog is shown only when AccountManager.showDownloadDialog is set, and the view
            // switches to waiting before the download starts with this holder as its callback.
            if (downloadStatus == 0) {
                if (!NetworkUtil.isConnected(ShopNewActivity.this)) {
                    ToastUtil.show(ShopNewActivity.this, StringRes.networkUnavailable, 500);
                    return;
                }
                if (AccountManager.showDownloadDialog) {
                    // Kept in a field so the activity holds a reference to the shown dialog.
                    frameDialog = FrameProgressDialog.newInstance(frame);
                    frameDialog.show(ShopNewActivity.this.getSupportFragmentManager(), frameDialog.getTag());
                }
                progress.setState(1);
                AppUpdater.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                return;
            }

            // A downloaded frame is used only if its archive is, or can be, unzipped. Photo
            // selection then allows up to 18 photos.
            if (ArchiveUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                PhotoSelectListener bean = new PhotoSelectListener();
                bean.setFrame(frame);
                AccountManager.startPhotoSelect(ShopNewActivity.this, 0,
                        new PhotoSelectParams().setOpenTag(-1).setMaxPhotoCount(18)
                                .setPhotoSelectListener(bean));
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String key;
        int customTag;
        if (requestCode == 38 && resultCode == RESULT_OK) {
            key = data.getStringExtra("key_use_group");
            customTag = 1;
        } else if (requestCode == 39 && resultCode == RESULT_OK) {
            key = data.getStringExtra("key_use_group");
            customTag = 0;
        } else {
            return;
        }
        openPhotoSelect(customTag, key);
    }

    /**
     * A null key ends here without opening anything. A custom tag of 2 limits selection to one
     * photo, any other tag to 18; the calls from onActivityResult pass 0 or 1 and so get 18.
     */
    public void openPhotoSelect(int customTag, String key) {
        if (key == null) {
            return;
        }
        PhotoSelectListener listener = new PhotoSelectListener();
        listener.setCustomTag(customTag);
        listener.setGroupKey(key);
        AccountManager.startPhotoSelect(this, 0,
                new PhotoSelectParams().setOpenTag(-1).setMaxPhotoCount(customTag == 2 ? 1 : 18)
                        .setPhotoSelectListener(listener));
    }

    private RecyclerView frameRecyclerView;
    private FrameAdapter frameAdapter;
    /**
     * Last loaded frame config, replaced on each tag 3 load.
     */
    private FrameBean frameBean;
}
