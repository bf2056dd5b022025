/*
 * Hosts a free-layout photo board: a FreeStyleView holding the photos sits inside parentView,
 * together with a draw layer, a sticker layer and guide lines, all sized by the chosen ratio. Each
 * bottom navigation item opens an operation panel through one PanelAnimator, whose listener slides
 * the top panel in and out. Text and sticker panels are tracked separately in activePanel.
 * initViews reads FreestyleParams first and then either lays out the passed photos with a default
 * template or rebuilds a saved draft from its JSON config. Saving a draft and sharing both render
 * parentView into a bitmap at the export width, and draft files are written on a background
 * executor.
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
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonSyntaxException;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.draft.DraftEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleGuideLineView;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.freestyle.FreestyleSpaceView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawView;

import ads.OnSizeChangedListener;

import drawing.BrushManager;

import callback.SaveCallback;

import color.ColorRepository;
import color.ColorValue;

import app.editor.loading.AccountManager;
import config.IBitmapSupplier;

import app.crop.OptionCallback;

import ads.request.Callback;
import ads.request.RequestManager;

import app.editor.model.DraftManager;
import drafts.DrawableInfo;
import app.editor.model.FreestyleConfig;
import app.editor.model.PositionUtils;
import drafts.ShapeInfo;

import app.theme.ColorPalette;
import app.theme.EditorPaths;
import app.theme.EditorPrefs;
import app.theme.EditorUiUtils;
import app.theme.ImageIntents;
import gallery.glide.ImageLoader;

import event.DaoEvent;

import app.model2.BackgroundEvent;
import app.model2.CodeNameBean;
import app.model2.FontUpdateEvent;
import app.model2.StickerUpdateEvent;

import eventbus.Subscribe;

import executor.BackgroundExecutor;

import app.database.FontDao;

import base.BaseFragment2;

import app.photoeditor.freestyle.BackgroundPanel;
import app.photoeditor.freestyle.FreestyleDoodlePanel;
import app.photoeditor.freestyle.FreestyleGalleryPanel;
import app.photoeditor.freestyle.FreestyleRatioPanel;
import app.photoeditor.freestyle.FreestyleStylePanel;
import app.photoeditor.freestyle.FreestyleTabPanel;
import app.photoeditor.freestyle.FreestyleTemplatePanel;
import app.photoeditor.freestyle.FreestyleToolbarPanel;

import helper.BitmapUtils;
import app.view.ColorConverter;
import app.gallery.util.DateFormatter;
import files.FileUtil;
import app.json.JsonUtils;
import helper.ToolUtils;

import keyboard.KeyboardUtils;

import app.sticker.Sticker;

import media.scan.ImageScanner;
import media.scan.MediaUtils;
import media.scan.ScanListener;

import navigation.OnItemSelectedListener;

import app.panel.BasePanel;
import app.panel.PanelAnimator;
import app.panel.PanelListener;

import panel.AnimatedPanel;
import panel.StickerGroupPanel;
import panel.ToolPanel;

import app.item.FreestyleItem;
import photo.FreestyleViewListener;
import app.item.PhotoItem;

import res.Layouts;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.photoeditor.save.BaseSaveTask;
import app.photoeditor.save.ImageSaveTask;
import app.photoeditor.save.SaveTaskManager;

import app.layer.DrawableSticker;
import app.layer.LayerListener;
import app.layer.StickerItem;
import app.layer.StickerUtils;

import common.AppContext;
import app.util.ClickHelper;
import common.EditTextUtils;
import util.ScreenUtil;
import app.common.StreamUtils;
import common.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

/**
 * One instance serves as the listener for scans, clicks, touches, navigation items, colour values,
 * animator frames and request callbacks; initViews registers it with each source, and onDestroy
 * unregisters the scanner and request callbacks.
 */
