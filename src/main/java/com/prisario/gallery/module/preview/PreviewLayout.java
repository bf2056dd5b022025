/*
 * A full-screen pager that previews a list of media entries over the hosting activity, with a top
 * and bottom bar of actions, an optional selection mode and a slide show. A caller enters through
 * showGroup, showWithSelection or showPrivate, which all go through bindData to copy the list,
 * look up views, build the pager and then call show, which registers this view on the event bus.
 * Bus events for deletes, inserts, edits, privacy moves and subtitle changes edit the shared
 * entities list and currentIndex in place, then refresh the adapter and the info texts. A
 * touch-driven timer starts the slide show after a period without touches, and dismiss undoes the
 * window flags, bus registration and status-bar changes made by show.
 */
package com.prisario.gallery.module.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.gallery.adapter.PreviewAdapter;

import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.dragview.SlideUpLayout;

import common.ColorUtil;
import common.EditTextUtils;
import app.storage.PathUtils;
import common.StatusBarUtil;
import common.ToastUtil;

import app.subtitle.event.SubtitleDownloadEvent;

import app.gallery.event.CancelLockEvent;
import app.gallery.event.DataChangeEvent2;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import event.EditDataSyncEvent;
import app.gallery.event.EventBus;
import app.gallery.event.ImageChangedEvent;
import app.gallery.event.ImageUpdateEvent;
import event.ListFilterEvent;
import event.PrivacyChangeEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;

import eventbus.Subscribe;

import feedback.VibrateHelper;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core.SelectionManager;

import app.gallery.data.MediaDatabase;

import app.storage.MediaStoreUtils;

import app.player.PlaylistPlayer;
import app.player.SystemUiHelper;

import app.popup.ListPopupMenu;
import app.popup.MenuItem2;
import app.popup.ModelPopupMenu;
import app.popup.PopupModel;

import app.belnefen.ImageDataManager;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.theme2.ThemeManager;

import slide.transform.OptionNames;

import app.loading.StringStore;

import subtitle.VideoSubtitleChangeEvent;

import app.theme2.ThemeStyle;

import app.gallery.util.ActionDialogs;
import app.gallery.util.DateUtil;
import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;

/**
 * Selection mode is on whenever selectListener is non-null; it hides the bottom bar and favorite
 * button, shows the select toggle and turns off video auto-play.
 */
