/*
 * Lets the user walk the storages to pick a subtitle file for one video. The video arrives as a
 * parcel, and parseIntentAndInit closes the screen without it. Otherwise the views are built in
 * code, and initView creates a FolderBrowser whose filter is given the video. showCurrentFolder is
 * the one place that matches the title, list and empty text to the browser, and it runs after
 * every move up or down. Tapping a file saves the new subtitle, updates the player, posts change
 * events and finishes with RESULT_OK. Back at the top level finishes with the default cancelled
 * result.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import playback.SubtitleChangedEvent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import app.browse.FolderBrowser;
import app.browse.ImageFileFilter;

import app.gallery.event.AppEventBus;
import app.gallery.event.DataChangeEvent2;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

import app.ids2.DrawableIds;
import app.resources.StringRes;

import app.player.PlaylistPlayer;

import app.belnefen.ImageDataManager;

import app.gallery.data.MediaDatabase;

/**
 * Browses the device storages folder by folder for a subtitle file of one video. Only folders
 * and files with a subtitle suffix are listed; back goes up one folder. Choosing a file sets it as
 * the video's subtitle, as a pick in {@link ActivitySubtitleList} does, and returns RESULT_OK.
 */
public class ActivitySubtitleBrowser extends BaseActivity implements View.OnClickListener {

    /**
     * Parcel copy from the intent. Its subtitle fields are changed in place on a pick and then
     * written back.
     */
    private ImageEntity video;
    /**
     * Holds the navigation state. It is created only in initView, so onBackPressed checks it for
     * null.
     */
    private FolderBrowser browser;
    private FolderAdapter adapter;
    private TextView titleView;
    private TextView emptyView;

    /**
     * Opens the browser for the video; the result comes back to the activity with requestCode.
     */
    public static void openForResult(Activity activity, ImageEntity video, int requestCode) {
        Intent intent = new Intent(activity, ActivitySubtitleBrowser.class);
        // The key must match the one read in parseIntentAndInit.
        intent.putExtra("KEY_VIDEO", video);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean parseIntentAndInit(Bundle savedInstanceState) {
        if (getIntent() != null) {
            video = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        if (video == null) {
            finish();
            // True stops creation, so no views are built and browser stays null.
            return true;
        }
        // Continues BActivity's pre-create chain.
        return super.parseIntentAndInit(savedInstanceState);
    }

    @Override
    protected boolean allowSwipeBack() {
        // Swipe back stays off, so leaving always goes through onBackPressed, which walks up the
        // folders first.
        return false;
    }

    /**
     * A bar with back and the current folder's name above the list of the folder's items.
     */
    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // The back icon takes a 48 dp square; its label sits at the bottom of the same square,
        // over the icon.
        int iconSize = DensityUtil.dp2px(this, 48);
        ImageView backView = new ImageView(this);
        backView.setImageResource(DrawableIds.ic_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(this);
        // The back button, with its word under it.
        FrameLayout back = new FrameLayout(this);
        back.addView(backView, new FrameLayout.LayoutParams(iconSize, iconSize));
        TextView backLabel = new TextView(this);
        backLabel.setText(StringRes.button_back);
        backLabel.setTextSize(9);
        backLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        back.addView(backLabel, new FrameLayout.LayoutParams(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.addView(back, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = new TextView(this);
        titleView.setSingleLine(true);
        // Cutting at the start keeps the end of a long folder name visible.
        titleView.setEllipsize(TextUtils.TruncateAt.START);
        titleView.setTextSize(18);
        // Zero width with weight 1 lets the title fill the room the back button leaves.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 56)));

        FrameLayout content = new FrameLayout(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(this);
        emptyView.setText(StringRes.noData);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Zero height with weight 1 gives the list all the space below the 56 dp bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        // The browser starts at the list of storages.
        browser = new FolderBrowser(this, new ImageFileFilter(video));
        showCurrentFolder();
    }

    private void showCurrentFolder() {
        FolderFile folder = browser.getCurrentFolder();
        // The storage list (level 0) has no folder name of its own.
        titleView.setText(folder.getLevel() == 0 || TextUtils.isEmpty(folder.getName()) ? getString(StringRes.menu_folders) : folder.getName());
        adapter.setItems(browser.getCurrentItems());
        // Checked after setItems, so the empty text matches the list just shown.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder; at the storage list it closes the browser.
        if (browser != null && browser.goBack(browser.getCurrentFolder())) {
            showCurrentFolder();
        } else {
            super.onBackPressed();
        }
    }

    private void onItemClick(FolderFile file) {
        if (file.isDirectory()) {
            // Empty folders open too, so the user sees that nothing is there.
            if (browser.openFolder(file, true)) {
                // A failed open leaves the current folder on screen unchanged.
                showCurrentFolder();
            }
            return;
        }
        // Same update as a pick in ActivitySubtitleList: the new file starts at offset 0 and track
        // 0, and is written to the store that holds the video before anyone is told.
        video.setSubtitlePath(file.getPath());
        video.setSubtitleOffset(0);
        video.setSubtitleIndex(0);
        // Hidden videos are saved through ImageDataManager, others through MediaDatabase. The
        // player update and the events come only after the save.
        if (video.isHidden()) {
            ImageDataManager.getInstance().updateImage(video);
        } else {
            MediaDatabase.getInstance().updateSubtitle(video);
        }
        PlaylistPlayer.getInstance().updateEntity(video);
        AppEventBus.getInstance().post(new SubtitleChangedEvent());
        AppEventBus.getInstance().post(DataChangeEvent2.create(0));
        // Set before finish, so the caller of openForResult receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The items of the current folder, folders marked by a trailing slash.
     */
    private class FolderAdapter extends RecyclerView.Adapter {
        /**
         * Raw list of FolderFile items; only setItems changes it.
         */
        private final List items = new ArrayList();

        void setItems(List files) {
            // Copied, because the browser reuses its list on the next move.
            items.clear();
            items.addAll(files);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = DensityUtil.dp2px(parent.getContext(), 16);
            textView.setPadding(padding, 0, padding, 0);
            textView.setMinHeight(DensityUtil.dp2px(parent.getContext(), 56));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FolderViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Items are cast back to FolderFile, which works because setItems is only given
            // getCurrentItems.
            FolderFile file = (FolderFile) items.get(position);
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            // The holder keeps the file it is bound to, so a click reports the item now shown in
            // that reused row.
            folderHolder.file = file;
            ((TextView) folderHolder.itemView).setText(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FolderFile file;

        FolderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClick(file);
        }
    }
}
