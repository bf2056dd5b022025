/*
 * Shows the media item opened through a view intent in a swipeable pager, together with the other
 * images of its album when the item can be resolved. initViews binds the views and then calls
 * loadIntentData, which hands the activity itself, as a Runnable, to a thread pool. run() resolves
 * the Uri, makes sure the item is in the media database, loads the album, picks the start index
 * and posts onDataLoaded back to the UI thread, where the adapter is built. The page callback,
 * getCurrentEntity and run all write currentPosition. Toolbar clicks funnel through onStartClick,
 * and the overflow menu is served by getSelectedItems and onItemChosen.
 */
package com.prisario.gallery.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.adapter.PreviewAdapter;
import eventbus.Subscribe;
import app.gallery.core.AlbumManager;
import app.gallery.core.GalleryAds;
import app.gallery.data.MediaDatabase;
import app.player.SystemUiHelper;
import app.gallery.event.DataChangeEvent2;
import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.ids2.LayoutIds;
import app.resources.ResGroupC;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.theme2.ThemeStyle;
import app.theme2.ThemeManager;
import app.threading.ThreadPools;
import app.gallery.util.ActionDialogs;
import app.gallery.util.DateUtil;
import util.ImageTypeUtil;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import app.gallery.util.FileUtils;
import common.ThemeHelper;
import common.ToastUtil;
import common.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so that run() can be executed on a pool thread as the background loader, and
 * ListPopupMenu.ItemChosenListener so that it can act as both source and handler of the overflow
 * menu.
 */
