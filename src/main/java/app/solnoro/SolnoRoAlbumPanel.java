/*
 * Bottom panel for choosing photos: a grid of the current album's images, a slide-down album list
 * and a confirm button, while the selection itself lives in SolnoRoActivity. onImagesChanged loads
 * all images, the groups and the current group's images on a background executor, then hands them
 * to the adapters on the UI thread. Picking an album goes through selectGroup and loadGroupImages
 * the same way. Taps toggle selection up to nine images, long presses deselect, and the first grid
 * cell opens the camera. Two 100 ms animators slide the album list by changing its bottom margin.
 */
package app.solnoro;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.panel.BasePanel;
import app.photoeditor.adapter.GroupAdapter;
import app.photoeditor.adapter.PhotoPickAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import app.theme.ImageIntents;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.welmerix.common.view.recycler.FastScrollView;

import decoration.ItemSpacingDecoration;

import executor.BackgroundExecutor;

import media.scan.MediaUtils;
import media.scan.ScanListener;

import app.editor.loading.AccountManager;

import util.AnimatorCallbackAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SolnoRoAlbumPanel extends BasePanel implements ScanListener, View.OnClickListener {
    private SolnoRoActivity activity;
    private TextView countView;

    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;

    private AppCompatTextView titleView;
    private RecyclerView groupRecycler;
    private RecyclerView imageRecycler;
    private PhotoPickAdapter imageAdapter;
    private FrameLayout.LayoutParams panelParams;

    private GroupAdapter groupAdapter;
    /**
     * The background loads fill these lists; allImages stays null until the first onImagesChanged
     * load has run.
     */
    private List<ImageEntity> allImages;
    private List<ImageEntity> groupImages;
    private List<GroupEntity> groups;
    /**
     * After a load this falls back to the first group. For bucket id 14 the grid shows allImages
     * instead of a per-group query.
     */
    private GroupEntity selectedGroup;


    public SolnoRoAlbumPanel(SolnoRoActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    /**
     * Returns 0 for an image that is not selected, and counts every equal entry if the activity's
     * list holds repeats; the adapter reads this through getSelectionIndex.
     */
    private int countImage(ImageEntity imageEntity) {
        int count = 0;
        ArrayList<ImageEntity> images = activity.getSelectedImages();
        for (ImageEntity image : images) {
            if (image.equals(imageEntity)) {
                count++;
            }
        }
        return count;
    }

    private void collapseGroupList() {
        // Slides the margin from 0 to the grid's height, which pushes the list out of view; the
        // list is set to GONE only when the animation ends.
        collapseAnimator.setIntValues(0, imageRecycler.getHeight());
        collapseAnimator.start();
        titleView.setSelected(false);
    }

    private void expandGroupList() {
        // Cancelling still fires the collapse's end listener, which sets the list to GONE. It must
        // therefore run before start, whose start listener makes the list visible again.
        collapseAnimator.cancel();
        expandAnimator.setIntValues(imageRecycler.getHeight(), 0);
        expandAnimator.start();
        titleView.setSelected(true);
    }

    private void loadGroupImages() {
        // Only the group query runs off the UI thread, and for bucket id 14 no query is made. The
        // UI step reads selectedGroup without a null check, so a group must be set before this is
        // called, as selectGroup does.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (selectedGroup != null && selectedGroup.getBucketId() != 14) {
                    groupImages = AccountManager.getInstance().getStore().getGroupImages(selectedGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(selectedGroup.getBucketName());
                        imageAdapter.setItems(selectedGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    private void updateCountVisibility(boolean visible) {
        // The tip is shown only when the preference allows it and visible is true; in every other
        // case it is hidden.
        if (!EditorPrefs.getInstance().isShowLongPressPhotoTips()) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleImageSelection(ImageEntity image) {
        // Checks run in this order: an already selected image is removed; a selection of nine
        // shows the limit toast with 9 filled in; otherwise the image is added only if
        // EditorUiUtils accepts its size.
        if (activity.getSelectedImages().contains(image)) {
            deselectImage(image);
        } else if (activity.getSelectedImages().size() >= 9) {
            ToastUtil.showText(activity, String.format(activity.getString(StringRes.selectLimit), 9));
        } else if (EditorUiUtils.isImageSizeValid(activity, image.getPath())) {
            activity.addImage(image);
            // Redraws every cell so the numbers from getSelectionIndex are read again.
            imageAdapter.refreshAll();
        }
    }

    public void deselectImage(ImageEntity image) {
        // Keeps at least one image selected. With a selection of one, any call only shows the
        // toast, even for an image that is not selected. Otherwise removal also depends on the
        // size check.
        if (activity.getSelectedImages().size() == 1) {
            ToastUtil.show(activity, StringRes.selectAtLeastOne);
        } else if (EditorUiUtils.isImageSizeValid(activity, image.getPath())) {
            activity.removeImage(image);
            imageAdapter.refreshAll();
        }
    }

    public void initViews() {
        view.findViewById(ResourceIds.albumSelector).setOnClickListener(this);
        view.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        titleView = view.findViewById(ResourceIds.albumTitle);
        groupRecycler = view.findViewById(ResourceIds.albumRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        groupRecycler.setLayoutManager(linearLayoutManager);
        groupRecycler.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dp2px(activity, 1f), 0x33CCCCCC, false));
        // Both callbacks read allImages: getSelectedIndex answers with its size and getCover with
        // its first item. They need the first load to have finished, and getCover fails on an
        // empty list.
        groupAdapter = new GroupAdapter(activity, new GroupAdapter.GroupCallback() {
            @Override
            public int getSelectedIndex() {
                return allImages.size();
            }

            @Override
            public ImageEntity getCover() {
                return allImages.get(0);
            }

            @Override
            public void onGroupClick(int position, GroupEntity group) {
                // Bucket ids -1 and 11 hand off to external pickers through ImageIntents and then
                // close the list. Any other group goes to selectGroup, which closes the list
                // itself, hence the early return.
                if (group.getBucketId() == -1) {
                    ImageIntents.pickFromGooglePhotos(activity);
                } else if (group.getBucketId() == 11) {
                    ImageIntents.pickImage(activity);
                } else {
                    selectGroup(group);
                    return;
                }
                collapseGroupList();
            }
        });
        groupRecycler.setAdapter(groupAdapter);
        imageRecycler = view.findViewById(ResourceIds.photoRecyclerView);
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setItemAnimator(null);
        // Four columns, scrolled vertically; the item animator was removed above so refreshAll
        // redraws without change animations.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageAdapter = new PhotoPickAdapter(activity, false, new PhotoPickAdapter.PhotoActionListener() {
            @Override
            public int getSelectionIndex(ImageEntity image) {
                return countImage(image);
            }

            @Override
            public void onItemClick(int position, ImageEntity image) {
                // Position 0 is the camera cell, and its image argument is ignored.
                if (position == 0) {
                    activity.takePhoto();
                } else {
                    toggleImageSelection(image);
                }
            }

            @Override
            public void onItemLongPress(int position, ImageEntity image) {
                deselectImage(image);
            }

            @Override
            public void onPreviewClick(ImageEntity image) {
                // The long-press tip is hidden while a preview is open; collapsing the album list
                // later shows it again.
                activity.previewImage(image);
                updateCountVisibility(false);
            }
        });
        imageRecycler.setAdapter(imageAdapter);
        FastScrollView fastScrollView = view.findViewById(ResourceIds.fastScrollView);
        fastScrollView.attachRecyclerView(imageRecycler);
        // SlideUpdateListener changes this same LayoutParams object on every frame. A bottom
        // margin equal to the grid's height hides the list; 0 shows it in full.
        panelParams = (FrameLayout.LayoutParams) groupRecycler.getLayoutParams();
        SlideUpdateListener slideUpdateListener = new SlideUpdateListener();
        // Both animators are created with no values; collapseGroupList and expandGroupList set
        // them from the grid's current height before each start.
        expandAnimator = ValueAnimator.ofInt();
        expandAnimator.setDuration(100);
        expandAnimator.addUpdateListener(slideUpdateListener);
        expandAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                groupRecycler.setVisibility(View.VISIBLE);
                updateCountVisibility(false);
            }
        });
        collapseAnimator = ValueAnimator.ofInt();
        collapseAnimator.setDuration(100);
        collapseAnimator.addUpdateListener(slideUpdateListener);
        collapseAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                groupRecycler.setVisibility(View.GONE);
                updateCountVisibility(true);
            }
        });
        countView = view.findViewById(ResourceIds.longPressTips);
        updateCountVisibility(true);
        // Starts the first background load; until it posts back, both adapters have no data.
        onImagesChanged();
    }

    public void onImageClicked(ImageEntity image) {
        toggleImageSelection(image);
    }

    public void selectImageByName(String imageName) {
        // The name is looked up in allImages only, not in the current group, and goes through the
        // same toggle as a tap.
        ImageEntity image = MediaUtils.findEntityByPath(allImages, imageName);
        if (image != null) {
            toggleImageSelection(image);
        } else {
            ToastUtil.show(activity, StringRes.imageNotFound);
        }
    }

    public void selectGroup(GroupEntity group) {
        // The list is closed even when the same group is picked again; only the reload and the
        // scroll are skipped.
        collapseGroupList();
        if (selectedGroup == group) {
            return;
        }
        selectedGroup = group;
        loadGroupImages();
        imageRecycler.scrollToPosition(0);
    }

    @Override
    public void onImagesChanged() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reloads everything from the store. A selected group that is no longer listed,
                // judged by GroupEntity equality, is replaced by the first group; with no groups
                // the title is blank and the grid gets null.
                allImages = AccountManager.getInstance().getStore().getAllImages();
                groups = AccountManager.getInstance().getStore().getGroups();
                if (selectedGroup != null && !groups.contains(selectedGroup)) {
                    selectedGroup = null;
                }
                if (selectedGroup == null && groups.size() > 0) {
                    selectedGroup = groups.get(0);
                }
                if (selectedGroup != null && selectedGroup.getBucketId() != 14) {
                    groupImages = AccountManager.getInstance().getStore().getGroupImages(selectedGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(selectedGroup == null ? "" : selectedGroup.getBucketName());
                        groupAdapter.setGroups(groups);
                        // Handles three cases: no group gives null, bucket id 14 gives allImages,
                        // and any other group gives the images just queried for it.
                        imageAdapter.setItems(selectedGroup == null ? null : selectedGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    @Override
    public int getHeight() {
        // Uses 40% of the screen height, truncated; for example, a 2000-pixel screen gives an
        // 800-pixel panel.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.4f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.albumSelector) {
            // The title's selected flag serves as the open or closed state of the album list;
            // collapse and expand keep it in step.
            if (titleView.isSelected()) {
                collapseGroupList();
            } else {
                expandGroupList();
            }
        } else if (id == ResourceIds.confirmButton) {
            activity.confirmSelection();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layoutSolnoRoAlbum;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShown() {
        // Redraws every cell when shown so the selection numbers are read again from the activity.
        imageAdapter.refreshAll();
    }

    private class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animated int goes straight into bottomMargin, and setLayoutParams triggers a new
            // layout on each frame.
            panelParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            groupRecycler.setLayoutParams(panelParams);
        }
    }
}
