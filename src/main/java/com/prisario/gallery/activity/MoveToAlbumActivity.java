/*
 * Lets the user pick a destination album for a set of images and then copies or moves them there.
 * `start` puts the image list in `MemoryStore` and launches this screen for a result.
 * `interceptCreate` takes the list back and ends the screen if it is gone. `onInitView` builds a
 * toolbar title with a search field and the list adapter, then runs this activity on a thread
 * pool; `run` loads the albums, drops the images' own album and posts the list to the UI thread.
 * Picking or creating an album hands the images to `ActionDialogs`, whose callback `onResult` sets
 * `RESULT_OK` and finishes.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.adapter.HeaderRecyclerAdapter;

import app.base.BaseDialog;

import app.dialog.FileNameDialog;
import app.dialog.RenameDialogListener;

import app.gallery.core.AlbumManager;

import app.gallery.data.MediaDatabase;

import app.gallery.util.ActionDialogs;
import app.gallery.util.FileUtils;
import app.gallery.util.MediaUris;
import app.gallery.util.MemoryStore;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.storage.MediaStoreUtils;
import app.theme2.ThemeStyle;
import app.threading.ThreadPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;

import common.EditTextUtils;
import app.util.ListUtils;
import app.storage.PathUtils;
import common.ToastUtil;

import gallery.glide.ImageLoader;

import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;

public class MoveToAlbumActivity extends BaseImageActivity implements Runnable, ActionDialogs.ResultCallback {
    /**
     * Full album list from the last load; search results are built from it without changing it,
     * and the adapter keeps its own copy.
     */
    private final List albumList = new ArrayList();
    private MoveToAlbumAdapter albumAdapter;
    private ViewFlipper flipper;
    private SpannableEditText searchEditText;

    /**
     * Read from the "is_copy" extra; decides between copy and move both for an existing album and
     * for a newly created one.
     */
    private boolean isCopy;
    /**
     * Replaced in interceptCreate by the list stored by start, so the initial empty list is only
     * seen before creation.
     */
    private List selectedImages = new ArrayList();

    /**
     * Set in updateAlbums from `AlbumManager.noneFavorite` before the adapter is filled, then
     * passed to `MediaUris.isRestricted` when binding and clicking rows.
     */
    private boolean isRestricted;

    /**
     * Returns the bucket id shared by every selected image, or 0 when the list is null or empty or
     * the ids differ; for example ids 5, 5, 5 give 5 and ids 5, 7 give 0.
     */
    private int getCommonBucketId() {
        List images = this.selectedImages;
        if (images != null && images.size() == 1) {
            return ((ImageEntity) this.selectedImages.get(0)).getBucketId();
        }
        List images2 = this.selectedImages;
        if (images2 == null || images2.isEmpty()) {
            return 0;
        }
        int id = ((ImageEntity) this.selectedImages.get(0)).getBucketId();
        for (ImageEntity entity : (List<ImageEntity>) this.selectedImages) {
            if (id != entity.getBucketId()) {
                return 0;
            }
        }
        return id;
    }

    /**
     * Opens a name dialog prefilled with a generated album name, fully selected on focus so typing
     * replaces it, with the keyboard shown.
     */
    private void showCreateAlbumDialog() {
        BaseDialog fileNameDialog = new FileNameDialog(this, new RenameDialogListener() {
            @Override
            public void onEditorReady(EditText editText) {
                editText.setText(FileUtils.newAlbumName(MoveToAlbumActivity.this));
                editText.setSelectAllOnFocus(true);
                EditTextUtils.showSoftInput(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String str) {
                dialog.dismiss();
                // The dialog is already dismissed here, so an existing path ends with a toast and
                // the user must reopen the dialog to try another name.
                if (AlbumManager.hasAlbumPath(str)) {
                    ToastUtil.show(MoveToAlbumActivity.this, StringRes.album_exists);
                    return;
                }
                dialog.dismiss();
                // The new album is described only by its path, with its bucket name taken from the
                // last path component.
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(str);
                groupEntity.setBucketName(FileUtils.getFileName(str));
                if (MoveToAlbumActivity.this.isCopy) {
                    ActionDialogs.copyImagesToAlbumTask(MoveToAlbumActivity.this, MoveToAlbumActivity.this.selectedImages, groupEntity, MoveToAlbumActivity.this);
                } else {
                    ActionDialogs.moveImagesToAlbum(MoveToAlbumActivity.this, MoveToAlbumActivity.this.selectedImages, groupEntity, MoveToAlbumActivity.this);
                }
            }
        });
        // An exception from `show` is printed and not rethrown, so the screen stays open without a
        // dialog.
        try {
            fileNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flipper child 1 is the search field and child 0 the title; the button icon switches between
     * search and close to match.
     */
    private void toggleSearch(ImageView imageView, View view) {
        int i;
        if (this.flipper.getDisplayedChild() == 1) {
            // Clearing the text fires the search watcher with empty text, which restores the full
            // album list in the adapter.
            this.searchEditText.setText("");
            this.flipper.setDisplayedChild(0);
            EditTextUtils.hideSoftInput(this.searchEditText, this);
            i = DrawableRes.ic_search;
        } else {
            this.flipper.setDisplayedChild(1);
            this.searchEditText.requestFocus();
            EditTextUtils.showSoftInput(this.searchEditText, this);
            i = DrawableRes.ic_close;
        }
        imageView.setImageResource(i);
    }

    private static boolean matchesBucketId(int i, GroupEntity groupEntity) {
        return i == groupEntity.getBucketId();
    }

    /**
     * Runs on the UI thread, posted from run after the albums are loaded.
     */
    private void onAlbumsLoaded(List list) {
        FileUtils.deleteSubDirectories();
        updateAlbums(list);
    }

    private void updateAlbums(List list) {
        albumList.clear();
        albumList.addAll(list);
        isRestricted = AlbumManager.noneFavorite(selectedImages);
        albumAdapter.setAlbums(albumList);
    }

    /**
     * Same as start.
     */
    public static void open(BaseActivity baseActivity, List list, boolean z) {
        start(baseActivity, list, z);
    }

    /**
     * The image list travels through `MemoryStore` under "move_or_copy_list" instead of the
     * Intent, and request code 8 lets the caller recognise the result that onResult sets.
     */
    public static void start(BaseActivity baseActivity, List list, boolean z) {
        Intent intent = new Intent(baseActivity, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", z);
        MemoryStore.put("move_or_copy_list", list);
        baseActivity.startActivityForResult(intent, 8);
    }

    @Override
    protected boolean interceptCreate(Bundle bundle) {
        isCopy = getIntent().getBooleanExtra("is_copy", false);
        selectedImages = (List) MemoryStore.takeValue("move_or_copy_list", true);
        if (selectedImages != null) {
            return super.interceptCreate(bundle);
        }
        ToastUtil.show(this, StringRes.failed);
        AndroidUtil.end(this);
        return true;
    }

    @Override
    protected void onInitView(View view, Bundle bundle) {
        super.onInitView(view, bundle);
        View inflate = getLayoutInflater().inflate(ResourceIdsMain.layout_move_to_album_title, null);
        // The custom title fills the toolbar.
        this.toolbar.addView(inflate, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.flipper = inflate.findViewById(ResourceIds.flipper);
        ((TextView) inflate.findViewById(ResourceIds.title)).setText(getString(this.isCopy ? StringRes.copy_to_album : StringRes.move_to_album));
        SpannableEditText spannableEditText = inflate.findViewById(ResourceIds.search_edit);
        this.searchEditText = spannableEditText;
        spannableEditText.setOnEditorActionListener(this.editorActionListener);
        this.searchEditText.addTextChangedListener(this.searchWatcher);
        ThemeStyle themeStyle = (ThemeStyle) ThemeManager.getInstance().getTheme();
        // Hint colour is chosen by whether the current theme is light; the text colour comes from
        // the theme.
        this.searchEditText.setHintTextColor(themeStyle.isLight() ? -3355444 : -855638017);
        this.searchEditText.setTextColor(themeStyle.getTextColor());
        this.searchEditText.setHint(StringRes.search_album_hint);
        ImageView imageView = findViewById(ResourceIds.search_button);
        imageView.setOnClickListener((view1) -> toggleSearch(imageView, view1));
        GalleryRecyclerView recyclerView = view.findViewById(ResourceIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        MoveToAlbumAdapter albumAdapter2 = new MoveToAlbumAdapter(this);
        this.albumAdapter = albumAdapter2;
        recyclerView.setAdapter(albumAdapter2);
        // Executes run() on a pool thread.
        ThreadPools.getFiveThreadPool().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activity_move_to_album;
    }

    @Override
    public void onResult(boolean z) {
        setResult(-1);
        finish();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 2003 && Build.VERSION.SDK_INT >= 30 && MediaStoreUtils.isStorageAccessible()) {
            MoveToAlbumAdapter albumAdapter2 = this.albumAdapter;
            if (albumAdapter2 != null) {
                albumAdapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void run() {
        List locationAlbums = AlbumManager.getLocationAlbums(this);
        int commonBucketId = getCommonBucketId();
        if (commonBucketId != 0) {
            // screenshots are matched against the download bucket
            int bucketId = commonBucketId == MediaDatabase.screenshotBucketId ? MediaDatabase.downloadBucketId : commonBucketId;
            ListUtils.removeIf(locationAlbums, (groupEntity) -> matchesBucketId(bucketId, (GroupEntity) groupEntity));
        }
        // Adapter and view updates must run on the UI thread.
        runOnUiThread(() -> onAlbumsLoaded(locationAlbums));
    }

    /**
     * Any editor action only hides the keyboard and is consumed; filtering already happens on each
     * text change.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            EditTextUtils.hideSoftInput(searchEditText, MoveToAlbumActivity.this);
            return true;
        }
    };

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        // Keeps an album when its lowercased name contains the lowercased text of any search key,
        // and the break stops one album being added twice; a key "cam" keeps "Camera". Matching
        // uses the field's keys, not the raw text, so with no keys the result is empty. Empty text
        // shows the full list again.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (charSequence.length() > 0) {
                List arrayList = new ArrayList();
                List keys = searchEditText.getKeys();
                for (GroupEntity next : (List<GroupEntity>) MoveToAlbumActivity.this.albumList) {
                    for (SearchKeyEntity key : (List<SearchKeyEntity>) keys) {
                        if (next.getBucketName().toLowerCase().contains(key.getText().toLowerCase())) {
                            arrayList.add(next);
                            break;
                        }
                    }
                }
                albumAdapter.setAlbums(arrayList);
                return;
            }
            albumAdapter.setAlbums(albumList);
        }
    };

    /**
     * Position 0 is always the "new album" row, so the item count is the album count plus one and
     * album rows map to items[position - 1].
     */
    class MoveToAlbumAdapter extends HeaderRecyclerAdapter {
        private final List items = new ArrayList();
        private final BaseGalleryActivity galleryActivity;

        public MoveToAlbumAdapter(BaseGalleryActivity baseGalleryActivity) {
            galleryActivity = baseGalleryActivity;
        }

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int i) {
            // View type 0 is the "new album" header and 1 an album row; createItemViewHolder picks
            // the layout by this value.
            return i == 0 ? 0 : 1;
        }

        @Override
        public HeaderRecyclerAdapter.HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
            if (i == 0) {
                return new NewAlbumViewHolder(galleryActivity.getLayoutInflater().inflate(ResourceIdsMain.item_new_album, viewGroup, false));
            }
            return new AlbumViewHolder(galleryActivity.getLayoutInflater().inflate(ResourceIdsMain.item_album, viewGroup, false));
        }

        @Override
        public void bindItem(HeaderRecyclerAdapter.HeaderViewHolder headerViewHolder, int i, List list) {
            // The header is skipped here because its label is set once in its constructor.
            // Restricted albums are drawn at 0.3 alpha; 0 and 8 are `View.VISIBLE` and
            // `View.GONE`.
            if (i > 0) {
                AlbumViewHolder albumViewHolder = (AlbumViewHolder) headerViewHolder;
                GroupEntity entity = (GroupEntity) items.get(i - 1);
                albumViewHolder.itemView.setAlpha(MediaUris.isRestricted(MoveToAlbumActivity.this, entity.getAlbumPath(), isRestricted) ? 0.3f : 1.0f);
                albumViewHolder.pinIcon.setVisibility(entity.isPin() ? 0 : 8);
                albumViewHolder.pinMark.setVisibility(entity.isPin() ? 0 : 8);
                // The lock icon appears only with tips enabled, for a non-system folder whose path
                // is locked.
                boolean z = Settings2.showTips && !AlbumManager.isSystemFolder(entity) && PathUtils.isLockedPath(entity.getPath());
                albumViewHolder.lockIcon.setVisibility(z ? 0 : 8);
                albumViewHolder.nameText.setText(entity.getBucketName());
                ImageLoader.loadGroupCover(galleryActivity, entity, albumViewHolder.coverImage);
                albumViewHolder.countText.setText(StringUtils.formatNumber(entity.getCount()));
            }
        }

        /**
         * Copies the given list into `items`, so clearing the source list later does not empty the
         * adapter.
         */
        public void setAlbums(List list) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }

        public class NewAlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
            NewAlbumViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                ((TextView) view.findViewById(ResourceIds.album_name)).setText(StringRes.new_album);
            }

            @Override
            public void onClick(View view) {
                MoveToAlbumActivity.this.showCreateAlbumDialog();
            }
        }

        public class AlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
            private final ImageView coverImage;
            private final TextView countText;
            private final ImageView lockIcon;
            private final TextView nameText;
            private final ImageView pinIcon;
            ColorImageView pinMark;

            AlbumViewHolder(View view) {
                super(view);
                coverImage = view.findViewById(ResourceIds.album_cover);
                pinIcon = view.findViewById(ResourceIds.pin_icon);
                pinMark = view.findViewById(ResourceIds.pin_mark);
                nameText = view.findViewById(ResourceIds.album_name);
                countText = view.findViewById(ResourceIds.album_count);
                lockIcon = view.findViewById(ResourceIds.lock_icon);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Subtracts one for the "new album" header row.
                int adapterPosition = AlbumViewHolder.this.getAdapterPosition() - 1;
                GroupEntity groupEntity = (GroupEntity) items.get(adapterPosition);
                // A restricted album starts the storage access request with code 2003 on API 30
                // and up; below that the click does nothing.
                if (MediaUris.isRestricted(MoveToAlbumActivity.this, groupEntity.getAlbumPath(), isRestricted)) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        MediaStoreUtils.requestStorageAccess(MoveToAlbumActivity.this, 2003);
                    }
                } else if (MoveToAlbumActivity.this.isCopy) {
                    ActionDialogs.copyImagesToAlbumTask(MoveToAlbumActivity.this, MoveToAlbumActivity.this.selectedImages, groupEntity, MoveToAlbumActivity.this);
                } else {
                    ActionDialogs.moveImagesToAlbum(MoveToAlbumActivity.this, MoveToAlbumActivity.this.selectedImages, groupEntity, MoveToAlbumActivity.this);
                }
            }
        }
    }
}