public class FreestyleActivity extends BaseEditorActivity implements ScanListener, View.OnClickListener,
		View.OnTouchListener, OnItemSelectedListener, ColorPickerView.ValueListener,
		ValueAnimator.AnimatorUpdateListener, Callback {

	/**
	 * Launch parameters read from the intent in initViews, where the activity finishes if they are
	 * missing; they supply the output directory, the save listener and the home and share
	 * delegates.
	 */
	private FreestyleParams params;
	/**
	 * Null for a fresh board; saveDraft creates it on the first save, and from then on back press
	 * saves silently instead of asking.
	 */
	private DraftEntity draft;
	/**
	 * Ratio applied last; the ad container's size listener applies it again because a new ad
	 * height changes the space left for the canvas.
	 */
	private RatioEntity ratio;
	private View contentView;
	private FrameLayout slidingPanel;
	/**
	 * Layout params of the sliding top panel; its topMargin moves between minus the panel height
	 * (hidden) and 0 (shown).
	 */
	private LinearLayout.LayoutParams panelParams;
	/**
	 * Both animators are created with a 0 to 0 range and get their real range just before each
	 * start.
	 */
	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;
	private BannerAdsContainer adsContainer;
	private FrameLayout optionsLayout;
	private CustomHorizontalScrollView menuScrollView;
	private NavigationLayout navigationLayout;
	private FreestyleSpaceView spaceView;
	/**
	 * The canvas that setCanvasSize resizes and that renderBitmap and saveDraft draw into the
	 * output bitmap.
	 */
	public FreestyleParentView parentView;
	private DrawView drawView;
	public FreeStyleView freeStyleView;
	private FreestyleGuideLineView guideLineView;
	private StickerView stickerView;
	private ColorPickerView colorPickerView;

	/**
	 * Shows one operation panel at a time; the listener built in initViews slides the top panel
	 * whenever a panel opens or closes.
	 */
	private PanelAnimator operationManager;
	/**
	 * Each operation panel below is null until it is first shown, then kept for reuse.
	 */
	private FreestyleGalleryPanel photoOperation;
	private FreestyleTemplatePanel shapeOperation;
	private FreestyleRatioPanel guideOperation;
	private FreestyleStylePanel adjustOperation;
	private BackgroundPanel backgroundOperation;
	private FreestyleTabPanel borderOperation;
	private FreestyleDoodlePanel brushOperation;
	/**
	 * Created by the photo-selected listener the first time a photo is picked on the board.
	 */
	private FreestyleToolbarPanel layerOperation;

	/**
	 * Created on the first toggleTextPanel(true) and re-attached after that.
	 */
	private ToolPanel textPanel;
	/**
	 * Shown while the keyboard is up and consumes every touch, so the canvas below cannot be
	 * edited while typing.
	 */
	private View touchShield;
	private ImageView clearButton;
	private AppCompatEditText textInput;

	/**
	 * Paths added through addPhoto, newest first; created at the end of initViews, so addPhoto
	 * needs initViews to have run.
	 */
	private ArrayList<String> selectedPaths;

	/**
	 * Starts the board for a result with params in the intent; overridePendingTransition(0, 0)
	 * turns off the window transition.
	 */
	public static void startFreestyle(Activity activity, int requestCode, FreestyleParams params ) {
		Intent intent = new Intent(activity, FreestyleActivity.class);
		intent.putExtra(FreestyleParams.TAG, params);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}

	public void addPhoto(ImageEntity imageEntity) {
		// Duplicates are ignored and new paths go to the front: with [a], adding b gives [b, a],
		// and adding a again leaves it unchanged.
		if (!selectedPaths.contains(imageEntity.getPath())) {
			selectedPaths.add(0, imageEntity.getPath());
		}
	}

	/**
	 * New text sticker using the first font in FontDao, so the font list must hold at least one
	 * entry; refresh runs only after both text and font are set.
	 */
	public StickerItem createTextSticker(String text) {
		StickerItem sticker = new StickerItem(this, 0);
		sticker.setText(text);
		sticker.setFont((FontEntity) FontDao.getInstance().getAllFonts().get(0));
		sticker.refresh();
		return sticker;
	}

	/**
	 * Union of selectedPaths and the board's photo paths, first occurrence kept: selected [b, a]
	 * and board photos a, c give [b, a, c].
	 */
	public ArrayList collectPhotoPaths() {
		ArrayList paths = new ArrayList();
		for (String path : selectedPaths) {
			if (!paths.contains(path)) {
				paths.add(path);
			}
		}
		for (PhotoItem item : freeStyleView.getPhotos()) {
			if (!paths.contains(item.getPath())) {
				paths.add(item.getPath());
			}
		}
		return paths;
	}

	/**
	 * Routes a picked colour to the first open target, checked in this order: adjust panel,
	 * background panel, brush panel, text panel. A value of 0 is ignored, and if none of them is
	 * open the colour goes nowhere.
	 */
	@Override
	public void onValueChanged(int color) {
		if (color != 0) {
			if (operationManager.isShowing(adjustOperation)) {
				adjustOperation.onStyleIndexChanged(color);
			} else if (operationManager.isShowing(backgroundOperation)) {
				backgroundOperation.setOpacity(color);
			} else if (operationManager.isShowing(brushOperation)) {
				brushOperation.applyColor(color);
			} else if (textPanel != null && textPanel.isVisible()) {
				textPanel.setEffectIndex(color);
			}
		}
	}

	/**
	 * Ads follow the options layout; INVISIBLE keeps their space, so hiding them does not shift
	 * the layout.
	 */
	public void updateAdsVisibility() {
		adsContainer.setVisibility(optionsLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * @param skipScaling : 是否跳过缩放。缩放应该是给用户看的，并不是实际大小
	 */
	public void setCanvasSize(int width, int height, boolean skipScaling) {
		// The layout size is set exactly; the scale below only changes how it is drawn on screen.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;

		parentView.setLayoutParams(layoutParams);

		if (!skipScaling) {
			// Only height is compared: a 2000 px canvas in a 1000 px space view is drawn at 0.5,
			// while anything that fits stays at 1, so the canvas is never enlarged.
			float scale;

			if (height > spaceView.getHeight()) {
				scale = (float) spaceView.getHeight() / height;
			} else {
				scale = 1;
			}

			parentView.setScaleX(scale);
			parentView.setScaleY(scale);
		}
	}

	/**
	 * Height budget for the canvas: content height minus the top panel and the menu strip. Views
	 * report 0 before layout, which is why initViews calls applyRatio from posted runnables.
	 */
	public int getAvailableHeight() {
		return contentView.getHeight() - slidingPanel.getHeight() - menuScrollView.getHeight();
	}

	public RatioEntity getCurrentRatio() {
		return ratio;
	}

	/**
	 * Counts photos on the board, not the entries in selectedPaths.
	 */
	public int getSelectedCount() {
		return freeStyleView.getPhotos().size();
	}

	/**
	 * Each board photo's output path, in board order.
	 */
	public ArrayList getOutputPaths() {
		ArrayList resultPaths = new ArrayList();
		for (PhotoItem item : freeStyleView.getPhotos()) {
			resultPaths.add(item.getOutputPath());
		}
		return resultPaths;
	}

	/**
	 * Puts the output paths into the result intent; run only from the exit confirmation in
	 * onBackPressed.
	 */
	private void setSelectedPhotosResult() {
		ArrayList paths = getOutputPaths();
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("key_selected_photo", paths);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Fits the ratio into screen width by available height. A width of 0 or less means a free
	 * ratio that fills both. Otherwise the wider shape wins: with a screen of 1080 by 1500 (screen
	 * ratio 0.72), a 1:1 ratio (1.0 > 0.72) gives 1080 by 1080, and 9:16 (0.5625) gives a width of
	 * 1500 × 0.5625 + 0.5 = 844 and a height of 1500.
	 */
	public void applyRatio(RatioEntity ratioEntity) {
		ratio = ratioEntity;

		int width;
		int height;

		if (ratioEntity.getWidth() <= 0) {
			width = ScreenUtil.getScreenWidth(this);
			height = (int) (getAvailableHeight());
		} else {
			// The + 0.5f in both branches rounds to the nearest pixel before the int cast.
			float aspectRatio = (float) ratioEntity.getWidth() / ratioEntity.getHeight();
			float screenRatio = (float) ScreenUtil.getScreenWidth(this) / getAvailableHeight();

			if (aspectRatio > screenRatio) {
				width = (int) (ScreenUtil.getScreenWidth(this));
				height = (int) (ScreenUtil.getScreenWidth(this) / aspectRatio + 0.5f);
			} else {
				width = (int) (getAvailableHeight() * aspectRatio + 0.5f);
				height = (int) (getAvailableHeight());
			}
		}
		// Passed with scaling on, so setCanvasSize can still shrink the canvas to the space view's
		// height.
		setCanvasSize(width, height, false);
	}

	/**
	 * Dispatches each returning screen's result by request code to the board or to the panel it
	 * belongs to; a result meant for a panel that was never created is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned crop path and config go to the photo currently selected; with no photo
		// selected the result is ignored.
		if (requestCode == 65 && RESULT_OK == resultCode) {
			// 裁剪
			String path = data.getStringExtra("key_crop_path");
			CropConfig config = data.getParcelableExtra("key_crop_config");

			PhotoItem photoItem = freeStyleView.getCurrentPhoto();
			if (photoItem == null) {
				return;
			}
			photoItem.setCropPath(path);
			photoItem.setCropConfig(config);
			freeStyleView.refresh();
		} else if (requestCode == 66 && RESULT_OK == resultCode) {
			// 打码
			String mosaicPath = data.getStringExtra("MOSAIC_PATH");
			freeStyleView.getCurrentPhoto().setCropPath(mosaicPath);
			freeStyleView.refresh();
		} else if (requestCode == 34) {
			if (backgroundOperation != null) {
				backgroundOperation.reloadBackgrounds();
				if (data != null) {
					String groupName = data.getStringExtra("key_use_group");
					if (groupName != null) {
						backgroundOperation.selectGroupByName(groupName);
					}
				}
			}
		} else if (requestCode == 33 && RESULT_OK == resultCode) {
			if (stickerPanel != null) {
				stickerPanel.reloadHistory();
				String groupName = data.getStringExtra("key_use_group");
				if (groupName != null) {
					stickerPanel.scrollToGroup(groupName);
				}
			}
		} else if (requestCode == 38) {
			if (stickerPanel != null) {
				stickerPanel.reloadHistory();
			}
		} else if (requestCode == 35) {
			if (textPanel != null && data != null) {
				FontEntity font = data.getParcelableExtra("key_use_font");
				textPanel.applyFont(font);
			}
		} else if (requestCode == 52) {
			if (RESULT_OK == resultCode && data != null && photoOperation != null) {
				Uri imageUri;

				ClipData clip = data.getClipData();
				if (clip != null) {
					imageUri = clip.getItemAt(0).getUri();
				} else {
					if (data.getData() == null) {
						return;
					}
					imageUri = data.getData();
				}
				// Turns the returned Uri into a file path before handing it to the gallery panel.
				String imagePath = MediaUtils.getFilePathFromUri(this, imageUri);
				photoOperation.selectImageByPath(imagePath);
			}
		} else if (requestCode == 81) {
			if (RESULT_OK == resultCode) {
				if (data != null) {
					ImageEntity path = data.getParcelableExtra("key_selected_photo");
					if (path != null) {
						ImageIntents.openCutout(this, path.getPath(), 1, 82);
					}
				}
			}
		} else if (requestCode == 82) {
			if (RESULT_OK == resultCode) {
				if (stickerPanel != null) {
					stickerPanel.refreshCustomState();
				}
				// 抠图
				if (stickerView.getStickerCount() < 25) {
					String cutoutPath = data.getStringExtra("CUTOUT_PATH");
					onSelectedSticker(new CodeNameBean(0, cutoutPath));
				}
			}
		}
	}

	/**
	 * Shared by both animators: each frame writes the value into topMargin, and setLayoutParams is
	 * called again so the new margin is laid out.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int animationValue = (int) animation.getAnimatedValue();

		panelParams.topMargin = animationValue;
		slidingPanel.setLayoutParams(panelParams);
	}

	/**
	 * Makes the top panel visible and slides it from minus its height to 0, unless it already sits
	 * at 0.
	 */
	public void showPanel() {
		slidingPanel.setVisibility(View.VISIBLE);
		updateAdsVisibility();

		if (panelParams.topMargin != 0) {
			showAnimator.setIntValues(-slidingPanel.getHeight(), 0);
			showAnimator.start();
		}
	}

	/**
	 * With show true, the margin snaps to 0 and the panel is made INVISIBLE, keeping its space;
	 * with false, it slides up to minus its height unless it is already there. onPanelShown passes
	 * the panel's isRightSide value as show.
	 */
	public void togglePanel(boolean show) {
		if (show) {
			if (panelParams.topMargin != 0) {
				panelParams.topMargin = 0;
				slidingPanel.setLayoutParams(panelParams);
			}

			slidingPanel.setVisibility(View.INVISIBLE);
			updateAdsVisibility();
		} else {
			updateAdsVisibility();

			if (panelParams.topMargin != -slidingPanel.getHeight()) {
				hideAnimator.setIntValues(0, -slidingPanel.getHeight());
				hideAnimator.start();
			}
		}
	}

	/**
	 * activePanel is whichever of the text or sticker panel was attached last; back press, touches
	 * and share hide it through this reference.
	 */
	private StickerGroupPanel stickerPanel;
	private AnimatedPanel activePanel;

	/** The board hears the bus: its @Subscribe handlers below (a picked sticker, updated stickers and backgrounds). */
	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Subscribe
	public void onBackgroundUpdate(BackgroundEvent event) {
		if (backgroundOperation != null) {
			backgroundOperation.reloadBackgrounds();
		}
	}

	/**
	 * Bus handler for a picked sticker. At 25 stickers the limit dialog shows instead of adding
	 * one. Code 1 also records the name as recent and refreshes the history marks; other codes
	 * skip that.
	 */
	@Subscribe
	public void onSelectedSticker(CodeNameBean bean) {
		if ((stickerView).getStickerCount() >= 25) {
			// 添加数量满
			EditorUiUtils.showLimitDialog(this);
		} else {
			ImageLoader.loadSticker(this, stickerView, bean.getName());
			if (bean.getCode() == 1) {
				StickerUtils.addRecentSticker(bean.getName());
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
	 * Showing closes any operation panel first. The first show builds the panel with attach(true,
	 * true); later shows call attach(true, false) and reload its pages. Hiding acts only when the
	 * text panel is the active one, so it never closes the sticker panel.
	 */
	public void toggleTextPanel(boolean show) {
		if (show) {
			clearOperation();
			if (textPanel == null) {
				textPanel = new ToolPanel(this, stickerView);
				textPanel.attach(true, true);
			} else {
				textPanel.attach(true, false);
				textPanel.reloadPanels();
			}
			activePanel = textPanel;
		} else if (textPanel != null && activePanel instanceof ToolPanel) {
			textPanel.hide(true);
		}
	}

	/**
	 * Unlike the text panel, showing this one leaves any open operation panel in place; hiding
	 * acts only when it is the active panel.
	 */
	public void toggleStickerPanel(boolean show) {
		if (show) {
			if (stickerPanel == null) {
				stickerPanel = new StickerGroupPanel(this);
				stickerPanel.attach(false, true);
			} else {
				stickerPanel.attach(false, false);
			}
			activePanel = stickerPanel;
		} else if (stickerPanel != null && activePanel instanceof StickerGroupPanel) {
			stickerPanel.hide(true);
		}
	}

	@Override
	public void onProgress(String mediaId, long progress, long total) {

	}

	@Override
	public void onComplete(String s) {

	}

	/**
	 * Only an error value of 0 is acted on. A media id naming a known sticker group reloads
	 * history and scrolls there; otherwise an id containing "font" marks the font in FontDao on
	 * the background executor and posts FontUpdateEvent.
	 */
	@Override
	public void onError(String mediaId, int error) {
		if (error == 0) {
			if (stickerPanel != null && stickerPanel.hasGroup(mediaId)) {
				stickerPanel.reloadHistory();
				stickerPanel.scrollToGroup(mediaId);
			} else if (mediaId.contains("font")) {
				BackgroundExecutor.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						FontDao.getInstance().touchFont(mediaId);
						DaoEvent.getDefault().post(new FontUpdateEvent());
					}
				});
			}
		}
	}

	/**
	 * Reloads the board's images and the gallery panel's list, if the panel exists.
	 */
	@Override
	public void onImagesChanged() {
		freeStyleView.reloadImages();
		if (photoOperation != null) {
			photoOperation.onImagesChanged();
		}
	}

	@Override
	public void onImageSelected(ImageEntity entity) {
		if (photoOperation != null) {
			photoOperation.selectImage(entity);
		}
	}

	public void hideOptions() {
		optionsLayout.setVisibility(View.INVISIBLE);
		updateAdsVisibility();
	}

	/**
	 * Showing the options also clears the sticker selection.
	 */
	public void showOptions() {
		optionsLayout.setVisibility(View.VISIBLE);
		updateAdsVisibility();
		stickerView.setSelectedSticker(null);
	}

	public void clearOperation() {
		operationManager.close();
	}

	/** Same as clearOperation: closes the open operation panel. */
	public void closePanel() {
		clearOperation();
	}

	/** Closes the colour picker if it is open. */
	public void closePopups() {
		if (colorPickerView.isShown()) {
			onColorPickerClosed();
		}
	}

	/** Same as closePopups. */
	public void dismissColorPicker() {
		closePopups();
	}

	/** Same as closePopups. */
	public void hideColorPicker() {
		closePopups();
	}

	/** Another background page was chosen: a colour picker opened for the last page closes. */
	public void onBackgroundPageChanged() {
		closePopups();
	}

	/** The edit handle of a text sticker opens the keyboard on its text. */
	public void onStickerEdit() {
		if (stickerView.getSelectedSticker() instanceof StickerItem) {
			showTextInput();
		}
	}

	/** Opens a tool page over the editor; back removes it again (see onBackPressed). */
	public void showFragment(BaseFragment2 fragment) {
		closePopups();
		getSupportFragmentManager().beginTransaction().replace(ResourceIds.fragmentContainer, fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * The guide, shape, adjust and photo panels below follow one pattern: build on first use, keep
	 * the instance, show it through operationManager.
	 */
	public void showGuideOperation() {
		if (guideOperation == null) {
			guideOperation = new FreestyleRatioPanel(this);
		}
		operationManager.show(guideOperation);
	}

	public void showShapeOperation() {
		if (shapeOperation == null) {
			shapeOperation = new FreestyleTemplatePanel(this, freeStyleView);
		}
		operationManager.show(shapeOperation);
	}

	/**
	 * The mode picks the panel's tabs before it shows; navigation types 100 to 105 are passed
	 * through as the mode unchanged.
	 */
	public void showBorderOperation(int mode) {
		if (borderOperation == null) {
			borderOperation = new FreestyleTabPanel(this, freeStyleView);
		}
		borderOperation.setPanelsByMode(mode);
		operationManager.show(borderOperation);
	}

	/**
	 * Prefills the input from the selected text sticker with the cursor at the end. An empty
	 * sticker text leaves the previous input as it was, and no text sticker clears it. The text is
	 * applied later, when the keyboard hides.
	 */
	public void showTextInput() {
		Sticker selectedSticker = stickerView.getSelectedSticker();
		if (selectedSticker instanceof StickerItem) {
			String text = ((StickerItem) selectedSticker).getText();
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

	public void showAdjustOperation() {
		if (adjustOperation == null) {
			adjustOperation = new FreestyleStylePanel(this, freeStyleView);
		}
		operationManager.show(adjustOperation);
	}

	/**
	 * Taps are debounced by ClickHelper; the item's int tag picks the action, and tags not listed
	 * are ignored.
	 */
	@Override
	public void onItemSelected(int position) {
		if (!ClickHelper.isClickAllowed()) {
			return;
		}

		int type = (int) navigationLayout.getChildAt(position).getTag();
		switch (type) {
		case 5:
			showPhotoOperation(0);
			break;
		// Text entry is refused at 25 stickers, the same cap used for image stickers.
		case 6:
			if (stickerView.getStickerCount() >= 25) {
				EditorUiUtils.showLimitDialog(this);
			} else {
				showTextInput();
			}
			break;
		case 1:
			if (backgroundOperation == null) {
				backgroundOperation = new BackgroundPanel(this);
			}
			operationManager.show(backgroundOperation);
			break;
		case 7:
			if (brushOperation == null) {
				brushOperation = new FreestyleDoodlePanel(this, drawView);
			}
			operationManager.show(brushOperation);
			break;
		case 4:
			toggleStickerPanel(true);
			break;
		case 2:
			showGuideOperation();
			break;
		case 8:
			// Opens another app by package name, or its install page.
			EditorUiUtils.openAppOrInstall(this, "pic.collage.maker.photocollage");
			break;
		case 3:
			showAdjustOperation();
			break;
		case 0:
			showShapeOperation();
			break;
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
			showBorderOperation(type);
			break;
		}
	}

	/**
	 * Scrolls the gallery panel to position before showing it.
	 */
	public void showPhotoOperation(int position) {
		if (photoOperation == null) {
			photoOperation = new FreestyleGalleryPanel(this, freeStyleView);
		}
		photoOperation.scrollToPosition(position);
		operationManager.show(photoOperation);
	}

	/**
	 * Hides the bottom bar while the picker is open and seeds the picker with parentView's current
	 * colour.
	 */
	public void showColorPicker() {
		findViewById(ResourceIds.bottomBar).setVisibility(View.GONE);
		colorPickerView.setVisibility(View.VISIBLE);
		colorPickerView.setInitialColor(ColorConverter.getViewColor(parentView));
		colorPickerView.reset();
	}

	/**
	 * The bottom bar comes back unless the brush panel is open; clearing the initial colour lets
	 * the next showColorPicker seed it again.
	 */
	@Override
	public void onColorPickerClosed() {
		if (!operationManager.isShowing(brushOperation)) {
			findViewById(ResourceIds.bottomBar).setVisibility(View.VISIBLE);
		}
		colorPickerView.setVisibility(View.GONE);
		colorPickerView.setInitialColor(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews(View root, Bundle savedInstanceState) {
		// Params must be read before anything else; without them the activity finishes before any
		// view is wired.
		params = getIntent().getParcelableExtra(FreestyleParams.TAG);
		if (params == null) {
			finish();
			return;
		}

		draft = params.getDraftEntity();

		// Root touches go to onTouch, which closes open panels on ACTION_DOWN.
		root.setOnTouchListener(this);

		contentView = findViewById(ResourceIds.contentContainer);
		slidingPanel = findViewById(ResourceIds.topPanel);
		findViewById(ResourceIds.backButton).setOnClickListener(this);
		findViewById(ResourceIds.shareButton).setOnClickListener(this);
		findViewById(ResourceIds.bottomBar).setOnClickListener(this);

		panelParams = (LinearLayout.LayoutParams) slidingPanel.getLayoutParams();

		showAnimator = ValueAnimator.ofInt(0, 0);
		hideAnimator = ValueAnimator.ofInt(0, 0);
		showAnimator.addUpdateListener(this);
		hideAnimator.addUpdateListener(this);
		adsContainer = findViewById(ResourceIds.adsContainer);
		// A new ad size changes the space left for the canvas, so the ratio is applied again after
		// the space view's next layout pass.
		adsContainer.setOnSizeChangedListener(new OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h) {
				getSpaceView(FreestyleActivity.this).post(new Runnable() {
					@Override
					public void run() {
						if (getRatio(FreestyleActivity.this) != null) {
							applyRatio(getRatio(FreestyleActivity.this));
						}
					}
				});
			}
		});
		optionsLayout = findViewById(ResourceIds.optionsLayout);

		menuScrollView = findViewById(ResourceIds.menuScrollView);
		navigationLayout = findViewById(ResourceIds.navigationLayout);
		navigationLayout.setOnItemSelectedListener(this);

		// Fills the bottom navigation from the account settings' menu items.
		EditorUiUtils.fillNavigationItemsFixed(this, navigationLayout,
				AccountManager.getInstance().getSettings().getMenuItems());

		spaceView = findViewById(ResourceIds.spaceView);
		parentView = findViewById(ResourceIds.parentView);
		spaceView.setParent(parentView);
		drawView = findViewById(ResourceIds.drawView);

		freeStyleView = findViewById(ResourceIds.freeStyleView);
		// Photo selection keeps an open border or adjust panel and shows it again; otherwise the
		// layer toolbar, built on first use, takes over.
		freeStyleView.setListener(new FreestyleViewListener() {
			@Override
			public void onPhotoSelected(FreestyleItem freestyleItem) {
				if (getLayerOperation(FreestyleActivity.this) == null) {
					setLayerOperation(FreestyleActivity.this,
							new FreestyleToolbarPanel(FreestyleActivity.this, freeStyleView));
				}

				if (getOperationManager(FreestyleActivity.this).isShowing(getSizeOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getSizeOperation(FreestyleActivity.this));
				} else if (getOperationManager(FreestyleActivity.this)
						.isShowing(getAdjustOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getAdjustOperation(FreestyleActivity.this));
				} else {
					getOperationManager(FreestyleActivity.this).show(getLayerOperation(FreestyleActivity.this));
				}

			}

			// On deselection, whichever of the border, adjust or layer panels is open is shown
			// again; if none is open, nothing opens.
			@Override
			public void onPhotoDeselected(FreestyleItem freestyleItem) {
				if (getOperationManager(FreestyleActivity.this).isShowing(getSizeOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getSizeOperation(FreestyleActivity.this));
				} else if (getOperationManager(FreestyleActivity.this)
						.isShowing(getAdjustOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getAdjustOperation(FreestyleActivity.this));
				} else if (getOperationManager(FreestyleActivity.this)
						.isShowing(getLayerOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getLayerOperation(FreestyleActivity.this));

				}
			}

			// Releasing the canvas closes the layer toolbar, shows the photo panel again if it is
			// open, and reloads the shape templates.
			@Override
			public void onCanvasReleased() {
				if (getOperationManager(FreestyleActivity.this).isShowing(getLayerOperation(FreestyleActivity.this))) {
					clearOperation();
				}

				if (getOperationManager(FreestyleActivity.this).isShowing(getPhotoOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getPhotoOperation(FreestyleActivity.this));
				}

				if (getShapeOperation(FreestyleActivity.this) != null) {
					getShapeOperation(FreestyleActivity.this).reloadTemplates();
				}
			}

			// Canvas moves reload the shape templates, if that panel exists.
			@Override
			public void onCanvasMoved() {
				if (getShapeOperation(FreestyleActivity.this) != null) {
					getShapeOperation(FreestyleActivity.this).reloadTemplates();
				}
			}

			// A canvas touch keeps the border or adjust panel but closes the layer toolbar.
			@Override
			public void onCanvasTouched() {
				if (getOperationManager(FreestyleActivity.this).isShowing(getSizeOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getSizeOperation(FreestyleActivity.this));
				} else if (getOperationManager(FreestyleActivity.this)
						.isShowing(getAdjustOperation(FreestyleActivity.this))) {
					getOperationManager(FreestyleActivity.this).show(getAdjustOperation(FreestyleActivity.this));
				} else if (getOperationManager(FreestyleActivity.this)
						.isShowing(getLayerOperation(FreestyleActivity.this))) {
					clearOperation();
				}
			}
		});
		guideLineView = findViewById(ResourceIds.guideLineView);
		guideLineView.attachTo(freeStyleView);

		colorPickerView = findViewById(ResourceIds.colorPickerView);
		colorPickerView.setValueListener(this);

		stickerView = findViewById(ResourceIds.stickerView);
		// Any sticker touch hides the sticker and text panels. Selecting a text sticker reopens
		// the text panel, copying one also opens the keyboard, and rotating opens the text panel
		// for text stickers and hides it for others.
		stickerView.setStickerListener(new LayerListener() {
			@Override
			public void onTouch(MotionEvent event) {
				toggleStickerPanel(false);
				toggleTextPanel(false);
			}

			@Override
			public void onLayerUpdated(Sticker layer) {
			}

			@Override
			public void onLayerDeleted(Sticker deletedItem) {
				toggleTextPanel(false);
			}

			@Override
			public void onLayerSelected(Sticker selectedLayer) {
				if (selectedLayer instanceof StickerItem) {
					toggleTextPanel(true);
				}
			}

			@Override
			public void onLayerCopied(Sticker newLayer) {
				if (newLayer instanceof StickerItem) {
					toggleTextPanel(true);
					showTextInput();
				}
			}

			@Override
			public void onLayerRotated(Sticker movedSticker) {
				toggleTextPanel(movedSticker instanceof StickerItem);
			}
		});
		touchShield = findViewById(ResourceIds.touchShield);
		// Returns true for every event, so touches stop at the shield.
		touchShield.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		clearButton = findViewById(ResourceIds.clearTextButton);
		findViewById(ResourceIds.textButton).setOnClickListener(this);
		findViewById(ResourceIds.clearTextButton).setOnClickListener(this);
		textInput = findViewById(ResourceIds.textInput);
		// The clear button is shown only while the input holds text.
		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				getClearButton(FreestyleActivity.this).setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Both keyboard callbacks are skipped while guideOperation is open. When the keyboard
		// shows, sticker touches are turned off and the shield is padded by the keyboard height.
		KeyboardUtils.register(this, new KeyboardUtils.KeyboardListener() {
			@Override
			public void onKeyboardShown(int keyboardHeight) {
				if (getOperationManager(FreestyleActivity.this).isShowing(getGuideOperation(FreestyleActivity.this))) {
					return;
				}
				getStickerView(FreestyleActivity.this).setTouchEnabled(false);
				getTouchShield(FreestyleActivity.this).setPadding(0, 0, 0, keyboardHeight);
				getTouchShield(FreestyleActivity.this).setVisibility(View.VISIBLE);
				getSlidingPanel(FreestyleActivity.this).setVisibility(View.INVISIBLE);
			}

			@Override
			public void onKeyboardHidden(int keyboardHeight) {
				if (getOperationManager(FreestyleActivity.this).isShowing(getGuideOperation(FreestyleActivity.this))) {
					return;
				}
				getStickerView(FreestyleActivity.this).setTouchEnabled(true);
				getTouchShield(FreestyleActivity.this).setVisibility(View.GONE);
				getSlidingPanel(FreestyleActivity.this).setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(getTextInput(FreestyleActivity.this).getText())) {
					Sticker selectedSticker = getStickerView(FreestyleActivity.this).getSelectedSticker();
					if (selectedSticker instanceof StickerItem) {
						if (!getTextInput(FreestyleActivity.this).getText().toString()
								.equals(((StickerItem) selectedSticker).getText())) {
							((StickerItem) selectedSticker)
									.setText(getTextInput(FreestyleActivity.this).getText().toString()).refresh();
							getStickerView(FreestyleActivity.this).invalidate();
						}
					} else {
						getStickerView(FreestyleActivity.this)
								.addSticker(createTextSticker(getTextInput(FreestyleActivity.this).getText().toString()));
						getTextPanel(FreestyleActivity.this).selectSecondTab();
					}
				}
			}
		});
		// Closable panels slide the top panel according to their side; other panels make sure it
		// is shown. Hiding a closable panel brings the top panel back, and every hide confirms the
		// board selection.
		operationManager = new PanelAnimator(this, new PanelListener() {
			@Override
			public void onPanelShown(BasePanel panel) {
				if (panel.isClosable()) {
					FreestyleActivity.this.togglePanel(panel.isRightSide());
				} else {
					showPanel();
				}
			}

			@Override
			public void onPanelHidden(BasePanel panel) {
				if (panel.isClosable()) {
					showPanel();
				}
				freeStyleView.confirmSelection();
			}
		});

		// Fresh board: one PhotoItem per passed entity, plus a default template for that count.
		// Ratio and template are applied in a post, so the sizes used by applyRatio come from a
		// finished layout.
		if (draft == null) {
			List<ImageEntity> list = params.getPhotos();
			List<PhotoItem> photoItems = new ArrayList();
			for (ImageEntity entity : list) {
				photoItems.add(new PhotoItem(this, entity));
			}
			freeStyleView.setPhotos(photoItems);
			final Template template = TemplateHelper.get().getDefaultTemplate(list.size());
			freeStyleView.post(new Runnable() {
				@Override
				public void run() {
					// Ratio entry 2 is the starting ratio for a fresh board.
					RatioEntity ratioEntity = RatioEntity.getRatioEntity(FreestyleActivity.this, 2);
					applyRatio(ratioEntity);
					freeStyleView.setTemplate(template);
				}
			});

			menuScrollView.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first, so the scroll runs once, after
							// the first layout.
							getMenuScrollView(FreestyleActivity.this).getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
							getMenuScrollView(FreestyleActivity.this).scrollToEnd();
							getMenuScrollView(FreestyleActivity.this).scrollToEndWithDuration(1000L);
						}
					});
		} else {
			restoreDraft();
		}

		selectedPaths = new ArrayList<>();

		// Both registrations are removed in onDestroy.
		ImageScanner.getInstance().addListener(this);
		RequestManager.addCallback(this);
	}

	@Override
	protected int getLayoutId() {
		return Layouts.activityFreestyle;
	}

	@Override
	protected boolean isAdEnabled() {
		return true;
	}

	/**
	 * Drops the scanner and request callbacks, shuts down RequestManager, releases the brushes and
	 * clears temporary folders on the background executor.
	 */
	@Override
	protected void onDestroy() {
		ImageScanner.getInstance().removeListener(this);
		RequestManager.removeCallback(this);
		RequestManager.shutdown();
		KeyboardUtils.unregister(this);
		BrushManager.getInstance().release();
		BackgroundExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				EditorUiUtils.clearTempDirs();
			}
		});
		super.onDestroy();
	}

	/**
	 * Back is handled in order: a tool page (unless it intercepts back), then nothing while a save
	 * runs, then the colour picker, activePanel, any operation panel, and finally exit. Closing
	 * the colour picker does not consume the press; the checks go on.
	 */
	@Override
	public void onBackPressed() {
		BaseFragment2 currentFragment = (BaseFragment2) getSupportFragmentManager()
				.findFragmentById(ResourceIds.fragmentContainer);
		if (currentFragment != null) {
			if (!currentFragment.interceptsBack()) {
				removeFragment(currentFragment);
			}
		} else if (!saving) {
			if (colorPickerView.isShown()) {
				onColorPickerClosed();
			}

			if (activePanel == null || !activePanel.tryHide()) {
				if (!operationManager.closeIfOpen()) {
					// An existing draft is saved silently and the activity finishes with a toast.
					// saving stays true until onCancel, so repeated presses cannot start a second
					// save.
					if (draft != null) {
						saving = true;
						saveDraft(new SaveCallback() {
							@Override
							public void onCancel() {
								saving = false;
							}

							@Override
							public void onSaved() {
								finish();
								ToastUtil.showLongToast(FreestyleActivity.this, StringRes.draftSaved);
							}
						});
						return;
					}
					// Confirming returns the output paths and exits. Cancelling saves a new draft
					// and then finishes every BaseActivity on the stack, through the home delegate
					// when one is set.
					showExitConfirm(true, new OptionCallback() {
						@Override
						public void onConfirm() {
							applySelectedPhotosResult(FreestyleActivity.this);
							FreestyleActivity.super.onBackPressed();
						}

						@Override
						public void onCancel() {
							saving = true;
							saveDraft(new SaveCallback() {
								@Override
								public void onCancel() {
									saving = false;
								}

								@Override
								public void onSaved() {
									IGoHomeDelegate goHomeDelegate = getParams(FreestyleActivity.this)
											.getGoHomeDelegate();
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
											for (Activity mainActivity : (List<Activity>) AppContext.getActivityStack().getActivities()) {
												if (mainActivity instanceof BaseActivity) {
													mainActivity.finish();
												}
											}
										}
									};
									if (goHomeDelegate != null) {
										goHomeDelegate.goHome(FreestyleActivity.this, runnable);
									} else {
										runnable.run();
									}
								}
							});
						}
					});
				}
			}
		}
	}

	/**
	 * Needs more than 50,000,000 bytes free. Selection is cleared before the render, so the bitmap
	 * is taken with nothing selected.
	 */
	private void saveAndShare() {
		if (ToolUtils.getFreeSpace() <= 50 * 1000 * 1000) {
			ToastUtil.showToast(this, StringRes.insufficientStorage);
		} else {

			freeStyleView.confirmSelection();
			stickerView.setSelectedSticker(null);
			// Rendering is deferred: the save task calls get() when it needs the bitmap.
			IBitmapSupplier supplier = new IBitmapSupplier() {
				@Override
				public Bitmap get() {
					return renderBitmap();
				}
			};
			BaseSaveTask imageSaveTask = new ImageSaveTask(supplier, params.getOutputDir(),
					MediaUtils.SUPPORTED_EXTENSIONS[0]);
			imageSaveTask.setSaveListener(params.getPhotoSaveListener());
			SaveTaskManager.getInstance().start(imageSaveTask);

			// Opens the share screen directly, or hands that step to the share delegate as a
			// runnable.
			IGoShareDelegate shareDelegate = params.getGoShareDelegate();
			final Runnable shareRunnable = new Runnable() {
				@Override
				public void run() {

					ShareParams shareParams = new ShareParams()

							.setGoHomeDelegate(getParams(FreestyleActivity.this).getGoHomeDelegate());
					ShareActivity.start(FreestyleActivity.this, shareParams);
				}
			};
			if (shareDelegate != null) {
				shareDelegate.share(this, shareRunnable);
			} else {
				shareRunnable.run();
			}
		}
	}

	/**
	 * Width comes from the export setting and height keeps parentView's layout aspect: a 1080 by
	 * 1500 layout exported at 2160 gives scale 2 and a 2160 by 3000 bitmap. The white fill shows
	 * under transparent areas, and the on-screen scale from setCanvasSize plays no part.
	 */
	private Bitmap renderBitmap() {
		int width = EditorPrefs.getInstance().getExportPixelSize();

		float scale = (float) width / parentView.getWidth();

		Bitmap bitmap = Bitmap.createBitmap(width, (int) (parentView.getHeight() * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xffffffff);
		canvas.scale(scale, scale);
		parentView.draw(canvas);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		if (!ClickHelper.isClickAllowed()) {
			return;
		}

		int id = v.getId();

		if (id == ResourceIds.backButton) {
			onBackPressed();
		} else if (id == ResourceIds.shareButton) {
			// An open text or sticker panel is hidden before saving starts.
			if (activePanel != null && activePanel.isVisible()) {
				activePanel.hide(false);
			}
			saveAndShare();
		} else if (id == ResourceIds.bottomBar) {
			// A tap on the bottom bar clears the board's selection.
			freeStyleView.clearSelection();
		} else {
			// The text button resets the input to the selected sticker's text, or to empty, before
			// hiding the keyboard, so onKeyboardHidden finds nothing new to commit. The clear
			// button only hides the keyboard here, and any other id stops.
			if (id == ResourceIds.textButton) {
				Sticker currentSticker = stickerView.getSelectedSticker();
				if (currentSticker instanceof StickerItem) {
					String content = ((StickerItem) currentSticker).getText();
					if (!TextUtils.isEmpty(content)) {
						textInput.setText(content);
						textInput.setSelection(content.length());
					}
				} else {
					textInput.setText("");
				}
			} else if (id != ResourceIds.clearTextButton) {
				return;
			}
			EditTextUtils.hideKeyboard(textInput, this);
		}
	}

	/**
	 * Only ACTION_DOWN matters. An open tool page lets the touch through; otherwise the colour
	 * picker closes, and the touch is consumed if it closed an operation panel or the active
	 * panel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			BaseFragment2 currentFragment = (BaseFragment2) getSupportFragmentManager()
					.findFragmentById(ResourceIds.fragmentContainer);

			if (currentFragment != null) {
				return false;
			} else if (colorPickerView.isShown()) {
				onColorPickerClosed();
			}

			if (operationManager.closeIfOpen()) {
				return true;
			} else if (activePanel != null && activePanel.tryHide()) {
				return true;
			}
		}
		return false;
	}

	public void restoreDraft() {
		if (draft != null) {
			FreestyleConfig config;
			// A missing config file or malformed JSON becomes a RuntimeException; a config without
			// template indexes deletes the draft and finishes.
			try {
				String json = StreamUtils.readToString(
						new FileInputStream(draft.getDirPath() + File.separator + "config"));
				config = JsonUtils.fromJson(json, FreestyleConfig.class);
			} catch (FileNotFoundException | JsonSyntaxException e) {
				throw new RuntimeException(e);
			}
			if (config == null || config.getTemplateIndexes() == null) {
				DraftManager.deleteDraft(draft, true);
				finish();
				return;
			}
			// The saved layout size is restored as is, with no screen scaling.
			setCanvasSize(config.getWidth(), config.getHeight(), true);
			ratio = RatioEntity.getRatioEntity(this, config.getRatioId());
			List<FreestyleConfig.NameHolder> photos = config.getPhotos();
			final List<PhotoItem> photoList = new ArrayList<>();
			for (FreestyleConfig.NameHolder photo : photos) {
				ImageEntity entity = new ImageEntity();
				// Photos are reread from the draft folder by file name, since only names are
				// stored.
				entity.setPath(draft.getDirPath() + File.separator + FileUtil.getFileName(photo.getPath(), true));
				photoList.add(new PhotoItem(this, entity));
			}
			final Template template = config.getTemplate();
			final List<Integer> templateIndexes = config.getTemplateIndexes();
			final int layoutMode = config.getLayoutMode();
			final boolean isFlipped = config.isFlipped();
			final int rotationOffset = config.getRotationOffset();
			// Layout restore runs in a post, after the board has been laid out.
			freeStyleView.post(new Runnable() {
				@Override
				public void run() {
					freeStyleView.restoreLayout(templateIndexes, photoList, template, layoutMode, isFlipped,
							rotationOffset);
				}
			});
			// Background type 0 is a solid colour with alpha, 1 an entry in the colour repository,
			// 2 an entry in ColorPalette.GRADIENTS, and any other value an image file in the draft
			// folder.
			int type = config.getBackgroundType();
			if (type == 0) {
				parentView.setSolidBackground(config.getBackgroundColor(), config.getBackgroundAlpha());
			} else if (type == 1) {
				int index = config.getColorIndex();
				ColorValue colorValue = (ColorValue) ColorRepository.getInstance(this).getColors().get(index);

				parentView.setGradientBackground(colorValue);
			} else if (type == 2) {
				parentView.setShaderBackground(ColorPalette.GRADIENTS[config.getGradientIndex()]);
			} else {
				String path = draft.getDirPath() + File.separator + FileUtil.getFileName(config.getBackgroundPath(), true);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				parentView.setImageBg(bitmap);
				parentView.setImagePath(path);
			}
			if (config.getDrawImagePath() != null) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(draft.getDirPath() + File.separator + FileUtil.getFileName(config.getDrawImagePath(), true));
				drawView.setDrawImage(bitmap);
			}

			final List<Sticker> stickers = new ArrayList<>();
			// The TreeMap orders stickers by each item's key, so drawables and text stickers merge
			// back into one stack. Two items with the same key keep only the last one put, and
			// text stickers are put after drawables.
			Map<Integer, Sticker> orderMap = new TreeMap<>(new Comparator<Integer>() {
				@Override
				public int compare(Integer o1, Integer o2) {
					return o1.compareTo(o2);
				}
			});

			final List<DrawableInfo> drawables = config.getDrawables();
			final List<ShapeInfo> shapes = config.getShapes();
			// Drawables load through Glide's blocking submit().get(), which must run off the main
			// thread; a drawable that fails to load is skipped, and setStickers then runs back on
			// the UI thread.
			BackgroundExecutor.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					for (DrawableInfo item : drawables) {
						try {
							Drawable drawable = Glide.with(FreestyleActivity.this).asDrawable().load(item.getPath())
									.dontAnimate()
									.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).submit().get();
							DrawableSticker sticker = new DrawableSticker(drawable, item.getPath());
							sticker.restoreState(item);
							orderMap.put(item.getKey(), sticker);
						} catch (ExecutionException | InterruptedException e) {
							e.printStackTrace();
						}
					}
					for (ShapeInfo item : shapes) {
						StickerItem sticker = new StickerItem(FreestyleActivity.this, 0);
						sticker.restoreState(item);
						orderMap.put(item.getKey(), sticker);
					}
					stickers.addAll(orderMap.values());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getStickerView(FreestyleActivity.this).setStickers(stickers);
						}
					});
				}
			});
		}
	}

	/**
	 * Clears selection and checks for 50,000,000 free bytes; when short, the callback gets
	 * onCancel and nothing is written. The thumbnail is drawn on the UI thread, then all files and
	 * the config JSON are written on the background executor. Finally, on the UI thread, the draft
	 * is registered, loading is turned off and onSaved runs.
	 */
	public void saveDraft(final SaveCallback callback) {
		freeStyleView.confirmSelection();
		stickerView.setSelectedSticker(null);
		if (ToolUtils.getFreeSpace() <= 50 * 1000 * 1000) {
			callback.onCancel();
			ToastUtil.showToast(this, StringRes.insufficientStorage);
			return;
		}
		setLoading(true);
		// One timestamp serves as creation time, modification time and the new draft's folder
		// name.
		final long time = System.currentTimeMillis();
		final String extension = MediaUtils.SUPPORTED_EXTENSIONS[0];
		if (draft == null) {
			draft = new DraftEntity();
			String dateText = DateFormatter.getFormat().format(time);
			String dirPath = EditorPaths.resolvePath("Draft_New") + File.separator
					+ time;
			draft.setSourceType(2);
			draft.setDateText(dateText);
			draft.setCreateTime(time);
			draft.setModifyTime(time);
			draft.setDirPath(dirPath);
			draft.setExtension(extension);
		} else {
			draft.setModifyTime(time);
		}

		final FreestyleConfig config = new FreestyleConfig();
		int width = EditorPrefs.getInstance().getExportPixelSize();

		float scale = (float) width / parentView.getWidth();

		final Bitmap thumbnailBitmap = Bitmap.createBitmap(width, (int) (parentView.getHeight() * scale),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbnailBitmap);
		canvas.drawColor(0xffffffff);
		canvas.scale(scale, scale);
		parentView.draw(canvas);

		BackgroundExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String thumbPath = getDraft(FreestyleActivity.this).getDirPath() + File.separator + "thumb";
				BitmapUtils.saveBitmap(thumbnailBitmap, thumbPath, Bitmap.CompressFormat.JPEG, false);
				config.setThumbPath(FileUtil.getFileName(thumbPath, true));
				config.setWidth(parentView.getWidth());
				config.setHeight(parentView.getHeight());
				config.setRatioPosition(getRatio(FreestyleActivity.this).getPosition());
				config.setRotationOffset(freeStyleView.getRotationOffset());
				config.setScaleFactor(freeStyleView.getScaleFactor());
				config.setBorderWidth(freeStyleView.getBorderWidth());
				config.setFrameStyle(freeStyleView.getFrameStyle());
				// The background is stored by its runtime type: an Integer as colour and alpha, a
				// Drawable as a position, a Shader as shader info, a Bitmap as a JPEG file.
				Object background = parentView.getBackgroundObject();
				if (background instanceof Integer) {
					config.setBackgroundType(0);
					config.setBackgroundColor((Integer) background);
					config.setBackgroundAlpha(parentView.getBackgroundAlpha());
				} else if (background instanceof Drawable) {
					config.setBackgroundType(1);
					config.setBackgroundPosition(
							PositionUtils.toPosition(FreestyleActivity.this, parentView.getBackgroundImage()));
				} else if (background instanceof Shader) {
					config.setBackgroundType(2);
					config.setShaderInfo(PositionUtils.toShaderInfo(parentView.getShader()));
				} else if (background instanceof Bitmap) {
					config.setBackgroundType(3);
					String pathByName = getDraft(FreestyleActivity.this).getDirPath() + File.separator + "bg_image";
					BitmapUtils.saveBitmap((Bitmap) background, pathByName, Bitmap.CompressFormat.JPEG, false);
					config.setBackgroundPath(FileUtil.getFileName(pathByName, true));
				}
				// The draw layer is saved as PNG, which keeps its transparent pixels.
				if (getDrawView(FreestyleActivity.this).getDrawImage() != null) {
					String drawImagePath = getDraft(FreestyleActivity.this).getDirPath() + File.separator + "draw_image";
					BitmapUtils.saveBitmap(getDrawView(FreestyleActivity.this).getDrawImage(), drawImagePath, Bitmap.CompressFormat.PNG,
							false);
					config.setDrawImagePath(FileUtil.getFileName(drawImagePath, true));
				}
				List<FreestyleConfig.NameHolder> holders = new ArrayList<>();
				List<PhotoItem> photos = freeStyleView.getPhotos();
				// Photos are written as image_0, image_1 and so on in board order, and the config
				// stores file names only.
				for (int i = 0; i < photos.size(); i++) {
					Bitmap bitmap = photos.get(i).getBitmap();
					String path = getDraft(FreestyleActivity.this).getDirPath() + File.separator + "image_" + i;
					BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, false);
					FreestyleConfig.NameHolder holder = new FreestyleConfig.NameHolder();
					holder.setPath(FileUtil.getFileName(path, true));
					holders.add(holder);
				}
				config.setPhotos(holders);

				List<Integer> indexes = freeStyleView.getTemplateIndexes();
				config.setTemplateIndexes(indexes);
				List<DrawableInfo> drawables = new ArrayList<>();
				List<ShapeInfo> shapes = new ArrayList<>();
				List<Sticker> stickers = getStickerView(FreestyleActivity.this).getStickers();
				// Each sticker's order is its index in the sticker stack, whether drawable or
				// text.
				for (int i = 0; i < stickers.size(); i++) {
					Sticker stickerDrawable = stickers.get(i);
					if (stickerDrawable instanceof DrawableSticker) {
						DrawableInfo info = ((DrawableSticker) stickerDrawable).saveState();
						info.setOrder(i);
						drawables.add(info);
					} else if (stickerDrawable instanceof StickerItem) {
						ShapeInfo shapeInfo = ((StickerItem) stickerDrawable).saveState();
						shapeInfo.setOrder(i);
						shapes.add(shapeInfo);
					}
				}
				config.setDrawables(drawables);
				config.setShapes(shapes);
				String configPath = getDraft(FreestyleActivity.this).getDirPath() + File.separator + "config";
				StreamUtils.writeToFile(JsonUtils.toJson(config), new File(configPath));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DraftManager.saveDraft(getDraft(FreestyleActivity.this));
						setLoading(false);
						callback.onSaved();
					}
				});
			}
		});
	}

	/**
	 * The static accessors below give the anonymous listeners in this class access to private
	 * fields, called with FreestyleActivity.this.
	 */
	static void applySelectedPhotosResult(FreestyleActivity activity) {
		activity.setSelectedPhotosResult();
	}

	static RatioEntity getRatio(FreestyleActivity activity) {
		return activity.ratio;
	}

	static DraftEntity getDraft(FreestyleActivity activity) {
		return activity.draft;
	}

	static DrawView getDrawView(FreestyleActivity activity) {
		return activity.drawView;
	}

	static FreestyleGalleryPanel getPhotoOperation(FreestyleActivity activity) {
		return activity.photoOperation;
	}

	static FreestyleStylePanel getAdjustOperation(FreestyleActivity activity) {
		return activity.adjustOperation;
	}

	/**
	 * Returns the border panel; the listeners call it the size operation.
	 */
	static FreestyleTabPanel getSizeOperation(FreestyleActivity activity) {
		return activity.borderOperation;
	}

	static FreestyleTemplatePanel getShapeOperation(FreestyleActivity activity) {
		return activity.shapeOperation;
	}

	static FreestyleParams getParams(FreestyleActivity activity) {
		return activity.params;
	}

	static FreestyleRatioPanel getGuideOperation(FreestyleActivity activity) {
		return activity.guideOperation;
	}

	static FreestyleToolbarPanel getLayerOperation(FreestyleActivity activity) {
		return activity.layerOperation;
	}

	static void setLayerOperation(FreestyleActivity activity, FreestyleToolbarPanel operation) {
		activity.layerOperation = operation;
	}

	static FreestyleSpaceView getSpaceView(FreestyleActivity activity) {
		return activity.spaceView;
	}

	static FrameLayout getSlidingPanel(FreestyleActivity activity) {
		return activity.slidingPanel;
	}

	static ImageView getClearButton(FreestyleActivity activity) {
		return activity.clearButton;
	}

	static AppCompatEditText getTextInput(FreestyleActivity activity) {
		return activity.textInput;
	}

	static View getTouchShield(FreestyleActivity activity) {
		return activity.touchShield;
	}

	static StickerView getStickerView(FreestyleActivity activity) {
		return activity.stickerView;
	}

	static ToolPanel getTextPanel(FreestyleActivity activity) {
		return activity.textPanel;
	}

	static PanelAnimator getOperationManager(FreestyleActivity activity) {
		return activity.operationManager;
	}

	static CustomHorizontalScrollView getMenuScrollView(FreestyleActivity activity) {
		return activity.menuScrollView;
	}
}
