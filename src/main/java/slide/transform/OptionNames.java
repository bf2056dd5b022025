/*
 * Runs an automatic photo slideshow on the ViewPager inside the given touch layout.
 * startSlideshowFrom copies, filters and orders the entries and installs an endless adapter. play
 * shows the layout, sets a page effect and posts this Runnable on the main-thread handler. Each
 * run advances one page and reposts itself, and stop reports the shown entity to the listener,
 * cancels ticks and hides the layout. play, run and getCurrentEntity read images, so
 * startSlideshowFrom must run first.
 */
package slide.transform;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.gallery.util.FileUtils;
import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.StringRes;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import app.util.ListUtils;
import common.ToastUtil;

import gallery.glide.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import pager.BaseRecyclerAdapter;
import pager.BaseRecyclerAdapter.BaseViewHolder;

public class OptionNames implements Runnable {

    /**
     * Titles of the slideshow effects, indexed by the slide anim type setting (see
     * createPageTransformer).
     */
    public static final int[] SLIDE_ANIM_NAMES = {StringRes.slide_effect_random, StringRes.slide_effect_zoom_out,
            StringRes.slide_effect_none, StringRes.slide_effect_accordion, StringRes.slide_effect_cube,
            StringRes.slide_effect_depth};
    /**
     * The same array object as SLIDE_ANIM_NAMES, so a write through either name shows in both; the
     * same holds for transitionTitleIds below.
     */
    public static final int[] effectTitleIds = SLIDE_ANIM_NAMES;
    /**
     * Titles of the play orders, indexed by the slide mode setting (see run).
     */
    public static final int[] SLIDE_MODE_NAMES = {StringRes.slide_order_random, StringRes.slide_order_sequence,
            StringRes.slide_order_loop, StringRes.slide_order_reverse};
    public static final int[] transitionTitleIds = SLIDE_MODE_NAMES;

    /**
     * Separate, non-final arrays holding the same entries as SLIDE_MODE_NAMES and
     * SLIDE_ANIM_NAMES.
     */
    public static int[] orderNames = {StringRes.slide_order_random, StringRes.slide_order_sequence, StringRes.slide_order_loop, StringRes.slide_order_reverse};
    public static int[] effectNames = {StringRes.slide_effect_random, StringRes.slide_effect_zoom_out, StringRes.slide_effect_none, StringRes.slide_effect_accordion, StringRes.slide_effect_cube, StringRes.slide_effect_depth};
    private final MyViewPager viewPager;
    private final SlideTouchLayout touchLayout;
    private final BaseActivity activity;
    private final SlideListener listener;
    /**
     * The effect setting, read once in the constructor: 0 picks effects at random, while 1 to 5
     * choose one fixed effect.
     */
    private final int transformMode;
    private final Handler handler;
    private final FixedSpeedScroller scroller;
    private SlideAdapter adapter;
    private List<ImageEntity> images;
    private int playOrder;
    private boolean playing;
    /**
     * currentPosition and positionOffset come from onPageScrolled and let getCurrentEntity tell
     * which page is mostly on screen during a scroll.
     */
    private int currentPosition;
    private float positionOffset;
    /**
     * Pool of the five effects, built on the first random pick and then reused.
     */
    private List<BasePageTransformer> transformers;
    /**
     * Cached effect for modes 1 to 5, created on first use.
     */
    private BasePageTransformer transformer;
    private Random random;

