/*
 * Builds its whole screen in code and loads the image at a reduced size off the main thread. Every
 * edit then follows one path: a tool panel or the text layer produces a new bitmap, and
 * updateBitmap pushes the old one onto a bounded history and shows the new one. Tool buttons carry
 * integer tags that onClick maps to panel fragments in one of two containers, with the bottom row
 * hidden meanwhile. Texts live on a StickerView laid exactly over the shown picture until they are
 * drawn into it.
 */
package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.view.editor.frame.FrameView;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.EditText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.crop.CropConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.panel.AutoFixFragment;
import app.editor.panel.CropFragment;
import app.editor.panel.CropFragment2;
import app.editor.panel.CutoutFragment;
import app.editor.panel.DoodlePanelFragment;
import app.editor.panel.FilterFragment;
import app.editor.panel.FilterPanelFragment;
import app.editor.panel.FrameFragment;
import app.editor.panel.MosaicFragment;
import app.editor.panel.PosterTemplateFragment;
import app.editor.panel.StickerFragment;
import app.editor.loading.AccountManager;
import app.database.FontManager;
import app.layer.TextSticker;
import app.sticker.Sticker;
import common.EditTextUtils;
import panel.ToolPanel;
import resources.Ids;
import app.photoeditor.save.BaseSaveTask;
import app.photoeditor.save.ImageSaveTask;
import app.photoeditor.save.SaveTaskManager;
import app.resources.ResourceIds;
import app.resources.StringRes;
import base.BaseFragment2;
import model.BgTypeInfo;

/**
 * The single-photo editor. It keeps the source image and the current result with an undo
 * history, shows the result, opens the tool panels (fragments) over it, and saves the result
 * through the save task queue. Tools read the current bitmap and hand back their result with
 * {@link #updateBitmap(Bitmap)} (and its variants), which becomes a new history step.
 */