public class PhotoPreviewIntentActivity extends BaseGalleryActivity
		implements ListPopupMenu.ItemChosenListener, Runnable
{
	private ViewPager2 viewPager;
	private PreviewAdapter pagerAdapter;

	private ViewGroup topBar;
	private ViewGroup bottomBar;
	private TextView titleView;
	private View titleHolder;
	private TextView dateView;
	private TextView timeView;

	private TextView descriptionView;
	private ImageView favoriteView;

	/**
	 * Written in loadIntentData before run() is scheduled, and read later by run() on the worker
	 * thread.
	 */
	private Uri dataUri;

	/**
	 * Filled in place rather than reassigned, so the adapter and this activity always share one
	 * list; removals in onDataChange are seen by the adapter after notifyDataSetChanged.
	 */
	private final ArrayList<ImageEntity> entities = new ArrayList<ImageEntity>();
    /**
     * Set by run() before setupPager reads it as the start page; afterwards it follows the pager
     * through the page callback and getCurrentEntity.
     */
    private int currentPosition=0;

	@Override
	protected boolean onPreCreate(android.os.Bundle bundle) {
		ThemeHelper.applyTheme(this);
		return super.onPreCreate(bundle);
	}

	/**
	 * Returns early on an empty list because getCurrentEntity indexes into it. A date of 0 counts
	 * as unknown and blanks both fields, and the marker value "unknow_address" is shown as an
	 * empty address.
	 */
	private void updateInfo() {
		if (entities.size() == 0) {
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

		// The previewRotate button, held in favoriteView, appears only for images.
		favoriteView.setVisibility(item.isImage() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The file-name title and the previewTitleLayout view are shown as alternatives, never both at
	 * once.
	 */
	private void updateTitleVisibility() {
		if (SettingsStore.getInstance().isDisplayFileName()) {
			titleView.setVisibility(View.VISIBLE);
			titleHolder.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			titleHolder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The bar actions require a non-empty list whose first entity has a non-zero bucket id;
	 * otherwise handleClick refuses them and setupPager hides the more button.
	 */
	private boolean hasEntities() {
		return entities != null && entities.size() != 0 && entities.get(0).getBucketId() != 0;
	}

	/**
	 * Matches by path string and falls back to 0 when nothing matches, so the pager opens on a
	 * valid page. With paths [a, b, c], b gives 1 and d gives 0.
	 */
	private int indexOfEntity(ImageEntity entity, List<ImageEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPath().equals(entity.getPath())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Without a Uri there is nothing to load, so the screen ends with a toast; otherwise run() is
	 * queued on the pool.
	 */
	private void loadIntentData() {
		dataUri = getIntent().getData();
		if (dataUri == null) {
			ToastUtil.show(this, StringRes.loadFailed);
			AndroidUtil.end(this);
			return;
		}
		ThreadPools.getFiveThreadPool().execute(this);
	}


	private void onDataLoaded(List<ImageEntity> list) {
		setupPager(list);
	}

	/**
	 * The delete button wraps the single current entity in a list because the dialog works on
	 * lists. The popup only opens while the top bar is visible.
	 */
	private void handleClick(View v) {
		if (!hasEntities()) {
			ToastUtil.show(this, StringRes.operationNotSupported);
			return;
		}
		int id = v.getId();
		if (id == ResourceIds.previewEdit) {
			ActionDialogs.editImage(this, getCurrentEntity());
		} else if (id == ResourceIds.previewShare) {
			ActionDialogs.shareImage(this, getCurrentEntity());
		} else if (id == ResourceIds.previewDelete) {
			List<ImageEntity> list = new ArrayList<>(1);
			list.add(getCurrentEntity());
			ActionDialogs.showHideOrCopyDialog(this, list, null);
		} else if (id == ResourceIds.previewMore) {
			if (topBar.getVisibility() == View.VISIBLE) {
				ModelPopupMenu menu = new ModelPopupMenu(this, this);
				menu.show(v);
			}
		}
	}

	/**
	 * The callback is registered after the initial setCurrentItem, so updateInfo is called
	 * directly at the end to fill in the first page's info.
	 */
	private void setupPager(List<ImageEntity> list) {
		entities.clear();
		entities.addAll(list);
		pagerAdapter = new PreviewAdapter(this, entities);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition, false);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				PhotoPreviewIntentActivity.this.
                        currentPosition = position;
				PhotoPreviewIntentActivity.this.updateInfo();
			}
		});

		// Toggles the bars: they are shown if currently hidden and hasEntities holds, and hidden
		// otherwise.
		updateBarVisibility();
		updateInfo();
		if (!hasEntities()) {
			findViewById(ResourceIds.previewMore).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the pager's page, clamps it into 0..size-1, writes it back to currentPosition and
	 * returns that entity; with 3 items, page 5 becomes 2. The list must not be empty.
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

    @Override
	public void onItemChosen(MenuItem2 menuItem, View view) {
		if (menuItem.getTitleRes() == StringRes.setAsWallpaper) {
			ActionDialogs.setAsWallpaper(this, getCurrentEntity());
		} else if (menuItem.getTitleRes() == StringRes.createShortcut) {
			ActionDialogs.createShortcutAsync(this, getCurrentEntity());
		} else if (menuItem.getTitleRes() == StringRes.openWith) {
			ActionDialogs.openWith(this, getCurrentEntity());
		} else if (menuItem.getTitleRes() == StringRes.details) {
			DetailPreviewActivity.start(this, getCurrentEntity());
		}
	}

	@Override
	public List<MenuItem2> getSelectedItems() {
		ImageEntity item = getCurrentEntity();
		List<MenuItem2> list = new ArrayList<>();
		if (item.isImage() && !ImageTypeUtil.isSvgImage(item)) {
			list.add(MenuItem2.ofResource(StringRes.setAsWallpaper));
			list.add(MenuItem2.ofResource(StringRes.createShortcut));
		}
		list.add(MenuItem2.ofResource(StringRes.openWith));
		list.add(MenuItem2.ofResource(StringRes.details));
		return list;
	}

	@Override
	protected void initViews(View root, Bundle savedInstanceState) {
		GalleryAds.handleViewIntent(getIntent());

		ThemeStyle themeStyle = (ThemeStyle) ThemeManager.getInstance().getTheme();

		ViewUtils2.setLightStatusBar(this, themeStyle.isLightMode());
		setupStatusBar(themeStyle.getMode(), themeStyle.isLightMode());
		SystemUiHelper.setLayoutHideNavigation(this, true);

		viewPager = root.findViewById(ResourceIds.previewPager);
		SlideUpLayout helper = findViewById(ResourceIds.slideUpLayout);
		// Sliding the layout away finishes the screen, and the detail gesture opens the detail
		// screen for the current entity.
		helper.setSlideListener(new SlideUpLayout.SlideListener() {
			@Override
			public void onDismiss() {
				finish();
			}
			@Override
			public void onDetail() {
				DetailPreviewActivity.start(PhotoPreviewIntentActivity.this,
						getCurrentEntity());
			}
		});
		topBar = root.findViewById(ResourceIds.previewTopBar);
		titleView = findViewById(ResourceIds.previewTitle);
		titleHolder = findViewById(ResourceIds.previewTitleLayout);
		dateView = topBar.findViewById(ResourceIds.previewDate);
		dateView.setVisibility(SettingsStore.getInstance().
                isShowPicTime() ? View.VISIBLE : View.GONE);
		timeView = topBar.findViewById(ResourceIds.previewTime);
		timeView.setVisibility(SettingsStore.getInstance().
                isShowPicTime() ? View.VISIBLE : View.GONE);
		descriptionView = findViewById(ResourceIds.previewAddress);
		descriptionView.setVisibility(SettingsStore.getInstance().
                isShowPicAddr() ? View.VISIBLE : View.GONE);
		updateTitleVisibility();

		bottomBar = root.findViewById(ResourceIds.previewBottomBar);
		root.findViewById(ResourceIds.previewOptionalAction).setVisibility(View.GONE);
		root.findViewById(ResourceIds.previewExtraAction).setVisibility(View.GONE);
		root.findViewById(ResourceIds.previewSecondaryAction).setVisibility(View.GONE);

		// Every button goes through onStartClick so that the double-click guard applies to all of
		// them.
		root.findViewById(ResourceIds.previewBack).setOnClickListener(this::onStartClick);
		favoriteView = findViewById(ResourceIds.previewRotate);
		favoriteView.setOnClickListener(this::onStartClick);
		findViewById(ResourceIds.previewEdit).setOnClickListener(this::onStartClick);
		findViewById(ResourceIds.previewDelete).setOnClickListener(this::onStartClick);
		findViewById(ResourceIds.previewShare).setOnClickListener(this::onStartClick);
		findViewById(ResourceIds.previewMore).setOnClickListener(this::onStartClick);

		// Must run after the views are bound, because the loaded data is applied to viewPager and
		// the bars.
		loadIntentData();
		updateSystemBarsForState();
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.activityPhotoPreview;
	}

	@Override
	public int getImmersiveSystemUiFlags(View decor) {
		return decor.getSystemUiVisibility() | 2 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	@Override
	protected boolean usesDefaultWindowStyle() {
		return false;
	}

	@Override
	protected boolean isPreviewScreen() {
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Back and rotate are handled here without the hasEntities check; rotation is by 90. Every
	 * other id goes through handleClick.
	 */
	public void onStartClick(View v) {
		if (UiUtil.isDoubleClick()) {
			return;
		}
		if (v.getId() == ResourceIds.previewBack) {
			onBackPressed();
		} else if (v.getId() == ResourceIds.previewRotate) {
			ActionDialogs.rotateImage(getCurrentEntity(), 90);
		} else {
			handleClick(v);
		}
	}

	@Subscribe
	public void onDataChange(DataChangeEvent2 event) {
		int position = event.position;
		if (position == 3) {
			this.pagerAdapter.notifyDataSetChanged();
		}
		if (position == 8||position == 10) {
			entities.remove(viewPager.getCurrentItem());
			if (entities.size() == 0) {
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

	/**
	 * A tap on the shown photo; same as updateBarVisibility.
	 */
	public void onPhotoClick() {
		updateBarVisibility();
	}

	/**
	 * Shown app bars go with hidden system bars and a theme-dependent background; hidden app bars
	 * go with shown system bars and the dark background.
	 */
	public void updateBarVisibility() {
		if (topBar.getVisibility() != View.VISIBLE && hasEntities()) {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			ThemeStyle themeStyle = (ThemeStyle) ThemeManager.getInstance().getTheme();
			int colorBg = getResources().getColor(ResGroupC.previewBackground);
			if (themeStyle.isLightMode()) {
				colorBg = getResources().getColor(ResGroupC.previewBackgroundLight);
			}
			viewPager.setBackgroundColor(colorBg);
			hideSystemBars();
		} else {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			viewPager.setBackgroundColor(getResources().getColor(ResGroupC.previewBackground));
			showSystemBars();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		updateSystemBarsForState();
	}

	@Override
	public void run() {
		List<ImageEntity> initialItems = new ArrayList<>();
		ImageEntity initialItem = AlbumManager.getImageFromUri(this, dataUri);
		if (initialItem == null) {
			ImageEntity fallback = new ImageEntity();
			fallback.setPath(dataUri.toString());
			fallback.setMediaType(1);
			initialItems.add(fallback);
		} else {
			// The item is inserted first if missing, so that it is present in the album query that
			// follows.
			if (MediaDatabase.getInstance().getImageByPath(initialItem.getPath()) == null) {
				MediaDatabase.getInstance().upsertImage(initialItem);
			}
			GroupEntity target = new GroupEntity();
			target.setBucketId(initialItem.getBucketId());
			final List<ImageEntity> list = MediaDatabase.getInstance().getAlbumImages(target, Settings2.viewMode);
			initialItems.addAll(list);
            currentPosition=indexOfEntity(initialItem, initialItems);
    	}
		// The result is posted to the UI thread because setupPager touches views.
		runOnUiThread(() -> onDataLoaded(initialItems));
	}
}