    public OptionNames(BaseActivity activity, SlideTouchLayout touchLayout, SlideListener listener) {
        this.activity = activity;
        this.touchLayout = touchLayout;
        this.listener = listener;
        viewPager = touchLayout.findViewById(ResourceIds.slide_pager);
        viewPager.setScrollable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                OptionNames.this.positionOffset = positionOffset;
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // injectScroller puts this scroller into the pager, and play switches on its fixed
        // duration.
        scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateDecelerateInterpolator());
        handler = new Handler(Looper.getMainLooper());
        transformMode = SettingsStore.getInstance().getSlideAnimType();
        injectScroller();
    }

    // Whether an entry is left out of the slideshow by the current filters
    private static boolean isExcluded(boolean excludeVideo, boolean excludeGif, ImageEntity imageEntity) {
        // && binds tighter than ||. An entry is dropped if videos are excluded and it is not an
        // image, or if GIFs are excluded and it is a GIF.
        return excludeVideo && !imageEntity.isImage() || excludeGif && FileUtils.isGifImage(imageEntity);
    }

    /**
     * Mode 0 draws a random pool entry on every call, so each page change may use a different
     * effect. Modes 1 to 5 build one effect and keep returning it. Any other value returns the
     * current transformer, which is null if none was made.
     */
    private BasePageTransformer createPageTransformer() {
        switch (transformMode) {
            case 0: {
                if (random == null) {
                    random = new Random();
                }
                if (transformers == null) {
                    transformers = new ArrayList<>();
                    transformers.add(new ZoomOutPageTransformer());
                    transformers.add(new NonePageTransformer());
                    transformers.add(new AccordionTransformer());
                    transformers.add(new CubeTransformer());
                    transformers.add(new DepthPageTransformer());
                }
                return transformers.get(random.nextInt(transformers.size()));
            }
            case 1: {
                if (transformer == null) {
                    transformer = new ZoomOutPageTransformer();
                }
                break;
            }
            case 2: {
                if (transformer == null) {
                    transformer = new NonePageTransformer();
                }
                break;
            }
            case 3: {
                if (transformer == null) {
                    transformer = new AccordionTransformer();
                }
                break;
            }
            case 4: {
                if (transformer == null) {
                    transformer = new CubeTransformer();
                }
                break;
            }
            case 5: {
                if (transformer == null) {
                    transformer = new DepthPageTransformer();
                }
                break;
            }
        }
        return transformer;
    }

    private void hideView() {
        touchLayout.setVisibility(View.GONE);
    }

    // Swaps the pager's internal scroller so the page change duration can be fixed
    private void injectScroller() {
        try {
            // Sets the pager's private scroller field by reflection. Any exception is swallowed,
            // and then the pager keeps its own scroller, so durations are not fixed.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (Exception ignored) {
        }
    }

    public ImageEntity getCurrentEntity() {
        // An empty list yields a new blank entity rather than null.
        if (images.isEmpty()) {
            return new ImageEntity();
        }
        // Past the scroll's midpoint the pager's current item is used, otherwise the page being
        // scrolled from. The modulo maps the endless item index onto the list; e.g. item 12 with 5
        // images is entry 2.
        int position = positionOffset > 0.5f ? viewPager.getCurrentItem() : currentPosition;
        if (position < 0) {
            position = 0;
        }
        return images.get(position % images.size());
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Same as startSlideshowFrom.
     */
    public void setData(List<ImageEntity> images, ImageEntity currentEntity) {
        startSlideshowFrom(images, currentEntity);
    }

    /**
     * Same as play.
     */
    public void start() {
        play();
    }

    /**
     * Same as startSlideshow: rebuilds the pages (after a layout change) and goes on from the
     * current one.
     */
    public void relayout() {
        startSlideshow();
    }

    public void startSlideshow() {
        // Keeps the current item index, rebuilds the adapter and jumps there without animation. It
        // then schedules a tick after Settings2.columnCountSmall seconds, and run does nothing
        // unless playing is set.
        handler.removeCallbacks(this);
        int position = currentPosition;
        viewPager.setAdapter(adapter = new SlideAdapter());
        viewPager.setCurrentItem(position, false);
        handler.postDelayed(this, Settings2.columnCountSmall * 1000L);
    }

    public void startSlideshowFrom(List<ImageEntity> images, ImageEntity currentEntity) {
        // Only this copy is filtered; the caller's list is still used below to find a replacement
        // start entry.
        this.images = new ArrayList<>(images);
        boolean excludeVideo = SettingsStore.getInstance().isSlideExcludeVideo();
        boolean excludeGif = SettingsStore.getInstance().isSlideExcludeGif();
        if (excludeVideo || excludeGif) {
            // An excluded start entry is replaced by the first allowed entry after it in the
            // caller's list. The GIF check runs on the result of the video check, so video, then
            // GIF, then photo ends on the photo. If nothing allowed follows, the start entry is
            // left unchanged.
            if (excludeVideo && !currentEntity.isImage()) {
                int index = images.indexOf(currentEntity) + 1;
                while (index < images.size()) {
                    ImageEntity imageEntity = images.get(index);
                    if (imageEntity.isImage()) {
                        currentEntity = imageEntity;
                        break;
                    }
                    index++;
                }
            }
            if (excludeGif && FileUtils.isGifImage(currentEntity)) {
                int index = images.indexOf(currentEntity) + 1;
                while (index < images.size()) {
                    ImageEntity imageEntity = images.get(index);
                    if (!FileUtils.isGifImage(imageEntity)) {
                        currentEntity = imageEntity;
                        break;
                    }
                    index++;
                }
            }
            ListUtils.removeIf(this.images, imageEntity -> isExcluded(excludeVideo, excludeGif, (ImageEntity) imageEntity));
        }
        // With nothing left, the pager and adapter are not touched, and play will then show the
        // empty message.
        if (this.images.isEmpty()) {
            return;
        }
        playOrder = SettingsStore.getInstance().getSlideMode();
        // Random order: the list is shuffled, then the start entry is moved to the front if it is
        // still there, so it is shown first.
        if (playOrder == 0) {
            Collections.shuffle(this.images);
            if (this.images.remove(currentEntity)) {
                this.images.add(0, currentEntity);
            }
        }
        viewPager.setAdapter(adapter = new SlideAdapter());
        viewPager.setCurrentItem(this.images.indexOf(currentEntity), false);
        adapter.notifyDataSetChanged();
    }

    public void play() {
        // An empty list shows a message and stops instead of playing.
        if (images.isEmpty()) {
            ToastUtil.showToast(activity, StringRes.slide_empty);
            stop();
            return;
        }
        touchLayout.setVisibility(View.VISIBLE);
        // The effect is set on every call, even while already playing; true asks the pager to draw
        // pages in reverse order.
        viewPager.setPageTransformer(true, createPageTransformer());
        // Only a change from stopped to playing switches on the fixed scroll duration and
        // schedules the first tick, so repeated calls don't stack callbacks.
        if (!playing) {
            playing = true;
            scroller.setUseFixedDuration(true);
            handler.removeCallbacks(this);
            handler.postDelayed(this, Settings2.columnCountSmall * 1000L);
        }
    }

    public void stop() {
        // The listener receives the current entity on every call, whether or not a slideshow was
        // playing.
        if (listener != null) {
            listener.onSlideChanged(getCurrentEntity());
        }
        if (playing) {
            playing = false;
            handler.removeCallbacks(this);
            // Ticks are cancelled at once, but the layout is hidden 300 ms later through the
            // view's own queue.
            touchLayout.postDelayed(this::hideView, 300);
        }
    }

    @Override
    public void run() {
        if (playing) {
            int position = viewPager.getCurrentItem();
            // Modes follow SLIDE_MODE_NAMES: 3 steps backwards, 2 loops, and 0 and 1 run forward
            // once through the list.
            if (playOrder == 3) {
                position--;
                // Stepping before the first item shows the finished message, then falls through to
                // the range check below, which stops.
                if (position < 0) {
                    ToastUtil.showToast(activity, StringRes.slide_finished);
                }
            } else {
                position++;
                if (playOrder == 2) {
                    // Loop mode wraps only at the adapter's Integer.MAX_VALUE count, so it keeps
                    // moving forward while the adapter's modulo repeats the list.
                    if (position >= adapter.getCount()) {
                        position = 0;
                    }
                } else if (position >= images.size()) {
                    ToastUtil.showToast(activity, StringRes.slide_finished);
                    stop();
                    return;
                }
            }
            if (position >= 0 && position < adapter.getCount()) {
                // In random effect mode, a new effect is drawn for each page change.
                if (transformMode == 0) {
                    viewPager.setPageTransformer(true, createPageTransformer());
                }
                viewPager.setCurrentItem(position, true);
                // Later ticks wait Settings2.columnCountSmall + 1 seconds, one second longer than
                // the first.
                handler.postDelayed(this, (Settings2.columnCountSmall + 1) * 1000L);
            } else {
                stop();
            }
        }
    }

    /**
     * Called only from stop, with the entity showing at that moment.
     */
    public interface SlideListener {
        void onSlideChanged(ImageEntity imageEntity);
    }

    public static class SlideViewHolder extends BaseViewHolder {

        ImageView imageView;

        SlideViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds.slide_image);
        }
    }

    public class SlideAdapter extends BaseRecyclerAdapter {

        @Override
        public int getCount() {
            // An endless page count; items beyond the list are mapped back onto it by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isHolderRecyclable(BaseViewHolder baseViewHolder) {
            return false;
        }

        @Override
        public void onBindHolder(BaseViewHolder holder) {
            SlideViewHolder slideViewHolder = (SlideViewHolder) holder;
            // For example, position 7 with 3 images shows entry 1.
            ImageEntity imageEntity = images.get(holder.getPosition() % images.size());
            ImageLoader.loadLimited(activity, imageEntity, slideViewHolder.imageView);
        }

        @Override
        public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new SlideViewHolder(LayoutInflater.from(viewPager.getContext()).inflate(ResourceLayouts.item_slide_image, null));
        }
    }
}
