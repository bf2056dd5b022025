/*
 * Lets the user choose a subtitle file for one video passed in the launch intent. A pool thread
 * gathers candidate files and hands the list back to the UI thread. With spinner position 0 it
 * uses the files SubtitleFinder matches to the video; otherwise it uses a device-wide query plus
 * the app's subtitle folder. The inner adapter keeps the full list and a filtered copy driven by
 * the lowercase search text, and highlights the match in each name. Tapping a row stores that
 * file's path on the video, persists it, updates the player, posts change events and closes; a
 * successful return from the subtitle browser also closes the list.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import playback.SubtitleChangedEvent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.view.CustomSpinner;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import utils.ActivityUtils;
import common.EditTextUtils;
import app.common.SelectionUtils;
import utils.StatusBarUtils;
import utils.WindowUtils;

import app.browse.SubtitleFinder;

import app.gallery.event.AppEventBus;
import app.gallery.event.DataChangeEvent2;

import java.util.ArrayList;
import java.util.List;

import app.gallery.util.GalleryPaths;

import res.ArrayRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.threading.ThreadPools;

import app.player.PlaylistPlayer;

import app.belnefen.ImageDataManager;

import app.gallery.data.MediaDatabase;

import theme.ThemeColors2;
import app.theme2.ThemeManager;

import app.progress.ProgressHelper;

/**
 * Acts as its own text watcher for the search box, item listener for the source spinner and click
 * listener for the clear button, so the callbacks below are shared entry points into loadSubtitles
 * and the adapter's filter.
 */
