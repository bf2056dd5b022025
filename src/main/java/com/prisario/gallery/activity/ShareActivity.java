/*
 * Shows a share screen for gallery images and videos: a horizontal strip of previews whose check
 * marks toggle the selection, and two rows of apps that can receive the share. The static launch
 * methods put the image list and the selection manager into MemoryStore, and initData takes them
 * back, closing the screen if either is absent. The activity is itself the Runnable sent to a
 * worker pool: it queries apps for ACTION_SEND or ACTION_SEND_MULTIPLE, orders them by stored
 * usage, splits them into two rows and applies them on the UI thread. Tapping an app saves its
 * usage, builds content URIs off the UI thread, then sends an explicit intent to that app, whose
 * result closes this screen.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery.adapter.HeaderRecyclerAdapter.HeaderViewHolder;
import app.gallery.core.SelectionManager;
import app.gallery.data.MediaDatabase;
import app.gallery.util.MediaUris;
import app.gallery.util.MemoryStore;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.threading.ThreadPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.AppUsage;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ScaleAnimImageView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.recyclerview.layoutmanager.ScrollToCenterLayoutManager;
import com.prisario.gallery.view.square.SizeCalculatorFactory;
import com.welmerix.common.view.square.SquareFrameLayout;
import com.lb.library.AndroidUtil;

import util.DensityUtil;
import common.DisplayUtil;
import util.ScreenUtil;
import common.ToastUtil;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The same instance is submitted to the worker pool each time targets must be reloaded, so run()
 * and the UI-thread callbacks share the fields below.
 */
public class ShareActivity extends BaseActivity implements Runnable {
    /**
     * Used only by launchShareForResult; the outgoing share intent uses its own code, and
     * onActivityResult ignores the code anyway.
     */
    private static final int SHARE_REQUEST_CODE = 6;
    /**
     * Checked both when an app is tapped and, as the literal 150, in launchShareForResult.
     */
    private static final int SHARE_LISTS_LIMIT = 150;
    /**
     * Keys under which the launch methods store the image list and selection manager in
     * MemoryStore for initData to take back.
     */
    static final String ARG_SHARE_DATA = "share_data";
    static final String ARG_SHARE_SELECTOR = "share_selector";
    private SelectionManager selector;
    private List selectedImages;
    private RecyclerView previewRecycler;
    private RecyclerView topRecycler;
    private RecyclerView bottomRecycler;
    private ShareTargetAdapter topAdapter;
    private ShareTargetAdapter bottomAdapter;
    private GridLayoutManager topLayoutManager;
    private GridLayoutManager bottomLayoutManager;
    private LinearLayoutManager previewLayoutManager;
    private TextView titleView;
    /**
     * Selected count as last seen; it decides single versus multiple share both when querying
     * targets and when building the final intent.
     */
    private int shareCount;
    /**
     * Number of non-empty target rows at the last preview refresh; it stays 0 after the first
     * apply, so the next apply with any rows refreshes the previews.
     */
    private int lastRowCount;
    private ShareImageAdapter previewAdapter;

    /**
     * 分享图片/视频
     *
     * @param from 上个界面的activity
     */
    public static void launchShare(BaseActivity from, List source, SelectionManager selector, ImageEntity item) {
        // Without a selector a new one is built from the source and the given item is marked
        // selected; unlike launchShareForResult, there is no count limit and no result is awaited.
        if (selector == null) {
            selector = new SelectionManager();
            selector.retainSelected(source);
            selector.setSelectedAndNotify(item, true);
        }
        Intent intent = new Intent(from, ShareActivity.class);
        MemoryStore.put(ARG_SHARE_DATA, source);
        MemoryStore.put(ARG_SHARE_SELECTOR, selector);
        from.startActivity(intent);
    }

    /**
     * Appends into the two caller-owned lists, so both must be non-null; null or empty data leaves
     * them empty.
     */
    private void splitShareTargets(List data, List firstRow, List secondRow) {
        int size = data == null ? 0 : data.size();
        if (data == null || data.isEmpty()) return;
        if (fitsOneRow(size)) {
            // One row is enough.
            firstRow.addAll(data);
            return;
        }
        // How many 80dp cells fit across the screen; e.g. a 1080px screen at 3x density gives 1080
        // / 240 = 4.
        int maxRow = ScreenUtil.getScreenWidth(this) / DensityUtil.dp2px(this, 80.0f);
        int filledAfterTwoRows = data.size() - maxRow;
        for (int i = 0; i < size; i++) {
            // Odd indexes go to the second row when there are at least two full rows, otherwise
            // only those below twice the overflow; e.g. 6 targets with maxRow 4 give overflow 2,
            // so indexes 1 and 3 go down and 0, 2, 4, 5 fill the first row.
            boolean putBottom = i % 2 != 0 && (size >= maxRow * 2 || i < filledAfterTwoRows * 2);
            if (putBottom) {
                secondRow.add((AppUsage) data.get(i));
            } else {
                firstRow.add((AppUsage) data.get(i));
            }
        }
    }

