/*
 * Lets the user arrange gallery photos into one stitched strip, style it, and render it to a
 * bitmap for saving and sharing. initView reads StitchParams from the intent, puts StitchPhoto
 * objects on the StitchView, and builds a PanelAnimator whose callbacks slide the top bar by
 * animating its top margin. Navigation items and photo selection decide which panel is shown; each
 * panel is created on first use and then reused. Results from picker, crop and other screens come
 * back through onActivityResult and change the StitchView's photos. Saving renders the StitchView
 * and queues it with SaveTaskManager, and leaving with back returns the current photo list as the
 * result.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.EditorUiUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.stitch.OnStitchViewOperateListener;
import com.prisario.photoeditor.view.stitch.StitchPreview;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;

import app.crop.OptionCallback;

import app.editor.loading.AccountManager;
import app.editor.loading.BitmapProvider;

import executor.BackgroundExecutor;

import app.util.ClickHelper;
import common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.ImageFormats;
import media.scan.ImageScanner;
import media.scan.ScanListener;

import app.panel.BasePanel;
import app.panel.PanelAnimator;
import app.panel.PanelListener;

import ads.request.RequestManager;

import app.photoeditor.save.ImageSaveTask;
import app.photoeditor.save.BaseSaveTask;
import app.photoeditor.save.SaveTaskManager;

import app.util.ListUtils;
import app.storage.StorageUtils;

import listener.OnImageSelectListener;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.stitch.BorderPanel;
import app.stitch.StitchPanelTabs;
import app.stitch.StitchPhotoPanel;
import app.stitch.StitchToolbarPanel;

public class StitchActivity extends BaseEditorActivity implements ScanListener, View.OnTouchListener, View.OnClickListener, OnImageSelectListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Read from the intent in initView; saveAndShare later takes the output directory, save
     * listener and delegates from it.
     */
    private StitchParams params;
    private FrameLayout frameLayout;
    /**
     * The top bar's own LayoutParams object; the animators change its topMargin in place and
     * reapply it.
     */
    private ConstraintLayout.LayoutParams containerParams;
    /**
     * Both animators share this activity as update listener, so either one moves the same margin.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private View toolbarView;

    private PanelAnimator controller;
    private NavigationLayout navigationLayout;
    /**
     * Panels stay null until first requested and are then reused, so their state lasts across
     * openings.
     */
    private BorderPanel photoTool;
    private StitchPhotoPanel collageTool;
    private StitchPanelTabs styleTool;
    private StitchToolbarPanel selectTool;

    private StitchView stitchView;
    private StitchPreview stitchPreview;
    private ImageView previewToggle;

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activity_stitch;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Without params or with an empty photo list the screen finishes before any listener is
        // wired, so none of the later callbacks run.
        params = getIntent().getParcelableExtra(StitchParams.TAG);
        if (params == null || ListUtils.isEmpty(params.getPhotos())) {
            finish();
            return;
        }
        List<ImageEntity> imageEntities = params.getPhotos();
        root.setOnTouchListener(this);

        this.frameLayout = findViewById(ResourceIds.top_bar);

        findViewById(ResourceIds.btn_back).setOnClickListener(this);
        findViewById(ResourceIds.btn_save).setOnClickListener(this);

        containerParams = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();
        // The 0 to 0 range is a placeholder; hideTopBar and showTopBar set the real range from the
        // bar's height at the time they run.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        toolbarView = findViewById(ResourceIds.toolbar);

        navigationLayout = findViewById(ResourceIds.navigation_layout);
        navigationLayout.setOnItemSelectedListener(this);
        EditorUiUtils.fillNavigationItemsFixed(this, navigationLayout, AccountManager.getParams().getEditorConfig().getNavigationItems());

        stitchView = findViewById(ResourceIds.stitch_view);
        stitchPreview = findViewById(ResourceIds.stitch_preview);

        previewToggle = findViewById(ResourceIds.btn_preview);
        previewToggle.setOnClickListener(this);

        // Posted to the view's queue, so the photos are built after initView returns rather than
        // during it.
        stitchView.post(new Runnable() {
            @Override
            public void run() {
                // renderBitmap treats orientation 1 as fixed output width with height taken from
                // the total photo height.
                stitchView.setOrientation(1);
                List<StitchPhoto> list = new ArrayList<>();
                for (ImageEntity imageEntity : imageEntities) {
                    list.add(new StitchPhoto(StitchActivity.this, imageEntity));
                }
                stitchView.setPhotos(list);
            }
        });
        // The listener reads controller when called, so the field assigned just below must exist
        // before any selection is reported.
        stitchView.setOperateListener(new OnStitchViewOperateListener() {
            @Override
            public void onSelect(StitchPhoto entity) {
                // A null selection closes whatever panel is open; a non-null one shows the style
                // panel if it is already up, otherwise the selection toolbar.
                if (entity == null) {
                    resetPanel();
                } else {
                    if (selectTool == null) {
                        selectTool = new StitchToolbarPanel(StitchActivity.this, stitchView);
                    }
                    // Keep the style panel when it is already showing
                    if (controller.isShowing(styleTool)) {
                        controller.show(styleTool);
                        return;
                    }
                    controller.show(selectTool);
                }
            }
        });
        // Closable panels hide the top bar while shown and bring it back when hidden; non-closable
        // panels force the bar visible. Hiding any panel also clears the current photo.
        controller = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onPanelShown(BasePanel panel) {
                if (panel.isClosable()) {
                    hideTopBar();
                } else {
                    showTopBar();
                }
            }

            @Override
            public void onPanelHidden(BasePanel panel) {
                if (panel.isClosable()) {
                    showTopBar();
                }
                stitchView.setCurrentPhotoNull();
            }
        });

        ImageScanner.getInstance().addListener(this);
    }

    /**
     * Output is 720 on the main axis with the other side scaled to match. Example: orientation 1,
     * view width 1080 and total photo height 3000 give scaleRatio 720/1080 ≈ 0.667 and height
     * 2000. The canvas is filled white and scaled so the view draws itself at that size.
     */
    private Bitmap renderBitmap() {
        int width, height;
        float scaleRatio;
        if (stitchView.getOrientation() == 1) {
            width = 720;
            scaleRatio = (float) width / stitchView.getWidth();
            height = (int) (scaleRatio * stitchView.getAllPhotoHeight());
        } else {
            height = 720;
            scaleRatio = (float) height / stitchView.getHeight();
            width = (int) (scaleRatio * stitchView.getAllPhotoWidth());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scaleRatio, scaleRatio);
        stitchView.draw(canvas);
        return bitmap;
    }

    /**
     * Starts the screen for a result with the params as an extra and no transition animation.
     */
    public static void launch(Activity activity, int request, StitchParams params) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.TAG, params);
        activity.startActivityForResult(intent, request);
        activity.overridePendingTransition(0, 0);
    }


    @Override
    public void onItemSelected(int position) {
        // ClickHelper can drop the selection entirely, so rapid taps do nothing.
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        View child = navigationLayout.getChildAt(position);
        // The action comes from the child's int tag, not from its position in the layout.
        int type = (int) child.getTag();

        switch (type) {
            case 0: {
                if (photoTool == null) {
                    photoTool = new BorderPanel(this, stitchView);
                }
                controller.show(photoTool);
            }
            break;
            case 1: {
                if (collageTool == null) {
                    collageTool = new StitchPhotoPanel(this, stitchView);
                }
                controller.show(collageTool);
            }
            break;
            // Codes 100 to 105 all open the style tabs, passing the code on to setupTabs.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                applyStyle(type);
                break;
            case 2: {
                // Opens another app by package name, or its install page, through EditorUiUtils.
                EditorUiUtils.openAppOrInstall(this, "pic.collage.maker.photocollage");
            }
            break;
            // Any other tag does nothing.
            default: {

            }
            break;
        }

    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Collects each StitchPhoto's underlying photo in the StitchView's current order;
     * returnSelectedPhotos sends this list back.
     */
    public ArrayList getSelectedPhotos() {
        ArrayList list = new ArrayList();
        List<StitchPhoto> stitchPhotos = stitchView.getPhotos();
        for (StitchPhoto stitchPhoto : stitchPhotos) {
            list.add(stitchPhoto.getPhoto());
        }
        return list;
    }


    public void hideTopBar() {
        // Runs only when the bar is not already fully hidden, e.g. with height 150 it animates
        // topMargin from 0 to -150.
        if (containerParams.topMargin != -frameLayout.getHeight()) {
            hideAnimator.setIntValues(0, -frameLayout.getHeight());
            hideAnimator.start();
        }
    }

    public void resetPanel() {
        controller.close();
    }

    /** Same as resetPanel: closes the open panel. */
    public void closeMenu() {
        resetPanel();
    }

    /** Same as resetPanel: closes the open panel. */
    public void hideMenu() {
        resetPanel();
    }

    /** Same as applyStyle: opens the style tabs for the type (100 to 105). */
    public void showTabMenu(int type) {
        applyStyle(type);
    }

    /** The photos in their current stitch order. */
    public List<StitchPhoto> getPhotoList() {
        return stitchView.getPhotos();
    }

    public void saveAndShare() {
        // Saving stops with a toast when StorageUtils reports 50,000,000 or less available.
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, StringRes.low_storage_space);
            return;
        }
        // Clears the current photo before the save task is queued, so no photo is selected when
        // the bitmap is drawn.
        stitchView.setCurrentPhotoNull();
        // The bitmap is not drawn here; the save task calls the provider, which renders the
        // StitchView at that time.
        BitmapProvider imageProvider = () -> renderBitmap();
        BaseSaveTask imageSaveTask = new ImageSaveTask(imageProvider, params.getOutputDir(), ImageFormats.FORMATS[0]);
        imageSaveTask.setSaveListener(params.getPhotoSaveListener());
        SaveTaskManager.getInstance().start(imageSaveTask);

        // The share screen opens right after the save is queued, without waiting for it to finish;
        // a delegate, if given, decides when or whether the runnable runs.
        IGoShareDelegate goShareDelegate = params.getGoShareDelegate();
        Runnable goShareRunnable = new Runnable() {
            @Override
            public void run() {
                ShareActivity.open(StitchActivity.this, new ShareParams()
                        .setGoHomeDelegate(params.getGoHomeDelegate()));
            }
        };
        if (goShareDelegate != null) {
            goShareDelegate.goShare(this, goShareRunnable);
        } else {
            goShareRunnable.run();
        }
    }

    public void showTopBar() {
        this.frameLayout.setVisibility(View.VISIBLE);
        // Makes the bar visible at once and animates its margin back to 0 only if it is not
        // already there.
        if (containerParams.topMargin != 0) {
            showAnimator.setIntValues(-frameLayout.getHeight(), 0);
            showAnimator.start();
        }
    }

    /**
     * The tabs are reconfigured for the given type each time before the panel is shown.
     */
    public void applyStyle(int type) {
        if (styleTool == null) {
            styleTool = new StitchPanelTabs(this, stitchView);
        }
        styleTool.setupTabs(type);
        controller.show(styleTool);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK with non-null data: 49 appends the picked photo and
        // tells the photo panel, 50 replaces the current one with the picked photo, 65 stores the
        // cropped path and crop config on the current photo, and 66 stores the path from
        // MOSAIC_PATH.
        if (requestCode == 49 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                StitchPhoto photo = new StitchPhoto(this, data.getParcelableExtra("key_selected_photo"));
                stitchView.addPhoto(photo);
                collageTool.onPhotoAdded();
            }
        } else if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                StitchPhoto stitchPhoto = new StitchPhoto(this, data.getParcelableExtra("key_selected_photo"));
                stitchView.replacePhoto(stitchPhoto);
            }
        } else if (65 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String realPath = data.getStringExtra("key_crop_path");
                CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
                StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
                stitchPhoto.setRealPath(realPath);
                stitchPhoto.setCropConfig(cropConfig);
                // Crop results reload with both flags true, while the MOSAIC_PATH result reloads
                // with both false.
                stitchView.loadPhoto(stitchPhoto, true, true);
            }
        } else if (66 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String realPath = data.getStringExtra("MOSAIC_PATH");
                StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
                stitchPhoto.setRealPath(realPath);
                stitchView.loadPhoto(stitchPhoto, false, false);
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Writing the value into topMargin and reapplying the params moves the bar on each
        // animation frame.
        int value = (int) animation.getAnimatedValue();
        containerParams.topMargin = value;
        frameLayout.setLayoutParams(containerParams);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview, then any open panel, and only then asks to confirm
        // leaving.
        if (stitchPreview.getVisibility() == View.VISIBLE) {
            stitchPreview.setVisibility(View.GONE);
            previewToggle.setSelected(false);
            return;
        }
        if (controller.closeIfOpen()) {
            return;
        }
        confirmExit(false, new OptionCallback() {
            @Override
            public void onConfirm() {
                // The result is set before the activity finishes, so the caller gets the current
                // photo order.
                returnSelectedPhotos();
                StitchActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.btn_back) {
            onBackPressed();
        } else if (id == ResourceIds.btn_save) {
            saveAndShare();
        } else if (id == ResourceIds.btn_preview) {
            // The button toggles the preview; when opened it is refreshed from the StitchView's
            // current photos, orientation, border color and width.
            if (stitchPreview.getVisibility() == View.VISIBLE) {
                stitchPreview.setVisibility(View.GONE);
                previewToggle.setSelected(false);
            } else {
                stitchPreview.setVisibility(View.VISIBLE);
                previewToggle.setSelected(true);
                stitchPreview.show(stitchView.getPhotos(), stitchView.getOrientation(), stitchView.getBorderColor(), stitchView.getBorderWidth());
            }
        }
    }

    private void returnSelectedPhotos() {
        ArrayList selectedPhotos = getSelectedPhotos();
        Intent intent = new Intent();
        // Uses the same key as the single-photo extras read in onActivityResult.
        intent.putParcelableArrayListExtra("key_selected_photo", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the scanner listener added in initView; temp directories are cleared on a
        // background executor, off the main thread.
        ImageScanner.getInstance().removeListener(this);
        RequestManager.shutdown();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EditorUiUtils.clearTempDirs();
            }
        });
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch-down on the root closes an open panel, and the event is consumed only when a
        // panel was actually closed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return controller.closeIfOpen();
        }
        return false;
    }
}