public class PhotoEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * At most this many earlier bitmaps are kept; the 11th push drops the oldest.
     */
    private static final int MAX_HISTORY = 10;

    private EditorParams params;
    private String imagePath;
    /**
     * The decoded original; replaced only by a crop update with asSource.
     */
    private Bitmap sourceBitmap;
    /**
     * Null until loading finishes, and onClick ignores tool buttons until then.
     */
    private Bitmap currentBitmap;
    /**
     * Earlier results, oldest first. Here only onBackPressed reads it, to decide whether to save.
     */
    private final List<Bitmap> history = new ArrayList<>();
    /**
     * The last config the crop tool handed back, passed to the crop tool when it opens again.
     */
    private CropConfig cropConfig;
    /**
     * Only stored and returned here; nothing in this class draws with it.
     */
    private FrameBean.Frame currentFrame;

    private FrameLayout rootLayout;
    private ImageView imageView;
    private FrameLayout fragmentContainer;
    private LinearLayout bottomMenu;
    private View loadingView;
    private View colorPickerView;
    /** The text layer over the picture, and the text tool's entry row and panel. */
    private StickerView stickerView;
    private FrameLayout panelContainer;
    private LinearLayout textInputLayout;
    private EditText textInput;
    private ToolPanel textToolPanel;

    public static void start(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(EditorParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        // No layout resource: the views are made in code from beforeSetContent.
        return 0;
    }

    @Override
    protected boolean beforeSetContent(Bundle savedInstanceState) {
        // Without params or an image there is nothing to edit, so the screen closes at once.
        params = getIntent().getParcelableExtra(EditorParams.TAG);
        if (params == null || params.getImageEntity() == null) {
            finish();
            return false;
        }
        // initView is called here directly, on the built root.
        buildContentView();
        initView(rootLayout, savedInstanceState);
        return false;
    }

    /** The editor's views are made in code: image, tool container, bottom tool row, loading. */
    private void buildContentView() {
        // Children are added bottom to top, so later ones cover earlier ones: image, tool row,
        // text layer, text panel, entry row, the two panel containers, then the loading cover.
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF111111);
        // rootView is inherited; it is pointed at the built root.
        rootView = rootLayout;
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int menuHeight = (int) (64 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image stops above the bottom row so the row never covers it: 64 dp is 192 px at
        // density 3.
        imageParams.bottomMargin = menuHeight;
        rootLayout.addView(imageView, imageParams);

        bottomMenu = new LinearLayout(this);
        bottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        bottomMenu.setGravity(Gravity.CENTER);
        // The tools do not fit a phone's width with whole words: the row scrolls sideways.
        HorizontalScrollView menuScroll = new HorizontalScrollView(this);
        menuScroll.addView(bottomMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(menuScroll, new FrameLayout.LayoutParams(-1, menuHeight, Gravity.BOTTOM));

        stickerView = new StickerView(this);
        stickerView.setVisibility(View.GONE);
        // Zero-sized and hidden until showTextInput sizes and places it over the picture.
        rootLayout.addView(stickerView, new FrameLayout.LayoutParams(0, 0));

        panelContainer = new FrameLayout(this);
        panelContainer.setId(Ids.panel_container);
        panelContainer.setVisibility(View.GONE);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(-1, (int) (240 * getResources().getDisplayMetrics().density), Gravity.BOTTOM);
        // It starts below the screen: the text panel's show slides it up from there.
        panelParams.bottomMargin = -panelParams.height;
        rootLayout.addView(panelContainer, panelParams);

        textInputLayout = new LinearLayout(this);
        textInputLayout.setBackgroundColor(0xFF222222);
        textInputLayout.setVisibility(View.GONE);
        textInput = new EditText(this);
        textInput.setId(ResourceIds.text_input);
        textInput.setTextColor(0xFFFFFFFF);
        textInputLayout.addView(textInput, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView textDone = new TextView(this);
        textDone.setId(ResourceIds.text_input_done);
        textDone.setText(android.R.string.ok);
        textDone.setTextColor(0xFFFFFFFF);
        textDone.setGravity(Gravity.CENTER);
        textDone.setOnClickListener(this);
        textInputLayout.addView(textDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The entry row sits at the bottom edge, over the tool row.
        rootLayout.addView(textInputLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(ResourceIds.fragmentContainer);
        // Tool panels fill the screen above the image and the tool row.
        rootLayout.addView(fragmentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The poster templates' lists find their panel in this container.
        FrameLayout templateContainer = new FrameLayout(this);
        templateContainer.setId(ResourceIds.templateFragment);
        rootLayout.addView(templateContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar progress = new ProgressBar(this);
        FrameLayout loading = new FrameLayout(this);
        // Clickable so touches do not reach the editor while loading.
        loading.setClickable(true);
        loading.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loading.setVisibility(View.GONE);
        loadingView = loading;
        rootLayout.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        imagePath = params.getImageEntity().getPath();
        // Configured tabs come first; each item's tag is the tab's type, which onClick acts on
        // only when it is an Integer.
        List tools = AccountManager.getInstance().getConfig().getTabs();
        int toolPadding = (int) (12 * getResources().getDisplayMetrics().density);
        if (tools != null) {
            for (Object o : tools) {
                BgTypeInfo info = (BgTypeInfo) o;
                // The icon over its word, as the tools below show theirs.
                TextView item = new TextView(this);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(0xFFFFFFFF);
                item.setCompoundDrawablesWithIntrinsicBounds(0, info.getIconRes(), 0, 0);
                // A zero title leaves the item without text.
                item.setText(info.getTitleRes() != 0 ? getString(info.getTitleRes()) : null);
                item.setTag(info.getType());
                item.setOnClickListener(this);
                item.setPadding(toolPadding, 0, toolPadding, 0);
                bottomMenu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The tools that onClick opens beyond the configured tabs: crop, doodle, mosaic, poster, sticker, text, cutout, frame.
        int[][] more = {{3, StringRes.crop}, {4, StringRes.editor_tool_doodle}, {5, StringRes.editor_tool_mosaic}, {6, StringRes.editor_tool_poster}, {7, StringRes.editor_tool_sticker}, {8, StringRes.editor_tool_text}, {9, StringRes.editor_tool_cutout}, {10, StringRes.frame}};
        for (int[] tool : more) {
            TextView item = new TextView(this);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xFFFFFFFF);
            // tool[1] is a string resource id, so setText(int) loads it; tool[0] is the tag
            // onClick switches on.
            item.setText(tool[1]);
            item.setTag(tool[0]);
            item.setOnClickListener(this);
            item.setPadding(toolPadding, 0, toolPadding, 0);
            bottomMenu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showLoading(true);
        // Until the load finishes currentBitmap is null, so tool buttons do nothing.
        startLoad(imagePath);
    }

    @Override
    protected Object loadInBackground(Object tag) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) tag, options);
        // keep the working copy within about 2048 px on its longer side
        int sample = 1;
        // Example: 6000 x 4000 tries sample 1, 2, then 4 (1500 is within 2048) and decodes at 1500
        // x 1000. An unreadable file leaves the bounds at -1, the loop does not run and the decode
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile((String) tag, options);
    }

    @Override
    protected void onLoadFinished(Object tag, Object data) {
        showLoading(false);
        if (data == null) {
            finish();
            return;
        }
        // The source is shown without adding a history step.
        sourceBitmap = (Bitmap) data;
        showBitmap(sourceBitmap);
    }

    /**
     * Tool ids of the editor's tab list: 0 fit/background, 1 adjust, 2 effects, others the
     * doodle, mosaic and auto-fix tools.
     */
    @Override
    public void onClick(View v) {
        // The entry row's done button is handled before the image check, since it carries no tool
        // tag.
        if (v.getId() == ResourceIds.text_input_done) {
            onTextEntered();
            return;
        }
        if (currentBitmap == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 0:
                showFragment(new CropFragment2());
                break;
            case 1:
                showFragment(FilterFragment.newInstance(100));
                break;
            case 2:
                showFragment(new FilterPanelFragment());
                break;
            case 3:
                showFragment(CropFragment.newInstance(cropConfig));
                break;
            case 4:
                showFragment(new DoodlePanelFragment());
                break;
            case 5:
                showFragment(new MosaicFragment());
                break;
            case 6:
                // The poster panel goes into its own container, which currentPanel also checks.
                showFragment(new PosterTemplateFragment(), ResourceIds.templateFragment);
                break;
            case 7:
                showFragment(StickerFragment.newInstance(params.getImageEntity()));
                break;
            case 8:
                showTextInput();
                break;
            case 9:
                showFragment(new CutoutFragment());
                break;
            case 10:
                showFragment(new FrameFragment());
                break;
            // Any other tag, such as a configured tab type not listed here, opens the auto-fix
            // tool.
            default:
                showFragment(new AutoFixFragment());
                break;
        }
    }

    /** Opens a tool panel over the image; the previous panel, if any, is replaced. */
    public void showFragment(BaseFragment2 fragment) {
        showFragment(fragment, ResourceIds.fragmentContainer);
    }

    private void showFragment(BaseFragment2 fragment, int containerId) {
        // replace removes only a panel in the same container; commitAllowingStateLoss lets a panel
        // open even after the state was saved.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        bottomMenu.setVisibility(View.GONE);
    }

    /** The open tool panel, in either container, or null. */
    private Fragment currentPanel() {
        // The main container is checked first, so when both hold a panel the main one is found
        // first.
        Fragment current = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        return current != null ? current : getSupportFragmentManager().findFragmentById(ResourceIds.templateFragment);
    }

    /** Closes the open tool panel. */
    public void closeCurrentPanel() {
        Fragment current = currentPanel();
        if (current != null) {
            getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
        }
        // The tool row comes back even when no panel was open.
        bottomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the open panel only; the activity stays open.
     */
    public void closeEditor() {
        closeCurrentPanel();
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public FrameBean.Frame getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(FrameBean.Frame frame) {
        this.currentFrame = frame;
    }

    /** Shows bitmap as the current result without adding a history step. */
    /** A panel's result (the poster tool's): the current image and a new undo step. */
    public void setCurrentBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    private void showBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /** A tool's result becomes the current image and a new undo step. */
    public void updateBitmap(Bitmap bitmap) {
        // Null and the bitmap already shown are ignored, so repeating a result adds no step.
        if (bitmap == null || bitmap == currentBitmap) {
            return;
        }
        if (currentBitmap != null) {
            history.add(currentBitmap);
            if (history.size() > MAX_HISTORY) {
                // Example: the source S goes in with the first edit; after the 11th edit S is
                // dropped and the results of edits 1 to 10 remain.
                history.remove(0);
            }
        }
        showBitmap(bitmap);
    }

    /**
     * The crop tool's result. asSource replaces the source too (nothing before the crop can be
     * restored); the crop config lets the crop tool reopen on the uncropped image.
     */
    public void updateBitmap(Bitmap bitmap, boolean asSource, boolean record, CropConfig config) {
        // The config is stored whether or not the step is recorded.
        this.cropConfig = config;
        if (asSource) {
            sourceBitmap = bitmap;
        }
        if (record) {
            updateBitmap(bitmap);
        } else {
            // Without record the picture changes but the history does not.
            showBitmap(bitmap);
        }
    }

    /**
     * Result callbacks under other names; each adds a history step through updateBitmap.
     */
    public void applyBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void onBitmapEdited(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void setCutoutResult(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void showLoading(boolean show) {
        // Null only before buildContentView has run.
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    /** A text panel closed: what its layer holds becomes part of the picture. */
    public void showBottomMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
        // Closing the text panel draws the layer's texts into the picture.
        applyTextLayer();
    }

    public void hideBottomMenu() {
        bottomMenu.setVisibility(View.GONE);
    }

    /** A colour picker view shown over the editor, if a tool set one. */
    public void setColorPickerView(View view) {
        this.colorPickerView = view;
    }

    /**
     * Does nothing when no tool has set a picker.
     */
    public void showColorPicker() {
        if (colorPickerView != null) {
            colorPickerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideColorPicker() {
        if (colorPickerView != null) {
            colorPickerView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the chosen frame over the photo, at the photo's size, the way the frame tool previews
     * it, and makes the result the current picture.
     */
    public void applyFrame(FrameBean.Frame frame) {
        if (frame == null || currentBitmap == null) {
            return;
        }
        // A mutable copy, so the bitmap kept in history is not painted on.
        Bitmap framed = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        FrameView frameView = new FrameView(this);
        frameView.setFrame(frame);
        // The frame view is measured and laid out at exactly the bitmap's pixel size, for example
        // 1500 x 1000, without being attached, then drawn straight into the copy.
        frameView.measure(View.MeasureSpec.makeMeasureSpec(framed.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(framed.getHeight(), View.MeasureSpec.EXACTLY));
        frameView.layout(0, 0, framed.getWidth(), framed.getHeight());
        frameView.draw(new Canvas(framed));
        updateBitmap(framed);
    }

    /**
     * The text tool: the text layer is laid over the picture and the entry row opens, filled with
     * the text of the selected text (which it then edits).
     */
    public void showTextInput() {
        // Needs a loaded picture. The bitmap's bounds go through the image view's matrix to find
        // where FIT_CENTER shows it: 1500 x 1000 in a 1080 x 1600 view scales by 0.72 to 1080 x
        // 720, placed 440 px down.
        RectF shown = new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
        imageView.getImageMatrix().mapRect(shown);
        FrameLayout.LayoutParams layerParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
        // Placed only while hidden, so reopening the row to edit a text keeps the layer and its
        // texts where they are.
        if (stickerView.getVisibility() != View.VISIBLE) {
            layerParams.width = Math.round(shown.width());
            layerParams.height = Math.round(shown.height());
            layerParams.leftMargin = Math.round(imageView.getLeft() + shown.left);
            layerParams.topMargin = Math.round(imageView.getTop() + shown.top);
            stickerView.setLayoutParams(layerParams);
            // The current picture is the layer's background, so the picture looks unchanged while
            // texts are edited.
            stickerView.setBackground(new BitmapDrawable(getResources(), currentBitmap));
            stickerView.setVisibility(View.VISIBLE);
        }
        Sticker sticker = stickerView.getCurrentSticker();
        textInput.setText(sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : "");
        // Puts the cursor at the end of the text.
        textInput.setSelection(textInput.length());
        textInputLayout.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.GONE);
        textInput.requestFocus();
        EditTextUtils.showKeyboard(textInput, this);
    }

    /** The entered text goes on the layer (new, or into the selected text); the text panel opens. */
    private void onTextEntered() {
        EditTextUtils.hideKeyboard(textInput, this);
        textInputLayout.setVisibility(View.GONE);
        String text = textInput.getText().toString();
        Sticker sticker = stickerView.getCurrentSticker();
        // A selected text takes the entered text even when it is empty; a new text is added only
        // when the entry is not empty.
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setText(text).refreshLayout();
            stickerView.invalidate();
        } else if (!TextUtils.isEmpty(text)) {
            TextSticker textSticker = new TextSticker(this, 0);
            textSticker.setText(text);
            // New texts use the first font, so the font list must not be empty.
            textSticker.setFont(FontManager.getInstance().getFonts().get(0));
            textSticker.refreshLayout();
            stickerView.addSticker(textSticker);
        }
        // With no texts on the layer it is closed at once and the tool row returns.
        if (stickerView.getStickerCount() == 0) {
            applyTextLayer();
            bottomMenu.setVisibility(View.VISIBLE);
            return;
        }
        // The panel is created once and kept; later texts reattach the same panel.
        if (textToolPanel == null) {
            textToolPanel = new ToolPanel(this, stickerView);
            textToolPanel.attach(false, true);
        } else {
            textToolPanel.attach(false, false);
        }
    }

    /** The text tool's font page opened the shop: the fonts are read again and the one it hands back is used. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code, with data and an open text panel, is handled; other results go
        // only to super.
        if (requestCode == 35 && textToolPanel != null && data != null) {
            textToolPanel.reloadPanels();
            textToolPanel.applyFont(data.getParcelableExtra("key_use_font"));
        }
    }

    /** Draws the texts of the layer into the picture at its size (a history step) and empties it. */
    private void applyTextLayer() {
        // Does nothing while the layer is hidden, which it is after the first call.
        if (stickerView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (stickerView.getStickerCount() > 0) {
            stickerView.setSelectedSticker(null);
            // The scale maps layer pixels to picture pixels: a 1080-wide layer over a 1500-wide
            // picture gives about 1.389, and the output has the picture's size. The selection is
            // cleared before drawing.
            updateBitmap(stickerView.createBitmap((float) currentBitmap.getWidth() / stickerView.getWidth(),
                    currentBitmap.getWidth(), currentBitmap.getHeight()));
            // Walks a copy so the removals do not alter the list being walked.
            for (Sticker sticker : new ArrayList<>(stickerView.getStickers())) {
                stickerView.removeSticker(sticker);
            }
        }
        // The background is dropped so the hidden layer no longer holds the old picture.
        stickerView.setBackground(null);
        stickerView.setVisibility(View.GONE);
    }

    /** A text's edit handle was released: the entry row reopens with its text, which it then edits. */
    public void onStickerEdit() {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            showTextInput();
        }
    }

    /** Saves the current image into the output directory (beside the original by default). */
    public void save() {
        // Texts still on the layer are drawn in first so they are saved.
        applyTextLayer();
        if (currentBitmap == null) {
            return;
        }
        final Bitmap result = currentBitmap;
        // Without an output dir the file goes into the image's own folder.
        String dir = params.getOutputDir() != null ? params.getOutputDir() : new File(imagePath).getParent();
        // The task gets the bitmap through a lambda over this local, so later changes to
        // currentBitmap do not reach it.
        BaseSaveTask task = new ImageSaveTask(() -> result, dir, "jpg", params.getImageEntity(), 0);
        task.setSaveListener(params.getPhotoSaveListener());
        SaveTaskManager.getInstance().start(task);
        // The activity finishes at once with RESULT_OK; the save goes on in the task manager and
        // reports to the listener from params.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level per press: the entry row (which also commits its text), then the
        // text panel, then a tool panel, then the editor itself.
        if (textInputLayout.getVisibility() == View.VISIBLE) {
            onTextEntered();
            return;
        }
        if (textToolPanel != null && textToolPanel.tryHide()) {
            return;
        }
        Fragment current = currentPanel();
        if (current instanceof BaseFragment2) {
            // A panel whose interceptsBack is true stays open, and back is still consumed.
            if (!((BaseFragment2) current).interceptsBack()) {
                closeCurrentPanel();
            }
            return;
        }
        // With any edit made, back saves and closes; with none it leaves normally.
        if (!history.isEmpty()) {
            save();
            return;
        }
        super.onBackPressed();
    }
}
