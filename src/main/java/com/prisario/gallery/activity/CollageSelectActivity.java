/*
 * Lets the user pick photos for one of the editor's multi-photo modes and passes the ordered
 * selection to the matching editor start call. A caller launches it through a static start method,
 * which parks the photo lists in MemoryStore and passes the mode as the "type" extra.
 * readIntentExtras picks these up before initViews builds the screen and calls
 * restoreSelectedImages. One ImageListManager holds the selection and is shared by the all-photos
 * grid, the album grid and the horizontal strip of chosen photos. onCountChanged, the listener
 * callback the activity registers on that manager, refreshes all three. Album and photo queries
 * run on a thread pool and post their results to the UI thread, and the static collageDone flag,
 * set by CollageListener on a save, lets onActivityResult close the screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.adapter.CollageImageAdapter;
import app.gallery.adapter.GroupPagerAdapter;
import app.gallery.adapter.GroupSelectAdapter;
import app.gallery.adapter.ImageSelectAdapter;

import app.gallery.core.AlbumManager;
import app.gallery.core.ImageListManager;

import app.gallery.data.MediaDatabase;

import app.gallery.util.ActionDialogs;
import app.gallery.util.FileUtils;
import app.gallery.util.MemoryStore;
import app.gallery.util.Settings2;

import app.threading.ThreadPools;

import app.theme.EditorUiUtils;

import app.theme2.ThemeStyle;

import app.editor.loading.AccountManager;

import app.compat.DrawableLoader;

import app.ids2.DrawableIds;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.DragOnlyItemTouchCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.gallery.view.viewpager.PreviewPanel;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import util.DensityUtil;
import util.ScreenUtil;
import common.ToastUtil;

import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import android.view.ViewGroup;

public class CollageSelectActivity extends BaseActivity implements View.OnClickListener, ImageListManager.ImageListListener {
    /**
     * Set by CollageListener.onPhotoSaved and cleared in initViews. It is static because the
     * listener is parceled without any reference back to this activity, so the flag is what
     * carries a save back to onActivityResult.
     */
    private static boolean collageDone;
    private GalleryRecyclerView allImagesView;
    private ImageSelectAdapter allImagesAdapter;
    private GalleryRecyclerView bucketImagesView;
    private ImageSelectAdapter bucketImagesAdapter;
    private GroupSelectAdapter bucketAdapter;
    private View bucketContainer;
    private ImageListManager selectionManager;
    private RecyclerView selectedRecyclerView;
    private CollageImageAdapter selectedAdapter;
    private PreviewPanel previewPanel;
    private TextView titleView;
    private AppCompatImageView selectButton;
    private TextView countView;
    private TextView confirmButton;
    private GroupEntity currentGroup;
    /**
     * Every photo shown in the all-photos grid. It is either passed in by startStitch or
     * startSolnoRo, or filled once by allImagesLoader while it is still null or empty.
     */
    private List allImages;
    /**
     * Photos to preselect, read from MemoryStore in readIntentExtras and replayed by
     * restoreSelectedImages; it may be null.
     */
    private List selectedImages;
    // 1 collage (up to 18 photos), 2 freestyle, 3 stitch, 4 multi-fit (up to 9 photos each)
    private int collageType;

    /**
     * Called by the drag callback on the selected strip. The manager's item order is the order in
     * which onClick passes the photos to the editor.
     */
    private void moveSelectedItem(int from, int to) {
        selectionManager.moveItem(from, to);
    }

    private void showAllImages() {
        // When Settings2.showHidden is true this jumps to the last item, otherwise to the first.
        allImagesView.scrollToPosition(Settings2.showHidden ? allImagesAdapter.getItemCount() - 1 : 0);
        allImagesView.setVisibility(View.VISIBLE);
    }

    /**
     * Carries both query results from the worker thread to applyAllImagesData in one object;
     * images stays null when the photo query was skipped.
     */
    private static class LoadResult {
        List groups;
        List images;
    }

    private final Runnable allImagesLoader = new Runnable() {
        @Override
        public void run() {
            LoadResult result = new LoadResult();
            // Albums are reloaded on every run, but the full photo query only runs when no photo
            // list is present yet.
            result.groups = AlbumManager.getFavoriteAlbums(CollageSelectActivity.this);
            if (allImages == null || allImages.isEmpty()) {
                result.images = MediaDatabase.getInstance().getPhotos();
            }
            // Adapters must be touched on the UI thread, so the result is posted there.
            runOnUiThread(() -> applyAllImagesData(result));
        }
    };

    private void applyAllImagesData(LoadResult result) {
        if (result == null) {
            return;
        }
        bucketAdapter.setEntities(result.groups);
        // The emptiness check repeats on the UI thread, so a list set after the worker's check is
        // not replaced by the query result.
        if (result.images != null && (allImages == null || allImages.isEmpty())) {
            allImages = result.images;
            allImagesAdapter.setEntities(allImages);
            // Posted so the scroll runs after the adapter update has been handled.
            allImagesView.post(this::showAllImages);
        }
    }

    /**
     * All four start methods use request code 2, which onActivityResult checks. Freestyle and
     * collage pass only a preselection, so their grid is filled from the database.
     */
    public static void startFreestyle(Activity activity, List photos) {
        MemoryStore.put("selected_images_data", photos);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Also passes the full photo list, which then takes the place of the database query for the
     * all-photos grid.
     */
    public static void startSolnoRo(Activity activity, List allImages, List selectedImages) {
        MemoryStore.put("all_images_data", allImages);
        MemoryStore.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 4);
        activity.startActivityForResult(intent, 2);
    }

    public static void startStitch(Activity activity, List allImages, List selectedImages) {
        MemoryStore.put("all_images_data", allImages);
        MemoryStore.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 3);
        activity.startActivityForResult(intent, 2);
    }

    public static void startCollage(Activity activity, List photos) {
        MemoryStore.put("selected_images_data", photos);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected boolean readIntentExtras(Bundle extras) {
        // A missing type falls back to 1, the collage mode with the 18-photo limit.
        collageType = getIntent().getIntExtra("type", 1);
        allImages = (List) MemoryStore.takeValue("all_images_data", false);
        selectedImages = (List) MemoryStore.takeValue("selected_images_data", false);
        return super.readIntentExtras(extras);
    }

    @Override
    public void onCountChanged(int count) {
        // The size is read from the manager, not from the count argument. For example, 3 picks in
        // stitch mode are shown with 3 and the limit 9.
        countView.setText(String.format(getString(StringRes.selected_count_format), selectionManager.getItems().size(),
                collageType == 1 ? 18 : 9));
        Drawable drawable;
        // An empty selection shows the disabled background. Otherwise the enabled background is
        // tinted by multiplying its colors with the theme accent.
        if (selectionManager.getItems().size() == 0) {
            drawable = DrawableLoader.getDrawable(this, DrawableIds.confirm_disabled_bg);
        } else {
            drawable = DrawableLoader.getDrawable(this, DrawableIds.confirm_enabled_bg);
            drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().getAccentColor(), 1));
        }
        confirmButton.setBackground(drawable);
        // Both grids share the manager, so each redraws its check marks, and the strip rebinds to
        // the new list.
        allImagesAdapter.notifyCheckChanged();
        bucketImagesAdapter.notifyCheckChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * A tapped image of the lists; same as toggleImageSelection.
     */
    public void onImageClick(ImageEntity image) {
        toggleImageSelection(image);
    }

    /**
     * A tapped album of the album list opens its images; same as loadGroup.
     */
    public void onGroupClick(GroupEntity group) {
        loadGroup(group);
    }

    /**
     * The check area of an image opens the list in the preview at that image; same as showPreview.
     */
    public void onCheckLayoutClick(List images, int position) {
        showPreview(images, position);
    }

    public void toggleImageSelection(ImageEntity image) {
        // Type 5 turns a tap into opening the edit dialog for the image instead of selecting it.
        if (collageType == 5) {
            ActionDialogs.editImage(this, image);
            return;
        }
        // SVG files are refused before the size check.
        if (FileUtils.isSvgPath(image.getPath())) {
            ToastUtil.showToast(this, StringRes.image_not_supported);
            return;
        }
        // When the size check fails, nothing is added or removed.
        if (EditorUiUtils.isImageSizeValid(this, image.getPath())) {
            // Only mode 4 toggles, so tapping a photo that is already selected removes it. Other
            // modes always take the add path.
            if (collageType == 4 && selectionManager.containsItem(image)) {
                int index = selectionManager.getItems().indexOf(image);
                selectionManager.removeAt(index);
            } else {
                // The limit is checked before adding. With 9 photos in stitch mode, a tenth tap
                // shows the limit toast and leaves the list unchanged.
                int maxCount = collageType == 1 ? 18 : 9;
                if (selectionManager.getItems().size() >= maxCount) {
                    ToastUtil.showToast(this, String.format(getString(StringRes.max_select_format), collageType == 1 ? 18 : 9));
                    return;
                }
                selectionManager.addItem(image);
            }
            // Scrolls the strip toward its end so the newest photo comes into view.
            selectedRecyclerView.smoothScrollToPosition(selectedAdapter.getItemCount());
        }
    }

    /**
     * Replays the preselection under the same SVG, size and limit rules as a tap. Unlike a tap, it
     * stops with one toast at the first photo past the limit: 20 valid photos for a collage add
     * the first 18. It then shows any passed-in photo list at once and starts the background load.
     */
    public void restoreSelectedImages() {
        int maxCount = collageType == 1 ? 18 : 9;
        if (selectedImages != null) {
            for (ImageEntity image : (List<ImageEntity>) selectedImages) {
                if (FileUtils.isSvgPath(image.getPath())) {
                    ToastUtil.showToast(this, StringRes.image_not_supported);
                    continue;
                }
                if (selectionManager.getItems().size() < maxCount) {
                    if (EditorUiUtils.isImageSizeValid(this, image.getPath())) {
                        selectionManager.addItem(image);
                    }
                } else {
                    ToastUtil.showToast(this, String.format(getString(StringRes.max_select_format), maxCount));
                    break;
                }
            }
        }
        if (allImages != null) {
            allImagesAdapter.setEntities(allImages);
        }
        // Started after the grid is set, so applyAllImagesData can tell whether allImages was
        // supplied.
        ThreadPools.getFiveThreadPool().execute(allImagesLoader);
    }

    public void showPreview(List images, int position) {
        // The select button in the title appears only while the preview is open; onBackPressed
        // hides it again.
        previewPanel.show(images, position);
        selectButton.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void loadGroup(GroupEntity group) {
        // Null is ignored. Otherwise the group is stored for bucketLoader, which reads it on the
        // worker thread, and showBucketImages later uses it for the title.
        if (group == null) {
            return;
        }
        currentGroup = group;
        ThreadPools.getFiveThreadPool().execute(bucketLoader);
    }

    private void scrollBucketToEnd() {
        bucketImagesView.scrollToPosition(Settings2.showHidden ? bucketImagesAdapter.getItemCount() - 1 : 0);
    }

    private final Runnable bucketLoader = new Runnable() {
        @Override
        public void run() {
            // The sort order setting is read when the task runs, not when it is queued.
            List images = AlbumManager.getImagesInAlbum(currentGroup, Settings2.sortOrder);
            runOnUiThread(() -> showBucketImages(images));
        }
    };

    private void showBucketImages(List images) {
        bucketImagesAdapter.setEntities(images);
        if (bucketContainer.getVisibility() != View.VISIBLE) {
            bucketContainer.setVisibility(View.VISIBLE);
        }
        // Posted so the scroll runs after the new items are handled.
        bucketImagesView.post(this::scrollBucketToEnd);
        setTitleText(currentGroup.getBucketName());
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // Reset on each creation so that a save from an earlier session does not close this one.
        collageDone = false;
        // This single manager is given to all three adapters below, so they all show the same
        // selection.
        selectionManager = new ImageListManager();
        selectionManager.setListener(this);
        CustomToolbarLayout toolbar = this.findViewById(ResourceIds.toolbar_layout);
        toolbar.setupWithTitle(this, "");
        // Inflated without a parent; the toolbar params below make it fill the toolbar and sit at
        // its bottom.
        View titleLayout = getLayoutInflater().inflate(LayoutIds.collage_select_title, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        toolbar.addCustomView(titleLayout, params);
        titleView = titleLayout.findViewById(ResourceIds.title_text);
        titleView.setText(StringRes.select_photos);
        selectButton = titleLayout.findViewById(ResourceIds.select_button);
        selectButton.setOnClickListener(this);
        // Edit mode reuses the title button as an edit action and hides the selection bar.
        if (collageType == 5) {
            selectButton.setImageResource(DrawableIds.ic_edit);
            this.findViewById(ResourceIds.collage_bottom_bar).setVisibility(View.GONE);
        }
        // Tablets get six columns and phones four; the album image grid uses the same count.
        int spanCount = ScreenUtil.isTablet(this) ? 6 : 4;
        allImagesView = new GalleryRecyclerView(this);
        GridLayoutManager gridLayout = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        allImagesView.setLayoutManager(gridLayout);
        allImagesView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 1.0F)));
        allImagesAdapter = new ImageSelectAdapter(this, selectionManager);
        allImagesView.setAdapter(allImagesAdapter);
        GalleryRecyclerView groupRecyclerView = new GalleryRecyclerView(this);
        groupRecyclerView.setFastScrollEnabled(false);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupRecyclerView.setLayoutManager(linearLayout);
        bucketAdapter = new GroupSelectAdapter(this);
        groupRecyclerView.setAdapter(bucketAdapter);
        // The page order must match the tab titles: all photos first, albums second.
        ViewPager viewPager = this.findViewById(ResourceIds.view_pager);
        List pages = new ArrayList();
        pages.add(allImagesView);
        pages.add(groupRecyclerView);
        ArrayList tabTitles = new ArrayList();
        tabTitles.add(getString(StringRes.all_photos));
        tabTitles.add(getString(StringRes.albums));
        viewPager.setAdapter(new GroupPagerAdapter(pages, tabTitles));
        PagerSlidingTabStrip tabStrip = this.findViewById(ResourceIds.tab_strip);
        ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getTheme();
        tabStrip.setTabTextColors(theme.getResolvedAccentColor(), theme.getIndicatorColor());
        tabStrip.setIndicatorColor(theme.getResolvedAccentColor());
        tabStrip.setViewPager(viewPager);
        bucketContainer = this.findViewById(ResourceIds.bucket_container);
        bucketImagesView = this.findViewById(ResourceIds.bucket_recycler_view);
        GridLayoutManager bucketGridLayout = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        bucketImagesView.setLayoutManager(bucketGridLayout);
        bucketImagesView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 1.0F)));
        bucketImagesAdapter = new ImageSelectAdapter(this, selectionManager);
        bucketImagesView.setAdapter(bucketImagesAdapter);
        selectedRecyclerView = this.findViewById(ResourceIds.selected_recycler_view);
        LinearLayoutManager selectedLayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(selectedLayout);
        selectedAdapter = new CollageImageAdapter(this, selectionManager);
        selectedRecyclerView.setAdapter(selectedAdapter);
        // The strip allows drag-only reordering, and each move goes straight to the manager.
        new ItemTouchHelper(new DragOnlyItemTouchCallback((from, to) -> moveSelectedItem(from, to))).attachToRecyclerView(selectedRecyclerView);
        countView = this.findViewById(ResourceIds.count_text);
        // Shows 0 against the mode's limit until the first onCountChanged.
        countView.setText(String.format(getString(StringRes.selected_count_format), 0, collageType == 1 ? 18 : 9));
        confirmButton = this.findViewById(ResourceIds.confirm_button);
        confirmButton.setOnClickListener(this);
        this.findViewById(ResourceIds.clear_button).setOnClickListener(this);
        previewPanel = new PreviewPanel(this);
        // Runs last because it needs the manager, the adapters and the strip built above.
        restoreSelectedImages();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_collage_select;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the editor started from onClick, and the screen closes only if
        // CollageListener marked a save. Request 3 closes it only on RESULT_OK.
        if ((collageDone && requestCode == 2)
                || (requestCode == 3 && resultCode == RESULT_OK)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: first the preview, then the album grid, then the
        // activity.
        if (previewPanel.isShowing()) {
            previewPanel.hide();
            selectButton.setVisibility(View.INVISIBLE);
            // The title goes back to the album name if the album grid is still under the preview.
            setTitleText(bucketContainer.isShown() ? currentGroup.getBucketName() : getString(StringRes.select_photos));
        } else if (bucketContainer.isShown()) {
            bucketContainer.setVisibility(View.GONE);
            setTitleText(getString(StringRes.select_photos));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.clear_button) {
            if (selectionManager.getItems().size() > 0) {
                selectionManager.clearItems();
            }
        } else if (view.getId() == ResourceIds.confirm_button) {
            if (selectionManager.getItems().size() > 0) {
                ArrayList photos = new ArrayList();
                // Keeps the selection order but drops invalid or oversized photos before
                // launching.
                for (ImageEntity image : (List<ImageEntity>) selectionManager.getItems()) {
                    if (image.isValid() && FileUtils.isSizeAllowed(image)) {
                        photos.add(image);
                    }
                }
                // Each mode starts its editor with request code 2, the shared collages folder and
                // a new CollageListener; any other type, such as 5, launches nothing.
                switch (collageType) {
                    case 1:
                        AccountManager.startCollage(this, 2, new CollageParams()
                                .setPhotos(photos)
                                .setOutputDir(AlbumManager.collagesPath)
                                .setPhotoSaveListener(new CollageListener()));
                        break;
                    case 2:
                        AccountManager.startFreestyle(this, 2, new FreestyleParams()
                                .setPhotos(photos)
                                .setOutputDir(AlbumManager.collagesPath)
                                .setPhotoSaveListener(new CollageListener()));
                        break;
                    case 3:
                        AccountManager.startStitch(this, 2, new StitchParams()
                                .setPhotos(photos)
                                .setOutputDir(AlbumManager.collagesPath)
                                .setPhotoSaveListener(new CollageListener()));
                        break;
                    case 4:
                        AccountManager.startSolnoRo(this, 2, new SolnoRoParams()
                                .setPhotos(photos)
                                .setOutputDir(AlbumManager.collagesPath)
                                .setPhotoSaveListener(new CollageListener()));
                        break;
                }
            }
        } else if (view.getId() == ResourceIds.select_button) {
            // The limit is checked here before toggling, so at the limit even a mode-4 tap on an
            // already selected preview photo shows the toast instead of removing it.
            int maxCount = collageType == 1 ? 18 : 9;
            if (selectionManager.getItems().size() >= maxCount) {
                ToastUtil.showToast(this, String.format(getString(StringRes.max_select_format), collageType == 1 ? 18 : 9));
                return;
            }
            toggleImageSelection(previewPanel.getCurrentImage());
        }
    }

    public static void setCollageDone(boolean done) {
        collageDone = done;
    }

    /**
     * A parcelable save listener with no fields. Nothing is written or read, so a copy rebuilt
     * from a parcel behaves the same and reports only through the static collageDone flag.
     */
    public static class CollageListener implements IPhotoSaveListener {
        public static final Parcelable.Creator<CollageListener> CREATOR = new Parcelable.Creator() {
            @Override
            public CollageListener createFromParcel(Parcel in) {
                return new CollageListener(in);
            }

            @Override
            public CollageListener[] newArray(int size) {
                return new CollageListener[size];
            }
        };

        public CollageListener() {
        }

        protected CollageListener(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void onPhotoSaved(List outputPaths) {
            // The output paths are ignored; the method only records that a save happened.
            CollageSelectActivity.setCollageDone(true);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
