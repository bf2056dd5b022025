/*
 * Runs the collage photo picker: a 4-column image grid, a slide-in album list and a hint line.
 * onImagesChanged and loadGroupImages read images and albums from the image provider on
 * BackgroundExecutor and pass results to the adapters on the UI thread. A tap adds a photo in mode
 * 0 and replaces the collage's target photo in other modes, and a long press removes one. Every
 * change goes through CollageView, then refreshes the grid's selection counts. The album list
 * opens and closes by animating its bottom margin, and titleView's selected state records whether
 * it is open.
 */
package app.collage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.adapter.GroupAdapter;
import app.photoeditor.adapter.PhotoPickAdapter;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import app.theme.ImageIntents;
import app.panel.BasePanel;
import res.R;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.recycler.FastScrollView;

import util.AnimatorCallbackAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import common.ToastUtil;

import media.scan.MediaUtils;
import media.scan.ScanListener;

import app.editor.loading.AccountManager;

import executor.BackgroundExecutor;

import decoration.ItemSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class CollageGalleryPanel extends BasePanel implements ScanListener, View.OnClickListener {
    private CollageActivity activity;
    private RecyclerView imageGrid;
    private AppCompatTextView titleView;
    private RecyclerView groupList;
    private GroupAdapter groupAdapter;
    private PhotoPickAdapter imageAdapter;
    /**
     * All albums, all images, and the images of currentGroup, as last loaded on the background
     * executor.
     */
    private List groups;
    private List allImages;
    private List groupImages;
    private GroupEntity currentGroup;
    private CollageView collageView;
    private TextView hintView;

    /**
     * Layout params of groupList shared by both animators; changing bottomMargin slides the list.
     */
    private FrameLayout.LayoutParams listLayoutParams;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    public CollageGalleryPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
    }

    /**
     * Counts how often the image occurs among the collage's photos; the grid uses it as the
     * selection badge, 0 meaning not picked. Example: an image added twice gives 2.
     */
    private int countSelected(ImageEntity imageEntity) {
        ArrayList<ImageEntity> selectedPhotos = (ArrayList<ImageEntity>) activity.collectPhotos();
        int count = 0;
        for (ImageEntity entity : selectedPhotos) {
            if (entity.equals(imageEntity)) {
                count++;
            }
        }
        return count;
    }

    private void collapseList() {
        // Moves the list's bottom margin from 0 to the grid height over 100 ms; hideAnimator's end
        // callback then sets the list GONE and brings the hint back.
        hideAnimator.setIntValues(0, imageGrid.getHeight());
        hideAnimator.start();
        titleView.setSelected(false);
    }

    private void loadGroupImages() {
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                // Bucket 14 shows allImages, so its images are not fetched separately; any other
                // bucket loads its images here before the UI update.
                if (currentGroup != null && currentGroup.getBucketId() != 14) {
                    groupImages = AccountManager.getInstance().getImageProvider().getGroupImages(currentGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(currentGroup.getBucketName());
                        imageAdapter.setItems(currentGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    private void expandList() {
        // Cancels a running collapse so its end callback cannot hide the list just opened.
        hideAnimator.cancel();
        showAnimator.setIntValues(imageGrid.getHeight(), 0);
        showAnimator.start();
        titleView.setSelected(true);
    }

    private void updateHintVisibility(boolean force) {
        // With the long-press tip switched off in prefs the hint always stays hidden; otherwise
        // force decides, true when the album list has closed and false while it opens or on
        // preview.
        if (!EditorPrefs.getInstance().isShowLongPressPhotoTips()) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(force ? View.VISIBLE : View.GONE);
        }
    }

    private class MarginUpdater implements ValueAnimator.AnimatorUpdateListener {
        private MarginUpdater() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animated value is the bottom margin in pixels; setting the params again makes
            // the list relayout on each frame.
            listLayoutParams.bottomMargin = (int) valueAnimator.getAnimatedValue();
            groupList.setLayoutParams(listLayoutParams);
        }
    }

    public void addImage(ImageEntity imageEntity) {
        if (collageView.isBusy()) {
            return;
        }
        // A collage holds at most 18 photos; adding a 19th is refused with a message.
        if (activity.collectPhotos().size() >= 18) {
            ToastUtil.showMessage(activity, activity.getString(R.string.collage_photo_limit, 18));
            return;
        }
        // Only images passing EditorUiUtils.isImageSizeValid are added, and the grid is refreshed
        // so selection counts update.
        if (EditorUiUtils.isImageSizeValid(activity, imageEntity.getPath())) {
            collageView.addPhoto(new CollagePhoto(activity, imageEntity));
            imageAdapter.refreshAll();
        }
    }

    public void removeImage(ImageEntity imageEntity) {
        if (collageView.isBusy()) {
            return;
        }
        // The last remaining photo cannot be removed; a collage keeps at least one.
        if (activity.collectPhotos().size() == 1) {
            ToastUtil.showMessage(activity, activity.getString(R.string.collage_keep_one_photo));
            return;
        }
        if (EditorUiUtils.isImageSizeValid(activity, imageEntity.getPath())) {
            collageView.removePhoto(new CollagePhoto(activity, imageEntity));
            imageAdapter.refreshAll();
        }
    }

    public void initViews() {
        view.findViewById(R.id.gallery_group_toggle).setOnClickListener(this);
        view.findViewById(R.id.gallery_close).setOnClickListener(this);
        titleView = view.findViewById(R.id.gallery_group_name);
        groupList = view.findViewById(R.id.gallery_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        groupList.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dp2px(activity, 1), 0x33CCCCCC, false));
        groupAdapter = new GroupAdapter(activity, new GroupAdapter.GroupCallback() {

            @Override
            public int getSelectedIndex() {
                return allImages.size();
            }

            @Override
            public ImageEntity getCover() {
                return (ImageEntity) allImages.get(0);
            }

            @Override
            public void onGroupClick(int index, GroupEntity groupEntity) {
                // Bucket -1 opens the Google Photos picker and bucket 11 the system image picker,
                // then the list collapses; any other album goes to selectGroup, which collapses
                // the list itself, hence the early return.
                if (groupEntity.getBucketId() == -1) {
                    ImageIntents.pickFromGooglePhotos(activity);
                } else if (groupEntity.getBucketId() == 11) {
                    ImageIntents.pickImage(activity);
                } else {
                    selectGroup(groupEntity);
                    return;
                }
                collapseList();
            }
        });
        groupList.setAdapter(groupAdapter);
        imageGrid = view.findViewById(R.id.gallery_image_grid);
        imageGrid.setHasFixedSize(true);
        imageGrid.setItemAnimator(null);
        imageGrid.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        imageAdapter = new PhotoPickAdapter(activity, new PhotoPickAdapter.PhotoActionListener() {

            @Override
            public int getSelectionIndex(ImageEntity image) {
                return countSelected(image);
            }

            @Override
            public void onItemClick(int position, ImageEntity image) {
                // Grid position 0 opens the camera instead of choosing an image.
                if (position == 0) {
                    activity.openCamera();
                } else {
                    // Mode 0 adds the tapped image; any other mode replaces the collage's replace
                    // target.
                    if (imageAdapter.getMode() == 0) {
                        addImage(image);
                    } else {
                        replaceImage(image);
                    }
                }
            }

            @Override
            public void onItemLongPress(int position, ImageEntity image) {
                removeImage(image);
            }

            @Override
            public void onPreviewClick(ImageEntity image) {
                activity.previewImage(image);
                updateHintVisibility(false);
            }
        });
        imageGrid.setAdapter(imageAdapter);
        ((FastScrollView) view.findViewById(R.id.gallery_fast_scroll)).attachToRecyclerView(imageGrid);

        // Both animators are created once and reused; their ranges are set per run in collapseList
        // and expandList.
        listLayoutParams = (FrameLayout.LayoutParams) groupList.getLayoutParams();
        MarginUpdater marginUpdater = new MarginUpdater();
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(100L);
        showAnimator.addUpdateListener(marginUpdater);
        showAnimator.addListener(new AnimatorCallbackAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                groupList.setVisibility(View.VISIBLE);
                updateHintVisibility(false);
            }
        });

        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(100L);
        hideAnimator.addUpdateListener(marginUpdater);
        hideAnimator.addListener(new AnimatorCallbackAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                groupList.setVisibility(View.GONE);
                updateHintVisibility(true);
            }
        });

        hintView = (TextView) view.findViewById(R.id.gallery_long_press_tip);
        // The hint starts visible when prefs allow it, matching the initially hidden album list.
        updateHintVisibility(true);

        // First load of images and albums.
        onImagesChanged();
    }

    public void onImageChosen(ImageEntity imageEntity) {
        if (imageAdapter.getMode() == 0) {
            addImage(imageEntity);
        } else {
            replaceImage(imageEntity);
        }
    }

    public void selectImageByPath(String str) {
        // Looks the path up among allImages only; a path missing from the last scan shows a
        // not-found message.
        ImageEntity imageEntity = MediaUtils.findEntityByPath(allImages, str);
        if (imageEntity != null) {
            if (imageAdapter.getMode() == 0) {
                addImage(imageEntity);
            } else {
                replaceImage(imageEntity);
            }
        } else {
            ToastUtil.showMessageRes(activity, R.string.photo_not_found);
        }
    }

    public void replaceImage(ImageEntity imageEntity) {
        if (collageView.isBusy()) {
            return;
        }
        // A missing replace target shows a message; the size check and replacePhoto call below
        // still run.
        if (collageView.getReplaceTarget() == null) {
            ToastUtil.showMessageRes(activity, R.string.collage_no_replace_target);
        }
        if (EditorUiUtils.isImageSizeValid(activity, imageEntity.getPath())) {
            collageView.replacePhoto(new CollagePhoto(activity, imageEntity));
            imageAdapter.refreshAll();
        }
    }

    public void setPickMode(int mode) {
        imageAdapter.setMode(mode);
    }

    public void selectGroup(GroupEntity groupEntity) {
        // The list collapses even when the same album is picked again; images reload and the grid
        // scrolls to the top only when the album changes.
        collapseList();
        if (currentGroup == groupEntity) {
            return;
        }
        currentGroup = groupEntity;
        loadGroupImages();
        imageGrid.scrollToPosition(0);
    }

    @Override
    public void onImagesChanged() {
        // Runs as the ScanListener callback and once from initViews; provider reads happen on
        // BackgroundExecutor and adapters are touched only inside runOnUiThread.
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                allImages = AccountManager.getInstance().getImageProvider().getAllImages();
                groups = AccountManager.getInstance().getImageProvider().getGroups();
                // The chosen album survives a rescan only if groups still contains it; otherwise
                // the first album becomes current, and with no albums currentGroup stays null so
                // the title is empty and the grid gets null items.
                if (currentGroup != null && !groups.contains(currentGroup)) {
                    currentGroup = null;
                }
                if (currentGroup == null && groups.size() > 0) {
                    currentGroup = (GroupEntity) groups.get(0);
                }
                if (currentGroup != null && currentGroup.getBucketId() != 14) {
                    groupImages = AccountManager.getInstance().getImageProvider().getGroupImages(currentGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(currentGroup == null ? "" : currentGroup.getBucketName());
                        groupAdapter.setGroups(groups);
                        // Bucket 14 shows every image instead of a single group
                        imageAdapter.setItems(currentGroup == null ? null : currentGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    @Override
    public int getHeight() {
        // 40% of the screen height, for example 800 px on a 2000 px tall screen.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.4f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gallery_group_toggle) {
            // titleView's selected state is the open flag set by expandList and cleared by
            // collapseList.
            if (titleView.isSelected()) {
                collapseList();
            } else {
                expandList();
            }
        } else if (id == R.id.gallery_close) {
            activity.hideModeMenu();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_collage_gallery;
    }

    @Override
    public void onHide() {
        collageView.setSelectionVisible(true);
        collageView.invalidate();
    }

    @Override
    public void onShown() {
        // While the picker is open the collage hides its selection outline, and onHide shows it
        // again; in add mode the selection is also reset, while other modes leave it unchanged.
        collageView.setSelectionVisible(false);
        collageView.invalidate();
        imageAdapter.refreshAll();
        if (imageAdapter.getMode() == 0) {
            collageView.resetSelection();
        }
    }
}
