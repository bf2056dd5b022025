/*
 * A crop panel for the photo editor activity: it loads the activity's current bitmap into a
 * CropView, offers a horizontal list of aspect ratios, and forwards rotate, flip, custom-size and
 * ratio-lock actions to that view. The flow starts at newInstance, which stores an optional
 * CropConfig in the arguments. onAttach captures the activity, and initViews wires the controls,
 * shows a loading state and runs LoadBitmapTask on a background executor. That task fetches the
 * bitmap and posts ShowInitialStateTask back to the UI thread, which shows the bitmap and then
 * reapplies the saved config. Confirm hands the cropped bitmap and a new CropConfig to the
 * activity, and the rotate-crop button keeps its crop in resultBitmap before opening a
 * RotateCropFragment.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment2;
import app.crop.CropSizeDialog;
import app.photoeditor.adapter.RatioAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import executor.BackgroundExecutor;
import app.util.ClickHelper;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import java.util.List;

public class CropFragment extends BaseFragment2 implements View.OnClickListener, View.OnTouchListener, CropView.OnCropSizeListener {
    /**
     * Set in onAttach; initViews, both tasks and every click handler call into it.
     */
    private PhotoEditorActivity editorActivity;
    private TextView sizeText;
    /**
     * LoadBitmapTask asks the activity for a bitmap only while this is still null.
     */
    private Bitmap sourceBitmap;
    /**
     * Written only by the rotate-crop result and cleared by showRestoredBitmap.
     */
    private Bitmap resultBitmap;
    private ImageView ratioLockView;
    private RatioAdapter ratioAdapter;
    private RecyclerView ratioList;
    private CropView cropView;
    /**
     * Raw list of RatioEntity; index 0 is treated as the free ratio, and indexes into it are what
     * CropConfig stores.
     */
    private List ratioEntities;
    /**
     * Compared with equals, both for the adapter's checked state and to ignore re-clicks on the
     * current ratio.
     */
    private RatioEntity selectedRatio;
    /**
     * Once set by showRestoredBitmap, confirm sends a null config to the activity.
     */
    private boolean restored;

    public static CropFragment newInstance(CropConfig cropConfig) {
        CropFragment cropFragment = new CropFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in initViews.
        bundle.putParcelable("key_crop_config", cropConfig);
        cropFragment.setArguments(bundle);
        return cropFragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_crop;
    }

    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        Bundle arguments = getArguments();
        // Null when newInstance was given null; ShowInitialStateTask then skips restoring state.
        CropConfig cropConfig = (CropConfig) arguments.getParcelable("key_crop_config");
        // Swallow touches so they don't reach the views below this panel
        view.setOnTouchListener(this);
        view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_custom_size).setOnClickListener(this);
        sizeText = (TextView) view.findViewById(ResourceIds.tv_crop_size);
        ratioLockView = (ImageView) view.findViewById(ResourceIds.iv_ratio_lock);
        ratioLockView.setOnClickListener(this);
        view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_rotate).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_flip_vertical).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_flip_horizontal).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_rotate_crop).setOnClickListener(this);
        ratioEntities = ColorPalette.getRatioList(editorActivity);
        ratioList = (RecyclerView) view.findViewById(ResourceIds.ratio_list);
        ratioList.setLayoutManager(new LinearLayoutManager(editorActivity, RecyclerView.HORIZONTAL, false));
        // The adapter asks isSelected per item, and a click on the already-selected ratio does
        // nothing.
        ratioAdapter = new RatioAdapter(editorActivity, ratioEntities, new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                return ratioEntity.equals(selectedRatio);
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                if (!ratioEntity.equals(selectedRatio)) {
                    selectRatio(ratioEntity, true);
                }
            }
        });
        ratioList.setAdapter(ratioAdapter);
        cropView = (CropView) view.findViewById(ResourceIds.crop_view);
        cropView.setOnCropSizeChangedListener(this);
        // The loading state stays on until ShowInitialStateTask turns it off on the UI thread.
        editorActivity.showLoading(true);
        BackgroundExecutor.getExecutor().execute(new LoadBitmapTask(cropConfig));
    }

    /** Loads the source bitmap off the UI thread, then restores any previous crop state. */
    class LoadBitmapTask implements Runnable {
        final CropConfig config;

        LoadBitmapTask(CropConfig cropConfig) {
            config = cropConfig;
        }

        @Override
        public void run() {
            if (sourceBitmap == null) {
                sourceBitmap = editorActivity.getCurrentBitmap();
            }
            // View and adapter calls must run on the UI thread, so the rest is posted back to the
            // activity.
            editorActivity.runOnUiThread(new ShowInitialStateTask());
        }

        class ShowInitialStateTask implements Runnable {
            @Override
            public void run() {
                editorActivity.showLoading(false);
                // showSourceBitmap resets the selection to the free ratio, so the saved config
                // below is applied afterwards to override that reset.
                showSourceBitmap(sourceBitmap);
                if (config != null) {
                    // getRatioIndex is the position that confirm stored with indexOf, so it points
                    // back into the same list.
                    selectRatio((RatioEntity) ratioEntities.get(config.getRatioIndex()), false);
                    cropView.restoreCropInfo(config.getCropInfo());
                    ratioAdapter.refreshChecked();
                    // A free ratio saved with a nonzero aspect ratio means the lock was on, so the
                    // toggle is shown selected again. setKeepAspectRatio is not called here.
                    if (config.getRatioIndex() == 0 && config.getCropInfo().aspectRatio != 0.0f) {
                        ratioLockView.setSelected(true);
                    }
                }
            }
        }
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    /**
     * The flag is passed straight to setAspectRatio; the restore paths pass false and list clicks
     * pass true.
     */
    public void selectRatio(RatioEntity ratioEntity, boolean z) {
        selectedRatio = ratioEntity;
        // The entity at position 0 (the ratio list's first, 0:0) is the free ratio. It passes 0.0f, and the lock
        // toggle starts unselected each time it is chosen.
        if (ratioEntity.getPosition() == 0) {
            // Free ratio: the lock toggle decides whether the current ratio is kept
            ratioLockView.setVisibility(View.VISIBLE);
            ((View) ratioLockView.getParent()).findViewById(ResourceIds.ratioLockLabel).setVisibility(View.VISIBLE);
            ratioLockView.setSelected(false);
            cropView.setAspectRatio(0.0f, z);
            return;
        }
        // Fixed ratios hide the lock toggle and its label and set the width-over-height ratio.
        ratioLockView.setVisibility(View.GONE);
        ((View) ratioLockView.getParent()).findViewById(ResourceIds.ratioLockLabel).setVisibility(View.GONE);
        cropView.setAspectRatio(ratioEntity.getWidth() / ratioEntity.getHeight(), z);
    }

    public void showSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        cropView.setBitmap(sourceBitmap);
        selectRatio((RatioEntity) ratioEntities.get(0), false);
        ratioAdapter.refreshChecked();
    }

    /**
     * Same as showSourceBitmap, but it also marks the panel as restored and drops any earlier
     * rotate-crop result.
     */
    public void showRestoredBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        cropView.setBitmap(sourceBitmap);
        selectRatio((RatioEntity) ratioEntities.get(0), false);
        ratioAdapter.refreshChecked();
        restored = true;
        resultBitmap = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_close) {
            close();
            return;
        }
        if (id == ResourceIds.btn_confirm) {
            // Crop requests are ignored while the crop view reports an animation in progress.
            if (!cropView.isAnimating()) {
                cropView.cropImage(new CropView.OnCropResultListener() {
                    @Override
                    public void onCropFailed() {
                    }

                    @Override
                    public void onCropped(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // The ratio's list index plus the crop info lets a later CropFragment
                        // reopen in the same state.
                        CropConfig cropConfig = new CropConfig(ratioEntities.indexOf(selectedRatio), cropInfo);
                        editorActivity.updateBitmap(bitmap, false, true, restored ? null : cropConfig);
                        close();
                    }
                });
            }
        } else if (id == ResourceIds.btn_custom_size) {
            // ClickHelper.canClick gates rapid repeated taps so only one dialog opens.
            if (ClickHelper.canClick()) {
                CropSizeDialog cropSizeDialog = new CropSizeDialog(cropView);
                cropSizeDialog.setOnSizeChangedListener(new CropSizeDialog.OnSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int i, int i2) {
                        // The width and height entered in the dialog are applied to the crop view.
                        cropView.adjustCropToSize(i, i2);
                    }
                });
                cropSizeDialog.show(editorActivity.getDialogFragmentManager(), CropSizeDialog.class.getSimpleName());
            }
        } else if (id == ResourceIds.iv_ratio_lock) {
            // The toggle's selected state and the crop view's keep-aspect flag are flipped
            // together so they stay in step.
            boolean z = !ratioLockView.isSelected();
            ratioLockView.setSelected(z);
            cropView.setKeepAspectRatio(z);
        } else if (id == ResourceIds.btn_rotate) {
            cropView.rotateClockwise();
        } else if (id == ResourceIds.btn_flip_vertical) {
            cropView.flipVertically();
        } else if (id == ResourceIds.btn_flip_horizontal) {
            cropView.flipHorizontally();
        } else if (id == ResourceIds.btn_rotate_crop && !cropView.isAnimating()) {
            cropView.cropImage(new CropView.OnCropResultListener() {
                @Override
                public void onCropFailed() {
                }

                @Override
                public void onCropped(Bitmap bitmap, CropView.CropInfo cropInfo) {
                    // Kept for getResultBitmap; the new fragment receives this fragment as its
                    // argument.
                    resultBitmap = bitmap;
                    editorActivity.showFragment(new RotateCropFragment(CropFragment.this));
                }
            });
        }
    }

    @Override
    public void onCropSizeChanged(int i, int i2) {
        // A crop of 1080 by 720 shows as "1080 x 720".
        sizeText.setText(i + " x " + i2);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch that reaches the panel's root view.
        return true;
    }
}
