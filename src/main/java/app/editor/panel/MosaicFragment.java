/*
 * Lets the user paint a mosaic or plain-pen effect over the activity's current bitmap, then hands
 * the painted result back to the activity. setupViews builds one shared BrushSettings, wires the
 * draw view, size seek bar, undo/redo, save and mode buttons, and finally applies the first mosaic
 * of the first loaded group. applyMosaic prepares the shader bitmap the mosaic brush paints with:
 * a downscaled pixel grid, a downscaled blurred copy, or a texture decoded from assets. The
 * BrushManager singleton reports history counts through onHistoryChanged, which drives undo, redo
 * and whether save renders anything; it is released when the view is destroyed.
 */
package app.editor.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.prisario.photoeditor.entity.MosaicGroup.MosaicEntity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.draw.DrawView;

import app.photoeditor.adapter.MosaicAdapter;
import base.BaseFragment2;
import brush.DefaultBrush;
import brush.MosaicBrush;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.crop.OptionCallback;
import drawing.BrushManager;
import drawing.BrushSettings;
import app.theme.MosaicGroupLoader;
import listener.SeekBarListener;
import res.R;
import executor.BackgroundExecutor;
import app.tools.BlurUtils;
import common.AppConfig;
import util.DensityUtil;
import util.ScreenUtil;

public class MosaicFragment extends BaseFragment2 implements View.OnClickListener, BrushManager.DrawListener, SeekBarListener {
    private PhotoEditorActivity activity;
    private DrawView drawView;
    private Bitmap sourceBitmap;
    private CustomSeekBar sizeSeekBar;
    private DefaultBrush penBrush;
    private MosaicBrush mosaicBrush;
    private MosaicEntity selectedEntity;
    private TextView sizeText;
    private DoodlePenPreviewView previewView;
    private BrushSettings brushSettings;
    private MosaicAdapter mosaicAdapter;
    private RecyclerView mosaicList;
    private View undoView, redoView;
    private ImageView modeToggle;

