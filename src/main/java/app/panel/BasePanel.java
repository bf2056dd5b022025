package app.panel;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.fragment.BaseFragment;

/**
 * Base for panels shown by PanelAnimator; the view is inflated once in the constructor, so
 * getLayoutId must not depend on subclass fields set after super().
 */
abstract public class BasePanel extends BaseFragment {

	protected View view;


	public BasePanel(AppCompatActivity ui) {
		super(ui);
		view = ui.getLayoutInflater().inflate(getLayoutId(), null);
	}


	abstract protected int getLayoutId();

	public View getView() {
		return view;
	}

	/**
	 * Used both as the container height and as the slide distance of the open and close
	 * animations.
	 */
	abstract public int getHeight();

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
}
