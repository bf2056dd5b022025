/*
 * Runs the collage editor screen: it reads CollageParams from its launch intent, lays photos into
 * a CollageView template inside a CollageParentView, and layers a background, a free-hand
 * DrawView, a frame and a StickerView on top. A new collage starts as a screen-width square with a
 * default template and opens one panel after 500 ms; an existing draft is rebuilt from the JSON
 * "config" file in its directory instead. Tool panels open through a PanelAnimator whose listener
 * slides the top toolbar in or out, while the sticker, text and picker panels are tracked
 * separately through currentPanel. Text is typed into a keyboard-driven input whose hide callback
 * commits it to a TextSticker. Export renders parentView into an ARGB bitmap at the preferred
 * pixel width, hands it to SaveTaskManager and opens ShareActivity; saveDraft writes the same
 * layout plus every image and sticker into the draft directory.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawView;

import com.bumptech.glide.request.target.CustomTarget;

import app.theme.CutoutHelper;
import app.theme.EditorPaths;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import app.theme.GradientPalette;
import app.theme.StickerHelper;

import com.bumptech.glide.request.transition.Transition;

import c9.PatternEntity;
import c9.PatternRepository;

import ea.ActivityStack;
import app.util.ClickHelper;
import common.EditTextUtils;
import util.ScreenUtil;
import app.common.StreamUtils;
import common.ToastUtil;

import drawing.BrushManager;

import g9.CollageItem;
import g9.CollageListener;
import g9.CollageMode;

import eventbus.Subscribe;

import i8.SaveCallback;

import executor.BackgroundExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import app.crop.OptionCallback;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ads.request.Callback;
import ads.request.RequestManager;

import app.panel.BasePanel;
import app.panel.PanelAnimator;
import app.panel.PanelListener;

import app.editor.loading.BitmapProvider;
import n7.EditorConfig;

import app.collage.CollageBackgroundPanel;
import app.collage.CollageDrawPanel;
import app.collage.CollageFramePanel;
import app.collage.CollageGalleryPanel;
import app.collage.CollageMenu;
import app.collage.CollageTabPanel;
import app.collage.CollageToolPager;
import app.collage.FrameToolPanel;
import app.collage.PhotoEditPanel;
import app.collage.PhotoPanel;
import app.collage.PickerPanel;

import app.gallery.event.EventBus;

import media.scan.DownloadListener;
import media.scan.DownloadManager;
import media.scan.MediaUtils;

import app.photoeditor.save.BaseSaveTask;
import app.photoeditor.save.ImageSaveTask;
import app.photoeditor.save.SaveTaskManager;

import app.database.FontManager;

import app.layer.BitmapSticker;
import app.layer.DrawableSticker;
import app.layer.RecentStickers;
import app.layer.StickerListener;
import app.layer.TextSticker;

import ua.KeyboardWatcher;

import app.editor.model.CollageTemplateConfig;
import app.editor.model.DraftManager;
import app.editor.model.ItemInfo;
import app.editor.model.PathInfo;
import app.editor.model.PhotoEditState;
import app.editor.model.PositionUtils;

import panel.AnimatedPanel;
import panel.StickerGroupPanel;
import panel.TextToolPanel;

import app.sticker.Sticker;

import helper.BitmapUtils;
import app.gallery.util.DateUtil;
import files.FileUtil;
import app.json.JsonUtils;
import common.StorageUtil;
import va.ViewUtil;

import app.model2.BackgroundEvent;
import app.model2.FontUpdateEvent;
import app.model2.FrameUpdateEvent;
import app.model2.StickerSelectEvent;
import app.model2.StickerUpdateEvent;

import listener.OnImageSelectListener;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class CollageActivity extends BaseEditorActivity implements DownloadListener, View.OnTouchListener, View.OnClickListener, OnImageSelectListener, ColorPickerView.ColorPickerListener, ValueAnimator.AnimatorUpdateListener, Callback {

    // ---------------------------------- Static / Constants ----------------------------------
    private static final int REQ_PHOTO_CROP = 65;
    private static final int REQ_MOSAIC_EDIT = 66;
    /**
     * Request codes matched in onActivityResult; REQ_PHOTO_ADJUST, REQ_MOSAIC_ADJUST and
     * REQ_FONT_ADJUST are acted on whatever the result code, the rest only on RESULT_OK.
     */
    private static final int REQ_PHOTO_ADJUST = 34;
    private static final int REQ_RESOURCE_ADJUST = 33;
    private static final int REQ_MOSAIC_ADJUST = 38;
    private static final int REQ_FONT_ADJUST = 35;
    private static final int REQ_FRAME_ADJUST = 36;
    private static final int REQ_CUTOUT_PHOTO = 81;
    private static final int REQ_CUTOUT_EDIT = 82;
    private static final int REQ_BITMAP_STICKER = 49;
    private static final int REQ_ERASER_CROP = 97;
    private static final int REQ_GALLERY_PICK = 52;
    /**
     * Cap on photo stickers, checked in onToolSelected before the photo picker opens; separate
     * from the limit of 25 stickers of any kind.
     */
    private static final int MAX_BITMAP_STICKER_COUNT = 4;

    // ---------------------------------- Core Views ----------------------------------
    public CollageParentView parentView;
    /**
     * Holds the photo cells; its getPhotos list, in cell order, feeds collectPaths, collectPhotos,
     * getPhotoCount and the draft's image_N files.
     */
    private CollageView collageView;
    /**
     * Only its height is read, in setCanvasSize, as the room the canvas may take before it is
     * scaled down.
     */
    private CollageSpaceView spaceView;
    private CollageGuideLineView guideLineView;
    private DrawView drawView;
    private CollageFrameView frameView;
    private StickerView stickerView;
    /**
     * Covers the screen while the keyboard is up, padded at the bottom by the keyboard height, and
     * swallows every touch so the collage can't be edited mid-typing.
     */
    private View touchBlocker;

    // ---------------------------------- Top Toolbar ----------------------------------
    private View contentLayout;
    private LinearLayout toolbarContainer;
    /**
     * topMargin is the slide offset: 0 shows the toolbar, minus its height hides it above the
     * screen.
     */
    private LinearLayout.LayoutParams toolbarLayoutParams;
    /**
     * Both animators start as ofInt(0, 0); real end values are set just before each start, and
     * onAnimationUpdate copies the value into topMargin.
     */
    private ValueAnimator showToolbarAnimator;
    private ValueAnimator hideToolbarAnimator;

    // ---------------------------------- Bottom Navigation / Menus ----------------------------------
    private View bottomBar;
    /**
     * Its visibility decides bottomBar's visibility through updateBottomBar.
     */
    private View bottomMenu;
    private HorizontalScrollView toolScroll;
    /**
     * Each child carries an Integer tag that onToolSelected uses as the tool key.
     */
    private NavigationLayout navigationLayout;

    // ---------------------------------- Text / Sticker Editing ----------------------------------
    private ImageView textDoneButton; // 文本不为空时显示
    private AppCompatEditText textInput;

    // ---------------------------------- Colors / Attributes ----------------------------------
    private ColorPickerView colorPickerView;

    // ---------------------------------- Panels & Controllers ----------------------------------
    private PanelAnimator modeManager;
    /**
     * While this panel is showing, both keyboard callbacks return at once, so typing inside it
     * never opens or commits a text sticker.
     */
    private PhotoPanel photoTool;
    private PhotoEditPanel photoEditTool;
    private CollageGalleryPanel galleryPanel;
    private CollageBackgroundPanel backgroundTool;
    private StickerGroupPanel stickerPanel;
    private TextToolPanel textToolPanel;
    private CollageToolPager swapTool;
    private FrameToolPanel frameTool;
    private CollageDrawPanel drawTool;
    private CollageFramePanel framePanel;
    private CollageTabPanel guideTool;
    private PickerPanel pickerPanel;
    /**
     * Last of the sticker or text panel made visible; back presses and touches try to hide it
     * before anything else.
     */
    private AnimatedPanel currentPanel;
    private CollageMenu menuDialog;

    // ---------------------------------- State Data ----------------------------------
    private ArrayList<String> recentPaths; // 最近加入的图片路径
    private CollageParams params;
    /**
     * When set, a back press saves straight into it and finishes; saveDraft creates it on the
     * first save so later saves reuse the same directory.
     */
    private DraftEntity draftEntity; // 草稿（编辑回显）
    private RatioEntity ratioEntity;
    private FontEntity fontEntity;
    /**
     * 0 opens a background group and 1 a sticker group named by openResourceGroupName, only when a
     * new collage starts.
     */
    private int openResourceType;
    private String openResourceGroupName; // 配合 openResourceType 使用
    private FrameBean.Frame frame; // 外部传入的初始边框

    /**
     * Passes params under CollageParams.TAG and starts for a result; overridePendingTransition(0,
     * 0) removes the switch animation.
     */
    public static void start(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns the current photos under "key_selected_photo" with RESULT_OK; used only when the
     * user confirms leaving without a draft.
     */
    private void setPhotoResult() {
        ArrayList<ImageEntity> collectPhotos = collectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", collectPhotos);
        setResult(RESULT_OK, intent);
    }

    /**
     * 颜色选择器取到的颜色，按当前显示的面板分发。
     */
    @Override
    public void onColorPicked(int color) {
        // A colour of 0 is dropped; otherwise the first panel found showing, checked in this
        // order, gets the colour. The text panel is asked directly because it is not opened
        // through modeManager.
        if (color == 0) return;
        if (modeManager.isShowing(guideTool)) {
            guideTool.setEffectValue(color);
        } else if (modeManager.isShowing(backgroundTool)) {
            backgroundTool.applyCustomIndex(color);
        } else if (modeManager.isShowing(drawTool)) {
            drawTool.onColorPicked(color);
        } else if (textToolPanel != null && textToolPanel.isShowing()) {
            textToolPanel.onColorPicked(color);
        }
    }

    /**
     * Newest path goes first and a known path keeps its place: with [b, a], adding a changes
     * nothing and adding c gives [c, b, a].
     */
    public void addRecentPath(ImageEntity photo) {
        if (!recentPaths.contains(photo.getPath())) {
            recentPaths.add(0, photo.getPath());
        }
    }

    /**
     * Uses the font handed in through params, or else the first font FontManager lists;
     * refreshLayout runs after both text and font are set.
     */
    public TextSticker createTextSticker(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.setFont(fontEntity == null ? FontManager.getInstance().getFonts().get(0) : fontEntity);
        sticker.refreshLayout();
        return sticker;
    }

    /**
     * 收集最近使用的图片路径 + 当前作品中的图片路径（去重）。
     */
    public ArrayList<String> collectPaths() {
        // Recent paths come first, then each cell's real path, skipping repeats: recent [x, y] and
        // cells [y, z] give [x, y, z].
        ArrayList<String> result = new ArrayList<>();
        for (String path : recentPaths) {
            if (!result.contains(path)) {
                result.add(path);
            }
        }
        for (CollagePhoto photo : collageView.getPhotos()) {
            if (!result.contains(photo.getRealPath())) {
                result.add(photo.getRealPath());
            }
        }
        return result;
    }

    /**
     * Space left for the canvas once toolbar, bottom bar and tool strip are taken off; it relies
     * on measured heights, which are 0 before layout.
     */
    public int getAvailableHeight() {
        return contentLayout.getHeight() - toolbarContainer.getHeight() - bottomBar.getHeight() - toolScroll.getHeight();
    }

    public RatioEntity getRatioEntity() {
        return ratioEntity;
    }

    public int getPhotoCount() {
        return this.collageView.getPhotos().size();
    }

    /**
     * 收集当前拼图内全部图片。
     */
    public ArrayList<ImageEntity> collectPhotos() {
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        for (CollagePhoto it : collageView.getPhotos()) {
            arrayList.add(it.getPhoto());
        }
        return arrayList;
    }

    /**
     * 收起顶部工具条：immediately 为 true 时直接隐藏，否则以动画收起。
     */
    public void hideToolbar(boolean immediately) {
        // The immediate path resets the margin and uses INVISIBLE, which keeps the toolbar's
        // layout space; the animated path skips when already fully off-screen and always slides
        // from 0 up to minus its height.
        if (immediately) {
            if (this.toolbarLayoutParams.topMargin != 0) {
                this.toolbarLayoutParams.topMargin = 0;
                this.toolbarContainer.setLayoutParams(this.toolbarLayoutParams);
            }
            this.toolbarContainer.setVisibility(View.INVISIBLE);
            updateBottomBar();
            return;
        }
        updateBottomBar();
        if (this.toolbarLayoutParams.topMargin == (-this.toolbarContainer.getHeight()))
            return;
        hideToolbarAnimator.setIntValues(0, -this.toolbarContainer.getHeight());
        hideToolbarAnimator.start();
    }

    public void hideModeMenu() {
        modeManager.close();
    }

    public void hideBottomMenu() {
        bottomMenu.setVisibility(View.INVISIBLE);
        updateBottomBar();
    }

    /** Closes the colour picker if it is open. */
    public void hideColorPicker() {
        if (colorPickerView.isShown()) {
            // onDismiss both hides the picker and drops its snapshot bitmap.
            onDismiss();
        }
    }

    /** Same as hideColorPicker. */
    public void closeColorPicker() {
        hideColorPicker();
    }

    /** Drops the selected collage cell (and a pending swap). */
    public void clearSelection() {
        collageView.clearSelection();
    }

    /** Another background group was chosen: a colour picker opened for the custom group closes. */
    public void onBackgroundGroupChanged() {
        hideColorPicker();
    }

    /** The edit handle of a text sticker opens the keyboard on its text. */
    public void onStickerEdit() {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            showTextInput();
        }
    }

    /**
     * The picker samples a fresh snapshot of parentView, so it picks colours from the collage as
     * currently drawn.
     */
    public void showColorPicker() {
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setSourceBitmap(ViewUtil.createBitmap(parentView));
        colorPickerView.startPicking();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }


    /**
     * Does nothing without a draft or when the config file is missing. The saved canvas size is
     * applied with keepScale true, and cells, background, drawing, frame and stickers are rebuilt
     * from files in the draft directory in the formats saveDraft writes.
     */
    public void loadDraft() {
        if (draftEntity != null) {
            CollageTemplateConfig config = null;
            try {
                config = JsonUtils.fromJson(StreamUtils.readString(new FileInputStream(draftEntity.getDirPath().concat(File.separator).concat("config"))), CollageTemplateConfig.class);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (config != null) {
                setCanvasSize(config.getWidth(), config.getHeight(), true);
                ratioEntity = RatioEntity.getRatioEntity(this, config.getRatioPosition());
                // 图片回显
                List<CollageTemplateConfig.NameHolder> photoNames = config.getPhotos();
                final List<CollagePhoto> photoDataList = new ArrayList<>();
                for (CollageTemplateConfig.NameHolder nameHolder : photoNames) {
                    ImageEntity photo = new ImageEntity();
                    // Each saved photo name is resolved inside the draft directory, so the draft
                    // does not depend on where the photos first lived.
                    String realPath = draftEntity.getDirPath().concat(File.separator).concat(FileUtil.getFileName(nameHolder.getName(), true));
                    photo.setPath(realPath);
                    photoDataList.add(new CollagePhoto(this, photo));
                }
                final Template template = config.getTemplate();
                final List itemBounds = config.getItemBounds();
                final int space = config.getSpace();
                final int radius = config.getRadius();
                final int padding = config.getPadding();
                final int borderSize = config.getBorderSize();
                final boolean borderRound = config.isBorderRound();
                final int borderStyle = config.getBorderStyle();
                // Photos and template settings are applied together in a posted runnable, after
                // the current setup pass on the UI thread.
                collageView.post(new Runnable() {
                    @Override
                    public void run() {
                        collageView.setPhotos(photoDataList);
                        collageView.setTemplate(template);
                        collageView.setItemBounds(itemBounds);
                        collageView.setSpace(space);
                        collageView.setRadius(radius);
                        collageView.setPadding(padding);
                        collageView.setBorder(borderSize, borderRound);
                        collageView.setBorderStyle(borderStyle);
                    }
                });
                // 背景类型
                switch (config.getBgType()) {
                    case 0:
                        parentView.setColorBg(config.getBgColor(), config.isBgColorCustom());
                        break;
                    case 1:
                        PatternEntity pattern = PatternRepository.getInstance(this).getPatterns().get(config.getPatternIndex());
                        parentView.setPatternBg(pattern);
                        break;
                    case 2:
                        parentView.setGradientBg(GradientPalette.GRADIENTS[config.getGradientIndex()]);
                        break;
                    default:
                        // 图片背景
                        String bgPath = draftEntity.getDirPath().concat(File.separator).concat(FileUtil.getFileName(config.getBgImage(), true));
                        Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
                        parentView.setImageBg(bitmap);
                        parentView.setBgImagePath(bgPath);
                        break;
                }
                // drawView
                if (config.getDrawImage() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(draftEntity.getDirPath().concat(File.separator).concat(FileUtil.getFileName(config.getDrawImage(), true)));
                    drawView.setDrawBitmap(bitmap);
                }
                // 选择的边框
                if (config.getFrame() != null) {
                    frameView.setFrame(config.getFrame());
                }
                final List<Sticker> list = new ArrayList<>();
                // 贴纸按添加顺序回显
                final Map<Integer, Sticker> sMap = new TreeMap<>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs.compareTo(rhs);
                    }
                });
                final List<PathInfo> imageStickers = config.getImageStickers();
                final List<PhotoEditState> textStickers = config.getTextStickers();
                final List<ItemInfo> bitmapStickers = config.getBitmapStickers();
                // Sticker decoding runs off the UI thread, where Glide's blocking submit().get()
                // is allowed; only the final addStickers goes back to the UI thread.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (PathInfo path : imageStickers) {
                            try {
                                Drawable drawable = Glide.with(CollageActivity.this).asDrawable().load(path.getPath()).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).submit().get();
                                DrawableSticker layer = new DrawableSticker(drawable, path.getPath());
                                layer.setStickerInfo(path);
                                sMap.put(path.getIndex(), layer);
                            } catch (ExecutionException | InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // 文字贴纸
                        for (PhotoEditState editState : textStickers) {
                            TextSticker item = new TextSticker(CollageActivity.this, 0);
                            item.restoreInfo(editState);
                            sMap.put(editState.getIndex(), item);
                        }
                        // 图片贴纸
                        for (int i = 0; i < bitmapStickers.size(); i++) {
                            ItemInfo stickerInfo = bitmapStickers.get(i);
                            String path = draftEntity.getDirPath().concat(File.separator).concat(FileUtil.getFileName(stickerInfo.getPath(), true));
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            Sticker sticker = new BitmapSticker(CollageActivity.this, bitmap, path, 0);
                            // The sticker's placement comes back from the nine matrix values
                            // saveDraft stored.
                            sticker.getMatrix().setValues(stickerInfo.getValues());
                            sMap.put(stickerInfo.getIndex(), sticker);
                        }
                        list.addAll(sMap.values());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stickerView.addStickers(list);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Refuses when StorageUtil reports 50000000 or less. Sticker and cell selection are cleared
     * and export mode set first, and the render is posted so it runs after that change; onResume
     * switches export mode off again.
     */
    public void exportShare() {
        if (StorageUtil.getAvailableSize() <= 50000000L) {
            ToastUtil.showError(this, StringRes.storage_not_enough);
            return;
        }
        stickerView.setCurrentSticker(null);
        collageView.clearSelection();
        collageView.setExportMode(true);
        collageView.post(new Runnable() {
            private Bitmap drawShareBitmap() {
                int outputWidth = EditorPrefs.getInstance().getExportPixelSize();
                // Scales the view to the preferred export width: a 720 x 960 view with width 1080
                // gives scale 1.5 and a 1080 x 1440 bitmap. White is drawn first so transparent
                // areas come out white.
                float scale = (float) outputWidth / parentView.getWidth();
                Bitmap bitmap = Bitmap.createBitmap(outputWidth, (int) (parentView.getHeight() * scale), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0xFFFFFFFF);
                canvas.scale(scale, scale);
                parentView.draw(canvas);
                return bitmap;
            }

            @Override
            public void run() {
                // The bitmap is drawn only when the save task asks its provider for it.
                BitmapProvider provider = () -> drawShareBitmap();
                BaseSaveTask task = new ImageSaveTask(provider, params.getOutputDir(), MediaUtils.FORMATS[0]);
                task.setSaveListener(params.getPhotoSaveListener());
                SaveTaskManager.getInstance().start(task);
                // 分享
                IGoShareDelegate proxy = params.getGoShareDelegate();
                Runnable shareRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.start(CollageActivity.this, new ShareParams().setGoHomeDelegate(params.getGoHomeDelegate()));
                    }
                };
                // Saving is started but not awaited; a share delegate may wrap the move to
                // ShareActivity, otherwise it opens at once.
                if (proxy != null) {
                    proxy.goShare(CollageActivity.this, shareRunnable);
                } else {
                    shareRunnable.run();
                }
            }
        });

    }

    @Override
    public void onImageSelected(ImageEntity entity) {
        // Forwards to the gallery panel only once it exists; the choice is dropped otherwise.
        if (galleryPanel != null) {
            galleryPanel.onImageChosen(entity);
        }
    }

    /**
     * Fails fast through callback.onFailed under the same storage limit as export. One timestamp
     * names a new draft and its directory under "Draft_New"; the thumbnail is drawn on the UI
     * thread, while file writing and config building run on BackgroundExecutor before the callback
     * returns on the UI thread.
     */
    public void saveDraft(final SaveCallback callback) {
        if (StorageUtil.getAvailableSize() <= 50000000L) {
            callback.onFailed();
            ToastUtil.showError(this, StringRes.storage_not_enough);
            return;
        }
        showLoading(true);
        final long timeStamp = System.currentTimeMillis();
        String extension = MediaUtils.FORMATS[0];

        // init draft entity
        if (draftEntity == null) {
            draftEntity = new DraftEntity();
            // 创建一个草稿
            String name = DateUtil.getDateFormat().format(timeStamp);
            String path = EditorPaths.resolvePath("Draft_New").concat(File.separator).concat(String.valueOf(timeStamp));
            draftEntity.setType(1);
            draftEntity.setName(name);
            draftEntity.setCreateTime(timeStamp);
            draftEntity.setModifyTime(timeStamp);
            draftEntity.setDirPath(path);
            draftEntity.setFormat(extension);
        } else {
            draftEntity.setModifyTime(timeStamp);
        }

        final CollageTemplateConfig config = new CollageTemplateConfig();
        // 去掉贴纸编辑框
        stickerView.setCurrentSticker(null);
        collageView.clearSelection();
        collageView.setExportMode(true);
        int outputWidth = EditorPrefs.getInstance().getExportPixelSize();
        float scale = (float) outputWidth / parentView.getWidth();
        // The thumbnail is a full export-size render, built the same way as exportShare's bitmap.
        final Bitmap thumb = Bitmap.createBitmap(outputWidth, (int) (parentView.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        canvas.drawColor(0xFFFFFFFF);
        canvas.scale(scale, scale);
        parentView.draw(canvas);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dirPath = draftEntity.getDirPath();
                // save thumb
                String thumbPath = dirPath.concat(File.separator).concat("thumb");
                BitmapUtils.saveBitmap(thumb, thumbPath, Bitmap.CompressFormat.JPEG, false);
                config.setThumb(FileUtil.getFileName(thumbPath, true));
                // collage info
                config.setWidth(parentView.getWidth());
                config.setHeight(parentView.getHeight());
                config.setRatioPosition(ratioEntity.getPosition());
                config.setTemplate(collageView.getTemplate());
                // Space, radius and padding come from EditorPrefs, while the border settings come
                // from the collage view itself.
                config.setSpace(EditorPrefs.getInstance().getCollageSpace());
                config.setRadius(EditorPrefs.getInstance().getCollageRadius());
                config.setPadding(EditorPrefs.getInstance().getCollagePadding());
                config.setBorderSize(collageView.getBorderSize());
                config.setBorderRound(collageView.isBorderRound());
                config.setBorderStyle(collageView.getBorderStyle());

                // background
                Object background = parentView.getBgValue();
                if (background instanceof Integer) {
                    config.setBgType(0);
                    config.setBgColor((Integer) background);
                    config.setBgColorCustom(parentView.isCustomColor());
                } else if (background instanceof Drawable) {
                    config.setBgType(1);
                    config.setPatternIndex(PositionUtils.indexOfPattern(CollageActivity.this, parentView.getPattern()));
                } else if (background instanceof Shader) {
                    config.setBgType(2);
                    config.setGradientIndex(PositionUtils.indexOfGradient(parentView.getGradient()));
                } else if (background instanceof Bitmap) {
                    config.setBgType(3);
                    String backgroundImagePath = dirPath.concat(File.separator).concat("bg_image");
                    BitmapUtils.saveBitmap((Bitmap) background, backgroundImagePath, Bitmap.CompressFormat.JPEG, false);
                    config.setBgImage(FileUtil.getFileName(backgroundImagePath, true));
                }
                // 保存绘制的图片
                if (drawView.getDrawBitmap() != null) {
                    String drawImagePath = dirPath.concat(File.separator).concat("draw_image");
                    BitmapUtils.saveBitmap(drawView.getDrawBitmap(), drawImagePath, Bitmap.CompressFormat.PNG, false);
                    config.setDrawImage(FileUtil.getFileName(drawImagePath, true));
                }
                // save photos
                List<CollagePhoto> photos = collageView.getPhotos();
                List<CollageTemplateConfig.NameHolder> nameHolders = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    Bitmap bitmap = photos.get(i).getBitmap();
                    // Photos are stored as image_0, image_1 and so on in cell order, which
                    // loadDraft relies on to rebuild cells in the same order.
                    String path = dirPath.concat(File.separator).concat("image_" + i);
                    BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, false);
                    CollageTemplateConfig.NameHolder nameHolder = new CollageTemplateConfig.NameHolder();
                    nameHolder.setName(FileUtil.getFileName(path, true));
                    nameHolders.add(nameHolder);
                }
                config.setPhotos(nameHolders);
                List itemBounds = collageView.getItemBounds();
                config.setItemBounds(itemBounds);
                // frame(CollageFrameView)
                FrameBean.Frame selectedFrame = frameView.getFrame();
                if (selectedFrame != null) {
                    config.setFrame(selectedFrame);
                }
                List<PathInfo> imageStickers = new ArrayList<>();
                List<PhotoEditState> textStickers = new ArrayList<>();
                List<ItemInfo> bitmapStickers = new ArrayList<>();
                // stickers
                List<Sticker> stickers = stickerView.getStickers();
                // i is the sticker's list position, saved as its index so loadDraft can restore
                // stacking order across the three sticker lists.
                for (int i = 0; i < stickers.size(); i++) {
                    Sticker sticker = stickers.get(i);
                    if (sticker instanceof DrawableSticker) {
                        PathInfo info = ((DrawableSticker) sticker).getStickerInfo();
                        info.setIndex(i);
                        imageStickers.add(info);
                    } else if (sticker instanceof TextSticker) {
                        PhotoEditState info = ((TextSticker) sticker).saveInfo();
                        info.setIndex(i);
                        textStickers.add(info);
                    } else if (sticker instanceof BitmapSticker) {
                        ItemInfo info = new ItemInfo();
                        info.setIndex(i);
                        Bitmap bitmap = ((BitmapSticker) sticker).getBitmap();
                        // Photo sticker files are numbered by how many photo stickers came before:
                        // stickers [text, photo, drawable, photo] write bitmapSticker_0 with index
                        // 1 and bitmapSticker_1 with index 3.
                        String path = draftEntity.getDirPath().concat(File.separator).concat
                                ("bitmapSticker_" + bitmapStickers.size());
                        BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, false);
                        info.setPath(FileUtil.getFileName(path, true));
                        float[] matrixValues = new float[9];
                        sticker.getMatrix().getValues(matrixValues);
                        info.setValues(matrixValues);
                        bitmapStickers.add(info);
                    }
                }
                config.setImageStickers(imageStickers);
                config.setTextStickers(textStickers);
                config.setBitmapStickers(bitmapStickers);
                // save config
                String configPath = dirPath.concat(File.separator).concat("config");
                // The config is written after every file it names, then the draft is registered
                // and the callback runs on the UI thread.
                StreamUtils.writeString(JsonUtils.toJson(config), new File(configPath));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DraftManager.saveDraft(draftEntity);
                        showLoading(false);
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * 底部菜单可见时显示底栏，否则隐藏。
     */
    public void updateBottomBar() {
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置画布尺寸；keepScale 为 false 时，高度超出可用区域则按比例缩放。
     */
    public void setCanvasSize(int width, int height, boolean keepScale) {
        // With keepScale true any earlier scale is left as is. Otherwise a canvas taller than
        // spaceView shrinks to fit: height 1200 in a 900-high space gives scale 0.75, and a
        // fitting height resets it to 1.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        parentView.setLayoutParams(layoutParams);
        if (keepScale) return;
        // 若新的高度超过可用区域，计算缩放比例
        float scaleRatio = height > spaceView.getHeight() ? (float) spaceView.getHeight() / height : 1f;
        parentView.setScaleX(scaleRatio);
        parentView.setScaleY(scaleRatio);
    }

    /**
     * 根据比例选择适配的宽高（优先按宽撑满，否则按高填满）。
     * @param ratio 比例实体
     */
    public void applyRatio(RatioEntity ratio) {
        // Compares the ratio's aspect with the screen width over available height. With width 1080
        // and height 1200 (0.9), aspect 1.5 fills the width at 1080 x 720, and aspect 0.75 fills
        // the height at 900 x 1200; adding 0.5 rounds to the nearest pixel.
        ratioEntity = ratio;
        float aspect = ratio.getWidth() / ratio.getHeight();
        int finalWidth;
        int finalHeight;
        if (aspect > ((float) ScreenUtil.getScreenWidth(this) / getAvailableHeight())) {
            finalWidth = ScreenUtil.getScreenWidth(this);
            finalHeight = (int) (ScreenUtil.getScreenWidth(this) / aspect + 0.5f);
        } else {
            finalHeight = getAvailableHeight();
            finalWidth = (int) (getAvailableHeight() * aspect + 0.5f);
        }
        setCanvasSize(finalWidth, finalHeight, false);
    }

    /**
     * Made visible before animating so the slide is seen; skipped when the margin is already 0.
     */
    public void showToolbar() {
        toolbarContainer.setVisibility(View.VISIBLE);
        updateBottomBar();
        if (toolbarLayoutParams.topMargin == 0)
            return;
        showToolbarAnimator.setIntValues(-toolbarContainer.getHeight(), 0);
        showToolbarAnimator.start();
    }

    @Override
    public void onDownloadProgress(String path, long progress, long total) {
    }

    public void showGalleryTool(int tabIndex) {
        if (galleryPanel == null) {
            galleryPanel = new CollageGalleryPanel(this, collageView);
        }
        galleryPanel.setPickMode(tabIndex);
        modeManager.show(galleryPanel);
    }

    /**
     * Editing a text sticker pre-fills its text with the cursor at the end; with any other sticker
     * or none the field is cleared, which makes the keyboard-hide handler add a new sticker. An
     * empty sticker text leaves the field as it was.
     */
    public void showTextInput() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            String text = ((TextSticker) sticker).getText();
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
                textInput.setSelection(text.length());
            }
        } else {
            textInput.setText("");
        }
        textInput.requestFocus();
        EditTextUtils.showKeyboard(textInput, this);
    }

    @Override
    public void onDownloadStart(String path) {
    }

    /**
     * The key from onToolSelected, 100 to 105, is passed as the tab to open.
     */
    public void showSwapTool(int tabIndex) {
        if (swapTool == null) {
            swapTool = new CollageToolPager(this, collageView);
        }
        swapTool.updateTabs(tabIndex);
        modeManager.show(swapTool);
    }

    /**
     * Only result 0 is acted on. A finished sticker group refreshes and scrolls the sticker panel;
     * otherwise a path containing "font" updates FontManager off the UI thread and posts
     * FontUpdateEvent.
     */
    @Override
    public void onDownloadEnd(String path, int result) {
        if (result == 0) {
            if (stickerPanel != null && stickerPanel.hasGroup(path)) {
                stickerPanel.reloadHistory();
                stickerPanel.scrollToGroup(path);
            } else if (path.contains("font")) {
                // 字体下载完成
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FontManager.getInstance().onFontDownloaded(path);
                        EventBus.getDefault().post(new FontUpdateEvent());
                    }
                });
            }
        }
    }

    public void showFrameTool() {
        if (framePanel == null) {
            framePanel = new CollageFramePanel(this, frameView);
        }
        modeManager.show(framePanel);
    }

    public void showGuideTool() {
        if (guideTool == null) {
            guideTool = new CollageTabPanel(this, collageView, parentView);
        }
        modeManager.show(guideTool);
    }

    /**
     * Also drops the sticker selection so no sticker handles stay on screen with the menu.
     */
    public void showBottomMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
        updateBottomBar();
        stickerView.setCurrentSticker(null);
    }

    /**
     * Refreshes the cells first, then the gallery panel if it has been created.
     */
    @Override
    public void onImagesChanged() {
        collageView.refreshPhotos();
        if (galleryPanel != null) {
            galleryPanel.onImagesChanged();
        }
    }

    /**
     * Showing closes any modeManager panel first; the picker panel is created even on a request to
     * hide it.
     */
    public void setPickerPanelVisible(boolean visible) {
        if (visible) {
            hideModeMenu();
        }
        if (pickerPanel == null) {
            pickerPanel = new PickerPanel(this, stickerView);
        }
        pickerPanel.setVisible(visible);
    }

    public void showPhotoEditTool() {
        if (photoEditTool == null) {
            photoEditTool = new PhotoEditPanel(this, collageView);
        }
        modeManager.show(photoEditTool);
    }

    /**
     * Throttled by ClickHelper. The key is the tag of the chosen navigation child, not its
     * position; keys 100 to 105 open the swap pager on that tab, and unknown keys are ignored.
     */
    @Override
    public void onToolSelected(int index) {
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        int key = (Integer) navigationLayout.getChildAt(index).getTag();
        switch (key) {
            case 0:
                showGuideTool();
                return;
            case 1:
                if (this.photoTool == null) {
                    this.photoTool = new PhotoPanel(this);
                }
                this.modeManager.show(this.photoTool);
                return;
            case 2:
                if (this.backgroundTool == null) {
                    this.backgroundTool = new CollageBackgroundPanel(this);
                }
                this.modeManager.show(this.backgroundTool);
                return;
            case 3:
                setStickerPanelVisible(true);
                return;
            case 4:
                // 25 is the sticker limit, also checked in onSelectedSticker and after a cutout.
                if (this.stickerView.getStickerCount() >= 25) {
                    EditorUiUtils.showLimitDialog(this);
                    return;
                } else {
                    showTextInput();
                    return;
                }
            case 5:
                if (this.drawTool == null) {
                    this.drawTool = new CollageDrawPanel(this, drawView);
                }
                this.modeManager.show(this.drawTool);
                return;
            case 6:
                showFrameTool();
                return;
            case 7:
                showGalleryTool(0);
                return;
            case 8:
                if (stickerView.getBitmapStickerCount() >= MAX_BITMAP_STICKER_COUNT) {
                    ToastUtil.showText(this, String.format(getString(StringRes.photo_sticker_limit), MAX_BITMAP_STICKER_COUNT));
                } else {
                    // Single-photo pick; the result comes back to onActivityResult under
                    // REQ_BITMAP_STICKER.
                    PhotoSelectParams photoSelectParams = new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener());
                    PhotoSelectActivity.start(this, REQ_BITMAP_STICKER, photoSelectParams);
                }
                return;
            case 9:
                EditorUiUtils.openAppOrInstall(this, "pic.collage.maker.photocollage");
                return;
            default:
                switch (key) {
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                        showSwapTool(key);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * The first attach passes true as its second argument, later ones false. Hiding acts only
     * while currentPanel is the sticker panel, so a showing text panel is left alone.
     */
    public void setStickerPanelVisible(boolean visible) {
        if (visible) {
            if (this.stickerPanel == null) {
                this.stickerPanel = new StickerGroupPanel(this);
                this.stickerPanel.attach(false, true);
            } else {
                this.stickerPanel.attach(false, false);
            }
            this.currentPanel = this.stickerPanel;
        } else {
            AnimatedPanel animatedPanel = this.stickerPanel;
            if (animatedPanel != null) {
                AnimatedPanel animatedPanel2 = this.currentPanel;
                if (animatedPanel2 instanceof StickerGroupPanel) {
                    animatedPanel.hide(true);
                }
            }
        }
    }

    /**
     * Showing closes any modeManager panel, then creates the text panel or shows it again and
     * refreshes its state; hiding acts only while currentPanel is the text panel.
     */
    public void setTextToolVisible(boolean visible) {
        if (visible) {
            hideModeMenu();
            TextToolPanel toolPanel = textToolPanel;
            if (toolPanel == null) {
                textToolPanel = new TextToolPanel(this, stickerView);
                textToolPanel.show(true, true);
            } else {
                toolPanel.show(true, false);
                textToolPanel.refreshState();
            }
            currentPanel = textToolPanel;
        } else {
            TextToolPanel animatedPanel = textToolPanel;
            if (animatedPanel != null) {
                AnimatedPanel animatedPanel2 = currentPanel;
                if (animatedPanel2 instanceof TextToolPanel) {
                    animatedPanel.hide(true);
                }
            }
        }
    }

    /** The collage hears the bus: its @Subscribe handlers below (updated backgrounds, frames and stickers). */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundEvent event) {
        if (backgroundTool != null) {
            backgroundTool.loadBackgrounds();
        }
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        if (framePanel != null) {
            framePanel.refreshData();
        }
    }

    /**
     * Over the 25-sticker limit the limit dialog shows and nothing is added; only type 1
     * selections go into the recent-sticker history, so cutouts, sent as type 0, do not.
     */
    @Subscribe
    public void onSelectedSticker(StickerSelectEvent item) {
        if (stickerView.getStickerCount() >= 25) {
            EditorUiUtils.showLimitDialog(this);
        } else {
            StickerHelper.addSticker(this, stickerView, item.getPath());
            if (item.getType() == 1) {
                RecentStickers.add(item.getPath());
                if (stickerPanel != null) {
                    stickerPanel.refreshHistoryState();
                }
            }
        }
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        if (stickerPanel != null) {
            stickerPanel.reloadHistory();
        }
    }

    /**
     * Releases the snapshot set by showColorPicker along with hiding the picker.
     */
    @Override
    public void onDismiss() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setSourceBitmap(null);
    }

    @Override
    protected void onViewCreated(View rootView, final Bundle savedInstanceState) {
        // Without params the activity finishes before any view is touched.
        params = getIntent().getParcelableExtra(CollageParams.TAG);
        if (params == null) {
            finish();
            return;
        }
        draftEntity = params.getDraftEntity();
        fontEntity = params.getFontEntity();
        openResourceType = params.getOpenResourceType();
        openResourceGroupName = params.getOpenResourceGroupName();
        frame = params.getFrame();

        rootView.setOnTouchListener(this);
        this.contentLayout = findViewById(ResourceIds.collage_root);
        this.toolbarContainer = (LinearLayout) findViewById(ResourceIds.collage_toolbar);
        findViewById(ResourceIds.collage_back).setOnClickListener(this);
        findViewById(ResourceIds.collage_menu).setOnClickListener(this);
        findViewById(ResourceIds.collage_share).setOnClickListener(this);
        this.toolbarLayoutParams = (LinearLayout.LayoutParams) this.toolbarContainer.getLayoutParams();
        // Placeholder values; hideToolbar and showToolbar set real ones before each start.
        this.showToolbarAnimator = ValueAnimator.ofInt(0, 0);
        this.hideToolbarAnimator = ValueAnimator.ofInt(0, 0);
        this.showToolbarAnimator.addUpdateListener(this);
        this.hideToolbarAnimator.addUpdateListener(this);
        this.bottomBar = findViewById(ResourceIds.collage_bottom_bar);
        this.bottomMenu = findViewById(ResourceIds.collage_bottom_menu);
        this.toolScroll = (HorizontalScrollView) findViewById(ResourceIds.collage_tool_scroll);
        this.navigationLayout = (NavigationLayout) findViewById(ResourceIds.collage_navigation);
        this.navigationLayout.setOnItemSelectListener(this);
        EditorUiUtils.fillNavigationItems(this, this.navigationLayout, EditorConfig.getInstance().getCollageConfig().getNavigationItems());
        this.spaceView = (CollageSpaceView) findViewById(ResourceIds.collage_space_view);
        this.parentView = (CollageParentView) findViewById(ResourceIds.collage_parent_view);
        this.frameView = (CollageFrameView) findViewById(ResourceIds.collage_frame_view);
        this.drawView = (DrawView) findViewById(ResourceIds.collage_draw_view);
        // spaceView is handed parentView before any canvas sizing happens.
        this.spaceView.setParentView(this.parentView);
        this.collageView = (CollageView) findViewById(ResourceIds.collage_view);
        this.collageView.setCollageListener(new CollageListener() {

            @Override
            public void onSelectionCleared() {
                if (modeManager.isShowing(swapTool)) {
                    modeManager.show(swapTool);
                } else if (modeManager.isShowing(frameTool)) {
                    hideModeMenu();
                }
            }

            @Override
            public void onPhotoDeleted() {
                // Deleting a photo or changing the count resets the template to the default for
                // the new number of photos.
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }

            @Override
            public void onPhotoCountChanged() {
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }

            @Override
            public void onLayoutChanged() {
                if (guideTool != null) {
                    guideTool.refreshPanels();
                }
            }

            @Override
            public void onItemChanged(CollageItem item) {
                if (modeManager.isShowing(photoEditTool)) {
                    modeManager.show(photoEditTool);
                } else if (modeManager.isShowing(swapTool)) {
                    modeManager.show(swapTool);
                }
            }

            @Override
            public void onItemClick(CollageItem item) {
                // A cell with a non-negative index keeps a showing photo-edit or swap panel and
                // otherwise opens the frame tool; a negative index opens the gallery picker.
                if (item.getIndex() >= 0) {
                    if (frameTool == null) {
                        frameTool = new FrameToolPanel(CollageActivity.this, collageView);
                    }
                    if (modeManager.isShowing(photoEditTool)) {
                        modeManager.show(photoEditTool);
                    } else if (modeManager.isShowing(swapTool)) {
                        modeManager.show(swapTool);
                    } else {
                        modeManager.show(frameTool);
                    }
                } else {
                    showGalleryTool(0);
                }
            }
        });
        this.guideLineView = (CollageGuideLineView) findViewById(ResourceIds.collage_guide_line);
        this.guideLineView.setCollageView(this.collageView);
        this.colorPickerView = (ColorPickerView) findViewById(ResourceIds.color_picker_view);
        this.colorPickerView.setListener(this);
        this.stickerView = (StickerView) findViewById(ResourceIds.sticker_view);
        this.stickerView.setStickerListener(new StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    setTextToolVisible(true);
                }
                if (sticker instanceof BitmapSticker) {
                    setPickerPanelVisible(true);
                }
            }

            @Override
            public void onStickerRemoved(Sticker sticker) {
                setTextToolVisible(false);
                if (sticker instanceof BitmapSticker) {
                    setPickerPanelVisible(false);
                }
            }

            @Override
            public void onStickerDoubleClick(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    setTextToolVisible(true);
                    showTextInput();
                }
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    setTextToolVisible(true);
                } else {
                    // Selecting a non-text sticker while the text panel shows only closes that
                    // panel; the picker panel is left as it was.
                    if (textToolPanel != null && textToolPanel.isShowing()) {
                        setTextToolVisible(false);
                        return;
                    }
                }
                if (sticker instanceof BitmapSticker) {
                    setPickerPanelVisible(true);
                } else {
                    setPickerPanelVisible(false);
                }
            }

            @Override
            public void onTouchBlank(MotionEvent event) {
                setStickerPanelVisible(false);
                setTextToolVisible(false);
                setPickerPanelVisible(false);
            }
        });
        this.touchBlocker = findViewById(ResourceIds.text_input_layout);
        this.touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch on the input cover.
                return true;
            }
        });
        this.textDoneButton = (ImageView) findViewById(ResourceIds.text_input_done);
        findViewById(ResourceIds.text_input_cancel).setOnClickListener(this);
        findViewById(ResourceIds.text_input_done).setOnClickListener(this);
        this.textInput = (AppCompatEditText) findViewById(ResourceIds.text_input);
        this.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int sizeBefore, int sizeAfter) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int sizeBefore, int sizeAfter) {
                // The done button is shown only while the field holds text.
                if (charSequence.length() == 0) {
                    textDoneButton.setVisibility(View.GONE);
                } else {
                    textDoneButton.setVisibility(View.VISIBLE);
                }
            }
        });
        KeyboardWatcher.register(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if (modeManager.isShowing(photoTool)) {
                    return;
                }
                stickerView.setTextEditing(false);
                touchBlocker.setVisibility(View.GONE);
                toolbarContainer.setVisibility(View.VISIBLE);
                // On hide, non-empty text either updates the current text sticker when it differs
                // or adds a new sticker; unchanged text returns without redrawing, and empty text
                // adds nothing.
                if (!TextUtils.isEmpty(textInput.getText())) {
                    Sticker sticker = stickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        if (!textInput.getText().toString().equals(((TextSticker) sticker).getText())) {
                            ((TextSticker) sticker).setText(textInput.getText().toString()).refreshLayout();
                            stickerView.invalidate();
                        } else {
                            return;
                        }

                    } else {
                        stickerView.addSticker(createTextSticker(textInput.getText().toString()));
                        textToolPanel.onTextAdded();
                    }
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (modeManager.isShowing(photoTool)) {
                    return;
                }
                stickerView.setTextEditing(true);
                touchBlocker.setPadding(0, 0, 0, keyboardHeight);
                touchBlocker.setVisibility(View.VISIBLE);
                toolbarContainer.setVisibility(View.INVISIBLE);
            }
        });

        // 面板动画管理
        modeManager = new PanelAnimator(this, new PanelListener() {
            @Override
            // 面板出现
            public void onPanelShown(BasePanel panel) {
                // Panels choose whether they hide the toolbar and whether at once or animated; all
                // others bring it back.
                if (panel.hidesToolbar()) {
                    hideToolbar(panel.hidesToolbarImmediately());
                } else {
                    showToolbar();
                }
            }

            @Override
            // 面板消失
            public void onPanelHidden(BasePanel panel) {
                if (panel.hidesToolbar()) {
                    showToolbar();
                }
                // Selection is kept in SWAP2 mode so a pending swap survives the panel closing.
                if (collageView.getMode() != CollageMode.SWAP2) {
                    collageView.clearSelection();
                }
            }
        });

        if (draftEntity == null) {
            final int widthHeight = ScreenUtil.getScreenWidth(this);
            // A new collage starts as a square as wide as the screen, with ratio position 6.
            setCanvasSize(widthHeight, widthHeight, true);
            ratioEntity = RatioEntity.getRatioEntity(this, 6);
            // 将选择的图片设置给collageView,并计算默认的模板
            List<ImageEntity> photoDataList = params.getPhotos();
            List<CollagePhoto> list = new ArrayList<>();
            for (ImageEntity entity : photoDataList) {
                list.add(new CollagePhoto(CollageActivity.this, entity));
            }
            collageView.setPhotos(list);
            // 设置默认的模板
            final Template template = params.getTemplate() == null ? TemplateHelper.get().getDefaultTemplate(photoDataList.size()) : params.getTemplate();
            collageView.post(new Runnable() {
                @Override
                public void run() {
                    collageView.setTemplate(template);
                }
            });
            // 从其他页面打开，进行初始化操作
            if (openResourceType == 0 && !TextUtils.isEmpty(openResourceGroupName)) {
                // 设置背景
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backgroundTool = new CollageBackgroundPanel(CollageActivity.this);
                        backgroundTool.selectGroupByName(openResourceGroupName);
                        modeManager.show(backgroundTool);
                    }
                }, 500);
            } else if (openResourceType == 1 && !TextUtils.isEmpty(openResourceGroupName)) {
                // 设置贴纸
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setStickerPanelVisible(true);
                        stickerPanel.scrollToGroup(openResourceGroupName);
                    }
                }, 500);
            } else if (fontEntity != null) {
                // 设置文本编辑
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTextInput();
                    }
                }, 500);
            } else if (frame != null) {
                // 设置边框
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameView.setFrame(frame);
                        showFrameTool();
                    }
                }, 500);
            } else {
                collageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuideTool();
                    }
                }, 500);
            }
        } else {
            loadDraft();
        }
        // recentPaths starts empty on each launch and is not stored in drafts.
        recentPaths = new ArrayList<>();
        // Both registrations are removed again in onDestroy.
        DownloadManager.getInstance().addListener(this);
        RequestManager.addCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_collage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo crop and mosaic results fall through to refreshSelectedPhoto at the end;
        // every other branch returns. A crop with no selected cell also returns early.
        if (requestCode == REQ_PHOTO_CROP && RESULT_OK == resultCode) {
            // 照片裁剪
            String stringExtra = data.getStringExtra("key_crop_path");
            CropConfig stringExtra2 = data.getParcelableExtra("key_crop_config");
            CollagePhoto selectedPhoto = this.collageView.getSelectedPhoto();
            if (selectedPhoto == null) {
                return;
            }
            selectedPhoto.setRealPath(stringExtra);
            selectedPhoto.setCropConfig(stringExtra2);
        } else if (requestCode == REQ_MOSAIC_EDIT && RESULT_OK == resultCode) {
            // 马赛克编辑
            String stringExtra3 = data.getStringExtra("MOSAIC_PATH");
            this.collageView.getSelectedPhoto().setRealPath(stringExtra3);
        } else {
            // Reloads backgrounds whatever the result, and selects the returned group when one is
            // named.
            if (requestCode == REQ_PHOTO_ADJUST) {
                if (backgroundTool != null) {
                    backgroundTool.loadBackgrounds();
                    if (data != null) {
                        String groupName = data.getStringExtra("key_use_group");
                        if (groupName != null) {
                            backgroundTool.selectGroupByName(groupName);
                        }
                        return;
                    }
                    return;
                }
                return;
            } else if (requestCode == REQ_RESOURCE_ADJUST && RESULT_OK == resultCode) {
                if (stickerPanel != null) {
                    stickerPanel.reloadHistory();
                    String groupName2 = data.getStringExtra("key_use_group");
                    if (groupName2 != null) {
                        stickerPanel.scrollToGroup(groupName2);
                        return;
                    }
                    return;
                }
                return;
            } else if (requestCode == REQ_MOSAIC_ADJUST) {
                if (stickerPanel != null) {
                    stickerPanel.reloadHistory();
                    return;
                }
                return;
            } else if (requestCode == REQ_FONT_ADJUST) {
                if (textToolPanel != null && data != null) {
                    FontEntity useEntity = data.getParcelableExtra("key_use_font");
                    textToolPanel.setFont(useEntity);
                }
                return;
            } else if (requestCode == REQ_FRAME_ADJUST && RESULT_OK == resultCode) {
                // 调整边框
                if (framePanel != null && data != null) {
                    FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
                    framePanel.applyFrame(frame);
                }
                return;
            } else if (requestCode == REQ_CUTOUT_PHOTO && RESULT_OK == resultCode) {
                // 选择需要抠图的照片
                if (data != null) {
                    ImageEntity photo = data.getParcelableExtra("key_selected_photo");
                    if (photo == null) return;
                    final int requestCode1 = REQ_CUTOUT_EDIT;
                    CutoutHelper.openCutout(this, photo.getPath(), 1, requestCode1);
                }
                return;
            } else if (requestCode == REQ_CUTOUT_EDIT && RESULT_OK == resultCode) {
                // 抠图完成
                if (stickerPanel != null) {
                    stickerPanel.refreshCustomState();
                }
                // The cutout is added only under the 25-sticker limit, through onSelectedSticker
                // with type 0 so it stays out of recent history.
                if (stickerView.getStickerCount() < 25) {
                    String stringExtra = data.getStringExtra("CUTOUT_PATH");
                    onSelectedSticker(new StickerSelectEvent(0, stringExtra));
                }
                return;
            } else if (requestCode == REQ_BITMAP_STICKER && RESULT_OK == resultCode) {
                if (data != null) {
                    final ImageEntity image = data.getParcelableExtra("key_selected_photo");
                    if (image == null) return;
                    // The photo is loaded asynchronously, capped at 640 x 640, and becomes a
                    // sticker only when Glide delivers it.
                    Glide.with(this).asBitmap().load(image.getPath()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(640, 640).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            stickerView.addSticker(new BitmapSticker(CollageActivity.this, bitmap, image.getPath(), 0));
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }
                    });
                }
                return;
            } else if (requestCode == REQ_ERASER_CROP && RESULT_OK == resultCode) {
                // Updates the selected photo sticker with the cropped path and crop settings;
                // without one the result is ignored.
                if (data != null && stickerView.getCurrentBitmapSticker() != null) {
                    // 剪切
                    String cropPath = data.getStringExtra("key_crop_path");
                    CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
                    BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
                    bitmapSticker.setPath(cropPath);
                    bitmapSticker.setCropConfig(cropConfig);
                    stickerView.updateBitmapSticker(this, bitmapSticker);
                }
                return;
            } else if (requestCode == REQ_GALLERY_PICK && resultCode == RESULT_OK) {
                if (data != null && galleryPanel != null) {
                    ClipData clipData = data.getClipData();
                    Uri uri;
                    // With several items only the first one is used; a single pick arrives through
                    // getData instead.
                    if (clipData != null) {
                        uri = clipData.getItemAt(0).getUri();
                    } else if (data.getData() != null) {
                        uri = data.getData();
                    } else {
                        return;
                    }
                    String paths = MediaUtils.getPathFromUri(this, uri);
                    galleryPanel.selectImageByPath(paths);
                }
                return;
            } else {
                return;
            }
        }
        this.collageView.refreshSelectedPhoto();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shared by both toolbar animators; each frame moves the toolbar by changing its top
        // margin.
        toolbarLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        toolbarContainer.setLayoutParams(toolbarLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // While a draft save runs, back presses are ignored.
        if (saving) {
            return;
        }
        // 收起menuDialog
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            return;
        }
        // 收起颜色选择器
        if (colorPickerView.isShown()) {
            onDismiss();
        }
        // 收起当前panel
        if (currentPanel != null && currentPanel.tryHide()) {
            return;
        }
        if (pickerPanel != null && pickerPanel.onBackPressed()) {
            return;
        }
        if (modeManager.closeIfOpen()) {
            return;
        } else {
            // An existing draft is saved and the screen finishes without asking; saving is reset
            // only on failure, so back stays blocked after success.
            if (draftEntity != null) {
                // 保存草稿
                saving = true;
                saveDraft(new SaveCallback() {

                    @Override
                    public void onFailed() {
                        saving = false;
                    }

                    @Override
                    public void onSuccess() {
                        finish();
                        ToastUtil.showTip(CollageActivity.this, StringRes.draft_saved);
                    }
                });
            } else {
                showExitDialog(true, new OptionCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming hands the photos back to the caller and leaves without a
                        // draft.
                        setPhotoResult();
                        CollageActivity.super.onBackPressed();
                    }

                    @Override
                    public void onCancel() {
                        // The cancel choice saves a new draft, then finishes every BaseActivity in
                        // the stack, through the go-home delegate when one is set.
                        saving = true;
                        // 保存草稿
                        saveDraft(new SaveCallback() {
                            @Override
                            public void onFailed() {
                                saving = false;
                            }

                            @Override
                            public void onSuccess() {
                                IGoHomeDelegate proxy = params.getGoHomeDelegate();
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Activity activity : ActivityStack.getInstance().getActivities()) {
                                            if (activity instanceof BaseActivity) {
                                                activity.finish();
                                            }
                                        }
                                    }
                                };
                                if (proxy != null) {
                                    proxy.goHome(CollageActivity.this, run);
                                } else {
                                    run.run();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any click cancels a pending swap, even one then dropped by the click throttle.
        if (collageView.getMode() == CollageMode.SWAP2)
            collageView.cancelSwap();
        if (!ClickHelper.isClickAllowed()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.collage_back) {
            onBackPressed();
        } else if (id == ResourceIds.collage_menu) {
            if (menuDialog == null)
                menuDialog = new CollageMenu(this);
            menuDialog.show();
        } else if (id == ResourceIds.collage_share) {
            if (currentPanel != null && currentPanel.isVisible()) {
                currentPanel.hide(false);
            }
            setPickerPanelVisible(false);
            exportShare();
        } else if (id == ResourceIds.text_input_cancel) {
            // Cancel restores the sticker's original text before closing the keyboard, so the hide
            // handler sees no change and commits nothing.
            Sticker sticker = stickerView.getCurrentSticker();
            if (sticker instanceof TextSticker) {
                String text = ((TextSticker) sticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    textInput.setText(text);
                    textInput.setSelection(text.length());
                }
            } else {
                textInput.setText("");
            }
            EditTextUtils.hideKeyboard(textInput, this);
        } else if (id == ResourceIds.text_input_done) {
            // Done only closes the keyboard; onKeyboardHidden commits the text.
            EditTextUtils.hideKeyboard(textInput, this);
        }
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance().removeListener(this);
        RequestManager.removeCallback(this);
        RequestManager.shutdown();
        KeyboardWatcher.unregister(this);
        BrushManager.getInstance().clear();
        // Temp directories are cleared off the UI thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EditorUiUtils.clearTempDirs();
            }
        });
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switches off the export mode set by exportShare and saveDraft once the screen is back in
        // front.
        if (collageView != null) {
            collageView.setExportMode(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts on ACTION_DOWN only: picker, swap and selection are always cleared, then the first
        // panel that closes consumes the touch; otherwise false lets it pass on.
        if (event.getAction() == 0) {

            if (colorPickerView.isShown()) {
                onDismiss();
            }

            if (collageView.getMode() == CollageMode.SWAP2) {
                collageView.cancelSwap();
            }

            // 取消选中
            if (collageView.getSelectedItem() != null) {
                collageView.clearSelection();
            }

            if (modeManager.closeIfOpen()) {
                return true;
            }

            // 收起当前panel
            if (currentPanel != null && currentPanel.tryHide()) {
                return true;
            }

            // 收起pickerPanel
            if (pickerPanel != null && pickerPanel.onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
