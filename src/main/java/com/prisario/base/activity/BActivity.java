/*
 * Runs activity creation through chains of overridable hooks, and adds a background loader and a
 * swipe-back gesture from the left edge. onCreate hands off to onInit, which runs the pre-create
 * chain down to initData. It then builds the content view through the layout id chain, stores it
 * in both contentView and rootView, and runs the view chain and then onInitViews. startDataLoad
 * runs loadData on a shared thread pool and posts the result to the main thread.
 * dispatchTouchEvent keeps the down position and an edge flag between events, so the up event can
 * decide whether to go back.
 */
package com.prisario.base.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Root of the app's activities. onCreate runs {@link #onInit(Bundle)}: the pre-create hooks may
 * stop creation (returning true), then the content view is built from the layout id, set, handed to
 * the view hooks, and {@link #onInitViews()} runs last.
 * <p>
 * Subclasses name the same hook in several ways; each name's default calls the next one, so an
 * override of any name is reached (overrides call super to keep the rest of the chain).
 */
public abstract class BActivity extends AppCompatActivity {
	/**
	 * Static, so every BActivity shares it. A cached pool starts a thread for each load that runs
	 * at the same time and reuses idle ones, so loads from different screens can run in parallel.
	 */
	private static final ExecutorService LOADER = Executors.newCachedThreadPool();
	/** The content view, under the two names subclasses use. */
	protected View contentView;
	protected View rootView;
	/**
	 * Touch state kept from ACTION_DOWN to ACTION_UP. edgeSwipe is true only while a gesture that
	 * began at the left edge, with swipe back enabled, is still going on.
	 */
	private float downX;
	private float downY;
	private boolean edgeSwipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit(savedInstanceState);
	}

	/**
	 * Runs the pre-create hooks, builds and sets the content view, then the view hooks and
	 * onInitViews.
	 */
	protected void onInit(Bundle savedInstanceState) {
		// A true result skips everything below: contentView stays null, and neither the view chain
		// nor onInitViews runs.
		if (onPreCreate(savedInstanceState)) {
			return;
		}
		contentView = createContentView();
		rootView = contentView;
		// Without a layout id no content view is set, but the view chain below still runs and
		// receives null.
		if (contentView != null) {
			setContentView(contentView);
		}
		initView(contentView, savedInstanceState);
		onInitViews();
	}

	/** Runs after the view hooks, with {@link #contentView} set. */
	protected void onInitViews() {
	}

	// Pre-create chain: returning true stops the creation (the subclass finishes itself).

	protected boolean onPreCreate(Bundle savedInstanceState) {
		return interceptCreate(savedInstanceState);
	}

	protected boolean interceptCreate(Bundle savedInstanceState) {
		return onPrepare(savedInstanceState);
	}

	protected boolean onPrepare(Bundle savedInstanceState) {
		return parseIntent(savedInstanceState);
	}

	protected boolean parseIntent(Bundle savedInstanceState) {
		return parseIntentAndInit(savedInstanceState);
	}

	protected boolean parseIntentAndInit(Bundle savedInstanceState) {
		return readIntentExtras(savedInstanceState);
	}

	protected boolean readIntentExtras(Bundle savedInstanceState) {
		return initData(savedInstanceState);
	}

	protected boolean initData(Bundle savedInstanceState) {
		return false;
	}

	// Layout id chain; 0 means no layout.

	protected int getLayoutId() {
		return getLayoutResId();
	}

	protected int getLayoutResId() {
		return getContentLayoutId();
	}

	protected int getContentLayoutId() {
		return 0;
	}

	/** The view set as content; by default the inflated layout, or null without a layout id. */
	protected View createContentView() {
		int layoutId = getLayoutId();
		return layoutId == 0 ? null : getLayoutInflater().inflate(layoutId, null);
	}

	// View chain, called once with the content view.

	protected void initView(View view, Bundle savedInstanceState) {
		initViews(view, savedInstanceState);
	}

	protected void initViews(View view, Bundle savedInstanceState) {
		onViewCreated(view, savedInstanceState);
	}

	protected void onViewCreated(View view, Bundle savedInstanceState) {
		initContent(view, savedInstanceState);
	}

	protected void initContent(View view, Bundle savedInstanceState) {
		onInitView(view, savedInstanceState);
	}

	protected void onInitView(View view, Bundle savedInstanceState) {
	}

	// Background load: loadData runs on a worker thread, onDataLoaded gets its result on the main
	// thread unless the activity is finishing by then.

	public void startDataLoad() {
		startDataLoad(null);
	}

	public void startDataLoad(final Object tag) {
		// loadData runs off the main thread. The tag goes back unchanged to onDataLoaded, so one
		// activity can tell several loads apart.
		LOADER.execute(() -> {
			final Object data = loadData(tag);
			runOnUiThread(() -> {
				// The check runs on the main thread when the result arrives. A result for a
				// closing activity is dropped, but loadData has already run to the end.
				if (!isFinishing() && !isDestroyed()) {
					onDataLoaded(tag, data);
				}
			});
		});
	}

	protected Object loadData(Object tag) {
		return null;
	}

	protected void onDataLoaded(Object tag, Object data) {
	}

	// Swipe back: a swipe from the left edge to the right finishes the activity.

	protected boolean isSwipeBackEnabled() {
		return canSlideBack();
	}

	protected boolean canSlideBack() {
		return allowSwipeBack();
	}

	protected boolean allowSwipeBack() {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Only a touch that starts within the edge slop (in pixels) starts a swipe back.
				edgeSwipe = downX <= ViewConfiguration.get(this).getScaledEdgeSlop() && isSwipeBackEnabled();
				break;
			case MotionEvent.ACTION_UP:
				if (edgeSwipe) {
					edgeSwipe = false;
					// Example: on a window 1080 px wide, a swipe must move right more than 360 px
					// and more than twice its vertical travel. So 400 px right with 150 px down
					// goes back, while 400 px with 250 px down does not.
					float dx = ev.getX() - downX;
					// A mostly horizontal move over a third of the window width counts as a swipe.
					if (dx > getWindow().getDecorView().getWidth() / 3f && dx > 2 * Math.abs(ev.getY() - downY)) {
						onBackPressed();
						// Returning true consumes the up event before super sees it, so the views
						// under the finger get the down and move events but never this up.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture never counts as a swipe.
				edgeSwipe = false;
				break;
			default:
				break;
		}
		// Every event except a swipe's final up is passed on, so the swipe check never holds back
		// normal touches.
		return super.dispatchTouchEvent(ev);
	}
}
