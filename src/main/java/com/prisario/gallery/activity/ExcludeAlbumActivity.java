/*
 * Lists every album so the user can mark each one hidden or visible with a check box per row.
 * Loading runs off the UI thread: the activity is itself the Runnable that fetches all albums and
 * posts them back to showAlbums. The same task runs again whenever a DataChangeEvent arrives. Each
 * toggle updates the entity at once and saves its hidden flag on a pool thread. The changed flag
 * makes onPause broadcast a DataChangeEvent2 so other screens can refresh.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery.core.AlbumManager;
import app.gallery.data.MediaDatabase;
import app.gallery.event.DataChangeEvent;
import app.event.EventDispatcher;
import app.gallery.event.DataChangeEvent2;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;
import app.gallery.util.UiUtil;
import res.Layouts;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.theme2.ThemeManager;
import app.threading.ThreadPools;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import util.DensityUtil;
import app.gallery.util.FileUtils;

import eventbus.Subscribe;

import gallery.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExcludeAlbumActivity extends BaseActivity implements Runnable {
    private GalleryRecyclerView recyclerView;
    private LottieAnimationView loadingView;
    private AlbumAdapter adapter;
    /**
     * Backing list for the adapter. It is refilled only on the UI thread, in showAlbums, which is
     * the thread the adapter reads it on.
     */
    private final List<GroupEntity> items = new ArrayList<>();
    /**
     * Set by any check-box toggle and read in onPause.
     */
    private boolean changed = false;
    private View emptyView;

    private void onAlbumsLoaded(List<GroupEntity> list) {
        showAlbums(list);
    }

    private void showAlbums(List<GroupEntity> list) {
        // Cleared and refilled in place, because the adapter reads this same list object.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        // Set here rather than in initView, so it is attached only once a result has arrived.
        recyclerView.setEmptyView(emptyView);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Reloads the whole album list on a pool thread; run posts the result back to the UI
        // thread.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    /**
     * Same as start.
     */
    public static void open(Context activity) {
        start(activity);
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, ExcludeAlbumActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_exclueablum;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbar_layout)).setup(this, StringRes.exclude_album_title);
        loadingView = rootView.findViewById(ResourceIds.loading_view);
        // The animation plays until showAlbums hides it after a load finishes.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        recyclerView = findViewById(ResourceIds.recycler_view);
        recyclerView.setAnimationEnabled(false);

        emptyView = findViewById(ResourceIds.empty_view);
        UiUtil.bindAlbumHeader(emptyView, new GroupEntity());

        recyclerView.setHasFixedSize(false);
        // 2 dp converted to pixels, e.g. 6 px on a screen with density 3, and applied on all four
        // sides.
        final int padding = DensityUtil.dp2px(this, 2.0F);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AlbumAdapter();
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The first load starts here; until it finishes, items is empty and the adapter shows no
        // rows.
        ThreadPools.getFiveThreadPool().execute(this);
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected void onPause() {
        // Notify once that hidden states were changed on this screen
        if (changed)
            EventDispatcher.getInstance().deliver(DataChangeEvent2.create(0));
        super.onPause();
    }

    @Override
    public void run() {
        // Runs on a pool thread; only the result is handed to the UI thread, where items and the
        // views are changed.
        List<GroupEntity> mGroups = AlbumManager.getAllAlbums(this);
        runOnUiThread(() -> onAlbumsLoaded(mGroups));
    }

    /**
     * Adapter over items; each row inflates item_exclude_album and is bound by AlbumViewHolder.
     */
    class AlbumAdapter extends HeaderRecyclerAdapter {

        @Override
        protected int getDataCount() {
            return items.size();
        }

        @Override
        public void bindItem(HeaderRecyclerAdapter.HeaderViewHolder headerViewHolder, int position, List<Object> payloads) {
            AlbumViewHolder holder = (AlbumViewHolder) headerViewHolder;
            // With no payloads the row gets a full bind. Any payload only syncs the check box with
            // entity.isHide, which skips the cover reload and the text.
            if (payloads == null || payloads.isEmpty()) {
                holder.bind(items.get(position));
            } else {
                holder.refreshSelection();
            }
        }

        @Override
        public HeaderRecyclerAdapter.HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new AlbumViewHolder(getLayoutInflater().inflate(Layouts.item_exclude_album, parent, false));
        }
    }

    class AlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        ImageView lockIcon;
        TextView titleText;
        TextView countText;
        /**
         * Its selected state mirrors the hidden flag of the bound entity.
         */
        ColorImageView checkBox;
        /**
         * The album currently bound; onClick and saveHidden act on it.
         */
        GroupEntity entity;

        private void saveHidden() {
            // Runs on a pool thread from onClick and writes the entity's hidden flag to the
            // database.
            MediaDatabase.getInstance().updateHidden(entity);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(ExcludeAlbumActivity.this, groupEntity, thumbnail);

            // The lock icon appears only when tips are on, the album is not a system folder and
            // its path is marked.
            boolean showLockIcon = Settings2.showTips && !AlbumManager.isSystemFolder(groupEntity)
                    && FileUtils.isMarkedPath(groupEntity.getPath());
            lockIcon.setVisibility(showLockIcon ? View.VISIBLE : View.GONE);

            int imageCount = groupEntity.getImageCount();
            int videoCount = groupEntity.getVideoCount();
            StringBuilder countTextBuilder = new StringBuilder();
            String imageText = "";
            String videoText = "";
            // Each count picks a singular or plural string. For 3 images and 1 video, the
            // many-images text and the one-video text are joined with ", ". A zero count adds
            // nothing, so with both counts at zero the text is empty.
            if (imageCount > 1) {
                imageText = getString(StringRes.image_count_many, StringUtils.formatNumber(imageCount));
            } else if (imageCount == 1) {
                imageText = getString(StringRes.image_count_one, StringUtils.formatNumber(imageCount));
            }
            if (!TextUtils.isEmpty(imageText)) {
                countTextBuilder.append(imageText);
            }

            if (videoCount > 1) {
                videoText = getString(StringRes.video_count_many, StringUtils.formatNumber(videoCount));
            } else if (videoCount == 1) {
                videoText = getString(StringRes.video_count_one, StringUtils.formatNumber(videoCount));
            }
            if (!TextUtils.isEmpty(videoText)) {
                // The separator is needed only when an image part comes before it.
                if (countTextBuilder.length() > 0) {
                    countTextBuilder.append(", ");
                }
                countTextBuilder.append(videoText);
            }
            countText.setText(countTextBuilder.toString());

            titleText.setText(groupEntity.getBucketName());
            // entity must be set before refreshSelection, which reads it.
            entity = groupEntity;
            refreshSelection();
        }

        void refreshSelection() {
            checkBox.setSelected(entity.isHide());
            // updateState gets the same value, so the drawn state matches the selection.
            checkBox.updateState(checkBox.isSelected());
        }

        AlbumViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(ResourceIds.album_thumbnail);
            this.lockIcon = view.findViewById(ResourceIds.album_lock);
            this.titleText = view.findViewById(ResourceIds.album_title);
            this.countText = view.findViewById(ResourceIds.album_count);

            this.checkBox = view.findViewById(ResourceIds.album_check);
            // Only the check box is wired to onClick.
            this.checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // v is the check box, so its current selection is flipped: an unchecked album becomes
            // hidden.
            boolean checked = !v.isSelected();
            checkBox.setSelected(checked);
            checkBox.updateState(checked);
            entity.setHide(checked);
            // Marks the screen as changed so onPause sends a DataChangeEvent2.
            changed = true;
            // The database write goes to a pool thread. The in-memory entity is already updated,
            // so a rebind shows the new state at once.
            ThreadPools.getFiveThreadPool().execute(this::saveHidden);
        }
    }
}