    public MosaicEntity getSelectedEntity() {
        return selectedEntity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_mosaic;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumes every touch on the fragment root so taps and drags do not pass through to views
        // underneath the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        sourceBitmap = activity.getCurrentBitmap();

        penBrush = new DefaultBrush(activity);
        mosaicBrush = new MosaicBrush(activity);

        view.findViewById(R.id.mosaic_cancel).setOnClickListener(this);
        view.findViewById(R.id.mosaic_save).setOnClickListener(this);
        undoView = view.findViewById(R.id.mosaic_undo);
        undoView.setOnClickListener(this);
        // Undo and redo start dimmed and disabled because no stroke exists yet; onHistoryChanged
        // turns them on once BrushManager reports history.
        undoView.setAlpha(0.4F);
        undoView.setEnabled(false);
        redoView = view.findViewById(R.id.mosaic_redo);
        redoView.setOnClickListener(this);
        redoView.setAlpha(0.4F);
        redoView.setEnabled(false);

        drawView = view.findViewById(R.id.mosaic_draw_view);
        drawView.setTouchEnabled(true);

        // One settings object is shared by the draw view and the size seek bar: progress runs 0 to
        // 100 and the stroke width is taken from it between the 4dp minimum and the 60dp maximum,
        // starting at 50.
        brushSettings = new BrushSettings()
                .setSpacing(4.0F)
                .setOpacity(0.3F)
                .setMaxProgress(100)
                .setMinSize(DensityUtil.dp2px(activity, 4.0F))
                .setMaxSize(DensityUtil.dp2px(activity, 60F))
                .setProgress(50)
                .setAntiAlias(true)
                .setDither(true);
        drawView.setBrushSettings(brushSettings);

        drawView.setBrush(mosaicBrush);
        drawView.setSourceBitmap(sourceBitmap);
        // Registers this fragment as the single listener of the global BrushManager, so history
        // changes reach onHistoryChanged; onDestroyView releases the manager again.
        BrushManager.getInstance().setListener(this);


        previewView = view.findViewById(R.id.mosaic_pen_preview);
        sizeText = view.findViewById(R.id.mosaic_size_text);
        sizeSeekBar = view.findViewById(R.id.mosaic_size_seekbar);
        // Syncs the seek bar with the initial progress before attaching the listener, so the
        // preview and size text are not touched during setup.
        sizeSeekBar.setProgress(brushSettings.getProgress());
        sizeSeekBar.setProgressListener(this);

        modeToggle = view.findViewById(R.id.mosaic_pen_toggle);
        modeToggle.setOnClickListener(this);
        modeToggle.setSelected(false);

        // 画笔列表
        int spaceSize = DensityUtil.dp2px(activity, 4.0F);
        mosaicList = view.findViewById(R.id.mosaic_recycler);
        mosaicList.addItemDecoration(new SpaceItemDecoration(spaceSize));
        mosaicList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
        mosaicList.setLayoutManager(layoutManager);
        // The adapter asks this fragment for state instead of holding it: isNone reports pen mode
        // (toggle selected), and getSelected returns the entity last passed to applyMosaic.
        mosaicAdapter = new MosaicAdapter(activity, new MosaicAdapter.MosaicListener() {
            @Override
            public boolean isNone() {
                return modeToggle.isSelected();
            }

            @Override
            public void select(MosaicEntity entity) {
                applyMosaic(entity);
            }

            @Override
            public MosaicEntity getSelected() {
                return getSelectedEntity();
            }
        });
        mosaicList.setAdapter(mosaicAdapter);
        // Starts with the first entity of the first group, which also resets the toggle to mosaic
        // mode and installs its shader.
        applyMosaic(((MosaicGroup) MosaicGroupLoader.getInstance().getGroups().get(0)).getMosaicList().get(0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mosaic_cancel) {
            close();
        } else if (id == R.id.mosaic_undo) {
            // Undo and redo both go through the shared BrushManager and the draw view restores
            // whatever state it returns; the button states then follow from onHistoryChanged.
            drawView.restoreState(BrushManager.getInstance().undo());
        } else if (id == R.id.mosaic_redo) {
            drawView.restoreState(BrushManager.getInstance().redo());
        } else if (id == R.id.mosaic_save) {
            // A disabled undo button means nothing was painted, so save just closes without
            // rendering or replacing the activity's bitmap.
            if (!undoView.isEnabled()) {
                close();
            } else {
                // Marks the exit as confirmed before the background render so a back press during
                // saving is not intercepted by the discard dialog.
                exitConfirmed = true;
                activity.showLoading(true);
                // The result bitmap is rendered off the UI thread, and only the loading indicator,
                // the bitmap hand-off and close run back on the UI thread, in that order.
                BackgroundExecutor.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap result = drawView.getResultBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showLoading(false);
                                activity.onBitmapEdited(result);
                                close();
                            }
                        });
                    }
                });
            }

        } else if (id == R.id.mosaic_pen_toggle) {
            // Toggle selected means plain pen brush, unselected means mosaic brush; the adapter is
            // refreshed because its isNone check reads this state.
            if (!modeToggle.isSelected()) {
                modeToggle.setSelected(true);
                drawView.setBrush(penBrush);
            } else {
                modeToggle.setSelected(false);
                drawView.setBrush(mosaicBrush);
            }
            mosaicAdapter.refreshSelection();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is only intercepted when there is undo or redo history; with none, returning false
        // lets the default back handling proceed.
        if (undoView.isEnabled() || redoView.isEnabled()) {
            if (!exitConfirmed)
                showDiscardDialog(new OptionCallback() {
                    @Override
                    public void onConfirm() {
                        exitConfirmed = true;
                        close();
                    }
                });

            // Returns true (consumed) while the exit is unconfirmed and the dialog is showing;
            // once confirmed, back is no longer swallowed.
            return !exitConfirmed;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sizeText.setText(progress + "");
        brushSettings.setProgress(progress);
        // Stroke width is derived from the new progress via the shared settings, so the preview
        // always shows the size the draw view will use.
        previewView.setPenSize(brushSettings.getStrokeWidth());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        previewView.setPenSize(brushSettings.getStrokeWidth());
        previewView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHistoryChanged(final int undoCount, final int redoCount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so view updates happen there whichever thread reports
                // the history change; enabled undo is also what save checks to decide whether to
                // render.
                undoView.setAlpha(undoCount > 0 ? 1.0F : 0.4F);
                undoView.setEnabled(undoCount > 0);
                redoView.setAlpha(redoCount <= 0 ? 0.4F : 1.0F);
                redoView.setEnabled(redoCount > 0);
            }
        });

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        previewView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the BrushManager singleton this fragment registered with in setupViews.
        BrushManager.getInstance().release();
    }

    public void applyMosaic(MosaicEntity entity) {
        selectedEntity = entity;
        Bitmap bitmap;
        int mosaicType;
        // Choosing any entity switches back to mosaic mode, even if the pen toggle was on.
        modeToggle.setSelected(false);
        drawView.setBrush(mosaicBrush);
        if (selectedEntity.getShaderPath().equals("mosaic/0_shader.webp")) {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            // Example at a density of 3 with a 1080px screen: blockWidth is 36px, a 1080px-wide
            // image gives 1080 / 36 = 30, scaleFactor 36, so the source shrinks to 30px wide; a
            // 4000px image also gives 30 blocks across because the screen width is used.
            int blockWidth = DensityUtil.dp2px(activity, 12.0F);
            // wide images are sized by the screen width, both divisions are integer divisions
            float scaleFactor = (float) width / (width > ScreenUtil.getScreenWidth(activity)
                    ? ScreenUtil.getScreenWidth(activity) / blockWidth : width / blockWidth);
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scaleFactor, 1 / scaleFactor);
            bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, false);
            // Small grids are enlarged to at least 200px wide without filtering (last argument
            // false), so each downscaled pixel becomes a hard-edged square; the 30px grid above
            // becomes 200px, about 6.7px per block.
            if (bitmap.getWidth() < 200) {
                float scale = 200f / (float) bitmap.getWidth();
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            mosaicType = 0;
        } else if (selectedEntity.getShaderPath().equals("mosaic/1_shader.webp")) {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            // Same sizing as the first case with an 8dp block, so at density 3 a 1080px-wide image
            // shrinks to 1080 / 24 = 45px wide.
            int blockWidth = DensityUtil.dp2px(activity, 8.0F);
            float scaleFactor = (float) width / (width > ScreenUtil.getScreenWidth(activity)
                    ? ScreenUtil.getScreenWidth(activity) / blockWidth : width / blockWidth);
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scaleFactor, 1 / scaleFactor);
            bitmap = sourceBitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            // Blurs the small copy with radius 5 before enlarging it to at least 720px, which
            // gives a soft frosted look instead of visible blocks.
            bitmap = BlurUtils.blur(bitmap, 5);
            if (bitmap.getWidth() < 720) {
                float scale = 720f / (float) bitmap.getWidth();
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            mosaicType = 1;
        } else {
            try {
                // Any other entity is a texture loaded from assets under its shader path and used
                // as type 2; if decoding fails the exception is only printed in debug builds and
                // the brush keeps its previous shader and type.
                bitmap = BitmapFactory.decodeStream(activity.getAssets().open(selectedEntity.getShaderPath()));
                mosaicBrush.setMosaicType(2);
                mosaicBrush.setShaderBitmap(bitmap);
            } catch (Exception e) {
                if (AppConfig.DEBUG)
                    e.printStackTrace();
            }
            // Returns early because type and shader were already set inside the try block,
            // skipping the shared assignment below.
            return;
        }
        mosaicBrush.setMosaicType(mosaicType);
        mosaicBrush.setShaderBitmap(bitmap);
    }
}
