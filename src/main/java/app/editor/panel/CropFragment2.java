/*
 * Runs the canvas-fit screen. It shows the activity's current bitmap in fitView and resizes
 * fitView to a chosen aspect ratio inside bottomContainer. The bottom navigation opens one of five
 * tool panels, each created on first use and shown through toolController. A Palette pass over the
 * source bitmap fills selectedList, which buildRatioList wraps as ColorValue items; cutoutTool is
 * told to reload once the colors arrive. Picked colors go to whichever of mosaicTool or cutoutTool
 * is showing. The done button renders fitView at export size on a background thread, then passes
 * the bitmap to the activity and dismisses.
 */
package app.editor.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.navigation.NavigationLayout;

import ads.request.RequestManager;
import app.editor.loading.AccountManager;
import base.BaseFragment2;
import color.ColorValue;
import app.model2.BackgroundEvent;
import app.panel.BasePanel;
import app.panel.PanelAnimator;
import app.panel.PanelListener;
import app.editor.panel2.BackgroundPanel;
import app.editor.panel2.EditorTabPanel;
import app.editor.panel2.EffectPanel;
import app.editor.panel2.OpacityPanel;
import app.editor.panel2.OverlayContainer;
import app.editor.panel2.RatioPanel;
import executor.BackgroundExecutor;
import listener.OnImageSelectListener;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import gallery.glide.ImageLoader;
import app.util.ClickHelper;
import app.view.ColorConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CropFragment2
 * @Description 画布适配编辑选项面板
 */
