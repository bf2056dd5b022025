/*
 * Lets the user pick gallery photos for a template collage from a 4-column photo grid, with a
 * group list that slides over the grid. onImagesChanged loads all images and groups on a
 * background executor, keeps or resets the current group, and hands the results to the adapters on
 * the UI thread. selectGroup reloads only the chosen group through loadGroupImages. A tap on a
 * grid photo passes a size check and then either adds it to the view group or, when the adapter
 * mode is 2, replaces through the view group. Position 0 opens the camera instead. Two 100 ms
 * animators show and hide the group list by changing its bottom margin.
 */
package templatepanel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import executor.BackgroundExecutor;
import decoration.ItemSpacingDecoration;
import app.editor.loading.AccountManager;
import app.panel.BasePanel;
import app.photoeditor.adapter.GroupAdapter;
import app.photoeditor.adapter.PhotoPickAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import app.theme.ImageIntents;
import util.AnimatorCallbackAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import common.ToastUtil;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.recycler.FastScrollView;

import media.scan.MediaUtils;
import media.scan.ScanListener;

import java.util.List;

public class TemplateBottomPanel extends BasePanel implements ScanListener, View.OnClickListener {
    private TemplateActivity activity;
    private TemplateViewGroup viewGroup;
    private RecyclerView photoGrid;
    private RecyclerView groupRecycler;
    private AppCompatTextView titleView;
    private GroupAdapter groupAdapter;
    private PhotoPickAdapter photoAdapter;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * These are groupRecycler's own layout params, reused by both animators so that each frame
     * only changes bottomMargin.
     */
    private FrameLayout.LayoutParams layoutParams;
    private List groups;
    /**
     * Holds every image from the loader. It backs groups with bucket id 14 and the path lookup in
     * selectPhotoByPath.
     */
    private List allImages;
    /**
     * Holds the current group's images when its bucket id is not 14. It keeps its previous
     * contents otherwise.
     */
    private List bucketImages;
    /**
     * Group shown in the grid. It is null before the first load finishes or when the loader
     * returns no groups.
     */
    private GroupEntity currentGroup;
    private TextView hintView;

    public TemplateBottomPanel(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.activity = activity;
        this.viewGroup = viewGroup;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.templatePhotoPanel;
    }

    /**
     * Counts matches with equals, so an image placed twice in the activity's selection gives 2.
     * The adapter receives this through getSelectionIndex.
     */
    private int countImage(ImageEntity imageEntity) {
        int count = 0;
        for (ImageEntity entity : this.activity.getSelectedImages()) {
            if (entity.equals(imageEntity)) {
                count++;
            }
        }
        return count;
    }

    public void replacePhoto(ImageEntity imageEntity) {
        // Nothing is placed when isImageSizeValid rejects the path. On success, the grid is
        // refreshed so the selection counts update.
        if (EditorUiUtils.isImageSizeValid(this.activity, imageEntity.getPath())) {
            this.viewGroup.replacePhoto(new TemplatePhoto(this.activity, imageEntity));
            photoAdapter.refreshAll();
        }
    }

    public void addPhoto(ImageEntity imageEntity) {
        if (EditorUiUtils.isImageSizeValid(this.activity, imageEntity.getPath())) {
            this.viewGroup.addPhoto(new TemplatePhoto(this.activity, imageEntity));
            photoAdapter.refreshAll();
        }
    }

    private void hidePanel() {
        // Animates the group list's bottom margin from 0 up to the grid height, for example 0 to
        // 600 for a 600 px grid. The end listener then sets the list to GONE.
        hideAnimator.setIntValues(0, photoGrid.getHeight());
        hideAnimator.start();
        titleView.setSelected(false);
    }

    private void showPanel() {
        // A running hide is cancelled first so two animators never drive the margin at once. The
        // show's start listener then makes the list visible again.
        hideAnimator.cancel();
        showAnimator.setIntValues(photoGrid.getHeight(), 0);
        showAnimator.start();
        titleView.setSelected(true);
    }


