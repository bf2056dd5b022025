/*
 * A Scroller that runs every scroll for a fixed 1000 ms while useFixedDuration is on, whatever
 * duration the caller passes. When the flag is off, both startScroll forms pass their arguments
 * through to Scroller unchanged.
 */
package slide.transform;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
	private boolean useFixedDuration;
	/**
	 * Duration in milliseconds, used only while useFixedDuration is true.
	 */
	private int fixedDuration = 1000;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setUseFixedDuration(boolean value) {
		useFixedDuration = value;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		if (useFixedDuration)
			super.startScroll(startX, startY, dx, dy, fixedDuration);
		else
			super.startScroll(startX, startY, dx, dy);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, useFixedDuration ? fixedDuration : duration);
	}
}
