/*
 * Previews a list of items in a swipeable pager, with a trash action and a hide action in the
 * bottom bar. The static starters place the list and an optional SelectionManager in MemoryStore
 * and the target item as a Parcelable extra. initViews binds the views and then calls
 * loadEntities, which takes the list back out, locates the target and sets up the pager. With a
 * selector, the screen acts as a selection preview: the top bar shows a select toggle, the bottom
 * bar stays hidden and taps never hide the bars. Without one, both bars toggle against the system
 * bars.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.adapter.PreviewAdapter;
import eventbus.Subscribe;
import app.gallery.core.SelectionManager;
import app.player.SystemUiHelper;
import app.gallery.event.DataChangeEvent2;
import app.ids2.LayoutIds;
import app.resources.ResGroupC;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.theme2.ThemeStyle;
import app.theme2.ThemeManager;
import app.gallery.util.ActionDialogs;
import app.gallery.util.DateUtil;
import app.gallery.util.MemoryStore;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.lb.library.AndroidUtil;

import common.ColorUtil;
import app.gallery.util.FileUtils;
import common.ThemeHelper;
import common.ToastUtil;
import common.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import slide.transform.OptionNames;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity
{
	/**
	 * Same as startPreview.
	 */
	public static void openPreview(BaseGalleryActivity activity, List<ImageEntity> items, int position) {
		startPreview(activity, items, position);
	}

	/**
	 * Same as startPreviewWithSelector.
	 */
	public static void openSelectPreview(BaseGalleryActivity activity, List<ImageEntity> items, SelectionManager selector, int position) {
		startPreviewWithSelector(activity, items, selector, position);
	}

	/**
	 * A negative position is raised to 0, and the extra is attached only when the index exists;
	 * with 3 items, -1 sends item 0. The list is stored as a copy, and the selector key is cleared
	 * so that loadEntities sees no selector.
	 */
	public static void startPreview(BaseGalleryActivity activity,
                                    List<ImageEntity> items, int position) {
		Intent intent = new Intent(activity,
                PhotoPreviewTrashActivity.class);
		int safePos = Math.max(position, 0);
		if (items.size() > safePos) {
			// The cast selects the Parcelable overload of putExtra.
			intent.putExtra("trash_preview_position", (Parcelable) items.get(safePos));
		}
		MemoryStore.put("trash_preview_data", new ArrayList<>(items));
		MemoryStore.put("trash_picture_selector", null);
		activity.startActivity(intent);
	}

	/**
	 * Unlike startPreview, the position is used as given and the caller's own list is stored
	 * rather than a copy.
	 */
	public static void startPreviewWithSelector(BaseGalleryActivity activity,
                                                List<ImageEntity> items, SelectionManager selector, int position) {
		Intent intent = new Intent(activity,
                PhotoPreviewTrashActivity.class);
		MemoryStore.put("trash_preview_data", items);
		MemoryStore.put("trash_picture_selector", selector);
		if (items.size() > position) {
			intent.putExtra("trash_preview_position", (Parcelable) items.get(position));
		}
		activity.startActivity(intent);
	}

	private ViewPager2 viewPager;
	private PreviewAdapter pagerAdapter;

	private ViewGroup topBar;
	private ViewGroup bottomBar;
	private TextView titleView;
	private View emptyView;
	private TextView dateView;
	private TextView timeView;

	private TextView descriptionView;
	/**
	 * Replaced in loadEntities by a copy of the stored list, so later removals do not change the
	 * list the caller passed in.
	 */
	private ArrayList<ImageEntity> entities = new ArrayList<ImageEntity>();
    /**
     * May become -1 when the target is not found by indexOf; updateInfo skips its work while it is
     * negative.
     */
    private int currentPosition;
	private ImageView selectView;
	/**
	 * Null means a plain trash preview; it decides the bar behaviour in loadEntities, showBars,
	 * hideBarsIfNoSelector and the select toggle.
	 */
	private SelectionManager pictureSelector;

	/**
	 * Built with selectEntity as its callback, so items picked through the slide touch layout move
	 * the pager.
	 */
	private OptionNames slideHelper;

	@Override
	protected boolean onPreCreate(android.os.Bundle bundle) {
		ThemeHelper.applyTheme(this);
		return super.onPreCreate(bundle);
	}

	/**
	 * Besides the file name, date and address, this mirrors the selector's state for the current
	 * item onto the select toggle.
	 */
	private void updateInfo() {
		if (entities.size() == 0||currentPosition<0) {
			return;
		}
		ImageEntity item = getCurrentEntity();
		titleView.setText(FileUtils.getFileName(item.getPath()));
		if (item.getDateTaken()!= 0) {
			dateView.setText(DateUtil.formatDate(item.getDateTaken()));
			timeView.setText(DateUtil.formatTime(item.getDateTaken()));
		} else {
			dateView.setText("");
			timeView.setText("");
		}

		if (!TextUtils.isEmpty(item.getAddress()) && !"unknow_address".equals(item.getAddress())) {
			descriptionView.setText(item.getAddress());
		} else {
			descriptionView.setText("");
		}
		if(pictureSelector!=null) {
			boolean selected = pictureSelector.isSelected(item);
			selectView.setSelected(selected);
		}
	}


	private void updateTitleVisibility() {
		if (SettingsStore.getInstance().isDisplayFileName()) {
			titleView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the bars only in plain mode; in selection mode the top bar stays up.
	 */
	private void hideBarsIfNoSelector() {
		if (pictureSelector == null) {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			viewPager.setBackgroundColor(getResources().getColor(ResGroupC.previewBackground));
			showSystemBars();
		}
	}
	@SuppressWarnings("unchecked")
	private void loadEntities() {
		entities=new ArrayList<>((ArrayList<ImageEntity>) MemoryStore.takeValue("trash_preview_data",false));
		if (entities.isEmpty()) {
			AndroidUtil.end(this);
			return;
		}
			pictureSelector = (SelectionManager) MemoryStore.takeValue("trash_picture_selector",false);

		// The extra comes back from the Intent, so finding it in the list relies on
		// ImageEntity.equals.
		ImageEntity targetItem = getIntent().getParcelableExtra("trash_preview_position");
		if (targetItem != null) {
			currentPosition = entities.indexOf(targetItem);
		}

		pagerAdapter = new PreviewAdapter(this, entities);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition, false);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				PhotoPreviewTrashActivity.this.
                        currentPosition = position;
				PhotoPreviewTrashActivity.this.updateInfo();
			}
		});
		// Selection mode shows the top bar with the toggle and its label, keeps the bottom bar
		// hidden and picks the background by theme; plain mode goes through showBars.
		if (pictureSelector != null) {
			topBar.setVisibility(View.VISIBLE);
			selectView.setVisibility(View.VISIBLE);
			findViewById(ResourceIds.previewSelectLabel).setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			ThemeStyle themeStyle =(ThemeStyle)
                    ThemeManager.getInstance().getTheme();
			int colorBg = getResources().getColor(ResGroupC.previewBackground);
			if(themeStyle.isLightMode())
				colorBg = getResources().getColor(ResGroupC.previewBackgroundLight);
			viewPager.setBackgroundColor(colorBg);
		}else showBars();
		updateInfo();
	}

	/**
	 * Jumps to the given item's index and shows the bars.
	 */
	private void selectEntity(ImageEntity item) {
		int position = entities.indexOf(item);
		currentPosition = position;
		viewPager.setCurrentItem(position, false);
		showBars();
	}

	@Override
	protected boolean shouldRegisterEvents() {
		return true;
	}

	@Override
	protected boolean usesDefaultWindowStyle() {
		return false;
	}

	@Override
	protected boolean isPreviewScreen() {
		return true;
	}

	/**
	 * A tap on the shown photo; same as refreshBars.
	 */
	public void onTrashPhotoClick() {
		refreshBars();
	}

	/**
	 * A visible top bar is hidden only while the window has focus and there is no selector; a
	 * hidden one is shown through showBars. As a result, taps in selection mode change nothing.
	 */
	public void refreshBars() {
		if (topBar.getVisibility() == View.VISIBLE) {
			if (hasWindowFocus()) {
				hideBarsIfNoSelector();
			}
		} else {
			showBars();
		}
	}

	@Subscribe
	public void onDataChange(DataChangeEvent2 event) {
		int position = event.position;
		if (position == 8||position == 10) {
			entities.remove(viewPager.getCurrentItem());
			if (entities.isEmpty()) {
				AndroidUtil.end(this);
				return;
			}
			if (currentPosition > 0) {
				viewPager.setCurrentItem(currentPosition, false);
			}
			pagerAdapter.notifyDataSetChanged();
			updateInfo();
		}
	}

	@Override
	public int getImmersiveSystemUiFlags(View decor) {
		return decor.getSystemUiVisibility() | 2 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	@Override
	protected void initViews(View root, Bundle savedInstanceState) {
		ThemeStyle themeStyle = (ThemeStyle)
                ThemeManager.getInstance().getTheme();

		ViewUtils2.setLightStatusBar(this, themeStyle.isLightMode());
		setupStatusBar(themeStyle.getMode(), themeStyle.isLightMode());
		SystemUiHelper.setLayoutHideNavigation(this, true);
		SlideTouchLayout slideTouchLayout = findViewById(ResourceIds.slideTouchLayout);
		slideHelper = new OptionNames(this, slideTouchLayout,
                this::selectEntity);

		viewPager = root.findViewById(ResourceIds.previewPager);
		topBar = root.findViewById(ResourceIds.previewTopBar);
		titleView = findViewById(ResourceIds.previewTitle);
		emptyView = findViewById(ResourceIds.previewTitleLayout);
		updateTitleVisibility();
		dateView = topBar.findViewById(ResourceIds.previewDate);
		dateView.setVisibility(SettingsStore.getInstance().
                isShowPicTime() ? View.VISIBLE : View.GONE);
		timeView = topBar.findViewById(ResourceIds.previewTime);
		timeView.setVisibility(SettingsStore.getInstance().
                isShowPicTime() ? View.VISIBLE : View.GONE);
		descriptionView = findViewById(ResourceIds.previewAddress);
		descriptionView.setVisibility(SettingsStore.getInstance().
                isShowPicAddr() ? View.VISIBLE : View.GONE);


		bottomBar = root.findViewById(ResourceIds.previewBottomBar);
		selectView = root.findViewById(ResourceIds.previewSelect);
		selectView.setOnClickListener(this::onStartClick);
		if (selectView != null) {
			androidx.core.widget.ImageViewCompat.setImageTintList(selectView,
                    ColorUtil.createTintList(
                            themeStyle.getMainColor(), themeStyle.getAccentColor()));
		}
		// Rotate and the extra action are hidden, and in the bottom bar only delete and the trash
		// action remain visible.
		root.findViewById(ResourceIds.previewRotate).setVisibility(View.GONE);
		root.findViewById(ResourceIds.previewExtraAction).setVisibility(View.GONE);
		root.findViewById(ResourceIds.previewBack).setOnClickListener(this::onStartClick);

		bottomBar.findViewById(ResourceIds.previewOptionalAction).setVisibility(View.GONE);
		bottomBar.findViewById(ResourceIds.previewSecondaryAction).setVisibility(View.GONE);
		bottomBar.findViewById(ResourceIds.previewEdit).setVisibility(View.GONE);
		bottomBar.findViewById(ResourceIds.previewShare).setVisibility(View.GONE);
		bottomBar.findViewById(ResourceIds.previewMore).setVisibility(View.GONE);
		bottomBar.findViewById(ResourceIds.previewTrashAction).setVisibility(View.VISIBLE);

		findViewById(ResourceIds.previewDelete).setOnClickListener(this::onStartClick);
		findViewById(ResourceIds.previewTrashAction).setOnClickListener(this::onStartClick);
		loadEntities();
		updateSystemBarsForState();
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.activityPhotoPreview;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * After the double-click guard, an empty list shows a toast and finishes the screen.
	 */
	public void onStartClick(View v) {
		if (UiUtil.isDoubleClick()) {
			return;
		}
		if(entities.isEmpty()){
			ToastUtil.show(this,StringRes.noItems);
			finish();
			return;
		}
		int id = v.getId();
		if (id == ResourceIds.previewBack) {
			onBackPressed();
		} else if (id == ResourceIds.previewSelect) {
			if (pictureSelector != null) {
				// The selector receives the inverse of the toggle's current state, and the toggle
				// is then flipped to match; the toggle flips even when there is no selector.
				pictureSelector.
                        setSelectedAndNotify(getCurrentEntity(),
                                !selectView.isSelected());
			}
			boolean selected = !selectView.isSelected();
			selectView.setSelected(selected);
		} else if (id == ResourceIds.previewDelete) {
			List<ImageEntity> list = new ArrayList<>(1);
			list.add(getCurrentEntity());
			// Delete opens the hide dialog, while the trash action opens showLowStorageDialog;
			// both receive a single-item list.
			ActionDialogs.showHideDialog(this, list, null);
		} else if (id == ResourceIds.previewTrashAction) {
			List<ImageEntity> list = new ArrayList<>(1);
			list.add(getCurrentEntity());
			ActionDialogs.showLowStorageDialog(this, list, null);
		}
	}

	/**
	 * Clamps the pager's page into 0..size-1 and stores it in currentPosition; with 4 items, page
	 * -2 becomes 0. The list must not be empty.
	 */
	private ImageEntity getCurrentEntity() {
		currentPosition = viewPager.getCurrentItem();
		if (currentPosition < 0) {
			currentPosition = 0;
		} else if (currentPosition >= entities.size()) {
			currentPosition = entities.size() - 1;
		}
		return entities.get(currentPosition < 0 || currentPosition >= entities.size() ?
				0 : currentPosition);
	}

	/**
	 * Does nothing while a selector is present; otherwise it shows both bars, sets the theme
	 * background and hides the system bars.
	 */
	private void showBars() {
		if (pictureSelector == null) {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			ThemeStyle themeStyle = (ThemeStyle) ThemeManager.getInstance().getTheme();
			int colorBg = getResources().getColor(ResGroupC.previewBackground);
			if (themeStyle.isLightMode()) {
				colorBg = getResources().getColor(ResGroupC.previewBackgroundLight);
			}
			viewPager.setBackgroundColor(colorBg);
			hideSystemBars();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		updateSystemBarsForState();
	}
}