public class PreviewLayout extends FrameLayout implements View.OnClickListener, ListPopupMenu.ItemChosenListener {
    private BaseActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Owned copy of the caller's list, filled by bindData; every event handler edits this list
     * directly, so its order and the pager's pages must be kept in step through
     * notifyDataSetChanged.
     */
    private final ArrayList<ImageEntity> entities = new ArrayList<>();
    private ViewGroup topBar;
    private ViewGroup bottomBar;
    private ViewPager2 viewPager;
    private ImageView selectView;
    private TextView nameText;
    private View fallbackView;
    private OptionNames slideHelper;
    private TextView sizeText;
    private TextView dateText;
    private TextView pathText;
    private ImageView favoriteView;
    private ImageView extraView;
    private PreviewAdapter pagerAdapter;
    private SelectionManager selectListener;
    /**
     * Index of the page the other methods treat as current; getCurrentEntity overwrites it from
     * the pager on each call, and the event handlers adjust it when items are added or removed
     * before it.
     */
    private int currentIndex;
    private GroupEntity group;
    /**
     * Decided from the first entry only in setupViewPager; it picks the privacy detail screen and
     * makes lock and cancel-lock events act on this preview.
     */
    private boolean privateMode;
    /**
     * Set from the isPrivate argument of bindData, so only showPrivate turns it on; it starts the
     * slide show at once and keeps auto-play and the touch timer from starting.
     */
    private boolean slideShowOnStart;
    /**
     * Replaced by the system screen-off timeout in keepScreenOn and used as the upper bound of the
     * auto slide-show delay.
     */
    private int screenTimeout = 15;
    /**
     * Once true, the timer runnable no longer starts a slide show; show clears it, and scrolling
     * or pausing the slide show sets it again.
     */
    private boolean scrollPending;
    private boolean videoAutoPlay;
    private ListPopupMenu menuPopup;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Last left and right system insets applied to the top bar, kept so padding is only reset when
     * the insets really change.
     */
    private int paddingStart, paddingEnd = 0;
    /**
     * Runs after a stretch without touches (see scheduleAutoLock); it starts the slide show only
     * once per show, as it sets scrollPending after starting.
     */
    private final Runnable autoLockRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scrollPending && (slideHelper == null || !slideHelper.isPlaying())) {
                startSlideShow();
                scrollPending = true;
            }
        }
    };

    private void hideControls() {
        // In selection mode the bottom bar is already GONE, so it is left alone; INVISIBLE keeps
        // its space so the pager does not jump when it comes back.
        if (selectListener == null) bottomBar.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.GONE);
        ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getTheme();
        StatusBarUtil.setLightStatusBar(activity, theme.isLightMode());
        viewPager.setBackgroundColor(getResources().getColor(ColorRes.preview_background));
        activity.showStatusBarLegacy();
    }

    private void setupViewPager() {
        // An empty list closes the preview instead of building an empty pager; bindData then
        // returns before show.
        if (entities == null || entities.isEmpty()) {
            dismiss();
        } else {
            videoAutoPlay = SettingsStore.getInstance().isAutoPlayVideo();
            keepScreenOn();
            pagerAdapter = new PreviewAdapter(activity, entities);
            // The old callback is dropped before the new adapter is set so a second bind does not
            // leave two callbacks firing for each page change.
            if (pageChangeCallback != null) viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex, false);
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(final int position) {
                    // The previous index is captured before currentIndex is overwritten below, so
                    // the posted reset targets the page being left, not the new one.
                    final int last = currentIndex;
                    // reset the page that was selected before
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            pagerAdapter.resetItem(last);
                        }
                    });
                    currentIndex = position;
                    // Tells the activity first, then refreshes names and dates from the new index;
                    // auto-play only runs outside selection mode.
                    activity.onImageChanged(entities.get(position));
                    updateInfo();
                    if (selectListener == null) autoPlayVideo();
                }
            };
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
            if (entities.size() > 0) {
                // Privacy mode is judged by the first entry alone, which swaps the move-in and
                // move-out buttons and hides the favorite button.
                if (entities.get(0).isPrivate()) {
                    findViewById(ResourceIds.preview_move_to_privacy).setVisibility(View.GONE);
                    findViewById(ResourceIds.preview_move_out_privacy).setVisibility(View.VISIBLE);
                    favoriteView.setVisibility(View.GONE);
                    privateMode = true;
                } else {
                    findViewById(ResourceIds.preview_move_to_privacy).setVisibility(View.VISIBLE);
                    findViewById(ResourceIds.preview_move_out_privacy).setVisibility(View.GONE);
                    favoriteView.setVisibility(View.VISIBLE);
                    privateMode = false;
                }
            }
            if (selectListener != null) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                favoriteView.setVisibility(View.GONE);
                selectView.setVisibility(View.VISIBLE);
            } else {
                topBar.setVisibility(View.VISIBLE);
                selectView.setVisibility(View.GONE);
                autoPlayVideo();
            }
            // showControls and updateInfo run last because they read the visibilities set above,
            // such as the favorite and select buttons mirrored by their labels.
            showControls();
            updateInfo();
        }

    }

    private void initSlideHelper() {
        // Created lazily and reset to null by dismiss, so each preview session gets a fresh helper
        // bound to the current activity.
        if (slideHelper == null) {
            SlideTouchLayout touchLayout = (SlideTouchLayout) findViewById(ResourceIds.preview_slide_touch);
            // Touching the slide-show surface pauses it; the helper's callback scrolls the pager
            // to the entity it is showing.
            touchLayout.setOnSlideTouchListener(this::pauseSlideShow);
            slideHelper = new OptionNames(activity, touchLayout, entity -> scrollToEntity(entity));
        }
    }

    private void initViews() {
        // View lookups and click wiring happen once per view instance, since viewPager stays set
        // after the first bind.
        if (viewPager == null) {
            viewPager = (ViewPager2) findViewById(ResourceIds.preview_pager);

            SlideUpLayout slideLayout = (SlideUpLayout) findViewById(ResourceIds.preview_slide_up);
            slideLayout.setOnSlideListener(new SlideUpLayout.OnSlideListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }

                @Override
                public void onShowDetail() {
                    // Sliding up opens the detail screen that matches the mode, the same choice
                    // made by the details menu item.
                    if (privateMode) {
                        DetailPrivacyActivity.open(activity, getCurrentEntity());
                    } else {
                        DetailPreviewActivity.open(activity, getCurrentEntity());
                    }
                }
            });
            slideLayout.setDragView(findViewById(ResourceIds.preview_drag_view), viewPager);
            topBar = (ViewGroup) findViewById(ResourceIds.preview_top_bar);
            bottomBar = (ViewGroup) findViewById(ResourceIds.preview_bottom_bar);
            // The bars follow the drag so they move with the page while it is slid away.
            slideLayout.addFollowView(topBar);
            slideLayout.addFollowView(bottomBar);
            selectView = findViewById(ResourceIds.preview_select);
            selectView.setOnClickListener(this);
            nameText = findViewById(ResourceIds.preview_name);
            fallbackView = findViewById(ResourceIds.preview_name_placeholder);
            sizeText = topBar.findViewById(ResourceIds.preview_date);
            dateText = topBar.findViewById(ResourceIds.preview_time);
            pathText = findViewById(ResourceIds.preview_address);
            findViewById(ResourceIds.preview_back).setOnClickListener(this);
            favoriteView = (ImageView) findViewById(ResourceIds.preview_favorite);
            favoriteView.setOnClickListener(this);
            extraView = findViewById(ResourceIds.preview_rotate);
            extraView.setOnClickListener(this);
            findViewById(ResourceIds.preview_move_to_privacy).setOnClickListener(this);
            findViewById(ResourceIds.preview_move_out_privacy).setOnClickListener(this);
            findViewById(ResourceIds.preview_video_edit).setOnClickListener(this);
            findViewById(ResourceIds.preview_image_edit).setOnClickListener(this);
            findViewById(ResourceIds.preview_delete).setOnClickListener(this);
            findViewById(ResourceIds.preview_share).setOnClickListener(this);
            findViewById(ResourceIds.preview_more).setOnClickListener(this);
        }
        // These setting-driven visibilities run on every bind, so a change made in settings shows
        // on the next preview without rebuilding views.
        updateNameVisibility();
        sizeText.setVisibility(SettingsStore.getInstance().isShowPicTime() ? VISIBLE : GONE);
        dateText.setVisibility(SettingsStore.getInstance().isShowPicTime() ? VISIBLE : GONE);
        pathText.setVisibility(SettingsStore.getInstance().isShowPicAddr() ? VISIBLE : GONE);
    }

    private void scrollToEntity(ImageEntity entity) {
        // Marking a scroll as pending keeps the timer from starting another slide show while the
        // helper drives the pager.
        scrollPending = true;
        // indexOf returns -1 for an entity not in the list, which is then passed on to the pager
        // as is.
        currentIndex = entities.indexOf(entity);
        viewPager.setCurrentItem(currentIndex, false);
        showControls();
    }

    private void revealEntity(ImageEntity entity) {
        activity.onImageChanged(entity);
    }

    private void revealEntityInfo(ImageEntity entity) {
        activity.onImageChanged(entity);
        updateInfo();
    }

    /**
     * Used as the rename callback; the result flag is not read, the info texts are refreshed
     * either way.
     */
    private void onLockResult(boolean success) {
        updateInfo();
    }

    /**
     * Only left and right insets are applied, to the top bar; the insets are returned unconsumed
     * so children still see them.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        if (topBar != null) {
            // Comparing with the cached values avoids a padding change and relayout on every inset
            // dispatch.
            if (insets.getSystemWindowInsetLeft() != paddingStart || insets.getSystemWindowInsetRight() != paddingEnd) {
                paddingStart = insets.getSystemWindowInsetLeft();
                paddingEnd = insets.getSystemWindowInsetRight();
                topBar.setPadding(paddingStart, 0, paddingEnd, 0);
            }
        }
        return insets;
    }

    /**
     * Returns a blank entity for an empty list so callers never index into it, and otherwise
     * clamps the pager's item into range; for example a pager item of 5 with 3 entries gives index
     * 2.
     */
    private ImageEntity getCurrentEntity() {
        if (entities == null || entities.isEmpty()) {
            return new ImageEntity();
        } else {
            // Reading from the pager here also resyncs currentIndex as a side effect of every
            // call.
            currentIndex = viewPager.getCurrentItem();
            if (currentIndex < 0) {
                currentIndex = 0;
            } else {
                if (currentIndex >= entities.size()) {
                    currentIndex = entities.size() - 1;
                }
            }
            return entities.get(currentIndex);
        }
    }

    private void autoPlayVideo() {
        // Auto-play needs the setting on and is skipped when the preview opened straight into a
        // slide show.
        if (videoAutoPlay && !slideShowOnStart) {
            try {
                ImageEntity entity = entities.get(currentIndex);
                // Only video entries start the player, and not while a slide show runs or while
                // the player state reads 2; the whole adapter list becomes the playlist with this
                // entry first.
                if ((slideHelper == null || !slideHelper.isPlaying()) && !entity.isImage() && PlaylistPlayer.getInstance().getPlayerState().getState() != 2) {
                    PlaylistPlayer.getInstance().setPlaylist(pagerAdapter.getImageList(), entity, 0);
                    VideoPlayActivity.start(activity, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindData(BaseActivity activity, List<ImageEntity> entities, int index, SelectionManager selectListener, GroupEntity group, boolean isPrivate) {
        this.activity = activity;
        // The caller's list is copied into this view's own list, so later edits by the event
        // handlers do not change the caller's list object.
        this.entities.clear();
        this.entities.addAll(entities);
        this.currentIndex = index;
        this.selectListener = selectListener;
        this.group = group;
        this.slideShowOnStart = isPrivate;
        initViews();
        setupViewPager();
        // setupViewPager has already dismissed in this case, so show and the slide show must not
        // run.
        if (this.entities.isEmpty()) return;
        show();
        if (slideShowOnStart) {
            startSlideShow();
        }
        // The insets listener is set on each bind, replacing any earlier one.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> applyWindowInsets(v, insets));
    }

    private void showControls() {
        if (selectListener == null) bottomBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getTheme();
        StatusBarUtil.setLightStatusBar(activity, theme.isLightMode());
        int color = getResources().getColor(ColorRes.preview_background);
        // The pager background switches to the light color in light themes, while hideControls
        // always uses the dark one.
        viewPager.setBackgroundColor(theme.isLightMode() ? getResources().getColor(ColorRes.preview_background_light) : color);
        activity.showStatusBar();
    }

    private void startSlideShow() {
        initSlideHelper();
        // The status bar is handled the same way as in hideControls, and the screen is kept on for
        // the length of the show.
        activity.showStatusBarLegacy();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The helper starts from getCurrentEntity, which also resyncs currentIndex with the pager.
        slideHelper.setData(entities, getCurrentEntity());
        slideHelper.start();
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        // Dropping the pending timer keeps it from firing again while the show is already playing.
        handler.removeCallbacks(autoLockRunnable);
    }

    private void scheduleAutoLock() {
        // Only schedules while shown, outside selection mode and with the auto-slide setting on;
        // otherwise the pending runnable is left as is.
        if (getVisibility() == VISIBLE && selectListener == null && SettingsStore.getInstance().isAutoSlide()) {
            handler.removeCallbacks(autoLockRunnable);
            // The delay is the auto-hide setting in milliseconds, capped by the screen-off
            // timeout: 30 seconds gives 30000, and with a timeout of 15000 the delay becomes
            // 15000.
            int delayMs = Settings2.autoHideSeconds * 1000;
            if (delayMs > screenTimeout) delayMs = screenTimeout;
            handler.postDelayed(autoLockRunnable, delayMs);
        }
    }

    private void keepScreenOn() {
        // Keeps the screen on and reads the system screen-off timeout whenever a slide show may
        // run; if the setting is missing the previous value stays.
        if (slideShowOnStart || SettingsStore.getInstance().isAutoSlide()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenTimeout = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateInfo() {
        if (entities.size() != 0) {
            // getCurrentEntity clamps the index, so the texts always describe an entry that
            // exists.
            ImageEntity entity = getCurrentEntity();
            nameText.setText(PathUtils.getFileName(entity.getPath()));
            // A zero date taken is treated as unknown and clears both texts instead of formatting
            // the epoch.
            if (entity.getDateTaken() == 0) {
                sizeText.setText("");
                dateText.setText("");
            } else {
                sizeText.setText(DateUtil.formatDate(entity.getDateTaken()));
                dateText.setText(DateUtil.formatTime(entity.getDateTaken()));
            }
            // The literal unknow_address is treated as no address and shown as empty text.
            if (!TextUtils.isEmpty(entity.getAddress()) && !"unknow_address".equals(entity.getAddress())) {
                pathText.setText(entity.getAddress());
            } else {
                pathText.setText("");
            }
            // The selected state is the inverse of the favorite flag; onClick relies on this by
            // setting it to the old flag just before flipping the flag.
            favoriteView.setSelected(!entity.isFavorite());
            if (selectListener != null) {
                boolean selected = selectListener.isSelected(entity);
                selectView.setSelected(selected);
            }
            // The rotate button shows only outside selection mode and only for images that are not
            // SVG.
            extraView.setVisibility(
                    (selectListener == null && entity.isImage() && !FileUtils.isSvgImage(entity)) ? VISIBLE : GONE);
            // Video edit is offered only for videos outside privacy, image edit only for non-SVG
            // images.
            bottomBar.findViewById(ResourceIds.preview_video_edit).setVisibility(!entity.isImage() && !entity.isPrivate() ? VISIBLE : GONE);
            bottomBar.findViewById(ResourceIds.preview_image_edit).setVisibility(entity.isImage() && !FileUtils.isSvgImage(entity) ? VISIBLE : GONE);
            // The words under the top bar's buttons show with their buttons.
            topBar.findViewById(ResourceIds.preview_rotate_label).setVisibility(extraView.getVisibility());
            topBar.findViewById(ResourceIds.preview_favorite_label).setVisibility(favoriteView.getVisibility());
            topBar.findViewById(ResourceIds.preview_select_label).setVisibility(selectView.getVisibility());
        }
    }

    private void updateNameVisibility() {
        // The placeholder takes the name's place when file names are hidden, so the top bar keeps
        // its layout.
        if (SettingsStore.getInstance().isDisplayFileName()) {
            nameText.setVisibility(VISIBLE);
            fallbackView.setVisibility(View.GONE);
        } else {
            nameText.setVisibility(View.GONE);
            fallbackView.setVisibility(VISIBLE);
        }

    }

    /**
     * Any batch of more than 50 changes closes the preview instead of patching the list; the
     * handlers then skip their own update.
     */
    private boolean closeIfTooMany(int count) {
        if (count > 50) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Continues an edit that was held back for storage access: 2006 and 2007 are the request codes
     * onClick passes for video and image edits.
     */
    public void onPermissionGranted(int option) {
        if (option == 2006) {
            ActionDialogs.editVideo(activity, entities.get(viewPager.getCurrentItem()));
        } else if (option == 2007) {
            ActionDialogs.editImage(activity, getCurrentEntity());
        }
    }

    /**
     * Returns whether Back was consumed: a running slide show is paused first, a second press
     * closes the preview, and a hidden preview lets the activity handle it.
     */
    public boolean handleBack() {
        if (slideHelper != null && slideHelper.isPlaying()) {
            pauseSlideShow();
            return true;
        } else if (getVisibility() == VISIBLE) {
            dismiss();
            return true;
        }
        return false;
    }

    public void dismiss() {
        // Hiding and closing the menu happen before the null check, so a preview that was never
        // bound can still be dismissed.
        setVisibility(GONE);
        if (menuPopup != null) menuPopup.onDismiss();
        if (activity == null) return;
        handler.removeCallbacks(autoLockRunnable);
        try {
            // Pairs with the registration in show; a failure is only logged so the rest of the
            // cleanup still runs.
            EventBus.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The status bar is light only for a light theme and when the activity is not a main
        // activity asking for a dark status bar.
        boolean lightMode = !(activity instanceof MainActivity && ((MainActivity) activity).isDarkStatusBar()) && ThemeManager.getInstance().getTheme().isLightMode();
        StatusBarUtil.setLightStatusBar(activity, lightMode);
        SystemUiHelper.setLayoutHideNavigation(activity, false);
        // Dropping the helper makes the next slide show build a new one through initSlideHelper.
        slideHelper = null;
        activity.dismissDialogs();
        activity.showStatusBar();
        activity.exitFullScreen();
    }

    protected void show() {
        setVisibility(VISIBLE);
        // Clearing the flag lets the idle timer start a slide show once more in this session.
        scrollPending = false;
        ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getTheme();
        StatusBarUtil.setLightStatusBar(activity, theme.isLightMode());
        SystemUiHelper.setLayoutHideNavigation(activity, true);
        if (selectView != null) {
            ImageViewCompat.setImageTintList(selectView, ColorUtil.createColorStateList(theme.getIconColor(), theme.getAccentColor()));
        }
        // When the preview opens into a slide show, bindData starts it right after this, so no
        // timer is needed.
        if (!slideShowOnStart) scheduleAutoLock();
        if (activity instanceof MainActivity) {
            // Taking focus and hiding the keyboard keep typing in the main screen from going on
            // behind the preview.
            this.requestFocus();
            EditTextUtils.hideSoftInput(this, activity);
        }
        try {
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.hideNavigationBar();
    }

    public void showGroup(BaseActivity activity, List<ImageEntity> entities, int index, GroupEntity group) {
        bindData(activity, entities, index, null, group, false);
    }

    @Override
    public void onItemChosen(MenuItem2 item, View v) {
        // Menu actions are told apart by their title string resource and act on the current entity
        // only.
        if (item.getTitleRes() == StringRes.set_wallpaper) {
            ArrayList<ImageEntity> selectList = new ArrayList<>();
            selectList.add(getCurrentEntity());
            ActionDialogs.setWallpaper(activity, selectList);
        } else if (item.getTitleRes() == StringRes.copy_to) {
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(getCurrentEntity());
            MoveToAlbumActivity.open(activity, selects, true);
        } else if (item.getTitleRes() == StringRes.move_to) {
            ImageEntity entity = getCurrentEntity();
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(entity);
            if (entity.isPrivate()) {
                MoveToPrivacyAlbumActivity.open(activity, selects);
            } else {
                MoveToAlbumActivity.open(activity, selects, false);
            }
        } else if (item.getTitleRes() == StringRes.slideshow) {
            startSlideShow();
        } else if (item.getTitleRes() == StringRes.rename) {
            ImageEntity entity = getCurrentEntity();
            // onLockResult refreshes the name and info texts once the rename dialog reports back.
            activity.showRenameImageDialog(entity, this::onLockResult);
        } else if (item.getTitleRes() == StringRes.hide || item.getTitleRes() == StringRes.unhide) {
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(getCurrentEntity());
            // The same branch serves both items; the flag passed is true for hide and false for
            // unhide.
            activity.setHidden(selects, item.getTitleRes() == StringRes.hide, null);
        } else if (item.getTitleRes() == StringRes.crop) {
            ActionDialogs.cropImage(activity, getCurrentEntity());
        } else if (item.getTitleRes() == StringRes.print) {
            ActionDialogs.printImage(activity, getCurrentEntity());
        } else if (item.getTitleRes() == StringRes.open_with) {
            ActionDialogs.openWith(activity, getCurrentEntity());
        } else if (item.getTitleRes() == StringRes.remove_from_privacy) {
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(getCurrentEntity());
            // The event is posted only when removal succeeds; this view receives it too, and
            // onPrivacyChange then drops the current page.
            if (ImageDataManager.getInstance().removeFromPrivacy(selects, "")) {
                ToastUtil.showText(activity, activity.getString(StringRes.remove_from_privacy_count, 1));
                EventBus.getInstance().post(new PrivacyChangeEvent());
            }
        } else if (item.getTitleRes() == StringRes.move_to_privacy) {
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.open(activity, selects);
        } else if (item.getTitleRes() == StringRes.details) {
            if (privateMode) {
                DetailPrivacyActivity.open(activity, getCurrentEntity());
            } else {
                DetailPreviewActivity.open(activity, getCurrentEntity());
            }
        } else if (item.getTitleRes() == StringRes.hide_file_name) {
            // The file-name toggles store the setting and apply it at once, so the menu shows the
            // opposite item next time.
            SettingsStore.getInstance().setDisplayFileName(false);
            updateNameVisibility();
        } else if (item.getTitleRes() == StringRes.show_file_name) {
            SettingsStore.getInstance().setDisplayFileName(true);
            updateNameVisibility();
        }
    }

    public void showWithSelection(BaseActivity activity, List<ImageEntity> entities, int index, SelectionManager listener) {
        bindData(activity, entities, index, listener, null, false);
    }

    public void showPrivate(BaseActivity activity, List<ImageEntity> entities, GroupEntity bucket) {
        // A private bucket always opens at its first entry and goes straight into a slide show.
        bindData(activity, entities, 0, null, bucket, true);
    }

    /**
     * Requires the slide helper to exist; it is only reached through handleBack's check or the
     * touch listener set when the helper is created.
     */
    public void pauseSlideShow() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideHelper.stop();
        // Setting this keeps the idle timer from restarting the show right after the user paused
        // it.
        scrollPending = true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // A cancelled lock closes the preview only when it is showing private entries.
        if (privateMode) dismiss();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        // Decides from the event type whether the current page must be removed; types 4 and 1
        // count only with a group, and type 1 only for album id 2.
        boolean resetCurrent = event.type == 8 || event.type == 10 || event.type == 7 ||
                event.type == 6 || (event.type == 4 && group != null) ||
                (event.type == 1 && group != null && group.getAlbumId() == 2);
        if (event.type == 3) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (resetCurrent) {
            // For type 4 in albums with id 2, 3, 6 or 8 the list is kept and only refreshed; in
            // all other cases the current page is removed.
            if (event.type != 4 || (group.getAlbumId() != 2 && group.getAlbumId() != 6 &&
                    group.getAlbumId() != 3 && group.getAlbumId() != 8)) {
                entities.remove(viewPager.getCurrentItem());
            }
            if (entities.size() == 0) {
                // Without a group the list screen is told to refresh its filter before the preview
                // closes.
                if (group == null) {
                    EventBus.getInstance().post(new ListFilterEvent());
                }
                dismiss();
                return;
            }
            // currentIndex is not lowered after the removal, so the pager is pointed at the same
            // slot, which now holds the next entry.
            if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
            pagerAdapter.notifyDataSetChanged();
            updateInfo();
        }
        ImageEntity entity = event.getEntity();
        // Type 5 without a group inserts the event's entity at the current slot, after clamping
        // the index to 0 through size.
        if (event.type == 5 && group == null) {
            if (entity != null) {
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                if (currentIndex > entities.size()) {
                    currentIndex = entities.size();
                }
                entities.add(currentIndex, entity);
                // The index moves on by one so the entry that was on screen stays on screen: with
                // currentIndex 3, the new entity lands at 3 and the old one at 4.
                currentIndex++;
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        List<ImageEntity> deleteList = event.getImages();
        if (entities != null) {
            if (!closeIfTooMany(deleteList.size())) {
                // The current entity is remembered before removal so the pager can follow it to
                // its new index.
                ImageEntity currentEntity = entities.get(currentIndex);
                entities.removeAll(deleteList);
                if (entities.size() == 0) {
                    dismiss();
                    return;
                }
                // For example [A, B, C, D] viewing C at 2, deleting A gives [B, C, D] and
                // currentIndex 1; if C itself was deleted the old index is kept.
                int newIndex = entities.indexOf(currentEntity);
                if (newIndex >= 0) currentIndex = newIndex;
                if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
                pagerAdapter.notifyDataSetChanged();
                updateInfo();
            }
        }
    }

    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        List<ImageEntity> insertList = event.getImages();
        // Inserts are applied only when the first inserted item is in the same bucket as the open
        // group, so a preview without a group ignores them.
        boolean sameBucket = (group != null && !insertList.isEmpty() && insertList.get(0).getBucketId() == group.getBucketId());
        ImageEntity selectEntity = null;
        if (sameBucket && entities != null) {
            String lastAddedName = StringStore.getInstance().getValue();
            // The entry whose path matches the stored value is chosen to be shown; with several
            // matches the last one wins.
            for (ImageEntity entity : insertList) {
                if (entity.getPath().equals(lastAddedName)) {
                    selectEntity = entity;
                }
            }
            if (!closeIfTooMany(insertList.size())) {
                // A matched entry moves the whole batch to the front and opens at index 0.
                if (selectEntity != null) {
                    entities.removeAll(insertList);
                    entities.addAll(0, insertList);
                    currentIndex = 0;
                } else if (Settings2.showHidden) {
                    entities.addAll(insertList);
                } else {
                    // Otherwise the batch is moved to the front and the current entity is found
                    // again: [A, B, C] viewing B at 1, inserting [X, Y] gives [X, Y, A, B, C] with
                    // index 3.
                    ImageEntity currentEntity = entities.get(currentIndex);
                    entities.removeAll(insertList);
                    entities.addAll(0, insertList);
                    int newIndex = entities.indexOf(currentEntity);
                    if (newIndex >= 0) currentIndex = newIndex;
                }
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
        if (selectEntity != null) {
            final ImageEntity selectItem = selectEntity;
            // The activity is told half a second later, once the pager has had time to settle on
            // the new page.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    revealEntity(selectItem);
                }
            }, 500);
        }
    }

    @Subscribe
    public void onEditDataInSync(EditDataSyncEvent event) {
    }

    @Subscribe
    public void onEditInsert(ImageUpdateEvent event) {
        ImageEntity entity = event.getEntity();
        // Album id 7 accepts only the download and screenshot buckets; other groups accept only
        // their own bucket, except album id 3, which accepts any.
        if (group != null && group.getAlbumId() == 7) {
            if (entity.getBucketId() != MediaDatabase.downloadBucketId && entity.getBucketId() != MediaDatabase.screenshotBucketId) {
                return;
            }
        } else if (group != null && !(entity.getBucketId() == group.getBucketId() || group.getAlbumId() == 3)) {
            return;
        }
        // A private preview ignores edits to non-private files.
        if (privateMode && !entity.isPrivate()) return;
        if (event.isNewFile()) {
            // A new file that is already in the list is replaced in its last position and becomes
            // current; lastIndexOf and remove both go by equals.
            int index = entities.lastIndexOf(entity);
            entities.remove(entity);
            if (index >= 0) {
                entities.add(index, entity);
                currentIndex = index;
            } else if (!Settings2.showHidden) {
                entities.add(0, entity);
                currentIndex = 0;
            } else {
                entities.add(entity);
                currentIndex = entities.size() - 1;
            }
        } else {
            // An edited existing file is moved to the current slot so the pager keeps showing it.
            entities.remove(entity);
            entities.add(currentIndex, entity);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay the activity and the info texts are brought up to date with the
                // edited entity.
                revealEntityInfo(entity);
            }
        }, 500);
    }

    @Subscribe
    public void onLockPrivate(ImageChangedEvent event) {
        if (privateMode) {
            activity.lockIfNeeded();
        }
    }

    @Subscribe
    public void onPrivacyChange(PrivacyChangeEvent event) {
        if (!entities.isEmpty()) {
            // The page on screen is the one that left or entered privacy, so it is dropped;
            // closing on an empty list follows.
            entities.remove(viewPager.getCurrentItem());
        }
        if (entities.size() == 0) {
            dismiss();
            return;
        }
        if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
        pagerAdapter.notifyDataSetChanged();
        updateInfo();
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // The current entity is rotated by the degrees carried in the event.
        ActionDialogs.rotateImage(getCurrentEntity(), event.degree);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (entities == null) {
            throw new NullPointerException();
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // The player's current entity is looked up here and its subtitle path copied onto the
        // matching list entry, so this preview's copy stays in step with the player.
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        int index = entities.indexOf(entity);
        // The path is compared again ignoring case as well as by the equals check used in indexOf.
        if (index > -1 && entities.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
            entities.get(index).setSubtitlePath(entity.getSubtitlePath());
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        int index = entities.indexOf(entity);
        // Same copy as for a subtitle download, done when the player switches subtitle.
        if (index > -1 && entities.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
            entities.get(index).setSubtitlePath(entity.getSubtitlePath());
        }
    }

    /**
     * A tap on the page shows or hides the bars; same as toggleControls.
     */
    public void handleClick() {
        toggleControls();
    }

    public void toggleControls() {
        // Bars are hidden only while this window has focus, so a tap while a dialog or popup holds
        // focus does not hide them; showing needs no focus.
        if (topBar.getVisibility() == VISIBLE) {
            if (hasWindowFocus()) hideControls();
        } else showControls();
    }

    public int getIndex() {
        return currentIndex;
    }

    public GroupEntity getGroup() {
        return group;
    }

    /**
     * Returns the live list, so changes made by the caller are seen by the pager and by the event
     * handlers.
     */
    public ArrayList getEntities() {
        return entities;
    }

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, and the status-bar spacer gets padding so the top
        // bar starts below the status bar.
        inflate(getContext(), ResourceIdsMain.layout_preview, this);
        StatusBarUtil.addStatusBarPadding(findViewById(ResourceIds.status_bar_space));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the idle countdown, so the slide show starts only after a stretch
        // with no touches.
        scheduleAutoLock();
        try {
            // An exception from child touch handling is swallowed and the event is reported as not
            // consumed.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A second tap in quick succession is ignored, so one action cannot run twice.
        if (UiUtil.isDoubleClick()) return;
        if (entities.isEmpty()) {
            ToastUtil.showToast(activity, StringRes.file_not_found);
            dismiss();
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // A pager item out of range only shows a toast and keeps the preview open, unlike an empty
        // list, which closes it.
        if (currentItem >= entities.size() || currentItem < 0) {
            ToastUtil.showToast(activity, StringRes.file_not_found);
            return;
        }
        int i = v.getId();
        if (i == ResourceIds.preview_back) {
            dismiss();
        } else if (i == ResourceIds.preview_rotate) { // 旋转
            ActionDialogs.rotateImage(getCurrentEntity(), 90);
        } else if (i == ResourceIds.preview_favorite) {
            // The flag is toggled through the dialog helper with the negated value; see updateInfo
            // for why the selected state gets the old flag.
            VibrateHelper.getInstance().vibrate(v);
            List<ImageEntity> selects = new ArrayList<>(1);
            ImageEntity entity = entities.get(currentItem);
            selects.add(entity);
            favoriteView.setSelected(entity.isFavorite());
            ActionDialogs.setFavorite(activity, selects, !entity.isFavorite());
        } else if (i == ResourceIds.preview_move_to_privacy) {
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(entities.get(currentItem));
            // When the last entry is moved into privacy, the activity is told not to close on its
            // own.
            if (entities.size() == 1) {
                activity.setAutoClose(false);
            }
            activity.moveToPrivacy(selects);
        } else if (i == ResourceIds.preview_move_out_privacy) {
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(entities.get(currentItem));
            ActionDialogs.moveOutOfPrivacy(activity, selects, null);
        } else if (i == ResourceIds.preview_video_edit) {
            // From API 30 editing needs all-files access; without it access is requested with a
            // code that onPermissionGranted picks up.
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()) {
                ActionDialogs.editVideo(activity, entities.get(currentItem));
            } else {
                MediaStoreUtils.requestStorageAccess(activity, 2006);
            }
        } else if (i == ResourceIds.preview_image_edit) {
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()) {
                ActionDialogs.editImage(activity, getCurrentEntity());
            } else {
                MediaStoreUtils.requestStorageAccess(activity, 2007);
            }
        } else if (i == ResourceIds.preview_share) {
            ShareActivity.open(activity, entities, null, getCurrentEntity());
        } else if (i == ResourceIds.preview_delete) {
            List<ImageEntity> selects = new ArrayList<>(1);
            selects.add(entities.get(currentItem));
            ActionDialogs.deleteImages(activity, selects, null);
        } else if (i == ResourceIds.preview_select) {
            // The toggle flips the button's own state and reports it to the selection manager for
            // the current entity.
            boolean selected = !selectView.isSelected();
            if (selectListener != null) {
                selectListener.setSelectedAndNotify(getCurrentEntity(), selected);
            }
            selectView.setSelected(selected);
        } else if (i == ResourceIds.preview_more) {
            // The menu opens only while the bars are visible; the popup is kept so dismiss can
            // close it.
            if (topBar.getVisibility() == VISIBLE) {
                menuPopup = new ModelPopupMenu(activity, menuConfig, this);
                menuPopup.show(v);
            }
        }
    }

    private final PopupModel menuConfig = new PopupModel() {
        @Override
        public List<MenuItem2> getPrimaryItems() {
            // Items are built each time the menu opens, from the entity on screen when it is
            // opened.
            ImageEntity entity = getCurrentEntity();
            List<MenuItem2> items = new ArrayList<>();

            if (!entity.isPrivate()) {
                items.add(MenuItem2.ofResource(StringRes.rename));
                items.add(MenuItem2.ofResource(StringRes.move_to));
                items.add(MenuItem2.ofResource(StringRes.copy_to));
            }

            // Private entries without an original path are offered a move into privacy; those with
            // one get move and removal from privacy.
            if (entity.isPrivate()) {
                if (TextUtils.isEmpty(entity.getOriginalPath())) {
                    items.add(MenuItem2.ofResource(StringRes.move_to_privacy));
                } else {
                    items.add(MenuItem2.ofResource(StringRes.move_to));
                    items.add(MenuItem2.ofResource(StringRes.remove_from_privacy));
                }
            }

            if (entity.isImage() && !FileUtils.isSvgImage(entity)) {
                items.add(MenuItem2.ofResource(StringRes.crop));
            }

            // Hide or unhide is chosen by whether the entry has a hide path; wallpaper is only
            // offered for images.
            if (!entity.isPrivate()) {
                items.add(MenuItem2.ofResource(TextUtils.isEmpty(entity.getHidePath()) ? StringRes.hide : StringRes.unhide));
                if (entity.isImage()) {
                    items.add(MenuItem2.ofResource(StringRes.set_wallpaper));
                }
            }

            items.add(MenuItem2.ofResource(StringRes.slideshow));
            if (entity.isImage() && !FileUtils.isSvgImage(entity)) {
                items.add(MenuItem2.ofResource(StringRes.print));
            }

            items.add(MenuItem2.ofResource(SettingsStore.getInstance().isDisplayFileName() ? StringRes.hide_file_name : StringRes.show_file_name));

            items.add(MenuItem2.ofResource(StringRes.open_with));

            items.add(MenuItem2.ofResource(StringRes.details));

            return items;
        }

        @Override
        public int getOffset(View anchor) {
            // Returns the anchor's system UI flags with navigation hiding and immersive-sticky
            // added.
            return anchor.getSystemUiVisibility() | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A running slide show is laid out again for the new size; otherwise the pager needs
        // nothing here.
        if (slideHelper != null && slideHelper.isPlaying()) {
            slideHelper.relayout();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Hiding the navigation bar is redone whenever focus changes while the preview shows, as
        // dialogs can bring it back.
        if (getVisibility() == VISIBLE) {
            activity.hideNavigationBar();
        }
        // Regaining focus restarts the idle countdown; losing it, or a preview opened into a slide
        // show, cancels the pending runnable.
        if (!slideShowOnStart && hasWindowFocus) {
            scheduleAutoLock();
        } else {
            handler.removeCallbacks(autoLockRunnable);
        }
    }
}
