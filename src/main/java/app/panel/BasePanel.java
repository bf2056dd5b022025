package app.panel;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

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


	public BasePanel(AppCompatActivity ui) {
		super(ui);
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
		return contentView != null ? contentView : view;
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
	 * When true, closeIfOpen reports the panel as handled but leaves it open.
	 */
	public boolean keepsOpen() {
		return false;
	}

	public boolean isRightSide() {
		return false;
	}

	/**
	 * Back pressed while the panel is the current page; true when the panel consumed it.
	 */
	public boolean handleBack() {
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
	 * Redraws the panel's state from its source (for example the selection highlight).
	 */
	public void refresh() {

	}
}