public class CropFragment2 extends BaseFragment2
        implements View.OnTouchListener, View.OnClickListener, OnImageSelectListener, ColorPickerView.ColorPickerListener {

    /**
     * Image paths, or null until the posted runnable in initViews creates the list with the
     * activity's image path as its only entry; addImageId puts newer paths in front.
     */
    private ArrayList selectedIds;
    /**
     * Holds Integer colors from Palette, at most six, in the order dark muted, light vibrant,
     * light muted, muted, vibrant, dark vibrant, with absent swatches left out.
     */
    private final List selectedList = new ArrayList();

    /**
     * Set in onAttach by a cast, so the fragment can only attach to a PhotoEditorActivity, and
     * initViews relies on it already being set.
     */
    private PhotoEditorActivity activity;

    public FitView fitView;
    private NavigationLayout navigation;

    /**
     * Hidden first on back press, before any tool panel is closed.
     */
    private OverlayContainer gestureHelper;
    /**
     * Shows and closes the tool panels; its listener toggles topContainer's visibility for
     * closable panels.
     */
    private PanelAnimator toolController;

    private FrameLayout topContainer;
    private FrameLayout bottomContainer;

    // tools
    private EditorTabPanel cutoutTool;
    /**
     * Each tool panel stays null until its tab is first selected in onItemSelected and is reused
     * after that, which is why callbacks null-check cutoutTool and mosaicTool.
     */
    private OpacityPanel shapeTool;
    private EffectPanel filterTool;
    private RatioPanel textTool;
    private BackgroundPanel mosaicTool;

    private ColorPickerView colorPicker;

    private Bitmap sourceBitmap;

    /**
     * Last entity passed to applyRatio and returned by getRatio; it is stored even when applyRatio
     * returns early.
     */
    private RatioEntity ratio;

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // onTouch always returns true, so touches on the root stop here, and a down touch closes
        // any open panel.
        rootView.setOnTouchListener(this);
        sourceBitmap = activity.getCurrentBitmap();
        // Palette generates asynchronously, so selectedList is empty until onGenerated runs; a
        // missing swatch returns the -1 default passed in and is skipped.
        androidx.palette.graphics.Palette.from(sourceBitmap).generate(new androidx.palette.graphics.Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(androidx.palette.graphics.Palette data) {
                if (data != null) {
                    int colorA = data.getDarkMutedColor(-1);
                    int colorB = data.getLightVibrantColor(-1);
                    int colorC = data.getLightMutedColor(-1);
                    int colorD = data.getMutedColor(-1);
                    int colorE = data.getVibrantColor(-1);
                    int colorF = data.getDarkVibrantColor(-1);
                    // Cleared first so each Palette result replaces the previous colors instead of
                    // appending to them.
                    selectedList.clear();
                    if (colorA != -1) {
                        selectedList.add(colorA);
                    }
                    if (colorB != -1) {
                        selectedList.add(colorB);
                    }
                    if (colorC != -1) {
                        selectedList.add(colorC);
                    }
                    if (colorD != -1) {
                        selectedList.add(colorD);
                    }
                    if (colorE != -1) {
                        selectedList.add(colorE);
                    }
                    if (colorF != -1) {
                        selectedList.add(colorF);
                    }
                    // Only a cutoutTool that already exists is told to reload; if none exists yet,
                    // nothing is notified.
                    if (cutoutTool != null) {
                        cutoutTool.reloadColorPanel();
                    }
                }
            }
        });
        topContainer = rootView.findViewById(ResourceIds.topLayout);
        rootView.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btnDone).setOnClickListener(this);

        bottomContainer = rootView.findViewById(ResourceIds.fitContainer);

        fitView = rootView.findViewById(ResourceIds.fitView);

        colorPicker = rootView.findViewById(ResourceIds.colorPicker);
        colorPicker.setColorPickerListener(this);

        navigation = rootView.findViewById(ResourceIds.navigation);
        navigation.setOnItemSelectedListener(this);

        // The tab items come from the editor config, and each item's tag is read back as the tool
        // type in onItemSelected.
        EditorUiUtils.fillNavigationItemsFixed(activity, navigation, AccountManager.getInstance().getEditorConfig().getFitTabs());

        // Posted so the code runs after fitView is laid out; applyRatio divides by the view and
        // container sizes, which are still zero before layout.
        fitView.post(new Runnable() {
            @Override
            public void run() {
                RatioEntity entity = RatioEntity.getRatioEntity(activity, 6);
                applyRatio(entity);
                fitView.setImage(sourceBitmap, true);
                selectedIds = new ArrayList();
                selectedIds.add(activity.getImagePath());
                // The first path is loaded with a Glide CustomTarget; once the bitmap is ready it
                // becomes fitView's background with background mode 2, and clearing does nothing.
                ImageLoader.load(activity, (String) selectedIds.get(0), new com.bumptech.glide.request.target.CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition target) {
                        showBitmap((Bitmap) resource, target);
                    }

                    public void showBitmap(Bitmap source, com.bumptech.glide.request.transition.Transition target) {
                        fitView.setBackgroundBitmap(source);
                        fitView.setBackgroundMode(2);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
                // Runs right away, without waiting for the background load above to finish.
                fitView.setImagePath((String) selectedIds.get(0));
            }
        });

        gestureHelper = new OverlayContainer((FrameLayout) rootView.findViewById(ResourceIds.overlayContainer));
        // A closable panel hides the top bar while it is shown and restores it when hidden;
        // showing a non-closable panel forces the bar visible, and hiding one leaves it unchanged.
        toolController = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onPanelShown(BasePanel panel) {
                if (panel.isClosable()) {
                    topContainer.setVisibility(View.INVISIBLE);
                } else {
                    topContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelHidden(BasePanel panel) {
                if (panel.isClosable()) {
                    topContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fitLayout;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed by the overlay first, then by an open panel; returning false lets the
        // caller handle it.
        if (gestureHelper.hide()) {
            return true;
        }
        if (toolController.closeIfOpen()) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    /**
     * Event-bus handler; it refreshes the background panel only if that panel has been created.
     */
    @eventbus.Subscribe
    public void onBackgroundUpdate(BackgroundEvent event) {
        if (mosaicTool != null) {
            mosaicTool.reloadData();
        }
    }

    @Override
    public void onPenColorChanged(int color) {
        // Only the panel currently showing receives the picked color; if neither is showing, the
        // color is dropped.
        if (toolController.isShowing(mosaicTool)) {
            mosaicTool.notifyItemChanged(color);
        } else if (toolController.isShowing(cutoutTool)) {
            cutoutTool.selectColorItem(color);
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == ResourceIds.btnBack) {
            dismiss();
        } else if (viewId == ResourceIds.btnDone) {
            hideColorPicker();
            activity.showLoading(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The output width is the export max side and the height keeps fitView's
                    // aspect: max 2048 with a 1024x768 view gives scale 2.0 and a 2048x1536
                    // bitmap.
                    int maxSize = EditorPrefs.getInstance().getExportMaxSide();
                    float scale = maxSize / (float) fitView.getWidth();
                    int height = (int) (fitView.getHeight() * scale);
                    final Bitmap bitmap = fitView.createOutputBitmap(scale, maxSize, height);
                    // Loading, applying and dismissing touch views and the activity, so they run
                    // back on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoading(false);
                            activity.applyBitmap(bitmap);
                            dismiss();
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Any down touch on the root closes an open panel, and the touch is consumed either
            // way.
            toolController.closeIfOpen();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        RequestManager.shutdown();
        super.onDestroy();
    }

    public void addImageId(ImageEntity entity) {
        // Works only after the posted runnable has created selectedIds; a duplicate path is
        // ignored, and a new one goes to index 0.
        if (!selectedIds.contains(entity.getPath())) {
            selectedIds.add(0, entity.getPath());
        }
    }

    public ArrayList getSelectedIds() {
        return selectedIds;
    }

    public RatioEntity getRatio() {
        return ratio;
    }

    /**
     * Wraps each Palette color as a ColorValue with type 0 and returns an empty list if Palette
     * has not finished or found no swatches.
     */
    public List buildRatioList() {
        List list = new ArrayList();
        ColorValue colorValue;
        int i = 0;
        for (; i < selectedList.size(); i++) {
            colorValue = new ColorValue(0, (Integer) selectedList.get(i));
            list.add(colorValue);
        }
        return list;
    }

    public void resetTool() {
        toolController.close();
    }

    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        // The picker samples colors from a conversion of fitView made through ColorConverter.
        colorPicker.setSource(ColorConverter.fromView(fitView));
        colorPicker.startPicking();
    }

    @Override
    public void hideColorPicker() {
        colorPicker.setVisibility(View.GONE);
        colorPicker.setSource(null);
    }

    /**
     * Fits the ratio inside bottomContainer. In a 1080x1440 container (bgRatio 0.75), ratio 1.0 is
     * wider, so the result is 1080x1080; ratio 0.5 is taller, so the result is 720x1440. The +0.5
     * rounds to the nearest pixel.
     */
    public void applyRatio(RatioEntity entity) {
        ratio = entity;
        float ratio = entity.getWidth() / entity.getHeight();
        float bgRatio = (float) bottomContainer.getWidth() / bottomContainer.getHeight();
        float picRatio = (float) fitView.getWidth() / fitView.getHeight();
        // When the requested ratio already equals fitView's current aspect, the layout is left as
        // it is, but the ratio field has already been updated.
        if (ratio == picRatio) {
            return;
        }
        int width, height;
        if (ratio > bgRatio) {
            width = bottomContainer.getWidth();
            height = (int) ((1f * bottomContainer.getWidth() / ratio) + 0.5f);
        } else {
            height = bottomContainer.getHeight();
            width = (int) ((1f * bottomContainer.getHeight() * ratio) + 0.5f);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fitView.getLayoutParams();
        params.width = width;
        params.height = height;
        fitView.setLayoutParams(params);
        // The color picker gets the same size as fitView so the picking area matches the canvas.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) colorPicker.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        colorPicker.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemSelected(int position) {
        // Selection goes on only when ClickHelper.isFastClick() returns true; otherwise it is
        // ignored.
        if (!ClickHelper.isFastClick()) {
            return;
        }
        // The tag set on each navigation item is unboxed to pick a panel; a value outside 0 to 4
        // matches no case and does nothing.
        int toolType = (int) navigation.getChildAt(position).getTag();
        switch (toolType) {
            case 0:
                if (textTool == null) {
                    textTool = new RatioPanel(activity, this);
                }
                toolController.show(textTool);
                break;
            case 1:
                if (cutoutTool == null) {
                    cutoutTool = new EditorTabPanel(activity, this, fitView, gestureHelper);
                }
                toolController.show(cutoutTool);
                break;
            case 2:
                if (filterTool == null) {
                    filterTool = new EffectPanel(activity, this, fitView);
                }
                toolController.show(filterTool);
                break;
            case 3:
                if (shapeTool == null) {
                    shapeTool = new OpacityPanel(activity, this, fitView);
                }
                toolController.show(shapeTool);
                break;
            case 4:
                if (mosaicTool == null) {
                    mosaicTool = new BackgroundPanel(activity, this, fitView);
                }
                toolController.show(mosaicTool);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 34, the background panel reloads its data and, if the result carries a
        // "key_use_group" string, scrolls to that group; nothing happens if the panel was never
        // created.
        if (requestCode == 34) {
            if (mosaicTool != null) {
                mosaicTool.reloadData();
                if (data != null) {
                    String useGroup = data.getStringExtra("key_use_group");
                    if (useGroup != null) {
                        mosaicTool.scrollToGroup(useGroup);
                    }
                }
            }
        }
    }
}
