/*
 * Lets the user pick device images for the FreeStyleView from a 4-column grid, with an album list
 * that slides open above it. Image and album lists are read on BackgroundExecutor and handed to
 * the adapters on the UI thread with runOnUiThread. The adapter mode chooses what a tap does: mode
 * 0 adds the image, and any other mode replaces one. The album list opens and closes by animating
 * its bottom margin with two ValueAnimators that share one SizeUpdateListener. titleView's
 * selected state records whether the list is open.
 */
package app.photoeditor.freestyle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.recycler.FastScrollView;

import app.photoeditor.adapter.GroupAdapter;
import app.photoeditor.adapter.PhotoPickAdapter;
import app.editor.loading.AccountManager;
import decoration.ItemSpacingDecoration;
import layer.FreestyleOperation;
import app.panel.BasePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import media.scan.MediaUtils;
import media.scan.ScanListener;
import executor.BackgroundExecutor;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import app.theme.ImageIntents;
import util.AnimatorCallbackAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import common.ToastUtil;

import java.util.Iterator;
import java.util.List;

public class FreestyleGalleryPanel extends BasePanel implements ScanListener, View.OnClickListener {

    private FreeStyleView freeStyleView;
    private FreestyleActivity activity;

    public FreestyleGalleryPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        this.initViews();
    }

    /**
     * Counts how many times this image appears among the activity's output images, since one image
     * can be added more than once; an image added twice returns 2. The adapter gets the count
     * through getSelectionIndex.
     */
    private int countSelected(ImageEntity entity) {
        int count = 0;
        Iterator iterator = activity.getOutputPaths().iterator();

        while (iterator.hasNext()) {
            ImageEntity item = (ImageEntity) iterator.next();
            if (item.equals(entity)) {
                ++count;
            }
        }

        return count;
    }

    private void collapseGroups() {
        // Animating the bottom margin from 0 up to the grid's height pushes the album list's
        // bottom edge up until it is hidden. When the animation ends, the list is set to GONE.
        this.hideAnimator.setIntValues(new int[]{0, this.photoList.getHeight()});
        this.hideAnimator.start();
        this.titleView.setSelected(false);
    }

    private void loadGroupImages() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // bucket 14 shows every image, other buckets load their own list
                if (currentGroup != null && currentGroup.getBucketId() != 14) {
                    // Only groups other than bucket 14 are queried here; this runs off the UI
                    // thread.
                    groupImages = AccountManager.getInstance().getGallery().getGroupImages(currentGroup);
                }

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Here currentGroup is read on the UI thread; selectGroup sets it before
                        // it calls this method.
                        titleView.setText(currentGroup.getBucketName());
                        imageAdapter.setItems(currentGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    private void expandGroups() {
        // A collapse still running is cancelled first, so its end callback can't hide the list
        // while it opens. The margin then returns from the grid height to 0.
        this.hideAnimator.cancel();
        this.showAnimator.setIntValues(new int[]{this.photoList.getHeight(), 0});
        this.showAnimator.start();
        this.titleView.setSelected(true);
    }

    private void updateCountVisibility(boolean visible) {
        // The long-press tip shows only when its preference is on and the caller passes true; 0
        // and 8 are View.VISIBLE and View.GONE.
        if (!EditorPrefs.getInstance().isShowLongPressPhotoTips()) {
            this.countView.setVisibility(View.GONE);
        } else {
            this.countView.setVisibility(visible ? 0 : 8);
        }

    }

    public void selectImage(ImageEntity entity) {
        if (this.freeStyleView.isBusy()) {
            return;
        }
        // At most 9 images; at the limit, a toast shows the count instead of adding.
        if (this.activity.getOutputPaths().size() >= 9) {
            ToastUtil.showText(this.activity, String.format(this.activity.getString(StringRes.maxImageCount), 9));
        } else if (EditorUiUtils.isImageSizeValid(this.activity, entity.getSourcePath())) {
            this.freeStyleView.addImage(new FreestyleOperation(this.activity, entity));
            this.imageAdapter.refreshAll();
        }

    }

    public void onImageLongPressed(ImageEntity entity) {
        if (this.freeStyleView.isBusy()) {
            return;
        }
        // The last remaining image can't be removed; removal passes a new operation built from the
        // entity.
        if (this.activity.getOutputPaths().size() == 1) {
            ToastUtil.showTextRes(this.activity, StringRes.keepOneImage);
        } else {
            this.freeStyleView.removeImage(new FreestyleOperation(this.activity, entity));
            this.imageAdapter.refreshAll();
        }

    }

    public void initViews() {
        this.view.findViewById(ResourceIds.groupToggle).setOnClickListener(this);
        this.view.findViewById(ResourceIds.galleryClose).setOnClickListener(this);
        this.titleView = (AppCompatTextView) this.view.findViewById(ResourceIds.groupTitle);
        this.groupList = (RecyclerView) this.view.findViewById(ResourceIds.groupList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        this.groupList.setLayoutManager(layoutManager);
        this.groupList.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dp2px(this.activity, 1.0F), 869059788, false));
        this.groupAdapter = new GroupAdapter(this.activity, new GroupAdapter.GroupCallback() {
            public int getSelectedIndex() {
                return FreestyleGalleryPanel.this.allImages.size();
            }

            public ImageEntity getCover() {
                return (ImageEntity) FreestyleGalleryPanel.this.allImages.get(0);
            }

            public void onGroupClick(int position, GroupEntity group) {
                // Bucket -1 opens the Google Photos picker and bucket 11 opens the system image
                // picker, and both then collapse the list. Any other bucket goes to selectGroup,
                // which collapses the list itself, so the early return avoids a second collapse.
                if (group.getBucketId() == -1) {
                    ImageIntents.pickFromGooglePhotos(FreestyleGalleryPanel.this.activity);
                } else if (group.getBucketId() == 11) {
                    ImageIntents.pickImage(FreestyleGalleryPanel.this.activity);
                } else {
                    FreestyleGalleryPanel.this.selectGroup(group);
                    return;
                }

                FreestyleGalleryPanel.this.collapseGroups();
            }
        });
        this.groupList.setAdapter(this.groupAdapter);
        this.photoList = (RecyclerView) this.view.findViewById(ResourceIds.photoList);
        this.photoList.setHasFixedSize(true);
        this.photoList.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 4, RecyclerView.VERTICAL, false);
        this.photoList.setLayoutManager(gridLayoutManager);
        this.imageAdapter = new PhotoPickAdapter(this.activity, new PhotoPickAdapter.PhotoActionListener() {
            public int getSelectionIndex(ImageEntity entity) {
                return FreestyleGalleryPanel.this.countSelected(entity);
            }

            public void onItemClick(int position, ImageEntity entity) {
                // Position 0 of the grid is the camera entry, not an image.
                if (position == 0) {
                    FreestyleGalleryPanel.this.activity.openCamera();
                } else if (FreestyleGalleryPanel.this.imageAdapter.getMode() == 0) {
                    FreestyleGalleryPanel.this.selectImage(entity);
                } else {
                    FreestyleGalleryPanel.this.addImageDirect(entity);
                }

            }

            public void onItemLongPress(int position, ImageEntity entity) {
                FreestyleGalleryPanel.this.onImageLongPressed(entity);
            }

            public void onPreviewClick(ImageEntity entity) {
                FreestyleGalleryPanel.this.activity.previewImage(entity);
                FreestyleGalleryPanel.this.updateCountVisibility(false);
            }
        });
        this.photoList.setAdapter(this.imageAdapter);
        FastScrollView fastScrollView = (FastScrollView) this.view.findViewById(ResourceIds.fastScroll);
        fastScrollView.attachRecyclerView(this.photoList);
        // These cached params are changed in place by SizeUpdateListener on every animation frame.
        this.groupListParams = (FrameLayout.LayoutParams) this.groupList.getLayoutParams();
        SizeUpdateListener sizeListener = new SizeUpdateListener();
        // Both animators start without values; collapseGroups and expandGroups set the range from
        // the grid's height at that moment.
        this.showAnimator = ValueAnimator.ofInt(new int[0]);
        this.showAnimator.setDuration(100L);
        this.showAnimator.addUpdateListener(sizeListener);
        this.showAnimator.addListener(new AnimatorCallbackAdapter() {
            public void onAnimationStart(Animator animator) {
                FreestyleGalleryPanel.this.groupList.setVisibility(View.VISIBLE);
                FreestyleGalleryPanel.this.updateCountVisibility(false);
            }
        });
        this.hideAnimator = ValueAnimator.ofInt(new int[0]);
        this.hideAnimator.setDuration(100L);
        this.hideAnimator.addUpdateListener(sizeListener);
        this.hideAnimator.addListener(new AnimatorCallbackAdapter() {
            public void onAnimationEnd(Animator animator) {
                FreestyleGalleryPanel.this.groupList.setVisibility(View.GONE);
                FreestyleGalleryPanel.this.updateCountVisibility(true);
            }
        });
        this.countView = (TextView) this.view.findViewById(ResourceIds.longPressTip);
        // The tip's starting state is set, then the first load of images and albums begins.
        this.updateCountVisibility(true);
        this.onImagesChanged();
    }

    /**
     * Same dispatch as a grid tap: mode 0 adds the image, and other modes replace one.
     */
    public void onImageClicked(ImageEntity imageEntity) {
        if (imageAdapter.getMode() == 0) {
            selectImage(imageEntity);
        } else {
            addImageDirect(imageEntity);
        }
    }

    public void selectImageByPath(String path) {
        // The path is looked up in the full image list; a toast appears if no entity matches.
        ImageEntity entity = MediaUtils.findEntityByPath(this.allImages, path);
        if (entity == null) {
            ToastUtil.showTextRes(this.activity, StringRes.imageNotFound);
        } else if (this.imageAdapter.getMode() == 0) {
            this.selectImage(entity);
        } else {
            this.addImageDirect(entity);
        }

    }

    public void addImageDirect(ImageEntity entity) {
        if (this.freeStyleView.isBusy()) {
            return;
        }
        if (EditorUiUtils.isImageSizeValid(this.activity, entity.getSourcePath())) {
            // Replaces an image in the view rather than adding one, so the 9-image limit is not
            // checked on this path.
            this.freeStyleView.replaceImage(new FreestyleOperation(this.activity, entity));
            this.imageAdapter.refreshAll();
        }

    }

    /**
     * Despite the name, only the adapter mode is set, choosing add (0) or replace for later taps;
     * nothing scrolls.
     */
    public void scrollToPosition(int mode) {
        this.imageAdapter.setMode(mode);
    }

    public void selectGroup(GroupEntity group) {
        this.collapseGroups();
        // Picking the current group again only collapses the list; a different group reloads its
        // images and scrolls the grid to the top.
        if (this.currentGroup != group) {
            this.currentGroup = group;
            this.loadGroupImages();
            this.photoList.scrollToPosition(0);
        }

    }

    private FrameLayout.LayoutParams groupListParams;
    private class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Each animated value becomes the album list's bottom margin, and the params are set
            // again so the layout updates.
            groupListParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            groupList.setLayoutParams(groupListParams);
        }
    }

    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private RecyclerView groupList;
    private AppCompatTextView titleView;
    private RecyclerView photoList;
    private GroupAdapter groupAdapter;
    private PhotoPickAdapter imageAdapter;
    private List allImages;
    private List groupImages;
    private List groups;
    private GroupEntity currentGroup;
    private TextView countView;

    @Override
    public void onImagesChanged() {
        // Reloads every image and album off the UI thread. The current group is kept if it is
        // still present, otherwise it falls back to the first album. With no albums, the title is
        // empty and the grid gets null.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            public void run() {
                allImages = AccountManager.getInstance().getGallery().getAllImages();
                groups = AccountManager.getInstance().getGallery().getGroups();
                if (currentGroup != null && !groups.contains(currentGroup)) {
                    currentGroup = null;
                }

                if (currentGroup == null && groups.size() > 0) {
                    currentGroup = (GroupEntity) groups.get(0);
                }

                if (currentGroup != null && currentGroup.getBucketId() != 14) {
                    groupImages = AccountManager.getInstance().getGallery().getGroupImages(currentGroup);
                }

                FreestyleGalleryPanel.this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        titleView.setText(currentGroup == null ? "" : currentGroup.getBucketName());
                        groupAdapter.setGroups(groups);
                        imageAdapter.setItems(currentGroup == null ? null : currentGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.freestyleGallery;
    }

    @Override
    public int getHeight() {
        // The panel takes 40% of the screen height.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.4f);
    }

    @Override
    public boolean isRightSide() {
        return true;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShown() {
        // Each time the panel is shown, all cells are refreshed, so selection counts reflect
        // images added or removed elsewhere.
        imageAdapter.refreshAll();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.groupToggle) {
            // The title's selected state tells whether the album list is open, so the toggle
            // collapses or expands it.
            if (titleView.isSelected()) {
                collapseGroups();
            } else {
                expandGroups();
            }
            return;
        }

        if (id == ResourceIds.galleryClose) {
            activity.closePanel();
        }
    }
}
