/*
 * Runs in this order: initView wires the buttons and ratio list, decodes the file on a background
 * thread, and back on the main thread shows the picture through the base class. The base class
 * then calls onBitmapChanged, which loads the crop view at the first ratio; only after that is the
 * caller's config applied. The restored flag is set only by the setBitmap override, which both the
 * rotate page and the rotate button go through, and confirm reads it. Custom size, lock, rotate
 * and flip all act directly on the CropView.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.RatioEntity;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import java.io.File;
import java.util.List;

import app.crop.CropSizeDialog;
import app.editor.panel.RotateCropFragment;
import app.photoeditor.adapter.RatioAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.ColorPalette;
import app.util.ClickHelper;
import executor.BackgroundExecutor;
import helper.BitmapUtils;

/**
 * Crops one picture file for a collage, freestyle or sticker layer, with the same tools as the
 * editor's crop panel (ratios, custom size, rotate, flip, and the rotate / skew page). The
 * caller's earlier CropConfig is restored on the freshly loaded picture. On confirm the crop is
 * saved as a PNG in the cache and returned with RESULT_OK: its path under "key_crop_path" and the
 * CropConfig under "key_crop_config" (null once the rotate page has replaced the picture, since
 * the state no longer fits the original file).
 */
public class CropActivity extends CropImageActivity implements View.OnClickListener, View.OnTouchListener, CropView.OnCropSizeListener {
    private static final String KEY_PATH = "key_path";
    private static final String KEY_CROP_CONFIG = "key_crop_config";
    /** Longest side the picture is decoded at. */
    private static final int MAX_SIDE = 2048;

    private TextView sizeText;
    private ImageView ratioLockView;
    private RatioAdapter ratioAdapter;
    private CropView cropView;
    /**
     * Ratio choices from ColorPalette; a config's ratio index and the index saved on confirm are
     * both positions in this list.
     */
    private List ratioEntities;
    /**
     * Compared with equals by the adapter callbacks and through indexOf on confirm.
     */
    private RatioEntity selectedRatio;
    /**
     * Set once the picture is replaced through setBitmap and never cleared, so after one visit to
     * the rotate page every confirm returns a null config.
     */
    private boolean restored;

