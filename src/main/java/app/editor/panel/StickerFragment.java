/*
 * Places one picked photo as a sticker layer over the activity's current bitmap, lets the user
 * crop, erase or change its opacity, then renders the composite at the original bitmap's size.
 * setupViews reads the photo from the fragment arguments, sizes the sticker view to the image's
 * aspect ratio after layout, and loads the photo with Glide into an EraserLayer. Eraser and
 * opacity panels are created lazily and hide the bottom bar while shown. close is routed through
 * onBackPressed, so an open panel is dismissed first and the fragment only closes when no panel is
 * showing.
 */
package app.editor.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.crop.CropConfig;

import base.BaseFragment2;
import app.theme.ImageIntents;
import app.layer.EraserLayer;
import app.layer.LayerListener;
import listener.SeekBarListener;
import photoeditor.panels.BottomPanelController;
import photoeditor.panels.EditorTabsPanel;
import res.R;
import app.sticker.Sticker;
import executor.BackgroundExecutor;
import app.util.ListUtils;

public class StickerFragment extends BaseFragment2 implements View.OnTouchListener, View.OnClickListener, SeekBarListener {
    private PhotoEditorActivity activity;
    private StickerView stickerView;
    private Bitmap originalBitmap;
    private ImageView previewImage;
    private BottomPanelController eraserPanel;
    private EditorTabsPanel alphaPanel;

    private View bottomBar;
    private CustomSeekBar opacitySeekBar;
    private TextView valueText;
    private View sliderContainer;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sticker;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumes every touch on the root (onTouch always returns true) so gestures do not reach
        // views beneath the panel.
        view.setOnTouchListener(this);
        originalBitmap = activity.getCurrentBitmap();
        final ImageEntity entity = getArguments().getParcelable("photo");
        // Without a base bitmap or a photo argument there is nothing to edit; close here is safe
        // to call early because the panel fields are still null, so onBackPressed returns false
        // and the fragment closes.
        if (originalBitmap == null || entity == null) {
            close();
            return;
        }
        sliderContainer = view.findViewById(R.id.sticker_alpha_layout);
        view.findViewById(R.id.sticker_close).setOnClickListener(this);
        view.findViewById(R.id.sticker_save).setOnClickListener(this);
        stickerView = view.findViewById(R.id.sticker_view);
        previewImage = view.findViewById(R.id.sticker_image);

