package app.panel;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import executor.BackgroundExecutor;
import ui.BaseFragment;

/**
 * Base for panels shown by PanelAnimator; the view is inflated once in the constructor, so
 * getLayoutId must not depend on subclass fields set after super().
 */
abstract public class BasePanel extends BaseFragment {

	protected View view;

	/**
	 * The panel's view; panels without a layout id build it themselves and set it here.
	 */
	protected View contentView;

	/**
	 * Same role as contentView, for panels that build their view into this field.
	 */
	protected View rootView;

	/**
	 * The host activity, under the names some panels use for it.
	 */
	protected AppCompatActivity hostActivity;
	protected AppCompatActivity context;


	public BasePanel(AppCompatActivity ui) {
		super(ui);
		hostActivity = ui;
		context = ui;
		if (getLayoutId() != 0) {
			view = ui.getLayoutInflater().inflate(getLayoutId(), null);
		}
		contentView = view;
	}


	/**
	 * 0 when the subclass sets contentView itself.
	 */
	protected int getLayoutId() {
		return 0;
	}

	public View getView() {
		if (rootView != null) {
			return rootView;
		}
		return contentView != null ? contentView : view;
	}

	/**
	 * Puts the panel's view into parent, taking it out of an earlier parent first.
	 */
	public void attach(ViewGroup parent) {
		View v = getView();
		if (v == null || v.getParent() == parent) {
			return;
		}
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		parent.addView(v);
	}

	/**
	 * Takes the panel's view out of its parent.
	 */
	public void detach() {
		View v = getView();
		if (v != null && v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	public void attachView(ViewGroup parent) {
		attach(parent);
	}

	public void detachView() {
		detach();
	}

	/**
	 * Used both as the container height and as the slide distance of the open and close
	 * animations; by default the height the view measures to.
	 */
	public int getHeight() {
		View v = getView();
		if (v == null) {
			return 0;
		}
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	public boolean shouldAnimate() {
		return true;
	}

	public void onShown() {

	}

	public void onHide() {

	}

	public boolean isClosable() {
		return true;
	}

	/**
	 * When true, closeIfOpen reports the panel as handled but leaves it open; by default when the
	 * panel consumes the back press.
	 */
	public boolean keepsOpen() {
		return handleBack();
	}

	public boolean isRightSide() {
		return false;
	}

	/**
	 * Back pressed while the panel is the current page; true when the panel consumed it.
	 */
	public boolean handleBack() {
		return onBackPressed();
	}

	/**
	 * Same as handleBack, for panels that override this name.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Whether the host hides its toolbar while this panel is open, and whether it does so at once
	 * rather than animated.
	 */
	public boolean hidesToolbar() {
		return false;
	}

	public boolean hidesToolbarImmediately() {
		return false;
	}

	/**
	 * Whether the panel is ready for the host's confirm (no load or download pending).
	 */
	public boolean isReady() {
		return true;
	}

	/**
	 * Whether the panel can take a pick: its activity is alive and the panel's view has the given
	 * visibility (View.VISIBLE is 0).
	 */
	protected boolean canApply(int visibility) {
		View v = getView();
		return activity != null && !activity.isFinishing() && v != null && v.getVisibility() == visibility;
	}

	/**
	 * Redraws the panel's state from its source; by default through onRefresh.
	 */
	public void refresh() {
		onRefresh();
	}

	/**
	 * By default reloads the panel's data (see startLoading).
	 */
	public void onRefresh() {
		refreshData();
	}

	public void refreshData() {
		startLoading(null);
	}

	/**
	 * Loads the panel's data: loadInBackground(param) runs on a background thread, then
	 * onDataLoaded(param, result) on the main thread. The other names of both steps below are
	 * the same hooks, for panels that override them under those names.
	 */
	protected void startLoading(final Object param) {
		BackgroundExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final Object result = loadInBackground(param);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onDataLoaded(param, result);
					}
				});
			}
		});
	}

	protected void startLoading() {
		startLoading(null);
	}

	protected void startLoad() {
		startLoading(null);
	}

	protected void requestData() {
		startLoading(null);
	}

	protected void loadData() {
		startLoading(null);
	}

	protected void loadModel() {
		startLoading(null);
	}

	/**
	 * Runs on a background thread; the result goes to onDataLoaded.
	 */
	protected Object loadInBackground(Object param) {
		return loadData(param);
	}

	protected Object loadData(Object param) {
		return fetchData(param);
	}

	protected Object fetchData(Object param) {
		return fetchBackgrounds(param);
	}

	protected Object fetchBackgrounds(Object param) {
		return createData(param);
	}

	protected Object createData(Object param) {
		return createModel(param);
	}

	protected Object createModel(Object param) {
		return null;
	}

	/**
	 * Runs on the main thread with what loadInBackground returned for param.
	 */
	protected void onDataLoaded(Object param, Object data) {
		onLoadFinished(param, data);
	}

	protected void onLoadFinished(Object param, Object data) {
		applyData(param, data);
	}

	protected void applyData(Object param, Object data) {
		bindData(param, data);
	}

	protected void bindData(Object param, Object data) {
		bindModel(param, data);
	}

	protected void bindModel(Object param, Object data) {

	}
}