    /**
     * Posted after the preview adapter is set so the recycler has a height; the offset centres the
     * selected preview, whose width is ratio times the recycler height.
     */
    private void scrollToSelected() {
        ImageEntity selected = selector.getCurrentItem();
        float ratio = computePreviewRatio(selected);
        int photoHeight = (int) (previewRecycler.getHeight() * ratio);
        int offset = (ScreenUtil.getScreenWidth(this) - photoHeight) / 2;
        previewLayoutManager.scrollToPositionWithOffset(selectedImages.indexOf(selected), offset);
        // The strip stays invisible from initViews until this first positioning, so the jump is
        // not seen.
        previewRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * For right-to-left layouts; the scroll view was faded to alpha 0 and is shown only once
     * scrolled to its right end.
     */
    private static void scrollToEnd(HorizontalScrollView scrollView) {
        scrollView.fullScroll(View.FOCUS_RIGHT);
        scrollView.setAlpha(1.0f);
    }

    private void updateShareCount() {
        // True only when the count crosses the boundary of exactly one: 2 to 1 or 1 to 3 reloads
        // targets, 2 to 3 does not.
        if ((shareCount != 1 && selector.getSelected().size() == 1)
            || (shareCount == 1 && selector.getSelected().size() != 1)) {
            // Single and multiple share resolve different targets, so reload them
            shareCount = selector.getSelected().size();
            // shareCount is set first because loadShareTargets reads it on the worker thread.
            ThreadPools.getFiveThreadPool().execute(this);
        }
        shareCount = selector.getSelected().size();
        titleView.setText(getString(StringRes.share_pictures, shareCount));
    }

    /**
     * Runs on the UI thread with the lists built by run().
     */
    private void applyShareTargets(ShareLists lists) {
        int rows = 0;
        List firstRow = lists.firstRow;
        if (firstRow != null) {
            // Span count equals the item count so every target of a row sits side by side; it is
            // kept at least 1 because the grid needs a positive span.
            topLayoutManager.setSpanCount(Math.max(firstRow.size(), 1));
            topAdapter.setItems(lists.firstRow);
            if (topAdapter.getItemCount() > 0) {
                rows++;
            }
        }
        List secondRow = lists.secondRow;
        if (secondRow != null) {
            bottomLayoutManager.setSpanCount(Math.max(secondRow.size(), 1));
            bottomAdapter.setItems(lists.secondRow);
            if (bottomAdapter.getItemCount() > 0) {
                rows++;
            }
        }
        // The preview adapter is created only when targets first arrive, so previews appear after
        // the first load; later applies rebind previews only when the row count changes, as
        // bindEntity recomputes sizes from the recycler's current height.
        if (previewAdapter == null) {
            previewAdapter = new ShareImageAdapter();
            previewRecycler.setAdapter(previewAdapter);
            previewRecycler.post(this::scrollToSelected);
        } else if (rows != lastRowCount) {
            // Row count changed, refresh the preview items
            previewAdapter.notifyItemRangeChanged(0, selectedImages.size());
            lastRowCount = rows;
        }
        if (DisplayUtil.isRtl(this)) {
            HorizontalScrollView scrollView = findViewById(ResourceIds.scroll_view);
            scrollView.setAlpha(0f);
            scrollView.post(() -> scrollToEnd(scrollView));
        }
    }

    /**
     * Returns a preview cell's width-to-height ratio relative to the recycler height: the item's
     * aspect, floored at 15% and capped at 80% of screen width; e.g. screen 1080 and height 600
     * give bounds 0.27 and 1.44, so 4000x3000 yields 1.333 and 6000x1000 yields 1.44.
     */
    private float computePreviewRatio(ImageEntity item) {
        float r = ScreenUtil.getScreenWidth(this) * 0.8f / previewRecycler.getHeight();
        float n = ScreenUtil.getScreenWidth(this) * 0.15f / previewRecycler.getHeight();
        float s = 0.75f;
        // Items that are null or have a zero dimension keep the default 0.75.
        if (item != null && item.getHeight() != 0 && item.getWidth() != 0) s = Math.max(n, (float) item.getWidth() / item.getHeight());
        return Math.min(r, s);
    }

    /**
     * Runs on the worker thread; the intent type here must match the one startShareIntent later
     * sends.
     */
    private List loadShareTargets() {
        List items = new ArrayList();
        // 获取分享列表
        Intent shareIntent = new Intent();
        if (shareCount == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            boolean isPhoto = ((ImageEntity) selector.getSelected().get(0)).isImage();
            if (!isPhoto) shareIntent.setType("video/*");
            else shareIntent.setType("image/*");
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
        }
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        PackageManager pm = getPackageManager();
        for (ResolveInfo resolveInfo : resolveInfos) {
            AppUsage appUsage = new AppUsage();
            String appName = resolveInfo.loadLabel(pm).toString();
            appUsage.setAppName(appName);
            String packageName = resolveInfo.activityInfo.packageName;
            appUsage.setPackageName(packageName);
            appUsage.setClassName(resolveInfo.activityInfo.name);
            appUsage.setIcon(resolveInfo.loadIcon(pm));
            // Only exported activities are kept, since the share is later sent to them by explicit
            // component.
            if (resolveInfo.activityInfo.exported) {
                items.add(appUsage);
            }
        }
        // Usage records are matched by package name, so all activities of one package get the same
        // counts; with duplicate records the last match wins.
        List usages = MediaDatabase.getInstance().getAppUsages();
        for (Object itemObj : items) {
            AppUsage item = (AppUsage) itemObj;
            for (Object usageObj : usages) {
                AppUsage usage = (AppUsage) usageObj;
                if (item.getPackageName().equals(usage.getPackageName())) {
                    item.setUseCount(usage.getUseCount());
                    item.setLastUsedTime(usage.getLastUsedTime());
                }
            }
        }
        // Collections.sort is stable, so after the second sort targets are ordered by last-used
        // time descending, with ties kept in descending use-count order.
        Collections.sort(items, (o1, o2) -> compareByUseCount((AppUsage) o1, (AppUsage) o2));
        Collections.sort(items, (o1, o2) -> compareByLastUsed((AppUsage) o1, (AppUsage) o2));
        return items;
    }

    /**
     * Landscape always uses a single row; in portrait one row is used only when every 80dp cell
     * fits strictly within the screen width.
     */
    private boolean fitsOneRow(int itemCount) {
        return ScreenUtil.isLandscape(this) || itemCount * DensityUtil.dp2px(this, 80.0f) < ScreenUtil.getScreenWidth(this);
    }

    /**
     * Must run after initViews, since it writes the title and attaches adapters to the looked-up
     * recyclers.
     */
    private void initData() {
        selectedImages = (List) MemoryStore.takeValue(ARG_SHARE_DATA, false);
        selector = (SelectionManager) MemoryStore.takeValue(ARG_SHARE_SELECTOR, false);
        // Without both handed-over values the screen cannot work, so it ends at once.
        if (selectedImages == null || selector == null) {
            AndroidUtil.end(this);
            return;
        }
        shareCount = selector.getSelected().size();
        titleView.setText(getString(StringRes.share_pictures, shareCount));

        // 初始化数据
        int orientation = 1;
        topLayoutManager = new GridLayoutManager(this, 1, orientation, false);
        bottomLayoutManager = new GridLayoutManager(this, 1, orientation, false);
        topRecycler.setLayoutManager(topLayoutManager);
        bottomRecycler.setLayoutManager(bottomLayoutManager);
        topAdapter = new ShareTargetAdapter();
        bottomAdapter = new ShareTargetAdapter();
        topRecycler.setAdapter(topAdapter);
        bottomRecycler.setAdapter(bottomAdapter);
        // First target load; later reloads come from updateShareCount.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    private void initViews() {
        previewRecycler = findViewById(ResourceIds.container);
        previewRecycler.setVisibility(View.INVISIBLE);
        previewLayoutManager = new ScrollToCenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        previewRecycler.setLayoutManager(previewLayoutManager);
        previewRecycler.addItemDecoration(new SpaceItemDecoration(0, 6));
        topRecycler = findViewById(ResourceIds.top_container);
        bottomRecycler = findViewById(ResourceIds.bottom_container);
        titleView = findViewById(ResourceIds.title);
        findViewById(ResourceIds.back).setOnClickListener(this::onBackClick);
    }

    /**
     * Sorts in descending use count; equal counts compare as 0.
     */
    private static int compareByUseCount(AppUsage item1, AppUsage item2) {
        if (item1.getUseCount() < item2.getUseCount()) {
            return 1;
        } else if (item1.getUseCount() > item2.getUseCount()) {
            return -1;
        }
        return 0;
    }

    /**
     * Sorts in descending last-used time, most recent first.
     */
    private static int compareByLastUsed(AppUsage item1, AppUsage item2) {
        if (item1.getLastUsedTime() == item2.getLastUsedTime()) {
            return 0;
        } else if (item1.getLastUsedTime() < item2.getLastUsedTime()) {
            return 1;
        }
        return -1;
    }

    /**
     * Binds entries of selectedImages by position; getDataCount returns 0 until the list is set.
     */
    private class ShareImageAdapter extends HeaderRecyclerAdapter {
        @Override
        public void bindItem(HeaderViewHolder viewHolder, int position, List payloads) {
            ((ShareImageHolder) viewHolder).bindEntity((ImageEntity) selectedImages.get(position));
        }

        @Override
        public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ShareActivity.ShareImageHolder(getLayoutInflater().inflate(LayoutIds.adapter_item_share_image, parent, false));
        }

        @Override
        protected int getDataCount() {
            return selectedImages == null ? 0 : selectedImages.size();
        }
    }