    public static void start(Activity activity, int requestCode, String path, CropConfig config) {
        activity.startActivityForResult(createIntent(activity, path, config), requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, String path, CropConfig config) {
        fragment.startActivityForResult(createIntent(fragment.requireContext(), path, config), requestCode);
    }

    /**
     * config may be null; it is read back with getParcelableExtra, and a null config skips the
     * restore.
     */
    private static Intent createIntent(android.content.Context context, String path, CropConfig config) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_CROP_CONFIG, config);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_crop;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        final String path = getIntent().getStringExtra(KEY_PATH);
        final CropConfig config = getIntent().getParcelableExtra(KEY_CROP_CONFIG);
        view.setOnTouchListener(this);
        view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_custom_size).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_rotate).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_flip_vertical).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_flip_horizontal).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_rotate_crop).setOnClickListener(this);
        sizeText = (TextView) view.findViewById(ResourceIds.tv_crop_size);
        ratioLockView = (ImageView) view.findViewById(ResourceIds.iv_ratio_lock);
        ratioLockView.setOnClickListener(this);
        ratioEntities = ColorPalette.getRatioList(this);
        RecyclerView ratioList = (RecyclerView) view.findViewById(ResourceIds.ratio_list);
        ratioList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter asks isSelected to draw its check marks; a click on the ratio already chosen
        // is ignored, so its crop box is not reset.
        ratioAdapter = new RatioAdapter(this, ratioEntities, new RatioAdapter.RatioListener() {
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

        // Decoding runs off the main thread; the result comes back through runOnUiThread, and
        // isFinishing drops it if the screen was closed meanwhile.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.decodeFile(path, MAX_SIDE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // A file that cannot be read leaves nothing to crop.
                        if (bitmap == null) {
                            finish();
                            return;
                        }
                        // showBitmap goes through the base setBitmap, not the override, so
                        // restored stays false; onBitmapChanged has already reset the ratio to the
                        // first entry before the next line runs.
                        showBitmap(bitmap);
                        // An out-of-range index skips the restore and leaves the first ratio in
                        // place.
                        if (config != null && config.getRatioIndex() >= 0 && config.getRatioIndex() < ratioEntities.size()) {
                            selectRatio((RatioEntity) ratioEntities.get(config.getRatioIndex()), false);
                            // Restored after selectRatio, so the saved crop box is the one left in
                            // place.
                            cropView.restoreCropInfo(config.getCropInfo());
                            ratioAdapter.refreshChecked();
                            // The free ratio with a saved aspect ratio was locked when confirmed.
                            if (config.getRatioIndex() == 0 && config.getCropInfo().aspectRatio != 0.0f) {
                                ratioLockView.setSelected(true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls the base setBitmap directly so the first picture bypasses this class's override and
     * its restored flag.
     */
    private void showBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
    }

    /** The rotate page replaced the picture: it is shown from the first ratio, without saved state. */
    @Override
    public void setBitmap(Bitmap bitmap) {
        restored = true;
        super.setBitmap(bitmap);
    }

    @Override
    protected void onBitmapChanged(Bitmap bitmap) {
        cropView.setBitmap(bitmap);
        // Every new picture starts on the first ratio, without animation.
        selectRatio((RatioEntity) ratioEntities.get(0), false);
        ratioAdapter.refreshChecked();
    }

    private void selectRatio(RatioEntity ratioEntity, boolean animate) {
        selectedRatio = ratioEntity;
        // Position 1 is the free ratio, whose lock toggle decides whether the ratio is kept.
        if (ratioEntity.getPosition() == 1) {
            ratioLockView.setVisibility(View.VISIBLE);
            ratioLockView.setSelected(false);
            // 0 means no fixed ratio; the lock starts off, and the lock button later switches
            // setKeepAspectRatio.
            cropView.setAspectRatio(0.0f, animate);
            return;
        }
        ratioLockView.setVisibility(View.GONE);
        // Example: a 4 x 3 entry gives 4f / 3 = 1.333; the float cast keeps 16 / 9 from becoming
        // the integer 1.
        cropView.setAspectRatio((float) ratioEntity.getWidth() / ratioEntity.getHeight(), animate);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_close) {
            finish();
        } else if (id == ResourceIds.btn_confirm) {
            // Ignored until the picture has loaded and while the crop view is animating, so a
            // half-finished rotation or ratio change is not cropped.
            if (getBitmap() != null && !cropView.isAnimating()) {
                cropView.cropImage(new CropView.OnCropResultListener() {
                    @Override
                    public void onCropFailed() {
                    }

                    @Override
                    public void onCropped(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // The saved index is the entry's place in ratioEntities, which initView
                        // uses to restore it the next time.
                        saveAndFinish(bitmap, restored ? null : new CropConfig(ratioEntities.indexOf(selectedRatio), cropInfo));
                    }
                });
            }
        } else if (id == ResourceIds.btn_custom_size) {
            if (getBitmap() != null && ClickHelper.canClick()) {
                CropSizeDialog dialog = new CropSizeDialog(cropView);
                dialog.setOnSizeChangedListener(new CropSizeDialog.OnSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int width, int height) {
                        // The dialog's width and height go straight to the crop view's box.
                        cropView.adjustCropToSize(width, height);
                    }
                });
                dialog.show(getSupportFragmentManager(), CropSizeDialog.class.getSimpleName());
            }
        } else if (id == ResourceIds.iv_ratio_lock) {
            // The lock button toggles its own selected state and, with it, whether the crop view
            // keeps the aspect ratio.
            boolean lock = !ratioLockView.isSelected();
            ratioLockView.setSelected(lock);
            cropView.setKeepAspectRatio(lock);
        } else if (id == ResourceIds.btn_rotate) {
            cropView.rotateClockwise();
        } else if (id == ResourceIds.btn_flip_vertical) {
            cropView.flipVertically();
        } else if (id == ResourceIds.btn_flip_horizontal) {
            cropView.flipHorizontally();
        } else if (id == ResourceIds.btn_rotate_crop) {
            if (getBitmap() != null && !cropView.isAnimating()) {
                cropView.cropImage(new CropView.OnCropResultListener() {
                    @Override
                    public void onCropFailed() {
                    }

                    @Override
                    public void onCropped(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // The rotate page works on the cropped picture and gives its result back
                        // through setBitmap.
                        setBitmap(bitmap);
                        // The crop was stored first through the override, so the rotate page reads
                        // it with getBitmap; storing it also set restored and reset the ratio.
                        // commitAllowingStateLoss lets the page open even if this callback arrives
                        // after the state was saved.
                        getSupportFragmentManager().beginTransaction()
                                .add(android.R.id.content, new RotateCropFragment())
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /** Writes the crop to the cache off the main thread, then returns it to the caller. */
    private void saveAndFinish(final Bitmap bitmap, final CropConfig config) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Files go to a crop folder in the app cache, named by the current time in
                // milliseconds.
                File dir = new File(getCacheDir(), "crop");
                dir.mkdirs();
                final File file = new File(dir, System.currentTimeMillis() + ".png");
                final boolean saved = BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.PNG, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed write finishes without setResult, so the caller gets
                        // RESULT_CANCELED and no data.
                        if (saved) {
                            Intent data = new Intent();
                            data.putExtra("key_crop_path", file.getAbsolutePath());
                            data.putExtra("key_crop_config", config);
                            setResult(RESULT_OK, data);
                        }
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onCropSizeChanged(int width, int height) {
        // Shown as width x height, for example 1080 x 720.
        sizeText.setText(width + " x " + height);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Set on the root view: every touch that reaches it is consumed, so none pass through.
        return true;
    }
}