        final FrameLayout frameLayout = view.findViewById(R.id.sticker_container);
        // Posted so it runs after layout, when the container has a real width and height to
        // compute the aspect ratio from.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                float frameRatio = (float) frameLayout.getWidth() / frameLayout.getHeight();
                float imageRatio = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                // Fits the image inside the container: e.g. a 1080x1500 container (ratio 0.72) and
                // a 3000x2000 image (ratio 1.5) take the else branch, giving a 1080x720 sticker
                // view.
                if (frameRatio > imageRatio) {
                    params.height = frameLayout.getHeight();
                    params.width = (int) (frameLayout.getHeight() * imageRatio);
                } else {
                    params.width = frameLayout.getWidth();
                    params.height = (int) (frameLayout.getWidth() / imageRatio);
                }
                stickerView.setLayoutParams(params);
                stickerView.setBackground(new BitmapDrawable(getResources(), originalBitmap));
                previewImage.setImageBitmap(originalBitmap);
                // The sticker is added only after the view has its final size, so the layer is
                // placed against the fitted bounds.
                addStickerFromEntity(entity);
            }
        });

        stickerView.setOnStickerListener(new LayerListener() {
            @Override
            public void onLayerUpdated(Sticker sticker) {
            }

            @Override
            public void onLayerDeleted(Sticker sticker) {
                // Panels are hidden before close because close runs onBackPressed first and would
                // otherwise only dismiss a panel instead of leaving.
                if (eraserPanel != null && eraserPanel.isBottomBarShown())
                    setEraserPanelVisible(false);
                if (alphaPanel != null && alphaPanel.isContainerShown())
                    setAlphaPanelVisible(false);
                // Deleting the sticker ends the editing session, since this fragment works with a
                // single layer.
                close();
            }
        });

        bottomBar = view.findViewById(R.id.sticker_bottom_bar);
        opacitySeekBar = view.findViewById(R.id.sticker_alpha_seekbar);
        opacitySeekBar.setProgressListener(this);

        valueText = view.findViewById(R.id.sticker_alpha_text);
        view.findViewById(R.id.sticker_crop).setOnClickListener(this);
        view.findViewById(R.id.sticker_eraser).setOnClickListener(this);
        view.findViewById(R.id.sticker_adjust).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sticker_close) {
            // With the eraser panel open, close discards the erase strokes and falls through to
            // hide the panel instead of leaving the fragment.
            if (eraserPanel != null && eraserPanel.isBottomBarShown())
                setStickerEditing(false);
            else {
                close();
                return;
            }
        } else if (id == R.id.sticker_save) {
            if (eraserPanel != null && eraserPanel.isBottomBarShown()) {
                setStickerEditing(true);
            } else {
                // Clears the selection before rendering the composite.
                stickerView.setSelectedSticker(null);
                activity.showLoading(true);
                BackgroundExecutor.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The scale is original width over view width, e.g. 3000 / 1080 ≈ 2.78, so
                        // stickers placed on the fitted view are drawn at the original bitmap's
                        // resolution.
                        final Bitmap result = stickerView.createBitmap((float) originalBitmap.getWidth() / stickerView.getWidth(), originalBitmap.getWidth(), originalBitmap.getHeight());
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
                return;
            }
        } else if (id == R.id.sticker_crop) {
            // Crop always targets the first layer; request code 97 is the one onActivityResult
            // checks.
            EraserLayer layer = (EraserLayer) stickerView.getStickers().get(0);
            if (layer != null) {
                // The layer's source path and previous crop config are passed so the crop screen
                // can reopen with the earlier settings.
                ImageIntents.openCropFromFragment(this, 97, layer.getSourcePath(), layer.getCropConfig());
            }
            return;
        } else if (id == R.id.sticker_eraser) {
            setEraserPanelVisible(true);
            return;
        } else {
            if (id == R.id.sticker_adjust) {
                setAlphaPanelVisible(true);
            }
            return;
        }
        // Reached only by the close and save branches while the eraser panel is shown, after its
        // strokes were discarded or committed.
        setEraserPanelVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only a successful crop for request 97, and only when a sticker is still
        // selected; the selected layer then gets the new output path and config.
        if (requestCode == 97 && Activity.RESULT_OK == resultCode && data != null && stickerView.getSelectedSticker() != null) {
            String cropPath = data.getStringExtra("key_crop_path");
            CropConfig config = data.getParcelableExtra("key_crop_config");
            EraserLayer layer = stickerView.getSelectedSticker();
            layer.setOutputPath(cropPath);
            layer.setCropConfig(config);
            // Replaces the layer in the view so it is rebuilt from the cropped output.
            stickerView.replaceSticker(activity, layer);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back with the eraser open keeps the erase strokes (commit) and hides the panel, unlike
        // the close button, which discards them.
        if (eraserPanel != null && eraserPanel.isBottomBarShown()) {
            setStickerEditing(true);
            setEraserPanelVisible(false);
            return true;
        }
        if (alphaPanel != null && alphaPanel.isContainerShown()) {
            // When the opacity panel reports its current panel ready, back is consumed without
            // hiding anything; otherwise the panel is hidden. Either way the fragment stays open.
            if (alphaPanel.isCurrentPanelReady()) {
                return true;
            } else {
                setAlphaPanelVisible(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        // Any open panel is dismissed instead of closing; super.close only runs once onBackPressed
        // finds nothing to dismiss.
        if (onBackPressed())
            return;
        super.close();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!ListUtils.isEmpty(stickerView.getStickers())) {
            valueText.setText(progress + "");
            // Maps the 0 to 100 progress to a 0 to 255 alpha on the first layer: 50 gives 50 * 255
            // / 100.0 = 127.5, truncated to 127.
            stickerView.getStickers().get(0).setAlpha((int) (progress * 255 / 100.0F));
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    public static StickerFragment newInstance(ImageEntity entity) {
        StickerFragment fragment = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void addStickerFromEntity(final ImageEntity entity) {
        activity.showLoading(true);
        // Loads without a disk cache and bounded by an override of 640x640; the loading indicator
        // stays up until the bitmap arrives or the load fails.
        Glide.with(this).asBitmap()
                .load(entity.getPath())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .override(640, 640)
                .into(new com.bumptech.glide.request.target.CustomTarget() {
                    @Override
                    public void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
                        // The raw target delivers an Object, so it is cast to Bitmap and handed to
                        // onBitmapLoaded.
                        onBitmapLoaded((Bitmap) obj, transition);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        // A failed load leaves nothing to edit, so the indicator is hidden and the
                        // fragment closes.
                        activity.showLoading(false);
                        close();
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) { }

                    public void onBitmapLoaded(Bitmap bitmap, com.bumptech.glide.request.transition.Transition transition) {
                        // The layer keeps the photo's path as its source so the crop action can
                        // open the original file later.
                        EraserLayer layer = new EraserLayer(activity, bitmap, entity.getPath(), 0);
                        stickerView.addSticker(layer);
                        activity.showLoading(false);
                    }
                });
    }

    /**
     * Applies to the selected layer only; true commits the erase strokes, false clears the erase
     * history, and the view is redrawn in either case.
     */
    private void setStickerEditing(boolean confirm) {
        EraserLayer layer = stickerView.getSelectedSticker();
        if (layer != null) {
            if (confirm) {
                layer.commit();
            } else {
                layer.clearHistory();
            }
            stickerView.invalidate();
        }
    }

    private void setEraserPanelVisible(boolean visible) {
        // Erase mode on the sticker view is switched together with the panel, and the bottom bar
        // is hidden while the eraser panel is shown.
        stickerView.setEraseMode(visible);
        bottomBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (this.eraserPanel == null)
            eraserPanel = new BottomPanelController(activity, getRootView(), stickerView);
        eraserPanel.setPanelsVisible(visible);
    }

    private void setAlphaPanelVisible(boolean visible) {
        sliderContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        bottomBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (alphaPanel == null)
            alphaPanel = new EditorTabsPanel(activity, getRootView(), stickerView);
        // The panel is created once and reused; its tabs are set up with 100 each time it is
        // shown, and the slider container and bottom bar are hidden while it is visible.
        if (visible) alphaPanel.setupTabs(100);
        alphaPanel.setContainerVisible(visible);
    }
}