    private class ShareImageHolder extends HeaderViewHolder implements View.OnClickListener {
        private final SquareFrameLayout square;
        private final ScaleAnimImageView image;
        private final ColorImageView checkView;
        private final ImageView badge;
        private ImageEntity item;
        /**
         * The check view is linked to its border view, and the whole item toggles selection on
         * click.
         */
        ShareImageHolder(View view) {
            super(view);
            square = view.findViewById(ResourceIds.square_container);
            image = view.findViewById(ResourceIds.share_image);
            checkView = view.findViewById(ResourceIds.share_check);
            checkView.setLinkedView(view.findViewById(ResourceIds.share_check_border));
            badge = view.findViewById(ResourceIds.share_badge);
            itemView.setOnClickListener(this);
        }

        void bindEntity(ImageEntity item) {
            this.item = item;
            // The square cell gets the aspect from computePreviewRatio, so its width follows the
            // item shape and the recycler height.
            square.setSizeCalculator(SizeCalculatorFactory.create(1, computePreviewRatio(this.item)));
            boolean selected = selector.isSelected(this.item);
            checkView.setSelected(selected);
            // Reflects the current selection without animation, unlike the click path that passes
            // true.
            image.startScale(square, selected, false);
            // The badge is shown only for non-image items.
            badge.setVisibility(this.item.isImage() ? View.GONE : View.VISIBLE);
            ImageLoader.loadThumb(ShareActivity.this, this.item, image);
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the check view, which bindEntity keeps in sync with
            // the selector.
            boolean select = !checkView.isSelected();
            selector.setSelectedAndNotify(this.item, select);
            checkView.setSelected(select);
            image.startScale(square, select, true);
            // May trigger a target reload when the count crosses one.
            updateShareCount();
            int pos = getAdapterPosition();
            // getAdapterPosition can be -1 while layout is pending, so the scroll is done only for
            // a valid index.
            if (pos >= 0 && pos < selectedImages.size()) {
                previewRecycler.smoothScrollToPosition(pos);
            }
        }
    }