public class ActivitySubtitleList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    private EditText searchEdit;
    /**
     * Read from the KEY_VIDEO extra; loading, browsing and row clicks all depend on it.
     */
    private ImageEntity video;
    private SubtitleAdapter adapter;
    private CustomSpinner spinner;
    private ImageView clearButton;

    @Override
    protected boolean parseIntentAndInit(Bundle savedInstanceState) {
        if (getIntent() != null) {
            video = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        // Without a video extra the method returns true before calling super, so the window,
        // status bar and navigation bar setup below is skipped.
        if (video == null) {
            return true;
        }
        WindowUtils.applyWindowFlags(this);
        StatusBarUtils.setStatusBarLight(this, false);
        applyNavigationBar(Color.BLACK, false);
        return super.parseIntentAndInit(savedInstanceState);
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Back hides the keyboard first and then goes through onBackPressed; browse opens the
        // browser with request code 2023, which onActivityResult checks.
        findViewById(ResourceIds.subtitleBack).setOnClickListener(v -> ActivitySubtitleList.this.closeSearch(v));
        findViewById(ResourceIds.subtitleBrowse).setOnClickListener(v -> ActivitySubtitleList.this.openSubtitleBrowser(v));

        GalleryRecyclerView recyclerView = root.findViewById(ResourceIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ActivitySubtitleList.this, RecyclerView.VERTICAL, false));
        adapter = new SubtitleAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(ResourceIds.emptyView));

        searchEdit = root.findViewById(ResourceIds.searchEdit);
        searchEdit.setHint(StringRes.searchHint);
        // Registered before the first load, so text typed while loading only sets the adapter's
        // keyword, and setFiles applies it once the files arrive.
        searchEdit.addTextChangedListener(ActivitySubtitleList.this);
        clearButton = root.findViewById(ResourceIds.searchClear);
        clearButton.setOnClickListener(ActivitySubtitleList.this);

        spinner = root.findViewById(ResourceIds.subtitleSpinner);
        // Position 0 loads the video's matched subtitles and any other position runs the
        // device-wide scan; a new selection reloads through onItemClick.
        spinner.setEntries(ArrayRes.subtitleSources);
        spinner.setOnItemSelectListener(ActivitySubtitleList.this);

        loadSubtitles();
    }

    /**
     * Reads the spinner position on the UI thread before handing off, shows progress, and runs
     * loadFiles on a pool thread with the application context rather than the activity; showFiles
     * later dismisses the progress.
     */
    public void loadSubtitles() {
        int filterType = spinner.getSelection();
        showProgress();
        Context appContext = getApplicationContext();
        ThreadPools.getFiveThreadPool().execute(() -> ActivitySubtitleList.this.loadFiles(filterType, appContext));
    }

    /**
     * For the device-wide case the query result is mutated, so it must be a modifiable list.
     * Directory files are removed from it and then appended, so an equal entry appears once and
     * folder files end up last: query [a, b] with folder [b, c] gives [a] and then [a, b, c].
     */
    private void loadFiles(int filterType, Context context) {
        List files;
        if (filterType == 0) {
            files = SubtitleFinder.findSubtitles(video);
        } else {
            files = SubtitleFinder.querySubtitleFiles2(context);
            List dirFiles = SubtitleFinder.listSubtitleFiles(GalleryPaths.getSubtitleDir());
            files.removeAll(dirFiles);
            files.addAll(dirFiles);
        }
        // Back on the UI thread, because the adapter and progress dialog are views that may only
        // be changed there.
        runOnUiThread(() -> showFiles(files));
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activitySubtitleList;
    }


    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Produces the lowercase keyword that filter and highlightMatch compare with lowercased
        // names; an empty box gives an empty keyword, which every name contains, so the full list
        // shows.
        String filter;
        if (SelectionUtils.isEmptyText(s)) {
            filter = "";
        } else {
            filter = s.toString().toLowerCase();
        }
        // The clear button and its label share one visibility: hidden with no keyword, shown
        // otherwise.
        clearButton.setVisibility(TextUtils.isEmpty(filter) ? View.GONE : View.VISIBLE);
        findViewById(ResourceIds.searchClearLabel).setVisibility(clearButton.getVisibility());
        adapter.filter(filter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.searchClear) {
            // Clearing the text fires afterTextChanged, which resets the filter and hides the
            // clear button.
            searchEdit.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        loadSubtitles();
    }

    private void showFiles(List files) {
        // A load that finishes after the activity is destroyed is dropped; onDestroy has already
        // dismissed the progress.
        if (!isDestroyed()) {
            dismissProgress();
            adapter.setFiles(files);
        }
    }

    private void showProgress() {
        ProgressHelper.show(ActivitySubtitleList.this);
    }

    private void dismissProgress() {
        ProgressHelper.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2023 is the request code openSubtitleBrowser uses; when the browser reports RESULT_OK
        // this list finishes too.
        if (requestCode == 2023 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (EditTextUtils.isSoftKeyboardShown(searchEdit, ActivitySubtitleList.this)) {
            EditTextUtils.hideSoftKeyboard(searchEdit, ActivitySubtitleList.this);
        }
        super.onDestroy();
    }

    private void closeSearch(View view) {
        if (EditTextUtils.isSoftKeyboardShown(searchEdit, ActivitySubtitleList.this)) {
            EditTextUtils.hideSoftKeyboard(searchEdit, ActivitySubtitleList.this);
        }
        onBackPressed();
    }

    private void openSubtitleBrowser(View view) {
        ActivitySubtitleBrowser.openForResult(ActivitySubtitleList.this, video, 2023);
    }

    /**
     * Packs the video under KEY_VIDEO, the extra parseIntentAndInit reads back.
     */
    public static void start(Context context, ImageEntity item) {
        Intent intent = new Intent(context, ActivitySubtitleList.class);
        intent.putExtra("KEY_VIDEO", item);
        ActivityUtils.launch(context, intent);
    }

    /**
     * 字幕适配器
     */
    private class SubtitleAdapter extends RecyclerView.Adapter {
        private final ThemeColors2 config;
        /**
         * Rows on screen: the entries of allFiles whose name contains keyword, rebuilt in place by
         * filter.
         */
        private final List filteredFiles;
        private final LayoutInflater inflater;
        /**
         * Latest list from loadFiles; null until the first load completes, in which case filter
         * yields no rows.
         */
        private List allFiles;
        /**
         * Current lowercase search text, kept so setFiles can re-apply it to a newly loaded list.
         */
        private String keyword = "";

        public SubtitleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            filteredFiles = new ArrayList();
            config = ThemeManager.getInstance().getTheme();
        }

        public void setFiles(List files) {
            allFiles = files;
            filter(keyword);
        }

        /**
         * Expects key already lowercase, because only the names are lowercased here. Entries with
         * a null name are never shown. Example: key "en" over names "Movie.EN.srt" and "a.ass"
         * keeps only the first.
         */
        public void filter(String key) {
            keyword = key;
            filteredFiles.clear();
            if (allFiles != null) {
                for (Object obj : allFiles) {
                    FolderFile file = (FolderFile) obj;
                    if (file.getName() != null && file.getName().toLowerCase().contains(key)) {
                        filteredFiles.add(file);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return filteredFiles != null ? filteredFiles.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as id, so ids shift whenever the filter changes.
            return position;
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(ResourceIdsMain.itemSubtitle, parent, false);
            return new SubtitleViewHolder(view);
        }

        /**
         * The name passed to highlightMatch is non-null because filter drops null names; the file
         * is kept on the holder for its click handler.
         */
        public void bindViewHolder(SubtitleViewHolder holder, int position) {
            FolderFile file = (FolderFile) filteredFiles.get(position);
            CharSequence highlighted = ActivitySubtitleList.highlightMatch(file.getName(), keyword, config.getThemeColor());
            holder.titleView.setText(highlighted);
            holder.pathView.setText(file.getFolderPath());
            holder.file = file;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((SubtitleViewHolder) holder, position);
        }
    }

    /**
     * 搜索匹配高亮
     */
    public static CharSequence highlightMatch(String text, String keyword, int highlightColor) {
        // An empty keyword returns the text unchanged; otherwise the first case-insensitive
        // occurrence is coloured. For "Movie.EN.srt" and "en" the lowercase text has "en" at 6 and
        // end is 8, which is within length 12, so characters 6 to 8 ("EN") get the span.
        if (SelectionUtils.isEmpty(keyword)) {
            return text;
        } else {
            int start = text.toLowerCase().indexOf(keyword);
            int end = start + keyword.length();
            int length = text.length();
            // No match gives start -1 and plain text; the end check also keeps the span inside the
            // original text.
            if (start >= 0 && start < end && end <= length) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, 33);
                return spannable;
            } else {
                return text;
            }
        }
    }

    /**
     * 适配器视图
     */
    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set by bindViewHolder each time the holder is reused.
         */
        FolderFile file;
        TextView titleView;
        TextView pathView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.subtitleName);
            pathView = itemView.findViewById(ResourceIds.subtitlePath);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Writes the chosen path to the video with offset and index reset to 0. Hidden videos
            // are saved through ImageDataManager and others through MediaDatabase. The player then
            // receives the updated entity, and two events announce the change before the screen
            // closes.
            if (EditTextUtils.isSoftKeyboardShown(searchEdit, ActivitySubtitleList.this)) {
                EditTextUtils.hideSoftKeyboard(searchEdit, ActivitySubtitleList.this);
            }
            video.setSubtitlePath(file.getPath());
            video.setSubtitleOffset(0);
            video.setSubtitleIndex(0);
            if (video.isHidden()) {
                ImageDataManager.getInstance().updateImage(video);
            } else {
                MediaDatabase.getInstance().updateSubtitle(video);
            }
            PlaylistPlayer.getInstance().updateEntity(video);
            AppEventBus.getInstance().post(new SubtitleChangedEvent());
            AppEventBus.getInstance().post(DataChangeEvent2.create(0));
            finish();
        }
    }
}