    private void loadGroupImages() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // No query is made for bucket 14, because that group's grid shows allImages.
                if (currentGroup != null && currentGroup.getBucketId() != 14) {
                    bucketImages = AccountManager.getParams().getImageLoader().getImagesInGroup(currentGroup);
                }
                // The title and items are set back on the UI thread. currentGroup is dereferenced
                // there without a check, so it must be non-null by then.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(currentGroup.getBucketName());
                        photoAdapter.setItems(currentGroup.getBucketId() == 14 ? allImages : bucketImages);
                    }
                });
            }
        });
    }

    /**
     * Both animators share this listener. It writes each animated int into the group list's bottom
     * margin and reapplies the params so the layout updates.
     */
    private class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            layoutParams.bottomMargin = (Integer) animator.getAnimatedValue();
            groupRecycler.setLayoutParams(layoutParams);
        }
    }

    private void updateHintVisibility(boolean visible) {
        // The tip stays hidden whenever the long-press tip preference is off, whatever visibility
        // is requested.
        if (!EditorPrefs.getInstance().isShowLongPressPhotoTips()) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void initViews() {
        view.findViewById(ResourceIds.groupTitleLayout).setOnClickListener(this);
        view.findViewById(ResourceIds.backButton).setOnClickListener(this);
        this.titleView = view.findViewById(ResourceIds.groupTitle);
        this.groupRecycler = view.findViewById(ResourceIds.groupRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        this.groupRecycler.setLayoutManager(layoutManager);
        this.groupRecycler.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dp2px(this.activity, 1.0f), 869059788, false));
        this.groupAdapter = new GroupAdapter(this.activity, new GroupAdapter.GroupCallback() {
            @Override
            public int getSelectedIndex() {
                return allImages.size();
            }

            @Override
            public ImageEntity getCover() {
                // The cover is the first of allImages, so this needs allImages loaded and
                // non-empty.
                return (ImageEntity) allImages.get(0);
            }

            @Override
            public void onGroupClick(int i, GroupEntity groupEntity) {
                // Bucket -1 and bucket 11 hand off to the two ImageIntents pickers and close the
                // list. Any other bucket becomes the current group.
                if (groupEntity.getBucketId() == -1) {
                    ImageIntents.pickFromGooglePhotos(activity);
                    hidePanel();
                } else if (groupEntity.getBucketId() != 11) {
                    selectGroup(groupEntity);
                } else {
                    ImageIntents.pickImage(activity);
                    hidePanel();
                }
            }
        });
        this.groupRecycler.setAdapter(this.groupAdapter);
        this.photoGrid = view.findViewById(ResourceIds.photoRecyclerView);
        this.photoGrid.setHasFixedSize(true);
        // With no item animator, refreshAll redraws cells without change animations.
        this.photoGrid.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 4, RecyclerView.VERTICAL, false);
        this.photoGrid.setLayoutManager(gridLayoutManager);
        this.photoAdapter = new PhotoPickAdapter(this.activity, new PhotoPickAdapter.PhotoActionListener() {
            @Override
            public void onItemLongPress(int position, ImageEntity imageEntity) {

            }

            @Override
            public void onItemClick(int i, ImageEntity imageEntity) {
                // Grid position 0 opens the camera. Other taps add the photo, or replace when the
                // adapter mode is 2.
                if (i == 0) {
                    activity.openCamera();
                } else if (photoAdapter.getMode() == 2) {
                    TemplateBottomPanel.this.replacePhoto(imageEntity);
                } else {
                    TemplateBottomPanel.this.addPhoto(imageEntity);
                }
            }

            @Override
            public void onPreviewClick(ImageEntity imageEntity) {
                activity.previewImage(imageEntity);
                updateHintVisibility(false);
            }

            @Override
            public int getSelectionIndex(ImageEntity imageEntity) {
                return TemplateBottomPanel.this.countImage(imageEntity);
            }
        });
        this.photoGrid.setAdapter(this.photoAdapter);
        ((FastScrollView) view.findViewById(ResourceIds.fastScrollView)).attachRecyclerView(this.photoGrid);
        // The cast relies on groupRecycler sitting in a FrameLayout. The same params object is
        // then changed on every animation frame.
        this.layoutParams = (FrameLayout.LayoutParams) this.groupRecycler.getLayoutParams();
        MarginUpdateListener marginUpdateListener = new MarginUpdateListener();
        this.showAnimator = ValueAnimator.ofInt();
        this.showAnimator.setDuration(100);
        this.showAnimator.addUpdateListener(marginUpdateListener);
        this.showAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                groupRecycler.setVisibility(View.VISIBLE);
                updateHintVisibility(false);
            }
        });
        this.hideAnimator = ValueAnimator.ofInt();
        this.hideAnimator.setDuration(100);
        this.hideAnimator.addUpdateListener(marginUpdateListener);
        this.hideAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                groupRecycler.setVisibility(View.GONE);
                updateHintVisibility(true);
            }
        });
        hintView = view.findViewById(ResourceIds.longPressTip);
        // The tip starts visible. A show animation or a preview tap hides it, and a finished hide
        // animation brings it back.
        updateHintVisibility(true);
        // Starts the first background load, so the grid and group list fill once the panel is
        // built.
        onImagesChanged();
    }

    @Override
    public void onShown() {
        this.photoAdapter.refreshAll();
        // In mode 2, the view group is put into replace mode each time the panel appears.
        if (this.photoAdapter.getMode() == 2) {
            this.viewGroup.enterReplaceMode();
        }
    }


    @Override
    public void onHide() {

    }

    /**
     * Sets the photo adapter's mode. Mode 2 makes taps, path selections and picker results replace
     * a photo rather than add one.
     */
    public void setOpacity(int i) {
        this.photoAdapter.setMode(i);
    }

    @Override
    public int getHeight() {
        // The panel takes 40% of the screen height, so a 2000 px screen gives 800 px.
        return (int) (ScreenUtil.getScreenHeight(this.activity) * 0.4f);
    }


    public void selectPhotoByPath(String path) {
        // The path is looked up only in allImages, so an image outside the loaded list shows the
        // not-found toast.
        ImageEntity imageEntity = MediaUtils.findEntityByPath(this.allImages, path);
        if (imageEntity != null) {
            if (this.photoAdapter.getMode() == 2) {
                replacePhoto(imageEntity);
            } else {
                addPhoto(imageEntity);
            }
        } else {
            ToastUtil.show(this.activity, StringRes.photoNotFound);
        }
    }

    public void onPhotoSelected(ImageEntity imageEntity) {
        if (this.photoAdapter.getMode() == 2) {
            replacePhoto(imageEntity);
        } else {
            addPhoto(imageEntity);
        }
    }

    public void selectGroup(GroupEntity groupEntity) {
        hidePanel();
        // Groups are compared by reference. Reselecting the same group only closes the list, while
        // a new group triggers a reload and scrolls the grid to the top.
        if (this.currentGroup != groupEntity) {
            this.currentGroup = groupEntity;
            loadGroupImages();
            this.photoGrid.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.groupTitleLayout) {
            // titleView's selected state tracks whether the list is open. showPanel sets it and
            // hidePanel clears it.
            if (titleView.isSelected()) {
                hidePanel();
            } else {
                showPanel();
            }
        }
        if (id == ResourceIds.backButton) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onImagesChanged() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                allImages = AccountManager.getParams().getImageLoader().getAllImages();
                groups = AccountManager.getParams().getImageLoader().getGroups();
                // The current group is dropped if the reloaded groups no longer contain it
                // (checked with equals). The code then falls back to the first group, if there is
                // one.
                if (!(currentGroup == null || groups.contains(currentGroup))) {
                    currentGroup = null;
                }
                if (currentGroup == null && groups.size() > 0) {
                    currentGroup = (GroupEntity) groups.get(0);
                }
                // bucketImages is refreshed only for groups whose bucket id is not 14.
                if (!(currentGroup == null || currentGroup.getBucketId() == 14)) {
                    bucketImages = AccountManager.getParams().getImageLoader().getImagesInGroup(currentGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no groups, the title is cleared and the grid is given null items.
                        titleView.setText(currentGroup == null ? "" : currentGroup.getBucketName());
                        groupAdapter.setGroups(groups);
                        photoAdapter.setItems(currentGroup == null ? null : currentGroup.getBucketId() == 14 ? allImages : bucketImages);
                    }
                });
            }
        });
    }
}