    private class ShareTargetAdapter extends RecyclerView.Adapter {
        private List targets = new ArrayList();
        @Override
        public int getItemCount() {
            return targets != null ? targets.size() : 0;
        }

        @Override
        public ShareTargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareTargetHolder(getLayoutInflater().inflate(LayoutIds.adapter_item_share_list, parent, false));
        }

        /**
         * Replaces the list reference with the row list built by run() and redraws every item.
         */
        public void setItems(List data) {
            targets = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShareTargetHolder) holder, position);
        }

        public void bindItem(ShareTargetHolder viewHolder, int position) {
            viewHolder.bindTarget((AppUsage) targets.get(position));
        }
    }

    /**
     * Holder for the two rows passed from the worker thread to the UI thread.
     */
    private static class ShareLists {
        List firstRow = new ArrayList();
        List secondRow = new ArrayList();
    }

    private class ShareTargetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView label;
        private AppUsage target;
        ShareTargetHolder(View view) {
            super(view);
            icon = view.findViewById(ResourceIds.share_app_icon);
            label = view.findViewById(ResourceIds.share_app_name);
            view.setOnClickListener(this);
        }

        void bindTarget(AppUsage target) {
            icon.setImageDrawable(target.getIcon());
            label.setText(target.getAppName());
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            int messageRes;
            // An empty selection or one over the limit shows a toast; otherwise the share proceeds
            // and the early return skips the toast.
            if (selector.getSelected().isEmpty()) {
                messageRes = StringRes.share_not_select_tips;
            } else if (selector.getSelected().size() > SHARE_LISTS_LIMIT) {
                messageRes = StringRes.share_too_much;
            } else {
                try {
                    // The selection is copied so the worker uses a snapshot that later toggles
                    // cannot change.
                    List shareList = new ArrayList(selector.getSelected());
                    ThreadPools.getFiveThreadPool()
                        .execute(() -> prepareAndShare(shareList));
                } catch (Exception e) {
                }
                return;
            }
            ToastUtil.show(ShareActivity.this, messageRes);
        }

        private void onShareReady(ArrayList pathUris) {
            startShareIntent(pathUris);
        }

        /**
         * Runs on the worker pool: records the tapped app's usage for future ordering, builds the
         * content URIs, then returns to the UI thread to start the share.
         */
        private void prepareAndShare(List items) {
            MediaDatabase.getInstance().saveAppUsage(target);
            final ArrayList pathUris = MediaUris.getMediaUris(ShareActivity.this, items);
            runOnUiThread(() -> onShareReady(pathUris));
        }

        private void startShareIntent(ArrayList pathUris) {
            Intent intent = new Intent();
            // Explicit component taken from the tapped target, so no chooser is shown.
            ComponentName comp = new ComponentName(target.getPackageName(), target.getClassName());
            intent.setComponent(comp);
            if (shareCount == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) pathUris.get(0));
                boolean isPhoto = ((ImageEntity) selector.getSelected().get(0)).isImage();
                if (!isPhoto) intent.setType("video/*");
                else intent.setType("image/*");
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, pathUris);
                intent.setType("image/*");
            }
            // From API 24 the receiving app is granted read and write access to the content URIs.
            if (Build.VERSION.SDK_INT >= 24) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The receiving app's result comes back through onActivityResult.
            startActivityForResult(intent, 2018);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its code, finishes this screen with RESULT_OK.
        setResult(-1);
        finish();
    }

    @Override
    protected void initContent(View view, Bundle savedInstanceState) {
        // Views are looked up before initData uses them.
        initViews();
        initData();
    }

    @Override
    public void run() {
        // Worker-thread part of a target load; the row split also runs here, and only the view
        // updates go to the UI thread.
        List shareTargets = loadShareTargets();
        ShareLists lists = new ShareLists();
        splitShareTargets(shareTargets, lists.firstRow, lists.secondRow);
        runOnUiThread(() -> applyTargetsOnUi(lists));
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_share;
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void applyTargetsOnUi(ShareLists lists) {
        applyShareTargets(lists);
    }

    /**
     * Shares the selection of the given images; same as launchShareForResult.
     */
    public static void start(BaseActivity from, List source, SelectionManager selector) {
        launchShareForResult(from, source, selector);
    }

    public static void open(BaseActivity from, List source, SelectionManager selector) {
        launchShareForResult(from, source, selector);
    }

    /**
     * Shares the given item of the images; same as launchShare.
     */
    public static void open(BaseActivity from, List source, SelectionManager selector, ImageEntity item) {
        launchShare(from, source, selector, item);
    }

    /**
     * The selected count is checked before launching; over 150 a toast is shown and the screen
     * does not open.
     */
    public static void launchShareForResult(BaseActivity from, List source, SelectionManager selector) {
        if (selector == null) {
            selector = new SelectionManager();
            selector.retainSelected(source);
        }
        int selectedCount = selector.getSelected().size();
        if (selectedCount > 150) {
            ToastUtil.show(from, StringRes.share_too_much);
            return;
        }
        Intent intent = new Intent(from, ShareActivity.class);
        MemoryStore.put(ARG_SHARE_DATA, source);
        MemoryStore.put(ARG_SHARE_SELECTOR, selector);
        from.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

}
